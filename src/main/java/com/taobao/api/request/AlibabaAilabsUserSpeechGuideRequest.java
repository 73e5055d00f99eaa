/*
 * Holds the single query parameter for the alibaba.ailabs.user.speech.guide call. getTextParams
 * turns it into the text parameters, and getApiMethodName and getResponseClass give the method
 * name to send and the response type to parse into.
 */
package com.taobao.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.AlibabaAilabsUserSpeechGuideResponse;

import java.util.Map;

/**
 * TOP API: alibaba.ailabs.user.speech.guide request
 */
public class AlibabaAilabsUserSpeechGuideRequest extends BaseTaobaoRequest<AlibabaAilabsUserSpeechGuideResponse> {
	

	private String query;

	public void setQuery(String query) {
		this.query = query;
	}

	public String getQuery() {
		return this.query;
	}

	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		txtParams.put("query", this.query);
		// Entries in udfParams are added after query, and only when that map has been created.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		return txtParams;
	}

	public Class<AlibabaAilabsUserSpeechGuideResponse> getResponseClass() {
		return AlibabaAilabsUserSpeechGuideResponse.class;
	}

	/**
	 * Left empty, so no rule is checked here and an unset query is not rejected before sending.
	 */
	public void check() throws ApiRuleException {
		
	}

	public String getApiMethodName() {
		return "alibaba.ailabs.user.speech.guide";
	}

}
