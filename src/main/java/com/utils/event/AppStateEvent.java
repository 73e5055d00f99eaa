/*
 * Carries a state and a bundle name to React Native under the event name APP_STATE.
 * BaseEvent.toReactJSON wraps the map built here as its data.
 */
package com.utils.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class AppStateEvent extends BaseEvent {

    private static final String EVENT_NAME = "APP_STATE";
    /**
     * Values meant for state; setState accepts any string, and both fields go out as "" if never
     * set.
     */
    public static  final  String STATE_PAUSE = "pause";
    public static  final  String STATE_ACTIVE = "active";
    public String state = "";
    public String bundleName = "";

    public AppStateEvent() {
        super(EVENT_NAME);
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    @Override
    public WritableMap formatToWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putString("state",state);
        map.putString("bundleName",bundleName);
        return map;
    }
}
