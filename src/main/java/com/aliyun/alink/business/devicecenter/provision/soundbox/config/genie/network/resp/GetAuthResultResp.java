/*
 * Response object for one MTOP call. It holds a single GetAuthResultData payload, and the
 * overriding getData gives callers that type directly instead of the BaseOutDo accessor's type.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.resp;

import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data.GetAuthResultData;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetAuthResultResp extends BaseOutDo implements Serializable {

    private GetAuthResultData data;

    @Override
    public GetAuthResultData getData() {
        return data;
    }

    public void setData(GetAuthResultData data) {
        this.data = data;
    }
}
