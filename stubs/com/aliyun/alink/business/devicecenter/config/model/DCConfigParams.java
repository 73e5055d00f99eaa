// Stand-in for the device-center SDK's base of provisioning parameters.
package com.aliyun.alink.business.devicecenter.config.model;

public class DCConfigParams {
    /** Seconds until BaseProvisionStrategy's timer fires. */
    public int timeout = 60;
}
