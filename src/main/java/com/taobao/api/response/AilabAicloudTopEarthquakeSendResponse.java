/*
 * Carries the reply to ailab.aicloud.top.earthquake.send as four flat fields filled from the
 * extend_info, is_success, msg_code and msg_info keys. The fields are only reached through plain
 * getters and setters.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: ailab.aicloud.top.earthquake.send response.
 */
public class AilabAicloudTopEarthquakeSendResponse extends TaobaoResponse {

	private static final long serialVersionUID = 5867169969684273547L;

	/**
	 * 自定义字段
	 */
	@ApiField("extend_info")
	private String extendInfo;

	/**
	 * 是否成功标记
	 */
	@ApiField("is_success")
	private Boolean isSuccess;

	/**
	 * 内部服务状态标示
	 */
	@ApiField("msg_code")
	private String msgCode;

	/**
	 * 用户信息描述
	 */
	@ApiField("msg_info")
	private String msgInfo;

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}
	public String getExtendInfo( ) {
		return this.extendInfo;
	}

	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	/**
	 * Null until set, so test it with Boolean.TRUE.equals rather than unboxing it.
	 */
	public Boolean getIsSuccess( ) {
		return this.isSuccess;
	}

	/**
	 * msgCode is kept as a String, and this class fixes no set of codes.
	 */
	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}
	public String getMsgCode( ) {
		return this.msgCode;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}
	public String getMsgInfo( ) {
		return this.msgInfo;
	}

}
