/*
 * Sends a home state to React Native as {event: "HOME_STATE", data: {state}}, using
 * BaseEvent.toReactJSON for the wrapper.
 */
package com.utils.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class HomeStateEvent extends BaseEvent{
    private static final String EVENT_NAME ="HOME_STATE";
    /**
     * Expected values for state; setState does not check them, and an unset state goes out as "".
     */
    public static final String STATE_BACKGROUND ="background";
    public static final String STATE_ACTIVE = "active";
    public String state = "";

    public HomeStateEvent() {
        super(EVENT_NAME);
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public WritableMap formatToWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putString("state", state);
        return map;
    }
}
