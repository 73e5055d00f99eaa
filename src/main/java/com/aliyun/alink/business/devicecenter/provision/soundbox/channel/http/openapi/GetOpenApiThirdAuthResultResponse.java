/*
 * Extends the third-party authorization result response with two OpenInfo values, one for the
 * device and one for the user, exposed through plain getters and setters.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.openapi;

import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.bean.OpenInfo;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthResultResponse;

public class GetOpenApiThirdAuthResultResponse extends GetThirdAuthResultResponse {

    private OpenInfo DeviceOpenInfo;
    private OpenInfo UserOpenInfo;

    public void setDeviceOpenInfo(OpenInfo DeviceOpenInfo) {
        this.DeviceOpenInfo = DeviceOpenInfo;
    }

    public void setUserOpenInfo(OpenInfo UserOpenInfo) {
        this.UserOpenInfo = UserOpenInfo;
    }

    public OpenInfo getUserOpenInfo() {
        return UserOpenInfo;
    }

    public OpenInfo getDeviceOpenInfo() {
        return DeviceOpenInfo;
    }

    /**
     * Lists UserOpenInfo before DeviceOpenInfo and then appends the parent's text; an unset field
     * prints as null.
     */
    @Override
    public String toString() {
        return "GetOpenApiThirdAuthResultResponse{" +
                "UserOpenInfo=" + UserOpenInfo +
                ", DeviceOpenInfo=" + DeviceOpenInfo +
                "} " + super.toString();
    }
}
