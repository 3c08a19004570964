package com.rscja.team.qcom.utility;

import android.util.Log;

/**
 * The library's logging. Debug and info lines are written only while debug logging is on
 * (Log.isLoggable(tag, DEBUG) for the "DeviceAPI" tag); errors always are.
 */
public class LogUtility_qcom {
    private static final String DEBUG_TAG = "DeviceAPI";

    public static boolean isDebug() {
        // Checked on every call, so changing the log level of the "DeviceAPI" tag takes effect at
        // once. The caller's own tag is not consulted.
        return Log.isLoggable(DEBUG_TAG, Log.DEBUG);
    }

    public static void myLogDebug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void myLogInfo(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void myLogErr(String tag, String msg) {
        Log.e(tag, msg);
    }
}
