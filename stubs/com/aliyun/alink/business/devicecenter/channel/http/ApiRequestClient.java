// Stand-in for the device-center SDK's cloud (MTOP) client. No cloud is configured here: each request
// fails asynchronously, on a pool thread, with code "NO_CLOUD"; cancelRequest drops a pending one.
package com.aliyun.alink.business.devicecenter.channel.http;

import com.aliyun.alink.business.devicecenter.utils.ThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ApiRequestClient {
    private Future<?> pending;

    public ApiRequestClient(boolean needSession) {
    }

    public synchronized void send(final IRequest request, Class<?> respClass, final IRequestCallback callback) {
        pending = ThreadPool.schedule(new Callable<Object>() {
            @Override
            public Object call() {
                if (callback != null) {
                    callback.onFail(new DCError("NO_CLOUD", "no cloud is configured for " + request.getAPI_NAME()), null);
                }
                return null;
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    public synchronized void cancelRequest() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
