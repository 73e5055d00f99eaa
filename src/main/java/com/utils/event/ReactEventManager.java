/*
 * Emits events to JavaScript through React Native's RCTDeviceEventEmitter, on one channel name per
 * manager instance. A payload built from a BaseEvent carries its own event name inside the map.
 * initManager creates the shared instance once on the "bull_event" channel, and getInstance
 * returns null until that has happened.
 */
package com.utils.event;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/*
发送给RN的事件管理
 */
public class ReactEventManager {
    private static ReactEventManager mManager;
    private ReactApplicationContext mContext;
    private String eventName;

    private final static String EVENT_NAME = "bull_event";

    public static void initManager(ReactApplicationContext context) {
        // Only the first call creates the instance; a context passed in a later call is ignored.
        if(mManager == null) {
            mManager = new ReactEventManager(context, EVENT_NAME);
        }
    }

    public static ReactEventManager getInstance() {
        return mManager;
    }

    public ReactEventManager(ReactApplicationContext context, String eventName ) {
        mContext = context;
        this.eventName = eventName;
    }

    /**
     * Wraps the event with toReactJSON, for example a HomeStateEvent becomes {event: "HOME_STATE",
     * data: {state: "active"}}.
     */
    public void sendEvent(BaseEvent event) {
        sendEvent(event.toReactJSON());
    }

    public  void sendEvent(WritableMap event) {
        // Emitted under this manager's channel name, so JavaScript listeners subscribe to that
        // name, not to the event's own name.
        mContext.
                getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName,event);
    }

    /**
     * Sends a bare string as the payload, without the event/data wrapper.
     */
    public void sendEvent(String  event) {
        mContext.
                getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName,event);
    }
}
