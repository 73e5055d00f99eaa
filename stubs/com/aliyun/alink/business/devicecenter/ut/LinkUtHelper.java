// Stand-in for the device-center SDK's analytics of link events: each event goes to the log.
package com.aliyun.alink.business.devicecenter.ut;

import android.util.Log;

public class LinkUtHelper {
    public static void connectEvent(String event, UtLinkInfo info) {
        Log.i("LinkUtHelper", event + " " + info);
    }
}
