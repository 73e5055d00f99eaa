/*
 * Immutable request for getThirdAuthResult. Its user, product and access key fields repeat those
 * of GetThirdAuthCodeRequest, and it adds an encode type and key plus the authCode. Built only
 * through the Lombok builder; unset fields are null.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request;

import com.aliyun.alink.business.devicecenter.channel.http.model.DataObject;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class GetThirdAuthResultRequest extends DataObject {
    private final String extUserId;
    private final String productKey;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String encodeType;
    private final String encodeKey;
    /**
     * Carries the auth code to bind, which the contract pairs with the AuthCode value of
     * GetThirdAuthCodeResp.
     */
    private final String authCode;
    private final Map<String,String> userInfo;

    GetThirdAuthResultRequest(String extUserId, String productKey, String accessKeyId, String accessKeySecret, String encodeType, String encodeKey, String authCode, Map<String, String> userInfo) {
        this.extUserId = extUserId;
        this.productKey = productKey;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.encodeType = encodeType;
        this.encodeKey = encodeKey;
        this.authCode = authCode;
        this.userInfo = userInfo;
    }
}
