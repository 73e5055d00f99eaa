package com.lanmetix.kitchen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.ailabs.tg.basebiz.user.UserManager;
import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.LinkUserType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.config.IConfigCallback;
import com.aliyun.alink.business.devicecenter.config.IConfigStrategy;
import com.aliyun.alink.business.devicecenter.config.annotation.ConfigStrategy;
import com.aliyun.alink.business.devicecenter.config.model.DCAlibabaConfigParams;
import com.aliyun.alink.business.devicecenter.config.model.DCConfigParams;
import com.aliyun.alink.business.devicecenter.discover.annotation.DeviceDiscovery;
import com.aliyun.alink.business.devicecenter.discover.base.DiscoverChainBase;
import com.aliyun.alink.business.devicecenter.provision.soundbox.WifiNetConfig;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.ISoundBoxProvisionRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.openapi.OpenApiProvisionRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.smartconfig.SoundBoxStrategy;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.silent.CloudSilentStrategy;
import com.aliyun.alink.business.devicecenter.provision.soundbox.discover.silent.CloudGenieSilentDiscoverChain;
import com.aliyun.alink.business.devicecenter.provision.soundbox.discover.soundbox.SoundBoxDiscoverChain;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import genie.GenieCloud;
import genie.SoundBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of the sound-box module (README), as the device-center SDK plays it: builds the
 * strategy for a LinkType and the chain for a DiscoveryType from their annotations with a Context,
 * registers the request service, starts provisioning or discovery and prints each status, the
 * DeviceInfo or the DCErrorCode. The tests join the module through these helpers. Run alone, it
 * provisions a box over Wi-Fi, then finds a silent box and provisions it through the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundBoxExample {
    static final Class<?>[] PLUGINS = {SoundBoxStrategy.class, CloudSilentStrategy.class,
            SoundBoxDiscoverChain.class, CloudGenieSilentDiscoverChain.class};

    static final String AK = "LTAI-example-key";
    static final String SK = "example-secret-0123456789";

    /** The world around the host: a fresh Tmall Genie cloud that knows the example's access key. */
    static GenieCloud startCloud() throws IOException {
        System.setProperty("orange.tgenie_url", "{\"qps_link_timeslice\":\"1\"}");
        // Robolectric's MediaPlayer plays any source it is told the length of (10 min: no loop ends in a run)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        GenieCloud cloud = GenieCloud.start();
        cloud.registerAccessKey(AK, SK);
        return cloud;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static IConfigStrategy strategy(LinkType type) throws Exception {
        for (Class<?> c : PLUGINS) {
            ConfigStrategy a = c.getAnnotation(ConfigStrategy.class);
            if (a != null && a.linkType() == type) {
                return (IConfigStrategy) c.getConstructor(Context.class).newInstance(context());
            }
        }
        throw new IllegalArgumentException("no strategy for " + type);
    }

    static DiscoverChainBase chain(DiscoveryType type) throws Exception {
        for (Class<?> c : PLUGINS) {
            DeviceDiscovery a = c.getAnnotation(DeviceDiscovery.class);
            if (a != null && a.discoveryType() == type) {
                return (DiscoverChainBase) c.getConstructor(Context.class).newInstance(context());
            }
        }
        throw new IllegalArgumentException("no chain for " + type);
    }

    /** One provisioning run: the SDK stops the strategy once it has its result. */
    static class Run implements IConfigCallback {
        final IConfigStrategy strategy;
        volatile DeviceInfo device;
        volatile DCErrorCode error;
        volatile boolean done;
        final List<String> statuses = new CopyOnWriteArrayList<>();

        Run(IConfigStrategy strategy) {
            this.strategy = strategy;
        }

        @Override
        public void onStatus(ProvisionStatus status) {
            System.out.println("status: " + status);
            statuses.add(status.toString()); // the SDK's statuses are shared objects: keep what this one said
        }

        @Override
        public void onSuccess(DeviceInfo info) {
            System.out.println("device: " + JSON.toJSONString(info) + " isAlipayMode=" + info.getExtraDeviceInfo("isAlipayMode"));
            device = info;
            finish();
        }

        @Override
        public void onFailure(DCErrorCode code) {
            System.out.println("error: " + code);
            error = code;
            finish();
        }

        private void finish() {
            strategy.stopConfig();
            done = true;
        }

        Run await() {
            idleUntil(() -> done, 30_000);
            return this;
        }
    }

    /** Registers the request service the strategy needs and starts it. */
    static Run provision(LinkType type, DCConfigParams params) throws Exception {
        // SoundBoxStrategy(Context) registers the MTOP service itself when DCEnvHelper.hasMTopAbilitiAB().
        IConfigStrategy strategy = strategy(type);
        if (params instanceof DCAlibabaConfigParams) {
            ((DCAlibabaConfigParams) params).linkType = type; // the SDK fills in the link type it provisions
        }
        if (params instanceof DCAlibabaConfigParams
                && LinkUserType.LINK_USER_TYPE_OPEN_API.getUserType().equals(((DCAlibabaConfigParams) params).linkUserType)) {
            ISoundBoxProvisionRequestService.registerRequestService(new OpenApiProvisionRequestService());
        }
        Run run = new Run(strategy);
        strategy.preConfig(run, params);
        strategy.startConfig(run, params);
        return run;
    }

    /** The devices the chain reports within a second, or null. */
    static List<DeviceInfo> discover(DiscoveryType type) throws Exception {
        DiscoverChainBase chain = chain(type);
        AtomicReference<List<DeviceInfo>> found = new AtomicReference<>();
        if (chain.isSupport()) {
            chain.startDiscover((t, devices) -> {
                System.out.println("found " + t + ": " + JSON.toJSONString(devices));
                found.set(devices);
            });
            idleUntil(() -> found.get() != null, 1000);
            chain.stopDiscover();
        }
        return found.get();
    }

    static DCAlibabaConfigParams params(String userId, String ssid, String password, String mac, int channels) {
        DCAlibabaConfigParams p = new DCAlibabaConfigParams();
        p.userId = userId;
        p.ssid = ssid;
        p.password = password;
        p.mac = mac;
        p.genieProvisionModel = channels;
        return p;
    }

    static void signIn(String userId) {
        UserManager.getInstance().getAuthInfoModel().clear();
        if (userId != null) {
            UserManager.getInstance().getAuthInfoModel().put("userId", userId);
        }
    }

    /** Idles the main looper, its clock running 5 times faster than real time, until done or timeout ms. */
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        GenieCloud cloud = startCloud();
        SoundBox box = new SoundBox(cloud, "a0:b1:c2:d3:e4:f5", "home", "home-pass");
        WifiNetConfig.port = box.listenWifi();
        signIn("genie-user-1");
        DCAlibabaConfigParams wifi = params("genie-user-1", "home", "home-pass", box.mac, 1);
        wifi.productKey = box.productKey;
        provision(LinkType.ALI_GENIE_SOUND_BOX, wifi).await();

        SoundBox silentBox = new SoundBox(cloud, "a0:b1:c2:d3:e4:f6", "home", "home-pass");
        silentBox.enterSilentMode();
        DeviceInfo found = discover(DiscoveryType.CLOUD_GENIE_SILENT_DEVICE).get(0);
        DCAlibabaConfigParams silent = params("genie-user-1", null, null, silentBox.mac, 0);
        silent.deviceId = found.deviceId;
        silent.productKey = found.productKey;
        silent.deviceName = found.deviceName;
        provision(LinkType.ALI_CLOUD_GENIE_SILENT, silent).await();
        box.close();
        cloud.stop();
    }
}
