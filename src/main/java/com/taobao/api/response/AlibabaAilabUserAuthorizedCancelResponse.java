/*
 * Carries the reply to alibaba.ailab.user.authorized.cancel as three flat fields filled from the
 * desc, message and status_code keys. The fields are only reached through plain getters and
 * setters.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: alibaba.ailab.user.authorized.cancel response.
 */
public class AlibabaAilabUserAuthorizedCancelResponse extends TaobaoResponse {

	private static final long serialVersionUID = 1629236887167617481L;

	/**
	 * 返回结果描述
	 */
	@ApiField("desc")
	private String desc;

	/**
	 * 返回值描述
	 */
	@ApiField("message")
	private String message;

	/**
	 * 状态码
	 */
	@ApiField("status_code")
	private Long statusCode;

	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDesc( ) {
		return this.desc;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage( ) {
		return this.message;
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
