// Stand-in for the device-center SDK's provisioning settings (the one read).
package com.aliyun.alink.business.devicecenter.api.config;

public class ProvisionConfigParams {
    /** Window the cloud looks back for silent devices; 0 leaves it to the cloud. */
    public long timeWindow;
}
