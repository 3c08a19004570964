/*
 * Appends timestamped messages to daily rolling text files and mirrors each one to logcat through
 * LogHelper. Each printLog call resolves the directory (LogPath.logfile when set, else the field
 * default) and picks the file '<yyyy-MM-dd>log<N>.txt' from the static fileIndex. It creates that
 * file, first pruning old files through deleteExpiredLog when the directory is crowded, then
 * appends and advances fileIndex once the file reaches maxLength. fileIndex and logfile carry
 * state between calls only in memory, so after a restart the index starts at 1 again.
 */
package com.obrovik.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LogUtil {
    private static int fileIndex = 1; // 存储文件时用来区分日志名称
    /**
     * Serves both as the entry count that triggers pruning (maxNum + 2 directory entries) and as
     * the age in days passed to deleteExpiredLog.
     */
    private static int maxNum = 15; // 日志数量
    /**
     * Checked only after a write, so a file can pass this size by the last message appended before
     * the index moves on.
     */
    private static int maxLength = 3276750; // 单个日志文件的最大字节数
    /**
     * Used only while LogPath.logfile is empty. printLog overwrites it with LogPath.logfile, and
     * deleteExpiredLog reads this field, so pruning follows the last path printLog used.
     */
    private static String logfile = "/storage/sdcard0//pos/urovo/log/";
    private static boolean logDebug = true;

    /**
     * @param pattern 时间格式
     * @return 当前时间的格式化字符串
     */
    public static String dataFormat(String pattern) {
        // Locale.ENGLISH keeps month and day names in English, and the default time zone applies.
        // A new formatter per call avoids sharing a SimpleDateFormat between threads.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    /**
     * @param pattern 时间格式
     * @param time    毫秒时间戳
     * @return 指定时间的格式化字符串
     */
    public static String dataFormat(String pattern, long time) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date curDate = new Date(time);
        return formatter.format(curDate);
    }

    /**
     * @param logDebug 默认为true,可以设置成false,不打印log
     */
    public static void setLogDebug(boolean logDebug) {
        LogUtil.logDebug = logDebug;
    }

    public static void printLog(String msg) {
        try {
            if (logDebug) {
                // LogPath.logfile wins whenever it is non-empty and is copied into this class's
                // field on every call.
                if (!TextUtils.isEmpty(LogPath.logfile)) {
                    logfile = LogPath.logfile;
                }
                LogHelper.e("Rfid Log", msg);
                File path = new File(logfile);
                if (!path.exists()) {
                    path.mkdirs();
                }
                // listFiles returns null when the path is not a readable directory, for example if
                // mkdirs failed. In that case nothing is written to a file.
                File[] files = path.listFiles();
                if (files != null) {
                    if (files.length > 0) {
                        // Looks at the most recently modified entry. If its modification date
                        // is not today, the index goes back to 1.
                        String dateStr = dataFormat("yyyy-MM-dd", latestModified(files));
                        // Only a directory with entries can reset the index; for an empty
                        // directory fileIndex keeps its value. Example: if the newest entry was
                        // modified yesterday and fileIndex is 3, today starts again at log1.txt.
                        if (!dateStr.equals(dataFormat("yyyy-MM-dd")))
                            fileIndex = 1;
                    }
                    File myFile = new File(logfile, dataFormat("yyyy-MM-dd") + "log" + fileIndex + ".txt");
                    if (!myFile.exists()) {
                        try {
                            // files was listed before the new file exists. With maxNum 15, pruning
                            // runs once the directory already holds 17 or more entries, and it
                            // removes files whose name date is 15 or more days old.
                            if (files.length >= (maxNum + 2)) {
                                deleteExpiredLog(maxNum);
                            }
                            myFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The timestamp and the message are separated by a bare '\r', and each entry
                    // ends with '\r\n'. The bytes use the platform default charset.
                    msg = "[ " + dataFormat("yyyy-MM-dd HH:mm:ss") + " ] \r" + msg;

                    try {
                        // Opened in append mode and closed right after the write, so each message
                        // costs one open and one close.
                        FileOutputStream outputStream = new FileOutputStream(myFile, true);
                        byte[] bytes = (msg + "\r\n").getBytes();
                        outputStream.write(bytes);
                        outputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rollover happens after the write. With maxLength 3276750, once today's
                    // log1.txt reaches that size, the next call writes to log2.txt.
                    if (myFile.length() >= maxLength) {
                        fileIndex = fileIndex + 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as printLog(msg), but logs to logcat under the caller's tag and puts the tag
     * before the message in the file line.
     */
    public static void printLog(String tag, String msg) {
        try {
            if (logDebug) {
                if (!TextUtils.isEmpty(LogPath.logfile)) {
                    logfile = LogPath.logfile;
                }
                LogHelper.e(tag, msg);
                File path = new File(logfile);
                if (!path.exists()) {
                    path.mkdirs();
                }
                File[] files = path.listFiles();
                if (files != null) {
                    if (files.length > 0) {
                        String dateStr = dataFormat("yyyy-MM-dd", latestModified(files));
                        if (!dateStr.equals(dataFormat("yyyy-MM-dd")))
                            fileIndex = 1;
                    }
                    File myFile = new File(logfile, dataFormat("yyyy-MM-dd") + "log" + fileIndex + ".txt");
                    if (!myFile.exists()) {
                        try {
                            if (files.length >= (maxNum + 2)) {
                                deleteExpiredLog(maxNum);
                            }
                            myFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    msg = "[ " + dataFormat("yyyy-MM-dd HH:mm:ss") + " ] \r" + tag + "  " + msg;

                    try {
                        FileOutputStream outputStream = new FileOutputStream(myFile, true);
                        byte[] bytes = (msg + "\r\n").getBytes();
                        outputStream.write(bytes);
                        outputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (myFile.length() >= maxLength) {
                        fileIndex = fileIndex + 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow again, with the logcat level chosen by LogHelper.print from level. The file line
     * is identical to the two-argument form.
     */
    public static void printLog(int level, String tag, String msg) {
        try {
            if (logDebug) {
                if (!TextUtils.isEmpty(LogPath.logfile)) {
                    logfile = LogPath.logfile;
                }
                LogHelper.print(level, tag, msg);
                File path = new File(logfile);
                if (!path.exists()) {
                    path.mkdirs();
                }
                File[] files = path.listFiles();
                if (files != null) {
                    if (files.length > 0) {
                        String dateStr = dataFormat("yyyy-MM-dd", latestModified(files));
                        if (!dateStr.equals(dataFormat("yyyy-MM-dd")))
                            fileIndex = 1;
                    }
                    File myFile = new File(logfile, dataFormat("yyyy-MM-dd") + "log" + fileIndex + ".txt");
                    if (!myFile.exists()) {
                        try {
                            if (files.length >= (maxNum + 2)) {
                                deleteExpiredLog(maxNum);
                            }
                            myFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    msg = "[ " + dataFormat("yyyy-MM-dd HH:mm:ss") + " ] \r" + tag + "  " + msg;

                    try {
                        FileOutputStream outputStream = new FileOutputStream(myFile, true);
                        byte[] bytes = (msg + "\r\n").getBytes();
                        outputStream.write(bytes);
                        outputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (myFile.length() >= maxLength) {
                        fileIndex = fileIndex + 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getBundleStringLogOut(String className, Bundle mBundle) {
        String mRet = "";
        Object mValue;
        if (mBundle != null) {
            try {
                // Copies each key and value into a HashMap so that toString gives one '{key=value,
                // ...}' line, in the map's order. A null Bundle logs nothing, and a failure logs
                // the exception message instead.
                Set<String> mKeys = mBundle.keySet();
                Map<String, Object> mValueKey = new HashMap<String, Object>();
                for (String mKey : mKeys) {
                    mValue = mBundle.get(mKey);
                    mValueKey.put(mKey, mValue);
                }
                mRet = mValueKey.toString();
                printLog(className + ": " + mRet);
            } catch (Exception e) {
                printLog(className + ": " + e.getMessage());
            }
        }
    }

    /**
     * Returns the largest lastModified among the entries, or 0 for an empty array, which printLog
     * avoids by checking the length first.
     */
    private static long latestModified(File[] files) {
        long latest = 0L;
        for (File f : files) {
            if (f.lastModified() > latest) {
                latest = f.lastModified();
            }
        }
        return latest;
    }

    // 删除指定天数前的log
    public static void deleteExpiredLog(int Expired) {
        // 1000L makes the day arithmetic long, so large day counts do not overflow int. The cutoff
        // is formatted as yyyy-MM-dd in the default time zone.
        long timesamp = System.currentTimeMillis() - Expired * 1000L * 60 * 60 * 24;
        String expiredString = dataFormat("yyyy-MM-dd", timesamp);
        File path = new File(logfile);
        File[] files = path.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                String filename = files[i].getName();
                // Only names of at least 10 characters are compared, and only on their first 10.
                // Zero-padded yyyy-MM-dd strings sort like dates, so a result at or below zero
                // means the name's date is on or before the cutoff. With Expired 15, a file dated
                // exactly 15 days ago is deleted too.
                if (filename.length() >= 10) {
                    String dataname = filename.substring(0, 10);
                    int dayCompare = dataname.compareToIgnoreCase(expiredString);
                    if (dayCompare <= 0) {
                        files[i].delete();
                    }
                }
            }
        }
    }
}
