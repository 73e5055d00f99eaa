// Stand-in for React Native's ReactContext. React Native's JavaScript engine needs Android's native
// libraries, which can't load here, so this plays the JavaScript side: JavaScript modules asked for
// through getJSModule record (and log) every call, events included, and the current activity is kept.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private static final List<Pair<String, Object>> sEmittedEvents = Collections.synchronizedList(new ArrayList<Pair<String, Object>>());

    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Every event emitted to JavaScript so far, as (event name, payload), oldest first. */
    public static List<Pair<String, Object>> getEmittedEvents() {
        return sEmittedEvents;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    Log.i("ReactNativeJS", jsInterface.getSimpleName() + "." + method.getName() + " " + args[0] + " " + args[1]);
                    sEmittedEvents.add(new Pair<>((String) args[0], args[1]));
                    return null;
                });
    }

    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
