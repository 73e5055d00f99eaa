/*
 * OkHttp interceptor that times each call with System.nanoTime around chain.proceed. It logs one
 * debug line on success, or one warning when an IOException occurs.
 */
package com.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs method, url, status and duration of each call; the response body is left unread.
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "GNBHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        try {
            // Elapsed nanoseconds are divided by 1000000 and truncated to whole milliseconds. On
            // failure the exception is logged and rethrown unchanged, so callers see the same
            // error.
            Response response = chain.proceed(request);
            Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.nanoTime() - start) / 1000000 + " ms)");
            return response;
        } catch (IOException e) {
            Log.w(TAG, request.method() + " " + request.url() + " failed: " + e);
            throw e;
        }
    }
}
