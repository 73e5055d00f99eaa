/*
 * Typed response for this TOP API; it adds no fields, so everything comes from TaobaoResponse.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;

/**
 * TOP API: alibaba.ailabs.tvs.device.unregister response.
 */
public class AlibabaAilabsTvsDeviceUnregisterResponse extends TaobaoResponse {

	private static final long serialVersionUID = 8857405858495088933L;

}
