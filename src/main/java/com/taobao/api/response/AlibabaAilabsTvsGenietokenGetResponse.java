/*
 * Typed response for this TOP API, with no fields of its own beyond what TaobaoResponse provides.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;

/**
 * TOP API: alibaba.ailabs.tvs.genietoken.get response.
 */
public class AlibabaAilabsTvsGenietokenGetResponse extends TaobaoResponse {

	private static final long serialVersionUID = 2020771380775817877L;

}
