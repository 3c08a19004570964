/*
 * Appends timestamped messages to rolling text log files, lists them and prunes old ones. Files
 * live in logFileData and are named by the current date, the word log and a sequence number. print
 * finds today's newest file and moves to the next number once a file reaches maxLength bytes; when
 * creating a new file it first deletes the oldest one if maxNum files already exist. initContext
 * moves the directory to the app's external cache and starts pruning old files on a background
 * thread, and getAllLogFileName lists the file names newest first.
 */
package com.obrovik.usdk.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UBXLog {
    private static String log = "log";
    private static String TAG = "UBXLog";
    /**
     * Starting directory under the external storage root, used until initContext replaces it.
     */
    private static String logFileData = Environment.getExternalStorageDirectory().toString() + File.separator + "RFIDLog" + File.separator + log + File.separator;

    /**
     * A file that reaches this size makes print switch to the next sequence number.
     */
    private static int maxLength = 327675;// 单个日志文件最大字节数
    private static int num = 1;
    private static int numFail = 1;
    /**
     * Once the directory holds this many entries, print deletes the oldest before creating a new
     * file.
     */
    private static int maxNum = 10;

    private static Context mContext = null;

    public static void initContext(Context context) {
        mContext = context;
        logFileData = mContext.getExternalCacheDir().getAbsolutePath() + "/rfidLog/";
        deleteLogFile();    //logFileData操作需要在设置logFileData之后
    }

    private static String dataFormat(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date());
    }

    private static String dataFormat(String pattern, long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * LogCat控制台打印
     *
     * @param tag
     * @param message
     */
    public static void print(String tag, String message) {
        Log.v(tag, "" + message);
    }

    /**
     * 日志写入文件
     *
     * @param message
     */
    public static void print(String message) {
        try {
            File fileData = new File(logFileData);
            if (!fileData.exists()) {
                fileData.mkdirs();
            }
            File[] files = fileData.listFiles();
            // Reset on each call so the sequence number is found again from the files on disk
            // rather than carried over from the last call.
            num = 1;
            if (files == null) {
                Log.e(TAG, "files == null");
                return;
            }
            if (files.length > 0) {
                //按日期排序
                int i, j;
                int len = files.length;
                // Insertion sort by lastModified, oldest first, so files[0] is the oldest entry
                // and the last element the newest.
                for (i = 1; i < len; i++) {
                    File tempFile = files[i];
                    long aLong = tempFile.lastModified();
                    for (j = i; j > 0 && aLong < (files[j - 1].lastModified()); j--) {
                        files[j] = files[j - 1];
                    }
                    files[j] = tempFile;
                }

                String thead = dataFormat("yyyy-MM-dd");
                // Walks back from the newest file and stops at the first one modified today,
                // taking its sequence number; if none match or the name does not parse, num stays
                // 1.
                for (i = 0; i < files.length; i++) {
                    if (dataFormat("yyyy-MM-dd", (files[files.length - 1 - i].lastModified())).equals(thead)) {
                        String temp = files[files.length - 1 - i].getName();
                        // Skips the 10-character date and the 3-character log prefix, so a name of
                        // the form <date>log3.txt yields 3.
                        temp = temp.substring(13, temp.indexOf("."));
                        try {
                            num = Integer.valueOf(temp);
                        } catch (NumberFormatException rtException) {
                            break;
                        }
                        break;
                    }
                }
            }

            String fileName = logFileData + dataFormat("yyyy-MM-dd") + log + num + ".txt";
            File file = new File(fileName);
            if (!file.exists()) {
                try {
                    // Only a brand-new file triggers pruning; for example, with 10 files present
                    // the oldest is deleted before today's file is created.
                    if (files.length >= maxNum) {
                        files[0].delete();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // An existing file at or past maxLength moves writing to num + 1. FileOutputStream
                // creates that file, and on the next call it is the newest file, so its number is
                // found again.
                if (file.length() >= maxLength) {
                    num++;
                    fileName = logFileData + dataFormat("yyyy-MM-dd") + log + num + ".txt";
                    file = new File(fileName);
                }
            }
            // Each entry is the millisecond timestamp in brackets, a carriage return and the
            // message, followed by CRLF, appended to the file.
            String data = "[ " + dataFormat("yyyy-MM-dd HH:mm:ss.SSS") + " ] " + "\r" + message;
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(file, true);
                outputStream.write((data + "\r\n").getBytes());
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<String> getAllLogFileName() {
        ArrayList<String> fileNameList = new ArrayList<String>();
        File fileData = new File(logFileData);
        if (!fileData.exists()) {
            // Returns null, not an empty list, when the directory is missing or empty.
            return null;
        }
        File[] files = fileData.listFiles();
        if (files.length == 0) {
            return null;
        }
        if (files.length > 0) {
            //按日期排序
            int i, j;
            int len = files.length;
            for (i = 1; i < len; i++) {
                File tempFile = files[i];
                long aLong = tempFile.lastModified();
                for (j = i; j > 0 && aLong < (files[j - 1].lastModified()); j--) {
                    files[j] = files[j - 1];
                }
                files[j] = tempFile;
            }
            for (i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {

                } else {
                    if (files[i].getName().endsWith("txt")) {
                        // Inserting at index 0 reverses the oldest-first sort, so the list runs
                        // newest first; directories and names not ending in txt are left out.
                        fileNameList.add(0, files[i].getName());
                    }
                }
            }
        }
        return fileNameList;
    }


    /**
     * 删除5天前的log文件
     */
    public static void deleteLogFile() {
        new Thread(new Runnable() {//启动一个线程删除文件
            @Override
            public void run() {
                try {
                    // 得到该路径文件夹下的所有文件
                    File fileData = new File(logFileData);
                    if (fileData.exists()) {
                        File[] files = fileData.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            String fileName = files[i].getName();
                            int index = fileName.indexOf(".txt");
                            if (index != -1) {
                                try {
                                    // Parses the start of the name with the yyyy-MM-dd pattern;
                                    // names that fail to parse are caught and kept.
                                    String oldtime = fileName.substring(0, index);
                                    SimpleDateFormat formatter = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    Date date1 = formatter.parse(oldtime);
                                    //得到5天前的日期
                                    Date date2 = getDate(-5);
                                    // date2 is five days back at the current time of day while
                                    // date1 is midnight, so after midnight a file dated five days
                                    // ago is deleted and one dated four days ago is kept.
                                    if (date1.getTime() < date2.getTime()) {
                                        Log.v("deleteFile--->", "fileName:" + fileName);
                                        //对文件进行删除
                                        files[i].delete();
                                    }
                                } catch (Exception e) {
                                    Log.d(TAG, "deleteFile--->日期转换报错:" + e.getMessage());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "deleteFile--->error:" + e.getMessage());
                }

            }
        }).start();
    }

    private static Date getDate(int intervalDay) {
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.YEAR);
        int dayOfMonth = calendar.get(Calendar.MONTH);
        int dayOfDay = calendar.get(Calendar.DAY_OF_MONTH);
        //设置为 +x天
        calendar.set(dayOfYear, dayOfMonth, dayOfDay + intervalDay);
        return calendar.getTime();
    }
}
