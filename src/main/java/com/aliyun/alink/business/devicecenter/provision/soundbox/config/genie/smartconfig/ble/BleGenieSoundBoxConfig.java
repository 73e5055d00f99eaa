/*
 * Runs one Bluetooth LE Wi-Fi provisioning session for a sound box at a time, through a lazily
 * created singleton. startConfig checks BLE, stops any running session and builds the credential
 * payload. It then connects at once to a cached box, or starts discovery, whose listener connects
 * when a matching box appears. Text replies from the box arrive in dataListener and are matched
 * against WiFiError to produce callback events. connectionStateListener reports connects and
 * schedules limited reconnects. setConfigParams must be called before any connect. stopConfig,
 * which link loss also triggers, clears the callback and the session state.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.smartconfig.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.ailabs.iot.bluetoothlesdk.SmartSpeakerBLEDevice;
import com.alibaba.ailabs.iot.gattlibrary.callback.IBLEConnectionStateListener;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.cache.CacheCenter;
import com.aliyun.alink.business.devicecenter.cache.CacheType;
import com.aliyun.alink.business.devicecenter.config.DeviceCenterBiz;
import com.aliyun.alink.business.devicecenter.config.model.DCAlibabaConfigParams;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.business.devicecenter.provision.soundbox.R;
import com.aliyun.alink.business.devicecenter.provision.soundbox.BleGenieTransManager;
import com.aliyun.alink.business.devicecenter.provision.soundbox.SoundBoxProvisionCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.BleTransCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.BleConfigPacketBuilder;
import com.aliyun.alink.business.devicecenter.track.DCUserTrack;
import com.aliyun.alink.business.devicecenter.ut.LinkUtHelper;
import com.aliyun.alink.business.devicecenter.ut.UtLinkInfo;
import com.aliyun.alink.business.devicecenter.utils.ThreadPool;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BleGenieSoundBoxConfig {

    /**
     * Starts as the DeviceCenterBiz context and is replaced by each startConfig call.
     * getErrorMessage loads its strings through it.
     */
    private static Context appContext = DeviceCenterBiz.getInstance().getAppContext();
    /**
     * Makes the exact portal reply reach the callback once per session. startConfig resets it.
     */
    private AtomicBoolean portalReported = new AtomicBoolean(false);
    /**
     * True from startConfig until stopConfig. Discovery results and reconnect scheduling are
     * ignored while it is false.
     */
    private AtomicBoolean provisioning = new AtomicBoolean(false);
    /**
     * Wi-Fi MAC of the wanted box. When it is empty, the first sound box discovered is accepted.
     */
    private String targetWifiMac;
    private String bindToken;

    /**
     * Counts connectDevice calls in the session, including the first. The disconnect handler stops
     * at 3, so a session makes 1 connect plus at most 2 reconnects. stopConfig resets it to 0.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * The pending delayed reconnect. It is cancelled before a new one is scheduled and in
     * stopConfig, so at most one waits.
     */
    private Future reconnectFuture = null;
    // 蓝牙连接产生的时间戳
    private long connectStartTime;
    /**
     * Set by onDeviceReady and cleared on link loss or stopConfig. isDeviceConnected reports it.
     */
    private AtomicBoolean deviceConnected = new AtomicBoolean(false);
    private SoundBoxProvisionCallback callback = null;
    /**
     * connectDevice and the connected branch of connectionStateListener read its userId,
     * productKey and linkType, so it must be set first.
     */
    private DCAlibabaConfigParams configParams = null;
    /**
     * Code of the last device error passed to the callback. It is only recorded when a callback is
     * set, and startConfig resets it to 0.
     */
    private int lastErrorCode = 0;
    /**
     * 3008 until the session has its device: 0 from startConfig when the box is cached, or once
     * discovery finds a matching device while a callback is set.
     */
    private int resultCode = 3008;

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Maps text prefixes sent by the box to result codes. onDataReceived tests them in declaration
     * order with contains and takes the first hit. Progress entries such as ERR:11–ERR:16 also go
     * out through onFailure, carrying the generic unknown-error text.
     */
    enum WiFiError {
        WIFI_OK("OK", -2), // 收到ssid或pwd时
        WIFI_SUCCESS("ERR:00", 4001),
        // 设备情况
        WIFI_ZCONFIG_TIMEOUT("ERR:01", 3012), // 设备等待密码超时，没有连接wifi
        WIFI_SCAN_FAILED("ERR:02", 3013), // 设备扫描AP超时,扫描失败
        WIFI_NETWORK_NOT_FOUND("ERR:03", 3014), // 设备没有找到当前网络,扫描成功但是没有对应名字的网络
        WIFI_AP_REJECT("ERR:04", 3007), // 设备连接AP被拒
        WIFI_WRONG_KEY("ERR:05", 3006),  // 设备发送密码错误
        WIFI_DHCP_START_FAILED("ERR:06", 3015),
        WIFI_DHCP_TIMEOUT("ERR:07", 3016),
        WIFI_GW_CONN_TIMEOUT("ERR:08", 3017),
        WIFI_GW_AUTH_TIMEOUT("ERR:09", 3018),
        WIFI_SOUND_BOX_PORTAL("ERR:10", 3026), // 需要portal认证
        // 算法过程
        ALG_WHAT_REVICE_SSID("ERR:11", 3027), // 蓝牙接收ssid完成
        ALG_WHAT_SCANED_AP("ERR:12", 3028), // 已扫描AP
        ALG_WHAT_CONNECT_AP("ERR:13", 3029),
        ALG_WHAT_CONNECT_ROUTER("ERR:14", 3030),
        ALG_WHAT_ESTABLISHED_GW("ERR:15", 3031), // 已建立网关
        ALG_WHAT_WIFI_RSSI("ERR:16", -4000), // wifi强度
        INTERNAL_MSG("MSG:", 4002);

        WiFiError(String msg, int errorCode) {
            this.msg = msg;
            this.code = errorCode;
        }

        private String msg;
        private int code;

        public String getMsg() {
            return msg;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * On disconnect, the callback gets -3026 before any reconnect check. A reconnect is scheduled
     * 2 s later only while provisioning and while retryCount is below 3. On connect, the time
     * since the latest connectDevice is tracked and 3032 is sent through onFailure.
     */
    private IBLEConnectionStateListener connectionStateListener = new IBLEConnectionStateListener() {

        @Override
        public void onBLEConnectionStateChanged(BluetoothDevice device, int state) {
            ALog.i("BleGenieSoundBoxConfig", "onBLEConnectionStateChanged: " + device.getAddress() + ", state = " + state);
            switch (state) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    if (callback != null) {
                        callback.onFailure(-3026,
                                "device disconnect success", null);
                    }
                    if (!provisioning.get() || retryCount.get() >= 3) {
                        ALog.e("BleGenieSoundBoxConfig", "reconnect too much times");
                        break;
                    }
                    // Drops an earlier pending reconnect, so back-to-back disconnects leave a
                    // single scheduled attempt.
                    if (reconnectFuture != null) {
                        reconnectFuture.cancel(false);
                    }
                    // The task reads bleDevice and sendData when it runs, not when it was
                    // scheduled.
                    reconnectFuture = ThreadPool.schedule(new Callable() {
                        @Override public Object call() throws Exception {
                            connectDevice(bleDevice, sendData);
                            return null;
                        }
                    }, 2, TimeUnit.SECONDS);
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    ALog.i("BleGenieSoundBoxConfig", "");
                    // Measured from the most recent connectDevice, so after a reconnect it covers
                    // only that attempt.
                    long time = System.currentTimeMillis() - connectStartTime;
                    LinkUtHelper.connectEvent("sdk_bluetooth_connect_success",
                            new UtLinkInfo(configParams.userId, String.valueOf(time), configParams.productKey,
                                    configParams.linkType.getName()));
                    // A successful connect is delivered through onFailure with the positive code
                    // 3032. Receivers tell it apart by code only.
                    if (callback != null) {
                        callback.onFailure(3032,
                                "device connect success", null);
                    }
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    break;
            }

        }
    };

    /**
     * Box being provisioned. It is null until a cached or discovered box is chosen; once it is
     * set, later discovery results are ignored.
     */
    private SmartSpeakerBLEDevice bleDevice;
    /**
     * Payload built by startConfig and reused unchanged by every reconnect of the session.
     */
    private byte[] sendData;

    /**
     * Receives transport events from bleClient. Incoming bytes are the box's status text and are
     * turned into callback calls.
     */
    private BleTransCallback dataListener = new BleTransCallback() {
        @Override
        public void onDeviceReady(BluetoothDevice device) {
            deviceConnected.set(true);
        }

        @Override
        public void onLinkLoss(BluetoothDevice device) {
            // Link loss ends the whole session. Because stopConfig clears the callback, the caller
            // gets no further events for it.
            deviceConnected.set(false);
            stopConfig();
        }

        @Override
        public void onDataWritten(BluetoothDevice device, int mtu, byte[] data) {
        }

        @Override
        public void onDataReceived(BluetoothDevice bluetoothDevice, int mtu, byte[] bytes) {
            // Decodes with the platform default charset.
            String wifiData = new String(bytes);
            ALog.i("BleGenieSoundBoxConfig", "onDataReceivedFromBox: " + wifiData);
            // Only the exact text ERR:10 (any case) takes this once-per-session path. Text such as
            // "ERR:10,x" falls to the loop below and is reported through the generic branch every
            // time it arrives.
            if (WiFiError.WIFI_SOUND_BOX_PORTAL.msg.equalsIgnoreCase(wifiData)) {
                if (portalReported.get()) {
                    ALog.i("BleGenieSoundBoxConfig", "redundant information is received");
                    return;
                }

                portalReported.set(true);
                if (callback != null) {
                    String message = getErrorMessage(WiFiError.WIFI_SOUND_BOX_PORTAL.code);
                    callback.onFailure(WiFiError.WIFI_SOUND_BOX_PORTAL.code, message,
                            null);
                }
                return;
            }

            // First iteration tests WIFI_OK. So "MSG:abc" (no OK) is filed as internal on that
            // iteration, while "MSG:OK" counts as WIFI_OK. Other text runs on until an entry's
            // prefix is contained; text with no match is ignored.
            for (WiFiError e : WiFiError.values()) {
                if (wifiData.equalsIgnoreCase(e.msg) || wifiData.contains(e.msg)) {
                    if (WiFiError.WIFI_OK.equals(e)) {
                        ALog.i("BleGenieSoundBoxConfig", "WIFI_OK");
                        DCUserTrack.addTrackData("ReceiveWiFiMsg", wifiData);
                    } else if (WiFiError.WIFI_SUCCESS.equals(e)) {
                        // A Wi-Fi success from the box is surfaced as callback.onStart.
                        if (callback != null) {
                            callback.onStart();
                        }
                        DCUserTrack.addTrackData("ConnectGateway", wifiData);
                        ALog.i("BleGenieSoundBoxConfig", "WIFI_SUCCESS");
                    } else {
                        if (callback != null) {
                            String message = getErrorMessage(e.code);
                            String detail = null;
                            // The detail is the second comma field only. For example,
                            // "ERR:05,abc,x" gives the detail "abc", and "ERR:05," gives "".
                            if (!TextUtils.isEmpty(wifiData) && wifiData.contains(",")) {
                                // The limit -1 keeps trailing empty fields, so "ERR:05," splits
                                // into two elements and errors[1] exists.
                                String[] errors = wifiData.split(",", -1);
                                detail = errors[1];
                            }
                            // Only updated when a callback is set, so getLastErrorCode stays 0 for
                            // errors received without one.
                            lastErrorCode = e.code;
                            callback.onFailure(e.code, message, detail);
                        }
                        ALog.i("BleGenieSoundBoxConfig", e.msg);
                    }
                    break;
                } else if (wifiData.startsWith(WiFiError.INTERNAL_MSG.msg)) {
                    // 内部信息
                    DCUserTrack.addTrackData("InternalMsg", wifiData);
                    break;
                }
            }
        }
    };
    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance.
     */
    private static volatile BleGenieSoundBoxConfig instance;
    private BleGenieTransManager bleClient;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static BleGenieSoundBoxConfig getInstance() {
        if (null == instance) {
            synchronized (BleGenieSoundBoxConfig.class) {
                if (instance == null) {
                    instance = new BleGenieSoundBoxConfig();
                }
            }
        }
        return instance;

    }

    /**
     * Wires both listeners and this object into one BleGenieTransManager. That manager is kept for
     * the singleton's lifetime and is built with the static appContext as it is at the first
     * getInstance.
     */
    private BleGenieSoundBoxConfig() {
        bleClient = new BleGenieTransManager(appContext);
        bleClient.setTransCallback(dataListener);
        bleClient.setConnectionStateListener(connectionStateListener);
        bleClient.setSoundBoxConfig(this);
    }

    /**
     * 配网发现
     *
     * @param context       上下文
     * @param ssid          ssid
     * @param pwd           pwd
     * @param userId        user id
     * @param authCode      auth code
     * @param targetAddress 目标地址
     * @return true/false
     */
    public boolean startConfig(Context context, String ssid, String pwd, String userId, String authCode,
                               String targetAddress) {
        // Returns false before any session state is touched, so a running session keeps going.
        if (isBleUnavailable(context)) {
            return false;
        }

        // stopConfig clears the callback; the one set for this session before this call is kept.
        if (provisioning.get()) {
            SoundBoxProvisionCallback kept = callback;
            stopConfig();
            callback = kept;
        }

        // State is reset before the cache lookup. discoveryListener can then tell a new session by
        // the null bleDevice and provisioning true.
        provisioning.set(true);
        portalReported.set(false);
        bleDevice = null;
        targetWifiMac = targetAddress;
        // Later error messages and discovery use this application context instead of the initial
        // one.
        appContext = context.getApplicationContext();
        this.bleDevice = findCachedDevice(targetAddress);
        resultCode = bleDevice == null ? 3008 : 0;
        lastErrorCode = 0;
        // Built once per session; reconnects reuse this array.
        this.sendData = BleConfigPacketBuilder.buildPayload(ssid, pwd, userId, authCode);
        if (this.bleDevice == null) {
            // discoveryListener picks the matching box from results and calls connectDevice, which
            // stops discovery.
            LocalDeviceMgr.getInstance().startDiscovery(appContext, EnumSet.of(DiscoveryType.GENIE_SOUND_BOX), null, discoveryListener);
        } else {
            //直接连接
            connectDevice(this.bleDevice, this.sendData);
        }
        return true;
    }

    /**
     * Returns the first cached SmartSpeakerBLEDevice, or null. With a target, the cache is asked
     * by address and each entry's Wi-Fi MAC is still compared case-insensitively, so a
     * non-matching entry is skipped. Entries of other types are skipped as well.
     */
    private SmartSpeakerBLEDevice findCachedDevice(String targetAddress) {
        List allCache;
        if (TextUtils.isEmpty(targetAddress)) {
            allCache = CacheCenter.getInstance().getCachedModel(CacheType.GENIE_SOUND_BOX_DEVICE);
        } else {
            allCache =
                    CacheCenter.getInstance().getCachedModel(CacheType.GENIE_SOUND_BOX_DEVICE, targetAddress);
        }
        if (allCache != null) {
            for (Object o : allCache) {
                if (o instanceof SmartSpeakerBLEDevice) {
                    SmartSpeakerBLEDevice ble = (SmartSpeakerBLEDevice)o;
                    if (!TextUtils.isEmpty(targetAddress)
                            && !ble.getWifiMacAddress().equalsIgnoreCase(targetAddress)) {
                        continue;
                    }
                    return ble;
                }
            }
        }
        return null;
    }

    /**
     * True when the API level is below 18, the context is null, the BLE feature is absent, there
     * is no Bluetooth manager or adapter, or the adapter is off. For example, API 17 returns true
     * before the context is used.
     */
    private boolean isBleUnavailable(Context context) {
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion < 18 || context == null) {
            return true;
        }

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ALog.e("BleGenieSoundBoxConfig", "Not Support BLE V:" + apiVersion);
            return true;
        }

        BluetoothManager bluetoothManager =
                (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return true;
        }

        BluetoothAdapter mAdapter = bluetoothManager.getAdapter();
        if (mAdapter == null) {
            // Device does not support Bluetooth
            return true;
        }

        // bluetooth disabled
        if (!mAdapter.isEnabled()) { return true; }
        return false;
    }

    /**
     * Also forwarded to bleClient, so both read the same parameters. It must precede
     * connectDevice, which dereferences its fields.
     */
    public void setConfigParams(DCAlibabaConfigParams configParams) {
        this.configParams = configParams;
        this.bleClient.setConfigParams(configParams);
    }

    /**
     * Stops discovery, so no later result reaches discoveryListener, and counts this attempt in
     * retryCount. The connect request carries its own retry(10, 1500), separate from the
     * reconnects counted here.
     */
    private void connectDevice(SmartSpeakerBLEDevice scanDevice, byte[] sendData) {
        ALog.i("BleGenieSoundBoxConfig", "try to connect device " + scanDevice.getWifiMacAddress());
        connectStartTime = System.currentTimeMillis();
        LinkUtHelper.connectEvent("sdk_bluetooth_connect_start",
                new UtLinkInfo(this.configParams.userId, this.configParams.productKey,
                        this.configParams.linkType.getName()));
        LocalDeviceMgr.getInstance().stopDiscovery();
        retryCount.incrementAndGet();
        bleClient.setPayload(sendData);
        bleClient.connect(scanDevice.getBluetoothDevice()).retry(10, 1500).enqueue();
    }

    /**
     * Covers device error codes only. Any other code, including progress codes 3027–3031 and
     * -4000, gets the generic unknown-error string.
     */
    private String getErrorMessage(int errorCode) {
        String tip;
        switch (errorCode) {
            case 3012:
                tip = appContext.getString(R.string.device_wait_password_timeout);
                break;
            case 3013:
                tip = appContext.getString(R.string.genie_box_scan_result_error);
                break;
            case 3014:
                tip = appContext.getString(R.string.device_find_network_error);
                break;
            case 3007:
                tip = appContext.getString(R.string.ap_error);
                break;
            case 3006:
                tip = appContext.getString(R.string.password_error);
                break;

            case 3015:
                tip = appContext.getString(R.string.device_open_dncp_failed);
                break;
            case 3016:
                tip = appContext.getString(R.string.device_dhcp_timeout);
                break;

            case 3026:
                tip = appContext.getString(R.string.device_need_portal);
                break;

            case 3017:
                tip = appContext.getString(R.string.device_connect_gateway_timeout);
                break;
            case 3018:
                tip = appContext.getString(R.string.device_auth_failed);
                break;

            default:
                tip = appContext.getString(R.string.genie_unknown_error);
        }
        return tip;
    }

    /**
     * Ignores results once a box is chosen, when no session is provisioning, and for other
     * discovery types. The first matching box in a batch wins.
     */
    IDeviceDiscoveryListener discoveryListener = new IDeviceDiscoveryListener() {
        @Override
        public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> deviceInfos) {
            if (bleDevice != null) {
                ALog.i("BleGenieSoundBoxConfig", "the device has already found");
                return;
            }
            if (!provisioning.get()) {
                ALog.i("BleGenieSoundBoxConfig", "current is not provisioning");
                return;
            }
            if (DiscoveryType.GENIE_SOUND_BOX == discoveryType) {
                if (deviceInfos == null || deviceInfos.isEmpty()) {
                    return;
                }

                for (DeviceInfo deviceInfo : deviceInfos) {
                    // The scanned box is carried in the device info's extras under this key. Infos
                    // without it are skipped.
                    Object obj = deviceInfo.getExtraDeviceInfo("ble_discovered_device");
                    if (obj instanceof SmartSpeakerBLEDevice) {
                        SmartSpeakerBLEDevice ble = (SmartSpeakerBLEDevice)obj;
                        // With no target MAC, any sound box matches, so the first one in the list
                        // is taken.
                        if (TextUtils.isEmpty(targetWifiMac) || ble.getWifiMacAddress()
                                .equalsIgnoreCase(targetWifiMac)) {
                            bleDevice = ble;
                            break;
                        }
                    }
                }

                if (bleDevice != null) {
                    // resultCode becomes 0 only when a callback is set. The connect below happens
                    // either way.
                    if (callback != null) {
                        resultCode = 0;
                        callback.onDeviceFound(bleDevice);
                    }
                    //直接连接
                    connectDevice(bleDevice, sendData);
                }
            }
        }
    };

    /**
     * True between onDeviceReady and either link loss or stopConfig.
     */
    public boolean isDeviceConnected() {
        return deviceConnected.get();
    }

    /**
     * Clears the provisioning flag and the callback before disconnectAndReset. A disconnect
     * reported afterwards therefore neither reaches the old callback nor schedules a reconnect.
     * resultCode, lastErrorCode and portalReported are left as they are; startConfig resets them.
     */
    public void stopConfig() {
        ALog.i("BleGenieSoundBoxConfig", "stopConfig...");
        provisioning.set(false);
        deviceConnected.set(false);
        this.callback = null;
        this.sendData = null;
        retryCount.set(0);
        if (reconnectFuture != null) {
            reconnectFuture.cancel(false);
        }
        bleClient.disconnectAndReset();
        bleDevice = null;
        targetWifiMac = null;
    }

    /**
     * Set it for each session. stopConfig, including the one triggered by link loss, clears it,
     * and startConfig keeps only the callback set before it is called.
     */
    public void setCallback(SoundBoxProvisionCallback callback) {
        this.callback = callback;
    }
}
