// Stand-in for the device-center SDK's request callback.
package com.aliyun.alink.business.devicecenter.channel.http;

public interface IRequestCallback<T> {
    void onSuccess(T data);

    void onFail(DCError error, T data);
}
