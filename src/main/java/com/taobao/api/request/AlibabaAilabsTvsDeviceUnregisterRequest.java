/*
 * Holds the single dsn parameter for the alibaba.ailabs.tvs.device.unregister call. getTextParams
 * turns it into the request's text parameters, and getApiMethodName and getResponseClass give the
 * method name to send and the response type to parse into.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.AlibabaAilabsTvsDeviceUnregisterResponse;

import java.util.Map;

/**
 * TOP API: alibaba.ailabs.tvs.device.unregister request
 */
public class AlibabaAilabsTvsDeviceUnregisterRequest extends BaseTaobaoRequest<AlibabaAilabsTvsDeviceUnregisterResponse> {
	

	private String dsn;

	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	public String getDsn() {
		return this.dsn;
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("dsn", this.dsn);
		// Entries in udfParams are added after dsn, and only when that map has been created.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<AlibabaAilabsTvsDeviceUnregisterResponse> getResponseClass() {
		return AlibabaAilabsTvsDeviceUnregisterResponse.class;
	}

	/**
	 * Left empty, so no rule is checked here and an unset dsn is not rejected before sending.
	 */
	public void check() throws ApiRuleException {
		
	}

	public String getApiMethodName() {
		return "alibaba.ailabs.tvs.device.unregister";
	}

}
