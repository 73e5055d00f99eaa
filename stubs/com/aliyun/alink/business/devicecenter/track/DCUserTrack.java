// Stand-in for the device-center SDK's provisioning trace: each datum goes to the log.
package com.aliyun.alink.business.devicecenter.track;

import android.util.Log;

public class DCUserTrack {
    public static void addTrackData(String key, String value) {
        Log.d("DCUserTrack", key + "=" + value);
    }
}
