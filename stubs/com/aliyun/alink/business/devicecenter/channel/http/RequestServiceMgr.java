// Stand-in for the device-center SDK's registry of request services, by name (null removes one).
package com.aliyun.alink.business.devicecenter.channel.http;

import com.aliyun.alink.business.devicecenter.channel.http.services.IRequestService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestServiceMgr {
    private static final RequestServiceMgr INSTANCE = new RequestServiceMgr();
    private final Map<String, IRequestService> services = new ConcurrentHashMap<>();

    public static RequestServiceMgr getInstance() {
        return INSTANCE;
    }

    public void registerRequestService(String name, IRequestService service) {
        if (service == null) {
            services.remove(name);
        } else {
            services.put(name, service);
        }
    }

    public IRequestService getRequestService(String name) {
        return services.get(name);
    }
}
