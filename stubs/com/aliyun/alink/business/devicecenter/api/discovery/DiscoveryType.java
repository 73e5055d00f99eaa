// Stand-in for the device-center SDK's discovery types used by the sound-box module.
package com.aliyun.alink.business.devicecenter.api.discovery;

public enum DiscoveryType {
    GENIE_SOUND_BOX,
    CLOUD_GENIE_SILENT_DEVICE
}
