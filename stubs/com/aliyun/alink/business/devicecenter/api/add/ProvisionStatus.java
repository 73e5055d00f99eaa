// Stand-in for the device-center SDK's progress states reported through IConfigCallback.onStatus.
package com.aliyun.alink.business.devicecenter.api.add;

public class ProvisionStatus {
    public static final ProvisionStatus SOUND_BOX_SCAN_DEVICE_SUCCESS = new ProvisionStatus("SOUND_BOX_SCAN_DEVICE_SUCCESS");
    public static final ProvisionStatus SOUND_BOX_CONNECT_CLOUD_SUCCESS = new ProvisionStatus("SOUND_BOX_CONNECT_CLOUD_SUCCESS");
    public static final ProvisionStatus PORTAL_NEED_USER_TO_MANUALLY = new ProvisionStatus("PORTAL_NEED_USER_TO_MANUALLY");
    public static final ProvisionStatus BLE_NEED_DISCONNECT = new ProvisionStatus("BLE_NEED_DISCONNECT");
    public static final ProvisionStatus BLE_NEED_CONNECT_SUCCESS = new ProvisionStatus("BLE_NEED_CONNECT_SUCCESS");
    public static final ProvisionStatus BLE_NEED_CONNECT_STATE = new ProvisionStatus("BLE_NEED_CONNECT_STATE");

    private final String name;
    private String traceID;
    private int stateCode;
    private String buffer;

    private ProvisionStatus(String name) {
        this.name = name;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    @Override
    public String toString() {
        return name + "{traceID=" + traceID + ", stateCode=" + stateCode + ", buffer=" + buffer + "}";
    }
}
