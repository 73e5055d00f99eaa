// Stand-in for the Tmall Genie utils' log facade: writes to android.util.Log.
package com.alibaba.ailabs.tg.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
