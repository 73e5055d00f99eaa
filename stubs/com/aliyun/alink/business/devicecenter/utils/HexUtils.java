// Stand-in for the device-center SDK's hex formatting.
package com.aliyun.alink.business.devicecenter.utils;

public class HexUtils {
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
