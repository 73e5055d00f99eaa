// Stand-in for the device-center SDK's callback of extra preparation work (no strategy here has any).
package com.aliyun.alink.business.devicecenter.config;

public interface IConfigExtraCallback {
}
