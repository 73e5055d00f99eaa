/*
 * Event with a name and a data map both chosen by the caller. With no data set,
 * formatToWritableMap creates an empty map and keeps it in the field, so later calls return that
 * same map.
 */
package com.utils.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class FYEvent  extends BaseEvent{
    private WritableMap data;
    public FYEvent(String eventName) {
        super(eventName);
    }
    public void setData(WritableMap data){
        this.data = data;
    }
    @Override
    public WritableMap formatToWritableMap() {
        if(data == null){
            data = Arguments.createMap();
        }
        return data;
    }
}
