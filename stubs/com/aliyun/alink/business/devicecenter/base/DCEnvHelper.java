// Stand-in for the device-center SDK's environment checks: settings a host (or a test) may change.
package com.aliyun.alink.business.devicecenter.base;

public class DCEnvHelper {
    /** Running inside the Tmall Genie app (ACCS pushes, silent provisioning). */
    public static volatile boolean tgEnv = true;
    /** The MTOP request service is available (the sound-box strategy registers it). */
    public static volatile boolean mtopAbility = true;

    public static boolean isTgEnv() {
        return tgEnv;
    }

    public static boolean hasMTopAbilitiAB() {
        return mtopAbility;
    }

    public static boolean hasTGBleScanAbilityAB() {
        return true;
    }
}
