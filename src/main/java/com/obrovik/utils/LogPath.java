/*
 * Holds the process-wide log and error directory paths that LogUtil reads, and creates those
 * directories. createDefaultFile builds them once under external storage, guarded by isInit.
 * createFile sets them from caller values or defaults on every call and never touches isInit. Both
 * create missing directories and run chmod on them through Runtime.exec.
 */
package com.obrovik.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class LogPath {
    public static String logfile = "";
    public static String errfile = "";
    public static boolean isInit = false;

    public static boolean isSDcard() {
        String sdStatus = Environment.getExternalStorageState();
        // 'mounted' is the value of Environment.MEDIA_MOUNTED. Any other state, read-only
        // included, counts as no card.
        if (sdStatus.equals("mounted")) {
            return true;
        } else {
            return false;
        }
    }

    public static void createDefaultFile(Context context) {
        try {
            // After one success, later calls return at once. The catch below resets isInit, so a
            // failed attempt is retried on the next call.
            if (isInit) {
                return;
            }

            File path = new File(Environment.getExternalStorageDirectory(),
                    "URVLOG");

            logfile = path.getAbsolutePath() + File.separator + "RfidLogFile"
                    + File.separator + "log";

            errfile = path.getAbsolutePath() + File.separator + "RfidLogFile"
                    + File.separator + "err";

            File temLogfile = new File(logfile);

            File temErrfile = new File(errfile);

            if (!temLogfile.exists()) {
                temLogfile.mkdirs();
            }

            if (!temErrfile.exists()) {
                temErrfile.mkdirs();
            }

            String perms = "chmod 777 " + temLogfile.getAbsolutePath();
            String perms1 = "chmod 777 " + temErrfile.getAbsolutePath();

            Runtime.getRuntime().exec(perms);
            Runtime.getRuntime().exec(perms1);

            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            isInit = false;
        }
    }

    public static void createFile(Context context, String logfile,
                                  String errfile) {
        try {
            // 设置log路径
            if (TextUtils.isEmpty(logfile)) {
                // With no log path given, the app's files-directory path is appended as text to
                // the external storage path plus a fixed log folder. The error default has no such
                // suffix.
                LogPath.logfile = Environment.getExternalStorageDirectory().getPath()
                        + "/pos/urovo/log/" + context.getFilesDir();
            } else {
                LogPath.logfile = logfile;
            }
            // 设置异常错误路径
            if (TextUtils.isEmpty(errfile)) {
                LogPath.errfile = Environment.getExternalStorageDirectory().getPath()
                        + "/pos/urovo/err/";
            } else {
                LogPath.errfile = errfile;
            }

            File temLogfile = new File(LogPath.logfile);

            File temErrfile = new File(LogPath.errfile);

            if (!temLogfile.exists()) {
                temLogfile.mkdirs();
            }

            if (!temErrfile.exists()) {
                temErrfile.mkdirs();
            }

            String perms = "chmod 777 " + temLogfile.getAbsolutePath();
            String perms1 = "chmod 777 " + temErrfile.getAbsolutePath();

            // exec only starts the chmod processes; their exit status is neither awaited nor
            // checked.
            Runtime.getRuntime().exec(perms);
            Runtime.getRuntime().exec(perms1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
