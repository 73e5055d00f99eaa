package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request;

import java.util.Map;

/**
 * The parts of an OpenAPI request that utils.Client signs.
 */
public class TeaRequest {
    public Map<String, String> query;
    public Map<String, String> headers;
    public String method;
    public String pathname;
}
