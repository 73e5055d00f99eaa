/*
 * Provisions a speaker onto Wi-Fi in three phases. It first gets an auth code from the cloud. It
 * then sends SSID, password, user id and that code over up to three channels chosen by bits of the
 * model value: Wi-Fi config, encoded audio and BLE. Finally it polls the cloud until an answer
 * carries a device id. startConfig must run first: it resets the per-run state (finished flag,
 * shared counter, code set), starts the overall timer and picks the regular or third-party auth
 * path from the link user type. Delayed steps run as messages on a main-looper handler, while
 * request answers, BLE events and EventBus pushes call in directly, and mProvisionFinished is the
 * shared flag most of them check before acting. stopConfig runs on success, timeout and terminal
 * errors, and results leave through provisionResultCallback with a DeviceInfo, or with null plus
 * the error in provisionErrorInfo.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.smartconfig;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.iot.bluetoothlesdk.SmartSpeakerBLEDevice;
import com.alibaba.ailabs.tg.UtilsConfig;
import com.alibaba.ailabs.tg.utils.BizUtils;
import com.alibaba.ailabs.tg.utils.StringUtils;
import com.alibaba.coin.module.AINetSoundConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.LinkUserType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCEnvHelper;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.channel.http.DCError;
import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback;
import com.aliyun.alink.business.devicecenter.channel.http.RequestServiceMgr;
import com.aliyun.alink.business.devicecenter.config.BaseProvisionStrategy;
import com.aliyun.alink.business.devicecenter.config.IConfigCallback;
import com.aliyun.alink.business.devicecenter.config.IConfigExtraCallback;
import com.aliyun.alink.business.devicecenter.config.IConfigStrategy;
import com.aliyun.alink.business.devicecenter.config.annotation.ConfigStrategy;
import com.aliyun.alink.business.devicecenter.config.model.DCAlibabaConfigParams;
import com.aliyun.alink.business.devicecenter.config.model.DCConfigParams;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.business.devicecenter.provision.soundbox.R;
import com.aliyun.alink.business.devicecenter.provision.soundbox.StringCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.GenieAccsUuidSubscriber;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.ISoundBoxProvisionRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetThirdAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetThirdAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetAuthResultResponse;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthCodeResp;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthResultResponse;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.DefaultMtopSoundBoxProvisionRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.smartconfig.ble.BleGenieSoundBoxConfig;
import com.aliyun.alink.business.devicecenter.provision.soundbox.SoundBoxProvisionCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.WifiNetConfig;
import com.aliyun.alink.business.devicecenter.track.DCUserTrack;
import com.aliyun.alink.business.devicecenter.utils.ContextHolder;
import com.aliyun.alink.business.devicecenter.utils.RuntimePermissionUtils;
import com.aliyun.alink.business.devicecenter.utils.TimerUtils;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

@ConfigStrategy(linkType = LinkType.ALI_GENIE_SOUND_BOX)
public class SoundBoxStrategy extends BaseProvisionStrategy implements IConfigStrategy {
    private static final String TAG = "SoundBoxStrategy";
    private final int MAX_RETRY_QUERY_AUTHCODE_COUNT = 3;
    private int retryQueryAuthCodeCount = 0;
    /**
     * Device MAC taken from the params. An empty value changes how Wi-Fi and sound start when BLE
     * is also in use; see startWifiProvision and startSoundProvision.
     */
    private String mMac = "";
    /**
     * Auth-code attempts allowed per run. onGetAuthCodeFailed retries while the incremented count
     * stays below 5, so the first request plus four retries are made, and the fifth failure ends
     * the run with subcode 3004.
     */
    private static final int MAX_RETRY_TIMES = 5;
    /**
     * One counter serves two phases: failed auth-code requests, then empty or failed result
     * queries. startConfig, each auth-code success and the final success reset it to 0, so the
     * query limit counts from the latest code.
     */
    private AtomicInteger mCurrentRetryTimes = new AtomicInteger(0);
    /**
     * Result queries allowed before polling stops. Polling then ends with only a log line, and
     * nothing here reports failure; the provision timer's onTimeout does.
     */
    private static final int MAX_QUERY_RESULT_TIMES = 20;
    /**
     * Message codes for the delayed steps; cancelConnectDevice removes all four.
     */
    public static final int WHAT_DELAY_WIFI_CONNECT_STEP1 = 8448;
    public static final int WHAT_DELAY_WIFI_CONNECT_STEP2 = 8449;
    public static final int WHAT_DELAY_QUERY_AUTH_RESULT = 8450;
    public static final int WHAT_RETRY_QUERY_AUTH_CODE = 8451;
    /**
     * Delay before a deferred Wi-Fi start when BLE runs too, followed by an extra 8 s wait if the
     * BLE device is still connected when the first delay ends.
     */
    public static final int DELAY_WIFI_CONNECT_STEP1 = 20 * 1000;
    public static final int DELAY_WIFI_CONNECT_STEP2 = 8 * 1000;
    /**
     * Poll interval in ms between result queries. initRequestTimeSlice may change it on each run,
     * but it never exceeds 5000.
     */
    private int mTimeSlice = 5 * 1000;
    private static final int FLAG_GET_AUTH_INFO = 1001;
    /**
     * Service UUIDs containing this text are skipped when onDeviceFound looks for a trace id.
     */
    private String uuidTag = "00009e20";
    /**
     * Every auth code obtained in this run; a late answer after a timeout retry adds a second
     * code. Result queries send the whole set, doWifiConnect starts Wi-Fi once per code, and
     * startConfig clears it.
     */
    private Set<String> mAuthCodes = new HashSet<>();
    /**
     * Channel objects, created lazily on first use and kept across runs. cancelConnectDevice stops
     * each one that is non-null (BLE only on API 19 and up).
     */
    private WifiNetConfig mNetConfig;
    private BleGenieSoundBoxConfig mBleConfig;
    private AINetSoundConfig mSoundConfig;
    /**
     * Code from the latest third-party answer; getThirdAuthResult refuses to query while it is
     * empty.
     */
    private String mThirdAuthCode = null;
    /**
     * User id passed to startProvision: the config user id, or the genie user id from a
     * third-party answer. doWifiConnect reuses it for deferred starts.
     */
    private String mUserId;
    /**
     * External user id chosen by getThirdAuthCode and sent again with every third-party result
     * query.
     */
    private String mExtUserId;
    /**
     * Set by cancelConnectDevice and by success, and cleared by startConfig. Code answers, BLE
     * onStart, the subscriber and startProvision check it, so that callbacks arriving after the
     * run ended start nothing new.
     */
    private AtomicBoolean mProvisionFinished = new AtomicBoolean(false);
    /**
     * Built once per instance in the Tg environment, registered on EventBus by each startConfig
     * and unregistered by stopConfig.
     */
    private GenieAccsUuidSubscriber mGenieAccsSubscriber = null;
    /**
     * Set only by the Context constructor. startConfig and the error paths read strings from it.
     */
    private Context appContext;
    /**
     * Bound to the main looper, so deferred Wi-Fi starts, poll ticks and the auth-code timeout all
     * run on the main thread, whatever thread scheduled them.
     */
    private Handler mBaseHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The 20 s wait has ended. If BLE still holds the device, BLE gets 8 s more before
                // Wi-Fi starts; otherwise Wi-Fi starts now with every collected code.
                case WHAT_DELAY_WIFI_CONNECT_STEP1:
                    if (mBleConfig != null && mBleConfig.isDeviceConnected()) {
                        hitConnectEvent("wifi_8s");
                        mBaseHandler.sendEmptyMessageDelayed(WHAT_DELAY_WIFI_CONNECT_STEP2, DELAY_WIFI_CONNECT_STEP2);
                    } else {
                        ALog.i(TAG, "start wifi provision 3s now");
                        doWifiConnect();
                    }
                    return true;
                case WHAT_DELAY_WIFI_CONNECT_STEP2:
                    ALog.i(TAG, "start wifi provision 8s now");
                    doWifiConnect();
                    return true;
                // One poll tick. The user type picks the third-party or the regular query, and
                // that query's answer decides whether another tick is scheduled.
                case WHAT_DELAY_QUERY_AUTH_RESULT:
                    if (LinkUserType.LINK_USER_TYPE_TOURISTS.getUserType().equals(mConfigParams.linkUserType)
                            || LinkUserType.LINK_USER_TYPE_OPEN_API.getUserType().equals(mConfigParams.linkUserType)) {
                        getThirdAuthResult(mExtUserId, mConfigParams.productKey, mConfigParams.encodeType, mConfigParams.encodeKey, mConfigParams.accessKeyId, mConfigParams.accessKeySecret);
                    } else {
                        getAuthResult();
                    }
                    break;
                // The 2 s auth-code timeout armed by getAuthCode expired with no answer, and it
                // counts as one failure.
                case WHAT_RETRY_QUERY_AUTH_CODE:
                    onGetAuthCodeFailed();
                    break;
            }
            return false;
        }
    });

    /**
     * Stores the application context and hands it to UtilsConfig if none is set there yet. When
     * the MTop ability is on, it also registers DefaultMtopSoundBoxProvisionRequestService through
     * ISoundBoxProvisionRequestService.
     */
    public SoundBoxStrategy(Context context) {
        appContext = context.getApplicationContext();
        if (UtilsConfig.getInstance().getAppContext() == null) {
            UtilsConfig.getInstance().setAppContext(appContext);
        }
        if (DCEnvHelper.hasMTopAbilitiAB()) {
            ISoundBoxProvisionRequestService.registerRequestService(new DefaultMtopSoundBoxProvisionRequestService());
        }
    }

    public SoundBoxStrategy() {

    }

    @Override
    public void preConfig(IConfigCallback callback, DCConfigParams params) {
        ALog.i(TAG, "preConfig");
    }

    @Override
    public void doExtraPrepareWork(IConfigExtraCallback callback) {

    }

    /**
     * Entry point of a run, and the order matters. It resets state, checks params, stores the
     * timeout default and the params, registers the subscriber, sets the poll interval and starts
     * the timer. Only then does it request the first auth code, whose answer drives every later
     * step.
     */
    @Override
    public void startConfig(IConfigCallback callback, DCConfigParams configParams) throws Exception {
        ALog.i(TAG, "startConfig() called with: callback = [" + callback + "], configParams = [" + configParams + "]");
        mConfigCallback = callback;
        // Reset here because stopConfig and success both set it. Without the reset, no callback of
        // a new run would act. The retry count and the codes belong to one run too.
        mProvisionFinished.set(false);
        mCurrentRetryTimes.set(0);
        mAuthCodes.clear();
        // Wrong params end the run at once with subcode 60204; no timer is started and no
        // subscriber is registered.
        if (!(configParams instanceof DCAlibabaConfigParams)) {
            provisionErrorInfo = new DCErrorCode("ParamsError", 101621)
                    .setMsg("参数错误").setSubcode(60204);
            provisionResultCallback(null);
            return;
        }
        // [TrackData]
        DCUserTrack.addTrackData("provisionStarted", "true");
        // Default error, kept if the timer expires with nothing more specific known. Later
        // failures overwrite it and success clears it.
        provisionErrorInfo = new DCErrorCode("ProvisionTimeout", 101621,
                3005, appContext.getString(R.string.query_provision_result_timeout));
        mConfigParams = (DCAlibabaConfigParams) configParams;
        // Hands the params to the shared BLE config before any BLE start in this run.
        BleGenieSoundBoxConfig.getInstance().setConfigParams(mConfigParams);
        if (DCEnvHelper.isTgEnv()) {
            // The subscriber is made only once per instance. Each push it receives triggers an
            // immediate result query for the run's user type, unless the run has already finished.
            if (mGenieAccsSubscriber == null) {
                mGenieAccsSubscriber = new GenieAccsUuidSubscriber(new StringCallback() {
                    @Override
                    public void onData(String data) {
                        boolean provisionFinished = mProvisionFinished.get();
                        ALog.i(TAG, "onReceiveAccsMsg: provisionFinished = " + provisionFinished + "， uuid " + data);
                        if (!provisionFinished) {
                            if (LinkUserType.LINK_USER_TYPE_TOURISTS.getUserType().equals(mConfigParams.linkUserType)
                                    || LinkUserType.LINK_USER_TYPE_OPEN_API.getUserType().equals(mConfigParams.linkUserType)) {
                                getThirdAuthResult(mExtUserId, mConfigParams.productKey, mConfigParams.encodeType, mConfigParams.encodeKey, mConfigParams.accessKeyId, mConfigParams.accessKeySecret);
                            } else {
                                getAuthResult();
                            }
                        } else {
                            ALog.i(TAG, "provision has finished");
                        }

                    }
                });
            }
            ALog.i(TAG, "register event bus");
            EventBus.getDefault().register(mGenieAccsSubscriber);
        }
        // mMac must be set before the auth code arrives, because startWifiProvision and
        // startSoundProvision read it.
        mMac = mConfigParams.mac;
        initRequestTimeSlice();
        // The timer bounds the whole run. On expiry it stops everything and reports an error built
        // from what BLE last saw.
        startProvisionTimer(new TimerUtils.ITimerCallback() {
            @Override
            public void onTimeout() {
                ALog.i(TAG, "onTimeout...");
                stopConfig();
                if (mBleConfig == null) { // BLE never ran: report the timeout set at the start
                    provisionResultCallback(null);
                    return;
                }
                // A 3008 result means the scan never found the device. Otherwise the last BLE
                // error picks the subcode. For example, 3027 gives subcode 3013 with a null
                // message, -4000 gives 3005 with the timeout text, and an unlisted code gives
                // 3025.
                int bleResultCode = mBleConfig.getResultCode();
                String errorMsg = null;
                int errorSubCode = 3008;
                if (bleResultCode == 3008) {
                    errorMsg = appContext.getString(R.string.query_provision_scan_not);
                } else {
                    switch (mBleConfig.getLastErrorCode()) {
                        case -4000:
                        case 3031:
                        case 3032:
                            errorMsg = appContext.getString(R.string.query_provision_result_timeout);
                            errorSubCode = 3005;
                            break;
                        case 3027:
                            errorSubCode = 3013;
                            break;
                        case 3028:
                            errorSubCode = 3028;
                            break;
                        case 3029:
                            errorSubCode = 3029;
                            break;
                        case 3030:
                            errorSubCode = 3030;
                            break;
                        default:
                            errorSubCode = 3025;
                            break;
                    }
                }
                provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101621, errorSubCode, errorMsg);
                provisionResultCallback(null);
            }
        });
        // Tourist and open-API users get a third-party code with access keys; every other user
        // type asks by device id.
        if (LinkUserType.LINK_USER_TYPE_TOURISTS.getUserType().equals(mConfigParams.linkUserType)
                || LinkUserType.LINK_USER_TYPE_OPEN_API.getUserType().equals(mConfigParams.linkUserType)) {
            getThirdAuthCode(mConfigParams.accessKeyId, mConfigParams.accessKeySecret);
        } else {
            getAuthCode(mConfigParams.deviceId);
        }
    }

    @Override
    public void continueConfig(Map extraData) {
        ALog.i(TAG, "continueConfig");
    }

    @Override
    public boolean hasExtraPrepareWork() {
        return false;
    }

    /**
     * Also called on success, timeout and terminal errors, so it can run more than once per run.
     * It unregisters only in the Tg environment, the only place startConfig registers.
     */
    @Override
    public void stopConfig() {
        ALog.w(TAG, "stopConfig");
        cancelConnectDevice();
        stopProvisionTimer();
        if (DCEnvHelper.isTgEnv() && mGenieAccsSubscriber != null) {
            ALog.i(TAG, "unregister event bus");
            EventBus.getDefault().unregister(mGenieAccsSubscriber);
        }
    }

    /**
     * Marks the run finished and stops each channel object that exists. BLE is stopped only on API
     * 19 and up, the same condition under which startBleProvision creates it.
     */
    private void cancelConnectDevice() {
        ALog.w(TAG, "cancel connect device !!!");
        // Removing the pending steps keeps a deferred Wi-Fi start, result poll or auth-code retry
        // from firing after stop.
        mBaseHandler.removeMessages(WHAT_DELAY_WIFI_CONNECT_STEP1);
        mBaseHandler.removeMessages(WHAT_DELAY_WIFI_CONNECT_STEP2);
        mBaseHandler.removeMessages(WHAT_DELAY_QUERY_AUTH_RESULT);
        mBaseHandler.removeMessages(WHAT_RETRY_QUERY_AUTH_CODE);
        mProvisionFinished.set(true);
        if (mNetConfig != null) {
            ALog.i(TAG, "stop wifi provision !!!");
            mNetConfig.stopConfig();
        }
        if (mSoundConfig != null) {
            ALog.i(TAG, "stop sound provision !!!");
            mSoundConfig.stopPlayAudio();
        }
        if (mBleConfig != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ALog.i(TAG, "stop ble provision !!!");
            mBleConfig.stopConfig();
        }
        if (provisionErrorInfo != null) {
            ALog.i(TAG, "current retry result times: " + mCurrentRetryTimes.get() + ", provisionErrorInfo: " + JSON.toJSONString(provisionErrorInfo));
        }
    }


    /**
     * Regular auth-code path. The answer goes to onGetAuthCodeSuccess or onGetAuthCodeFailed. A
     * missing request service ends the run with subcode 60301 and no retry.
     */
    private void getAuthCode(String deviceId) {
        ALog.i(TAG, "getAuthCode: " + deviceId);
        ISoundBoxProvisionRequestService requestService = (ISoundBoxProvisionRequestService) RequestServiceMgr.getInstance().getRequestService("soundBoxProvisionRequestService");
        if (requestService == null) {
            ALog.e(TAG, "soundBoxProvisionRequestService is null");
            provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101608, 60301, "soundBoxProvisionRequestService not init");
            provisionResultCallback(null);
            return;
        }

        // 超时未收响应时，重试
        mBaseHandler.removeMessages(WHAT_RETRY_QUERY_AUTH_CODE);
        // If no answer arrives within 2 s, this fires as a failure and starts a retry. A late
        // answer still adds its code and runs startProvision again, so mAuthCodes can hold several
        // codes. Armed before the request, whose answer may come first on another thread.
        mBaseHandler.sendEmptyMessageDelayed(WHAT_RETRY_QUERY_AUTH_CODE, 2 * 1000);
        requestService.getAuthCode(GetAuthCodeRequest.builder().deviceId(deviceId).build(), new IRequestCallback<String>() {
            @Override
            public void onSuccess(String authCode) {
                onGetAuthCodeSuccess(authCode);
            }

            @Override
            public void onFail(DCError error, String data) {
                ALog.e(TAG, "get authCode onFail " + error.toString());
                onGetAuthCodeFailed();
            }
        });

    }

    /**
     * Third-party auth-code path for tourist and open-API users. Unlike getAuthCode it arms no 2 s
     * timeout, so only an explicit failure answer leads to a retry, counted on the same counter.
     */
    private void getThirdAuthCode(String accessKeyId, String accessKeySecret) {
        if (mConfigParams == null) {
            ALog.w(TAG, "getThirdAuthCode mConfigParams = null, retuen.");
            return;
        }
        String extUserId;
        // In the Tg environment the config user id is used as the external user id.
        if (DCEnvHelper.isTgEnv()) {
            extUserId = mConfigParams.userId;
        } else {
            extUserId = mConfigParams.extUserId;
        }
        mExtUserId = extUserId;
        String productKey = mConfigParams.productKey;
        Map<String, String> authInfoParams = null;
        // channelInfo and userInfo are taken from extraInfoMap only when they are maps; otherwise
        // they are sent as null.
        if (mConfigParams.extraInfoMap != null && mConfigParams.extraInfoMap.get("channelInfo") instanceof Map) {
            authInfoParams = (Map<String, String>) mConfigParams.extraInfoMap.get("channelInfo");
        }
        Map<String, String> userInfoParams = null;
        if (mConfigParams.extraInfoMap != null && mConfigParams.extraInfoMap.get("userInfo") instanceof Map) {
            userInfoParams = (Map<String, String>) mConfigParams.extraInfoMap.get("userInfo");
        }
        ALog.i(TAG, "getThirdAuthCode: extUserId = " + extUserId + "; productKey = " + productKey + ", channelInfo=" + authInfoParams + " userInfo=" + userInfoParams);
        ISoundBoxProvisionRequestService requestService = (ISoundBoxProvisionRequestService) RequestServiceMgr.getInstance().getRequestService("soundBoxProvisionRequestService");
        if (requestService == null) {
            ALog.e(TAG, "soundBoxProvisionRequestService is null");
            provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101608, 60301, "soundBoxProvisionRequestService not init");
            provisionResultCallback(null);
            return;
        }
        // Access keys are required for both user types, but extUserId and productKey only for
        // tourists. Each missing value ends the run with subcode 60204.
        if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)) {
            ALog.e(TAG, "accessKeyId or as is null");
            provisionErrorInfo = new DCErrorCode("ParamsError", 101621).setMsg("参数错误").setSubcode(60204);
            provisionResultCallback(null);
            return;
        }
        if ((TextUtils.isEmpty(extUserId) || TextUtils.isEmpty(productKey)) && LinkUserType.LINK_USER_TYPE_TOURISTS.getUserType().equals(mConfigParams.linkUserType)) {
            ALog.e(TAG, "extUserId or productKey is null");
            provisionErrorInfo = new DCErrorCode("ParamsError", 101621).setMsg("参数错误").setSubcode(60204);
            provisionResultCallback(null);
            return;
        }
        GetThirdAuthCodeRequest thirdAuthCodeRequest = GetThirdAuthCodeRequest.builder().
                extUserId(extUserId).
                productKey(productKey).
                userInfo(userInfoParams).
                channelInfo(authInfoParams).
                accessKeyId(accessKeyId).
                accessKeySecret(accessKeySecret).
                build();
        requestService.getThirdAuthCode(thirdAuthCodeRequest, new IRequestCallback<GetThirdAuthCodeResp>() {
            @Override
            public void onSuccess(GetThirdAuthCodeResp resp) {
                onGetThirdAuthCodeSuccess(resp);
            }

            @Override
            public void onFail(DCError error, GetThirdAuthCodeResp data) {
                ALog.e(TAG, "get authCode onFail " + error.toString());
                onGetAuthCodeFailed();
            }
        });
    }

    /**
     * Clears the pending 2 s timeout even after the run has ended, then ignores the code if the
     * run is finished. A fresh code resets the shared counter, so result polling gets its full 20
     * tries.
     */
    private void onGetAuthCodeSuccess(String authCode) {
        mBaseHandler.removeMessages(WHAT_RETRY_QUERY_AUTH_CODE);
        if (mProvisionFinished.get()) {
            return;
        }
        mCurrentRetryTimes.set(0);
        ALog.i(TAG, "token = ***");
        mAuthCodes.add(authCode);
        startProvision(mConfigParams.userId, authCode, mConfigParams.ssid, mConfigParams.password, mConfigParams.genieProvisionModel);
    }

    /**
     * Keeps the code in mThirdAuthCode for later result queries. It starts the channels with the
     * genie user id from the answer instead of the config user id.
     */
    private void onGetThirdAuthCodeSuccess(GetThirdAuthCodeResp resp) {
        if (mProvisionFinished.get()) {
            return;
        }
        mCurrentRetryTimes.set(0);
        ALog.i(TAG, "token = ***");
        mThirdAuthCode = resp.getAuthCode();
        mAuthCodes.add(resp.getAuthCode());
        startProvision(resp.getGenieUserId(), resp.getAuthCode(), mConfigParams.ssid, mConfigParams.password, mConfigParams.genieProvisionModel);
    }

    /**
     * Shared failure path for both auth-code kinds and the timeout message. For example, failures
     * make incrementAndGet return 1, 2, 3 and 4, and each retries. The fifth returns 5, which is
     * not below 5, so the run stops with subcode 3004.
     */
    private void onGetAuthCodeFailed() {
        mBaseHandler.removeMessages(WHAT_RETRY_QUERY_AUTH_CODE);
        // A failure that arrives after stopConfig or success requests no new code.
        if (mProvisionFinished.get()) {
            return;
        }
        if (mCurrentRetryTimes.incrementAndGet() < MAX_RETRY_TIMES) {
            if (LinkUserType.LINK_USER_TYPE_TOURISTS.getUserType().equals(mConfigParams.linkUserType)
                    || LinkUserType.LINK_USER_TYPE_OPEN_API.getUserType().equals(mConfigParams.linkUserType)) {
                getThirdAuthCode(mConfigParams.accessKeyId, mConfigParams.accessKeySecret);
            } else {
                getAuthCode(mConfigParams.deviceId);
            }
        } else {
            stopConfig();
            provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101621)
                    .setMsg(appContext.getString(R.string.fetch_auth_code_too_many_times)).setSubcode(3004);
            provisionResultCallback(null);
        }
    }

    /**
     * Chooses and starts the channels for one auth code. Bits of model select them: 1 Wi-Fi, 2
     * sound, 4 BLE, so 7 asks for all three and 5 for Wi-Fi and BLE. The device model and location
     * permission can then remove BLE. It runs once per code, so a late code starts the channels
     * again.
     */
    private void startProvision(String userId, String authCode, String ssid, String pwd, int model) {
        mUserId = userId;
        ALog.i(TAG, "do doConnectDevice:" + model + ", ssid: " + ssid + ", pwd: ***" + ", model: " + model);

        boolean sound = (model & 2) > 0;
        boolean wifi = (model & 1) > 0;
        boolean ble = (model & 4) > 0;

        Context context = ContextHolder.getInstance().getAppContext();
        ALog.i(TAG, "android.os.Build.MODEL = " + android.os.Build.MODEL);
        // On this device model BLE is dropped whatever the bits say. A BLE-only model (4) is then
        // left with no channel and ends with subcode 3024 below.
        if (TextUtils.equals("MI 2S", android.os.Build.MODEL)) {
            ALog.e(TAG, "BLE is not supported by MI 2S");
            ble = false;
        } else {
            // Without location permission a BLE-only run fails with subcode 3025, while any mixed
            // run continues without BLE.
            if (!RuntimePermissionUtils.hasPermission(context, RuntimePermissionUtils.Permission.LOCATION)) {
                if (ble && !wifi && !sound) {
                    stopConfig();
                    provisionErrorInfo = new DCErrorCode("ParamsError", 101621, 3025, appContext.getString(R.string.provision_exception));
                    provisionResultCallback(null);
                    return;
                } else {
                    ble = false;
                }
            }
        }
        // Short-circuit: startWifiProvision runs only when the Wi-Fi bit is set, and then it
        // always reports true, even when it only scheduled the start.
        boolean isDoingWifi = wifi && startWifiProvision(ble, model, ssid, pwd, userId, authCode);
        boolean isDoingSound;
        if (sound) {
            isDoingSound = startSoundProvision(ble, model, ssid, pwd, userId, authCode);
        } else {
            // With the sound bit clear, background music still plays. Keeping the instance lets
            // cancelConnectDevice stop it later.
            mSoundConfig = AINetSoundConfig.getInstance(appContext);
            mSoundConfig.playBgm(true);
            isDoingSound = false;
        }
        boolean isDoingBle = false;
        if (ble) {
            isDoingBle = startBleProvision(ssid, pwd, userId, authCode);
        } else {
            hitConnectEvent("denied");
        }
        // This runs on the request's thread: a result or stop that came while the channels started
        // (the box may join over Wi-Fi before the music starts) must stop them too.
        if (mProvisionFinished.get()) {
            cancelConnectDevice();
            return;
        }
        // Polling starts only if at least one channel is running, and the first query waits one
        // time slice.
        if (isDoingWifi || isDoingSound || isDoingBle) {
            // 发出配网请求后，延时查询结果
            mBaseHandler.sendEmptyMessageDelayed(WHAT_DELAY_QUERY_AUTH_RESULT, mTimeSlice);
        } else {
            stopConfig();
            provisionErrorInfo = new DCErrorCode("ParamsError", 101621, 3024,
                    appContext.getString(R.string.provision_exception) + ", 设备类型" + model);
            provisionResultCallback(null);
        }
    }

    /**
     * Starts Wi-Fi at once unless BLE runs too. In that case, with a known MAC on API 19 and up or
     * an already connected BLE device, the start is deferred by DELAY_WIFI_CONNECT_STEP1 and later
     * done by doWifiConnect with every code.
     */
    private boolean startWifiProvision(boolean bleNetConfig, final int model, String ssid, String pwd, String userId, String authCode) {
        if (mNetConfig == null) {
            mNetConfig = WifiNetConfig.getInstance();
        }
        if (model == 1) {
            ALog.i(TAG, "start wifi provision immediately");
            mNetConfig.startConfig(ssid, pwd, userId, authCode);
        } else if (!bleNetConfig) {
            ALog.i(TAG, "start wifi provision");
            mNetConfig.startConfig(ssid, pwd, userId, authCode);
        } else {
            // On an instance's first startProvision call mBleConfig is still null here, because
            // BLE starts after Wi-Fi, so only the API level and the MAC decide.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && !TextUtils.isEmpty(mMac)) || (mBleConfig != null && mBleConfig.isDeviceConnected())) {
                hitConnectEvent("wifi_3s");
                ALog.i(TAG, "start wifi provision 3s later");
                mBaseHandler.sendEmptyMessageDelayed(WHAT_DELAY_WIFI_CONNECT_STEP1, DELAY_WIFI_CONNECT_STEP1);
            } else {
                ALog.i(TAG, "start wifi provision");
                mNetConfig.startConfig(ssid, pwd, userId, authCode);
            }
        }
        return true;
    }

    /**
     * Plays the encoded credentials as audio unless BLE is expected to do the job, and returns
     * whether audio is playing. Any exception also returns false, so the other channels still
     * proceed.
     */
    private boolean startSoundProvision(boolean ble, final int model, String ssid, String pwd, String userId, String authCode) {
        try {
            if (mSoundConfig == null) {
                mSoundConfig = AINetSoundConfig.getInstance(ContextHolder.getInstance().getAppContext());
            }
            if (model == 2) {
                ALog.i(TAG, "start sound provision");
                mSoundConfig.startEncodeAndPlayAudio(ssid, pwd, userId, authCode);
                return true;
            } else if (!ble) {
                ALog.i(TAG, "start sound provision");
                mSoundConfig.startEncodeAndPlayAudio(ssid, pwd, userId, authCode);
                return true;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 || TextUtils.isEmpty(mMac) && (mBleConfig == null || !mBleConfig.isDeviceConnected())) {
                ALog.i(TAG, "start sound provision");
                mSoundConfig.startEncodeAndPlayAudio(ssid, pwd, userId, authCode);
                return true;
            } else {
                hitConnectEvent("sound_close");
                ALog.i(TAG, "close sound config");
                mSoundConfig.playBgm(true);
                return false;
            }

        } catch (Exception e) {
            ALog.e(TAG, "do doConnectDevice: thrown exception:" + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * BLE needs API 19. Each start sets a new callback on the shared BLE config, replacing the
     * previous one. The boolean from startConfig is returned, so a BLE that failed to start is not
     * counted as running.
     */
    private boolean startBleProvision(String ssid, String pwd, String userId, String authCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mBleConfig == null) {
                mBleConfig = BleGenieSoundBoxConfig.getInstance();
            }
            final Context context = ContextHolder.getInstance().getAppContext();
            mBleConfig.setCallback(new SoundBoxProvisionCallback() {
                // Held per callback, so a scan success is reported at most once per BLE start.
                final AtomicBoolean deviceFound = new AtomicBoolean(false);

                @Override
                public void onDeviceFound(SmartSpeakerBLEDevice device) {
                    if (device == null) {
                        return;
                    }
                    ALog.i(TAG, "onFoundDevice " + device.getWifiMacAddress());
                    if (mConfigCallback != null && deviceFound.compareAndSet(false, true)) {
                        String traceId = null;
                        if (device.getScanRecord() != null) {
                            // The trace id is the first dash-separated group of the first service
                            // UUID that does not contain uuidTag. For example, a UUID beginning
                            // 1a2b3c4d- yields 1a2b3c4d. Without one, the status is sent with no
                            // trace id.
                            for (ParcelUuid serviceUuid : device.getScanRecord().getServiceUuids()) {
                                if (serviceUuid != null && !serviceUuid.getUuid().toString().contains(uuidTag)) {
                                    traceId = serviceUuid.getUuid().toString().split("-")[0];
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(traceId)) {
                                ProvisionStatus status = ProvisionStatus.SOUND_BOX_SCAN_DEVICE_SUCCESS;
                                status.setTraceID(traceId);
                                mConfigCallback.onStatus(status);
                                return;
                            }
                        }
                        mConfigCallback.onStatus(ProvisionStatus.SOUND_BOX_SCAN_DEVICE_SUCCESS);
                    }
                }

                @Override
                public void onStart() {
                    ALog.i(TAG, "onReceiveSuccessMsg from gatt");
                    if (mProvisionFinished.get()) {
                        return;
                    }
                    if (mConfigCallback != null) {
                        mConfigCallback.onStatus(ProvisionStatus.SOUND_BOX_CONNECT_CLOUD_SUCCESS);
                    }

                    if (LinkUserType.LINK_USER_TYPE_TOURISTS.getUserType().equals(mConfigParams.linkUserType)
                            || LinkUserType.LINK_USER_TYPE_OPEN_API.getUserType().equals(mConfigParams.linkUserType)) {
                        getThirdAuthResult(mExtUserId, mConfigParams.productKey, mConfigParams.encodeType, mConfigParams.encodeKey, mConfigParams.accessKeyId, mConfigParams.accessKeySecret);
                    } else {
                        getAuthResult();
                    }
                }

                @Override
                public void onFailure(int what, String message, String buff) {
                    ALog.i(TAG, "onReceiveErrorMsg " + what + ", " + message);
                    if (what == 3026) {
                        provisionStatusCallback(ProvisionStatus.PORTAL_NEED_USER_TO_MANUALLY);
                        return;
                    } else if (what == -3026) {
                        provisionStatusCallback(ProvisionStatus.BLE_NEED_DISCONNECT);
                        return;
                    } else if (what == 3032) {
                        provisionStatusCallback(ProvisionStatus.BLE_NEED_CONNECT_SUCCESS);
                        return;
                    } else if (isDeviceState(what)) {
                        ProvisionStatus status = ProvisionStatus.BLE_NEED_CONNECT_STATE;
                        status.setStateCode(what);
                        if (!TextUtils.isEmpty(buff)) {
                            status.setBuffer(buff);
                        }
                        provisionStatusCallback(status);
                        // a factory reset state also ends the provision with an error
                        if (what != 3018) {
                            return;
                        }
                    }
                    provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101621,
                            what, message);
                    provisionResultCallback(null);
                }
            });
            boolean bleStarted = mBleConfig.startConfig(context, ssid, pwd, userId, authCode, mMac);
            if (bleStarted) {
                ALog.i(TAG, "start ble provision");
            }
            return bleStarted;
        } else {
            ALog.e(TAG, "BLE NetConfig from Version 19");
            return false;
        }

    }

    /**
     * Run by the deferred Wi-Fi messages; mNetConfig is always set before those messages are
     * scheduled. It makes one startConfig call per non-empty code, in HashSet iteration order,
     * which is not fixed.
     */
    private void doWifiConnect() {
        for (String authCode : mAuthCodes) {
            if (StringUtils.isEmpty(authCode) || mConfigParams == null) {
                continue;
            }
            mNetConfig.startConfig(mConfigParams.ssid, mConfigParams.password, mUserId, authCode);
        }
    }

    /**
     * 查询配网结果
     */
    private void getAuthResult() {
        // Queries with every code collected this run. The two bind-state errors end the run at
        // once with 3010 or 3011. Any other failure goes to onGetAuthResultFailed, which may
        // schedule another tick.
        ALog.i(TAG, "getAuthResult, currentRetryTime: " + mCurrentRetryTimes.get());
        ISoundBoxProvisionRequestService requestService = (ISoundBoxProvisionRequestService) RequestServiceMgr.getInstance().getRequestService("soundBoxProvisionRequestService");
        if (requestService == null) {
            provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101608, 60301, "soundBoxProvisionRequestService not init");
            provisionResultCallback(null);
            return;
        }
        requestService.getAuthResult(GetAuthResultRequest.builder().authCodes(mAuthCodes).build(), new IRequestCallback<GetAuthResultResponse>() {
            @Override
            public void onSuccess(GetAuthResultResponse resp) {
                onGetAuthResultSuccess(resp);
            }

            @Override
            public void onFail(DCError error, GetAuthResultResponse data) {
                if (error != null && "FAIL_BIZ_DEVICE_ALREADY_BINDED".equalsIgnoreCase(error.code)) {
                    //设备已被绑定
                    provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101621, 3010, error.message);
                    provisionResultCallback(null);
                } else if (error != null && "FAIL_BIZ_DEVICE_NETWORK_RECONFIG_FAILED".equalsIgnoreCase(error.code)) {
                    provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101621, 3011, error.message);
                    provisionResultCallback(null);
                } else {
                    onGetAuthResultFailed(error);
                }
            }
        });
    }

    /**
     * 查询配网结果
     */
    private void getThirdAuthResult(String extUserId, String productKey, String encodeType, String encodeKey, String accessKeyId, String accessKeySecret) {
        // Third-party query. It needs the encode params, the access keys and mThirdAuthCode, and
        // ends the run with 60204 when any of them is empty.
        ALog.i(TAG, "getThirdAuthResult, currentRetryTime: " + mCurrentRetryTimes.get());
        ISoundBoxProvisionRequestService requestService = (ISoundBoxProvisionRequestService) RequestServiceMgr.getInstance().getRequestService("soundBoxProvisionRequestService");
        if (requestService == null) {
            provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101608, 60301, "soundBoxProvisionRequestService not init");
            provisionResultCallback(null);
            return;
        }
        if (TextUtils.isEmpty(encodeKey) || TextUtils.isEmpty(encodeType) || TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(mThirdAuthCode)) {
            ALog.e(TAG, "getThirdAuthResult params in is null");
            provisionErrorInfo = new DCErrorCode("ParamsError", 101621).setMsg("参数错误").setSubcode(60204);
            provisionResultCallback(null);
            return;
        }
        Map<String, String> userInfoParams = null;
        // userInfo is read again from extraInfoMap on every query, as in getThirdAuthCode.
        if (mConfigParams.extraInfoMap != null && mConfigParams.extraInfoMap.get("userInfo") instanceof Map) {
            userInfoParams = (Map<String, String>) mConfigParams.extraInfoMap.get("userInfo");
        }

        GetThirdAuthResultRequest getThirdAuthResultRequest = GetThirdAuthResultRequest.builder().
                extUserId(extUserId).
                productKey(productKey).
                encodeKey(encodeKey).
                encodeType(encodeType).
                userInfo(userInfoParams).
                accessKeyId(accessKeyId).
                accessKeySecret(accessKeySecret).
                authCode(mThirdAuthCode).
                build();
        requestService.getThirdAuthResult(getThirdAuthResultRequest, new IRequestCallback<GetThirdAuthResultResponse>() {
            @Override
            public void onSuccess(GetThirdAuthResultResponse resp) {
                onGetThirdAuthResultSuccess(resp);
            }

            @Override
            public void onFail(DCError error, GetThirdAuthResultResponse data) {
                if (error != null && "FAIL_BIZ_DEVICE_ALREADY_BINDED".equalsIgnoreCase(error.code)) {
                    //设备已被绑定
                    provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101621, 3010, error.message);
                    provisionResultCallback(null);
                } else if (error != null && "FAIL_BIZ_DEVICE_NETWORK_RECONFIG_FAILED".equalsIgnoreCase(error.code)) {
                    provisionErrorInfo = new DCErrorCode("GenieSoundBoxProvisionError", 101621, 3011, error.message);
                    provisionResultCallback(null);
                } else {
                    onGetAuthResultFailed(error);
                }
            }
        });
    }

    /**
     * A non-empty device id means success. Otherwise the shared counter grows, and once it reaches
     * 20, or the run has finished, polling stops with only a log line.
     */
    private void onGetAuthResultSuccess(GetAuthResultResponse resp) {
        ALog.i(TAG, "query auth result " + JSON.toJSONString(resp));
        if (!TextUtils.isEmpty(resp.getDeviceId())) {
            // 配网成功，通知用户
            provisionSuccess(resp);
        } else if (mProvisionFinished.get() || mCurrentRetryTimes.incrementAndGet() >= MAX_QUERY_RESULT_TIMES) {
            ALog.i(TAG, "query auth result with provision status " + mProvisionFinished.get() + ", query times " + mCurrentRetryTimes.get());
        } else {
            // 配网未成功，继续查询
            mBaseHandler.sendEmptyMessageDelayed(WHAT_DELAY_QUERY_AUTH_RESULT, mTimeSlice);
        }
    }

    /**
     * Uses the same limit and counter as an empty answer, so failures and empty answers together
     * use up the 20 queries.
     */
    private void onGetAuthResultFailed(DCError error) {
        ALog.i(TAG, "query auth result failed " + error.toString());

        if (mProvisionFinished.get() || mCurrentRetryTimes.incrementAndGet() >= MAX_QUERY_RESULT_TIMES) {
            ALog.i(TAG, "query auth result with provision status " + mProvisionFinished.get() + ", query times " + mCurrentRetryTimes.get());
        } else {
            // 配网未成功，继续查询
            mBaseHandler.sendEmptyMessageDelayed(WHAT_DELAY_QUERY_AUTH_RESULT, mTimeSlice);
        }
    }

    /**
     * 配网成功
     *
     * @param results
     */
    private void provisionSuccess(GetAuthResultResponse results) {
        // Several sources can report success: poll ticks, subscriber pushes and BLE onStart. Only
        // the first one builds and reports the DeviceInfo.
        if (mProvisionFinished.get()) {
            ALog.i(TAG, "provisionSuccess: provision has finished");
            return;
        }
        mProvisionFinished.set(true);
        ALog.i(TAG, "provisionSuccess: " + results.getDeviceId());
        mCurrentRetryTimes.set(0);
        // Cleared so the timeout default set in startConfig does not stay attached to a successful
        // result.
        provisionErrorInfo = null;
        stopConfig();

        if (DCEnvHelper.isTgEnv()) {
            BizUtils.joinAuthInfoModelDeviceIds(results.getDeviceId());
        }
        ALog.i(TAG, "config success");
        DeviceInfo deviceInfo = new DeviceInfo();
        // A missing product key falls back to the literal makeupPK, and a missing device name
        // falls back to the device id.
        deviceInfo.productKey = TextUtils.isEmpty(mConfigParams.productKey) ? "makeupPK" : mConfigParams.productKey;
        deviceInfo.deviceName = TextUtils.isEmpty(results.getDeviceName()) ? results.getDeviceId() : results.getDeviceName();
        deviceInfo.deviceId = results.getDeviceId();
        deviceInfo.mac = mMac;
        deviceInfo.setExtraDeviceInfo("isAlipayMode", isAlipayMode(results));

        // 通知上报回调
        provisionResultCallback(deviceInfo);
    }

    /**
     * Follows the same rules as onGetAuthResultSuccess, with the open device id as the sign of
     * success.
     */
    private void onGetThirdAuthResultSuccess(GetThirdAuthResultResponse resp) {
        ALog.i(TAG, "query auth result " + JSON.toJSONString(resp));
        if (!TextUtils.isEmpty(resp.getOpenDeviceInfo().getId())) {
            // 配网成功，通知用户
            thirdProvisionSuccess(resp);
        } else if (mProvisionFinished.get() || mCurrentRetryTimes.incrementAndGet() >= MAX_QUERY_RESULT_TIMES) {
            ALog.i(TAG, "query auth result with provision status " + mProvisionFinished.get() + ", query times " + mCurrentRetryTimes.get());
        } else {
            // 配网未成功，继续查询
            mBaseHandler.sendEmptyMessageDelayed(WHAT_DELAY_QUERY_AUTH_RESULT, mTimeSlice);
        }
    }

    /**
     * Works like provisionSuccess, except that the device name is the open device id, the user id
     * comes from the answer's open user info, and isAlipayMode is always false.
     */
    private void thirdProvisionSuccess(GetThirdAuthResultResponse results) {
        if (mProvisionFinished.get()) {
            ALog.i(TAG, "provisionSuccess: provision has finished");
            return;
        }
        mProvisionFinished.set(true);
        ALog.i(TAG, "provisionSuccess: " + results.getOpenDeviceInfo().getId());
        mCurrentRetryTimes.set(0);
        provisionErrorInfo = null;
        stopConfig();
        ALog.i(TAG, "config success");
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.productKey = TextUtils.isEmpty(mConfigParams.productKey) ? "makeupPK" : mConfigParams.productKey;
        deviceInfo.deviceId = results.getOpenDeviceInfo().getId();
        deviceInfo.userId = results.getOpenUserInfo().getId();
        deviceInfo.deviceName = results.getOpenDeviceInfo().getId();
        deviceInfo.mac = mMac;
        deviceInfo.setExtraDeviceInfo("isAlipayMode", false);
        // 通知上报回调
        provisionResultCallback(deviceInfo);
    }

    /**
     * True only when both the product id and the sub-model id are 32; a null response gives false.
     */
    private boolean isAlipayMode(GetAuthResultResponse resp) {
        if (resp == null) {
            return false;
        }
        return resp.getDeviceProductId() == 32 && resp.getDeviceSubModelId()
                == 32;
    }

    /**
     * Sends a custom analytics hit on a fixed page with a fixed spm. The key names the branch
     * taken: wifi_3s, wifi_8s, sound_close or denied.
     */
    private void hitConnectEvent(String key) {
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("Page_wifi_3_working",
                19999,
                key,
                null,
                null,
                null);
        builder.setProperty("spm", "a21156.8769764");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Sets the poll interval for this run. Outside Tg it is 5000 ms. In Tg it reads
     * qps_link_timeslice, in seconds, from the tgenie_url config: 2 gives 2000, 10 gives 10000
     * capped to 5000, and abc fails to parse and gives 3000. An empty config keeps the value from
     * the previous run, initially 5000.
     */
    private void initRequestTimeSlice() {
        if (!DCEnvHelper.isTgEnv()) {
            mTimeSlice = 5 * 1000;
            ALog.e(TAG, "is not tg Env hasTGBleScanAbilityAB() " + DCEnvHelper.hasTGBleScanAbilityAB() + ", DCEnvHelper.hasMTopAbilitiAB() " + DCEnvHelper.hasMTopAbilitiAB());
            return;
        }
        String tgenieUrl = OrangeConfig.getInstance().getCustomConfig("tgenie_url", "");
        if (TextUtils.isEmpty(tgenieUrl)) {
            ALog.i(TAG, "tgenieUrl is empty");
            return;
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(tgenieUrl);
            if (jsonObject != null && jsonObject.containsKey("qps_link_timeslice")) {
                String timeSlice = jsonObject.getString("qps_link_timeslice");
                if (!TextUtils.isEmpty(timeSlice)) {
                    mTimeSlice = Integer.valueOf(timeSlice) * 1000;
                    ALog.i(TAG, "time slice of orange is " + mTimeSlice);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            ALog.e(TAG, "parse exception " + e.getMessage());
            mTimeSlice = 3 * 1000;
        }
        if (mTimeSlice > 5 * 1000) {
            mTimeSlice = 5 * 1000;
        }
        ALog.i(TAG, "mTimeSlice = " + mTimeSlice);
    }

    /**
     * The seven codes that onFailure reports as BLE_NEED_CONNECT_STATE.
     */
    private boolean isDeviceState(int what) {
        return what == 3027 ||
                what == 3029 ||
                what == 3028 ||
                what == 3030 ||
                what == 3031 ||
                what == -4000 ||
                what == 3018;
    }

    /**
     * startProvision hands the SSID and password to every channel it starts.
     */
    @Override
    public boolean needWiFiSsidPwd() {
        return true;
    }

    @Override
    public boolean isSupport() {
        return false;
    }

    @Override
    public String getProvisionType() {
        return null;
    }
}
