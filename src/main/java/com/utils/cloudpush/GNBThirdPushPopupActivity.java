package com.utils.cloudpush;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.Map;

/**
 * Opened from a system push notification. It ignores the title, summary and extras.
 */
public class GNBThirdPushPopupActivity extends AndroidPopupActivity {
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
    }
}
