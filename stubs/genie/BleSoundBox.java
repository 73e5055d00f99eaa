// Stand-in for a Tmall Genie sound box with BLE: the SoundBox, plus its BLE side. In range, it advertises
// the 16-bit service 9e20 with its Wi-Fi MAC as service data and its trace id as a 32-bit service UUID,
// and takes one central's link (aisble.BleManager). Its GATT service 9e20 has the write characteristic
// 9e30 and the notify characteristic 9e34. It reassembles the frames [count, index, bytes...] written to
// 9e30 into the provisioning packet, answers "OK" on 9e34, then notifies its replies one by one; on
// "ERR:00" (Wi-Fi and gateway up, the default reply) it first takes the packet as SoundBox does (joins the
// cloud with the auth code). It can be set to answer other replies, to leave range when the packet
// arrives, or to fail writes.
package genie;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleSoundBox extends SoundBox {
    public static final UUID SERVICE = uuid(0x9e20), WRITE = uuid(0x9e30), NOTIFY = uuid(0x9e34);
    private static final CopyOnWriteArrayList<BleSoundBox> AIR = new CopyOnWriteArrayList<>();

    /** The central holding a box's link: told of notifications and of the box going away. */
    public interface Central {
        void onNotification(UUID characteristic, byte[] value);

        void onLinkLost(BleSoundBox box);
    }

    public final BluetoothDevice device;
    public final String traceId = String.format("%08x", new Random().nextInt());
    public final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    /** Frames written to 9e30, in order. */
    public final List<byte[]> written = new CopyOnWriteArrayList<>();
    /** Notified on 9e34 after "OK", one by one, for each packet. */
    public volatile String[] replies = {"ERR:00"};
    public volatile boolean leaveOnPacket;
    /** GATT status of a write; not 0 fails it. */
    public volatile int writeStatus;
    private Central link;
    private byte[][] parts;
    private byte[] taken;

    public BleSoundBox(GenieCloud cloud, String mac, String ssid, String password, String bleAddress) {
        super(cloud, mac, ssid, password);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleAddress);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
    }

    private static UUID uuid(long shortUuid) {
        return new UUID(0x1000L | shortUuid << 32, 0x800000805f9b34fbL);
    }

    public static List<BleSoundBox> inRange() {
        return AIR;
    }

    public static BleSoundBox at(String address) {
        for (BleSoundBox box : AIR) {
            if (box.device.getAddress().equalsIgnoreCase(address)) {
                return box;
            }
        }
        return null;
    }

    public void comeInRange() {
        AIR.addIfAbsent(this);
    }

    public void leaveRange() {
        AIR.remove(this);
        Central central;
        synchronized (this) {
            central = link;
            link = null;
        }
        if (central != null) {
            central.onLinkLost(this);
        }
    }

    /** Advertising data and scan response: service UUIDs 9e20 and the trace id, service data 9e20 = Wi-Fi MAC. */
    public byte[] advertisement() {
        ByteBuffer ad = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        ad.put((byte) 3).put((byte) 0x03).putShort((short) 0x9e20);
        ad.put((byte) 5).put((byte) 0x05).putInt((int) Long.parseLong(traceId, 16));
        ad.put((byte) 9).put((byte) 0x16).putShort((short) 0x9e20);
        for (String octet : mac.split(":")) {
            ad.put((byte) Integer.parseInt(octet, 16));
        }
        return ad.array();
    }

    public synchronized boolean connect(Central central) {
        if (!AIR.contains(this) || link != null && link != central) {
            return false;
        }
        link = central;
        parts = null;
        taken = null;
        return true;
    }

    public synchronized void disconnect(Central central) {
        if (link == central) {
            link = null;
        }
    }

    public synchronized boolean isLinked() {
        return link != null;
    }

    /** A write from the linked central: its GATT status. */
    public int write(UUID characteristic, byte[] frame) {
        if (writeStatus != 0 || !WRITE.equals(characteristic)) {
            return writeStatus != 0 ? writeStatus : 3; // GATT_WRITE_NOT_PERMITTED
        }
        written.add(frame.clone());
        byte[] packet = null;
        synchronized (this) {
            if (frame.length < 2 || frame[1] < 0 || frame[1] >= frame[0]) {
                return 0;
            }
            if (parts == null || parts.length != frame[0]) {
                parts = new byte[frame[0]][];
            }
            parts[frame[1]] = Arrays.copyOfRange(frame, 2, frame.length);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] part : parts) {
                if (part == null) {
                    return 0;
                }
                whole.write(part, 0, part.length);
            }
            parts = null;
            if (!Arrays.equals(whole.toByteArray(), taken)) { // the phone resends the packet every few seconds
                packet = taken = whole.toByteArray();
            }
        }
        if (packet != null) {
            answer(packet);
        }
        return 0;
    }

    private void answer(byte[] packet) {
        notify("OK");
        if (leaveOnPacket) {
            leaveRange();
            return;
        }
        for (String reply : replies) {
            if (reply.startsWith("ERR:00")) {
                onPacket(packet);
            }
            notify(reply);
        }
    }

    private void notify(String reply) {
        Central central;
        synchronized (this) {
            central = link;
        }
        if (central != null) {
            central.onNotification(NOTIFY, reply.getBytes(StandardCharsets.UTF_8));
        }
    }
}
