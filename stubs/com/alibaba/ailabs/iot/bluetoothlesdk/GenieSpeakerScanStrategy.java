// Stand-in for the Genie BLE SDK's speaker scan strategy: once registered, the scanner reports
// Genie speakers as SmartSpeakerBLEDevice.
package com.alibaba.ailabs.iot.bluetoothlesdk;

public class GenieSpeakerScanStrategy {
    private static final GenieSpeakerScanStrategy INSTANCE = new GenieSpeakerScanStrategy();
    private volatile boolean registered;

    public static GenieSpeakerScanStrategy getInstance() {
        return INSTANCE;
    }

    public void register() {
        registered = true;
    }

    public boolean isRegistered() {
        return registered;
    }
}
