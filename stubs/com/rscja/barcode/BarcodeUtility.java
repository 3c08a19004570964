package com.rscja.barcode;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the handheld's barcode scanner service and its library front, which are not in
 * the repo. The scans are read AT RUN TIME from the file named by the system property
 * nexusrfid.barcodes: each line is one trigger press, in order, and a blank line is a press that
 * decoded nothing. While a scanner module is open, each new line is sent as the broadcast set by
 * setScanResultBroadcast (the code in the extra named there); a failed press is sent with an empty
 * code only when setScanFailureBroadcast is on. Each line of a file is delivered once; a new file
 * named by the property starts again from its first line.
 */
public class BarcodeUtility {
    public static final String BARCODES_PROPERTY = "nexusrfid.barcodes";
    private static final long POLL_MILLIS = 100;

    public enum ModuleType {
        BARCODE_1D,
        BARCODE_2D
    }

    private static BarcodeUtility instance;

    private int outputMode;
    private String resultAction;
    private String resultExtra;
    private boolean failureBroadcast;
    private boolean releaseScan;
    private boolean continuousScan;
    private boolean failureSound;
    private boolean successSound;
    private boolean enter;
    private ModuleType openModule;
    private Thread scanner;
    private String scansPath;
    private int delivered;

    private BarcodeUtility() {
    }

    public static synchronized BarcodeUtility getInstance() {
        if (instance == null) {
            instance = new BarcodeUtility();
        }
        return instance;
    }

    /**
     * The output mode, sound, enter, release and continuous-scan setters only store their values
     * here. Nothing in this stub reads them, so every scan arrives as the result broadcast
     * whatever is set, unlike the library, whose setters change how the scanner delivers results.
     */
    public synchronized void setOutputMode(Context context, int mode) {
        outputMode = mode;
    }

    public synchronized void setScanResultBroadcast(Context context, String action, String extraKey) {
        resultAction = action;
        resultExtra = extraKey;
    }

    public synchronized void setScanFailureBroadcast(Context context, boolean enable) {
        failureBroadcast = enable;
    }

    public synchronized void setReleaseScan(Context context, boolean enable) {
        releaseScan = enable;
    }

    public synchronized void enableContinuousScan(Context context, boolean enable) {
        continuousScan = enable;
    }

    public synchronized void enablePlayFailureSound(Context context, boolean enable) {
        failureSound = enable;
    }

    public synchronized void enablePlaySuccessSound(Context context, boolean enable) {
        successSound = enable;
    }

    public synchronized void enableEnter(Context context, boolean enable) {
        enter = enable;
    }

    /**
     * Opens the module and starts taking the presses of the scans file.
     */
    public synchronized void open(Context context, ModuleType type) {
        openModule = type;
        if (scanner != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        scanner = new Thread(() -> {
            // The first lines are taken a poll after opening, once the app has registered for them.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                deliverNewScans(appContext);
            }
        }, "barcode-stand-in");
        scanner.setDaemon(true);
        scanner.start();
    }

    public synchronized void close(Context context, ModuleType type) {
        if (openModule != type) {
            return;
        }
        openModule = null;
        if (scanner != null) {
            scanner.interrupt();
            scanner = null;
        }
    }

    private synchronized void deliverNewScans(Context context) {
        if (openModule == null) {
            return;
        }
        String path = System.getProperty(BARCODES_PROPERTY);
        if (path == null || !path.equals(scansPath)) {
            scansPath = path;
            delivered = 0;
        }
        List<String> scans = readScans(path);
        while (delivered < scans.size()) {
            String code = scans.get(delivered++).trim();
            if (resultAction == null || (code.isEmpty() && !failureBroadcast)) {
                continue;
            }
            Intent intent = new Intent(resultAction);
            intent.setPackage(context.getPackageName());
            intent.putExtra(resultExtra, code);
            context.sendBroadcast(intent);
        }
    }

    private static List<String> readScans(String path) {
        List<String> scans = new ArrayList<>();
        if (path == null || path.trim().isEmpty()) {
            return scans;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path.trim()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                scans.add(line);
            }
        } catch (IOException e) {
            return new ArrayList<>();
        }
        return scans;
    }
}
