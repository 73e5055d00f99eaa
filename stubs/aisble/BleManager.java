// Stand-in for the BLE manager library's BleManager (Nordic Android-BLE-Library style): connects with
// retries, discovers services, runs the subclass's initialize() requests one at a time, then reports
// the device ready; later requests queue the same way. All its work runs on the main looper.
package aisble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import aisble.callback.DataReceivedCallback;
import aisble.data.Data;

public abstract class BleManager<E extends BleManagerCallbacks> {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CONNECT = 0, DISCONNECT = 1, MTU = 2, PRIORITY = 3, READ = 4, WRITE = 5,
            NOTIFY = 6, REFRESH = 7, READY = 8;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Request> queue = new ArrayDeque<>();
    private final Map<BluetoothGattCharacteristic, ValueChangedCallback> valueCallbacks = new HashMap<>();
    private final Runnable retry = this::connectGatt;
    private E callbacks;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private Request current;
    private boolean connected;
    private boolean userDisconnect;
    private int retriesLeft;
    private int retryDelay;

    public BleManager(Context context) {
        this.context = context;
    }

    public void setGattCallbacks(E callbacks) {
        this.callbacks = callbacks;
    }

    protected abstract BleManagerGattCallback getGattCallback();

    public ConnectRequest connect(BluetoothDevice device) {
        return new ConnectRequest(device);
    }

    public Request disconnect() {
        return new Request(DISCONNECT, null, null, 0);
    }

    public void close() {
        handler.post(() -> {
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            connected = false;
            queue.clear();
            current = null;
        });
    }

    protected Request requestMtu(int mtu) {
        return new Request(MTU, null, null, mtu);
    }

    protected Request requestConnectionPriority(int priority) {
        return new Request(PRIORITY, null, null, priority);
    }

