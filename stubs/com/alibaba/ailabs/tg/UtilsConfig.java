// Stand-in for the Tmall Genie utils' configuration: the app context.
package com.alibaba.ailabs.tg;

import android.content.Context;

public class UtilsConfig {
    private static final UtilsConfig INSTANCE = new UtilsConfig();
    private volatile Context appContext;

    public static UtilsConfig getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }
}
