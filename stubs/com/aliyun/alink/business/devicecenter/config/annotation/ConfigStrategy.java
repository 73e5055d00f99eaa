// Stand-in for the device-center SDK's annotation marking a strategy for a link type.
package com.aliyun.alink.business.devicecenter.config.annotation;

import com.aliyun.alink.business.devicecenter.api.add.LinkType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigStrategy {
    LinkType linkType();
}
