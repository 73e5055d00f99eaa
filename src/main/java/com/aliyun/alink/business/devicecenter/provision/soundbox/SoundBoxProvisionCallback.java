package com.aliyun.alink.business.devicecenter.provision.soundbox;

import com.alibaba.ailabs.iot.bluetoothlesdk.SmartSpeakerBLEDevice;

/**
 * Start, discovery and failure events for sound box provisioning; a failure reports the step at
 * which it happened.
 */
public interface SoundBoxProvisionCallback {

    /**
     * 配网开始
     */
    void onStart();

    /**
     * 发现设备
     *
     * @param soundBoxBLEDevice
     */
    void onDeviceFound(SmartSpeakerBLEDevice soundBoxBLEDevice);


    /**
     * 配网失败
     *
     * @param step          配网步骤
     * @param errorMsg      错误描述
     * @param exceptionName 异常名称
     */
    void onFailure(int step, String errorMsg, String exceptionName);
}
