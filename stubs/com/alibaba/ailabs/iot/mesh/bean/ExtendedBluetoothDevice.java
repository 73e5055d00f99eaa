// Stand-in for the Genie mesh SDK's mesh device built from a scan result.
package com.alibaba.ailabs.iot.mesh.bean;

import android.bluetooth.le.ScanResult;

public class ExtendedBluetoothDevice {
    private final ScanResult scanResult;

    public ExtendedBluetoothDevice(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public String getAddress() {
        return scanResult.getDevice().getAddress();
    }
}
