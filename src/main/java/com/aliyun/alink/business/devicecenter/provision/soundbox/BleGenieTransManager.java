/*
 * Drives a BLE link to a sound box for provisioning. The GATT callback finds a tx characteristic
 * that allows write without response and a notify characteristic by UUID prefix, then queues MTU,
 * priority, reads and notification setup. This class's own manager callbacks report connection
 * state to an IBLEConnectionStateListener and data to a BleTransCallback. Once the device is
 * ready, a payload set via setPayload is resent by a scheduled task every 4 seconds, up to 20
 * times. Each resend is cut into 16-byte sub-frames and each sub-frame into MTU-sized writes;
 * disconnectAndReset stops the resends and drops the link.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox;

import aisble.BleManager;
import aisble.BleManagerCallbacks;
import aisble.callback.DataReceivedCallback;
import aisble.data.Data;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.ailabs.iot.gattlibrary.callback.IBLEConnectionStateListener;
import com.aliyun.alink.business.devicecenter.config.model.DCAlibabaConfigParams;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.smartconfig.ble.BleGenieSoundBoxConfig;
import com.aliyun.alink.business.devicecenter.ut.LinkUtHelper;
import com.aliyun.alink.business.devicecenter.ut.UtLinkInfo;
import com.aliyun.alink.business.devicecenter.utils.HexUtils;
import com.aliyun.alink.business.devicecenter.utils.ThreadPool;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BleGenieTransManager extends BleManager<BleManagerCallbacks> implements BleManagerCallbacks, DataReceivedCallback {
    private static final String TAG = "BleGenieTransManager";

    /**
     * Usable bytes per write. It starts at 255 and is replaced in onMtuChanged by the negotiated
     * MTU minus 3, so a negotiated 185 gives 182. sendPdu splits data by it, and it is passed
     * along to the trans callback.
     */
    int mtu = 255;
    BleTransCallback transCallback;
    private IBLEConnectionStateListener connectionStateListener;
    private BleGenieSoundBoxConfig soundBoxConfig;
    /**
     * Handle of the periodic resend started in onDeviceReady. It is cancelled before a new one
     * starts, when attempts run out, and in disconnectAndReset.
     */
    private ScheduledFuture retryTask = null;
    private AtomicInteger attemptCount = new AtomicInteger(0);
    /**
     * Both characteristics are filled by isRequiredServiceSupported and cleared on disconnect;
     * writeChunk drops data while the tx one is null.
     */
    BluetoothGattCharacteristic notifyCharacteristic = null;
    BluetoothGattCharacteristic txCharacteristic = null;
    /**
     * Bytes resent by sendFrames. Byte 0 holds how many payload bytes to send, counted from byte 0
     * itself; onError sets it to null.
     */
    private byte[] payload;

    private DCAlibabaConfigParams configParams = null;

    public void setConnectionStateListener(IBLEConnectionStateListener connectionStateListener) {
        this.connectionStateListener = connectionStateListener;
    }

    public void setSoundBoxConfig(BleGenieSoundBoxConfig soundBoxConfig) {
        this.soundBoxConfig = soundBoxConfig;
    }

    public BleGenieTransManager(final Context context) {
        super(context);
        // Registers this instance as its own manager callbacks, so onDeviceConnected, onError and
        // the other overrides below receive the events.
        this.setGattCallbacks(this);
    }

    public void setConfigParams(DCAlibabaConfigParams configParams){
        this.configParams = configParams;
    }
    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery, receiving indication, etc
     */
    private final BleManagerGattCallback gattCallback = new BleManagerGattCallback() {

        @Override
        public void initialize() {
            super.initialize();
            // Requests run in the order queued: MTU 255, high connection priority on API 21 and
            // above, reads of both characteristics, then notifications. Notified values reach
            // onDataReceived through the callback set just before enabling them.
            requestMtu(255).enqueue();
            if (Build.VERSION.SDK_INT >= 21)
                requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH).enqueue();
            readCharacteristic(notifyCharacteristic).enqueue();
            readCharacteristic(txCharacteristic).enqueue();
            setNotificationCallback(notifyCharacteristic).with(BleGenieTransManager.this);
            enableNotifications(notifyCharacteristic).enqueue();
        }

        @Override
        public boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            // Scans each service whose UUID string starts with the service prefix and keeps the
            // characteristics matching the tx and notify prefixes; when several match, the last
            // one seen wins. Only the tx characteristic is required, and it must allow write
            // without response, the type writeChunk uses; otherwise false is returned.
            List<BluetoothGattService> services = gatt.getServices();
            if(services == null) {
                return false;
            }
            for(BluetoothGattService service : services) {
                UUID serviceUuid = service.getUuid();
                if (serviceUuid != null && serviceUuid.toString().startsWith("00009e20")) {
                    List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
                    if(chars == null) {
                        continue;
                    }
                    for(BluetoothGattCharacteristic character:chars) {
                        UUID charUuid = character.getUuid();
                        if(charUuid != null && charUuid.toString().startsWith("00009e30")) {
                            txCharacteristic = character;
                        } else if(charUuid != null && charUuid.toString().startsWith("00009e34")) {
                            notifyCharacteristic = character;
                        }
                    }
                }
            }
            boolean allowWriteWithNoResponse = false;
            if(txCharacteristic != null) {
                allowWriteWithNoResponse = (txCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
            }
            ALog.i(TAG, "allowWriteWithNoResponse: " + allowWriteWithNoResponse);
            if (txCharacteristic == null || !allowWriteWithNoResponse) {
                return false;
            }
            return true;
        }

        @Override
        public void onDeviceDisconnected() {
            ALog.i(TAG, "onDeviceDisconnected");
            // Cleared so writeChunk stops sending until services are found again on a later
            // connection.
            notifyCharacteristic = null;
            txCharacteristic = null;
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // A null written value is ignored; otherwise the value goes to the trans callback with
            // the current mtu.
            byte[] data = characteristic.getValue();
            if (data == null) {
                return;
            }
            ALog.i(TAG, "Data written: " + HexUtils.bytesToHexString(data));
            if (transCallback != null) {
                transCallback.onDataWritten(gatt.getDevice(), mtu, data);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu) {
            super.onMtuChanged(gatt, mtu);
            // Three bytes of each ATT packet are header, so the usable size is the MTU minus 3.
            BleGenieTransManager.this.mtu = mtu - 3;
        }
    };

    @Override
    public BleManagerGattCallback getGattCallback() {
        return gattCallback;
    }


    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        ALog.i(TAG, String.format("onDeviceConnecting %s ", device.getName()));
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        ALog.i(TAG, String.format("device: %s is connected", device.getName()));
        notifyConnectionState(device, BluetoothProfile.STATE_CONNECTED);
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
        ALog.i(TAG, String.format("device: %s is disconnecting", device.getName()));
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        ALog.i(TAG, String.format("device: %s is disconnected", device.getName()));
        notifyConnectionState(device, BluetoothProfile.STATE_DISCONNECTED);
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
        ALog.d(TAG, String.format("device: %s is loss link", device.getName()));
        // With a trans callback set, handling the link loss is left to it; without one, the
        // manager closes itself.
        if (transCallback != null) {
            transCallback.onLinkLoss(device);
        }else {
            close();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
        ALog.i(TAG, String.format("device: %s is discovered", device.getName()));
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        ALog.i(TAG, String.format("onDeviceReady: %s", device.getName()));
        if (transCallback != null) {
            transCallback.onDeviceReady(device);
        }
        // Resending starts only if setPayload was called before the device became ready and the
        // platform is API 18 or higher. The task runs at once and then every 4000 ms, and any
        // earlier task is cancelled first so two never run together.
        if (payload != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                if (retryTask != null) {
                    retryTask.cancel(false);
                }
                attemptCount.set(0);
                retryTask = ThreadPool.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // sendFrames raises attemptCount, so the payload goes out 20 times in all;
                        // the 21st tick cancels the task.
                        if (attemptCount.get() < 20) {
                            sendFrames();
                        } else {
                            if (retryTask != null) {
                                retryTask.cancel(false);
                            }
                        }
                    }
                }, 0, 4000, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void onError(final BluetoothDevice device, final String message, final int errorCode) {
        ALog.e(TAG, String.format("device: %s onError errorMsg " + message + ", errorCode " + errorCode, device.getName()));
        // An error drops the link and the pending payload, reports state 3025 to the connection
        // listener and stores the message via setBindToken. It then logs a tracking event: error
        // code -5 goes under the timeout event name, and any other code goes under the failure
        // event with the code attached.
        disconnect().enqueue();
        payload = null;
        notifyConnectionState(device, 3025);
        soundBoxConfig.setBindToken(message);
        if(errorCode == -5){
            LinkUtHelper.connectEvent("sdk_bluetooth_connect_timeout",new UtLinkInfo(configParams.userId,configParams.productKey,configParams.linkType.getName()));
        }else {
            UtLinkInfo info = new UtLinkInfo(configParams.userId,configParams.productKey,configParams.linkType.getName());
            info.setErrorCode(String.valueOf(errorCode));
            LinkUtHelper.connectEvent("sdk_bluetooth_connect_fail",info);
        }
    }

    /**
     * 向蓝牙设备发送数据
     *
     * @param data 数据包
     */
    public void sendPdu(byte[] data) {
        Log.v("BleGenieTransManager", "sendPdu: " + HexUtils.bytesToHexString(data));
        // Ceiling division: with mtu 20, 45 bytes give (45+19)/20 = 3 frames of 20, 20 and 5
        // bytes. Data that fits one frame, and empty data (count 0), go out as a single write.
        int pduCount = (data.length + mtu - 1) / mtu;
        if (pduCount > 1) {
            int offset = 0;
            for (int i = 0; i < pduCount; i++) {
                int frameLength = Math.min(data.length - offset, mtu);
                final byte[] frame = new byte[frameLength];
                System.arraycopy(data, offset, frame, 0, frameLength);
                offset += frame.length;
                writeChunk(frame);
            }
        } else {
            writeChunk(data);
        }
    }

    /**
     * Cuts the payload into sub-frames of up to 16 bytes, each prefixed with the sub-frame count
     * and its own index, then sends each one through sendPdu.
     */
    private void sendFrames() {
        attemptCount.incrementAndGet();
        int length = payload[0];
        // Example: length 40 gives 40/16+1 = 3 sub-frames of 16, 16 and 8 bytes. Length 32 first
        // gives 3 with a last size of 0, so the count drops to 2 and the last sub-frame takes 16.
        int subFrameCount = length / 16 + 1;
        int subFrameLen = length - (subFrameCount - 1) * 16;
        if (subFrameLen == 0) {
            subFrameCount -= 1;
            subFrameLen = 16;
        }
        for (int i = 0; i < subFrameCount; i++) {
            int len = i == subFrameCount - 1 ? subFrameLen : 16;
            byte[] bytes = new byte[len + 2];
            bytes[0] = (byte)subFrameCount;
            bytes[1] = (byte)i;
            // Sub-frame i copies from payload offset i*16, so the copied data begins with the
            // length byte itself.
            System.arraycopy(payload, i * 16, bytes, 2, len);
            sendPdu(bytes);
        }
    }

    /**
     * 发送数据给设备
     *
     * @param chunk 数据
     */
    private void writeChunk(byte[] chunk) {
        ALog.i(TAG, "Sending data : " + HexUtils.bytesToHexString(chunk));
        if (txCharacteristic == null) {
            ALog.e(TAG, "writeCharacter is null !");
            return;
        }
        // The write type is set on every chunk to match the write-without-response property
        // required during discovery.
        txCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        writeCharacteristic(txCharacteristic, chunk).enqueue();
    }

    private void notifyConnectionState(BluetoothDevice device, int state) {
        if (connectionStateListener != null) {
            connectionStateListener.onBLEConnectionStateChanged(device, state);
        }
    }

    @Override
    public void onDeviceNotSupported(BluetoothDevice device) {

    }

    @Override
    public void onBondingRequired(BluetoothDevice device) {

    }

    @Override
    public void onBonded(BluetoothDevice device) {

    }

    @Override
    public void onBondingFailed(BluetoothDevice device) {

    }

    /**
     * Values from the notify characteristic arrive here through the callback set in initialize and
     * are passed on with the current mtu.
     */
    @Override
    public void onDataReceived(BluetoothDevice device, Data data) {
        byte[] value = data.getValue();
        if (transCallback != null) {
            transCallback.onDataReceived(device, mtu, value);
        }
    }

    public void refreshCache() {
        refreshDeviceCache().enqueue();
    }

    @Override
    public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device) {
        return false;
    }

    @Override
    public void onBatteryValueReceived(BluetoothDevice device, int value) {
    }

    public void setTransCallback(BleTransCallback transCallback) {
        this.transCallback = transCallback;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Cancels the resend task and clears the attempt count before queueing the disconnect and then
     * a GATT cache refresh, so no further resend is scheduled on the dropped link.
     */
    public void disconnectAndReset() {
        if (retryTask != null) {
            retryTask.cancel(false);
            retryTask = null;
        }
        attemptCount.set(0);
        disconnect().enqueue();
        refreshCache();
    }
}
