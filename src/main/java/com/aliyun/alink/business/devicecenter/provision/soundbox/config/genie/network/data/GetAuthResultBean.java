package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The provisioned device in an auth-result response; uuid is the device id and is empty until the
 * box has bound.
 */
@Getter
@Setter
public class GetAuthResultBean implements Serializable {
    private String uuid;
    private String name;
    private int deviceProductId;
    private int deviceSubModelId;
    private String deviceType;
    private String mac;
}
