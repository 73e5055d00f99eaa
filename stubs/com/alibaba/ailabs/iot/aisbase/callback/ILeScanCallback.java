// Stand-in for the Genie BLE SDK's scan callback.
package com.alibaba.ailabs.iot.aisbase.callback;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

public interface ILeScanCallback {
    void onStartScan();

    void onAliBLEDeviceFound(BluetoothDeviceWrapper device, BluetoothDeviceSubtype subtype);

    void onStopScan();
}
