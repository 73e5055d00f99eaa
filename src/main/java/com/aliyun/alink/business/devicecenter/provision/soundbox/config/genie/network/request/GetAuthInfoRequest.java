/*
 * Describes one request as a bean: the API name, the version "1.0", two flags that are both false,
 * and five string parameters that start as null. The constructor adds ".pre1" to the API name when
 * the app environment is TEST. Unlike the other request classes here, it implements only
 * IMTOPDataObject, not IRequest or Serializable.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.request;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppInfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Because it is not Serializable, this object cannot go through Java serialization as the other
 * requests can.
 */
public class GetAuthInfoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.aicloud.auth.getAuthInfo";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * Every parameter is null until its setter runs, and no method here checks that any of them
     * has been set.
     */
    private String nick = null;
    private String bizType = null;
    private String utdId = null;
    private String appType = null;
    private String tbId = null;
    /**
     * Checks the environment once, at construction, so the API name reflects the environment at
     * that moment.
     */
    public GetAuthInfoRequest(){

        if(AbsApplication.getAppInfo().getEnv() == IAppInfo.EnvMode.TEST){
            setPreApiName(".pre1");
        }
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * Replaces the whole name, including a ".pre1" suffix added by the constructor.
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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getUtdId() {
        return utdId;
    }

    public void setUtdId(String utdId) {
        this.utdId = utdId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getTbId() {
        return tbId;
    }

    public void setTbId(String tbId) {
        this.tbId = tbId;
    }

    /**
     * Concatenates onto the current name, so repeated calls would stack suffixes; only the
     * constructor calls it.
     */
    private void setPreApiName(String append){
        API_NAME = API_NAME + append;
    }
}
