/*
 * Converts JSON text into org.json values or into plain Java maps and lists, and checks for an
 * active network. The string parsers print the JSONException and return an empty result instead of
 * throwing. parseJSONObject and parseJSONArray recurse through parseJSONValue, so nested objects
 * become HashMaps and nested arrays become ArrayLists. Strings, numbers, booleans and
 * JSONObject.NULL pass through unchanged.
 */
package com.utils.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GNBUtils {
    /**
     * 解析string 到object
     */
    public static Object parseObject(String string) {
        try {
            // nextValue picks the type from the first token: "{...}" gives a JSONObject, "[1]" a
            // JSONArray and "42" an Integer.
            return new JSONTokener(string).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a syntax error the caller gets a bare Object rather than null, so it has to check
            // the type of the result.
            return new Object();
        }
    }

    public static JSONObject parseJSONString(String JSONstring) {
        try {
            return new JSONObject(JSONstring);

        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONArray parseJSONArrString(String string) {
        try {
            return new JSONArray(string);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public static ArrayList<Object> parseJSONArray(JSONArray array) {
        ArrayList<Object> list = new ArrayList<>();
        // An element whose get throws is left out, so the list can be shorter than the array.
        int length = array.length();
        for (int i = 0; i < length; i++) {
            try {
                Object object = array.get(i);
                object = parseJSONValue(object);
                list.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static HashMap<String, Object> parseJSONObject(JSONObject object) {
        // names() returns null for an empty object, hence the check below; {} yields an empty map.
        JSONArray keys = object.names();
        HashMap<String, Object> outputMap = new HashMap<String, Object>();
        if (keys != null) {
            for (int i = 0; i < keys.length(); ++i) {
                try {
                    String key = keys.getString(i); // Here's your key
                    Object value = object.get(key); // Here's your value
                    // For example, {"a":{"b":[1,2]}} becomes a map whose "a" entry is a map
                    // holding "b" mapped to an ArrayList [1, 2].
                    value = parseJSONValue(value);
                    outputMap.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
        return outputMap;
    }

    public static HashMap<String, Object> parseJSONStringToHashMap(String JSONstring) {
        try {
            // An invalid string, or one whose top level is an array, yields an empty map.
            return parseJSONObject(new JSONObject(JSONstring));
        } catch (JSONException e) {
            e.printStackTrace();
            return new HashMap<String, Object>();
        }
    }



    /* JSON parse helper */
    private static Object parseJSONValue(Object value) {
        if (value instanceof JSONObject) {
            return parseJSONObject((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return parseJSONArray((JSONArray) value);
        }
        // JSONObject.NULL is returned as is, not turned into Java null.
        return value;
    }


    public static boolean isNetworkConnected (Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            // A null context or no active network gives false; otherwise isAvailable decides.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
