/*
 * Describes one request as a bean: the API name, the version "1.0", two flags that are both true,
 * a long time that starts at 0, and an authInfo string that starts as null. The constructor adds
 * ".pre1" to the API name in the TEST environment, and the setters supply the two parameters. It
 * implements IRequest, Serializable and IMTOPDataObject, overriding the version and flag getters.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox.config.genie.network.request;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppInfo;
import com.aliyun.alink.business.devicecenter.channel.http.IRequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetSilentDeviceRequest implements IRequest,Serializable,IMTOPDataObject{

    private String API_NAME = "mtop.alibaba.aicloud.silenceScanProvision.getSilentScanDevice";

    private String VERSION = "1.0";

    /**
     * True here, as in ConnectSilentDeviceRequest, while CheckBindDeviceRequest and
     * GetAuthInfoRequest use false.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;
    
    /**
     * Defaults to 0 and is sent as whatever setTime last stored; it is never filled in
     * automatically.
     */
    private long time = 0l;
    private String authInfo = null;

    /**
     * The TEST check runs only here, so the suffix is fixed for the life of the object unless
     * setAPI_NAME overwrites it.
     */
    public GetSilentDeviceRequest(){
        if(AbsApplication.getAppInfo().getEnv() == IAppInfo.EnvMode.TEST){
            setPreApiName(".pre1");
        }
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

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

    /**
     * Appends to the current name; one call turns "...getSilentScanDevice" into
     * "...getSilentScanDevice.pre1".
     */
    private void setPreApiName(String append){
        API_NAME = API_NAME + append;
    }

    public long getTime() { return this.time; }

    public void setTime(long time) { this.time = time; }

    public String getAuthInfo() { return this.authInfo; }

    public void setAuthInfo(String authInfo) {this.authInfo = authInfo; }
}
