/*
 * Handles a tapped push notification by opening MainActivity with a plain intent, then finishing
 * so that this page leaves nothing on screen.
 */
package com.utils.cloudpush;

import android.content.Intent;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.lanmetix.kitchen.MainActivity;

import java.util.Map;

public class GNBThirdPushPopupActivity extends AndroidPopupActivity {
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
