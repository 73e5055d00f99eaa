/*
 * Carries the reply to ailab.aicloud.top.device.unbind as three flat fields filled from the
 * is_success, model and msg_info keys. Here model is a Boolean rather than text.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: ailab.aicloud.top.device.unbind response.
 */
public class AilabAicloudTopDeviceUnbindResponse extends TaobaoResponse {

	private static final long serialVersionUID = 7676197122169251696L;

	/**
	 * 是否成功
	 */
	@ApiField("is_success")
	private Boolean isSuccess;

	/**
	 * 结果信息
	 */
	@ApiField("model")
	private Boolean model;

	/**
	 * 一行信息描述
	 */
	@ApiField("msg_info")
	private String msgInfo;

	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public Boolean getIsSuccess( ) {
		return this.isSuccess;
	}

	public void setModel(Boolean model) {
		this.model = model;
	}
	/**
	 * Null until set, so unboxing it to boolean would throw NullPointerException.
	 */
	public Boolean getModel( ) {
		return this.model;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}
	public String getMsgInfo( ) {
		return this.msgInfo;
	}

}
