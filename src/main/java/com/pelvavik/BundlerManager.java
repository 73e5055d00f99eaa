/*
 * Checks whether a named bundle is available and downloads, verifies and unpacks new bundles,
 * reporting every step to the React side. checkBundleExists looks first in the app's file storage
 * for the given version, then in the packaged assets, and resolves the caller's promise with the
 * answer. download starts a background thread that puts the zip under files/unzipped/<md5>,
 * compares its MD5 with the expected value and unzips it into files/bundles/<uuid>. A single
 * DownloadEvent per download is changed and re-sent through sendEvent at each stage, which logs it
 * and forwards its JSON through the shared ReactEventManager.
 */
package com.pelvavik;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.utils.JsonConvert;
import com.utils.event.DownloadEvent;
import com.utils.event.ReactEventManager;
import com.utils.logHelper.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class BundlerManager {
    private ReactApplicationContext mContext;

    private String HOST = "http://192.168.2.186:8081/";
    private ReactEventManager mEventManager;
    public BundlerManager(ReactApplicationContext context) {
        mEventManager = ReactEventManager.getInstance();
        mContext = context;
    }

    /**
     * The first context passed to getInstance is kept; later calls return the same instance and
     * ignore their argument.
     */
    private static BundlerManager mManager;

    public static BundlerManager getInstance(ReactApplicationContext context){
        if (mManager == null){
            mManager = new BundlerManager(context);
        }
        return mManager;
    }

    /**
     * Resolves with {"exists": bool} plus "inapp": true only when the versioned file is missing
     * but the assets copy exists; a JSONException rejects the promise instead.
     */
    public void checkBundleExists(String bundleName,int version,Promise promise){
        JSONObject result = new JSONObject();
        try {
            boolean exists = FileUtils.checkBundleInFilePath(bundleName,String.valueOf(version), mContext);
            if (!exists){
                exists = FileUtils.checkBundleInAssets(bundleName, mContext);
                if (exists){
                    result.put("inapp", true);
                }
            }
            result.put("exists",exists);
            LogHelper.write(result.toString(),"CheckBundleExists");
            promise.resolve(JsonConvert.jsonToReact(result));
        } catch (JSONException e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    public void download(final String url, final String md5, final String uuid, final int version, final int pid){
        // Ends with a separator, so joining another separator later yields a doubled one, which
        // File normalizes away.
        final String bundleDir = mContext.getFilesDir() + File.separator + "unzipped" + File.separator;

        // Sent once here, before any action is set, so the listener learns of the download's uuid,
        // version and pid up front; the same object is then mutated and re-sent.
        final DownloadEvent event = new DownloadEvent();
        event.setUuid(uuid);
        event.setVersion(version);
        event.setPid(pid);
        sendEvent(event);

        Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    File bundlesBase = new File(mContext.getFilesDir() + File.separator + "bundles");
                    // Canonical paths resolve "..", so an md5 or uuid such as "../x" lands outside
                    // its base directory and the download ends as FAILED before any network work.
                    if (!isInside(new File(bundleDir), new File(bundleDir + File.separator + md5))
                            || !isInside(bundlesBase, new File(bundlesBase, uuid))) {
                        event.setMessage("invalid path");
                        event.setAction(DownloadEvent.DownloadAction.FAILED);
                        sendEvent(event);
                        return;
                    }
                    // A one-element array lets the anonymous listener update the last reported
                    // percentage; starting at -1 lets 0% be reported.
                    final long[] percentage = {-1};
                    FileUtils.downloadFile(url, bundleDir, md5, new UpdateProgressListener() {
                        @Override
                        public void updateProgressChange(long received, long total) {
                            // Integer percentage, e.g. 512 of 1024 bytes gives 50, which is sent
                            // because it is a multiple of 5 and above the last value; 51 to 54 are
                            // skipped.
                            long progress = 100 * received / total;
                            if (progress > percentage[0] && progress%5 == 0 && progress != percentage[0]){
                                percentage[0] = progress;
                                event.setAction(DownloadEvent.DownloadAction.DOWNLOADING);
                                event.setReceivedBytes(received);
                                event.setTotalBytes(total);
                                sendEvent(event);
                            }
                        }

                        @Override
                        public void complete(boolean success, String errorMessage) {
                            InputStream fin = null;
                            // Only becomes true once unzipFile returns without throwing, so a hash
                            // mismatch or any exception ends as FAILED.
                            boolean unzipped = false;
                            if (success){
                                //正式解压
                                try {
                                    MessageDigest digest = MessageDigest.getInstance("MD5");
                                    File zipFile = new File(bundleDir + File.separator + md5);
                                    fin = new FileInputStream(zipFile);

                                    byte[] buffer = new byte[8192];
                                    int len = 0;
                                    while ((len = fin.read(buffer)) > 0) {
                                        digest.update(buffer, 0, len);
                                    }

                                    //转换成该文件相应的MD5值
                                    byte[] bytes = digest.digest();
                                    // Signum 1 keeps the digest positive; toString(16) gives
                                    // lowercase hex without leading zeros, hence the padding
                                    // below.
                                    String fileMd5 = new BigInteger(1, bytes).toString(16);
                                    // MD5的计算结果是一个128位的长整数,用字节类型来对应的话应该是16个字节,此时我们用十六进制作为
                                    // 字符的类型来表示那么就是32字节的字符串，所以下面转换的过程中我们的格式化字符串给出的长度应该是32
                                    fileMd5 = String.format("%32s", fileMd5).replace(' ', '0');
                                    Log.d("downlad", "success file md5 is " + fileMd5 + ", md5:" + md5);
                                    String destination = mContext.getFilesDir() + File.separator + "bundles" + File.separator + uuid;
                                    // Case-sensitive, so the expected md5 must be 32 lowercase hex
                                    // characters to ever match.
                                    if (md5.equals(fileMd5)) {
                                        event.setAction(DownloadEvent.DownloadAction.UNZIP);
                                        sendEvent(event);

                                        FileUtils.unzipFile(zipFile, destination);
                                        unzipped = true;
                                    }else {
                                        event.setMessage("md5 error");
                                    }
                                } catch (Exception e) {
                                    event.setMessage(e.getMessage());
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        if (fin != null){
                                            fin.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                event.setMessage(errorMessage);
                            }
                            // The last event of every completed download carries SUCCESS or
                            // FAILED, with message holding the reason on failure.
                            event.setAction(unzipped ? DownloadEvent.DownloadAction.SUCCESS : DownloadEvent.DownloadAction.FAILED);
                            sendEvent(event);
                        }
                    });
                } catch (IOException e) {
                    event.setMessage(e.getMessage());
                    event.setAction(DownloadEvent.DownloadAction.FAILED);
                    sendEvent(event);
                }
            }
        };
        // Each call starts its own thread; download returns right away, and results arrive only as
        // events.
        new Thread(downloadTask).start();
    }

    /**
     * The trailing separator stops prefix matches on siblings: base /f/bundles rejects
     * /f/bundles2/x, and a target equal to base itself also fails.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Logs every event field as "name:value" lines before forwarding the event, so the log mirrors
     * what the React side receives.
     */
    public void sendEvent(DownloadEvent event){
        StringBuilder sb = new StringBuilder();
        sb.append("action:");
        sb.append(event.action);
        sb.append("\n");

        sb.append("uuid:");
        sb.append(event.uuid);
        sb.append("\n");

        sb.append("receivedBytes:");
        sb.append(event.receivedBytes);
        sb.append("\n");

        sb.append("totalBytes:");
        sb.append(event.totalBytes);
        sb.append("\n");

        sb.append("pid:");
        sb.append(event.pid);
        sb.append("\n");

        sb.append("message:");
        sb.append(event.message);
        sb.append("\n");

        sb.append("version:");
        sb.append(event.version);
        sb.append("\n");

        LogHelper.write(sb.toString(),"HotUpdateDownload step:");

        mEventManager.sendEvent(event.toReactJSON());
    }
}
