/*
 * Keeps string values in two private SharedPreferences files: "save_token" through save, load,
 * remove and clear, and "save_data" through saveData and loadData; both loaders return "" for a
 * missing key.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanmetix.kitchen.R;

public class GNBSafeStorage {

    public static void save(String key, String value, Context context) {

        // For the access-token key only a fixed message is logged, not the value.
        if (key.equals(context.getString(R.string.ACCESS_TOKEN))) {
            Log.e("=============SAVE_TOKEN", "token saved");
        }

        SharedPreferences settings = context.getSharedPreferences("save_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread.
        editor.commit();

    }

    public static String load(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences("save_token", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void remove(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences("save_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Empties only the save_token file; entries in save_data stay.
     */
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences("save_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static void saveData(String key, String value, Context context) {

        SharedPreferences settings = context.getSharedPreferences("save_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();

    }

    public static String loadData(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences("save_data", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }
}
