// Stand-in for the Orange remote configuration: values come from system properties named
// "orange.<key>" (e.g. -Dorange.tgenie_url={"qps_link_timeslice":"2"}), else the default.
package com.taobao.orange;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getCustomConfig(String key, String defaultValue) {
        return System.getProperty("orange." + key, defaultValue);
    }
}
