// Stand-in for the TOP SDK's TaobaoResponse: the serializable base of every response.
package com.taobao.api;

import java.io.Serializable;

public abstract class TaobaoResponse implements Serializable {
}
