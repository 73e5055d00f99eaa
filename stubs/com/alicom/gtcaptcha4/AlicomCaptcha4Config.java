// Stand-in for the Alicom captcha SDK's AlicomCaptcha4Config. Language and timeout are accepted and
// ignored: the stand-in dialog has fixed Chinese text and loads nothing.
package com.alicom.gtcaptcha4;

public class AlicomCaptcha4Config {
    boolean canceledOnTouchOutside = true;

    public static class Builder {
        private final AlicomCaptcha4Config c = new AlicomCaptcha4Config();

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setTimeOut(int timeOutMs) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            c.canceledOnTouchOutside = cancel;
            return this;
        }

        public AlicomCaptcha4Config build() {
            return c;
        }
    }
}
