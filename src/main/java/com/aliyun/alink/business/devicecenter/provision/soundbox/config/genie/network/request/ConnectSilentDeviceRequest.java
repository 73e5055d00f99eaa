/*
 * Describes one request as a bean: the API name, the version "1.0", two flags that are both true,
 * six string parameters that start as null, and a long time that starts at 0. In the TEST
 * environment the constructor adds ".pre1" to the API name; callers then fill in the parameters
 * through the setters. It implements IRequest, Serializable and IMTOPDataObject, and overrides the
 * version and flag getters.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.request;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppInfo;
import com.aliyun.alink.business.devicecenter.channel.http.IRequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConnectSilentDeviceRequest implements IRequest,Serializable,IMTOPDataObject{

    /**
     * This name is mutable: the constructor may append ".pre1" to it, and setAPI_NAME replaces it
     * outright.
     */
    private String API_NAME = "mtop.alibaba.aicloud.silenceScanProvision.sendDevMatchInstrcut";

    private String VERSION = "1.0";

    /**
     * Both flags are true here, unlike CheckBindDeviceRequest and GetAuthInfoRequest, which set
     * them to false.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;
    
    private String productKey = null;
    private String deviceId = null;
    private String deviceName = null;
    private String platform = null;
    private String authInfo = null;
    private String flowId = null;
    /**
     * Stays 0 unless setTime is called; nothing here checks its range or fills it in
     * automatically.
     */
    private long time = 0l;

    /**
     * The environment is checked only at construction, so an object built under TEST keeps the
     * ".pre1" name even if the environment later changes.
     */
    public ConnectSilentDeviceRequest(){
        if(AbsApplication.getAppInfo().getEnv() == IAppInfo.EnvMode.TEST){
            setPreApiName(".pre1");
        }
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * Replaces the full name, dropping any suffix the constructor added.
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

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Only the constructor calls this, and it does so at most once; each call would add one more
     * suffix, because it concatenates onto the current name.
     */
    private void setPreApiName(String append){
        API_NAME = API_NAME + append;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return this.time;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowId() {
        return this.flowId;
    }
}
