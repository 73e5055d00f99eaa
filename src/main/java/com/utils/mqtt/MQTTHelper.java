/*
 * Builds the MQTT identity and the account-bind request from stored user data, the access token
 * and the app's package info. The client ID joins "ANDROID@", the app version, "@" and the user
 * ID, or is "" when either part is empty. getPublishJSON stores a random message number in static
 * state that GNBMQTTClient reads back to match the bind reply, so it must run before that reply
 * arrives.
 */
package com.utils.mqtt;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanmetix.kitchen.R;
import com.utils.GNBSafeStorage;
import com.utils.JsonConvert;

import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class MQTTHelper {

    /**
     * Number of the last bind request, 0 to 999; 0 until getPublishJSON first runs, and replaced
     * on every call.
     */
    private static int cur_messageId = 0;

    /**
     * Reads "userId" from the stored user JSON, giving "" when the key is absent.
     */
    public static String getUserId(Context context) {
        return String.valueOf(JsonConvert.parseJSONString(
                GNBSafeStorage.load(context.getString(R.string.USER_MESSAGE), context)).getOrDefault("userId", ""));
    }

    public static String getClientId(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String userId = getUserId(context);
        if (TextUtils.isEmpty(version)) {
            return "";
        }

        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return "ANDROID@" +
                version +
                "@" +
                userId;
    }

    public static JSONObject getPublishJSON(Context context) {
        JSONObject object = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("clientId", getClientId(context));
            request.put("userId", getUserId(context));
            object.put("request", request);

            // The upper bound is exclusive, so the id suffix ranges over 0 to 999.
            cur_messageId = ThreadLocalRandom.current().nextInt(0, 1000);
            object.put("id", "msg_id_bind_" + cur_messageId);
            object.put("version", "1.0");

            JSONObject params = new JSONObject();
            params.put("token", GNBSafeStorage.load(context.getString(R.string.ACCESS_TOKEN), context));
            object.put("params", params);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }


    public static int getCur_messageId() {
        return cur_messageId;
    }
}
