// Stand-in for the Tmall Genie user manager: the signed-in user's auth info, sent with cloud requests.
package com.alibaba.ailabs.tg.basebiz.user;

import com.alibaba.fastjson.JSONObject;

public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private final JSONObject authInfo = new JSONObject();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public JSONObject getAuthInfoModel() {
        return authInfo;
    }

    public String getAuthInfoStr() {
        synchronized (authInfo) {
            return authInfo.toJSONString();
        }
    }
}
