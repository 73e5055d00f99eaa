/*
 * Drives BaseNativePlugin and HotUpdatePlugin through the React host the way JavaScript would,
 * reusing HttpJobsTest's login, http and result helpers to sign in and to read what the backend
 * recorded. Each test starts its own app with AppStart. Plain methods go through host.call,
 * promise methods through JsPromise.call, and download progress is waited for as bull_event events
 * through JsEvents. Push needs the main looper idled after allowPrivacy before a device id exists.
 * The hot-update test clears the emitted-event list before each download, so that only that
 * download's events are inspected.
 */
package com.lanmetix.kitchen;

import static com.lanmetix.kitchen.HttpJobsTest.http;
import static com.lanmetix.kitchen.HttpJobsTest.login;
import static com.lanmetix.kitchen.HttpJobsTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.pelvavik.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseNativePlugin's push, log, crash, login and bundle jobs, and HotUpdatePlugin's download. */
@RunWith(RobolectricTestRunner.class)
public class BaseNativeJobsTest {

    @Test
    public void pushDeviceIdAfterCanInitBindsTheAccountHereAndAtTheBackend() throws Exception {
        ReactNativeHost host = AppStart.host(AppStart.startApp());
        login(host);
        host.call("BaseNativePlugin", "allowPrivacy");
        // allowPrivacy only queues the push start-up; idling the main looper runs it, so a device
        // id exists for the next call.
        shadowOf(Looper.getMainLooper()).idle();
        String deviceId = (String) JsPromise.call(host, "BaseNativePlugin", "getPushCloudDeviceId").value;
        assertEquals(32, deviceId.length());
        // A successful bind resolves the string "1".
        assertEquals("1", JsPromise.call(host, "BaseNativePlugin", "bindPushCloudAccout", "10001").value);
        host.call("BaseNativePlugin", "unbindPushCloudAccout");
        // A one-element array lets the anonymous callback hand a value back to the test. The
        // callback must run before unbindAccount returns, because the assertion follows at once.
        final String[] stillBound = {null};
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String account) {
                stillBound[0] = account;
            }

