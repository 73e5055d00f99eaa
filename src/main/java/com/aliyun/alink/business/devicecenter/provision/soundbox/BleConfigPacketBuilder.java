package com.aliyun.alink.business.devicecenter.provision.soundbox;

import com.aliyun.alink.business.devicecenter.log.ALog;

/**
 * The BLE payload: the same packet as the sound channel's (ProvisionPacket), with bindToken as the user id and
 * ext as the auth code. Returns null, so nothing is sent, when the values do not fit in 127 bytes.
 */
public class BleConfigPacketBuilder {
    public static byte[] buildPayload(String ssid, String pwd, String bindToken, String ext) {
        try {
            return ProvisionPacket.build(ssid, pwd, bindToken, ext);
        } catch (IllegalArgumentException e) {
            ALog.e("BleConfigPacketBuilder", e.getMessage());
            return null;
        }
    }
}
