// Stand-in for the Genie BLE SDK's scanner. There is no radio here: while a scan runs, it sweeps the
// stand-in boxes in range (genie.BleSoundBox) every 500 ms and reports each one once, from its
// advertisement: as a SmartSpeakerBLEDevice once GenieSpeakerScanStrategy is registered, else as a plain
// BluetoothDeviceWrapper. A scan ends on stopScan or after its timeout. Callbacks run on the main looper.
package com.alibaba.ailabs.iot.aisbase.scanner;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieSpeakerScanStrategy;
import com.alibaba.ailabs.iot.bluetoothlesdk.SmartSpeakerBLEDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import genie.BleSoundBox;

public class BLEScannerProxy {
    private static final BLEScannerProxy INSTANCE = new BLEScannerProxy();
    private final Map<ILeScanCallback, Runnable> scans = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BLEScannerProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void startLeScan(Context context, int timeoutMs, boolean allowDuplicates,
                                         final BluetoothDeviceSubtype subtype, final ILeScanCallback callback) {
        stopScan(callback);
        final long end = SystemClock.uptimeMillis() + timeoutMs;
        final Set<BleSoundBox> seen = new HashSet<>();
        Runnable sweep = new Runnable() {
            @Override
            public void run() {
                if (SystemClock.uptimeMillis() >= end) {
                    stopScan(callback);
                    return;
                }
                for (BleSoundBox box : BleSoundBox.inRange()) {
                    if (seen.add(box)) {
                        ScanResult result = new ScanResult(box.device, ScanRecord.parseFromBytes(box.advertisement()),
                                -50, SystemClock.elapsedRealtimeNanos());
                        callback.onAliBLEDeviceFound(GenieSpeakerScanStrategy.getInstance().isRegistered()
                                ? new SmartSpeakerBLEDevice(result) : new BluetoothDeviceWrapper(box.device), subtype);
                    }
                }
                handler.postDelayed(this, 500);
            }
        };
        scans.put(callback, sweep);
        callback.onStartScan();
        handler.post(sweep);
    }

    public synchronized void stopScan(ILeScanCallback callback) {
        Runnable sweep = scans.remove(callback);
        if (sweep != null) {
            handler.removeCallbacks(sweep);
            callback.onStopScan();
        }
    }
}
