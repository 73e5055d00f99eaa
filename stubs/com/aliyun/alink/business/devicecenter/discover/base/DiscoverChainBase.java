// Stand-in for the device-center SDK's base of discovery chains.
package com.aliyun.alink.business.devicecenter.discover.base;

import android.content.Context;
import android.content.Intent;

import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

public abstract class DiscoverChainBase {
    public DiscoverChainBase(Context context) {
    }

    public abstract void onNotify(Intent intent);

    public abstract void startDiscover(IDeviceDiscoveryListener listener);

    public abstract void stopDiscover();

    public boolean isSupport() {
        return true;
    }
}
