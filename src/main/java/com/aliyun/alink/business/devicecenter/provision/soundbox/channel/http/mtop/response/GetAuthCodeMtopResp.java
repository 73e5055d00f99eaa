/*
 * Response bean for the auth-code requests. getData overrides BaseOutDo's accessor to return the
 * typed Data, so callers read model without a cast.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.response;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response of the auth-code requests (new device and reconnect); data.model is the auth code.
 */
public class GetAuthCodeMtopResp extends BaseOutDo implements Serializable {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Nested bean. model and data both stay null until they are set, so callers must check them
     * before use.
     */
    public static class Data extends BaseDataBean implements Serializable {
        private String model;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }
    }
}
