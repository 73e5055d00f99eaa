/*
 * Listens for the same tagged link success event as GenieAccsSubscriber, but hands the callback
 * only the uuid taken from the event's JSON data, on the main thread.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox;

import com.alibaba.ailabs.tg.bean.AccsEventMsg;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.log.ALog;

import org.greenrobot.eventbus.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * gene配网ACCS的订阅者,通过该订阅者有ACCS的回调数据,返回uuid
 *
 */
public class GenieAccsUuidSubscriber {

    private StringCallback callback;

    public GenieAccsUuidSubscriber(StringCallback callback) {
        this.callback = callback;
    }

    @Subscribe(tags = {"alibaba.genie.qps.linkSuccessStatus"}, threadMode = ThreadMode.MAIN)
    public void onAccsEvent(MessageEvent<AccsEventMsg> event) {
        ALog.i("GenieAccsSubscriber", "onAccsEvent " + event.toString());

        // A missing callback or event ends handling without calling back.
        if (callback == null || event == null) {
            return;
        }

        AccsEventMsg accsEventMsg = event.getObj();
        String data = accsEventMsg.getData();
        // The callback gets an empty string for unparseable data or a missing model object. It
        // gets null when model has no uuid key, since fastjson's getString returns null for an
        // absent key.
        String uuid = parseUuid(data);
        callback.onData(uuid);
    }

    /**
     * Expects data shaped like {"model":{"uuid":...}}; malformed JSON, null data or a missing model
     * is reported as an empty string instead of throwing.
     */
    private String parseUuid(String data) {
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            return jsonObject.getJSONObject("model").getString("uuid");
        } catch (JSONException | NullPointerException e) {
            return "";

        }
    }


}
