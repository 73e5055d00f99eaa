package com.aliyun.alink.business.devicecenter.provision.soundbox.utils;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.provision.soundbox.UrlEncoder;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request.TeaRequest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs OpenAPI requests with Alibaba Cloud's V3 signature (ACS3-HMAC-SHA256). The canonical request
 * is method, path, the query sorted by name with names and values percent-encoded, the headers
 * named host, content-type or x-acs-* (lower-case names, trimmed values, sorted, one "name:value"
 * line each), their names joined by ';', and the hex SHA-256 of the payload, joined by newlines.
 * The signature is the hex HMAC-SHA256, keyed by the secret, of
 * "ACS3-HMAC-SHA256\n" + hex SHA-256 of that request. Only the request's own headers are signed.
 */
public class Client {
    private static final String ALGORITHM = "ACS3-HMAC-SHA256";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String getAuthorization(TeaRequest request, String signAlgorithm, String payload,
                                          String accessKeyId, String accessKeySecret) throws Exception {
        if (!ALGORITHM.equals(signAlgorithm)) {
            throw new Exception("unsupported signature algorithm " + signAlgorithm);
        }
        if (accessKeySecret == null) {
            throw new Exception("no access key secret");
        }
        StringBuilder query = new StringBuilder();
        if (request.query != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(request.query).entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(UrlEncoder.encode(e.getKey())).append('=')
                        .append(e.getValue() == null ? "" : UrlEncoder.encode(e.getValue()));
            }
        }
        TreeMap<String, String> signed = new TreeMap<>();
        if (request.headers != null) {
            for (Map.Entry<String, String> e : request.headers.entrySet()) {
                String name = e.getKey().toLowerCase(Locale.ROOT);
                if (name.startsWith("x-acs-") || name.equals("host") || name.equals("content-type")) {
                    signed.put(name, e.getValue() == null ? "" : e.getValue().trim());
                }
            }
        }
        StringBuilder headers = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            headers.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        String signedHeaders = TextUtils.join(";", signed.keySet());
        String path = request.pathname == null || request.pathname.trim().isEmpty() ? "/" : request.pathname;
        String canonicalRequest = request.method + "\n" + path + "\n" + query + "\n" + headers + "\n"
                + signedHeaders + "\n" + hex(sha256(payload == null ? "" : payload));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(accessKeySecret.getBytes(UTF8), "HmacSHA256"));
        String signature = hex(mac.doFinal((ALGORITHM + "\n" + hex(sha256(canonicalRequest))).getBytes(UTF8)));
        return ALGORITHM + " Credential=" + accessKeyId + ",SignedHeaders=" + signedHeaders + ",Signature=" + signature;
    }

    private static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
