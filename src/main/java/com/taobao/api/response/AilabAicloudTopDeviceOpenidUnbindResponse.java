/*
 * Carries the reply to ailab.aicloud.top.device.openid.unbind. The response key result fills one
 * nested AiCloudResult, and its model, msg_info and success keys fill the fields. Both model and
 * success are Booleans here.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: ailab.aicloud.top.device.openid.unbind response.
 */
public class AilabAicloudTopDeviceOpenidUnbindResponse extends TaobaoResponse {

	private static final long serialVersionUID = 1623654674614748424L;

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
		private static final long serialVersionUID = 2533888646249263637L;

		@ApiField("model")
		private Boolean model;

		@ApiField("msg_info")
		private String msgInfo;

		@ApiField("success")
		private Boolean success;

		/**
		 * model is a Boolean in this reply, and it stays null until set.
		 */
		public Boolean getModel() {
			return model;
		}
		public void setModel(Boolean model) {
			this.model = model;
		}

		public String getMsgInfo() {
			return msgInfo;
		}
		public void setMsgInfo(String msgInfo) {
			this.msgInfo = msgInfo;
		}

		/**
		 * Null until set, so test it with Boolean.TRUE.equals rather than unboxing it.
		 */
		public Boolean getSuccess() {
			return success;
		}
		public void setSuccess(Boolean success) {
			this.success = success;
		}

	}
}
