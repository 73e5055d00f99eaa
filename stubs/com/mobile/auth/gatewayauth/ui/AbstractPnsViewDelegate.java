// Stand-in for the Aliyun number-auth SDK's AbstractPnsViewDelegate: lookups go to the custom layout's
// inflated view, which the login page sets before calling onViewCreated.
package com.mobile.auth.gatewayauth.ui;

import android.content.Context;
import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View mRootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View view) {
        mRootView = view;
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    public Context getContext() {
        return mRootView == null ? null : mRootView.getContext();
    }
}
