/*
 * Converts org.json values into React Native bridge maps and arrays, and parses JSON text into a
 * HashMap. jsonToReact and arrayToReact call each other for nested objects and arrays. Booleans,
 * numbers and JSON null go to the matching bridge put or push, and everything else goes out as a
 * string.
 */
package com.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.utils.Utils.GNBUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvert {

    /**
     * Nested objects and arrays are converted recursively; every number goes out as a double.
     */
    public static WritableMap jsonToReact(JSONObject json) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // get does not return Java null here. JSON null arrives as the JSONObject.NULL
            // sentinel, which is tested below.
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, jsonToReact((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, arrayToReact((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Large longs lose precision as doubles. For example, 9007199254740993 arrives in
                // JS as 9007199254740992.
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                // The remaining values, mainly strings, are sent as their toString text.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    private static WritableArray arrayToReact(JSONArray json) throws JSONException {
        WritableArray array = Arguments.createArray();
        // The checks run in the same order as in jsonToReact, so an array element converts exactly
        // as an object field would.
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(jsonToReact((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(arrayToReact((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    /**
     * Null, empty or malformed input gives an empty map, never an exception.
     */
    public static HashMap<String, Object> parseJSONString(String json) {
        // Null is handled here without calling GNBUtils. Each call returns a new mutable map.
        return json == null ? new HashMap<String, Object>() : GNBUtils.parseJSONStringToHashMap(json);
    }
}
