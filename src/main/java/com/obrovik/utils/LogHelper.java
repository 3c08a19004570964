/*
 * Thin gate over android.util.Log. Every method logs only while the shared DEBUG flag is true and
 * the message is non-empty, so null or empty messages are dropped silently. One-argument overloads
 * use the fixed tag 'posLog', the tag overloads use the caller's tag, and print picks the Log
 * method from a level code.
 */
package com.obrovik.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogHelper {

    private static final String TAG = "posLog";
    /**
     * These level codes belong to this class and are read only by print's switch. Level_V and any
     * unknown value both log at verbose.
     */
    public static final int Level_I = 1;
    public static final int Level_D = 3;
    public static final int Level_E = 4;
    public static final int Level_V = 5;
    public static final int Level_W = 6;

    /**
     * Public and static, so enableLog or a direct write switches logging for the whole process,
     * including the logcat output that LogUtil.printLog sends through this class.
     */
    public static boolean DEBUG = true;
    private LogHelper() {

    }

    /**
     * 开关
     *
     * @param enable true 开启日志;false 关闭日志.
     */
    public static void enableLog(boolean enable) {
        DEBUG = enable;
    }


    public static void print(int level, String tag, String msg) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(msg)) {
                switch (level) {
                    case Level_D:
                        Log.d(tag, msg);
                        break;
                    case Level_I:
                        Log.i(tag, msg);
                        break;
                    case Level_E:
                        Log.e(tag, msg);
                        break;
                    case Level_W:
                        Log.w(tag, msg);
                        break;
                    default:
                        Log.v(tag, msg);
                        break;
                }
            }
        }
    }

    /**
     * e w i 不带tag
     * @param message
     */
    public static void e(String message) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(message)) {
                Log.e(TAG, message);
            }
        }
    }

    /**
     * Passes the Throwable through so its stack trace is logged after the message. A null or empty
     * message suppresses both.
     */
    public static void e(String message, Throwable tr) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(message)) {
                Log.e(TAG, message, tr);
            }
        }
    }

    /**
     * Same gate as the one-argument form, but with the caller's tag.
     */
    public static void e(String tag, String message) {
        if (DEBUG && !TextUtils.isEmpty(message)) {
            Log.e(tag, message);
        }
    }


    public static void w(String message) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(message)) {
                Log.w(TAG, message);
            }
        }

    }

    public static void w(String message, Throwable tr) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(message)) {
                Log.w(TAG, message, tr);
            }
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG && !TextUtils.isEmpty(message)) {
            Log.w(tag, message);
        }
    }

    public static void i(String message) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(message)) {
                Log.i(TAG, message);
            }
        }
    }

    public static void i(String message, Throwable tr) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(message)) {
                Log.i(TAG, message, tr);
            }
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG && !TextUtils.isEmpty(message)) {
            Log.i(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (DEBUG && !TextUtils.isEmpty(message)) {
            Log.v(tag, message);
        }
    }
}
