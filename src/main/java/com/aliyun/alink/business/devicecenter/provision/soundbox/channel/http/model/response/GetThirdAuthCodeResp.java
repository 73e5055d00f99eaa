/*
 * Result of getThirdAuthCode holding an auth code and a user id; Lombok derives getAuthCode() and
 * getGenieUserId() from the capitalized field names.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class GetThirdAuthCodeResp implements Serializable {
    private String AuthCode;
    private String GenieUserId;
}
