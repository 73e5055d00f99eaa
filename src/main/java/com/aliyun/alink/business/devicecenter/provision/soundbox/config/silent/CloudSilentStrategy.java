/*
 * Runs cloud-side silent provisioning for the device described by the config params. It sends one
 * connect request to the cloud, then waits for the bind outcome from two sources: a pushed message
 * delivered through an EventBus subscriber, and a bind-status query repeated on a timer. A pushed
 * message sets isReceiveAccs, which makes the polling task cancel itself. A provision timer ends
 * the attempt with a timeout error if no outcome arrives first. startConfig must run before the
 * other private steps, since they read the mConfigParams it stores; stopConfig cancels the poll
 * and both requests and unregisters the subscriber.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.silent;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ailabs.tg.basebiz.user.UserManager;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.base.DCEnvHelper;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.channel.http.ApiRequestClient;
import com.aliyun.alink.business.devicecenter.channel.http.DCError;
import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback;
import com.aliyun.alink.business.devicecenter.config.BaseProvisionStrategy;
import com.aliyun.alink.business.devicecenter.config.DeviceCenterBiz;
import com.aliyun.alink.business.devicecenter.config.IConfigCallback;
import com.aliyun.alink.business.devicecenter.config.IConfigExtraCallback;
import com.aliyun.alink.business.devicecenter.config.IConfigStrategy;
import com.aliyun.alink.business.devicecenter.config.annotation.ConfigStrategy;
import com.aliyun.alink.business.devicecenter.config.model.DCAlibabaConfigParams;
import com.aliyun.alink.business.devicecenter.config.model.DCConfigParams;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.business.devicecenter.provision.soundbox.R;
import com.aliyun.alink.business.devicecenter.provision.soundbox.StringCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.GenieAccsSubscriber;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.request.CheckBindDeviceRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.request.ConnectSilentDeviceRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.resp.CheckBindDeviceResp;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.resp.ConnectSilentDeviceResp;
import com.aliyun.alink.business.devicecenter.utils.ThreadPool;
import com.aliyun.alink.business.devicecenter.utils.TimerUtils;

import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tagged with LinkType.ALI_CLOUD_GENIE_SILENT; one instance keeps its clients, callbacks and
 * scheduled poll across calls to startConfig and stopConfig.
 */
@ConfigStrategy(linkType = LinkType.ALI_CLOUD_GENIE_SILENT)
public class CloudSilentStrategy extends BaseProvisionStrategy implements IConfigStrategy {
    private String TAG = "CloudSilentStrategy";
    private GenieAccsSubscriber mCloudSilentAccsSubscriber;
    /**
     * Each request type has its own client, so cancelConnectDevice can cancel both the connect
     * request and an in-flight bind query.
     */
    private ApiRequestClient connectCloudSilentClient = new ApiRequestClient(false);
    private ApiRequestClient bindSilentDeviceClient = new ApiRequestClient(false);
    /**
     * Both callbacks are created lazily on first use and reused by later attempts.
     */
    private IRequestCallback connectCloudSilentCallback = null;
    private IRequestCallback bindSilentDeviceCallback = null;
    /**
     * Used only to load the timeout message; the Context constructor replaces it with the
     * application context of the passed context.
     */
    private Context appContext = DeviceCenterBiz.getInstance().getAppContext();
    /**
     * Handle to the repeating bind query; it is cancelled by the task itself, by
     * cancelConnectDevice, or when polling is started again.
     */
    private ScheduledFuture scheduledFuture = null;
    /**
     * Written when a pushed result is handled and read on each run of the scheduled task, which
     * runs on a ThreadPool thread.
     */
    private AtomicBoolean isReceiveAccs = new AtomicBoolean(false);
    /**
     * The first bind query runs 10000 ms after start and then every 2000 ms, at 10 s, 12 s, 14 s
     * and so on, until cancelled.
     */
    private final static int SELECT_SILENT_DEVICE_DELAY_TIME = 10000;
    private final static int SELECT_SILENT_DEVICE_RETRY_TIME = 2000;

    public CloudSilentStrategy() {
    }

    public CloudSilentStrategy(Context applicationContext) {
        appContext = applicationContext.getApplicationContext();
    }

    @Override
    public boolean needWiFiSsidPwd() {
        // The connect request carries only device identifiers from the params, so no Wi-Fi
        // credentials are asked for.
        return false;
    }

    @Override
    public void preConfig(IConfigCallback callback, DCConfigParams configParams) {
        ALog.i(TAG, "preConfig");
    }

