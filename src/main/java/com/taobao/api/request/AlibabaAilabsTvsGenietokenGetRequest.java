/*
 * Holds the single dsn parameter for the alibaba.ailabs.tvs.genietoken.get call. The caller sets
 * dsn and check tests it, getTextParams turns it into the text parameters, and getApiMethodName
 * and getResponseClass name the method to send and the response type to parse into.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.AlibabaAilabsTvsGenietokenGetResponse;

import java.util.Map;

/**
 * TOP API: alibaba.ailabs.tvs.genietoken.get request
 */
public class AlibabaAilabsTvsGenietokenGetRequest extends BaseTaobaoRequest<AlibabaAilabsTvsGenietokenGetResponse> {
	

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

	public Class<AlibabaAilabsTvsGenietokenGetResponse> getResponseClass() {
		return AlibabaAilabsTvsGenietokenGetResponse.class;
	}

	/**
	 * The only rule on this request: dsn goes to RequestCheckUtils.checkNotEmpty under the name
	 * dsn, and check is declared to throw ApiRuleException.
	 */
	public void check() throws ApiRuleException {
		RequestCheckUtils.checkNotEmpty(dsn, "dsn");
	}

	public String getApiMethodName() {
		return "alibaba.ailabs.tvs.genietoken.get";
	}

}
