/*
 * Bridges the event bus message tagged for link success status to a StringCallback, passing the
 * event's raw data string on the main thread. Nothing is delivered when no callback was given.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox;

import com.alibaba.ailabs.tg.bean.AccsEventMsg;
import com.aliyun.alink.business.devicecenter.log.ALog;

import org.greenrobot.eventbus.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * gene配网ACCS的订阅者,通过该订阅者有ACCS的回调数据
 *
 */
public class GenieAccsSubscriber {

    private StringCallback callback;

    public GenieAccsSubscriber(StringCallback callback) {
        this.callback = callback;
    }

    @Subscribe(tags = {"alibaba.genie.qps.linkSuccessStatus"}, threadMode = ThreadMode.MAIN)
    public void onAccsEvent(MessageEvent<AccsEventMsg> event) {
        ALog.i("GenieAccsSubscriber", "onAccsEvent " + event.toString());

        if (callback != null) {
            // The data string is passed through as received, with no parsing.
            String response = event.getObj().getData();
            callback.onData(response);
        }
    }


}
