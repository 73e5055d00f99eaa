/*
 * Defines the HTTP channel contract for sound box provisioning. An implementation registers itself
 * with RequestServiceMgr under a fixed service name, so it must be registered before anything
 * looks it up by that name. Each of the four calls is asynchronous: it takes a request model and
 * reports back through an IRequestCallback typed to the matching response. Two calls are a
 * third-party pair: the bind request carries the authCode that the code request returns. The other
 * two go to the IoT backend: an auth code per device id, then results for a set of such codes.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http;

import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback;
import com.aliyun.alink.business.devicecenter.channel.http.RequestServiceMgr;
import com.aliyun.alink.business.devicecenter.channel.http.services.IRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetThirdAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetThirdAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetAuthResultResponse;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthCodeResp;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthResultResponse;

/**
 * 音箱配网 http 通道接口
 */
public interface ISoundBoxProvisionRequestService extends IRequestService {

    /**
     * Key under which registerRequestService stores the implementation in RequestServiceMgr;
     * interface fields are implicitly public static final, so every caller shares this one value.
     */
    static final String SERVICE_NAME = "soundBoxProvisionRequestService";

    /**
     * 音箱配网 http 通道注册
     *
     * @param requestService
     */
    static void registerRequestService(ISoundBoxProvisionRequestService requestService) {
        // Static interface method, so it is called as
        // ISoundBoxProvisionRequestService.registerRequestService(impl) rather than on an
        // instance.
        RequestServiceMgr.getInstance().registerRequestService(SERVICE_NAME, requestService);
    }

    /**
     * 三方接口(获取绑定码)
     *
     * @param request  request
     * @param callback callback
     */
    void getThirdAuthCode(GetThirdAuthCodeRequest request, IRequestCallback<GetThirdAuthCodeResp> callback);

    /**
     * 三方接口(绑定)
     *
     * @param request
     * @param callback
     */
    void getThirdAuthResult(GetThirdAuthResultRequest request, IRequestCallback<GetThirdAuthResultResponse> callback);

    /**
     * 给iot后台发送获取authcode得请求
     */
    void getAuthCode(GetAuthCodeRequest request, IRequestCallback<String> callback);

    /**
     * 给iot后台发送 获取authResult得请求
     */
    void getAuthResult(GetAuthResultRequest request, IRequestCallback<GetAuthResultResponse> callback);

}
