/*
 * Carries the reply to ailab.aicloud.top.memo.alarm.create as three flat fields filled from the
 * message, result and status_code keys. Both result and statusCode are Longs.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: ailab.aicloud.top.memo.alarm.create response.
 */
public class AilabAicloudTopMemoAlarmCreateResponse extends TaobaoResponse {

	private static final long serialVersionUID = 8544747345527764717L;

	/**
	 * 描述过程
	 */
	@ApiField("message")
	private String message;

	/**
	 * 创建的记事提醒id
	 */
	@ApiField("result")
	private Long result;

	/**
	 * 结果状态
	 */
	@ApiField("status_code")
	private Long statusCode;

	/**
	 * 描述过程
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage( ) {
		return this.message;
	}

	public void setResult(Long result) {
		this.result = result;
	}
	/**
	 * Null until set, so unboxing it to long would throw NullPointerException.
	 */
	public Long getResult( ) {
		return this.result;
	}

	public void setStatusCode(Long statusCode) {
		this.statusCode = statusCode;
	}
	public Long getStatusCode( ) {
		return this.statusCode;
	}

}
