// Stand-in for the Aliyun push SDK's AndroidPopupActivity: on create it reads the notification from the
// launching intent (format: see PopupNotifyClick) and hands it to onSysNoticeOpened. It does not finish.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.alibaba.sdk.android.push.popup.PopupNotifyClickListener;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PopupNotifyClick(new PopupNotifyClickListener() {
            @Override
            public void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
                AndroidPopupActivity.this.onSysNoticeOpened(title, summary, extraMap);
            }
        }).onCreate(this, getIntent());
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
