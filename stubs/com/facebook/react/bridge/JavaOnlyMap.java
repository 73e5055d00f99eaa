// Stand-in for React Native's JavaOnlyMap: a WritableMap kept in Java, as JavaScript would receive it.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBacking = new LinkedHashMap<>();

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBacking.entrySet()) {
            map.put(entry.getKey(), JavaOnlyArray.toJava(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putNull(String key) {
        mBacking.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBacking.put(key, value);
    }

    /**
     * React Native's JavaOnlyMap also has putInt; this stub has none, so whole numbers can only be
     * put as doubles.
     */
    @Override
    public void putDouble(String key, double value) {
        mBacking.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mBacking.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBacking.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBacking.put(key, value);
    }

    @Override
    public String toString() {
        return toHashMap().toString();
    }
}
