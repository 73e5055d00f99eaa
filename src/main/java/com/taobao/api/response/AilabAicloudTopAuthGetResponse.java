/*
 * Carries the reply to ailab.aicloud.top.auth.get. The response key result fills one nested
 * AiCloudResult, and its auth_info, is_success and msg_info keys fill the three fields read
 * through its getters. The fields are only reached through plain getters and setters, with no
 * other logic.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: ailab.aicloud.top.auth.get response.
 */
public class AilabAicloudTopAuthGetResponse extends TaobaoResponse {

	private static final long serialVersionUID = 7891768478512863953L;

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
		private static final long serialVersionUID = 5187899345536197399L;

		/**
		 * 授权信息
		 */
		@ApiField("auth_info")
		private String authInfo;

		/**
		 * 是否成功
		 */
		@ApiField("is_success")
		private Boolean isSuccess;

		/**
		 * 一句话描述结果
		 */
		@ApiField("msg_info")
		private String msgInfo;

		public String getAuthInfo() {
			return authInfo;
		}
		public void setAuthInfo(String authInfo) {
			this.authInfo = authInfo;
		}
		/**
		 * Writes the same authInfo field as setAuthInfo, so whichever of the two setters runs last
		 * decides the value.
		 */
		public void setAuthInfoString(String authInfo) {
			this.authInfo = authInfo;
		}

		/**
		 * Returns a Boolean that stays null until set, so test it with Boolean.TRUE.equals rather
		 * than unboxing it.
		 */
		public Boolean getIsSuccess() {
			return isSuccess;
		}
		public void setIsSuccess(Boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		public String getMsgInfo() {
			return msgInfo;
		}
		public void setMsgInfo(String msgInfo) {
			this.msgInfo = msgInfo;
		}

	}
}
