// Stand-in for the Genie BLE SDK's device kinds a scan looks for.
package com.alibaba.ailabs.iot.aisbase.spec;

public enum BluetoothDeviceSubtype {
    GENIE_SMART_SPEAKER
}
