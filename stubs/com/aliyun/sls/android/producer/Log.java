// Stand-in for the Aliyun SLS producer's Log: one log item, key/value contents in insertion order.
package com.aliyun.sls.android.producer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> mContents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        mContents.put(key, value);
    }

    public Map<String, String> getContent() {
        return Collections.unmodifiableMap(mContents);
    }
}
