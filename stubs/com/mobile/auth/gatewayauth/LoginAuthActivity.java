// Login page of the PhoneNumberAuthHelper stand-in (add it to the manifest). Over the page background it
// shows the registered custom layouts, the login button and the privacy checkbox row, placed by the
// AuthUIConfig sizes/offsets (dp) and using drawables looked up by name. A hidden checkbox counts as
// ticked. Back cancels with 700000.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

/**
 * Builds the login page in code from the helper that getInstance last made. It records itself as
 * that helper's page and lays the custom layouts, the login button and the checkbox row over one
 * FrameLayout. Its showing, clicks, a ticked login and back presses are all reported through the
 * helper. Without a helper it finishes at once.
 */
public class LoginAuthActivity extends Activity {
    private PhoneNumberAuthHelper mHelper;
    private AuthUIConfig mUi;
    private ImageView mCheckBox;
    private boolean mChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = PhoneNumberAuthHelper.current();
        if (mHelper == null) {
            finish();
            return;
        }
        mHelper.mPage = this;
        mUi = mHelper.mUIConfig != null ? mHelper.mUIConfig : new AuthUIConfig.Builder().create();
        setRequestedOrientation(mUi.screenOrientation);
        if (mUi.statusBarColor != 0) {
            getWindow().setStatusBarColor(mUi.statusBarColor);
        }

        FrameLayout root = new FrameLayout(this);
        setBackground(root, mUi.pageBackgroundPath);
        for (AuthRegisterXmlConfig config : mHelper.xmlConfigs()) {
            View view = getLayoutInflater().inflate(config.layoutId, root, false);
            root.addView(view);
            if (config.delegate != null) {
                config.delegate.setRootView(view);
                config.delegate.onViewCreated(view);
            }
        }

        Button loginButton = new Button(this);
        loginButton.setText(mUi.logBtnText);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mUi.logBtnTextSize);
        loginButton.setTextColor(mUi.logBtnTextColor);
        loginButton.setPadding(0, 0, 0, 0); // the text fits the configured height
        setBackground(loginButton, mUi.logBtnBackgroundPath);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        root.addView(loginButton, params(mUi.logBtnWidth, mUi.logBtnHeight, mUi.logBtnOffsetY));

        LinearLayout privacyRow = new LinearLayout(this);
        privacyRow.setGravity(Gravity.CENTER_VERTICAL);
        mCheckBox = new ImageView(this);
        mChecked = mUi.checkboxHidden;
        mCheckBox.setVisibility(mUi.checkboxHidden ? View.GONE : View.VISIBLE);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChecked = !mChecked;
                updateCheckBox();
                mHelper.reportClick("700003", LoginAuthActivity.this, mChecked);
            }
        });
        privacyRow.addView(mCheckBox, new LinearLayout.LayoutParams(dp(18), dp(18)));
        TextView privacyText = new TextView(this);
        privacyText.setText(mUi.privacyBefore);
        privacyText.setTextColor(mUi.privacyColor);
        privacyRow.addView(privacyText);
        root.addView(privacyRow, params(0, 0, mUi.privacyOffsetY));
        updateCheckBox();

        setContentView(root);
        mHelper.reportSuccess(mHelper.result("600001", "唤起授权页成功", null));
    }

    private void onLoginClick() {
        mHelper.reportClick("700002", this, mChecked);
        if (mChecked) {
            mHelper.reportSuccess(mHelper.result("600000", "获取token成功", UUID.randomUUID().toString()));
        }
    }

    private void updateCheckBox() {
        int id = drawableId(mChecked ? mUi.checkedImgPath : mUi.uncheckedImgPath);
        if (id != 0) {
            mCheckBox.setImageResource(id);
        }
    }

    @Override
    public void onBackPressed() {
        mHelper.reportFailure(mHelper.result("700000", "用户取消操作", null));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only clears the helper's page while it still points here, so a newer page opened before
        // this one is destroyed stays reachable by quitLoginPage.
        if (mHelper != null && mHelper.mPage == this) {
            mHelper.mPage = null;
        }
        super.onDestroy();
    }

    /**
     * A width or height of zero or less means wrap content; each view is centred horizontally and
     * placed down from the page top by its margin.
     */
    private FrameLayout.LayoutParams params(int widthDp, int heightDp, int topDp) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                widthDp > 0 ? dp(widthDp) : ViewGroup.LayoutParams.WRAP_CONTENT,
                heightDp > 0 ? dp(heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = dp(topDp);
        return lp;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int drawableId(String name) {
        return name == null ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
    }

    private void setBackground(View view, String name) {
        int id = drawableId(name);
        if (id != 0) {
            view.setBackgroundResource(id);
        }
    }
}
