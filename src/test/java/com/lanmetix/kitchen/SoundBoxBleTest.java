package com.lanmetix.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.ailabs.iot.bluetoothlesdk.SmartSpeakerBLEDevice;
import com.alibaba.ailabs.tg.UtilsConfig;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.cache.CacheCenter;
import com.aliyun.alink.business.devicecenter.cache.CacheType;
import com.aliyun.alink.business.devicecenter.config.model.DCAlibabaConfigParams;
import com.aliyun.alink.business.devicecenter.provision.soundbox.BleConfigPacketBuilder;
import com.aliyun.alink.business.devicecenter.provision.soundbox.BleGenieTransManager;
import com.aliyun.alink.business.devicecenter.provision.soundbox.BleTransCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.SoundBoxProvisionCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.smartconfig.ble.BleGenieSoundBoxConfig;
import com.aliyun.alink.business.devicecenter.provision.soundbox.discover.soundbox.SoundBoxDiscoverChain;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import genie.BleSoundBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sound-box provisioning over BLE: discovery, the BLE session and its transport, with stand-in boxes in range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundBoxBleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final BleGenieSoundBoxConfig ble = BleGenieSoundBoxConfig.getInstance();

    @Before
    public void bluetoothOn() {
        UtilsConfig.getInstance().setAppContext(context);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (BleSoundBox box : BleSoundBox.inRange()) {
            box.leaveRange();
        }
    }

    @After
    public void stop() {
        ble.stopConfig();
    }

    /** Puts a box in range; Robolectric's BluetoothGatt for it offers the box's service. */
    static BleSoundBox onAir(String bleAddress, String wifiMac) {
        BleSoundBox box = new BleSoundBox(bleAddress, wifiMac);
        shadowOf(box.device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(box.service));
        box.comeInRange();
        return box;
    }

    static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static DCAlibabaConfigParams params() {
        DCAlibabaConfigParams p = new DCAlibabaConfigParams();
        p.userId = "genie-user-1";
        p.productKey = "a1GenieBox";
        p.linkType = LinkType.ALI_GENIE_SOUND_BOX;
        return p;
    }

    /** Starts a BLE session for the box with that Wi-Fi MAC, recording what reaches its callback. */
    private boolean startSession(String wifiMac) {
        ble.setConfigParams(params());
        boolean started = ble.startConfig(context, "home", "home-pass", "genie-user-1", "code-1", wifiMac);
        ble.setCallback(new SoundBoxProvisionCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onDeviceFound(SmartSpeakerBLEDevice device) {
                events.add("found " + device.getWifiMacAddress());
            }

            @Override
            public void onFailure(int code, String message, String detail) {
                events.add(code + (detail == null ? "" : " " + detail));
            }
        });
        return started;
    }

    private List<List<DeviceInfo>> discover(SoundBoxDiscoverChain chain) {
        List<List<DeviceInfo>> found = Collections.synchronizedList(new ArrayList<>());
        chain.startDiscover((type, devices) -> {
            assertEquals(DiscoveryType.GENIE_SOUND_BOX, type);
            found.add(devices);
        });
        return found;
    }

    @Test
    public void discoveryReportsEachBoxOnceAndCachesItUntilStopped() {
        onAir("11:22:33:44:55:01", "A0:B1:C2:D3:E4:01");
        SoundBoxDiscoverChain chain = new SoundBoxDiscoverChain(context);
        List<List<DeviceInfo>> found = discover(chain);
        idleUntil(() -> found.size() == 1, 2000);
        onAir("11:22:33:44:55:02", "A0:B1:C2:D3:E4:02");
        idleUntil(() -> found.size() == 2, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, found.size());
        for (int k = 0; k < 2; k++) {
            assertEquals(1, found.get(k).size());
            DeviceInfo info = found.get(k).get(0);
            assertEquals("a0:b1:c2:d3:e4:0" + (k + 1), info.mac);
            assertEquals("genieSoundBox", info.devType);
            assertEquals("A0:B1:C2:D3:E4:0" + (k + 1),
                    ((SmartSpeakerBLEDevice) info.getExtraDeviceInfo("ble_discovered_device")).getWifiMacAddress());
            assertEquals(1, CacheCenter.getInstance().getCachedModel(CacheType.GENIE_SOUND_BOX_DEVICE, info.mac).size());
        }
        chain.stopDiscover();
        onAir("11:22:33:44:55:03", "A0:B1:C2:D3:E4:03");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, found.size());
    }

    @Test
    public void sessionWithACachedBoxSendsTheFramedPayloadAndReportsTheBoxsSuccess() {
        BleSoundBox box = onAir("11:22:33:44:55:11", "A0:B1:C2:D3:E4:11");
        SoundBoxDiscoverChain chain = new SoundBoxDiscoverChain(context);
        List<List<DeviceInfo>> found = discover(chain);
        idleUntil(() -> found.size() == 1, 2000);
        chain.stopDiscover();

        assertTrue(startSession("a0:b1:c2:d3:e4:11"));
        idleUntil(() -> events.contains("start"), 5000);
        assertEquals(Arrays.asList("3032", "start"), events);
        assertTrue(ble.isDeviceConnected());
        byte[] payload = BleConfigPacketBuilder.buildPayload("home", "home-pass", "genie-user-1", "code-1");
        // [count, index, 16 bytes] frames, in order
        int count = (payload[0] + 15) / 16;
        for (int k = 0; k < count; k++) {
            byte[] frame = box.written.get(k);
            assertEquals(Arrays.asList(count, k), Arrays.asList((int) frame[0], (int) frame[1]));
            assertTrue(Arrays.equals(Arrays.copyOfRange(payload, 16 * k, Math.min(payload[0], 16 * k + 16)),
                    Arrays.copyOfRange(frame, 2, frame.length)));
        }
        ble.stopConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isLinked());
        assertFalse(ble.isDeviceConnected());
    }

    @Test
    public void sessionFindsAnUncachedBoxByDiscoveryAndPassesItsErrorReply() {
        BleSoundBox box = onAir("11:22:33:44:55:21", "A0:B1:C2:D3:E4:21");
        box.replies = new String[] {"ERR:05,wrong key"};
        assertTrue(startSession("A0:B1:C2:D3:E4:21"));
        idleUntil(() -> events.size() == 3, 5000);
        assertEquals(Arrays.asList("found A0:B1:C2:D3:E4:21", "3032", "3006 wrong key"), events);
        assertEquals(0, ble.getResultCode());
        assertEquals(3006, ble.getLastErrorCode());
    }

    @Test
    public void aFailedWriteDisconnectsAndTheSessionReconnects() {
        BleSoundBox box = onAir("11:22:33:44:55:31", "A0:B1:C2:D3:E4:31");
        box.writeStatus = 133;
        assertTrue(startSession("A0:B1:C2:D3:E4:31"));
        idleUntil(() -> events.contains("-3026"), 5000);
        box.writeStatus = 0;
        idleUntil(() -> events.contains("start"), 5000);
        assertEquals(Arrays.asList("found A0:B1:C2:D3:E4:31", "3032", "-3026", "3032", "start"), events);
    }

    @Test
    public void linkLossEndsTheSessionAndANewOneRetriesUntilTheBoxIsBack() {
        BleSoundBox box = onAir("11:22:33:44:55:41", "A0:B1:C2:D3:E4:41");
        box.leaveOnPacket = true;
        assertTrue(startSession("A0:B1:C2:D3:E4:41"));
        idleUntil(() -> !BleSoundBox.inRange().contains(box), 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("found A0:B1:C2:D3:E4:41", "3032"), events);
        assertFalse(ble.isDeviceConnected());

        // the box stays cached: a new session connects once it is back in range
        box.leaveOnPacket = false;
        events.clear();
        assertTrue(startSession("A0:B1:C2:D3:E4:41"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        box.comeInRange();
        idleUntil(() -> events.contains("start"), 5000);
        assertEquals(Arrays.asList("3032", "start"), events);
    }

    @Test
    public void withoutBluetoothLeOrWithTheAdapterOffNoSessionStarts() {
        onAir("11:22:33:44:55:51", "A0:B1:C2:D3:E4:51");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(startSession("A0:B1:C2:D3:E4:51"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(startSession("A0:B1:C2:D3:E4:51"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void transportNegotiatesTheMtuAndSendsThePayloadFramesInOrder() {
        BleSoundBox box = onAir("11:22:33:44:55:61", "A0:B1:C2:D3:E4:61");
        BleGenieTransManager transport = new BleGenieTransManager(context);
        transport.setConfigParams(params());
        transport.setConnectionStateListener((device, state) -> events.add("state " + state));
        transport.setTransCallback(new BleTransCallback() {
            @Override
            public void onDeviceReady(BluetoothDevice device) {
                events.add("ready");
            }

            @Override
            public void onDataReceived(BluetoothDevice device, int mtu, byte[] data) {
                events.add(new String(data));
            }

            @Override
            public void onLinkLoss(BluetoothDevice device) {
                events.add("link loss");
            }

            @Override
            public void onDataWritten(BluetoothDevice device, int mtu, byte[] value) {
                events.add("written " + mtu + " " + value[1]);
            }
        });
        byte[] payload = BleConfigPacketBuilder.buildPayload("home", "home-pass", "genie-user-1", "code-1");
        transport.setPayload(payload);
        transport.connect(box.device).retry(0, 0).enqueue();
        idleUntil(() -> events.contains("ERR:00"), 5000);
        assertEquals(Arrays.asList("state " + BluetoothProfile.STATE_CONNECTED, "ready",
                "written 252 0", "written 252 1", "written 252 2", "OK", "ERR:00"), events);
        box.leaveRange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("link loss", events.get(events.size() - 1));
    }
}
