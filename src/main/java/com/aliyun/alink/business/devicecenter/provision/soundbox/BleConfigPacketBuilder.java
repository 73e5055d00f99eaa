package com.aliyun.alink.business.devicecenter.provision.soundbox;

import com.aliyun.alink.business.devicecenter.log.ALog;

/**
 * The BLE payload: the same packet as the sound channel's (ProvisionPacket). Returns null, so
 * nothing is sent, when the values do not fit in 127 bytes.
 */
public class BleConfigPacketBuilder {
    public static byte[] buildPayload(String ssid, String pwd, String userId, String authCode) {
        try {
            return ProvisionPacket.build(ssid, pwd, userId, authCode);
        } catch (IllegalArgumentException e) {
            ALog.e("BleConfigPacketBuilder", e.getMessage());
            return null;
        }
    }
}
