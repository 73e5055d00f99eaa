// Stand-in for the device-center SDK's provisioning parameters of Alibaba devices (the fields read).
package com.aliyun.alink.business.devicecenter.config.model;

import com.aliyun.alink.business.devicecenter.api.add.LinkType;

import java.util.Map;

public class DCAlibabaConfigParams extends DCConfigParams {
    public String linkUserType;
    public String extUserId;
    public String userId;
    public String productKey;
    public String deviceName;
    public String deviceId;
    public String mac;
    public String ssid;
    public String password;
    public String encodeType;
    public String encodeKey;
    public String accessKeyId;
    public String accessKeySecret;
    public String platform;
    public String flowId;
    public long time;
    /** Bit mask of channels: 1 Wi-Fi, 2 sound, 4 BLE. */
    public int genieProvisionModel;
    /** Optional "channelInfo" and "userInfo" maps of the open-API flow. */
    public Map extraInfoMap;
    public LinkType linkType;
}
