// Stand-in for the Tmall Genie utils' ListUtils.
package com.alibaba.ailabs.tg.utils;

import java.util.Collection;

public class ListUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
