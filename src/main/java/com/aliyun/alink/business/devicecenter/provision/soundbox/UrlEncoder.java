package com.aliyun.alink.business.devicecenter.provision.soundbox;

import java.nio.charset.Charset;

/**
 * Percent-encodes a query value as RFC 3986 does: UTF-8 bytes, unreserved characters
 * (A-Z a-z 0-9 - . _ ~) kept, every other byte as %XX (so a space is %20 and + is %2B).
 */
public class UrlEncoder {
    public static String encode(String value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes(Charset.forName("UTF-8"))) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                sb.append(c);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return sb.toString();
    }
}
