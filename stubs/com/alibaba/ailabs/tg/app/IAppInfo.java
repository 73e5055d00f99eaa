// Stand-in for the Tmall Genie app's build information (the environment read).
package com.alibaba.ailabs.tg.app;

public interface IAppInfo {
    enum EnvMode { ONLINE, TEST }

    EnvMode getEnv();
}
