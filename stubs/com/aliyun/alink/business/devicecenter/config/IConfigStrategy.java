// Stand-in for the device-center SDK's provisioning strategy contract.
package com.aliyun.alink.business.devicecenter.config;

import com.aliyun.alink.business.devicecenter.config.model.DCConfigParams;

import java.util.Map;

public interface IConfigStrategy {
    void preConfig(IConfigCallback callback, DCConfigParams params);

    void doExtraPrepareWork(IConfigExtraCallback callback);

    void startConfig(IConfigCallback callback, DCConfigParams params) throws Exception;

    void continueConfig(Map extraData);

    boolean hasExtraPrepareWork();

    void stopConfig();

    boolean needWiFiSsidPwd();

    boolean isSupport();

    String getProvisionType();
}
