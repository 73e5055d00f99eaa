/*
 * Response object for one MTOP call. It carries a single ConnectSilentDeviceData payload, and
 * getData is overridden so callers receive that concrete type rather than BaseOutDo's generic
 * accessor type.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.resp;

import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data.ConnectSilentDeviceData;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class ConnectSilentDeviceResp extends BaseOutDo implements Serializable {
    private ConnectSilentDeviceData data;


    @Override
    public ConnectSilentDeviceData getData() {
        return data;
    }

    public void setData(ConnectSilentDeviceData data) {
        this.data = data;
    }
}
