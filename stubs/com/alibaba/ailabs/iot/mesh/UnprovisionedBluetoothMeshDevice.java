// Stand-in for the Genie mesh SDK's scanned unprovisioned mesh device.
package com.alibaba.ailabs.iot.mesh;

import android.bluetooth.le.ScanResult;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

public class UnprovisionedBluetoothMeshDevice extends BluetoothDeviceWrapper {
    private final ScanResult scanResult;

    public UnprovisionedBluetoothMeshDevice(ScanResult scanResult) {
        super(scanResult.getDevice());
        this.scanResult = scanResult;
    }

    public ScanResult getMeshScanResult() {
        return scanResult;
    }
}
