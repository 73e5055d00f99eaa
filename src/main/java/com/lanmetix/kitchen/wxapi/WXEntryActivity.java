/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to WeChatModule.handleIntent
 * and finishes immediately, so the activity never stays on screen.
 */
package com.lanmetix.kitchen.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

/**
 * Wechat callback Activity
 * 在包下创建wxapi文件夹，放置回调WXEntryActivity
 */
public class WXEntryActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WeChatModule.handleIntent(getIntent());
    finish();
  }
}
