/*
 * Carries the reply to alibaba.ailabs.aligenie.device.register as a list of DeviceSecretInfo
 * entries. @ApiListField names device_secret_infos as the list key, and @ApiField names
 * device_secret_info as the key of each item. Each entry carries its own mac, md5, reason, secret
 * and sucess fields, so one reply can report a separate outcome for every device.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * TOP API: alibaba.ailabs.aligenie.device.register response.
 */
public class AlibabaAilabsAligenieDeviceRegisterResponse extends TaobaoResponse {

	private static final long serialVersionUID = 2616376261832187257L;

	/**
	 * 返回结果s.
	 */
	@ApiField("device_secret_info")
	@ApiListField("device_secret_infos")
	private List<DeviceSecretInfo> deviceSecretInfos;

	public void setDeviceSecretInfos(List<DeviceSecretInfo> deviceSecretInfos) {
		this.deviceSecretInfos = deviceSecretInfos;
	}
	/**
	 * May be null when the list was never set, so check before iterating.
	 */
	public List<DeviceSecretInfo> getDeviceSecretInfos( ) {
		return this.deviceSecretInfos;
	}



	/**
	 * One device's outcome within the list. Its sucess flag and reason sit beside the secret
	 * fields, so read sucess first to know which of those fields apply.
	 */
	public static class DeviceSecretInfo extends TaobaoObject {

		private static final long serialVersionUID = 5591585369281647287L;

		/**
		 * 设备序列号。
		 */
		@ApiField("mac")
		private String mac;

		/**
		 * 设备密钥的 MD5。
		 */
		@ApiField("md5")
		private String md5;

		/**
		 * 失败原因。
		 */
		@ApiField("reason")
		private String reason;

		/**
		 * 设备密钥。
		 */
		@ApiField("secret")
		private String secret;

		/**
		 * 是否成功。
		 */
		@ApiField("sucess")
		private Boolean sucess;

		public String getMac() {
			return this.mac;
		}
		public void setMac(String mac) {
			this.mac = mac;
		}

		public String getMd5() {
			return this.md5;
		}
		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public String getReason() {
			return this.reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}

		public String getSecret() {
			return this.secret;
		}
		public void setSecret(String secret) {
			this.secret = secret;
		}

		/**
		 * The field and accessors are spelled sucess to match the response key. The value is null
		 * until set, so test it with Boolean.TRUE.equals.
		 */
		public Boolean getSucess() {
			return this.sucess;
		}
		public void setSucess(Boolean sucess) {
			this.sucess = sucess;
		}

	}

}
