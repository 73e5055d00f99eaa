// Stand-in for the device-center SDK's entry: the app context and the UI thread.
package com.aliyun.alink.business.devicecenter.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.utils.ContextHolder;

public class DeviceCenterBiz {
    private static final DeviceCenterBiz INSTANCE = new DeviceCenterBiz();

    public static DeviceCenterBiz getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return ContextHolder.getInstance().getAppContext();
    }

    public void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
