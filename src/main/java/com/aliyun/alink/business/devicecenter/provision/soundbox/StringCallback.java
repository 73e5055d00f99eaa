/*
 * Single-method callback through which the ACCS subscribers pass on a string.
 */
package com.aliyun.alink.business.devicecenter.provision.soundbox;

public interface StringCallback {
    void onData(String data);
}
