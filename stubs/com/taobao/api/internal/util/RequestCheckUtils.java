// Stand-in for the TOP SDK's RequestCheckUtils: client-side checks run by a request's check().
package com.taobao.api.internal.util;

import com.taobao.api.ApiRuleException;

public final class RequestCheckUtils {
    public static void checkNotEmpty(String value, String fieldName) throws ApiRuleException {
        if (value == null || value.isEmpty()) {
            throw new ApiRuleException("missing-parameter", "Missing required parameter: " + fieldName);
        }
    }
}
