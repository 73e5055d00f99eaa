/*
 * Drives sound-box provisioning and discovery end to end through SoundBoxExample's static helpers,
 * asserting on the DeviceInfo, the code/subcode pair, the box's bound user or the players and
 * volume. setUp gives each test a new GenieCloud and a SoundBox whose Wi-Fi listening port goes
 * into WifiNetConfig.port, then signs USER in. tearDown closes the box, stops the cloud and sets
 * DCEnvHelper.tgEnv and mtopAbility back to true, because several tests switch those static flags
 * off. Most tests build their params with params, silent or thirdParty and pass them to provision,
 * then await the single callback.
 */
package com.lanmetix.kitchen;

import static com.lanmetix.kitchen.SoundBoxExample.AK;
import static com.lanmetix.kitchen.SoundBoxExample.SK;
import static com.lanmetix.kitchen.SoundBoxExample.context;
import static com.lanmetix.kitchen.SoundBoxExample.discover;
import static com.lanmetix.kitchen.SoundBoxExample.idleUntil;
import static com.lanmetix.kitchen.SoundBoxExample.params;
import static com.lanmetix.kitchen.SoundBoxExample.provision;
import static com.lanmetix.kitchen.SoundBoxExample.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.alibaba.ailabs.tg.bean.AccsEventMsg;
import com.alibaba.coin.module.AIBluetoothDevice;
import com.alibaba.coin.module.VolumeController;
import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.base.DCEnvHelper;
import com.aliyun.alink.business.devicecenter.channel.http.DCError;
import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback;
import com.aliyun.alink.business.devicecenter.channel.http.RequestServiceMgr;
import com.aliyun.alink.business.devicecenter.config.model.DCAlibabaConfigParams;
import com.aliyun.alink.business.devicecenter.config.model.DCConfigParams;
import com.aliyun.alink.business.devicecenter.provision.soundbox.GenieAccsSubscriber;
import com.aliyun.alink.business.devicecenter.provision.soundbox.GenieAccsUuidSubscriber;
import com.aliyun.alink.business.devicecenter.provision.soundbox.WifiNetConfig;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.ISoundBoxProvisionRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetThirdAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthCodeResp;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.DefaultMtopSoundBoxProvisionRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.openapi.OpenApiProvisionRequestService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import genie.GenieCloud;
import genie.SoundBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MessageEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The sound-box module's jobs, joined as SoundBoxExample joins them, on the cloud and box stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundBoxTest {
    /**
     * The account signed in by setUp and put in most params; box.userId and device.userId are
     * compared against it.
     */
    static final String USER = "genie-user-1";
    static final String MAC = "a0:b1:c2:d3:e4:f5";
    /**
     * Replaced in every setUp and shut down in tearDown, so no test sees another's cloud state or
     * box.
     */
    GenieCloud cloud;
    SoundBox box;

    @Before
    public void setUp() throws Exception {
        // startCloud also registers AK and SK with the cloud, which the third-party requests built
        // by thirdParty carry.
        cloud = SoundBoxExample.startCloud();
        box = new SoundBox(cloud, MAC, "home", "home-pass");
        // WifiNetConfig.port is static, so it must point at this test's box before any Wi-Fi run
        // starts.
        WifiNetConfig.port = box.listenWifi();
        signIn(USER);
    }

    @After
    public void tearDown() {
        box.close();
        cloud.stop();
        // Tests switch these flags off to reach other branches; restoring them here keeps a change
        // from reaching the next test even when an assertion fails first.
        DCEnvHelper.tgEnv = true;
        DCEnvHelper.mtopAbility = true;
    }

    /**
     * Joins code and subcode so a mismatch shows both numbers; if the run ended in success,
     * run.error is null and this throws NullPointerException.
     */
    static void assertError(int code, int subcode, SoundBoxExample.Run run) {
        assertEquals(code + "/" + subcode, run.error.code + "/" + run.error.subcode);
    }

    /**
     * Builds silent-mode params from the cloud's record of a box: no SSID or password, channel
     * value 0, and the cloud's uuid and name as deviceId and deviceName.
     */
    static DCAlibabaConfigParams silent(GenieCloud.Device device) {
        DCAlibabaConfigParams p = params(USER, null, null, device.box.mac, 0);
        p.deviceId = device.uuid;
        p.productKey = device.box.productKey;
        p.deviceName = device.name;
        return p;
    }

    @Test
    public void wifiSendsThePacketAndPollingFindsTheJoinedBox() throws Exception {
        // With the cloud's ACCS switched off, the result has to reach the strategy without that
        // push; the test expects polling to find it.
        cloud.accs = false;
        DeviceInfo device = provision(LinkType.ALI_GENIE_SOUND_BOX, params(USER, "home", "home-pass", MAC, 1)).await().device;
        assertEquals(USER, box.userId);
        assertEquals(cloud.device(box).uuid, device.deviceId);
        assertEquals(cloud.device(box).name, device.deviceName);
        // params sets no productKey, so this value comes from the cloud's answer, not from the
        // request.
        assertEquals("makeupPK", device.productKey);
        assertEquals(MAC, device.mac);
        assertEquals(true, device.getExtraDeviceInfo("isAlipayMode"));
    }

    @Test
    public void soundFallsBackToTheMusicAndStopRestoresTheVolume() throws Exception {
        // Collects every MediaPlayer Robolectric creates so the first one's shadow state can be
        // checked.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        VolumeController volume = VolumeController.getInstance(context());
        // Volume 7 is the level that stopConfig must put back at the end.
        volume.setStreamVolumeInt(AudioManager.STREAM_MUSIC, 7);
        // Channel value 2; the run is not awaited because startCloud's media info makes any source
        // last 10 minutes, so the test stops it itself.
        SoundBoxExample.Run run = provision(LinkType.ALI_GENIE_SOUND_BOX, params(USER, "home", "home-pass", MAC, 2));
        idleUntil(() -> !players.isEmpty() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED, 5000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // While the sound plays, the music stream is set to 30% of its maximum, truncated: a
        // maximum of 15 gives (int) 4.5 = 4.
        assertEquals((int) (volume.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.3f), volume.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Stopping directly gives no callback, so run.done stays false; the asserts below check
        // the stop's side effects instead.
        run.strategy.stopConfig();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(7, volume.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(box.userId);
    }

    @Test
    public void refusalsBeforeAnyChannelRuns() throws Exception {
        // Plain DCConfigParams are not DCAlibabaConfigParams, so provision sets no linkType and
        // the strategy refuses them.
        assertError(101621, 60204, provision(LinkType.ALI_GENIE_SOUND_BOX, new DCConfigParams()).await());
        // Same valid Wi-Fi params but channel value 0 are refused with subcode 3024.
        assertError(101621, 3024, provision(LinkType.ALI_GENIE_SOUND_BOX, params(USER, "home", "home-pass", MAC, 0)).await());
        signIn(null);
        // With the auth model cleared by signIn(null), an otherwise valid request fails with 3004.
        assertError(101621, 3004, provision(LinkType.ALI_GENIE_SOUND_BOX, params(USER, "home", "home-pass", MAC, 1)).await());
        // mtopAbility false stops SoundBoxStrategy from registering the MTOP service itself, and a
        // null registration is put under the service name; the run must then end in 101608/60301.
        DCEnvHelper.mtopAbility = false;
        RequestServiceMgr.getInstance().registerRequestService(ISoundBoxProvisionRequestService.SERVICE_NAME, null);
        assertError(101608, 60301, provision(LinkType.ALI_GENIE_SOUND_BOX, params(USER, "home", "home-pass", MAC, 1)).await());
    }

    @Test
    public void aBoxBoundToAnotherAccountEndsIn3010() throws Exception {
        // The first user binds the box; the second user's attempt on the same bound box must then
        // end in 3010.
        assertEquals(cloud.device(box).uuid, provision(LinkType.ALI_GENIE_SOUND_BOX, params(USER, "home", "home-pass", MAC, 1)).await().device.deviceId);
        signIn("genie-user-2");
        assertError(101621, 3010, provision(LinkType.ALI_GENIE_SOUND_BOX, params("genie-user-2", "home", "home-pass", MAC, 1)).await());
    }

    @Test
    public void aWrongWifiPasswordTimesOut() throws Exception {
        DCAlibabaConfigParams p = params(USER, "home", "wrong-pass", MAC, 1);
        // The wrong password keeps the box from joining; a timeout of 2 lets the failure arrive
        // well inside await's 30 s limit.
        p.timeout = 2;
        SoundBoxExample.Run run = provision(LinkType.ALI_GENIE_SOUND_BOX, p).await();
        assertError(101621, 3005, run);
        assertEquals("ProvisionTimeout", run.error.name);
        // The box never got a user, so nothing was bound by the failed run.
        assertNull(box.userId);
    }

    /**
     * Wi-Fi params for a third-party account: linkUserType picks the flow, with a fixed
     * productKey, the registered AK/SK pair and PROJECT/kitchen as encode type and key.
     */
    static DCAlibabaConfigParams thirdParty(String linkUserType, String userId) {
        DCAlibabaConfigParams p = params(userId, "home", "home-pass", MAC, 1);
        p.linkUserType = linkUserType;
        p.productKey = "a1GenieBox";
        p.accessKeyId = AK;
        p.accessKeySecret = SK;
        p.encodeType = "PROJECT";
        p.encodeKey = "kitchen";
        return p;
    }

    @Test
    public void touristsGetCodeAndResultThroughTheMtopServicesSignedCalls() throws Exception {
        DeviceInfo device = provision(LinkType.ALI_GENIE_SOUND_BOX, thirdParty("tourists", "tourist-7")).await().device;
        // The box records the tourist as "genie:" plus the id, while DeviceInfo carries the bare
        // id.
        assertEquals("genie:tourist-7", box.userId);
        assertEquals(cloud.device(box).uuid, device.deviceId);
        assertEquals("tourist-7", device.userId);
        assertEquals("a1GenieBox", device.productKey);
    }

    @Test
    public void touristValuesWithPlusSlashAndEqualsReachTheCloudAsSigned() throws Exception {
        // The user id and encode key contain +, / and =, which change meaning in URL form
        // encoding; the box must still receive the user id unchanged.
        DCAlibabaConfigParams p = thirdParty("tourists", "tourist+7/a=");
        p.encodeKey = "k+e/y==";
        DeviceInfo device = provision(LinkType.ALI_GENIE_SOUND_BOX, p).await().device;
        assertEquals("genie:tourist+7/a=", box.userId);
        assertEquals(cloud.device(box).uuid, device.deviceId);
    }

    @Test
    public void aThirdPartyCodeThatComesAfterStopStartsNothing() throws Exception {
        // Location permission is denied so that a BLE-only run would fail at once if it ever
        // started.
        shadowOf((Application) context()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DCAlibabaConfigParams p = thirdParty("tourists", "tourist-7");
        p.genieProvisionModel = 4; // BLE alone, which without location permission would end in 3025
        SoundBoxExample.Run run = provision(LinkType.ALI_GENIE_SOUND_BOX, p);
        run.strategy.stopConfig(); // before the cloud's code comes
        // done is set only by a callback, so after a clean stop it stays false and idleUntil uses
        // its full 3 s; a null error then shows no late code started a failing channel.
        idleUntil(() -> run.done, 3000);
        assertNull(run.error);
    }

    @Test
    public void stoppingWhileTheAuthCodeIsAwaitedEndsItsRetries() throws Exception {
        DCEnvHelper.mtopAbility = false; // the strategy keeps this service, which never answers
        // The override drops the request without calling back, so the strategy keeps waiting for
        // the auth code.
        ISoundBoxProvisionRequestService.registerRequestService(new DefaultMtopSoundBoxProvisionRequestService() {
            @Override
            public void getAuthCode(GetAuthCodeRequest request, IRequestCallback<String> callback) {
            }
        });
        SoundBoxExample.Run run = provision(LinkType.ALI_GENIE_SOUND_BOX, params(USER, "home", "home-pass", MAC, 1));
        // Stopping right away must cancel the pending retries; otherwise one could report a
        // failure during the wait below.
        run.strategy.stopConfig();
        idleUntil(() -> run.done, 3000); // 15 s on the looper: past every 2 s retry
        assertNull(run.error);
    }

    /**
     * Reuses an earlier run's strategy with a new Run callback, calling startConfig without
     * preConfig and setting linkType as provision would, then waits for this run's own result.
     */
    static SoundBoxExample.Run again(SoundBoxExample.Run earlier, DCAlibabaConfigParams p) throws Exception {
        p.linkType = LinkType.ALI_GENIE_SOUND_BOX;
        SoundBoxExample.Run run = new SoundBoxExample.Run(earlier.strategy);
        earlier.strategy.startConfig(run, p);
        return run.await();
    }

    @Test
    public void aSecondRunOnTheSameStrategyStartsAfresh() throws Exception {
        // Its result queries ask about its own codes only.
        SoundBoxExample.Run first = provision(LinkType.ALI_GENIE_SOUND_BOX, params(USER, "home", "home-pass", MAC, 1)).await();
        assertEquals(cloud.device(box).uuid, first.device.deviceId);
        // The second run uses a wrong password, so it must time out rather than report the box the
        // first run already bound.
        DCAlibabaConfigParams wrong = params(USER, "home", "wrong-pass", MAC, 1);
        wrong.timeout = 2;
        assertError(101621, 3005, again(first, wrong));

        // It has its own auth-code retries after a run that used them all.
        signIn(null);
        // Signed out, this run fails with 3004 after its auth-code attempts.
        assertError(101621, 3004, again(first, params(USER, "home", "home-pass", MAC, 1)));
        signIn(USER);
        // This service fails the first auth-code request with FAIL_SYS_TIMEOUT and passes later
        // ones to the default MTOP service, so success below needs this run to retry on its own
        // count.
        ISoundBoxProvisionRequestService.registerRequestService(new DefaultMtopSoundBoxProvisionRequestService() {
            // False until the first call, which it sets; later calls go to the default service.
            boolean failed;

            @Override
            public void getAuthCode(GetAuthCodeRequest request, IRequestCallback<String> callback) {
                if (failed) {
                    super.getAuthCode(request, callback);
                } else {
                    failed = true;
                    callback.onFail(new DCError("FAIL_SYS_TIMEOUT", "no answer"), null);
                }
            }
        });
        assertEquals(cloud.device(box).uuid, again(first, params(USER, "home", "home-pass", MAC, 1)).device.deviceId);
    }

    @Test
    public void openApiUsersGoThroughTheOpenApiService() throws Exception {
        // tearDown sets tgEnv back to true.
        DCEnvHelper.tgEnv = false;
        // userInfo and channelInfo maps use capitalised keys; user is reused below for the direct
        // service calls.
        Map<String, String> user = new HashMap<>();
        user.put("Id", "open-9");
        user.put("IdType", "OPEN_ID");
        user.put("EncodeType", "PROJECT");
        user.put("EncodeKey", "kitchen");
        Map<String, Object> extra = new HashMap<>();
        extra.put("userInfo", user);
        extra.put("channelInfo", Collections.singletonMap("Channel", "kitchen-app"));
        // userId is null: the box is bound to extUserId and the reported userId is the Id in
        // userInfo.
        DCAlibabaConfigParams p = thirdParty("openApi", null);
        p.extUserId = "ext-9";
        p.extraInfoMap = extra;
        DeviceInfo device = provision(LinkType.ALI_GENIE_SOUND_BOX, p).await().device;
        assertEquals("ext-9", box.userId);
        assertEquals(cloud.device(box).uuid, device.deviceId);
        assertEquals("open-9", device.userId);

        // the service's own checks (101605) and a server code other than 200 (here: a bad signature)
        List<String> codes = new CopyOnWriteArrayList<>();
        // Records "200" on success or the error's code, in callback order.
        IRequestCallback<GetThirdAuthCodeResp> callback = new IRequestCallback<GetThirdAuthCodeResp>() {
            @Override
            public void onSuccess(GetThirdAuthCodeResp data) {
                codes.add("200");
            }

            @Override
            public void onFail(DCError error, GetThirdAuthCodeResp data) {
                codes.add(error.code);
            }
        };
        OpenApiProvisionRequestService service = new OpenApiProvisionRequestService();
        // The first request has an empty channelInfo and the second a wrong secret; the assertion
        // expects their codes in this call order.
        service.getThirdAuthCode(GetThirdAuthCodeRequest.builder().accessKeyId(AK).accessKeySecret(SK)
                .channelInfo(new HashMap<>()).userInfo(user).build(), callback);
        service.getThirdAuthCode(GetThirdAuthCodeRequest.builder().accessKeyId(AK).accessKeySecret("not-" + SK)
                .channelInfo(Collections.singletonMap("Channel", "kitchen-app")).userInfo(user).build(), callback);
        // Waits for both answers, at most 5 s.
        idleUntil(() -> codes.size() == 2, 5000);
        assertEquals(Arrays.asList("101605", "101608"), codes);
    }

    @Test
    public void silentBoxBindsAfterTheMatchInstructionAndAnUnreachableOneFails() throws Exception {
        box.enterSilentMode();
        DeviceInfo device = provision(LinkType.ALI_CLOUD_GENIE_SILENT, silent(cloud.device(box))).await().device;
        assertEquals(cloud.device(box).uuid, device.deviceId);
        assertEquals(cloud.device(box).name, device.deviceName);
        assertEquals(box.productKey, device.productKey);
        assertEquals(MAC, device.mac);

        // A second box in silent mode but powered off is still known to the cloud, so params can
        // be built, yet provisioning must fail with 101619/62003.
        SoundBox off = new SoundBox(cloud, "a0:b1:c2:d3:e4:f6", "home", "home-pass");
        off.enterSilentMode();
        off.powerOff();
        assertError(101619, 62003, provision(LinkType.ALI_CLOUD_GENIE_SILENT, silent(cloud.device(off))).await());
    }

    @Test
    public void bindCheckPollingFindsTheSilentBoxWithoutAccs() throws Exception {
        // With ACCS off and a long timeout of 600, only the bind-check polling can end the run in
        // success.
        cloud.accs = false;
        box.enterSilentMode();
        DCAlibabaConfigParams p = silent(cloud.device(box));
        p.timeout = 600;
        assertEquals(cloud.device(box).uuid, provision(LinkType.ALI_CLOUD_GENIE_SILENT, p).await().device.deviceId);
    }

    @Test
    public void silentProvisioningRefusesOutsideTgAndTimesOut() throws Exception {
        box.enterSilentMode();
        DCEnvHelper.tgEnv = false;
        // Outside the TG environment the silent flow is refused before any request.
        assertError(101622, 60211, provision(LinkType.ALI_CLOUD_GENIE_SILENT, silent(cloud.device(box))).await());
        DCEnvHelper.tgEnv = true;
        // Powered off with ACCS off, nothing can report a bind, so the 1-unit timeout ends the run
        // with 101617/62002.
        box.powerOff();
        cloud.accs = false;
        DCAlibabaConfigParams p = silent(cloud.device(box));
        p.timeout = 1;
        assertError(101617, 62002, provision(LinkType.ALI_CLOUD_GENIE_SILENT, p).await());
    }

    @Test
    public void silentDiscoveryReportsTheCloudsListAndNothingOtherwise() throws Exception {
        // discover returns null when the callback never fires within its second or the chain is
        // not supported; here no box is in silent mode yet.
        assertNull(discover(DiscoveryType.CLOUD_GENIE_SILENT_DEVICE));
        SoundBox other = new SoundBox(cloud, "a0:b1:c2:d3:e4:f6", "home", "home-pass");
        box.enterSilentMode();
        other.enterSilentMode();
        List<DeviceInfo> found = discover(DiscoveryType.CLOUD_GENIE_SILENT_DEVICE);
        // The cloud lists box before other, and each entry carries the cloud's uuid, name and
        // product key.
        assertEquals(2, found.size());
        assertEquals(cloud.device(box).uuid, found.get(0).deviceId);
        assertEquals(cloud.device(box).name, found.get(0).deviceName);
        assertEquals(box.productKey, found.get(0).productKey);
        assertEquals(cloud.device(other).uuid, found.get(1).deviceId);
        signIn(null);
        // Signed out, discovery again yields null.
        assertNull(discover(DiscoveryType.CLOUD_GENIE_SILENT_DEVICE));
    }

    @Test
    public void accsSubscribersPassTheRawDataAndTheUuid() throws Exception {
        List<String> raw = new CopyOnWriteArrayList<>();
        List<String> uuids = new CopyOnWriteArrayList<>();
        GenieAccsSubscriber plain = new GenieAccsSubscriber(raw::add);
        GenieAccsUuidSubscriber uuid = new GenieAccsUuidSubscriber(uuids::add);
        // EventBus.getDefault is process-wide, so both subscribers are unregistered below before
        // the assertions.
        EventBus.getDefault().register(plain);
        EventBus.getDefault().register(uuid);
        box.enterSilentMode();
        provision(LinkType.ALI_CLOUD_GENIE_SILENT, silent(cloud.device(box))).await();
        // After provisioning, posts non-JSON, null and empty-object messages under the ACCS tag:
        // the raw subscriber must pass each on unchanged while the uuid one yields an empty string
        // for each.
        for (String data : new String[]{"not json", null, "{}"}) {
            EventBus.getDefault().post(new MessageEvent<>(GenieCloud.ACCS_TAG, new AccsEventMsg(data)));
        }
        EventBus.getDefault().unregister(plain);
        EventBus.getDefault().unregister(uuid);
        // The first raw message is the cloud's push during provisioning; its model.uuid is the
        // box's uuid.
        assertEquals(cloud.device(box).uuid, JSON.parseObject(raw.get(0)).getJSONObject("model").getString("uuid"));
        assertEquals(Arrays.asList(raw.get(0), "not json", null, "{}"), raw);
        assertEquals(Arrays.asList(cloud.device(box).uuid, "", "", ""), uuids);
    }

    @Test
    public void scannedDeviceParamsCarryTheFlagOrAnEmptyOne() {
        // resolve2Params writes the scanned product key with a fixed type; a null product key
        // becomes an empty string rather than a missing field.
        assertEquals("{\"scanProductKey\":\"a1GenieBox\",\"type\":\"VOICE_DEVICE\"}",
                new AIBluetoothDevice(null, "a1GenieBox", MAC).resolve2Params());
        assertEquals("{\"scanProductKey\":\"\",\"type\":\"VOICE_DEVICE\"}", new AIBluetoothDevice(null, null, MAC).resolve2Params());
    }
}
