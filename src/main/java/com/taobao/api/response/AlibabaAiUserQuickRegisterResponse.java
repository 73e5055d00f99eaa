/*
 * Carries the reply to alibaba.ai.user.quick.register as four flat fields filled from the message,
 * message_detail, result and status_code keys. Here result is a String and statusCode is a Long.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: alibaba.ai.user.quick.register response.
 */
public class AlibabaAiUserQuickRegisterResponse extends TaobaoResponse {

	private static final long serialVersionUID = 7165335618597999478L;

	/**
	 * 简要的返回结果解释。
	 */
	@ApiField("message")
	private String message;

	/**
	 * 详细解释结果。
	 */
	@ApiField("message_detail")
	private String messageDetail;

	/**
	 * 返回结果。
	 */
	@ApiField("result")
	private String result;

	/**
	 * 返回状态。
	 */
	@ApiField("status_code")
	private Long statusCode;

	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage( ) {
		return this.message;
	}

	public void setMessageDetail(String messageDetail) {
		this.messageDetail = messageDetail;
	}
	public String getMessageDetail( ) {
		return this.messageDetail;
	}

	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * result is plain text, and any structure inside it is left for the caller to read.
	 */
	public String getResult( ) {
		return this.result;
	}

	public void setStatusCode(Long statusCode) {
		this.statusCode = statusCode;
	}
	/**
	 * Null until set, so unboxing it to long would throw NullPointerException.
	 */
	public Long getStatusCode( ) {
		return this.statusCode;
	}

}
