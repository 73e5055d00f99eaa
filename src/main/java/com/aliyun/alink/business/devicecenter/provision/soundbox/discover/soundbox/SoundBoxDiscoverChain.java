/*
 * Discovers Genie smart speakers over BLE and reports each one to a discovery listener.
 * startDiscover stores the listener, registers the speaker scan strategy and starts a timed BLE
 * scan. The scan callback turns each SmartSpeakerBLEDevice into a DeviceInfo keyed by its
 * lowercased Wi-Fi MAC, caches it under GENIE_SOUND_BOX_DEVICE and posts it to the listener on the
 * UI thread. The cache is cleared at every scan start, and stopDiscover stops the scan and drops
 * the listener.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.discover.soundbox;

import android.content.Context;
import android.content.Intent;

import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.scanner.BLEScannerProxy;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieSpeakerScanStrategy;
import com.alibaba.ailabs.iot.bluetoothlesdk.SmartSpeakerBLEDevice;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.cache.CacheCenter;
import com.aliyun.alink.business.devicecenter.cache.CacheType;
import com.aliyun.alink.business.devicecenter.cache.LocalTgSoundBoxCacheModel;
import com.aliyun.alink.business.devicecenter.config.DeviceCenterBiz;
import com.aliyun.alink.business.devicecenter.discover.annotation.DeviceDiscovery;
import com.aliyun.alink.business.devicecenter.discover.base.DiscoverChainBase;
import com.aliyun.alink.business.devicecenter.log.ALog;

import java.util.ArrayList;

@DeviceDiscovery(discoveryType = DiscoveryType.GENIE_SOUND_BOX)
public class SoundBoxDiscoverChain extends DiscoverChainBase {
    private static final String TAG="SoundBoxDiscoverChain";
    private IDeviceDiscoveryListener mListener = null;
    private Context appContext = null;
    /**
     * 1000 * 60 * 3 = 180000 ms, so a scan runs for at most three minutes unless stopDiscover ends
     * it earlier.
     */
    private static final int DEFAULT_SCAN_TIMEOUT = 1000 * 60 * 3;

    private ILeScanCallback soundBoxScanCallback = new ILeScanCallback() {
        @Override
        public void onStartScan() {
            ALog.i(TAG,"onStartScan");
            // Clearing here means the cache holds only speakers seen during the current scan, not
            // those from earlier ones.
            CacheCenter.getInstance().clearCache(CacheType.GENIE_SOUND_BOX_DEVICE);
        }

        @Override
        public void onAliBLEDeviceFound(BluetoothDeviceWrapper device, BluetoothDeviceSubtype bluetoothDeviceSubtype) {
            ALog.i(TAG,"onBLEDeviceFound ");
            if (device == null) {
                ALog.e(TAG,"onBLEDeviceFound: deviceInfo is null");
                return;
            }
            if (device instanceof SmartSpeakerBLEDevice) {
                SmartSpeakerBLEDevice smartSpeakerBLEDevice= (SmartSpeakerBLEDevice) device;
                DeviceInfo info = new DeviceInfo();
                info.mac=smartSpeakerBLEDevice.getWifiMacAddress().toLowerCase();
                ALog.i(TAG,"onAliBLEDeviceFound: "+info.mac);

                info.devType = "genieSoundBox";
                // The raw BLE device travels with the DeviceInfo under this key, so later steps
                // can reach it from the reported entry.
                info.setExtraDeviceInfo("ble_discovered_device", smartSpeakerBLEDevice);

                CacheCenter.getInstance().updateCache(CacheType.GENIE_SOUND_BOX_DEVICE,new LocalTgSoundBoxCacheModel(smartSpeakerBLEDevice,bluetoothDeviceSubtype));

                // Each callback reports a list of exactly one device; lists are not accumulated
                // across finds.
                final ArrayList deviceList = new ArrayList (2);
                deviceList.add(info);

                DeviceCenterBiz.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the post runs, not when it was queued, so a
                        // post that runs after stopDiscover delivers nothing.
                        if (mListener != null) {
                            mListener.onDeviceFound(DiscoveryType.GENIE_SOUND_BOX, deviceList);
                        }
                    }
                });
            } else {
                // Other device types are only logged; they are neither cached nor reported.
                ALog.i(TAG,"not SmartSpeakerBLEDevice: "+device.getAddress().toLowerCase());
            }
        }

        @Override
        public void onStopScan() {
            ALog.i(TAG,"onStopScan");
        }
    };

    public SoundBoxDiscoverChain(Context context) {
        super(context);
        // The application context is kept rather than the caller's, and it is what the scan is
        // started with.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onNotify(Intent intent) {

    }

    @Override
    public void startDiscover(IDeviceDiscoveryListener listener) {
        mListener = listener;
        GenieSpeakerScanStrategy.getInstance().register();
        BLEScannerProxy.getInstance().startLeScan(appContext, DEFAULT_SCAN_TIMEOUT,false, SmartSpeakerBLEDevice.GENIE_SMART_SPEAKER_BLE, soundBoxScanCallback);
    }

    @Override
    public void stopDiscover() {
        ALog.i(TAG,"stopDiscover");
        // The same callback instance given to startLeScan is passed here so the proxy stops that
        // scan.
        BLEScannerProxy.getInstance().stopScan(soundBoxScanCallback);
        mListener = null;
    }
}
