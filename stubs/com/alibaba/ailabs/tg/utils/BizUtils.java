// Stand-in for the Tmall Genie utils' BizUtils: adds a provisioned device id to the user's auth info.
package com.alibaba.ailabs.tg.utils;

import com.alibaba.ailabs.tg.basebiz.user.UserManager;
import com.alibaba.fastjson.JSONObject;

public class BizUtils {
    /** Appends the id to the comma-separated "deviceIds" of the auth info. */
    public static void joinAuthInfoModelDeviceIds(String deviceId) {
        JSONObject authInfo = UserManager.getInstance().getAuthInfoModel();
        synchronized (authInfo) {
            String ids = authInfo.getString("deviceIds");
            authInfo.put("deviceIds", StringUtils.isEmpty(ids) ? deviceId : ids + "," + deviceId);
        }
    }
}
