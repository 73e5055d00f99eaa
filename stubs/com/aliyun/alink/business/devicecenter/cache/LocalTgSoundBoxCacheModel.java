// Stand-in for the device-center SDK's cache entry of a sound box seen over BLE.
package com.aliyun.alink.business.devicecenter.cache;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.bluetoothlesdk.SmartSpeakerBLEDevice;

public class LocalTgSoundBoxCacheModel {
    public final SmartSpeakerBLEDevice device;

    public LocalTgSoundBoxCacheModel(SmartSpeakerBLEDevice device, BluetoothDeviceSubtype subtype) {
        this.device = device;
    }
}
