// Stand-in for the device-center SDK's runtime-permission check.
package com.aliyun.alink.business.devicecenter.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class RuntimePermissionUtils {
    public enum Permission {
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        final String[] names;

        Permission(String... names) {
            this.names = names;
        }
    }

    /** True when any of the permission's names is granted. */
    public static boolean hasPermission(Context context, Permission permission) {
        if (context == null) {
            return false;
        }
        for (String name : permission.names) {
            if (context.checkPermission(name, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
