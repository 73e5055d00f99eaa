/*
 * Carries one GetAuthResultBean as its model on top of BaseDataBean; the getter returns whatever
 * the setter last stored, or null before any set.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import java.io.Serializable;

public class GetAuthResultData extends BaseDataBean implements Serializable {

    private GetAuthResultBean model;

    public GetAuthResultBean getModel() {
        return model;
    }

    public void setModel(GetAuthResultBean model) {
        this.model = model;
    }
}