    protected Request readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return new Request(READ, characteristic, null, 0);
    }

    protected Request writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        return new Request(WRITE, characteristic, value, 0);
    }

    protected Request enableNotifications(BluetoothGattCharacteristic characteristic) {
        return new Request(NOTIFY, characteristic, null, 0);
    }

    protected Request refreshDeviceCache() {
        return new Request(REFRESH, null, null, 0);
    }

    protected ValueChangedCallback setNotificationCallback(BluetoothGattCharacteristic characteristic) {
        ValueChangedCallback callback = new ValueChangedCallback();
        valueCallbacks.put(characteristic, callback);
        return callback;
    }

    private void enqueue(final Request request) {
        handler.post(() -> {
            if (request instanceof ConnectRequest) {
                ConnectRequest connect = (ConnectRequest) request;
                if (gatt != null) {
                    gatt.close();
                }
                device = connect.device;
                retriesLeft = connect.retries;
                retryDelay = connect.delay;
                connectGatt();
            } else {
                queue.add(request);
                next();
            }
        });
    }

    private void connectGatt() {
        userDisconnect = false;
        connected = false;
        queue.clear();
        current = null;
        callbacks.onDeviceConnecting(device);
        gatt = device.connectGatt(context, false, gattCallback);
    }

    private void onConnectionState(int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            connected = true;
            callbacks.onDeviceConnected(device);
            gatt.discoverServices();
            return;
        }
        if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }
        boolean wasConnected = connected;
        connected = false;
        queue.clear();
        current = null;
        gatt.close();
        gatt = null;
        if (wasConnected) {
            getGattCallback().onDeviceDisconnected();
        }
        if (userDisconnect) {
            callbacks.onDeviceDisconnected(device);
        } else if (wasConnected) {
            callbacks.onLinkLossOccurred(device);
        } else if (retriesLeft-- > 0) {
            handler.postDelayed(retry, retryDelay);
        } else {
            callbacks.onError(device, "connection failed", status);
        }
    }

    private void onServicesDiscovered(int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && getGattCallback().isRequiredServiceSupported(gatt)) {
            callbacks.onServicesDiscovered(device, false);
            getGattCallback().initialize();
            new Request(READY, null, null, 0).enqueue(); // after the requests initialize() queued
        } else {
            callbacks.onDeviceNotSupported(device);
            disconnect().enqueue();
        }
    }

    private void next() {
        while (current == null && !queue.isEmpty()) {
            current = queue.poll();
            if (!start(current)) {
                current = null;
            }
        }
    }

    private void done() {
        current = null;
        next();
    }

    /** Starts a request; true while it waits for its GATT callback. */
    private boolean start(Request request) {
        BluetoothGattCharacteristic c = request.characteristic;
        if (request.type == DISCONNECT) {
            handler.removeCallbacks(retry);
            userDisconnect = true;
            if (gatt != null) {
                callbacks.onDeviceDisconnecting(device);
                gatt.disconnect();
            }
            return false;
        }
        if (request.type == READY) {
            callbacks.onDeviceReady(device);
            return false;
        }
        if (gatt == null || !connected) {
            return false;
        }
        switch (request.type) {
            case MTU:
                return gatt.requestMtu(request.arg);
            case PRIORITY:
                gatt.requestConnectionPriority(request.arg);
                return false;
            case READ:
                return c != null && gatt.readCharacteristic(c);
            case WRITE:
                return c != null && c.setValue(request.value) && gatt.writeCharacteristic(c);
            case NOTIFY:
                BluetoothGattDescriptor cccd = c == null ? null : c.getDescriptor(CCCD);
                if (cccd == null || !gatt.setCharacteristicNotification(c, true)) {
                    return false;
                }
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(cccd);
            default: // REFRESH: the hidden BluetoothGatt.refresh()
                try {
                    gatt.getClass().getMethod("refresh").invoke(gatt);
                } catch (Exception e) {
                    Log.w("BleManager", "refresh: " + e);
                }
                return false;
        }
    }

    private void post(final BluetoothGatt from, final Runnable action) {
        handler.post(() -> {
            if (from == gatt) {
                action.run();
            }
        });
    }

    private void changed(BluetoothGatt from, final BluetoothGattCharacteristic c, byte[] value) {
        final byte[] copy = value == null ? null : value.clone();
        post(from, () -> {
            ValueChangedCallback callback = valueCallbacks.get(c);
            if (callback != null && callback.callback != null) {
                callback.callback.onDataReceived(device, new Data(copy));
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
            post(g, () -> onConnectionState(status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, final int status) {
            post(g, () -> BleManager.this.onServicesDiscovered(status));
        }

        @Override
        public void onMtuChanged(final BluetoothGatt g, final int mtu, int status) {
            post(g, () -> {
                getGattCallback().onMtuChanged(g, mtu);
                done();
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            post(g, BleManager.this::done);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, int status) {
            post(g, () -> {
                getGattCallback().onCharacteristicWrite(g, c);
                done();
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            post(g, BleManager.this::done);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            changed(g, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            changed(g, c, value);
        }
    };

    public class Request {
        final int type;
        final BluetoothGattCharacteristic characteristic;
        final byte[] value;
        final int arg;

        Request(int type, BluetoothGattCharacteristic characteristic, byte[] value, int arg) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
            this.arg = arg;
        }

        public void enqueue() {
            BleManager.this.enqueue(this);
        }
    }

    public class ConnectRequest extends Request {
        final BluetoothDevice device;
        int retries;
        int delay;

        ConnectRequest(BluetoothDevice device) {
            super(CONNECT, null, null, 0);
            this.device = device;
        }

        public ConnectRequest retry(int count, int delayMs) {
            retries = count;
            delay = delayMs;
            return this;
        }
    }

    public class ValueChangedCallback {
        DataReceivedCallback callback;

        public void with(DataReceivedCallback callback) {
            this.callback = callback;
        }
    }

    public abstract class BleManagerGattCallback {
        protected void initialize() {
        }

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onMtuChanged(BluetoothGatt gatt, int mtu) {
        }
    }
}
