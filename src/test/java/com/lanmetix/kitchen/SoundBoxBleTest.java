/*
 * Exercises sound-box provisioning over Bluetooth LE in Robolectric, against simulated BleSoundBox
 * devices and a GenieCloud started for each test. onAir makes a box visible, and tests then drive
 * one of four layers: the discovery chain, the singleton BLE session through startSession, the
 * BleGenieTransManager transport directly, or whole provision runs through SoundBoxExample.
 * Callbacks land in the synchronized events list or in a Run's statuses, and tests wait with
 * idleUntil, settle or idleFor; settle runs only due tasks while the cloud answers in real time,
 * and idleFor moves the looper clock to fire delayed retries and timeouts. The session singleton
 * and the static set of boxes in range outlive a test, so setUp and tearDown reset them.
 */
package com.lanmetix.kitchen;

import static com.lanmetix.kitchen.SoundBoxExample.chain;
import static com.lanmetix.kitchen.SoundBoxExample.context;
import static com.lanmetix.kitchen.SoundBoxExample.idleUntil;
import static com.lanmetix.kitchen.SoundBoxExample.params;
import static com.lanmetix.kitchen.SoundBoxExample.provision;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.ailabs.iot.bluetoothlesdk.SmartSpeakerBLEDevice;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.cache.CacheCenter;
import com.aliyun.alink.business.devicecenter.cache.CacheType;
import com.aliyun.alink.business.devicecenter.config.model.DCAlibabaConfigParams;
import com.aliyun.alink.business.devicecenter.discover.base.DiscoverChainBase;
import com.aliyun.alink.business.devicecenter.provision.soundbox.BleConfigPacketBuilder;
import com.aliyun.alink.business.devicecenter.provision.soundbox.BleGenieTransManager;
import com.aliyun.alink.business.devicecenter.provision.soundbox.BleTransCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.SoundBoxProvisionCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.WifiNetConfig;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.smartconfig.ble.BleGenieSoundBoxConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import genie.BleSoundBox;
import genie.GenieCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sound-box provisioning over BLE (discovery, the BLE session, its transport, the strategy's BLE channel) with boxes in range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundBoxBleTest {
    /**
     * Signed in before each test; successful binds are expected to leave this id on the box.
     */
    static final String USER = "genie-user-1";
    /**
     * Synchronized because session and transport callbacks may arrive off the test thread while
     * tests read the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * getInstance hands every test the same session, which is why tearDown stops it.
     */
    private final BleGenieSoundBoxConfig ble = BleGenieSoundBoxConfig.getInstance();
    private GenieCloud cloud;

    @Before
    public void setUp() throws Exception {
        cloud = SoundBoxExample.startCloud();
        SoundBoxExample.signIn(USER);
        // Bluetooth LE is enabled and the fine-location permission granted each time, because
        // individual tests switch them off.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Boxes from earlier tests stay in the static in-range set; removing them keeps discovery
        // from reporting them here.
        for (BleSoundBox box : BleSoundBox.inRange()) {
            box.leaveRange();
        }
    }

    @After
    public void tearDown() {
        // Stops the shared session so the next test starts with no connection or callback left
        // over.
        ble.stopConfig();
        shadowOf(Looper.getMainLooper()).idle(); // runs its disconnect: Robolectric drops what is still queued
        cloud.stop();
    }

    /** A box of the home network in range; Robolectric's BluetoothGatt for it offers the box's service. */
    private BleSoundBox onAir(String bleAddress, String mac) {
        BleSoundBox box = new BleSoundBox(cloud, mac, "home", "home-pass", bleAddress);
        // Every GATT connection to this box's device is given the box's service, so service
        // discovery also succeeds after a reconnect.
        shadowOf(box.device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(box.service));
        // Only from here on does the box appear in scans.
        box.comeInRange();
        return box;
    }

    /**
     * Runs what is due on the main looper without moving its clock, until done: the BLE exchange needs no
     * time, and the strategy's 2 s auth-code retry must not fire before the cloud (real time) answers.
     */
    private static void settle(BooleanSupplier done) {
        // Wall-clock limit of 30 s; when it expires the loop just returns, and the caller's
        // assertions report what is missing.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping in real time, rather than advancing the looper clock, gives the cloud
                // thread time to reply.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void idleFor(int seconds) {
        // Unlike settle, this advances the looper clock, firing delayed work such as retries,
        // reconnects and run timeouts that fall due within that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static DCAlibabaConfigParams bleParams(BleSoundBox box, int channels) {
        DCAlibabaConfigParams p = params(USER, "home", "home-pass", box.mac, channels);
        // A short timeout, so runs that never finish end on their own; tests that await a run's
        // end rely on it, and the Wi-Fi delay test raises it.
        p.timeout = 3;
        return p;
    }

    /** What SoundBoxStrategy hands the BLE session. */
    private static DCAlibabaConfigParams sessionParams() {
        // No target MAC here: the session receives the box's Wi-Fi MAC through startConfig
        // instead.
        DCAlibabaConfigParams p = params(USER, "home", "home-pass", null, 4);
        p.linkType = LinkType.ALI_GENIE_SOUND_BOX;
        return p;
    }

    /** The status names, the first with the trace id it carried. */
    private static List<String> names(SoundBoxExample.Run run) {
        // The regex keeps what comes before {traceID= and the id itself: NAME{traceID=t1, ...}
        // becomes NAMEt1; with traceID=null the second group is unset and gives an empty string,
        // so just NAME remains.
        return run.statuses.stream().map(s -> s.replaceAll("\\{traceID=(null|([^,]*)).*", "$2"))
                .collect(Collectors.toList());
    }

    /** Starts a BLE session for the box with that Wi-Fi MAC as the strategy does, recording what reaches its callback. */
    private boolean startSession(String wifiMac) {
        // Parameters and the callback are set before startConfig, which returns false when
        // Bluetooth LE is missing or the adapter is off, as the related test shows.
        ble.setConfigParams(sessionParams());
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
                // A failure is recorded as its code, followed by a space and the detail when one
                // is given, e.g. 3006 wrong key.
                events.add(code + (detail == null ? "" : " " + detail));
            }
        });
        // The network name, password, user and code match what tests pass to
        // BleConfigPacketBuilder.buildPayload when they check the written frames.
        return ble.startConfig(context(), "home", "home-pass", USER, "code-1", wifiMac);
    }

    private List<List<DeviceInfo>> discover(DiscoverChainBase chain) {
        // Synchronized because discovery may report from another thread while idleUntil reads the
        // size.
        List<List<DeviceInfo>> found = Collections.synchronizedList(new ArrayList<>());
        chain.startDiscover((type, devices) -> {
            assertEquals(DiscoveryType.GENIE_SOUND_BOX, type);
            found.add(devices);
        });
        return found;
    }

    @Test
    public void discoveryReportsEachBoxOnceAndCachesItUntilStopped() throws Exception {
        // This box's MAC is lowercase and the second box's is uppercase; info.mac comes out
        // lowercase for both, while the BLE device keeps the uppercase Wi-Fi MAC.
        onAir("11:22:33:44:55:01", "a0:b1:c2:d3:e4:01");
        DiscoverChainBase chain = chain(DiscoveryType.GENIE_SOUND_BOX);
        List<List<DeviceInfo>> found = discover(chain);
        idleUntil(() -> found.size() == 1, 10_000);
        onAir("11:22:33:44:55:02", "A0:B1:C2:D3:E4:02");
        idleUntil(() -> found.size() == 2, 10_000);
        // Two more seconds of looper time must bring no repeated report of either box.
        idleFor(2);
        assertEquals(2, found.size());
        for (int k = 0; k < 2; k++) {
            assertEquals(1, found.get(k).size());
            DeviceInfo info = found.get(k).get(0);
            assertEquals("a0:b1:c2:d3:e4:0" + (k + 1), info.mac);
            assertEquals("genieSoundBox", info.devType);
            assertEquals("A0:B1:C2:D3:E4:0" + (k + 1),
                    ((SmartSpeakerBLEDevice) info.getExtraDeviceInfo("ble_discovered_device")).getWifiMacAddress());
            // Each box is cached once under its lowercase MAC, which later sessions use to connect
            // without scanning.
            assertEquals(1, CacheCenter.getInstance().getCachedModel(CacheType.GENIE_SOUND_BOX_DEVICE, info.mac).size());
        }
        // After discovery stops, a third box coming into range is not reported.
        chain.stopDiscover();
        onAir("11:22:33:44:55:03", "a0:b1:c2:d3:e4:03");
        idleFor(2);
        assertEquals(2, found.size());
    }

    @Test
    public void sessionWithACachedBoxSendsTheFramedPayloadAndReportsTheBoxsSuccess() throws Exception {
        BleSoundBox box = onAir("11:22:33:44:55:11", "a0:b1:c2:d3:e4:11");
        DiscoverChainBase chain = chain(DiscoveryType.GENIE_SOUND_BOX);
        List<List<DeviceInfo>> found = discover(chain);
        idleUntil(() -> found.size() == 1, 10_000);
        chain.stopDiscover();

        // Discovery has cached the box, so the session connects straight away: no found event,
        // only 3032 and then start.
        assertTrue(startSession("A0:B1:C2:D3:E4:11"));
        idleUntil(() -> events.contains("start"), 10_000);
        assertEquals(Arrays.asList("3032", "start"), events);
        assertTrue(ble.isDeviceConnected());
        byte[] payload = BleConfigPacketBuilder.buildPayload("home", "home-pass", USER, "code-1");
        // payload[0] is read as the payload length, and frames carry 16 bytes each, rounded up: a
        // length of 40 gives (40 + 15) / 16 = 3 frames, covering bytes 0-15, 16-31 and 32-39.
        int count = (payload[0] + 15) / 16; // [count, index, 16 bytes] frames, in order
        for (int k = 0; k < count; k++) {
            byte[] frame = box.written.get(k);
            // Frame k starts with the frame count and its own index.
            assertEquals(Arrays.asList(count, k), Arrays.asList((int) frame[0], (int) frame[1]));
            // The rest of frame k is the payload slice starting at 16k, with the last slice cut at
            // the payload length.
            assertTrue(Arrays.equals(Arrays.copyOfRange(payload, 16 * k, Math.min(payload[0], 16 * k + 16)),
                    Arrays.copyOfRange(frame, 2, frame.length)));
        }
        // Stopping queues the disconnect, so the looper must idle before the link reads as down on
        // both ends.
        ble.stopConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isLinked());
        assertFalse(ble.isDeviceConnected());
    }

    @Test
    public void sessionFindsAnUncachedBoxByDiscoveryAndPassesItsErrorReply() {
        BleSoundBox box = onAir("11:22:33:44:55:21", "a0:b1:c2:d3:e4:21");
        // The box answers the payload with error 05 followed by a detail.
        box.replies = new String[] {"ERR:05,wrong key"};
        // The Wi-Fi MAC is given in lowercase while the box advertises it in uppercase; the
        // uncached session finds the box by its own discovery and reports found first.
        assertTrue(startSession("a0:b1:c2:d3:e4:21"));
        idleUntil(() -> events.size() == 3, 10_000);
        // The box's reply becomes failure 3006, with the text after the comma as its detail.
        assertEquals(Arrays.asList("found A0:B1:C2:D3:E4:21", "3032", "3006 wrong key"), events);
        // The result code stays 0; the box's code is kept as the last error code.
        assertEquals(0, ble.getResultCode());
        assertEquals(3006, ble.getLastErrorCode());
    }

    @Test
    public void aFailedWriteDisconnectsAndTheSessionReconnects() {
        BleSoundBox box = onAir("11:22:33:44:55:31", "a0:b1:c2:d3:e4:31");
        // Writes to the box fail with status 133, which the session reports as -3026.
        box.writeStatus = 133;
        assertTrue(startSession("a0:b1:c2:d3:e4:31"));
        idleUntil(() -> events.contains("-3026"), 10_000);
        // Writes are allowed again before the reconnect; the session retries on its own, emits
        // 3032 again and then reaches start.
        box.writeStatus = 0;
        idleUntil(() -> events.contains("start"), 10_000);
        assertEquals(Arrays.asList("found A0:B1:C2:D3:E4:31", "3032", "-3026", "3032", "start"), events);
    }

    @Test
    public void linkLossEndsTheSessionAndANewOneRetriesUntilTheBoxIsBack() {
        BleSoundBox box = onAir("11:22:33:44:55:41", "a0:b1:c2:d3:e4:41");
        // The box leaves range as soon as it receives a packet.
        box.leaveOnPacket = true;
        assertTrue(startSession("a0:b1:c2:d3:e4:41"));
        idleUntil(() -> !BleSoundBox.inRange().contains(box), 10_000);
        // Five seconds of looper time for any retries; none of them gets back to start.
        idleFor(5);
        assertEquals(Arrays.asList("found A0:B1:C2:D3:E4:41", "3032"), events);
        assertFalse(ble.isDeviceConnected());

        // the box stays cached: a new session connects once it is back in range
        box.leaveOnPacket = false;
        events.clear();
        assertTrue(startSession("a0:b1:c2:d3:e4:41"));
        // Four seconds pass with the box away before it returns; the waiting session then
        // connects.
        idleFor(4);
        box.comeInRange();
        idleUntil(() -> events.contains("start"), 10_000);
        assertEquals(Arrays.asList("3032", "start"), events);
    }

    @Test
    public void withoutBluetoothLeOrWithTheAdapterOffNoSessionStarts() {
        onAir("11:22:33:44:55:51", "a0:b1:c2:d3:e4:51");
        // With the adapter off, startConfig refuses at once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(startSession("a0:b1:c2:d3:e4:51"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Adapter back on but the LE feature removed: startConfig refuses again.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(startSession("a0:b1:c2:d3:e4:51"));
        // Neither refusal calls the callback, even after looper time passes.
        idleFor(2);
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void transportNegotiatesTheMtuAndSendsThePayloadFramesInOrder() {
        BleSoundBox box = onAir("11:22:33:44:55:61", "a0:b1:c2:d3:e4:61");
        // The transport is used alone, without the session; the listener and callback record each
        // stage.
        BleGenieTransManager transport = new BleGenieTransManager(context());
        transport.setConfigParams(sessionParams());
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
                // Records the MTU and byte 1 of each written frame, which is the frame's index.
                events.add("written " + mtu + " " + value[1]);
            }
        });
        transport.setPayload(BleConfigPacketBuilder.buildPayload("home", "home-pass", USER, "code-1"));
        // The connect request is queued with retry(0, 0); the events then show the connection,
        // readiness, three frames at MTU 252, and the box's OK and ERR:00 replies.
        transport.connect(box.device).retry(0, 0).enqueue();
        idleUntil(() -> events.contains("ERR:00"), 10_000);
        assertEquals(Arrays.asList("state " + BluetoothProfile.STATE_CONNECTED, "ready",
                "written 252 0", "written 252 1", "written 252 2", "OK", "ERR:00"), events);
        // Taking the box out of range is reported as link loss once the looper idles.
        box.leaveRange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("link loss", events.get(events.size() - 1));
    }

    @Test
    public void bleChannelReportsTheScanAndTheCloudThenTheDevice() throws Exception {
        cloud.accs = false;
        BleSoundBox box = onAir("11:22:33:44:55:71", "a0:b1:c2:d3:e4:71");
        // With channels 4 the run goes over BLE; the first status carries the trace id the box
        // reported, which names() keeps.
        SoundBoxExample.Run run = provision(LinkType.ALI_GENIE_SOUND_BOX, bleParams(box, 4));
        settle(() -> run.done);
        assertEquals(Arrays.asList("SOUND_BOX_SCAN_DEVICE_SUCCESS" + box.traceId, "BLE_NEED_CONNECT_SUCCESS",
                "SOUND_BOX_CONNECT_CLOUD_SUCCESS"), names(run));
        // The box was bound to USER, and the run returns the cloud's uuid for it together with its
        // MAC.
        assertEquals(USER, box.userId);
        assertEquals(cloud.device(box).uuid, run.device.deviceId);
        assertEquals(box.mac, run.device.mac);
    }

    @Test
    public void boxCodesThatOnlyReportAStatusKeepTheRunAndItsTimeoutTellsTheLastState() throws Exception {
        BleSoundBox box = onAir("11:22:33:44:55:81", "a0:b1:c2:d3:e4:81");
        // Both replies only report a state, so the run goes on after each of them.
        box.replies = new String[] {"ERR:10", "ERR:13,ap-5g"};
        SoundBoxExample.Run first = provision(LinkType.ALI_GENIE_SOUND_BOX, bleParams(box, 4));
        // Four statuses arrive before the timeout; await then waits for the run to end.
        settle(() -> first.statuses.size() == 4);
        SoundBoxExample.Run run = first.await();
        assertEquals(Arrays.asList("SOUND_BOX_SCAN_DEVICE_SUCCESS" + box.traceId, "BLE_NEED_CONNECT_SUCCESS",
                "PORTAL_NEED_USER_TO_MANUALLY", "BLE_NEED_CONNECT_STATE"), names(run));
        // The last status carries the state code and the text after the comma.
        assertTrue(run.statuses.get(3), run.statuses.get(3).endsWith("stateCode=3029, buffer=ap-5g}"));
        // The run's error is the last state reported, 3029.
        assertEquals(3029, run.error.subcode);

        // Second run: the box sends no replies and every write fails.
        box.replies = new String[0];
        box.writeStatus = 133;
        SoundBoxExample.Run second = provision(LinkType.ALI_GENIE_SOUND_BOX, bleParams(box, 4));
        settle(() -> second.statuses.size() == 2); // the box is cached now
        // There is no scan status this time, and the write failure shows as BLE_NEED_DISCONNECT,
        // ending the run with 3025.
        assertEquals(Arrays.asList("BLE_NEED_CONNECT_SUCCESS", "BLE_NEED_DISCONNECT"), names(second));
        assertEquals(3025, second.await().error.subcode);

        DCAlibabaConfigParams noBox = bleParams(box, 4);
        // No box in range has this MAC: the run ends without any status, with code 101621, subcode
        // 3008 and the scan-not message.
        noBox.mac = "a0:b1:c2:d3:e4:8f";
        run = provision(LinkType.ALI_GENIE_SOUND_BOX, noBox).await();
        assertEquals(Collections.emptyList(), run.statuses);
        assertEquals(101621 + "/" + 3008 + " " + context().getString(R.string.query_provision_scan_not),
                run.error.code + "/" + run.error.subcode + " " + run.error.msg);
        // None of the three runs bound a user to the box.
        assertNull(box.userId);
    }

    @Test
    public void boxErrorsEndTheRunWithTheirCode() throws Exception {
        BleSoundBox box = onAir("11:22:33:44:55:91", "a0:b1:c2:d3:e4:91");
        box.replies = new String[] {"ERR:05"}; // a code that is no status
        SoundBoxExample.Run run = provision(LinkType.ALI_GENIE_SOUND_BOX, bleParams(box, 4));
        settle(() -> run.done);
        // Error 05 ends the run with subcode 3006 and the password-error message.
        assertEquals(3006 + " " + context().getString(R.string.password_error), run.error.subcode + " " + run.error.msg);

        box.replies = new String[] {"ERR:09"}; // a device state that also ends the run
        SoundBoxExample.Run second = provision(LinkType.ALI_GENIE_SOUND_BOX, bleParams(box, 4));
        settle(() -> second.done);
        // The state appears as the last status before the run ends with it.
        assertTrue(second.statuses.toString(), second.statuses.get(second.statuses.size() - 1).contains("stateCode=3018"));
        assertEquals(3018, second.error.subcode);

        box.replies = new String[] {"ERR:06,"}; // DHCP did not start; an empty detail
        SoundBoxExample.Run third = provision(LinkType.ALI_GENIE_SOUND_BOX, bleParams(box, 4));
        settle(() -> third.done);
        // The empty text after the comma still maps to 3015 and the DHCP-failure message.
        assertEquals(3015 + " " + context().getString(R.string.device_open_dncp_failed), third.error.subcode + " " + third.error.msg);
    }

    @Test
    public void withoutLocationPermissionBleIsDroppedAndAloneItFailsWith3025() throws Exception {
        BleSoundBox box = onAir("11:22:33:44:55:A1", "a0:b1:c2:d3:e4:a1");
        // Points Wi-Fi provisioning at the box's own listener port; the field is static, and the
        // later Wi-Fi test sets it again.
        WifiNetConfig.port = box.listenWifi();
        // Denied until setUp grants it again for the next test.
        shadowOf((Application) context()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SoundBoxExample.Run bleOnly = provision(LinkType.ALI_GENIE_SOUND_BOX, bleParams(box, 4));
        settle(() -> bleOnly.done);
        // With only the BLE channel, the run fails with 3025.
        assertEquals(3025, bleOnly.error.subcode);
        // Channels 5 lets the run succeed without BLE: the box is bound through its Wi-Fi listener
        // and nothing is written over BLE.
        SoundBoxExample.Run run = provision(LinkType.ALI_GENIE_SOUND_BOX, bleParams(box, 5));
        settle(() -> run.done);
        assertEquals(cloud.device(box).uuid, run.device.deviceId);
        assertEquals(Collections.emptyList(), box.written);
        // Releases the box's Wi-Fi listener.
        box.close();
    }

    @Test
    public void wifiStartsAfterTheBleDelaysWhileBleIsConnected() throws Exception {
        BleSoundBox box = onAir("11:22:33:44:55:B1", "a0:b1:c2:d3:e4:b1");
        box.replies = new String[0]; // it never gets on Wi-Fi through BLE
        WifiNetConfig.port = box.listenWifi();
        DCAlibabaConfigParams params = bleParams(box, 5);
        // A long timeout, so the run outlives the 28 s that pass before Wi-Fi starts.
        params.timeout = 60;
        SoundBoxExample.Run run = provision(LinkType.ALI_GENIE_SOUND_BOX, params);
        // Waits for the first BLE write, so the BLE connection is up when the clock starts moving.
        settle(() -> !box.written.isEmpty());
        idleFor(26); // 20 s, then 8 s more while BLE is connected
        // At 26 s Wi-Fi has not started, so no user is bound yet.
        assertNull(box.userId);
        // Two more seconds reach 20 + 8 = 28 s; Wi-Fi provisioning then binds USER and the run
        // ends with the cloud's device.
        idleFor(2);
        run.await();
        assertEquals(USER, box.userId);
        assertEquals(cloud.device(box).uuid, run.device.deviceId);
        box.close();
    }
}
