// Stand-in for react-native-wechat's WeChatModule: there is no WeChat SDK, so handleIntent logs the
// callback intent and keeps the last one.
package com.theweflex.react;

import android.content.Intent;
import android.util.Log;

public class WeChatModule {
    private static volatile Intent sLastIntent;

    public static void handleIntent(Intent intent) {
        Log.d("WeChatModule", "handleIntent: " + intent);
        sLastIntent = intent;
    }

    public static Intent getLastIntent() {
        return sLastIntent;
    }
}
