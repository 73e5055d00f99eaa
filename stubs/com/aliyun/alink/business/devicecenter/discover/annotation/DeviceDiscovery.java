// Stand-in for the device-center SDK's annotation marking a discovery chain for a discovery type.
package com.aliyun.alink.business.devicecenter.discover.annotation;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DeviceDiscovery {
    DiscoveryType discoveryType();
}
