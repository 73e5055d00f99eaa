/*
 * Describes one device reconnect call. It holds a fixed API name, a version, two request flags,
 * and the uuid and authInfo values that a caller fills in through setters before handing the
 * object on as an IRequest. The constructor reads the app environment once, so the name returned
 * by getAPI_NAME depends on the environment at construction time, not when it is later read.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.mtop.request;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppInfo;
import com.aliyun.alink.business.devicecenter.channel.http.IRequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @Description : 设备复连
 */

public class DeviceReconnectMtopRequest implements IRequest, Serializable, IMTOPDataObject {

    private String API_NAME = "mtop.alibaba.aicloud.device.reconnect";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String uuid = null;

    private String authInfo = null;

    /**
     * In TEST mode the name becomes mtop.alibaba.aicloud.device.reconnect.pre1; any other mode
     * leaves it unchanged.
     */
    public DeviceReconnectMtopRequest() {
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * This appends rather than replaces, so it must run at most once; only the constructor calls
     * it.
     */
    private void setPreApiName(String preApiName) {
        this.API_NAME += preApiName;
    }
}
