// Stand-in for the device-center SDK's cache kinds.
package com.aliyun.alink.business.devicecenter.cache;

public enum CacheType {
    GENIE_SOUND_BOX_DEVICE
}
