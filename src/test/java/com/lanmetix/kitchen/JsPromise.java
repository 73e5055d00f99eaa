/*
 * Test-side Promise handed to native module methods: resolve or reject records the outcome, and a
 * second settle throws. await() idles the main looper until the promise settles. call() appends a
 * new JsPromise as the last argument, matching the promise-last signature of module methods, then
 * waits on it.
 */
package com.lanmetix.kitchen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Promise;

import java.util.Arrays;

/** The JavaScript side of a module's promise: records how it settled (once only); await() runs the main looper until then. */
public class JsPromise implements Promise {
    /**
     * Volatile, because a module may settle from another thread while await() polls. settled is
     * written last, so a reader that sees it true also sees value, or code and message.
     */
    public volatile boolean settled;
    public volatile Object value;
    public volatile String code;
    public volatile String message;

    @Override
    public void resolve(Object value) {
        assertUnsettled();
        this.value = value;
        settled = true;
    }

    @Override
    public void reject(String code, String message) {
        assertUnsettled();
        this.code = code;
        this.message = message;
        settled = true;
    }

    private void assertUnsettled() {
        if (settled) {
            throw new AssertionError("promise settled twice");
        }
    }

    @Override
    public void reject(Throwable e) {
        // Throwable rejections get code EUNSPECIFIED and the exception's message.
        reject("EUNSPECIFIED", e.getMessage());
    }

    /** Calls module.method(args..., promise) as JavaScript would and waits until the promise settles. */
    public static JsPromise call(ReactNativeHost host, String module, String method, Object... args) throws Exception {
        JsPromise promise = new JsPromise();
        // For example, call(host, "GNBCacheTool", "get", key) passes {key, promise}.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = promise;
        host.call(module, method, all);
        return promise.await();
    }

    public JsPromise await() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds, idling the main looper each round so queued callbacks run.
        while (!settled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!settled) {
            throw new AssertionError("promise never settled");
        }
        return this;
    }
}
