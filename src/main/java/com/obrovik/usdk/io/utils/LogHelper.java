package com.obrovik.usdk.io.utils;

import android.util.Log;

/**
 * Log output of the transport layer.
 */
public class LogHelper {
    private static final String TAG = "UIO";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
