/*
 * Requests the codes and results that soundbox provisioning needs, each answer going to the
 * caller's IRequestCallback, with failures wrapped in a DCError. getAuthCode and getAuthResult
 * send mtop request objects through a new ApiRequestClient, each carrying the current user's auth
 * info string from UserManager. getThirdAuthCode and getThirdAuthResult instead sign a GET request
 * themselves with Client.getAuthorization using a caller-supplied access key pair. They send it
 * with OkHttp to one of the two OpenAPI addresses held in fields, then parse the JSON body with
 * fastjson. The only state kept between calls is the two ApiRequestClient fields, which each call
 * replaces.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop;

import android.text.TextUtils;

import com.alibaba.ailabs.tg.basebiz.user.UserManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.channel.http.ApiRequestClient;
import com.aliyun.alink.business.devicecenter.channel.http.DCError;
import com.aliyun.alink.business.devicecenter.channel.http.IRequest;
import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.business.devicecenter.provision.soundbox.UrlEncoder;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.ISoundBoxProvisionRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetThirdAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetThirdAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetAuthResultResponse;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthCodeResp;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthResultResponse;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request.DeviceReconnectMtopRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request.GetAuthCodeMtopRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request.GetAuthResultMtopRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request.TeaRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.response.GetAuthCodeMtopResp;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.data.GetAuthResultBean;
import com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.resp.GetAuthResultResp;
import com.aliyun.alink.business.devicecenter.provision.soundbox.utils.Client;
import com.aliyun.alink.business.devicecenter.provision.soundbox.utils.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * mtop实现
 *
 */
public class DefaultMtopSoundBoxProvisionRequestService implements ISoundBoxProvisionRequestService {

    // The OpenAPI host is a setting (system property soundbox.openapi.url), read when the service is made.
    private final String authCodeUrl = System.getProperty("soundbox.openapi.url", "https://openapi.aligenie.com") + "/v1.0/ssp/getAuthCodeForSDK";
    /**
     * Address used by getThirdAuthResult; its path must equal the pathname that method signs, just
     * as authCodeUrl's path matches the one signed in getThirdAuthCode.
     */
    private final String validAuthCodeBindUrl = System.getProperty("soundbox.openapi.url", "https://openapi.aligenie.com") + "/v1.0/ssp/validAuthCodeBindForExtUser";

    /**
     * Replaced with a new client on every getAuthCode call, so it refers only to the most recent
     * request's client.
     */
    private ApiRequestClient authCodeClient;
    /**
     * Replaced with a new client on every getAuthResult call, in the same way as authCodeClient.
     */
    private ApiRequestClient authResultClient;

