/*
 * Immutable request carrying the device id for getAuthCode; the constructor is package-private, so
 * outside code builds it through the Lombok builder().deviceId(...).build().
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request;

import com.aliyun.alink.business.devicecenter.channel.http.model.DataObject;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class GetAuthCodeRequest extends DataObject {
    private final String deviceId;

    GetAuthCodeRequest(String deviceId) {
        this.deviceId = deviceId;
    }
}
