// Stand-in for the device-center SDK's kinds of user that provision through the third-party flow.
package com.aliyun.alink.business.devicecenter.api.add;

public enum LinkUserType {
    LINK_USER_TYPE_TOURISTS("tourists"),
    LINK_USER_TYPE_OPEN_API("openApi");

    private final String userType;

    LinkUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }
}
