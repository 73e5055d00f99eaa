// Stand-in for the TOP SDK's TaobaoHashMap: text parameters, where a null value is left out.
package com.taobao.api.internal.util;

import java.util.HashMap;

public class TaobaoHashMap extends HashMap<String, String> {
    @Override
    public String put(String key, String value) {
        return value == null ? null : super.put(key, value);
    }
}
