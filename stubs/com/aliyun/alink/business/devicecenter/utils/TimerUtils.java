// Stand-in for the device-center SDK's timer callback type.
package com.aliyun.alink.business.devicecenter.utils;

public class TimerUtils {
    public interface ITimerCallback {
        void onTimeout();
    }
}
