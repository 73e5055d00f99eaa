/*
 * Immutable request for getAuthResult carrying auth codes as a Set, so duplicate codes collapse to
 * one. The set is stored by reference, so later changes to it show through.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request;

import com.aliyun.alink.business.devicecenter.channel.http.model.DataObject;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class GetAuthResultRequest extends DataObject {
    private final Set<String> authCodes;

    GetAuthResultRequest(Set<String> authCodes) {
        this.authCodes = authCodes;
    }
}
