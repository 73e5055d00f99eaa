// Stand-in for the Aliyun push SDK's PopupNotifyClick. A notification click is carried by the intent
// as String extras "title", "summary" and "extraMap" (a JSON object string; values become strings).
// The listener is called only when at least one of them is present.
package com.alibaba.sdk.android.push.popup;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PopupNotifyClick {
    private final PopupNotifyClickListener mListener;

    public PopupNotifyClick(PopupNotifyClickListener listener) {
        mListener = listener;
    }

    public void onCreate(Activity activity, Intent intent) {
        if (intent == null || !(intent.hasExtra("title") || intent.hasExtra("summary") || intent.hasExtra("extraMap"))) {
            return;
        }
        Map<String, String> extras = new HashMap<>();
        String json = intent.getStringExtra("extraMap");
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                    String key = it.next();
                    extras.put(key, obj.getString(key));
                }
            } catch (JSONException e) {
                Log.w("PopupNotifyClick", "bad extraMap: " + json, e);
            }
        }
        mListener.onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), extras);
    }
}
