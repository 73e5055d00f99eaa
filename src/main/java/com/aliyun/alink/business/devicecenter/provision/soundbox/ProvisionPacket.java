package com.aliyun.alink.business.devicecenter.provision.soundbox;

import java.nio.charset.Charset;

/**
 * Builds the provisioning packet the box receives by sound, BLE and Wi-Fi (BleConfigPacketBuilder and
 * WifiNetConfig use it): [len][ssidLen][ssid][pwdLen][pwd][uidLen][uid][codeLen][code], strings in
 * UTF-8 (null as empty), len counting every byte including itself. Its readers take byte 0 as a
 * signed length, so a packet over 127 bytes is refused with IllegalArgumentException.
 */
public class ProvisionPacket {
    public static byte[] build(String ssid, String pwd, String userId, String authCode) {
        byte[][] fields = {utf8(ssid), utf8(pwd), utf8(userId), utf8(authCode)};
        int length = 1;
        for (byte[] field : fields) {
            length += 1 + field.length;
        }
        if (length > 127) {
            throw new IllegalArgumentException("provision packet of " + length + " bytes exceeds 127");
        }
        byte[] packet = new byte[length];
        packet[0] = (byte) length;
        int at = 1;
        for (byte[] field : fields) {
            packet[at++] = (byte) field.length;
            System.arraycopy(field, 0, packet, at, field.length);
            at += field.length;
        }
        return packet;
    }

    private static byte[] utf8(String s) {
        return s == null ? new byte[0] : s.getBytes(Charset.forName("UTF-8"));
    }
}
