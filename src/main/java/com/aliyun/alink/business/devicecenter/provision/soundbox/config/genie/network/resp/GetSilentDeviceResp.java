/*
 * Response object for one MTOP call. It holds a single GetSilentDeviceData payload, and the
 * overriding getData gives callers that type directly instead of the BaseOutDo accessor's type.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.resp;

import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data.GetSilentDeviceData;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetSilentDeviceResp extends BaseOutDo implements Serializable {

    private GetSilentDeviceData data;

    @Override
    public GetSilentDeviceData getData() {
        return data;
    }

    public void setData(GetSilentDeviceData data) {
        this.data = data;
    }
}
