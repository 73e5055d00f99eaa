/*
 * Carries the reply to ailab.aicloud.top.device.authcode.get as three flat fields filled from the
 * is_success, model and msg_info keys. Here model is plain text, and no nested result object is
 * used.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: ailab.aicloud.top.device.authcode.get response.
 */
public class AilabAicloudTopDeviceAuthcodeGetResponse extends TaobaoResponse {

	private static final long serialVersionUID = 6566618755513315757L;

	/**
	 * 是否成功
	 */
	@ApiField("is_success")
	private Boolean isSuccess;

	/**
	 * 结果信息
	 */
	@ApiField("model")
	private String model;

	/**
	 * 一行信息描述
	 */
	@ApiField("msg_info")
	private String msgInfo;

	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	/**
	 * Null until set, so unboxing it to boolean would throw NullPointerException.
	 */
	public Boolean getIsSuccess( ) {
		return this.isSuccess;
	}

	public void setModel(String model) {
		this.model = model;
	}
	public String getModel( ) {
		return this.model;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}
	public String getMsgInfo( ) {
		return this.msgInfo;
	}

}
