// Stand-in for the Genie BLE SDK's scanned Genie speaker: a device advertising the 9e20 provisioning
// service. Its Wi-Fi MAC is the first 6 bytes of that service's data when present, else its BLE address.
package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

public class SmartSpeakerBLEDevice extends BluetoothDeviceWrapper {
    public static final BluetoothDeviceSubtype GENIE_SMART_SPEAKER_BLE = BluetoothDeviceSubtype.GENIE_SMART_SPEAKER;
    static final ParcelUuid SERVICE = ParcelUuid.fromString("00009e20-0000-1000-8000-00805f9b34fb");
    private final ScanRecord scanRecord;

    public SmartSpeakerBLEDevice(ScanResult result) {
        super(result.getDevice());
        scanRecord = result.getScanRecord();
    }

    public String getWifiMacAddress() {
        byte[] data = scanRecord == null ? null : scanRecord.getServiceData(SERVICE);
        if (data == null || data.length < 6) {
            return getAddress();
        }
        StringBuilder mac = new StringBuilder();
        for (int k = 0; k < 6; k++) {
            mac.append(k == 0 ? "" : ":").append(String.format("%02X", data[k] & 0xff));
        }
        return mac.toString();
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }
}
