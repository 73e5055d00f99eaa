// Stand-in for the device-center SDK's cloud (MTOP) client: each request goes, on a pool thread, to the
// Tmall Genie cloud stand-in (genie.GenieCloud) as its API name and fields; a "SUCCESS" reply is parsed
// into respClass, any other ret code becomes DCError(code, message). With no cloud running it fails
// with "NO_CLOUD". cancelRequest drops a pending request.
package com.aliyun.alink.business.devicecenter.channel.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.utils.ThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import genie.GenieCloud;

public class ApiRequestClient {
    private Future<?> pending;

    public ApiRequestClient(boolean needSession) {
    }

    public synchronized void send(final IRequest request, final Class<?> respClass, final IRequestCallback callback) {
        pending = ThreadPool.schedule(new Callable<Object>() {
            @Override
            public Object call() {
                GenieCloud cloud = GenieCloud.current();
                if (cloud == null) {
                    callback.onFail(new DCError("NO_CLOUD", "no cloud is running for " + request.getAPI_NAME()), null);
                    return null;
                }
                String reply = cloud.mtop(request.getAPI_NAME(), (JSONObject) JSON.toJSON(request));
                String[] ret = JSON.parseObject(reply).getJSONArray("ret").getString(0).split("::", 2);
                if ("SUCCESS".equals(ret[0])) {
                    callback.onSuccess(JSON.parseObject(reply, respClass));
                } else {
                    callback.onFail(new DCError(ret[0], ret[1]), null);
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