            @Override
            public void onFailed(String code, String message) {
            }
        });
        // The test expects the push service's own unbind to report an empty account. That shows
        // the plugin's unbindPushCloudAccout already removed 10001.
        assertEquals("", stillBound[0]);

        Map<String, Object> binding = new HashMap<>();
        binding.put("appKey", "204012345");
        binding.put("deviceId", deviceId);
        binding.put("account", "10001");
        // The test expects the backend to answer with what the earlier bind recorded: the app key,
        // this device id and account 10001.
        assertEquals(binding, result(http(host, "POST", "/v1/mobilepush/bind", "{}", "{}")));
        // The test expects an OAuth code request to echo redirect_uri as "none" and to return a
        // 36-character code.
        Map<?, ?> code = result(http(host, "POST", "/v1/users/oauthCode", "{\"redirect_uri\":\"app://x\"}", "{}"));
        assertEquals("none", code.get("redirect_uri"));
        assertEquals(36, ((String) code.get("code")).length());
    }

    @Test
    public void slsLogCrashTestAndIsLogin() throws Exception {
        ReactNativeHost host = AppStart.host(AppStart.startApp());
        host.call("BaseNativePlugin", "initAnliyunLog", "https://sls.example", "kitchen", "app", "key", "secret", "android");
        // The JSON object becomes one log whose contents are its fields as strings, so the number
        // 12 arrives as "12".
        host.call("BaseNativePlugin", "sendAnliyunLog", "{\"page\":\"home\",\"ms\":12}");
        // Only the last recorded log is checked, which is the one just sent.
        List<Log> logs = LogProducerClient.getLogs();
        Map<String, String> contents = new HashMap<>();
        contents.put("page", "home");
        contents.put("ms", "12");
        assertEquals(contents, logs.get(logs.size() - 1).getContent());
        // crashTest must throw out of the call itself; reaching fail means it returned normally.
        try {
            host.call("BaseNativePlugin", "crashTest");
            fail("crashTest returned");
        } catch (RuntimeException expected) {
            assertEquals("native crash test", expected.getMessage());
        }

        // isLogin resolves "1" after login and "" once GNBCacheTool.clearUser has run.
        login(host);
        assertEquals("1", JsPromise.call(host, "BaseNativePlugin", "isLogin").value);
        host.call("GNBCacheTool", "clearUser");
        assertEquals("", JsPromise.call(host, "BaseNativePlugin", "isLogin").value);
    }

    /**
     * Extracts the data map of a downloadProgress event; any other event yields an empty map. For
     * example, a non-progress event gives {}, so a get("action") on it is null rather than a
     * NullPointerException.
     */
    static Map<String, Object> data(Map<String, Object> event) {
        return "downloadProgress".equals(event.get("event")) ? ((Map<String, Object>) event.get("data")) : new HashMap<String, Object>();
    }

    /**
     * Waits within JsEvents' 15-second limit for a bull_event whose action is SUCCESS or FAILED,
     * and returns that event's data. START, DOWNLOADING and UNZIP events do not match.
     */
    static Map<String, Object> awaitDownloadEnd() throws InterruptedException {
        return data(JsEvents.await("bull_event", e -> Arrays.asList("SUCCESS", "FAILED").contains(data(e).get("action"))));
    }

    /**
     * Asks checkBundleExists about bundle "demo" at version 3 and returns the exists entry of the
     * resolved map.
     */
    static Object exists(ReactNativeHost host) throws Exception {
        return ((ReadableMap) JsPromise.call(host, "BaseNativePlugin", "checkBundleExists", "demo", 3).value).toHashMap().get("exists");
    }

    @Test
    public void hotUpdateDownloadsAndUnzipsTheBundleAndRefusesAWrongMd5() throws Exception {
        ReactNativeHost host = AppStart.host(AppStart.startApp());
        login(host);
        // Numbers in the converted map are doubles, so the bundle version reads 3.0.
        Map<?, ?> bundle = result(http(host, "GET", "/v1/bundles/demo", "{}", "{}"));
        assertEquals(3.0, bundle.get("version"));
        assertEquals(false, exists(host));

        // Clearing first keeps events of earlier tests from ending the wait early.
        ReactContext.getEmittedEvents().clear();
        host.call("HotUpdatePlugin", "download", bundle.get("url"), bundle.get("md5"), "demo", 3, 9);
        assertEquals("SUCCESS", awaitDownloadEnd().get("action"));
        // Keeps the first appearance of each action, so repeated DOWNLOADING progress events count
        // once and the order of the phases can be compared.
        List<Object> actions = new ArrayList<>();
        for (Map<String, Object> event : JsEvents.of("bull_event")) {
            if (!actions.contains(data(event).get("action"))) {
                actions.add(data(event).get("action"));
            }
        }
        assertEquals(Arrays.asList("START", "DOWNLOADING", "UNZIP", "SUCCESS"), actions);
        assertEquals(true, exists(host));

        ReactContext.getEmittedEvents().clear();
        // The same download with an md5 that does not match the file is expected to end as FAILED
        // with the message "md5 error".
        host.call("HotUpdatePlugin", "download", bundle.get("url"), "0123456789abcdef0123456789abcdef", "demo", 3, 9);
        Map<String, Object> failed = awaitDownloadEnd();
        assertEquals("FAILED md5 error", failed.get("action") + " " + failed.get("message"));
    }

    @Test
    public void unzipRefusesAnEntryThatLeavesTheBundleFolder() throws Exception {
        // Builds a zip whose single entry name starts with ../, so extracting it into dir/demo
        // would write dir/escape.bundle.
        File dir = Files.createTempDirectory("bundles").toFile();
        File zip = new File(dir, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../escape.bundle"));
            out.write(1);
        }
        try {
            FileUtils.unzipFile(zip, new File(dir, "demo").getPath());
            fail("unzipped an entry outside the destination");
        } catch (IOException expected) {
            // The absent file shows the entry was refused before anything was written.
            assertFalse(new File(dir, "escape.bundle").exists());
        }
    }
}