    @Override
    public void startConfig(IConfigCallback callback, DCConfigParams configParams) throws Exception {
        ALog.i(TAG, "startConfig() called with: callback = [" + callback + "], configParams = [" + configParams + "]");
        // Stored before validation so the error paths below can report through
        // provisionResultCallback.
        mConfigCallback = callback;
        // Any params type other than DCAlibabaConfigParams fails at once with 101622/60204;
        // nothing is registered or sent.
        if (!(configParams instanceof DCAlibabaConfigParams)) {
            provisionErrorInfo = new DCErrorCode("ParamsError", 101622).setMsg("参数错误").setSubcode(60204);
            provisionResultCallback(null);
            return;
        }
        //每次开始启动接收到配网完成动作初始化为false;
        isReceiveAccs.set(false);
        mConfigParams = (DCAlibabaConfigParams) configParams;
        // Outside the Tg environment the attempt fails with subcode 60211 before the subscriber is
        // registered or any request is sent.
        if (!DCEnvHelper.isTgEnv()) {
            ALog.e(TAG, "ILop environment not support cloud silent device provision");
            provisionErrorInfo = new DCErrorCode("ParamsError", 101622).setMsg("非猫精环境，不允许静默配网:").setSubcode(60211);
            provisionResultCallback(null);
            return;
        }
        // The subscriber is built once; empty push payloads are logged and dropped, and anything
        // else is passed to onAccsMsg.
        if (mCloudSilentAccsSubscriber == null) {
            mCloudSilentAccsSubscriber = new GenieAccsSubscriber(new StringCallback() {
                @Override
                public void onData(final String data) {
                    if (TextUtils.isEmpty(data)) {
                        ALog.e(TAG, "receive accs msg is null");
                        return;
                    }
                    ALog.i(TAG, "onReceiveAccsMsg: provisionFinished = " + data);
                    onAccsMsg(data);
                }
            });
        }
        ALog.i(TAG, "register event bus");
        // Registered before the connect request is sent, so a push that arrives soon after that
        // request is still received.
        EventBus.getDefault().register(mCloudSilentAccsSubscriber);
        //请求连接静默设备
        connectSilentDevice();
        //启动配网定时器
        startProvisionTimer(new TimerUtils.ITimerCallback() {
            @Override
            public void onTimeout() {
                // stopConfig runs first so the poll, the requests and the subscriber are stopped
                // before the result is reported. An error already set earlier is kept; only when
                // none exists is the timeout error 101617/62002 used.
                ALog.i(TAG, "onTimeout...");
                stopConfig();
                if (provisionErrorInfo == null) {
                    provisionErrorInfo = new DCErrorCode("ProvisionTimeout", 101617, 62002, appContext.getString(R.string.query_provision_result_timeout));
                }
                provisionResultCallback(null);
            }
        });

        //实时获取绑定结果
        getCloudSilentBindResult();
    }

