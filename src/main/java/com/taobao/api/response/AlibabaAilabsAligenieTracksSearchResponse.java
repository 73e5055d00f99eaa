/*
 * Carries the reply to alibaba.ailabs.aligenie.tracks.search. The response key result fills one
 * nested AiCloudResult, whose six keys fill its fields: extend_info, model, msg_code, msg_info,
 * record_count and success. The payload in model arrives as a single String, and recordCount comes
 * beside it as a Long. The outer class holds nothing but that result.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: alibaba.ailabs.aligenie.tracks.search response.
 */
public class AlibabaAilabsAligenieTracksSearchResponse extends TaobaoResponse {

	private static final long serialVersionUID = 3827976324976518754L;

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
		private static final long serialVersionUID = 4845634148782183821L;

		/**
		 * 扩展字段
		 */
		@ApiField("extend_info")
		private String extendInfo;

		/**
		 * 本次请求的结果
		 */
		@ApiField("model")
		private String model;

		/**
		 * 消息码
		 */
		@ApiField("msg_code")
		private String msgCode;

		/**
		 * 消息描述
		 */
		@ApiField("msg_info")
		private String msgInfo;

		/**
		 * 记录数
		 */
		@ApiField("record_count")
		private Long recordCount;

		/**
		 * 请求成功的标志
		 */
		@ApiField("success")
		private Boolean success;

		public String getExtendInfo() {
			return extendInfo;
		}
		public void setExtendInfo(String extendInfo) {
			this.extendInfo = extendInfo;
		}

		/**
		 * model is one String, and any structure inside it is left for the caller to parse.
		 */
		public String getModel() {
			return model;
		}
		public void setModel(String model) {
			this.model = model;
		}
		/**
		 * Writes the same model field as setModel, so whichever of the two setters runs last
		 * decides the value.
		 */
		public void setModelString(String model) {
			this.model = model;
		}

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

		/**
		 * Null until set, so unboxing it to long would throw NullPointerException.
		 */
		public Long getRecordCount() {
			return recordCount;
		}
		public void setRecordCount(Long recordCount) {
			this.recordCount = recordCount;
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
