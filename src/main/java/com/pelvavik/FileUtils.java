/*
 * Locates, checks, downloads and unpacks JS bundles. bundleFile gives the on-disk path for a name
 * and version, and the two check methods report whether a bundle is on disk or in the APK assets.
 * downloadFile fetches a URL through the OkHttp client that client() builds, streams it to a file,
 * and reports progress and the outcome to the listener. unzipFile unpacks into a temporary sibling
 * directory and only then swaps it in for the destination; delete removes trees recursively.
 */
package com.pelvavik;

import android.content.Context;

import com.utils.GNBTrustCerts;
import com.utils.logHelper.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/*
 * Bundle layout. JS passes the bundle's name as the download uuid, so BundlerManager unzips the
 * archive to filesDir/bundles/<name>/; the archive of version V holds <name>.<V>.bundle (see
 * bundleFile). Bundles shipped in the APK are assets/<name>.bundle.
 */
public class FileUtils {

    /**
     * Example: name "home" with version "3" gives filesDir/bundles/home/home.3.bundle.
     */
    public static File bundleFile(Context context, String name, String version) {
        return new File(context.getFilesDir(), "bundles" + File.separator + name
                + File.separator + name + "." + version + ".bundle");
    }

    public static boolean checkBundleInFilePath(String bundleName, String version, Context context) {
        // isFile is false both for a missing path and for a directory of that name.
        return bundleFile(context, bundleName, version).isFile();
    }

    public static boolean checkBundleInAssets(String bundleName, Context context) {
        // Opening the asset is the whole check. Try-with-resources closes the stream at once, and
        // any IOException, such as a missing asset, means false.
        try (InputStream in = context.getAssets().open(bundleName + ".bundle")) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Synchronous. Every failure ends in complete(false, message); nothing is thrown.
     */
    public static void downloadFile(String url, String destDir, String fileName,
                                    UpdateProgressListener listener) throws IOException {
        File file = new File(destDir, fileName);
        String error = null;
        try {
            File dir = file.getParentFile();
            // mkdirs creates missing parents too. If it fails, the IOException is turned into an
            // error message by the catch below.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status leaves error set, so the file is deleted and complete
                    // reports false. The body is closed together with the response.
                    error = "HTTP " + response.code();
                } else {
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long received = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            received += len;
                            // Progress is reported per chunk only when the server sent a length.
                            // Example: with a total of 20000, full reads give calls at 8192, 16384
                            // and 20000.
                            if (total > 0) {
                                listener.updateProgressChange(received, total);
                            }
                        }
                    }
                    // When the length is unknown (-1), one final call reports received out of
                    // received, so the listener still reaches 100%. An empty body of unknown
                    // length reports no progress at all.
                    if (total <= 0 && received > 0) {
                        listener.updateProgressChange(received, received);
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL. Some
            // exceptions carry no message, and toString then still names the type.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        if (error != null) {
            // Removes any partly written file, so a failed download is not later taken for a
            // complete bundle.
            file.delete();
        }
        // Called once, whether the download succeeded or a failure was caught above; the message
        // is null on success.
        listener.complete(error == null, error);
    }

    // Same trust setup as GNBHttpClient (key pinned to res/raw/bull). It needs a Context and only
    // LogHelper.context is reachable statically; without it the platform's default trust applies.
    private static OkHttpClient client() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Context context = LogHelper.context;
        if (context != null) {
            builder.sslSocketFactory(GNBTrustCerts.createSSLSocketFactory(context), new GNBTrustCerts(context))
                    .hostnameVerifier(new GNBTrustCerts.GNBTrustHostnameVerifier());
        }
        return builder.build();
    }

    /**
     * Unpacks into a sibling directory first, then replaces destination, so a failed unzip keeps
     * the old contents. Entries that would land outside destination make it throw.
     */
    public static void unzipFile(File zip, String destination) throws Exception {
        File dest = new File(destination);
        File tmp = new File(destination + ".part");
        // Clears a .part directory left by an earlier failed run, so its old entries cannot mix
        // into this unpack.
        delete(tmp);
        // The trailing separator keeps a sibling such as dest.part2 from passing the prefix check.
        // An entry like ../x resolves outside base and throws.
        String base = tmp.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(tmp, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are made here because an entry can come before its directory
                // entry, or without one.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure removes the partial tree and rethrows, leaving dest untouched.
            delete(tmp);
            throw e;
        }
        // Makes sure tmp exists even for an archive with no entries, so the rename still yields an
        // empty destination.
        tmp.mkdirs();
        // The old destination is removed first so that no existing directory stands in the
        // rename's way. Between this step and the rename, dest does not exist.
        delete(dest);
        // If the rename fails, dest has already been deleted and the new files remain under the
        // .part directory.
        if (!tmp.renameTo(dest)) {
            throw new IOException("cannot move unzipped files to " + dest);
        }
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children are removed first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
