// Stand-in for the Aliyun number-auth SDK's TokenRet: the result JSON {code, msg, token, vendorName}.
package com.mobile.auth.gatewayauth.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TokenRet {
    private String code;
    private String msg;
    private String token;
    private String vendorName;

    // Throws on malformed JSON; returns null for empty input.
    public static TokenRet fromJson(String json) {
        JSONObject obj = JSON.parseObject(json);
        if (obj == null) {
            return null;
        }
        TokenRet ret = new TokenRet();
        ret.code = obj.getString("code");
        ret.msg = obj.getString("msg");
        ret.token = obj.getString("token");
        ret.vendorName = obj.getString("vendorName");
        return ret;
    }

    public String getCode() {
        return code;
    }

    // Null fields are left out.
    public String toJsonString() {
        JSONObject obj = new JSONObject(true);
        obj.put("code", code);
        obj.put("msg", msg);
        obj.put("token", token);
        obj.put("vendorName", vendorName);
        return obj.toJSONString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
