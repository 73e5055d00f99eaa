// Stand-in for the Tmall Genie MTOP response data base (public fields, so fastjson fills them).
package com.alibaba.ailabs.tg.mtop.data;

public class BaseDataBean {
    public boolean success;
    public String msgCode;
    public String msgInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }
}
