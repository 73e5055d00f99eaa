// Stand-in for the device-center SDK's local discovery manager: starts the sound-box module's chain
// for each requested type (when it supports this environment) and stops them all.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;

import com.aliyun.alink.business.devicecenter.discover.base.DiscoverChainBase;
import com.aliyun.alink.business.devicecenter.provision.soundbox.discover.silent.CloudGenieSilentDiscoverChain;
import com.aliyun.alink.business.devicecenter.provision.soundbox.discover.soundbox.SoundBoxDiscoverChain;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();
    private final List<DiscoverChainBase> running = new ArrayList<>();

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void startDiscovery(Context context, EnumSet<DiscoveryType> types, Object params,
                                            IDeviceDiscoveryListener listener) {
        for (DiscoveryType type : types) {
            DiscoverChainBase chain = type == DiscoveryType.GENIE_SOUND_BOX
                    ? new SoundBoxDiscoverChain(context) : new CloudGenieSilentDiscoverChain(context);
            if (chain.isSupport()) {
                running.add(chain);
                chain.startDiscover(listener);
            }
        }
    }

    public synchronized void stopDiscovery() {
        for (DiscoverChainBase chain : running) {
            chain.stopDiscover();
        }
        running.clear();
    }
}
