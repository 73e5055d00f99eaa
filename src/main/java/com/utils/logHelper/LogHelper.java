package com.utils.logHelper;

import android.content.Context;

/**
 * Every method here returns a fixed result without touching storage, so each write, delete or
 * existence check reports false and each path or system-info lookup yields an empty string.
 */
public class LogHelper {
    public static Context context;
    private static String TAG = "LogHelper";

    /**
     * Delete one log file.
     *
     * @param fileName fileName
     * @return result
     */
    public static Boolean delete(String fileName) {
        // Boxed Boolean, but never null here, so callers may unbox it directly.
        return false;
    }

    /**
     * Write to log file.
     *
     * @param strContent            strContent
     * @param strFileNameWithoutExt strFileNameWithoutExt
     * @return result
     */
    public static Boolean write(String strContent, String strFileNameWithoutExt) {
        return false;
    }

    /**
     * Write to log file.
     *
     * @param strContent            strContent
     * @param strFileNameWithoutExt strFileNameWithoutExt
     * @return result
     */
    public static Boolean writeWithSystem(String strContent, String strFileNameWithoutExt) {
        return false;
    }

    /**
     * Check if file exists.
     *
     * @param fileName fileName
     * @return result
     */
    public static boolean checkLogFileExistence(String fileName) {
        // Always false, so no log file is ever reported as present.
        boolean isHave = false;
        return isHave;
    }

    /**
     * Delete single file.
     *
     * @param fileName fileName
     * @return result
     */
    public static boolean deleteSingleFile(String fileName) {
        boolean isHave = false;
        return isHave;
    }

    /**
     * Check whether have sdcard.
     *
     * @return result
     */
    public static Boolean hasSDCard() {
        return false;
    }

    /**
     * Get log file path.
     *
     * @param strFileNameWithoutExt strFileNameWithoutExt
     * @return 文件路径
     */
    public static String getLogFilePath(String strFileNameWithoutExt) {
        // Empty rather than null, so callers can concatenate without a null check.
        return "";
    }


    /**
     * Get app system info.
     *
     * @return System
     */
    public static String getSystemMessage() {
        return "";
    }
}
