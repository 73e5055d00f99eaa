// Stand-in for the device-center SDK's provisioning callback: progress, then one result.
package com.aliyun.alink.business.devicecenter.config;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface IConfigCallback {
    void onStatus(ProvisionStatus status);

    void onSuccess(DeviceInfo deviceInfo);

    void onFailure(DCErrorCode error);
}