    /**
     * Picks a reconnect or a new-device mtop request and sends it through ApiRequestClient,
     * expecting a GetAuthCodeMtopResp. It then hands the response's data model to the callback as
     * the auth code string.
     */
    @Override
    public void getAuthCode(GetAuthCodeRequest request, final IRequestCallback<String> callback) {
        IRequest req;
        // A non-empty device id selects the reconnect request, while a null or empty one selects
        // adding a new device; only the auth info string is set on either request.
        if (!TextUtils.isEmpty(request.getDeviceId())) {
            // 原设备重连
            DeviceReconnectMtopRequest deviceReconnectMtopRequest = new DeviceReconnectMtopRequest();
            deviceReconnectMtopRequest.setAuthInfo(UserManager.getInstance().getAuthInfoStr());
            req = deviceReconnectMtopRequest;
        } else {

            // 添加新设备
            GetAuthCodeMtopRequest getAuthCodeMtopRequest = new GetAuthCodeMtopRequest();
            getAuthCodeMtopRequest.setAuthInfo(UserManager.getInstance().getAuthInfoStr());
            req = getAuthCodeMtopRequest;
        }
        authCodeClient = new ApiRequestClient(false);
        ALog.d("DefaultMtopSoundBoxProvisionRequestService", "ApiRequestClient send request");
        // The inner callback is raw, so the result arrives as a plain Object and has to be
        // type-checked before use.
        authCodeClient.send(req, GetAuthCodeMtopResp.class, new IRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The instanceof test also rejects null data, so a null result reports error
                // 101604 instead of failing on the cast.
                if (!(data instanceof GetAuthCodeMtopResp)) {
                    ALog.e("DefaultMtopSoundBoxProvisionRequestService", "getAuthCode success but data is not GetAuthCodeMtopResp");
                    callback.onFail(new DCError(String.valueOf(101604), "getAuthCode success but data is not GetAuthCodeMtopResp"), null);
                    return;
                }
                GetAuthCodeMtopResp getAuthCodeMtopResp = (GetAuthCodeMtopResp) data;
                // Only a null data wrapper is treated as a failure; if the data exists but its
                // model is null, onSuccess still runs with null.
                if (null != getAuthCodeMtopResp.getData()) {
                    callback.onSuccess(getAuthCodeMtopResp.getData().getModel());
                } else {
                    ALog.w("DefaultMtopSoundBoxProvisionRequestService", "getAuthCode success but data is empty");
                    callback.onFail(new DCError("unknown", "getAuthCode success but data is empty"), null);
                }

            }

            @Override
            public void onFail(DCError dcError, Object data) {
                // Only the error is passed on; any data that came with the failure is dropped.
                callback.onFail(dcError, null);
            }
        });

    }

    /**
     * Builds a signed GET for the auth code action, sends it asynchronously and reads
     * Result.AuthCode and Result.GenieUserId from the JSON body. A failure to sign, a network
     * error or a rejected response each end in onFail.
     */
    @Override
    public void getThirdAuthCode(GetThirdAuthCodeRequest request, final IRequestCallback<GetThirdAuthCodeResp> callback) {
        final String extUserId = request.getExtUserId();
        String productKey = request.getProductKey();
        final String accessKeyId = request.getAccessKeyId();
        final String accessKeySecret = request.getAccessKeySecret();

        // The date and nonce are computed once because the same values go into both the signed
        // header map and the headers actually sent; two separate calls would give a signature over
        // different values.
        String date = TimeUtil.getUtcTime();
        String nonce = UUID.randomUUID().toString();

        // This map is what the signature covers, so it must hold the same parameters as the query
        // string built into the URL; a null value is kept here as a null entry.
        Map<String, String> query = new HashMap<>();
        query.put("ExtUserId", extUserId);
        query.put("ProductKey", productKey);


        // The Authorization value is computed from this map, not from the OkHttp request, so any
        // header added or changed here must be changed identically on the request builder below.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-acs-date", date);
        headers.put("x-acs-action", "GetAuthCodeForSDK");
        headers.put("x-acs-version", "ssp_1.0");
        headers.put("x-acs-aligenie-env", "pre2");
        headers.put("Content-Type", "application/json");
        headers.put("x-acs-signature-nonce", nonce);

        // The pathname is part of what is signed and must equal the path at the end of
        // authCodeUrl.
        TeaRequest teaRequest = new TeaRequest();
        teaRequest.query = query;
        teaRequest.headers = headers;
        teaRequest.method = "GET";
        teaRequest.pathname = "/v1.0/ssp/getAuthCodeForSDK";

        String authorization = null;
        try {
            // Any exception while signing reports a failure and returns before any network call is
            // made.
            authorization = Client.getAuthorization(teaRequest, "ACS3-HMAC-SHA256", "", accessKeyId, accessKeySecret);
            ALog.i("DefaultMtopSoundBoxProvisionRequestService", "authorization created");
        } catch (Exception e) {
            e.printStackTrace();
            ALog.e("DefaultMtopSoundBoxProvisionRequestService", "thirdAuthCode request authorization failed");
            callback.onFail(new DCError("unknown", "getThirdAuthCode request authorization failed"), null);
            return;

        }

        // Each value is URL-encoded for the address only (null as the empty string that was signed).
        String url = authCodeUrl + "?ExtUserId=" + (extUserId == null ? "" : UrlEncoder.encode(extUserId))
                + "&ProductKey=" + (productKey == null ? "" : UrlEncoder.encode(productKey));
        ALog.i("DefaultMtopSoundBoxProvisionRequestService", "getThirdAuthCode url = " + url);

        // 创建一个Request
        final Request okRequest = new Request.Builder()
                .header("x-acs-date", date)
                .header("x-acs-action", "GetAuthCodeForSDK")
                .header("x-acs-version", "ssp_1.0")
                .header("Content-Type", "application/json")
                .header("x-acs-aligenie-env", "pre2")
                .header("x-acs-signature-nonce", nonce)
                .header("Authorization", authorization)
                .url(url)
                .get()
                .build();
        // A new OkHttpClient is created for every call, so nothing is shared between requests.
        OkHttpClient client = new OkHttpClient();
        // new call
        Call call = client.newCall(okRequest);

        // enqueue returns at once; OkHttp runs these callbacks on its own worker thread, so the
        // caller's callback is also invoked off the calling thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure passes the IOException message on as the DCError message.
                ALog.d("DefaultMtopSoundBoxProvisionRequestService", "IOException:" + e.getMessage());
                callback.onFail(new DCError("unknown", e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The request id header is read only to be logged alongside the body.
                String xRequestId = response.header("x-acs-request-id");
                final int code = response.code();
                String message = response.message();
                // The body is read a single time into a string, since OkHttp's body can be
                // consumed only once.
                String body = response.body().string();

                ALog.i("DefaultMtopSoundBoxProvisionRequestService", "getThirdAuthCode x-acs-request-id" + xRequestId + ", string = " + body + ", code = " + code + ", message = " + message);
                // Success needs two checks: HTTP status 200, then the JSON field Code equal to the
                // string "200". For example, HTTP 200 with {"Code":"400","Message":"x"} fails with
                // code 101608 and message "x".
                if (code == 200) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObject.parseObject(body);
                        String bizCode = jsonObject.getString("Code");
                        String bizMessage = jsonObject.getString("Message");
                        if ("200".equals(bizCode)) {
                            JSONObject result = jsonObject.getJSONObject("Result");
                            // If Result is absent, getJSONObject returns null and this line
                            // throws; the catch below turns that into a failure.
                            String authCode = result.getString("AuthCode");
                            String genieUserId = result.getString("GenieUserId");
                            GetThirdAuthCodeResp getThirdAuthCodeResp = GetThirdAuthCodeResp.builder()
                                    .AuthCode(authCode)
                                    .GenieUserId(genieUserId)
                                    .build();
                            callback.onSuccess(getThirdAuthCodeResp);

                        } else {
                            ALog.e("DefaultMtopSoundBoxProvisionRequestService", "getThirdAuthCode onResponse fail " + bizMessage);
                            callback.onFail(new DCError(String.valueOf(101608), bizMessage), null);
                        }
                    } catch (Exception e) {
                        // The catch covers unparseable JSON and missing fields alike; it reports
                        // the HTTP reason phrase, not the exception text.
                        ALog.e("DefaultMtopSoundBoxProvisionRequestService", "getThirdAuthCode onResponse fail " + e.getMessage());
                        callback.onFail(new DCError(String.valueOf(101608), response.message()), null);
                        e.printStackTrace();
                    }

                } else {
                    // Any HTTP status other than 200 fails with code 101608 and the reason phrase,
                    // and the body is used only for the log.
                    callback.onFail(new DCError(String.valueOf(101608), response.message()), null);
                }

            }
        });


    }

    /**
     * Sends the auth codes and the user's auth info through a new ApiRequestClient. It copies the
     * device fields of the returned model into a GetAuthResultResponse.
     */
    @Override
    public void getAuthResult(GetAuthResultRequest request, final IRequestCallback<GetAuthResultResponse> callback) {
        // All the request's auth codes are serialized into one JSON text and sent as a single
        // authCode value.
        String authCodeJson = JSON.toJSONString(request.getAuthCodes());
        GetAuthResultMtopRequest getAuthResultMtopRequest = new GetAuthResultMtopRequest();
        getAuthResultMtopRequest.setAuthCode(authCodeJson);
        getAuthResultMtopRequest.setAuthInfo(UserManager.getInstance().getAuthInfoStr());
        authResultClient = new ApiRequestClient(false);
        authResultClient.send(getAuthResultMtopRequest, GetAuthResultResp.class, new IRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // As in getAuthCode, this check also rejects null data, which reports error
                // 101604.
                if (!(data instanceof GetAuthResultResp)) {
                    ALog.e("DefaultMtopSoundBoxProvisionRequestService", "getAuthResult success but data is not GetAuthResultResp");
                    callback.onFail(new DCError(String.valueOf(101604), "getAuthResult success but data is not GetAuthResultResp"), null);
                    return;
                }
                GetAuthResultResp getAuthResultResp = (GetAuthResultResp) data;
                // Both the data wrapper and its model must be non-null; either one missing is
                // reported as a failure with code "unknown".
                if (null != getAuthResultResp.getData() && null != getAuthResultResp.getData().getModel()) {
                    GetAuthResultBean getAuthResultBean = getAuthResultResp.getData().getModel();
                    // The names differ between the two types: uuid becomes deviceId and name
                    // becomes deviceName, while the other four fields keep their names.
                    GetAuthResultResponse getAuthResultResponse = GetAuthResultResponse.builder()
                            .deviceId(getAuthResultBean.getUuid())
                            .deviceName(getAuthResultBean.getName())
                            .deviceProductId(getAuthResultBean.getDeviceProductId())
                            .deviceSubModelId(getAuthResultBean.getDeviceSubModelId())
                            .deviceType(getAuthResultBean.getDeviceType())
                            .mac(getAuthResultBean.getMac())
                            .build();
                    callback.onSuccess(getAuthResultResponse);
                } else {
                    ALog.w("DefaultMtopSoundBoxProvisionRequestService", "getAuthResult success but data or model is empty");
                    callback.onFail(new DCError("unknown", "getAuthResult success but data or model is empty"), null);
                }
            }


            @Override
            public void onFail(DCError dcError, Object data) {
                // Only the error is passed on, as in getAuthCode.
                callback.onFail(dcError, null);
            }
        });
    }

    /**
     * Uses the same signing and sending scheme as getThirdAuthCode, but for the
     * ValidAuthCodeBindForExtUser action with five query parameters. It maps the Result text onto
     * GetThirdAuthResultResponse with fastjson.
     */
    @Override
    public void getThirdAuthResult(GetThirdAuthResultRequest request, final IRequestCallback<GetThirdAuthResultResponse> callback) {
        final String extUserId = request.getExtUserId();
        String productKey = request.getProductKey();
        final String accessKeyId = request.getAccessKeyId();
        final String accessKeySecret = request.getAccessKeySecret();

        String encodeType = request.getEncodeType();
        String encodeKey = request.getEncodeKey();
        String authCode = request.getAuthCode();

        // As in getThirdAuthCode, one date and one nonce are shared by the signed headers and the
        // sent headers.
        String date = TimeUtil.getUtcTime();
        String nonce = UUID.randomUUID().toString();

        // All five parameters are signed, so the URL below has to carry exactly these five names
        // with the same values.
        Map<String, String> query = new HashMap<>();
        query.put("EncodeType", encodeType);
        query.put("EncodeKey", encodeKey);
        query.put("AuthCode", authCode);

        query.put("ExtUserId", extUserId);
        query.put("ProductKey", productKey);


        // This map differs from getThirdAuthCode's only in the action header, and it must match
        // the request builder's headers one for one.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-acs-date", date);
        headers.put("x-acs-action", "ValidAuthCodeBindForExtUser");
        headers.put("x-acs-version", "ssp_1.0");
        headers.put("x-acs-aligenie-env", "pre2");
        headers.put("Content-Type", "application/json");
        headers.put("x-acs-signature-nonce", nonce);

        TeaRequest teaRequest = new TeaRequest();
        teaRequest.query = query;
        teaRequest.headers = headers;
        teaRequest.method = "GET";
        // The pathname is signed and must equal the path at the end of validAuthCodeBindUrl.
        teaRequest.pathname = "/v1.0/ssp/validAuthCodeBindForExtUser";

        String authorization = null;
        try {
            // A signing exception ends the call with a failure before any request is sent.
            authorization = Client.getAuthorization(teaRequest, "ACS3-HMAC-SHA256", "", accessKeyId, accessKeySecret);
            ALog.i("DefaultMtopSoundBoxProvisionRequestService", "authorization created");
        } catch (Exception e) {
            e.printStackTrace();
            ALog.e("DefaultMtopSoundBoxProvisionRequestService", "thirdAuthCode request authorization failed");
            callback.onFail(new DCError("unknown", "getThirdAuthResult request authorization failed"), null);
            return;

        }

        // Each value is URL-encoded for the address only (null as the empty string that was signed).
        String url = validAuthCodeBindUrl + "?EncodeType=" + UrlEncoder.encode(encodeType) + "&EncodeKey=" + UrlEncoder.encode(encodeKey)
                + "&ExtUserId=" + (extUserId == null ? "" : UrlEncoder.encode(extUserId))
                + "&ProductKey=" + (productKey == null ? "" : UrlEncoder.encode(productKey)) + "&AuthCode=" + UrlEncoder.encode(authCode);
        ALog.i("DefaultMtopSoundBoxProvisionRequestService", "getThirdAuthResult url = " + url);

        // 创建一个Request
        final Request okRequest = new Request.Builder()
                .header("x-acs-date", date)
                .header("x-acs-action", "ValidAuthCodeBindForExtUser")
                .header("x-acs-version", "ssp_1.0")
                .header("Content-Type", "application/json")
                .header("x-acs-aligenie-env", "pre2")
                .header("x-acs-signature-nonce", nonce)
                .header("Authorization", authorization)
                .url(url)
                .get()
                .build();
        // As before, each call gets its own OkHttpClient and its callbacks run on OkHttp's worker
        // thread.
        OkHttpClient client = new OkHttpClient();
        // new call
        Call call = client.newCall(okRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ALog.d("DefaultMtopSoundBoxProvisionRequestService", "IOException:" + e.getMessage());
                // A network error passes the IOException message on as the DCError message.
                callback.onFail(new DCError("unknown", e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();

                String xRequestId = response.header("x-acs-request-id");
                String message = response.message();
                // The body can be read only once, so it is kept in a string for both logging and
                // parsing.
                String body = response.body().string();

                ALog.d("DefaultMtopSoundBoxProvisionRequestService", "getThirdAuthResult x-acs-request-id = " + xRequestId + ", string = " + body+", code = " + code + ", message = " + message);
                // The failure codes differ by case: a non-200 HTTP status or a business Code other
                // than "200" reports "unknown", while an exception during parsing reports 101604.
                if (code == 200) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObject.parseObject(body);
                        String bizCode = jsonObject.getString("Code");
                        String bizMessage = jsonObject.getString("Message");
                        if ("200".equals(bizCode)) {
                            // Result is read back as JSON text and then bound to
                            // GetThirdAuthResultResponse by fastjson's field mapping, so the
                            // response class's property names decide which fields are filled.
                            String result = jsonObject.getString("Result");
                            GetThirdAuthResultResponse getThirdAuthResultResponse = JSONObject.parseObject(result, GetThirdAuthResultResponse.class);
                            callback.onSuccess(getThirdAuthResultResponse);

                        } else {
                            ALog.e("DefaultMtopSoundBoxProvisionRequestService", "getThirdAuthResult onResponse fail " + bizMessage);
                            // The server's Message is written only to the log; the caller receives
                            // a fixed message.
                            callback.onFail(new DCError("unknown", "getThirdAuthResult success but data or model is empty"), null);
                        }
                    } catch (Exception e) {
                        ALog.e("DefaultMtopSoundBoxProvisionRequestService", "getThirdAuthCode onResponse fail " + e.getMessage());
                        // Any exception from parsing or binding is reported with code 101604 and a
                        // fixed message, not the exception text.
                        callback.onFail(new DCError(String.valueOf(101604), "getThirdAuthResult success but data is not GetThirdAuthResultResponse"), null);
                        e.printStackTrace();
                    }

                } else {
                    // For a non-200 HTTP status, the reason phrase and body appear only in the log
                    // above.
                    callback.onFail(new DCError("unknown", "getThirdAuthResult success but data or model is empty"), null);
                }


            }
        });


    }
}
