/*
 * Builds HTTP header maps for API requests. getHeaders sets gateway headers, merges caller JSON
 * headers over them, signs a canonical string with an HMAC keyed by the app secret, then adds
 * bearer token, version and platform. getSignHeaders supplies the header values that go into that
 * string. getLoginHeader builds a smaller unsigned set with Basic authorization.
 */
package ugen.plugin.http;

import android.content.Context;

import com.alibaba.sdk.android.tbrest.utils.Base64;
import com.lanmetix.kitchen.R;
import com.utils.GNBSafeStorage;
import com.utils.Utils.GNBUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * HTTP公共头及请求参数处理
 */
public class GNBHttpHelper {
    public static HashMap getHeaders(String headersJsonString, String method, String path, String paramsJsonString, Context context,String versionName) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-Ca-Key", context.getString(R.string.AppKey));

        // A fresh random nonce on every call makes each request's signature different even for
        // identical requests.
        String nonce = UUID.randomUUID().toString();
        headers.put("X-Ca-Nonce", nonce);

        String signMethodStr = context.getString(R.string.SignatureMethod);

        headers.put("X-Ca-SignatureMethod", signMethodStr);

        // This one resource flag both adds X-Ca-Stage here and adds it to the signed key list
        // below, so the header sent and the headers signed always match.
        Boolean isTestStage = context.getResources().getBoolean(R.bool.is_open_gnlog);
        if (isTestStage) {
            headers.put("X-Ca-Stage", "TEST");
        }

        String contentType = "application/json";
        headers.put("content-type", contentType);
        String dateString = "";
        headers.put("Date", dateString);


        // Caller headers are merged after the defaults, so they overwrite any same-named key, and
        // the overwritten values are the ones that get signed.
        HashMap map = GNBUtils.parseJSONStringToHashMap(headersJsonString);
        if (map != null) {
            Set<String> paramKeys = map.keySet();
            for (String paramKey : paramKeys) {
                String paramValue = map.get(paramKey).toString();
                headers.put(paramKey, paramValue);
            }
        }
        //签名1
        String stringToSign = method + "\n" + "" + "\n" + "" + "\n" + headers.get("content-type") + "\n" + "" + "\n";
        // The string to sign so far is method, empty Accept, empty Content-MD5, content type and
        // empty Date, each newline-terminated, e.g. "POST\n\n\napplication/json\n\n".
        HashMap signMap = getSignHeaders(headers);
        ArrayList<String> signKeys = new ArrayList<>();
        signKeys.add("X-Ca-Key");
        signKeys.add("X-Ca-Nonce");
        signKeys.add("X-Ca-SignatureMethod");
        if (isTestStage) {
            signKeys.add("X-Ca-Stage");
        }

        // Each key adds "lowercasedname:value\n" to the signed string, and the lowercased names
        // are comma-joined, e.g. "x-ca-key,x-ca-nonce,x-ca-signaturemethod" plus ",x-ca-stage" in
        // test stage.
        String headerStr = "";
        for (int i = 0; i < signKeys.size(); i++) {
            String signKey = signKeys.get(i);
            String signKeyL = signKey.toLowerCase();
            String signValue = signMap.get(signKey).toString();
            stringToSign += signKeyL + ":" + signValue + "\n";
            if (i == 0) {
                headerStr = signKeyL;
            } else {
                headerStr += "," + signKeyL;
            }
        }
        // Set after signMap was copied, so this header is not part of its own signature.
        headers.put("X-Ca-Signature-Headers", headerStr);

        //签名2
        stringToSign += path;

        // Only a JSON object becomes a query string, unencoded, in the map's iteration order: path
        // "/a" with {"id":1} gives "/a?id=1". Any exception leaves whatever was already appended.
        Object object = GNBUtils.parseObject(paramsJsonString);
        if (object instanceof JSONObject) {
            try {
                HashMap paramMap = GNBUtils.parseJSONObject((JSONObject) object);
                if (paramMap != null) {
                    Set<String> paramKeys = paramMap.keySet();
                    int i = 0;
                    for (String key : paramKeys) {
                        String v = paramMap.get(key).toString();
                        if (i == 0) {
                            stringToSign += "?" + key + "=" + v;
                        } else {
                            stringToSign += "&" + key + "=" + v;
                        }
                        i++;
                    }
                }
            } catch (Exception e) {
            }
        }

        String signature = "";
        try {
            // The same resource names both the Mac algorithm and the key algorithm. If any listed
            // exception occurs, signature stays empty but the header is still added.
            Mac mac = Mac.getInstance(context.getString(R.string.SignatureMethod));
            mac.init(new SecretKeySpec(context.getString(R.string.AppSecret).getBytes("UTF-8"), 0,
                    context.getString(R.string.AppSecret).getBytes("UTF-8").length, context.getString(R.string.SignatureMethod))
            );
            byte[] signData = mac.doFinal(stringToSign.getBytes("UTF-8"));
            signature = Base64.encodeBase64String(signData);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        headers.put("X-Ca-Signature", signature);


        // A null token still yields an Authorization header, with an empty value.
        String token = GNBSafeStorage.load(context.getString(R.string.ACCESS_TOKEN), context);

        String auth = "";
        if (token != null) {
            auth = "Bearer " + token;
        }
        headers.put("Authorization", auth);
        headers.put("X-APP-VERSION", versionName);
        headers.put("X-APP-PLATFORM", "android");

        return headers;
    }

    /**
     * Sets no signature or nonce, always sends the TEST stage under a lowercase key, and lets
     * caller JSON headers override every default, including Authorization.
     */
    public static HashMap getLoginHeader(String headersJsonString,String versionName) {
        HashMap<String, String> headers = new HashMap<String, String>();
        //版本
        headers.put("X-APP-VERSION",versionName);

        headers.put("x-ca-stage", "TEST");
        String contentType = "application/json";
        headers.put("content-type", contentType);

        headers.put("Authorization", getAuth());
        HashMap map = GNBUtils.parseJSONStringToHashMap(headersJsonString);
        if (map != null) {
            Set<String> paramKeys = map.keySet();
            for (String paramKey : paramKeys) {
                String paramValue = map.get(paramKey).toString();
                headers.put(paramKey, paramValue);
            }
        }
        return headers;
    }

    private static String getAuth() {
        return "Basic " + "YOUR_BASIC_AUTH_CREDENTIALS";
    }

    /**
     * Returns a new map. A null input gives an empty map. Excluded keys are matched exactly and
     * case-sensitively, so "Content-Type" would still be copied.
     */
    private static HashMap getSignHeaders(HashMap headersMap) {
        HashMap signMap = new HashMap();
        if (headersMap != null) {
            Set<String> paramKeys = headersMap.keySet();
            for (String paramKey : paramKeys) {
                if (paramKey.equals("X-Ca-Signature") || paramKey.equals("Accept") || paramKey.equals("X-Ca-Signature-Headers") || paramKey.equals("Content-MD5") || paramKey.equals("content-type") || paramKey.equals("Date")) {
                    continue;
                } else {
                    String paramValue = headersMap.get(paramKey).toString();
                    signMap.put(paramKey, paramValue);
                }
            }
        }
        return signMap;
    }
}
