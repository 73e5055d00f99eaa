/*
 * Asks the cloud once for silent devices available to the signed-in user, turns each returned
 * entry into a DeviceInfo, and hands the list to the listener on the UI thread. startDiscover
 * stores the listener and sends the request. The optional time window comes from the provision
 * config params read at construction. An empty list, an unsuccessful response or a failed request
 * is only logged, so the listener hears nothing in those cases.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.discover.silent;

import android.content.Context;
import android.content.Intent;

import com.alibaba.ailabs.tg.basebiz.user.UserManager;
import com.alibaba.ailabs.tg.utils.ListUtils;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigCenter;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigParams;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.base.DCEnvHelper;
import com.aliyun.alink.business.devicecenter.channel.http.ApiRequestClient;
import com.aliyun.alink.business.devicecenter.channel.http.DCError;
import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback;
import com.aliyun.alink.business.devicecenter.config.DeviceCenterBiz;
import com.aliyun.alink.business.devicecenter.discover.annotation.DeviceDiscovery;
import com.aliyun.alink.business.devicecenter.discover.base.DiscoverChainBase;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.model.ScanDeviceInfo;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.request.GetSilentDeviceRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.resp.GetSilentDeviceResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for DiscoveryType.CLOUD_GENIE_SILENT_DEVICE; the request client and callback live as
 * long as the instance.
 */
@DeviceDiscovery(discoveryType = DiscoveryType.CLOUD_GENIE_SILENT_DEVICE)
public class CloudGenieSilentDiscoverChain extends DiscoverChainBase {
    private final static String TAG = "CloudGenieSilentDiscoverChain";
    private ApiRequestClient getCloudSilentClient = new ApiRequestClient(false);
    /**
     * Created lazily by initGetCloudSilentCallback and cleared by stopDiscover, so a restart
     * builds a new one.
     */
    private IRequestCallback getCloudSilentCallback = null;
    private IDeviceDiscoveryListener mListener = null;
    private ProvisionConfigParams mConfigParams;

    public CloudGenieSilentDiscoverChain(Context context) {
        super(context);
        // Read once; later changes to the provision config are not seen by this instance.
        mConfigParams = ProvisionConfigCenter.getInstance().getProvisionConfigParams();
    }

    @Override
    public boolean isSupport() {
        // Supported only in the Tg environment.
        return DCEnvHelper.isTgEnv();
    }

    @Override
    public void onNotify(Intent intent) {

    }

    @Override
    public void startDiscover(IDeviceDiscoveryListener listener) {
        // A single request is sent per call, with no retry or polling.
        mListener = listener;
        initGetCloudSilentCallback();
        GetSilentDeviceRequest request = new GetSilentDeviceRequest();
        request.setAuthInfo(UserManager.getInstance().getAuthInfoStr());
        // Without config params the request goes out without a time window.
        if (mConfigParams != null) {
            request.setTime(mConfigParams.timeWindow);
        }
        getCloudSilentClient.send(request, GetSilentDeviceResp.class, getCloudSilentCallback);
    }

    private void initGetCloudSilentCallback() {
        if (getCloudSilentCallback == null) {
            getCloudSilentCallback = new IRequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    ALog.i(TAG, "get cloud silent device success");
                    if (response instanceof GetSilentDeviceResp) {
                        GetSilentDeviceResp resp = (GetSilentDeviceResp) response;
                        // An unsuccessful response is logged with its code and info, and no
                        // listener call is made.
                        if (resp.getData().isSuccess()) {
                            List<ScanDeviceInfo> data = resp.getData().getModel();
                            // Every entry of a non-empty list is converted, and the whole list is
                            // reported in one listener call.
                            if (!ListUtils.isEmpty(data)) {
                                List<DeviceInfo> deviceInfoList = new ArrayList<>();
                                for (ScanDeviceInfo scanDeviceInfo : data) {
                                    addDeviceInfo(deviceInfoList, scanDeviceInfo);
                                }
                                onDeviceFound(deviceInfoList);
                            } else {
                                ALog.w(TAG, "the silence device is currently empty");
                            }
                        } else {
                            ALog.e(TAG, "get cloud silent device fail:errCode:" + resp.getData().getMsgCode() + ";errMsg:" + resp.getData().getMsgInfo());
                        }
                    }
                }

                @Override
                public void onFail(DCError error, Object o) {
                    ALog.e(TAG, "get cloud silent device fail:errorCode:" + error.code + ";errorMsg:" + error.message);
                }
            };
        }
    }

    /**
     * Copies the fields one by one; DeviceInfo fields not listed here, such as mac, keep their
     * defaults.
     */
    private void addDeviceInfo(List<DeviceInfo> deviceInfoList, ScanDeviceInfo scanDeviceInfo) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.userId = scanDeviceInfo.getUserId();
        deviceInfo.deviceId = scanDeviceInfo.getDevId();
        deviceInfo.devType = scanDeviceInfo.getDevType();
        deviceInfo.icon = scanDeviceInfo.getIcon();
        deviceInfo.brand = scanDeviceInfo.getBrand();
        deviceInfo.productKey = scanDeviceInfo.getProductKey();
        deviceInfo.deviceName = scanDeviceInfo.getDeviceName();
        deviceInfo.platform = scanDeviceInfo.getPlatform();
        deviceInfo.flowId = scanDeviceInfo.getFlowId();
        deviceInfo.timeTmp = scanDeviceInfo.getTimeTmp();
        deviceInfoList.add(deviceInfo);
    }

    /**
     * The listener is read when the runnable runs on the UI thread, not when it is posted.
     */
    private void onDeviceFound(final List<DeviceInfo> deviceInfoList) {
        DeviceCenterBiz.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDeviceFound(DiscoveryType.CLOUD_GENIE_SILENT_DEVICE, deviceInfoList);
                }
            }
        });
    }

    @Override
    public void stopDiscover() {
        // Cancels an in-flight request and drops the callback and the listener, so the next
        // startDiscover creates a new one and a result already posted reaches no one.
        getCloudSilentClient.cancelRequest();
        getCloudSilentCallback = null;
        mListener = null;
    }
}
