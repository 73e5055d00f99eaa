/*
 * Shows a web agreement page chosen by the WEB_ITEM intent extra, under a title bar whose back
 * icon closes the activity.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanmetix.kitchen.R;

public class GNBWebViewActivity extends Activity {
    /**
     * Intent extra key; its value is both the page file name inserted into the URL and the
     * selector for the title.
     */
    public static String WEB_ITEM = "WEB_ITEM";
    private String webItem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        webItem = intent.getStringExtra(WEB_ITEM);

        setContentView(R.layout.gn_privacy_webview);

        TextView navigationTitle = findViewById(R.id.navigation_title);
        navigationTitle.setText(getWebTitle());


        findViewById(R.id.navigation_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GNBWebViewActivity.this.finish();
            }
        });

        WebView webView = findViewById(R.id.gn_custom_webview);
        webView.loadUrl(getUrlString());
        // The client is set after loadUrl; returning the default result lets this WebView load the
        // links it follows itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
    }

    private String getUrlString() {
        return "https://h5.app.example/pages/userAgreement/" + webItem + ".html";
    }

    /**
     * "userItems" gives the user agreement title; any other value gives the privacy policy title.
     */
    private String getWebTitle() {
        if (webItem.equals("userItems")) {
            return "用户协议";
        } else {
            return "隐私政策";
        }
    }
}
