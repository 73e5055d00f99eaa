/*
 * Immutable request for getThirdAuthCode, holding the external user id, product key, channel and
 * user info maps and an access key id and secret. Callers outside the package must use the Lombok
 * builder, since the constructor is package-private. Any builder field left unset stays null, and
 * both maps are kept by reference.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request;

import com.aliyun.alink.business.devicecenter.channel.http.model.DataObject;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class GetThirdAuthCodeRequest extends DataObject {
    private final String extUserId;
    private final String productKey;
    private final Map<String,String> channelInfo;
    private final Map<String,String> userInfo;
    private final String accessKeyId;
    private final String accessKeySecret;

    GetThirdAuthCodeRequest(String extUserId, String productKey, Map<String, String> channelInfo, Map<String, String> userInfo, String accessKeyId, String accessKeySecret) {
        this.extUserId = extUserId;
        this.productKey = productKey;
        this.channelInfo = channelInfo;
        this.userInfo = userInfo;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
