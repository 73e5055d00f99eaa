/*
 * Describes one request as a bean: the API name, the version "1.0", two flags that are both false,
 * and seven string parameters that all start as null. The constructor may add an environment
 * suffix to the API name, and the setters fill in the parameters before the object is handed on.
 * It implements IRequest, Serializable and IMTOPDataObject, and the getVERSION, isNEED_ECODE and
 * isNEED_SESSION overrides expose the fixed settings.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.request;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppInfo;
import com.aliyun.alink.business.devicecenter.channel.http.IRequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CheckBindDeviceRequest implements IRequest,Serializable,IMTOPDataObject{

    /**
     * This field is not final: the constructor may append ".pre1" to it, and setAPI_NAME can later
     * replace it entirely.
     */
    private String API_NAME = "mtop.alibaba.aicloud.silenceScanProvision.checkBindDeviceResult";

    private String VERSION = "1.0";

    /**
     * Both flags here are false, while ConnectSilentDeviceRequest and GetSilentDeviceRequest set
     * theirs to true.
     */
    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * These parameters stay null unless their setters are called; nothing in this class checks
     * that any of them is filled.
     */
    private String uuid = null;
    private String authInfo = null;
    private String userId = null;
    private String productKey = null;
    private String deviceName = null;
    private String deviceId = null;
    private String platform = null;
    /**
     * Reads the app environment once, when the object is built, so the suffix reflects the
     * environment at construction time and not when the request is used.
     */
    public CheckBindDeviceRequest(){
        if(AbsApplication.getAppInfo().getEnv() == IAppInfo.EnvMode.TEST){
            setPreApiName(".pre1");
        }
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * Overwrites the whole name, including any ".pre1" suffix the constructor added, so a caller
     * setting a name in a test environment must add the suffix itself.
     */
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    @Override
    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    @Override
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    @Override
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
     * Appends rather than replaces, so each call adds another suffix; the constructor calls it at
     * most once, turning "...checkBindDeviceResult" into "...checkBindDeviceResult.pre1".
     */
    private void setPreApiName(String append){
        API_NAME = API_NAME + append;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductKey() {
        return this.productKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return this.platform;
    }
}