    /**
     * Starts the repeating bind query that backs up the pushed result.
     */
    private void getCloudSilentBindResult() {
        //防止重复执行
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        this.scheduledFuture = ThreadPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Once a push has been handled, the next tick cancels the task instead of sending
                // another query.
                if (isReceiveAccs.get()) {
                    scheduledFuture.cancel(false);
                } else {
                    getBindResult();
                }
            }
        }, SELECT_SILENT_DEVICE_DELAY_TIME, SELECT_SILENT_DEVICE_RETRY_TIME, TimeUnit.MILLISECONDS);

    }

    /**
     * Reads model.bindResult from the push payload. A payload without "model" makes model null, so
     * the NullPointerException is caught and the message is dropped while polling keeps running. A
     * model without bindResult yields false and reports BindFail 101619/62003.
     */
    private void onAccsMsg(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject model = jsonObject.optJSONObject("model");
            boolean result = model.optBoolean("bindResult");
            //关闭连接silent device的动作
            cancelConnectDevice();
            //如果收到accs消息，设置已经收到的flag内容，不用重新再查询绑定结果
            isReceiveAccs.set(true);
            // Either outcome ends the attempt, because polling was stopped and the flag was set
            // just above.
            if (result) {
                //配网成功
                provisionSuccess();
            } else {
                //配网失败
                provisionErrorInfo = new DCErrorCode("BindFail", 101619).setMsg("请保证设备未断电且已处于配网状态").setSubcode(62003);
                provisionResultCallback(null);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doExtraPrepareWork(IConfigExtraCallback extraCallback) {

    }

    @Override
    public boolean hasExtraPrepareWork() {
        return false;
    }

    @Override
    public void continueConfig(Map map) {
        ALog.i(TAG, "continueConfig");
    }

    @Override
    public void stopConfig() {
        // The unregister check mirrors startConfig, which registers the subscriber only after the
        // environment check passes.
        ALog.i(TAG, "stopConfig");
        //取消connectDevice方法
        cancelConnectDevice();
        stopProvisionTimer();
        if (DCEnvHelper.isTgEnv() && mCloudSilentAccsSubscriber != null) {
            ALog.i(TAG, "unregister event bus");
            EventBus.getDefault().unregister(mCloudSilentAccsSubscriber);
        }

    }

    @Override
    public boolean isSupport() {
        return false;
    }

    @Override
    public String getProvisionType() {
        return null;
    }

    /**
     * The response is only logged; the real outcome arrives by push or by the bind query.
     */
    private void connectSilentDevice() {
        //设置接口结果返回回调
        initConnectCloudSilentCallback();
        ConnectSilentDeviceRequest connectSilentDeviceRequest = new ConnectSilentDeviceRequest();
        connectSilentDeviceRequest.setAuthInfo(UserManager.getInstance().getAuthInfoStr());
        connectSilentDeviceRequest.setDeviceId(mConfigParams.deviceId);
        connectSilentDeviceRequest.setProductKey(mConfigParams.productKey);
        connectSilentDeviceRequest.setDeviceName(mConfigParams.deviceName);
        connectSilentDeviceRequest.setPlatform(mConfigParams.platform);
        connectSilentDeviceRequest.setTime(mConfigParams.time);
        connectSilentDeviceRequest.setFlowId(mConfigParams.flowId);
        connectCloudSilentClient.send(connectSilentDeviceRequest, ConnectSilentDeviceResp.class, connectCloudSilentCallback);
    }

    /**
     * Sends one bind-status query for the current params. Only a true result cancels further work
     * and reports success; a false result or a failed request is just logged, and the next tick
     * tries again.
     */
    private void getBindResult() {
        if (bindSilentDeviceCallback == null) {
            bindSilentDeviceCallback = new IRequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof CheckBindDeviceResp) {
                        boolean result = ((CheckBindDeviceResp) response).getData().getModel();
                        ALog.i(TAG, "bind device result:" + result);
                        if (result) {
                            cancelConnectDevice();
                            provisionSuccess();
                        }
                    }
                }

                @Override
                public void onFail(DCError error, Object o) {
                    ALog.e(TAG, "bind silent device fail:errorCode:" + error.code + ";errorMsg:" + error.message);
                }
            };
        }
        CheckBindDeviceRequest checkBindDeviceRequest = new CheckBindDeviceRequest();
        checkBindDeviceRequest.setAuthInfo(UserManager.getInstance().getAuthInfoStr());
        checkBindDeviceRequest.setUserId(mConfigParams.userId);
        checkBindDeviceRequest.setProductKey(mConfigParams.productKey);
        checkBindDeviceRequest.setDeviceName(mConfigParams.deviceName);
        checkBindDeviceRequest.setDeviceId(mConfigParams.deviceId);
        checkBindDeviceRequest.setPlatform(mConfigParams.platform);
        bindSilentDeviceClient.send(checkBindDeviceRequest, CheckBindDeviceResp.class, bindSilentDeviceCallback);
    }

    /**
     * Empty deviceId and deviceName become "", and an empty productKey becomes "makeupPK"; mac is
     * passed through unchanged.
     */
    private void provisionSuccess() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceId = TextUtils.isEmpty(mConfigParams.deviceId) ? "" : mConfigParams.deviceId;
        deviceInfo.productKey = TextUtils.isEmpty(mConfigParams.productKey) ? "makeupPK" : mConfigParams.productKey;
        deviceInfo.deviceName = TextUtils.isEmpty(mConfigParams.deviceName) ? "" : mConfigParams.deviceName;
        deviceInfo.mac = mConfigParams.mac;
        provisionResultCallback(deviceInfo);
    }

    private void initConnectCloudSilentCallback() {
        if (connectCloudSilentCallback == null) {
            connectCloudSilentCallback = new IRequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof ConnectSilentDeviceResp) {
                        String result = ((ConnectSilentDeviceResp) response).getData().getModel();
                        ALog.i(TAG, "send connect device:" + result);
                    }
                }

                @Override
                public void onFail(DCError error, Object o) {
                    ALog.e(TAG, "send connect device fail:errorCode:" + error.code + ";errorMsg:" + error.message);
                }
            };
        }
    }

    /**
     * cancel(false) lets a poll that is already running finish, so its request may still be sent
     * before cancelRequest runs below.
     */
    private void cancelConnectDevice() {
        ALog.i(TAG, "cancel connect device !!!");
        //cancel scheduleFuture
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        //cancel request
        connectCloudSilentClient.cancelRequest();
        bindSilentDeviceClient.cancelRequest();
    }

}
