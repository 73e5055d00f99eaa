package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import java.io.Serializable;

/**
 * Data of the reply to the silent-device connect instruction; model is only logged.
 */
public class ConnectSilentDeviceData extends BaseDataBean implements Serializable {
    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
