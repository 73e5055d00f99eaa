/*
 * Calls the GNBHttp module through the React host the way JavaScript does, and checks both its
 * answers and the values GNBCacheTool stores. The static helpers are shared with other test
 * classes. login posts the fixed USER credentials, http issues one request and waits for its
 * JsPromise, result unwraps the result map of a resolved answer, and stored reads a cached string.
 * Tests start a new app and log in before other requests; a token the backend never issued makes
 * requests reject with 109008.
 */
package com.lanmetix.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GNBHttp against the backend replacement (stubs/backend), reached as JavaScript reaches it. */
@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {
    /**
     * Password-grant body for user 13800000001; the wrong-password case derives from it by
     * replacing the password.
     */
    static final String USER = "{\"grant_type\":\"password\",\"username\":\"13800000001\",\"password\":\"cook-pass-1\"}";

    static JSONObject loginRequest(ReactNativeHost host, String url, String request, String loginType) throws Exception {
        // JavaScript passes the HTTP method as the second argument.
        return JSON.parseObject((String) JsPromise.call(host, "GNBHttp", "loginRequest", url, "POST", "{}", request, loginType).value);
    }

    /**
     * Logs in with USER and an empty loginType, the plain password login. The other loginTypes
     * used are refreshToken and resetPassword.
     */
    static JSONObject login(ReactNativeHost host) throws Exception {
        return loginRequest(host, "/oauth/token", USER, "");
    }

    /**
     * Calls the GNBHttp method named by the verb, e.g. GNBHttp.GET(url, data, headers, promise),
     * and waits until it settles.
     */
    static JsPromise http(ReactNativeHost host, String method, String url, String data, String headers) throws Exception {
        return JsPromise.call(host, "GNBHttp", method, url, data, headers);
    }

    /**
     * Only for resolved promises: a rejected one has a null value, so the cast chain would fail.
     */
    static Map<?, ?> result(JsPromise promise) {
        return (Map<?, ?>) ((ReadableMap) promise.value).toHashMap().get("result");
    }

    /**
     * Reads the string GNBCacheTool keeps under key, through its promise-returning get.
     */
    static String stored(ReactNativeHost host, String key) throws Exception {
        return (String) JsPromise.call(host, "GNBCacheTool", "get", key).value;
    }

    @Test
    public void loginRefreshAndResetPasswordStoreTheTokens() throws Exception {
        MainActivity activity = AppStart.startApp();
        ReactNativeHost host = AppStart.host(activity);
        JSONObject login = login(host);
        assertEquals("200", login.getString("code"));
        assertEquals("10001", login.getJSONObject("data").getString("userId"));
        // Login must store both tokens and the user message, and the stored user message must not
        // carry access_token.
        String access = stored(host, "GN_ACCESS_TOKEN");
        String refresh = stored(host, "GN_REFRESH_TOKEN");
        assertFalse(access.isEmpty() || refresh.isEmpty());
        JSONObject user = JSON.parseObject(stored(host, "GN_USER_MESSAGE"));
        assertEquals("10001", user.getString("userId"));
        assertFalse(user.containsKey("access_token"));
        // The signing log keeps no credentials.
        assertFalse(StorageAndLogJobsTest.read(new File(activity.getFilesDir(), "log/Sign.log")).contains("cook-pass-1"));

        // A refreshToken login with an empty body must replace both stored tokens.
        assertEquals("200", loginRequest(host, "/oauth/token", "{}", "refreshToken").getString("code"));
        assertNotEquals(access, stored(host, "GN_ACCESS_TOKEN"));
        assertNotEquals(refresh, stored(host, "GN_REFRESH_TOKEN"));

        // A failed login resolves the server's answer.
        assertEquals("100101", loginRequest(host, "/oauth/token", USER.replace("cook-pass-1", "nope"), "").getString("code"));

        // resetPassword goes through the same loginRequest path and resolves the data of user
        // 10002.
        String reset = "{\"username\":\"13800000002\",\"password\":\"new-pass-2\"}";
        assertEquals("10002", loginRequest(host, "/v1/users/resetPassword", reset, "resetPassword")
                .getJSONObject("data").getString("userId"));
    }

    @Test
    public void getPostPutAndDeleteComputeFromQueryBodyAndHeaders() throws Exception {
        ReactNativeHost host = AppStart.host(AppStart.startApp());
        login(host);
        String headers = "{\"X-Kitchen-Client\":\"test\"}";
        // POST takes kind and id from the query string and the record from the body; GET then
        // finds it with the same fields sent as data.
        assertEquals("soup", result(http(host, "POST", "/v1/recipes?kind=main&id=7", "{\"name\":\"soup\",\"minutes\":20}", headers)).get("name"));
        assertEquals(20.0, result(http(host, "GET", "/v1/recipes", "{\"kind\":\"main\",\"id\":7}", headers)).get("minutes"));
        // PUT changes the name. DELETE resolves the removed record, after which a GET rejects with
        // 404.
        http(host, "PUT", "/v1/recipes?kind=main&id=7", "{\"name\":\"stew\"}", "{}");
        assertEquals("stew", result(http(host, "GET", "/v1/recipes", "{\"kind\":\"main\",\"id\":7}", "{}")).get("name"));
        assertEquals("stew", result(http(host, "DELETE", "/v1/recipes", "{\"kind\":\"main\",\"id\":7}", "{}")).get("name"));
        assertEquals("404", http(host, "GET", "/v1/recipes", "{\"kind\":\"main\",\"id\":7}", "{}").code);

        // A form body is sent and signed field by field.
        String form = "{\"content-type\":\"application/x-www-form-urlencoded\"}";
        // The & inside a form value must survive encoding and come back as "salt & pepper".
        assertEquals("salt & pepper", result(http(host, "POST", "/v1/notes", "{\"text\":\"salt & pepper\",\"n\":2}", form)).get("text"));
    }

    @Test
    public void errorsRejectWithTheCodesJavaScriptKnows() throws Exception {
        MainActivity activity = AppStart.startApp();
        ReactNativeHost host = AppStart.host(activity);
        login(host);
        // An unknown path rejects with the backend's 404 code and its message.
        JsPromise missing = http(host, "GET", "/v1/nothing", "{}", "{}");
        assertEquals("404", missing.code);
        assertEquals("no resource /v1/nothing", missing.message);
        // A response that is not JSON also rejects with 404, but with the module's fixed message.
        JsPromise notJson = http(host, "GET", "/bundles/nothing.zip", "{}", "{}");
        assertEquals("404 系统异常", notJson.code + " " + notJson.message);

        // Storing a token the backend never issued makes the next request reject with 109008.
        host.call("GNBCacheTool", "set", "GN_ACCESS_TOKEN", "never-issued");
        assertEquals("109008", http(host, "GET", "/v1/nothing", "{}", "{}").code);

        // host + url: the part after '@' is the host, one that does not resolve.
        assertEquals("1004", http(host, "GET", "@nohost.invalid/v1/x", "{}", "{}").code);
        // With no active network even a known endpoint rejects with 1004, the same code as an
        // unresolvable host.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("1004", http(host, "POST", "/v1/agreement/version", "{}", "{}").code);
    }
}
