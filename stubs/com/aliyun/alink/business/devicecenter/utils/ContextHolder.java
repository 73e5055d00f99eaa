// Stand-in for the device-center SDK's holder of the app context. Nothing here initialises the SDK,
// so it hands on the context the sound-box strategy gives the Genie utils (UtilsConfig).
package com.aliyun.alink.business.devicecenter.utils;

import android.content.Context;

import com.alibaba.ailabs.tg.UtilsConfig;

public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return UtilsConfig.getInstance().getAppContext();
    }
}
