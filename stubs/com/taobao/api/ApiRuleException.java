// Stand-in for the TOP SDK's ApiRuleException: a request failed its client-side check().
package com.taobao.api;

public class ApiRuleException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String code;

    public ApiRuleException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
