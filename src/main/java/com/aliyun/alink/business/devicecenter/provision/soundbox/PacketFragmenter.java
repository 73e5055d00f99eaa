package com.aliyun.alink.business.devicecenter.provision.soundbox;

import java.util.Arrays;

/**
 * Splits a packet, in order, into fragments of at most maxLength bytes (the last may be shorter;
 * an empty packet gives no fragments).
 */
public class PacketFragmenter {
    public static byte[][] split(byte[] data, int maxLength) {
        if (maxLength <= 0) {
            throw new IllegalArgumentException("maxLength " + maxLength);
        }
        byte[][] fragments = new byte[(data.length + maxLength - 1) / maxLength][];
        for (int k = 0; k < fragments.length; k++) {
            fragments[k] = Arrays.copyOfRange(data, k * maxLength, Math.min(data.length, (k + 1) * maxLength));
        }
        return fragments;
    }
}
