// Stand-in for the TOP SDK's TaobaoObject: the serializable base of objects nested in responses.
package com.taobao.api;

import java.io.Serializable;

public abstract class TaobaoObject implements Serializable {
}
