package com.utils.logHelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        return deleteSingleFile(fileName);
    }

    /**
     * Write to log file.
     *
     * @param strContent            strContent
     * @param strFileNameWithoutExt strFileNameWithoutExt
     * @return result
     */
    public static synchronized Boolean write(String strContent, String strFileNameWithoutExt) {
        String path = getLogFilePath(strFileNameWithoutExt);
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + strContent + "\n");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + path, e);
            return false;
        }
    }

    /**
     * Write to log file.
     *
     * @param strContent            strContent
     * @param strFileNameWithoutExt strFileNameWithoutExt
     * @return result
     */
    public static Boolean writeWithSystem(String strContent, String strFileNameWithoutExt) {
        return write(strContent + "\n" + getSystemMessage(), strFileNameWithoutExt);
    }

    /**
     * Check if file exists.
     *
     * @param fileName fileName
     * @return result
     */
    public static boolean checkLogFileExistence(String fileName) {
        return new File(getLogFilePath(fileName)).isFile();
    }

    /**
     * Delete single file.
     *
     * @param fileName fileName
     * @return result
     */
    public static boolean deleteSingleFile(String fileName) {
        return new File(getLogFilePath(fileName)).delete();
    }

    /**
     * Check whether have sdcard.
     *
     * @return result
     */
    public static Boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Get log file path.
     *
     * @param strFileNameWithoutExt strFileNameWithoutExt
     * @return 文件路径
     */
    public static String getLogFilePath(String strFileNameWithoutExt) {
        // files/log/<name>.log in the app's files; "" (no file) before context is set.
        if (context == null) {
            return "";
        }
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        return new File(dir, strFileNameWithoutExt + ".log").getPath();
    }


    /**
     * Get app system info.
     *
     * @return System
     */
    public static String getSystemMessage() {
        String version = "";
        try {
            if (context != null) {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no app version", e);
        }
        return "app " + version + ", " + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
                + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }
}
