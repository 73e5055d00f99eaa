// Stand-in for the Tmall Genie ACCS push message posted on EventBus.
package com.alibaba.ailabs.tg.bean;

public class AccsEventMsg {
    private final String data;

    public AccsEventMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AccsEventMsg{" + data + "}";
    }
}
