/*
 * Holds ten string attributes of one device entry, each with a plain getter and setter and no
 * checks, so any of them may be null or empty. It is Serializable, so a list of these can be
 * carried inside GetSilentDeviceData. toString joins every field in a fixed order into one
 * brace-wrapped line.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.model;

import java.io.Serializable;

public class ScanDeviceInfo implements Serializable{
    private String userId;
    private String devId;
    private String devType;
    private String icon;
    private String brand;
    private String productKey;
    private String deviceName;
    private String platform;
    private String flowId;
    /**
     * Kept as a String rather than a number, so nothing here parses it or checks its range.
     */
    private String timeTmp;


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }


    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevType() {
        return devType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setTimeTmp(String timeTmp) {
        this.timeTmp = timeTmp;
    }

    public String getTimeTmp() {
        return timeTmp;
    }

    @Override
    public String toString() {
        // Writes key:value pairs separated by ';' in declaration order, with no quoting, and a
        // null field prints as the word null. For example, if only userId is "u1", the result is
        // {userId:u1;devId:null;devType:null;...;timeTmp:null}.
        return "{" +
                "userId:" + userId +
                ";devId:" + devId +
                ";devType:" + devType +
                ";icon:" + icon +
                ";brand:" + brand +
                ";productKey:" + productKey +
                ";deviceName:" + deviceName +
                ";platform:" + platform +
                ";flowId:" + flowId +
                ";timeTmp:" + timeTmp +
                '}';
    }
}
