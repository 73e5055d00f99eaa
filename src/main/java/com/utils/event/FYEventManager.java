/*
 * Lazily creates a manager that emits on the "FY_EVENT" channel rather than the base one; only the
 * context from the first getInstance call is kept. Its mManager field is separate from the base
 * class's, so the two shared instances don't replace each other.
 */
package com.utils.event;

import com.facebook.react.bridge.ReactApplicationContext;

public class FYEventManager extends ReactEventManager{
    private static ReactEventManager mManager;

    private final static String EVENT_NAME = "FY_EVENT";

    public FYEventManager(ReactApplicationContext context, String eventName) {
        super(context, eventName);
    }
    public static ReactEventManager getInstance(ReactApplicationContext context) {
        if(mManager == null) {
            mManager = new FYEventManager(context, EVENT_NAME);
        }
        return mManager;
    }
}
