/*
 * Sends the app's HTTP calls asynchronously through one OkHttp client whose server certificates
 * are checked by GNBTrustCerts, after attaching signed gateway headers. loginRequest and
 * normalRequest cut the host prefix off the URL to get the path that is signed, build headers with
 * getLoginHeaders or getHeaders, and hand off to request. request routes by method name to GET,
 * POST, PUT or DELETE. Those pick a form or JSON body from the "content-type" header, build the
 * request with getBuilder and enqueue it with the caller's Callback. getHeaders reads the access
 * token from GNBSafeStorage on each call, so a newly saved token applies to the next request.
 */
package com.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.tbrest.utils.Base64;
import com.lanmetix.kitchen.R;
import com.utils.Utils.GNBUtils;
import com.utils.logHelper.LogHelper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class GNBHttpClient {

    private Context mContext;
    private OkHttpClient httpClient;
    public static final String TAG = GNBHttpClient.class.getSimpleName();

    /**
     * Timeouts in seconds, applied once when the constructor builds the OkHttp client.
     */
    private int CONNECT_TIMEOUT_TIME = 10;
    private int READ_TIMEOUT_TIME = 10;
    private int WRITE_TIMEOUT_TIME = 10;

    private static final String KEY_STORE_TYPE_P12 = "PKCS12";
    private static final String KEY_STORE_TYPE_BKS = "bks";
    private static final String KEY_STORE_PASSWORD = "***";
    private static final String KEY_STORE_TRUST_PASSWORD = "***";
    private SSLContext mCtx;

    private static GNBHttpClient mClient = null;
    private String appVersion;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * Context from the first call is the one kept, and later arguments are ignored.
     */
    public static GNBHttpClient getInstance(Context context) {
        if (mClient == null) {
            mClient = new GNBHttpClient(context);
        }
        return mClient;
    }

    public GNBHttpClient(Context context) {
        mContext = context;
        // This one client is used for every request in this class; retry on connection failure is
        // off, so a failed connect is reported to the caller's Callback.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_TIME, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_TIME, TimeUnit.SECONDS)
                .sslSocketFactory(GNBTrustCerts.createSSLSocketFactory(mContext), new GNBTrustCerts(mContext))
                .hostnameVerifier(new GNBTrustCerts.GNBTrustHostnameVerifier())
                .retryOnConnectionFailure(false)
                .addInterceptor(new LogInterceptor())
                .build();


        try {
            // versionName is sent as X-APP-VERSION; if the package lookup fails, the exception is
            // only printed and appVersion stays null.
            appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * The url must start with the R.string.host value, or substring throws; the rest (path plus
     * any query) is what getHeaders signs. Login requests then carry Basic client credentials
     * instead of the bearer token used by normalRequest.
     */
    public void loginRequest(String url, String method, Map params, Map otherHeader, Callback callback) {
        String path = url.substring(mContext.getString(R.string.host).length(), url.length());
        Map headers = getLoginHeaders(otherHeader, method, path, params);
        request(url, method, params, headers, callback);
    }

    public void normalRequest(String url, String method, Map params, Map otherHeader, Callback callback) {
        String path = url.substring(mContext.getString(R.string.host).length(), url.length());
        Map headers = getHeaders(otherHeader, method, path, params);
        request(url, method, params, headers, callback);
    }

    /**
     * Matches the exact, case-sensitive method string, so "get" falls to the generic branch.
     * params is typed Map, so the PUT call resolves to the Map overload. Any other method is sent
     * with a form body built from params.
     */
    public void request(String url, String method, Map params, Map headers, Callback callback) {
        if (method.equals("GET")) {
            GET(url, params, headers, callback);
        } else if (method.equals("POST")) {
            POST(url, params, headers, callback);
        } else if (method.equals("PUT")) {
            PUT(url, params, headers, callback);
        } else if (method.equals("DELETE")) {
            DELETE(url, params, headers, callback);
        } else {
            FormBody formBody = getBodyBuilder(params).build();
            Request request = getBuilder(headers).url(url).method(method, formBody).build();
            httpClient.newCall(request).enqueue(callback);
        }
    }

    public void POST(String url, Map params, Map headers, Callback callback) {

        // headers must hold the lowercase key "content-type" or this throws; getHeaders always
        // sets it. Form encoding sends params as fields; any other type is treated as JSON and
        // params are serialized as one JSON object.
        String contentType = headers.get("content-type").toString();
        RequestBody formBody = null;
        if (contentType.equals("application/x-www-form-urlencoded")) {
            formBody = getBodyBuilder(params).build();
        } else if (contentType.equals("multipart/form-data")) {

        } else {
            JSONObject jsonObject = new JSONObject(params);
            String requestBody = String.valueOf(jsonObject);
            formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
        }

        Request request = getBuilder(headers).url(url).post(formBody).build();
        httpClient.newCall(request).enqueue(callback);
    }

    public void GET(String url, Map params, Map headers, Callback callback) {
        Request.Builder builder = getBuilder(headers);
        // Appends params as a query string: the first pair gets "?", later ones "&". Values are
        // encoded with Uri.encode, keys are not. Example: {page=1, size=10} on /list gives
        // /list?page=1&size=10, in the map's iteration order.
        if (params != null) {
            int i = 0;
            for (Object key : params.keySet()) {
                i++;
                String value = Uri.encode(params.get(key).toString());
                if (i == 1) {
                    url = url + "?" + key + "=" + value;
                } else {
                    url = url + "&" + key + "=" + value;
                }

            }
        }

        Request request = builder.url(url).get().build();
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * paramsMapObject是用来传json的
     */
    public void PUT(String url, Object paramsMapObject, Map otherHeader, Callback callback) {
        String path = url.substring(mContext.getString(R.string.host).length(), url.length());
        // Signs its own headers, so otherHeader holds only extras. For signing, a JSONObject
        // argument is passed through GNBUtils.parseJSONObject and any other object is replaced by
        // an empty JSONObject; with the default JSON type and no "?" in the url, getHeaders signs
        // only the path anyway.
        Map headers = getHeaders(otherHeader, "PUT", path, GNBUtils.parseJSONObject(paramsMapObject instanceof JSONObject ? (JSONObject) paramsMapObject : new JSONObject()));
        RequestBody formBody = null;
        String contentType = headers.get("content-type").toString();
        if (contentType.equals("application/x-www-form-urlencoded")) {

            formBody = getBodyBuilder(GNBUtils.parseJSONObject(paramsMapObject instanceof JSONObject ? (JSONObject) paramsMapObject : new JSONObject())).build();

        } else if (contentType.equals("multipart/form-data")) {

        } else {
            // The body is String.valueOf of the argument, so a JSONObject sends its own
            // serialization and another object sends its toString.
            String requestBody = String.valueOf(paramsMapObject);
            formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
        }

        Request request = getBuilder(headers).url(url).put(formBody).build();
        httpClient.newCall(request).enqueue(callback);

    }

    /**
     * paramsMap是用来传json的
     */
    public void PUT(String url, Map paramsMap, Map headers, Callback callback) {
        getBuilder(headers);

        RequestBody formBody = null;
        // Here headers must already be complete and signed, including "content-type"; the body is
        // chosen the same way as in POST.
        String contentType = headers.get("content-type").toString();

        if (contentType.equals("application/x-www-form-urlencoded")) {
            formBody = getBodyBuilder(paramsMap).build();

        } else if (contentType.equals("multipart/form-data")) {

        } else {
            JSONObject jsonObject = new JSONObject(paramsMap);
            String requestBody = String.valueOf(jsonObject);
            formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
        }
        Request request = getBuilder(headers).url(url).put(formBody).build();
        httpClient.newCall(request).enqueue(callback);

    }

    public void DELETE(String url, Map params, Map headers, Callback callback) {

        getBuilder(headers);
        // Same body rules as POST, with the body attached to the DELETE request.
        String contentType = headers.get("content-type").toString();
        RequestBody formBody = null;
        if (contentType.equals("application/x-www-form-urlencoded")) {
            formBody = getBodyBuilder(params).build();
        } else if (contentType.equals("multipart/form-data")) {

        } else {
            JSONObject jsonObject = new JSONObject(params);
            String requestBody = String.valueOf(jsonObject);
            formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
        }

        Request request = getBuilder(headers).url(url).delete(formBody).build();
        httpClient.newCall(request).enqueue(callback);

    }

    /**
     * Each value becomes a form field through toString, and FormBody.Builder.add encodes names and
     * values; null params gives an empty form.
     */
    public FormBody.Builder getBodyBuilder(Map params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Object key : params.keySet()) {
                String value = params.get(key).toString();
                builder.add(key.toString(), value);
            }
        }

        return builder;
    }

    // Builds the gateway headers and signs method, content type, signed headers and path with sorted query.
    public HashMap getHeaders(Map otherHeaders, String method, String path, Map params) {
        Boolean hasParams = false;
        String buildParamsString = "";
        // A "?" after the first character marks an inline query: path keeps only the part before
        // it, and the query is re-emitted with keys sorted. Example: "/items?b=2&a=1" gives path
        // "/items" and buildParamsString "?a=1&b=2".
        if (path.indexOf("?") > 0) {
            hasParams = true;
            String[] pathParams = path.split("[?]");
            path = pathParams[0];
            String query = pathParams[1];
            // With several pairs, a repeated key keeps its last value and a pair without a value
            // is emitted as a bare key, e.g. "a&c=3" gives "?a&c=3".
            if (query.indexOf("&") > 0) {
                String[] pairs = query.split("&");
                HashMap map = new HashMap();

                for (String pair : pairs) {
                    map.put(fetchSingleParamsKey(pair), fetchSingleParamsValue(pair));
                }
                Log.e("HASHMAP", map.toString());

                LinkedList sortedKeys = new LinkedList();
                for (Object k : map.keySet()) {
                    sortedKeys.add(k);
                }
                Collections.sort(sortedKeys);
                for (int i = 0; i < sortedKeys.size(); i++) {
                    String key = sortedKeys.get(i).toString();
                    String value = map.get(key).toString();

                    if (i == 0) {
                        if (value == null || value.equals("")) {
                            buildParamsString = buildParamsString + "?" + key;
                        } else {
                            buildParamsString = buildParamsString + "?" + key + "=" + value;
                        }
                    } else {
                        if (value == null || value.equals("")) {
                            buildParamsString = buildParamsString + "&" + key;
                        } else {
                            buildParamsString = buildParamsString + "&" + key + "=" + value;
                        }
                    }

                }

            } else {
                // A single pair is normalized by fetchSingleParams, so "x=" is signed as "?x".
                buildParamsString = buildParamsString + "?" + fetchSingleParams(query);
            }
            Log.e("buildParamsString", buildParamsString);
        }

        // A fresh random nonce per call, sent and signed as X-Ca-Nonce.
        String nonce = UUID.randomUUID().toString();
        HashMap headers = new HashMap();
        headers.put("X-Ca-Key", mContext.getString(R.string.AppKey));
        headers.put("X-Ca-Nonce", nonce);
        headers.put("X-Ca-SignatureMethod", mContext.getString(R.string.SignatureMethod));


		// In network-debug builds the TEST stage header is added here and is signed below as well.
		Boolean isDebug = mContext.getResources().getBoolean(R.bool.is_network_debug);
		if (isDebug) {
            headers.put("X-Ca-Stage", "TEST");
		}

        // Defaults are set before otherHeaders are copied, so caller headers override them,
        // content-type included; copied values go through toString so getBuilder can cast them to
        // String.
        headers.put("content-type", "application/json");

        // Date is sent empty and getSignHeaders leaves it out of the signed header lines.
        headers.put("Date", "");

        if (otherHeaders != null) {
            for (Object key : otherHeaders.keySet()) {
                headers.put(key, otherHeaders.get(key).toString());
            }
        }

        String contentType = headers.get("content-type").toString();
        // Plain application/json becomes "application/json; charset=utf-8", the same media type
        // given to the JSON bodies, and this value is both sent and signed.
        if (contentType.equals("application/json")) {
            contentType = "application/json; charset=utf-8";
        }
        headers.put("content-type", contentType);

        // The string to sign starts with the method, blank lines, the content type and one more
        // blank line, e.g. "GET\n\n\napplication/json; charset=utf-8\n\n"; one "name:value\n" line
        // per signed header follows, with the name lowercased.
        String stringToSign = method + "\n" + "\n" + "\n" + headers.get("content-type") + "\n" + "\n";
        HashMap signHeader = getSignHeaders(headers);

        // Only these X-Ca headers are signed, in this fixed order; their lowercased names joined
        // by commas go into X-Ca-Signature-Headers, e.g.
        // "x-ca-key,x-ca-nonce,x-ca-signaturemethod". Values come from signHeader, so a caller
        // override of one of them is what gets signed.
        ArrayList signedHeaderNames = new ArrayList();
        signedHeaderNames.add("X-Ca-Key");
        signedHeaderNames.add("X-Ca-Nonce");
        signedHeaderNames.add("X-Ca-SignatureMethod");
        if (isDebug) {
            signedHeaderNames.add("X-Ca-Stage");
        }
        String signedHeaders = "";
        for (int i = 0; i < signedHeaderNames.size(); i++) {
            String key = signedHeaderNames.get(i).toString();
            String value = signHeader.get(key).toString();
            key = key.toLowerCase();
            stringToSign = stringToSign + key + ":" + value + "\n";
            if (i == 0) {
                signedHeaders = key;
            } else {
                signedHeaders = signedHeaders + "," + key;
            }
        }
        if (hasParams) {
            stringToSign = stringToSign + path + buildParamsString;
        } else {
            // Without an inline query, a JSON request other than GET signs only the path, so its
            // body is not part of the signature. GET and form requests sign the path plus params
            // sorted by key, e.g. {size=10, page=1} on "/list" gives "/list?page=1&size=10".
            if (contentType.equals("application/json; charset=utf-8") && !method.equals("GET")) {
                stringToSign = stringToSign + path;
            } else {
                if (params != null) {
                    String pathWithQuery = path;

                    LinkedList sortedKeys = new LinkedList();
                    for (Object k : params.keySet()) {
                        sortedKeys.add(k);
                    }
                    Collections.sort(sortedKeys);
                    Log.e("HTTP", sortedKeys.toString());

                    for (int i = 0; i < sortedKeys.size(); i++) {
                        String key = sortedKeys.get(i).toString();
                        String value = params.get(key).toString();
                        if (i == 0) {
                            if (value == null || value.equals("")) {
                                pathWithQuery = pathWithQuery + "?" + key;
                            } else {
                                pathWithQuery = pathWithQuery + "?" + key + "=" + value;
                            }
                        } else {
                            if (value == null || value.equals("")) {
                                pathWithQuery = pathWithQuery + "&" + key;
                            } else {
                                pathWithQuery = pathWithQuery + "&" + key + "=" + value;
                            }
                        }
                    }

                    stringToSign = stringToSign + pathWithQuery;
                } else {
                    stringToSign = stringToSign + path;
                }

            }

        }

        LogHelper.write("path:\n" + path, "Sign");
        Log.e("Sign", "path:\n" + path);

        String sign = "";
        try {
            // HMAC of the UTF-8 string to sign, keyed with the AppSecret resource and using the
            // SignatureMethod resource as the Mac algorithm name, then Base64 encoded. If the Mac
            // cannot be created or initialized, the exception is only printed and an empty
            // signature is sent.
            Mac mac = Mac.getInstance(mContext.getString(R.string.SignatureMethod));
            mac.init(
                    new SecretKeySpec(mContext.getString(R.string.AppSecret).getBytes("UTF-8"),
                            0,
                            mContext.getString(R.string.AppSecret).getBytes("UTF-8").length,
                            mContext.getString(R.string.SignatureMethod)));
            sign = Base64.encodeBase64String(mac.doFinal(stringToSign.getBytes("UTF-8")));

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        headers.put("X-Ca-Signature", sign);
        headers.put("X-Ca-Signature-Headers", signedHeaders);


        // The token is read from GNBSafeStorage on each call; load returns "" when no token is
        // stored.
        String token = GNBSafeStorage.load(mContext.getString(R.string.ACCESS_TOKEN), mContext);
        String authorization = "";

        if (token != null) {
            authorization = "Bearer " + token;
        }


		// These three headers are added after signing and are not part of the signature.
		headers.put("Authorization", authorization);
		headers.put("X-APP-VERSION", appVersion);
		headers.put("X-APP-PLATFORM", "android");

        return headers;
    }

    /**
     * Copies the headers minus six names, none of which is signed as a "name:value" line;
     * getHeaders reads only the X-Ca entries back from the copy. Keys are compared
     * case-sensitively.
     */
    private HashMap getSignHeaders(HashMap headers) {
        HashMap map = new HashMap();
        if (headers != null) {
            for (Object key : headers.keySet()) {
                if (key.equals("X-Ca-Signature") || key.equals("Accept")
                        || key.equals("X-Ca-Signature-Headers") || key.equals("Content-MD5")
                        || key.equals("content-type") || key.equals("Date")) {
                    // do nothing...
                } else {
                    map.put(key, headers.get(key).toString());
                }
            }
        }

        return map;
    }


    /**
     * Signs first, then replaces Authorization with HTTP Basic credentials,
     * "clientId:clientSecret" in Base64; Authorization is not among the signed headers, so the
     * signature stays valid.
     */
    public HashMap getLoginHeaders(Map otherHeaders, String method, String path, Map params) {
        HashMap headers = getHeaders(otherHeaders, method, path, params);

        String credentials = mContext.getString(R.string.clientId) + ":" + mContext.getString(R.string.clientSecret);
        String basicAuthorization = "Basic " + Base64.encodeBase64String(credentials.getBytes());


        headers.put("Authorization", basicAuthorization);
        return headers;
    }

    /**
     * Adds every entry with addHeader, so keys and values must be Strings or the casts throw; null
     * headers give a builder with no headers.
     */
    public Request.Builder getBuilder(Map headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Object key : headers.keySet()) {
                builder.addHeader((String) key, (String) headers.get(key));
            }
        }
        return builder;
    }

    /**
     * Key of one pair: "a=1" gives "a", and "a" gives "a"; a pair starting with "=" is returned
     * whole because indexOf must be above 0.
     */
    private String fetchSingleParamsKey(String singleParams) {

        if (singleParams.indexOf("=") > 0) {
            String[] temp = singleParams.split("=");
            return temp[0];
        }

        return singleParams;
    }

    /**
     * Value of one pair, or "": "a=1" gives "1", "a=" gives "" because split drops trailing empty
     * parts, and "a=1=2" gives only "1".
     */
    private String fetchSingleParamsValue(String singleParams) {

        if (singleParams.indexOf("=") > 0) {
            String[] temp = singleParams.split("=");
            if (temp.length > 1) {
                return temp[1];
            }
        }

        return "";
    }


    /**
     * Rebuilds one pair for the signed query: "a=1" stays "a=1", "a=" becomes "a", and "a=1=2"
     * becomes "a=1"; text with no "=" after the first character is returned unchanged.
     */
    private String fetchSingleParams(String singleParams) {
        if (singleParams.indexOf("=") > 0) {
            String[] temp = singleParams.split("=");
            if (temp.length > 1) {
                if (temp[1] == null || temp[1].equals("") || TextUtils.isEmpty(temp[1])) {
                    singleParams = temp[0];
                } else {
                    singleParams = temp[0] + "=" + temp[1];
                }
            } else {
                singleParams = "" + temp[0];
            }

        }
        return singleParams;
    }

    private Map getSingleMap(String singleParams) {
        Map map = new HashMap();
        if (singleParams.indexOf("=") > 0) {
            String[] temp = singleParams.split("=");
            if (temp.length > 1) {
                if (temp[1] == null || temp[1].equals("") || TextUtils.isEmpty(temp[1])) {
                    map.put(temp[0], "");
                } else {
                    map.put(temp[0], temp[1]);
                }
            } else {
                map.put(temp[0], "");
            }

        } else {
            map.put(singleParams, "");
        }
        return map;
    }
}
