/*
 * Base for the events sent to React Native: toReactJSON builds {event: name, data:
 * formatToWritableMap()}, and ReactEventManager.sendEvent emits that map. Each subclass supplies
 * its data map.
 */
package com.utils.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public abstract class BaseEvent {
    private String eventName = "";

    public BaseEvent(String eventName){
        this.eventName = eventName;
    }

    public WritableMap toReactJSON() {
        WritableMap map = Arguments.createMap();
        map.putString("event", eventName);
        map.putMap("data",formatToWritableMap());
        return map;

    }
    public abstract WritableMap formatToWritableMap();
}
