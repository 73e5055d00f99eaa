// Stand-in for React Native's JavaOnlyArray: a WritableArray kept in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> mBacking = new ArrayList<>();

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mBacking) {
            if (value instanceof ReadableMap) {
                value = ((ReadableMap) value).toHashMap();
            } else if (value instanceof ReadableArray) {
                value = ((ReadableArray) value).toArrayList();
            }
            list.add(value);
        }
        return list;
    }

    @Override
    public void pushNull() {
        mBacking.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBacking.add(value);
    }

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
