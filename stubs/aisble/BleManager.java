// Stand-in for the BLE manager library's BleManager (Nordic Android-BLE-Library style). There is no radio
// here: a link goes to the stand-in box in range at the device's address (genie.BleSoundBox). connect()
// tries again after the retry delay while no box answers, then reports the error and the disconnection.
// Once linked, the subclass's gatt callback gets the platform's BluetoothGatt for the device, whose
// services are the box's (a test shows them to Robolectric's), then runs initialize()'s requests in order
// and the device is ready. Writes reach the box, its notifications reach the DataReceivedCallback,
// disconnect() and close() end the link, and a box that leaves range gives link loss. All on the main looper.
package aisble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import aisble.callback.DataReceivedCallback;
import aisble.data.Data;
import genie.BleSoundBox;

public abstract class BleManager<E extends BleManagerCallbacks> {
    private static final int DISCONNECT = 1, MTU = 2, WRITE = 3, NOTIFY = 4, READY = 5, OTHER = 6;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UUID, DataReceivedCallback> notificationCallbacks = new HashMap<>();
    private final Set<UUID> notifying = new HashSet<>();
    private final Runnable attempt = this::attempt;
    private E callbacks;
    private BluetoothDevice device;
    private BleSoundBox box;
    private BluetoothGatt gatt;
    private int retriesLeft;
    private int retryDelay;

    private final BleSoundBox.Central central = new BleSoundBox.Central() {
        @Override
        public void onNotification(final UUID characteristic, final byte[] value) {
            handler.post(() -> {
                DataReceivedCallback callback = notificationCallbacks.get(characteristic);
                if (box != null && notifying.contains(characteristic) && callback != null) {
                    callback.onDataReceived(device, new Data(value));
                }
            });
        }

        @Override
        public void onLinkLost(final BleSoundBox from) {
            handler.post(() -> {
                if (from == box) {
                    callbacks.onLinkLossOccurred(device);
                    unlink();
                }
            });
        }
    };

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
            handler.removeCallbacks(attempt);
            unlink();
        });
    }

    /**
     * Here onMtuChanged gets the requested value unchanged; in the library it gets the value the
     * device negotiated, which can be lower.
     */
    protected Request requestMtu(int mtu) {
        return new Request(MTU, null, null, mtu);
    }

    /**
     * Does nothing in this stub, while the library asks the platform to change the connection
     * priority.
     */
    protected Request requestConnectionPriority(int priority) {
        return new Request(OTHER, null, null, priority);
    }

    /**
     * Reads nothing in this stub, so no value arrives, unlike the library, which reads the
     * characteristic from the device.
     */
    protected Request readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return new Request(OTHER, characteristic, null, 0);
    }

    protected Request writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        return new Request(WRITE, characteristic, value, 0);
    }

    protected Request enableNotifications(BluetoothGattCharacteristic characteristic) {
        return new Request(NOTIFY, characteristic, null, 0);
    }

    /**
     * Does nothing in this stub; the library asks the platform to refresh its cached services.
     */
    protected Request refreshDeviceCache() {
        return new Request(OTHER, null, null, 0);
    }

    protected ValueChangedCallback setNotificationCallback(BluetoothGattCharacteristic characteristic) {
        return new ValueChangedCallback(characteristic == null ? null : characteristic.getUuid());
    }

    private void attempt() {
        BleSoundBox found = BleSoundBox.at(device.getAddress());
        if (found == null || !found.connect(central)) {
            if (retriesLeft-- > 0) {
                handler.postDelayed(attempt, retryDelay);
            } else {
                callbacks.onError(device, "GATT ERROR", 133);
                callbacks.onDeviceDisconnected(device);
            }
            return;
        }
        box = found;
        callbacks.onDeviceConnected(device);
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() { });
        gatt.discoverServices();
        if (!getGattCallback().isRequiredServiceSupported(gatt)) {
            callbacks.onDeviceNotSupported(device);
            disconnect().enqueue();
            return;
        }
        callbacks.onServicesDiscovered(device, false);
        getGattCallback().initialize();
        new Request(READY, null, null, 0).enqueue(); // after the requests initialize() queued
    }

    private void unlink() {
        if (box != null) {
            box.disconnect(central);
            box = null;
            notifying.clear();
            gatt.close();
            getGattCallback().onDeviceDisconnected();
        }
    }

    private void run(Request request) {
        BluetoothGattCharacteristic c = request.characteristic;
        if (request instanceof ConnectRequest) {
            handler.removeCallbacks(attempt);
            unlink();
            device = ((ConnectRequest) request).device;
            retriesLeft = ((ConnectRequest) request).retries;
            retryDelay = ((ConnectRequest) request).delay;
            callbacks.onDeviceConnecting(device);
            attempt();
        } else if (request.type == DISCONNECT) {
            handler.removeCallbacks(attempt);
            if (box != null) {
                callbacks.onDeviceDisconnecting(device);
                unlink();
                callbacks.onDeviceDisconnected(device);
            }
        } else if (box == null) {
            return; // not linked: nothing to run
        } else if (request.type == MTU) {
            getGattCallback().onMtuChanged(gatt, request.arg);
        } else if (request.type == NOTIFY && c != null) {
            notifying.add(c.getUuid());
        } else if (request.type == READY) {
            callbacks.onDeviceReady(device);
        } else if (request.type == WRITE && c != null) {
            c.setValue(request.value);
            int status = box.write(c.getUuid(), request.value);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                getGattCallback().onCharacteristicWrite(gatt, c);
            } else {
                callbacks.onError(device, "Error on writing characteristic", status);
            }
        }
    }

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
            handler.post(() -> run(this));
        }
    }

    public class ConnectRequest extends Request {
        final BluetoothDevice device;
        int retries;
        int delay;

        ConnectRequest(BluetoothDevice device) {
            super(0, null, null, 0);
            this.device = device;
        }

        public ConnectRequest retry(int count, int delayMs) {
            retries = count;
            delay = delayMs;
            return this;
        }
    }

    public class ValueChangedCallback {
        final UUID characteristic;

        ValueChangedCallback(UUID characteristic) {
            this.characteristic = characteristic;
        }

        public void with(DataReceivedCallback callback) {
            notificationCallbacks.put(characteristic, callback);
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
