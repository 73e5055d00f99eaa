/*
 * Typed response for this TOP API; it declares no fields and relies entirely on TaobaoResponse.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;

/**
 * TOP API: alibaba.ailabs.user.speech.guide response.
 */
public class AlibabaAilabsUserSpeechGuideResponse extends TaobaoResponse {

	private static final long serialVersionUID = 5105496998613163328L;

}
