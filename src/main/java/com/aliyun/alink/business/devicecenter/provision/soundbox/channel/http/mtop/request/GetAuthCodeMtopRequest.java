/*
 * Carries the parameters for requesting an authorization code: bizGroup, bizType and authInfo,
 * each null until set, alongside the API name, version and flags. Unlike the reconnect and
 * auth-result requests beside it, NEED_SESSION starts true. The constructor picks the
 * environment-specific API name once. Code that must target another endpoint can call setAPI_NAME
 * afterwards, which replaces the whole name including any suffix.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppInfo;
import com.aliyun.alink.business.devicecenter.channel.http.IRequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @Description : 获取授权码
 */

public class GetAuthCodeMtopRequest implements IRequest, Serializable, IMTOPDataObject {

    private String API_NAME = "mtop.alibaba.aicloud.device.authcode.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String bizGroup = null;
    private String bizType = null;
    private String authInfo = null;

    /**
     * In TEST mode the name ends in .pre1, for example
     * mtop.alibaba.aicloud.device.authcode.get.pre1.
     */
    public GetAuthCodeMtopRequest() {
        if (AbsApplication.getAppInfo().getEnv() == IAppInfo.EnvMode.TEST) {
            setPreApiName(".pre1");
        }
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getBizGroup() {
        return bizGroup;
    }

    public void setBizGroup(String bizGroup) {
        this.bizGroup = bizGroup;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * This concatenates onto the current name, so a second call would add a second suffix.
     */
    private void setPreApiName(String preApiName) {
        this.API_NAME += preApiName;
    }
}
