// Stand-in for the TOP SDK's BaseTaobaoRequest: custom text parameters plus the request contract.
package com.taobao.api;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTaobaoRequest<T extends TaobaoResponse> {
    // Custom parameters; requests merge them into getTextParams() after their own fields.
    protected Map<String, String> udfParams;

    public void putOtherTextParam(String key, String value) {
        if (udfParams == null) {
            udfParams = new HashMap<String, String>();
        }
        udfParams.put(key, value);
    }

    public abstract Map<String, String> getTextParams();

    public abstract Class<T> getResponseClass();

    public abstract void check() throws ApiRuleException;

    public abstract String getApiMethodName();
}
