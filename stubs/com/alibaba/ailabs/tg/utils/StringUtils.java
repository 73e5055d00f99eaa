// Stand-in for the Tmall Genie utils' StringUtils.
package com.alibaba.ailabs.tg.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
