/*
 * Reports the privacy-agreement result to React Native as {event: "CTACheck", data: {passed}}.
 * CustomDialog sends it with passed set to true on confirm; passed defaults to false.
 */
package com.utils.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class CTACheckEvent extends BaseEvent {
    boolean passed = false;

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public CTACheckEvent() {
        super("CTACheck");
    }

    @Override
    public WritableMap formatToWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putBoolean("passed",passed);
        return map;
    }
}
