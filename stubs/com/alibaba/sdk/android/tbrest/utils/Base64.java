// Stand-in for the Alibaba tbrest Base64 helper: standard Base64 (no line breaks) via java.util.Base64.
package com.alibaba.sdk.android.tbrest.utils;

public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
