// Stand-in for the Aliyun number-auth SDK's AuthRegisterXmlConfig: a custom layout for the login page
// and the delegate that gets its inflated view.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
    final int layoutId;
    final AbstractPnsViewDelegate delegate;

    private AuthRegisterXmlConfig(int layoutId, AbstractPnsViewDelegate delegate) {
        this.layoutId = layoutId;
        this.delegate = delegate;
    }

    public static class Builder {
        private int mLayoutId;
        private AbstractPnsViewDelegate mDelegate;

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            mLayoutId = layoutId;
            mDelegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig(mLayoutId, mDelegate);
        }
    }
}
