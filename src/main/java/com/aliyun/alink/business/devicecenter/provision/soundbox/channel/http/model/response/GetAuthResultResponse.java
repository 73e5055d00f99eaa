/*
 * Immutable device description delivered to the getAuthResult callback: id, name, MAC, type and
 * two int model ids. When built with the Lombok builder, unset String fields are null but the int
 * fields deviceProductId and deviceSubModelId default to 0.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class GetAuthResultResponse {
    private final String deviceId;
    private final String deviceName;
    private final int deviceProductId;
    private final int deviceSubModelId;
    private final String mac;
    private final String deviceType;

    GetAuthResultResponse(String deviceId, String deviceName, int deviceProductId, int deviceSubModelId, String mac, String deviceType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceProductId = deviceProductId;
        this.deviceSubModelId = deviceSubModelId;
        this.mac = mac;
        this.deviceType = deviceType;
    }
}
