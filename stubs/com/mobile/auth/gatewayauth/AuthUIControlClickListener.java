// Stand-in for the Aliyun number-auth SDK's AuthUIControlClickListener (700002 login button, 700003 checkbox).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
