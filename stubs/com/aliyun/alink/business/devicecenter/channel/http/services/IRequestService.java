// Stand-in for the device-center SDK's marker of request services.
package com.aliyun.alink.business.devicecenter.channel.http.services;

public interface IRequestService {
}
