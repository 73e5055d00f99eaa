/*
 * Sends the third-party auth-code requests of sound-box provisioning to an HTTP OpenAPI and
 * reports each result through an IRequestCallback. Each third-party method checks its request
 * object and map entries, turns the maps into JSON with fastjson, and signs a TeaRequest
 * description of the call with ACS3-HMAC-SHA256 using the caller's access key pair. It then sends
 * an OkHttp GET whose headers and query carry the same values that were signed. Bad input, signing
 * errors, transport or HTTP errors and a business Code other than "200" each end in onFail with a
 * DCError code, while a good reply ends in onSuccess with a typed response.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.openapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.channel.http.DCError;
import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.ISoundBoxProvisionRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetThirdAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetThirdAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetAuthResultResponse;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthCodeResp;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetThirdAuthResultResponse;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request.TeaRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.UrlEncoder;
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

public class OpenApiProvisionRequestService implements ISoundBoxProvisionRequestService {

    private final String TAG = "OpenApiProvisionRequestService";
    // The OpenAPI host is a setting (system property soundbox.openapi.url), read when the service is made.
    private final String getCodeEnhanceUrl = System.getProperty("soundbox.openapi.url", "https://openapi.aligenie.com") + "/v1.0/ssp/getCodeEnhance";

    /**
     * Reads the same host setting as getCodeEnhanceUrl; its path suffix must stay equal to the
     * pathname put into the signed TeaRequest in getThirdAuthResult.
     */
    private final String checkAuthCodeBindUrl = System.getProperty("soundbox.openapi.url", "https://openapi.aligenie.com") + "/v1.0/ssp/checkAuthCodeBindForExt";


    @Override
    public void getAuthCode(GetAuthCodeRequest authCodeRequest, IRequestCallback<String> callback) {

    }

    @Override
    public void getAuthResult(GetAuthResultRequest authCodeResultRequest, IRequestCallback<GetAuthResultResponse> callback) {

    }

    @Override
    public void getThirdAuthCode(GetThirdAuthCodeRequest thirdAuthCodeRequest, IRequestCallback<GetThirdAuthCodeResp> callback) {
        ALog.d(TAG, "getThirdAuthCode() called with: thirdAuthCodeRequest = [" + thirdAuthCodeRequest + "], callback = [" + callback + "]");
        // Fails fast with 101605 before any signing or network work; TextUtils.isEmpty treats null
        // and "" alike, so an empty key id is rejected the same as a missing one.
        if (thirdAuthCodeRequest == null
                || TextUtils.isEmpty(thirdAuthCodeRequest.getAccessKeyId())
                || TextUtils.isEmpty(thirdAuthCodeRequest.getAccessKeySecret())
                || thirdAuthCodeRequest.getChannelInfo() == null
                || thirdAuthCodeRequest.getUserInfo() == null) {
            ALog.w(TAG, "getThirdAuthCode params invalid, empty.");
            if (callback != null)
                callback.onFail(new DCError(String.valueOf(101605), "getThirdAuthCode params invalid, empty"), null);
            return;
        }

        Map<String, String> channelInfo = thirdAuthCodeRequest.getChannelInfo();
        Map<String, String> userInfo = thirdAuthCodeRequest.getUserInfo();

        // Only the Channel entry is required; any other entries in channelInfo are kept and sent
        // inside the JSON unchanged.
        if (TextUtils.isEmpty(channelInfo.get("Channel"))) {
            ALog.w(TAG, "getThirdAuthCode channelInfo params invalid.");
            if (callback != null)
                callback.onFail(new DCError(String.valueOf(101605), "getThirdAuthCode channelInfo params invalid"), null);
            return;
        }

        // All four userInfo entries must be non-empty; extra entries are not rejected and travel
        // inside the serialized JSON.
        if (TextUtils.isEmpty(userInfo.get("EncodeKey"))
                || TextUtils.isEmpty(userInfo.get("EncodeType"))
                || TextUtils.isEmpty(userInfo.get("Id"))
                || TextUtils.isEmpty(userInfo.get("IdType"))) {
            ALog.w(TAG, "getThirdAuthCode userInfo params invalid.");
            if (callback != null)
                callback.onFail(new DCError(String.valueOf(101605), "getThirdAuthCode userInfo params invalid"), null);
            return;
        }
        // Each JSON string is built once and reused for both the signed query map and the real
        // URL, so both carry the same text.
        String channelInfoJsonStr = JSONObject.toJSONString(channelInfo);
        String userInfoJsonStr = JSONObject.toJSONString(userInfo);

        String accessKeyId = thirdAuthCodeRequest.getAccessKeyId();
        String accessKeySecret = thirdAuthCodeRequest.getAccessKeySecret();

        // The same timestamp and nonce go into the signed header map and into the real request;
        // making fresh values for the request would leave the signature covering different values
        // from the ones sent.
        String utcTime = TimeUtil.getUtcTime();
        String nonceStr = UUID.randomUUID().toString();
        // The query map holds raw, unencoded JSON; URL encoding is applied only when the URL
        // string is built below.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("ChannelInfo", channelInfoJsonStr);
        queryParams.put("UserInfo", userInfoJsonStr);

        Map<String, String> headers = new HashMap<>();
        headers.put("x-acs-date", utcTime);
        headers.put("x-acs-action", "GetCodeEnhance");
        headers.put("x-acs-version", "ssp_1.0");
        headers.put("Content-Type", "application/json");
        headers.put("x-acs-signature-nonce", nonceStr);
        // The TeaRequest is never sent; it only describes the method, path, query and headers to
        // the signing routine.
        TeaRequest teaRequest = new TeaRequest();
        teaRequest.query = queryParams;
        teaRequest.headers = headers;
        teaRequest.method = "GET";
        teaRequest.pathname = "/v1.0/ssp/getCodeEnhance";

        String authorization = null;
        try {
            // Any exception while signing ends the call with 101604 and no request goes out.
            authorization = Client.getAuthorization(teaRequest, "ACS3-HMAC-SHA256",
                    "", accessKeyId, accessKeySecret);
            ALog.i(TAG, "authorization generated");
        } catch (Exception e) {
            e.printStackTrace();
            ALog.e(TAG, "thirdAuthCode request authorization failed");
            if (callback != null)
                callback.onFail(new DCError(String.valueOf(101604), "getThirdAuthCode request authorization failed"), null);
            return;
        }

        // The URL carries the same two parameters as the signed query map, each value encoded
        // separately so JSON braces and quotes are escaped.
        String url = getCodeEnhanceUrl + "?ChannelInfo=" + UrlEncoder.encode(channelInfoJsonStr) + "&UserInfo=" + UrlEncoder.encode(userInfoJsonStr);
        ALog.i(TAG, "getThirdAuthCode url = " + url);
        Request request = new Request.Builder()
                .header("x-acs-date", utcTime)
                .header("x-acs-action", "GetCodeEnhance")
                .header("x-acs-version", "ssp_1.0")
                .header("Content-Type", "application/json")
                .header("x-acs-signature-nonce", nonceStr)
                .header("Authorization", authorization)
                .url(url)
                .get()
                .build();
        // enqueue returns at once; the anonymous Callback runs later on an OkHttp dispatcher
        // thread, so the caller's IRequestCallback is invoked off the calling thread.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection, timeout and other I/O failures, reported as 101606 with the
                // exception message, which may be null.
                ALog.d(TAG, "IOException:" + e.getMessage());
                if (callback != null)
                    callback.onFail(new DCError(String.valueOf(101606), e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ALog.d(TAG, "getThirdAuthCode->onResponse() called with: call = [" + call + "], response = [" + response + "]");
                if (response == null) {
                    if (callback != null)
                        callback.onFail(new DCError(String.valueOf(101606), "getThirdAuthCode response is null"), null);
                    return;
                }

                String requestId = response.header("x-acs-request-id");
                int responseCode = response.code();
                String message = response.message();
                // ResponseBody.string() consumes the stream and can be read only once, so the text
                // is kept in a local for both logging and parsing.
                String body = response.body() == null ? null : response.body().string();
                ALog.i(TAG, "getThirdAuthCode x-acs-request-id" + requestId + ", responseBody = " + body + ", code = " + responseCode + ", message = " + message);
                // The empty-body check comes before the status check: an HTTP 500 with an empty
                // body reports the empty-body error, while a 500 with a body reaches the non-200
                // branch.
                if (TextUtils.isEmpty(body)) {
                    if (callback != null)
                        callback.onFail(new DCError(String.valueOf(101606), "getThirdAuthResult success but body is empty"), null);
                    return;
                }

                // HTTP 200 alone is not success; the JSON Code must also read as "200". For
                // example, {"Code":"200","Result":"abc"} yields AuthCode "abc", and fastjson
                // getString also turns a numeric 200 into "200".
                if (responseCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String bizCode = jsonObject.getString("Code");
                        String bizMessage = jsonObject.getString("Message");
                        if ("200".equals(bizCode)) {
                            // biz ok
                            String data = jsonObject.getString("Result");
                            // GenieUserId is copied from the request's ExtUserId, not taken from
                            // the response.
                            GetThirdAuthCodeResp thirdAuthCodeResp = GetThirdAuthCodeResp.builder()
                                    .AuthCode(data)
                                    .GenieUserId(thirdAuthCodeRequest.getExtUserId())
                                    .build();
                            if (callback != null)
                                callback.onSuccess(thirdAuthCodeResp);
                        } else {
                            ALog.e(TAG, "getThirdAuthCode onResponse fail " + bizMessage);
                            if (callback != null)
                                callback.onFail(new DCError(String.valueOf(101608), "getThirdAuthCode bizCode not 200 =" + bizCode + bizMessage), null);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or building, such as a body that is not a
                        // JSON object, is reported as 101608.
                        ALog.e(TAG, "getThirdAuthCode onResponse fail " + e.getMessage());
                        if (callback != null)
                            callback.onFail(new DCError(String.valueOf(101608), "getThirdAuthCode parse exp=" + response.message()), null);
                        e.printStackTrace();
                    }
                } else {
                    // Non-200 status with a non-empty body is reported as 101606 with the status
                    // message and code.
                    if (callback != null)
                        callback.onFail(new DCError(String.valueOf(101606), response.message() + ", getThirdAuthCode api request fail, error code=" + responseCode), null);
                }
            }
        });

    }

    @Override
    public void getThirdAuthResult(final GetThirdAuthResultRequest thirdAuthCodeResultRequest, IRequestCallback<GetThirdAuthResultResponse> callback) {
        ALog.d(TAG, "getThirdAuthResult() called with: thirdAuthCodeResultRequest = [" + thirdAuthCodeResultRequest + "], callback = [" + callback + "]");
        // EncodeKey and EncodeType are required twice: as top-level request fields here and as
        // userInfo entries just below.
        if (thirdAuthCodeResultRequest == null
                || TextUtils.isEmpty(thirdAuthCodeResultRequest.getAccessKeyId())
                || TextUtils.isEmpty(thirdAuthCodeResultRequest.getAccessKeySecret())
                || thirdAuthCodeResultRequest.getUserInfo() == null
                || TextUtils.isEmpty(thirdAuthCodeResultRequest.getAuthCode())
                || TextUtils.isEmpty(thirdAuthCodeResultRequest.getEncodeKey())
                || TextUtils.isEmpty(thirdAuthCodeResultRequest.getEncodeType())) {
            ALog.w(TAG, "thirdAuthCodeResultRequest params invalid, empty.");
            if (callback != null)
                callback.onFail(new DCError(String.valueOf(101605), "thirdAuthCodeResultRequest params invalid, empty"), null);
            return;
        }

        Map<String, String> userInfo = thirdAuthCodeResultRequest.getUserInfo();

        if (TextUtils.isEmpty(userInfo.get("EncodeKey"))
                || TextUtils.isEmpty(userInfo.get("EncodeType"))
                || TextUtils.isEmpty(userInfo.get("Id"))
                || TextUtils.isEmpty(userInfo.get("IdType"))) {
            ALog.w(TAG, "thirdAuthCodeResultRequest userInfo params invalid.");
            if (callback != null)
                callback.onFail(new DCError(String.valueOf(101605), "thirdAuthCodeResultRequest userInfo params invalid"), null);
            return;
        }
        String accessKeyId = thirdAuthCodeResultRequest.getAccessKeyId();
        String accessKeySecret = thirdAuthCodeResultRequest.getAccessKeySecret();

        // The top-level values become separate query parameters, while the userInfo copies stay
        // inside the serialized UserInfo JSON.
        String encodeType = thirdAuthCodeResultRequest.getEncodeType();
        String encodeKey = thirdAuthCodeResultRequest.getEncodeKey();
        String authCode = thirdAuthCodeResultRequest.getAuthCode();

        String userInfoJsonStr = JSONObject.toJSONString(userInfo);

        String utcTime = TimeUtil.getUtcTime();
        String nonceStr = UUID.randomUUID().toString();
        // These four entries are what gets signed; the URL built below must list the same four
        // values.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("EncodeType", encodeType);
        queryParams.put("EncodeKey", encodeKey);
        queryParams.put("AuthCode", authCode);
        queryParams.put("UserInfo", userInfoJsonStr);

        Map<String, String> headers = new HashMap<>();
        headers.put("x-acs-date", utcTime);
        headers.put("x-acs-action", "CheckAuthCodeBindForExt");
        headers.put("x-acs-version", "ssp_1.0");
        headers.put("Content-Type", "application/json");
        headers.put("x-acs-signature-nonce", nonceStr);
        TeaRequest teaRequest = new TeaRequest();
        teaRequest.query = queryParams;
        teaRequest.headers = headers;
        teaRequest.method = "GET";
        // Must match the suffix of checkAuthCodeBindUrl, since the signature covers this path
        // while the request goes to that URL.
        teaRequest.pathname = "/v1.0/ssp/checkAuthCodeBindForExt";

        String authorization = null;
        try {
            authorization = Client.getAuthorization(teaRequest, "ACS3-HMAC-SHA256",
                    "", accessKeyId, accessKeySecret);
            ALog.i(TAG, "authorization generated");
        } catch (Exception e) {
            e.printStackTrace();
            ALog.e(TAG, "thirdAuthResult request authorization failed");
            if (callback != null)
                callback.onFail(new DCError(String.valueOf(101604), "getThirdAuthResult request authorization failed"), null);
            return;
        }

        // Each of the four values is encoded on its own, and the JSON is encoded from the same
        // string that was signed.
        String url = checkAuthCodeBindUrl + "?AuthCode=" + UrlEncoder.encode(authCode)
                + "&EncodeKey=" + UrlEncoder.encode(encodeKey) + "&EncodeType=" + UrlEncoder.encode(encodeType)
                + "&UserInfo=" + UrlEncoder.encode(userInfoJsonStr);
        ALog.i(TAG, "getThirdAuthResult url = " + url);
        Request request = new Request.Builder()
                .header("x-acs-date", utcTime)
                .header("x-acs-action", "CheckAuthCodeBindForExt")
                .header("x-acs-version", "ssp_1.0")
                .header("Content-Type", "application/json")
                .header("x-acs-signature-nonce", nonceStr)
                .header("Authorization", authorization)
                .url(url)
                .get()
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // Same asynchronous contract as getThirdAuthCode: results arrive on an OkHttp thread, and
        // transport failures become 101606.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ALog.d(TAG, "IOException:" + e.getMessage());
                if (callback != null)
                    callback.onFail(new DCError(String.valueOf(101606), e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null) {
                    if (callback != null)
                        callback.onFail(new DCError(String.valueOf(101606), "getThirdAuthResult response is null"), null);
                    return;
                }

                int responseCode = response.code();
                String requestId = response.header("x-acs-request-id");
                String message = response.message();
                // The body is read once into a local because OkHttp's body stream cannot be
                // consumed twice.
                String body = response.body() == null ? null : response.body().string();
                ALog.d(TAG, "getThirdAuthResult x-acs-request-id = " + requestId
                        + ", responseBody = " + body + ", code = " + responseCode + ", message = " + message);
                // As in getThirdAuthCode, an empty body fails with 101606 before the status code
                // is looked at.
                if (TextUtils.isEmpty(body)) {
                    if (callback != null)
                        callback.onFail(new DCError(String.valueOf(101606), "getThirdAuthResult success but body is empty"), null);
                    return;
                }

                if (responseCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String bizCode = jsonObject.getString("Code");
                        String bizMessage = jsonObject.getString("Message");
                        // Success needs both HTTP 200 and a business Code of "200"; any other Code
                        // is reported as 101606 with that Code.
                        if ("200".equals(bizCode)) {
                            // biz ok
                            String data = jsonObject.getString("Result");
                            // Result is read as a string; when it holds a nested JSON object,
                            // fastjson getString returns its JSON text, which is then bound to
                            // GetOpenApiThirdAuthResultResponse.
                            GetOpenApiThirdAuthResultResponse openApiThirdAuthResultResponse = JSONObject.parseObject(data, GetOpenApiThirdAuthResultResponse.class);
                            // A missing Result or a Result lacking either the device or the user
                            // open info fails with 101606, so onSuccess never gets a half-filled
                            // response.
                            if (openApiThirdAuthResultResponse == null
                                    || openApiThirdAuthResultResponse.getDeviceOpenInfo() == null
                                    || openApiThirdAuthResultResponse.getUserOpenInfo() == null) {
                                ALog.e(TAG, "getThirdAuthResult onResponse fail, data empty. " + openApiThirdAuthResultResponse);
                                if (callback != null)
                                    callback.onFail(new DCError(String.valueOf(101606), "getThirdAuthResult success but data empty =" + openApiThirdAuthResultResponse), null);
                                return;
                            }
                            // Copies DeviceOpenInfo and UserOpenInfo into the OpenDeviceInfo and
                            // OpenUserInfo properties, which sit under differently ordered names
                            // in the type passed to onSuccess.
                            openApiThirdAuthResultResponse.setOpenDeviceInfo(openApiThirdAuthResultResponse.getDeviceOpenInfo());
                            openApiThirdAuthResultResponse.setOpenUserInfo(openApiThirdAuthResultResponse.getUserOpenInfo());
                            if (callback != null)
                                callback.onSuccess(openApiThirdAuthResultResponse);
                        } else {
                            ALog.e(TAG, "getThirdAuthResult onResponse fail " + bizMessage);
                            if (callback != null)
                                callback.onFail(new DCError(String.valueOf(101606), "getThirdAuthResult successs but bizCode not 200 =" + bizCode), null);
                        }
                    } catch (Exception e) {
                        // Parse or binding exceptions in this method are reported with 101604,
                        // together with the exception text.
                        ALog.e(TAG, "getThirdAuthCode onResponse fail " + e.getMessage());
                        if (callback != null)
                            callback.onFail(new DCError(String.valueOf(101604), "getThirdAuthResult success but parse exp=" + e), null);
                        e.printStackTrace();
                    }
                } else {
                    // A non-200 status with a non-empty body reports only the numeric status code.
                    if (callback != null)
                        callback.onFail(new DCError(String.valueOf(101606), "getThirdAuthResult api request fail code=" + responseCode), null);
                }
            }
        });
    }
}
