// Stand-in for the Genie BLE SDK's scanner: an Android LE scan that ends after the timeout or on
// stopScan. A result advertising the 9e20 service is a SmartSpeakerBLEDevice once
// GenieSpeakerScanStrategy is registered; any other result is a plain BluetoothDeviceWrapper.
package com.alibaba.ailabs.iot.aisbase.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieSpeakerScanStrategy;
import com.alibaba.ailabs.iot.bluetoothlesdk.SmartSpeakerBLEDevice;

import java.util.HashMap;
import java.util.Map;

public class BLEScannerProxy {
    private static final BLEScannerProxy INSTANCE = new BLEScannerProxy();
    private final Map<ILeScanCallback, ScanCallback> scans = new HashMap<>();
    private BluetoothLeScanner scanner;

    public static BLEScannerProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void startLeScan(Context context, int timeoutMs, boolean allowDuplicates,
                                         final BluetoothDeviceSubtype subtype, final ILeScanCallback callback) {
        stopScan(callback);
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        callback.onStartScan();
        ScanCallback scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                boolean speaker = GenieSpeakerScanStrategy.getInstance().isRegistered()
                        && SmartSpeakerBLEDevice.isGenieSpeaker(result);
                callback.onAliBLEDeviceFound(speaker ? new SmartSpeakerBLEDevice(result)
                        : new BluetoothDeviceWrapper(result.getDevice()), subtype);
            }
        };
        try {
            if (scanner == null) {
                throw new IllegalStateException("Bluetooth is off");
            }
            scanner.startScan(scan);
        } catch (RuntimeException e) {
            Log.e("BLEScannerProxy", "scan not started: " + e);
            callback.onStopScan();
            return;
        }
        scans.put(callback, scan);
        new Handler(Looper.getMainLooper()).postDelayed(() -> stopScan(callback), timeoutMs);
    }

    public synchronized void stopScan(ILeScanCallback callback) {
        ScanCallback scan = scans.remove(callback);
        if (scan != null) {
            try {
                scanner.stopScan(scan);
            } catch (RuntimeException e) {
                Log.e("BLEScannerProxy", "stopScan: " + e);
            }
            callback.onStopScan();
        }
    }
}
