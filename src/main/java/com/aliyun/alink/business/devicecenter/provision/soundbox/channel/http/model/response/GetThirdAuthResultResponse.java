/*
 * Mutable response for getThirdAuthResult holding two OpenInfo records, one describing the bound
 * user and one the device. Both are null until their setters run.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response;

import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.bean.OpenInfo;

import java.io.Serializable;

public class GetThirdAuthResultResponse implements Serializable {
    private OpenInfo OpenUserInfo;
    private OpenInfo OpenDeviceInfo;

    public void setOpenDeviceInfo(OpenInfo openDeviceInfo) {
        OpenDeviceInfo = openDeviceInfo;
    }

    public void setOpenUserInfo(OpenInfo openUserInfo) {
        OpenUserInfo = openUserInfo;
    }

    public OpenInfo getOpenUserInfo() {
        return OpenUserInfo;
    }

    public OpenInfo getOpenDeviceInfo() {
        return OpenDeviceInfo;
    }

    @Override
    public String toString() {
        // OpenInfo declares no toString, so each record prints as Object's default class name and
        // hash, or as "null" when unset.
        return "GetThirdAuthResultResponse{" +
                "OpenUserInfo=" + OpenUserInfo +
                ", OpenDeviceInfo=" + OpenDeviceInfo +
                '}';
    }
}
