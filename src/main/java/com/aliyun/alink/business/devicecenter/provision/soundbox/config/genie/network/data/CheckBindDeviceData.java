/*
 * Holds a single boolean model value on top of BaseDataBean, set through setModel and read back
 * through getModel, defaulting to false until set.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import java.io.Serializable;

public class CheckBindDeviceData extends BaseDataBean implements Serializable {
    private boolean model;

    public void setModel(boolean model) {
        this.model = model;
    }

    public boolean getModel() {
        return model;
    }
}
