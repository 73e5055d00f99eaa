// Stand-in for React Native's JavaOnlyArray: a WritableArray kept in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> mBacking = new ArrayList<>();

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mBacking) {
            list.add(toJava(value));
        }
        return list;
    }

    /** A nested map or array as plain Java collections, as JavaScript would see it. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        return value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
    }

    @Override
    public void pushNull() {
        mBacking.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBacking.add(value);
    }

    /**
     * React Native's JavaOnlyArray also has pushInt; this stub has none, so whole numbers can only
     * be pushed as doubles.
     */
    @Override
    public void pushDouble(double value) {
        mBacking.add(value);
    }


    @Override
    public void pushString(String value) {
        mBacking.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        mBacking.add(value);
    }

    @Override
    public void pushArray(ReadableArray value) {
        mBacking.add(value);
    }
}
