/*
 * Exposes HTTP calls to React Native JavaScript as promise-based methods named GET, POST, PUT,
 * DELETE and loginRequest. Each method checks connectivity, parses the JSON strings it receives
 * into maps, adds fixed fields for some paths, and prefixes the path with the host string
 * resource. It then hands the request to GNBHttpClient. The client's callback routes the reply
 * through fetchOnReponse, which picks the login or normal handler. Login replies save tokens and
 * user data in GNBSafeStorage, and later refresh-token and push-bind requests read those values
 * back, so they depend on an earlier successful login.
 */
package ugen.plugin.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lanmetix.kitchen.R;
import com.utils.GNBHttpClient;
import com.utils.GNBSafeStorage;
import com.utils.JsonConvert;
import com.utils.Utils.GNBUtils;
import com.utils.logHelper.LogHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GNBHttpNativePlugin extends ReactContextBaseJavaModule {

  public static final String TAG = GNBHttpNativePlugin.class.getSimpleName();

  /**
   * One client is built in the constructor and shared by every request this module sends.
   */
  private GNBHttpClient mHttpClient;
  private Context mContext;
  /**
   * Rejection code used when a body cannot be read as the expected JSON, or when an IOException is
   * not a timeout or unknown-host error.
   */
  private String NORMAL_ERROR_CODE = "500";

  @Override
  public String getName() {
    // JavaScript finds this module under this name in React Native's native module registry.
    return "GNBHttp";
  }

  GNBHttpNativePlugin(Context reactContext) {
    mContext = reactContext;
    mHttpClient = new GNBHttpClient(mContext);
  }

  @ReactMethod
  public void GET(String url, String query, String headers, final Promise promise) {
    // With no network, no request is sent, and the promise fails with the same timeout rejection
    // that fetchError gives for a SocketTimeoutException or UnknownHostException.
    if (!GNBUtils.isNetworkConnected(mContext)) {
      sendTimeoutError(promise);
      return;
    } else {
      // parseJSONString returns an empty map instead of throwing when the query string is not a
      // JSON object.
      HashMap<String, Object> request = parseJSONString(query);
      if (request.isEmpty()) {
        request = new HashMap<>();
      }

      HashMap<String, Object> requestHeaders = parseJSONString(headers);
      if (requestHeaders.isEmpty()) {
        requestHeaders = new HashMap<>();
      }

      // The host resource and the path are joined as plain strings, so the path must carry
      // whatever separator the host value lacks.
      String fetchUrl = mContext.getString(R.string.host) + url;

      mHttpClient.normalRequest(fetchUrl, "GET", request, requestHeaders, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          fetchError(e, promise);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          fetchOnReponse(response, false, promise);
        }
      });
    }
  }

  @ReactMethod
  public void POST(String url, String request, String headers, final Promise promise) {

    if (!GNBUtils.isNetworkConnected(mContext)) {
      sendTimeoutError(promise);
      return;
    } else {

      HashMap<String, Object> requestParams = parseJSONString(request);
      if (requestParams.isEmpty()) {
        requestParams = new HashMap<>();
      }

      HashMap<String, Object> requestHeaders = parseJSONString(headers);
      if (requestHeaders.isEmpty()) {
        requestHeaders = new HashMap<>();
      }

      // Only this exact path gets the client credentials from string resources, along with fixed
      // redirect and response-type values, added to the JS-supplied parameters.
      if (url.equals("/v1/users/oauthCode")) {
        requestParams.put("client_id", mContext.getString(R.string.clientId));
        requestParams.put("client_secret", mContext.getString(R.string.clientSecret));
        requestParams.put("redirect_uri", "none");
        requestParams.put("response_type", "code");
      }

      // The account comes from the USER_MESSAGE entry that fetchLoginReponse stores, so binding
      // needs a completed login first. For example, a stored message with userId 42 sends account
      // "42".
      if (url.equals("/v1/mobilepush/bind")) {
        requestParams.put("appKey", mContext.getString(R.string.AppKey));
        requestParams.put("deviceId", PushServiceFactory.getCloudPushService().getDeviceId());
        String userMessage = GNBSafeStorage.load(mContext.getString(R.string.USER_MESSAGE), mContext);
        String uid = String.valueOf(JsonConvert.parseJSONString(userMessage).get("userId"));
        requestParams.put("account", uid);
      }

      String fetchUrl = mContext.getString(R.string.host) + url;

      mHttpClient.normalRequest(fetchUrl, "POST", requestParams, requestHeaders, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            fetchError(e, promise);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          fetchOnReponse(response, false, promise);
        }
      });
    }
  }

  @ReactMethod
  public void PUT(String url, String request, String headers, final Promise promise) {
    if (!GNBUtils.isNetworkConnected(mContext)) {
      sendTimeoutError(promise);
      return;
    } else {

      // The body goes through GNBUtils.parseObject rather than parseJSONString and is handed to
      // mHttpClient.PUT as a plain Object, not a map.
      Object requestParams = GNBUtils.parseObject(request);

      HashMap<String, Object> requestHeaders = parseJSONString(headers);
      if (requestHeaders.isEmpty()) {
        requestHeaders = new HashMap<>();
      }

      String fetchUrl = mContext.getString(R.string.host) + url;
      mHttpClient.PUT(fetchUrl, requestParams, requestHeaders, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          fetchError(e, promise);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          fetchOnReponse(response, false, promise);
        }
      });
    }
  }

  @ReactMethod
  public void DELETE(String url, String query, String headers, final Promise promise) {

    if (!GNBUtils.isNetworkConnected(mContext)) {
      sendTimeoutError(promise);
      return;
    } else {
      HashMap<String, Object> request = parseJSONString(query);
      if (request.isEmpty()) {
        request = new HashMap<>();
      }

      HashMap<String, Object> requestHeaders = parseJSONString(headers);
      if (requestHeaders.isEmpty()) {
        requestHeaders = new HashMap<>();
      }

      String fetchUrl = mContext.getString(R.string.host) + url;

      mHttpClient.normalRequest(fetchUrl, "DELETE", request, requestHeaders, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          fetchError(e, promise);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          fetchOnReponse(response, false, promise);
        }
      });
    }
  }

  @ReactMethod
  public void loginRequest(String url, String method, String headers, String request,String loginType, final Promise promise) {
    if (!GNBUtils.isNetworkConnected(mContext)) {
      sendTimeoutError(promise);
      return;
    } else {
      // Unlike the other methods, the parsed headers are passed on as returned, with no empty-map
      // replacement.
      HashMap<String, Object> loginRequest = parseJSONString(request);
      HashMap<String, Object> loginHeader = parseJSONString(headers);

      if (loginRequest.isEmpty()) {
        loginRequest = new HashMap<>();
      }

      // A refresh reads the refresh token that fetchLoginReponse saved earlier and adds the
      // refresh grant fields to the body.
      if(loginType.equals("refreshToken")) {
        loginRequest.put("client_id", mContext.getString(R.string.clientId));
        loginRequest.put("client_secret", mContext.getString(R.string.clientSecret));
        loginRequest.put("grant_type", "refresh_token");
        loginRequest.put("refresh_token", GNBSafeStorage.load(mContext.getString(R.string.REFRESH_TOKEN), mContext));
      }

      // This branch uses camelCase key names for the same two credentials that the refreshToken
      // branch sends as client_id and client_secret.
      if(loginType.equals("resetPassword")) {
        loginRequest.put("clientId", mContext.getString(R.string.clientId));
        loginRequest.put("clientSecret", mContext.getString(R.string.clientSecret));
      }
      String fetchUrl = mContext.getString(R.string.host) + url;

      // The HTTP method comes from JS here, unlike in GET, POST, PUT and DELETE.
      mHttpClient.loginRequest(fetchUrl, method, loginRequest, loginHeader, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          fetchError(e, promise);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          // Passing true sends a successful body to fetchLoginReponse, which stores the tokens.
          fetchOnReponse(response, true, promise);
        }
      });
    }
  }

  /**
   * Runs on the HTTP client's callback thread and settles the promise exactly once on each path.
   * The body is read once into content, and a read failure is handled like a network error.
   */
  private void fetchOnReponse(Response response, Boolean isLogin, Promise promise) {
    int statusCode = response.code();
    String headers = response.headers().toString();
    Log.e("fetchOnReponse", headers);
    Log.e("Sign", headers);
    String content = "";
    try {
      content = response.body().string();
    } catch (IOException e) {
      fetchError(e, promise);
      return;
    }
    // Only status 200 is always treated as a body in the server's code/message format. Other
    // statuses reach that format only when the body proves it.
    if (statusCode == 200) {
      fetchGNCode(content, isLogin, promise);
    } else if (statusCode == 401) {
      JSONObject json = GNBUtils.parseJSONString(content);
      try {
        String error = json.getString("error");
        // An invalid_token 401 gets its own code, 109008. Any other 401 body, including one
        // without an error field, goes to the normal handlers.
        if (error.equals("invalid_token")) {
          promise.reject("109008", "登录已过期");
        } else {
          fetchGNCode(content, isLogin, promise);
        }
      } catch (Exception e) {
        fetchGNCode(content, isLogin, promise);
      }
    } else {
      // A non-200, non-401 reply uses the body's own code if it has one. For example, a 500 with
      // {"code":"E1","message":"m"} is rejected as E1 with message m, while a 404 with an HTML
      // body throws here and is rejected as "404".
      try {
        JSONObject json = GNBUtils.parseJSONString(content);
        String errorCode = json.getString("code");
        if (TextUtils.isEmpty(errorCode)) {
          promise.reject(String.valueOf(statusCode), "系统异常");
          LogHelper.writeWithSystem(response.toString(), "HTTPError");
        } else {
          fetchGNCode(content, isLogin, promise);
        }
      } catch (Exception e) {
        promise.reject(String.valueOf(statusCode), "系统异常");
        LogHelper.writeWithSystem(response.toString(), "HTTPError");
      }
    }
  }

  /**
   * Chooses the login handler, which stores credentials, or the plain handler, based on the flag
   * passed by the calling request method.
   */
  private void fetchGNCode(String content, Boolean isLogin, Promise promise) {
    if (isLogin) {
      fetchLoginReponse(content, promise);
    } else {
      fetchReponse(content, promise);
    }
  }

  /**
   * On code "200" the tokens are moved out of result into secure storage, and openid is copied
   * into a string userId. The remaining user data is saved as USER_MESSAGE and resolved as a JSON
   * string of the form {isSuccess, data, code}.
   */
  private void fetchLoginReponse(String content, Promise promise) {
    JSONObject json = GNBUtils.parseJSONString(content);
    try {
      String code = json.getString("code");
      if (code.equals("200")) {
        JSONObject result = json.getJSONObject("result");
        String accessToken = result.getString("access_token");
        String refreshToken = result.getString("refresh_token");
        // getInt throws when openid is missing or not numeric, so a success body without it ends
        // in the catch and is rejected with code 500.
        result.put("userId", String.valueOf(result.getInt("openid")));
        result.remove("access_token");
        result.remove("refresh_token");
        String userMessage = result.toString();
        GNBSafeStorage.save(mContext.getString(R.string.ACCESS_TOKEN), accessToken, mContext);
        GNBSafeStorage.save(mContext.getString(R.string.REFRESH_TOKEN), refreshToken, mContext);
        GNBSafeStorage.save(mContext.getString(R.string.USER_MESSAGE), userMessage, mContext);

        JSONObject resultData = new JSONObject();
        resultData.put("isSuccess", true);
        resultData.put("data", result);
        resultData.put("code", code);
        promise.resolve(String.valueOf(resultData));
      } else {
        // This call only checks that a message field exists. If it is missing, the catch rejects.
        // Otherwise the raw body is resolved, not rejected, so JS must inspect its code itself.
        json.getString("message");
        promise.resolve(content);
        LogHelper.writeWithSystem(content, "HTTPError");
      }
    } catch (Exception e) {
      promise.reject(NORMAL_ERROR_CODE, "系统异常");
      LogHelper.writeWithSystem(e.getMessage(), "HTTPError");
    }
  }

  private void fetchReponse(String content, Promise promise) {
    JSONObject json = GNBUtils.parseJSONString(content);
    try {
      // org.json getString also turns a numeric code into text, so both 200 and "200" count as
      // success.
      String code = json.getString("code");
      if (code.equals("200")) {
        // On success the whole body, not only a result field, is converted into a React-readable
        // value.
        promise.resolve(JsonConvert.jsonToReact(json));
      } else {
        promise.reject(code, json.getString("message"));
      }
    } catch (JSONException e) {
      promise.reject(NORMAL_ERROR_CODE, "系统异常");
      LogHelper.writeWithSystem(e.getMessage(), "HTTPError");
    }
  }

  public void fetchError(IOException e, Promise promise) {
    Log.e(TAG, e.toString());

    // Timeouts and unknown hosts are reported the same way as having no network.
    if ((e instanceof SocketTimeoutException) || (e instanceof UnknownHostException)) {
      sendTimeoutError(promise);
    } else {
      promise.reject(NORMAL_ERROR_CODE, e.getMessage());
    }
    LogHelper.writeWithSystem(e.getMessage(), "HTTPError");
  }

  public void sendTimeoutError(Promise promise) {
    promise.reject("1004", "请求超时");
  }

  /**
   * Converts each element through parseJSONValue. An element that fails to read is logged and
   * skipped, so the list can be shorter than the array.
   */
  public static ArrayList<Object> parseJSONArray(JSONArray array) {
    ArrayList<Object> list = new ArrayList<>();
    for (int i = 0, length = array.length(); i < length; i++) {
      try {
        Object object = array.get(i);
        list.add(parseJSONValue(object));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Nested objects and arrays are converted recursively. Strings, numbers, booleans and
   * JSONObject.NULL are returned unchanged.
   */
  private static Object parseJSONValue(Object object) {
    if (object instanceof JSONObject) {
      return parseJSONObject((JSONObject) object);
    } else if (object instanceof JSONArray) {
      return parseJSONArray((JSONArray) object);
    }
    return object;
  }

  public static HashMap<String, Object> parseJSONObject(JSONObject object) {
    JSONArray names = object.names();
    HashMap<String, Object> map = new HashMap<>();
    // names() is null for an object with no keys, which gives an empty map.
    if (names != null) {
      for (int j = 0, l = names.length(); j < l; j++) {
        try {
          String key = names.getString(j);
          Object value = parseJSONValue(object.get(key));
          map.put(key, value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return map;
  }

  /**
   * Invalid JSON gives an empty map instead of an exception, so callers cannot tell a bad string
   * apart from "{}".
   */
  public static HashMap<String, Object> parseJSONString(String data) {
    try {
      JSONObject object = new JSONObject(data);
      return parseJSONObject(object);
    } catch (JSONException e) {
      e.printStackTrace();
      return new HashMap<>();
    }
  }
}
