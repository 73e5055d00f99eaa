// Stand-in for the device-center SDK's request error.
package com.aliyun.alink.business.devicecenter.channel.http;

public class DCError {
    public String code;
    public String message;

    public DCError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DCError{code=" + code + ", message=" + message + "}";
    }
}
