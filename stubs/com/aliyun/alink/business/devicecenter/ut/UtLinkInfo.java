// Stand-in for the device-center SDK's analytics record of a link (BLE connect) event.
package com.aliyun.alink.business.devicecenter.ut;

public class UtLinkInfo {
    private final String userId;
    private final String time;
    private final String productKey;
    private final String linkType;
    private String errorCode;

    public UtLinkInfo(String userId, String productKey, String linkType) {
        this(userId, null, productKey, linkType);
    }

    public UtLinkInfo(String userId, String time, String productKey, String linkType) {
        this.userId = userId;
        this.time = time;
        this.productKey = productKey;
        this.linkType = linkType;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "{userId=" + userId + ", time=" + time + ", productKey=" + productKey + ", linkType=" + linkType
                + ", errorCode=" + errorCode + "}";
    }
}
