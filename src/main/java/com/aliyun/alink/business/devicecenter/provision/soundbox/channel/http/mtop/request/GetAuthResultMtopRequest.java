/*
 * Holds the parameters for fetching an authorization result: bizGroup, bizType, authInfo and the
 * authCode to look up, each null until a setter fills it. Its VERSION starts at 2.0 while the
 * other request classes shown start at 1.0, and NEED_SESSION starts false. As in those classes,
 * the API name is fixed per instance when it is built, from the app environment read in the
 * constructor.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppInfo;
import com.aliyun.alink.business.devicecenter.channel.http.IRequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @Description : 获取授权结果
 */

public class GetAuthResultMtopRequest implements IRequest, Serializable, IMTOPDataObject {

    private String API_NAME = "mtop.alibaba.aicloud.device.authresult.get";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String bizGroup = null;
    private String bizType = null;
    /**
     * Starts null, and nothing in this class fills it, so the caller supplies it via setAuthCode.
     */
    private String authCode = null;
    private String authInfo = null;

    /**
     * In TEST mode the name becomes mtop.alibaba.aicloud.device.authresult.get.pre1.
     */
    public GetAuthResultMtopRequest() {
        if (AbsApplication.getAppInfo().getEnv() == IAppInfo.EnvMode.TEST) {
            setPreApiName(".pre1");
        }
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * This replaces the whole name, so a value set here drops the .pre1 suffix unless it is
     * included.
     */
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

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    private void setPreApiName(String preApiName) {
        this.API_NAME += preApiName;
    }
}
