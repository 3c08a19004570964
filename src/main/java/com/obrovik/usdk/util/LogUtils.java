/*
 * Wraps android.util.Log so that v, i, d and e messages appear only while the static isLog flag is
 * true; it starts false and enableLog switches it for the whole process.
 */
package com.obrovik.usdk.util;

import android.util.Log;

public class LogUtils {
    public static boolean isLog = false;

    public static void enableLog(boolean enable) {
        isLog = enable;
    }

    public static void v(String tag, String msg) {
        if (isLog) {
            // Concatenating with an empty string turns a null tag into the text "null".
            Log.v("" + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i("" + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d("" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLog) Log.e("" + tag, msg);
    }
}
