/*
 * Carries a list of ScanDeviceInfo entries as its model on top of BaseDataBean, with a plain
 * getter and setter that store and return the list reference itself. Before setModel is called the
 * model is null, so callers reading it must allow for null as well as an empty list.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.model.ScanDeviceInfo;

import java.io.Serializable;
import java.util.List;

public class GetSilentDeviceData extends BaseDataBean implements Serializable {

    private List<ScanDeviceInfo> model;

    public List<ScanDeviceInfo> getModel() {
        return model;
    }

    public void setModel(List<ScanDeviceInfo> model) {
        this.model = model;
    }

    @Override
    public String toString() {
        // Prints as Data{model=...}, where the list's own toString supplies the elements; a null
        // model prints as Data{model=null}.
        return "Data{" +
                "model=" + model +
                '}';
    }
}
