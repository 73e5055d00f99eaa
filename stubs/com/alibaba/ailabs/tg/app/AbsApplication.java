// Stand-in for the Tmall Genie app base: its build information. This app runs against the online
// environment, so request names keep no ".pre1" suffix.
package com.alibaba.ailabs.tg.app;

public abstract class AbsApplication {
    private static final IAppInfo APP_INFO = () -> IAppInfo.EnvMode.ONLINE;

    public static IAppInfo getAppInfo() {
        return APP_INFO;
    }
}
