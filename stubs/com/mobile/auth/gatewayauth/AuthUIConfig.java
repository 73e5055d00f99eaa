// Stand-in for the Aliyun number-auth SDK's AuthUIConfig. The stand-in login page (LoginAuthActivity)
// has only a background, the login button and the privacy checkbox row; settings for parts it lacks
// (nav bar, logo, slogan, switch-account, number field, protocol web view) are accepted and ignored.
// Sizes and offsets are in dp; image paths are drawable names.
package com.mobile.auth.gatewayauth;

import android.content.pm.ActivityInfo;
import android.graphics.Color;

public class AuthUIConfig {
    boolean checkboxHidden;
    String checkedImgPath;
    String uncheckedImgPath;
    String logBtnBackgroundPath;
    String pageBackgroundPath;
    String privacyBefore = "";
    String logBtnText = "一键登录";
    int logBtnTextSize = 16;
    int logBtnTextColor = Color.WHITE;
    int privacyColor = Color.GRAY;
    int statusBarColor;
    int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    int logBtnOffsetY;
    int privacyOffsetY;
    int logBtnWidth;
    int logBtnHeight;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setNavHidden(boolean hidden) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setLightColor(boolean light) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setWebNavColor(int color) {
            return this;
        }

        public Builder setWebViewStatusBarColor(int color) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            c.checkboxHidden = hidden;
            return this;
        }

        // The stand-in page shows no toast for an unticked login click.
        public Builder setLogBtnToastHidden(boolean hidden) {
            return this;
        }

        public Builder setCheckedImgPath(String name) {
            c.checkedImgPath = name;
            return this;
        }

        public Builder setUncheckedImgPath(String name) {
            c.uncheckedImgPath = name;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String name) {
            c.logBtnBackgroundPath = name;
            return this;
        }

        public Builder setPageBackgroundPath(String name) {
            c.pageBackgroundPath = name;
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            c.privacyBefore = text;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            c.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        // The second (protocol link) colour is unused: the page shows no protocol links.
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            c.privacyColor = baseColor;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            c.statusBarColor = color;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            c.screenOrientation = orientation;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            c.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            c.privacyOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            c.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            c.logBtnHeight = height;
            return this;
        }

        public AuthUIConfig create() {
            return c;
        }
    }
}
