/*
 * Carries the reply to ailab.aicloud.top.message.sendtext. The response key result fills one
 * nested AiCloudResult, and its is_success, msg_code and msg_info keys fill the three fields read
 * through its getters. The outer class holds nothing but that result.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: ailab.aicloud.top.message.sendtext response.
 */
public class AilabAicloudTopMessageSendtextResponse extends TaobaoResponse {

	private static final long serialVersionUID = 3163833882667849771L;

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
		private static final long serialVersionUID = 2144366355429124779L;

		/**
		 * 是否成功标志
		 */
		@ApiField("is_success")
		private Boolean isSuccess;

		/**
		 * 内部服务状态标记
		 */
		@ApiField("msg_code")
		private String msgCode;

		/**
		 * 返回消息结果描述
		 */
		@ApiField("msg_info")
		private String msgInfo;

		/**
		 * Null until set, so test it with Boolean.TRUE.equals rather than unboxing it.
		 */
		public Boolean getIsSuccess() {
			return isSuccess;
		}
		public void setIsSuccess(Boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		/**
		 * msgCode is kept as a String, and this class fixes no set of codes.
		 */
		public String getMsgCode() {
			return msgCode;
		}
		public void setMsgCode(String msgCode) {
			this.msgCode = msgCode;
		}

		public String getMsgInfo() {
			return msgInfo;
		}
		public void setMsgInfo(String msgInfo) {
			this.msgInfo = msgInfo;
		}

	}
}
