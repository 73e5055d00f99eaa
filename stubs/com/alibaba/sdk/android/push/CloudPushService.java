// Stand-in for the Aliyun push SDK's CloudPushService (implemented by PushServiceFactory).
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    // "" until register() has succeeded.
    String getDeviceId();

    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
