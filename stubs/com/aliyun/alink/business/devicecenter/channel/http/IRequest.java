// Stand-in for the device-center SDK's cloud (MTOP) request description.
package com.aliyun.alink.business.devicecenter.channel.http;

public interface IRequest {
    String getAPI_NAME();

    String getVERSION();

    boolean isNEED_ECODE();

    boolean isNEED_SESSION();
}
