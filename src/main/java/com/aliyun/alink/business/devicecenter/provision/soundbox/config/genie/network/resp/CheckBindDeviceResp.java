/*
 * Response object for one MTOP call. It holds a single CheckBindDeviceData payload, and the
 * overriding getData gives callers that type directly instead of the BaseOutDo accessor's type.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.resp;

import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data.CheckBindDeviceData;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class CheckBindDeviceResp extends BaseOutDo implements Serializable {

    private CheckBindDeviceData data;

    @Override
    public CheckBindDeviceData getData() {
        return data;
    }

    public void setData(CheckBindDeviceData data) {
        this.data = data;
    }
}
