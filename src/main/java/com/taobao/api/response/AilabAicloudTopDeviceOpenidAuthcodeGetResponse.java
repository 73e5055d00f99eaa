/*
 * Carries the reply to ailab.aicloud.top.device.openid.authcode.get. The response key result fills
 * one nested AiCloudResult, and its model, msg_info and success keys fill the fields read through
 * its getters. Unlike most replies in this package, success is typed as a String.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: ailab.aicloud.top.device.openid.authcode.get response.
 */
public class AilabAicloudTopDeviceOpenidAuthcodeGetResponse extends TaobaoResponse {

	private static final long serialVersionUID = 6587863268253623455L;

	/**
	 * 服务端返回结果
	 */
	@ApiField("result")
	private AiCloudResult result;

	public void setResult(AiCloudResult result) {
		this.result = result;
	}
	public AiCloudResult getResult( ) {
		return this.result;
	}

	/**
	 * 服务端返回结果
	 */
	public static class AiCloudResult extends TaobaoObject {
		private static final long serialVersionUID = 4269984657364835639L;

		/**
		 * 设备用户关联码
		 */
		@ApiField("model")
		private String model;

		/**
		 * 消息说明
		 */
		@ApiField("msg_info")
		private String msgInfo;

		/**
		 * 是否成功的结果标志
		 */
		@ApiField("success")
		private String success;

		public String getModel() {
			return model;
		}
		public void setModel(String model) {
			this.model = model;
		}

		public String getMsgInfo() {
			return msgInfo;
		}
		public void setMsgInfo(String msgInfo) {
			this.msgInfo = msgInfo;
		}

		/**
		 * success is a String here, not a Boolean, so compare its text instead of unboxing it. The
		 * values it may hold are not fixed by this class.
		 */
		public String getSuccess() {
			return success;
		}
		public void setSuccess(String success) {
			this.success = success;
		}

	}
}
