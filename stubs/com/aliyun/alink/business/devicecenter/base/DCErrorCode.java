// Stand-in for the device-center SDK's provisioning error (public fields, so fastjson writes them).
package com.aliyun.alink.business.devicecenter.base;

public class DCErrorCode {
    public String name;
    public int code;
    public int subcode;
    public String msg;

    public DCErrorCode(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public DCErrorCode(String name, int code, int subcode, String msg) {
        this(name, code);
        this.subcode = subcode;
        this.msg = msg;
    }

    public DCErrorCode setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public DCErrorCode setSubcode(int subcode) {
        this.subcode = subcode;
        return this;
    }

    @Override
    public String toString() {
        return name + "(" + code + "/" + subcode + "): " + msg;
    }
}
