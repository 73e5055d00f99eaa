// Stand-in for the device-center SDK's description of a found or provisioned device.
package com.aliyun.alink.business.devicecenter.api.add;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    public String productKey;
    public String deviceName;
    public String deviceId;
    public String mac;
    public String userId;
    public String devType;
    public String icon;
    public String brand;
    public String platform;
    public String flowId;
    public String timeTmp;
    private final Map<String, Object> extraDeviceInfo = new HashMap<>();

    public void setExtraDeviceInfo(String key, Object value) {
        extraDeviceInfo.put(key, value);
    }

    public Object getExtraDeviceInfo(String key) {
        return extraDeviceInfo.get(key);
    }
}
