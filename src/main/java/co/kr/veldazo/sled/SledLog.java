/*
 * Writes log lines to Android Logcat at a level chosen by a numeric type. When fileLogEnabled is
 * set, it also appends the same line with a timestamp to a text file on external storage. Nothing
 * is written unless the caller passes log as true.
 */
package co.kr.veldazo.sled;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

class SledLog {
    private static final String TAG = "j";

    private static String logDirectory = "/BB/SLED";
    private static String logFileName = "/SledLog.txt";
    private static boolean fileLogEnabled = false;

    /**
     * Types 0 to 4 map to error, warn, info, debug and verbose. Any other type writes nothing to
     * Logcat, but with file logging on it still writes a line with an empty level letter.
     */
    public static void log(int type, boolean log, String tag, String msg) {
        if (log) {
            String text = "";
            switch (type) {
                case 0:
                    text = "E";
                    Log.e(tag, msg);
                    break;
                case 1:
                    text = "W";
                    Log.w(tag, msg);
                    break;
                case 2:
                    text = "I";
                    Log.i(tag, msg);
                    break;
                case 3:
                    text = "D";
                    Log.d(tag, msg);
                    break;
                case 4:
                    text = "V";
                    Log.v(tag, msg);
                    break;
            }
            if (fileLogEnabled) {
                writeLogFile("[" + tag + "][" + text + "] " + msg);
            }
        }
    }

    /**
     * The tag and message passed as one array (tag first, then the message parts).
     */
    public static void log(int type, boolean log, Object... args) {
        StringBuilder msg = new StringBuilder();
        // args must hold at least the tag. The later parts are joined with no separator, so ("t",
        // "a", 1) logs "a1" under tag t.
        for (int i = 1; i < args.length; i++) {
            msg.append(args[i]);
        }
        log(type, log, String.valueOf(args[0]), msg.toString());
    }

    private static void writeLogFile(String text) {
        try {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            File dir = new File(sdcard + logDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, logFileName);
            // The file is opened in append mode and closed after every line, so nothing stays open
            // between calls.
            BufferedWriter bfw = new BufferedWriter(new FileWriter(file, true), 8192);
            PrintWriter pw = new PrintWriter(bfw);
            pw.println(new Date().toString() + " : " + text);
            pw.flush();
            pw.close();
        } catch (Exception e) {
            // Any exception during the write is caught and logged as an error instead of reaching
            // the caller.
            log(0, true, TAG, "Exception = " + e.toString());
        }
    }
}
