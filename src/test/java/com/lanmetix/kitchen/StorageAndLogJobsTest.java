/*
 * Drives GNBCacheTool and GNBLogPlugin as JS would, through the React Native host of an app
 * started for each test: calls whose result matters go through JsPromise.call and read the
 * promise's value, and the others go through host.call. It also checks that the default
 * uncaught-exception handler writes each crash to log/crash.log and then hands the throwable to
 * the handler that was default before it.
 */
package com.lanmetix.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactNativeHost;
import com.utils.ExceptionHandler.GNBUncatchExceptionHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GNBCacheTool's storage, GNBLogPlugin's log file and the crash handler's trace. */
@RunWith(RobolectricTestRunner.class)
public class StorageAndLogJobsTest {

    /**
     * Returns what the named GNBCacheTool method resolved its promise with; the getters below are
     * read this way.
     */
    static Object get(ReactNativeHost host, String method, Object... args) throws Exception {
        return JsPromise.call(host, "GNBCacheTool", method, args).value;
    }

    @Test
    public void cacheToolKeepsAndRemovesEachValue() throws Exception {
        ReactNativeHost host = AppStart.host(AppStart.startApp());
        host.call("GNBCacheTool", "saveAgreeFlag", "2.1");
        assertEquals("2.1", get(host, "getAgreeFlag"));
        host.call("GNBCacheTool", "removeAgreeFlag");
        // A removed value reads back as an empty string, not null.
        assertEquals("", get(host, "getAgreeFlag"));

        host.call("GNBCacheTool", "safeStorageSave", "pan", "cast iron");
        // safeStorageSave and get share one store, as do set and safeStorageGet below: a value
        // saved under "pan" by one pair is read and overwritten by the other.
        assertEquals("cast iron", get(host, "get", "pan"));
        host.call("GNBCacheTool", "set", "pan", "wok");
        assertEquals("wok", get(host, "safeStorageGet", "pan"));
        host.call("GNBCacheTool", "remove", "pan");
        assertEquals("", get(host, "get", "pan"));

        host.call("GNBCacheTool", "saveRefreshToken", "r-1");
        assertEquals("r-1", get(host, "getRefreshToken"));
        host.call("GNBCacheTool", "saveUser", "{\"userId\":\"7\"}");
        assertEquals("{\"userId\":\"7\"}", get(host, "getUser"));

        // The agree flag is saved again so the test can show that clearUser keeps it while it
        // empties the user and both tokens.
        host.call("GNBCacheTool", "saveAgreeFlag", "2.1");
        host.call("GNBCacheTool", "set", "GN_ACCESS_TOKEN", "a-1");
        host.call("GNBCacheTool", "set", "GN_REFRESH_TOKEN", "r-2");
        host.call("GNBCacheTool", "clearUser");
        assertEquals("", get(host, "getUser"));
        // Joining the two reads checks in one assertion that both tokens are empty.
        assertEquals("", get(host, "get", "GN_ACCESS_TOKEN") + "" + get(host, "get", "GN_REFRESH_TOKEN"));
        assertEquals("2.1", get(host, "getAgreeFlag"));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void logPluginCreatesWritesChecksAndRemovesTheLogFileAndCrashesAreLogged() throws Exception {
        MainActivity activity = AppStart.startApp();
        ReactNativeHost host = AppStart.host(activity);
        // The plugin's default log file, under the app's files directory.
        File log = new File(activity.getFilesDir(), "log/kitchen_log.log");
        assertEquals(false, JsPromise.call(host, "GNBLogPlugin", "checkLogFileExistence").value);
        assertEquals(true, JsPromise.call(host, "GNBLogPlugin", "createLogFile").value);
        assertEquals(true, JsPromise.call(host, "GNBLogPlugin", "checkLogFileExistence").value);
        assertEquals(true, JsPromise.call(host, "GNBLogPlugin", "writeLog", "soup done").value);
        // Each written entry ends with a space, the message and a newline, so only the end of the
        // file is compared.
        assertTrue(read(log).endsWith(" soup done\n"));
        // With a title, the entry goes to log/<title>.log instead, here timer.log.
        host.call("GNBLogPlugin", "writeLogWithTitle", "timer rang", "timer");
        assertTrue(read(new File(activity.getFilesDir(), "log/timer.log")).endsWith(" timer rang\n"));
        assertEquals(true, JsPromise.call(host, "GNBLogPlugin", "removeLogFile").value);
        assertFalse(log.exists());
        // A second remove finds no file and reports false.
        assertEquals(false, JsPromise.call(host, "GNBLogPlugin", "removeLogFile").value);

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Starting the app installed this handler as the default.
        assertTrue(handler instanceof GNBUncatchExceptionHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("oven", new RuntimeException("door open")));
        String crash = read(new File(activity.getFilesDir(), "log/crash.log"));
        // The trace holds the exception's message, its cause's message and the app version.
        assertTrue(crash, crash.contains("IllegalStateException: oven") && crash.contains("door open") && crash.contains("app 1.0.0"));

        // The crash then goes on to the handler that was there before (Android's ends the app).
        Throwable[] passedOn = new Throwable[1];
        // Set before the new handler is made, so that handler's pass-on reaches this lambda, and
        // assertSame proves it hands on the same throwable.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        try {
            IllegalStateException burnt = new IllegalStateException("burnt");
            new GNBUncatchExceptionHandler().uncaughtException(Thread.currentThread(), burnt);
            assertSame(burnt, passedOn[0]);
        } finally {
            // Puts the app's handler back for later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
