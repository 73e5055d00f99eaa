// Stand-in for the device-center SDK's link (provisioning) types used by the sound-box module.
package com.aliyun.alink.business.devicecenter.api.add;

public enum LinkType {
    ALI_GENIE_SOUND_BOX("ForGenieSoundBox"),
    ALI_CLOUD_GENIE_SILENT("ForCloudGenieSilent");

    private final String name;

    LinkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
