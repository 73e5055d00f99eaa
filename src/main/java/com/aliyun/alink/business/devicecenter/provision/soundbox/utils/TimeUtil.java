package com.aliyun.alink.business.devicecenter.provision.soundbox.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The x-acs-date value: now in UTC, ISO 8601 to the second (e.g. 2024-05-01T08:30:00Z).
 */
public class TimeUtil {
    public static String getUtcTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
