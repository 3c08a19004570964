// Stand-in for the scanner SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.scannercontrol;

import android.content.Context;
import android.os.Build;
import com.zebra.scannercontrol.DCSSDKDefs.DCSSDK_COMMAND_OPCODE;
import com.zebra.scannercontrol.DCSSDKDefs.DCSSDK_EVENT;
import com.zebra.scannercontrol.DCSSDKDefs.DCSSDK_MODE;
import com.zebra.scannercontrol.DCSSDKDefs.DCSSDK_RESULT;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The scanner SDK. Once an operational mode is set it lists the handheld's built-in imager (id 1,
 * named after the handheld, Build.MODEL). While a session with it is open, the imager decodes the
 * codes of the file named by the system property nexusrfid.barcodes, one per line: each line the
 * file holds, and each line added later, is decoded once, in order, as if the trigger had been
 * pulled at it, and reaches the delegate as a barcode event (type 0: the symbology is not known)
 * when it subscribed to barcode events. A pull-trigger command decodes the lines not decoded yet
 * at once.
 */
public class SDKHandler {
    /**
     * Codes come from this file in this stub, unlike the SDK, where a connected scanner decodes
     * them.
     */
    static final String PROPERTY = "nexusrfid.barcodes";
    private static final long POLL_MILLIS = 100;

    /**
     * This stub offers one fixed imager, unlike the SDK, which lists the scanners it finds.
     */
    private final DCSScannerInfo imager = new DCSScannerInfo(1, Build.MODEL + " scanner");
    private final Set<DCSSDK_MODE> modes = EnumSet.noneOf(DCSSDK_MODE.class);
    private final Object decodeLock = new Object();
    private volatile IDcsSdkApiDelegate delegate;
    private volatile int subscribedEvents;
    private int decodedLines;
    private volatile Thread session;

    /**
     * The context goes unused in this stub, unlike the SDK, which reaches attached scanners
     * through it.
     */
    public SDKHandler(Context context) {
    }

    public synchronized DCSSDK_RESULT dcssdkSetOperationalMode(DCSSDK_MODE mode) {
        modes.add(mode);
        return DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    public void dcssdkSetDelegate(IDcsSdkApiDelegate delegate) {
        this.delegate = delegate;
    }

    public DCSSDK_RESULT dcssdkSubsribeForEvents(int events) {
        subscribedEvents |= events;
        return DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    public synchronized ArrayList<DCSScannerInfo> dcssdkGetAvailableScannersList() {
        ArrayList<DCSScannerInfo> scanners = new ArrayList<>();
        if (!modes.isEmpty()) scanners.add(imager);
        return scanners;
    }

    public DCSSDK_RESULT dcssdkEstablishCommunicationSession(int scannerId) {
        Thread thread;
        synchronized (this) {
            if (modes.isEmpty() || scannerId != imager.getScannerID()) return DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
            if (session != null) return DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
            thread = new Thread(() -> {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        decodeNewLines();
                        Thread.sleep(POLL_MILLIS);
                    }
                } catch (InterruptedException ignored) {
                    // session terminated
                }
            }, "zebra-scanner-session");
            thread.setDaemon(true);
            session = thread;
        }
        IDcsSdkApiDelegate target = delegate;
        if (target != null && subscribed(DCSSDK_EVENT.DCSSDK_EVENT_SESSION_ESTABLISHMENT)) {
            target.dcssdkEventCommunicationSessionEstablished(imager);
        }
        thread.start();
        return DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    public DCSSDK_RESULT dcssdkTerminateCommunicationSession(int scannerId) {
        Thread thread;
        synchronized (this) {
            thread = session;
            if (thread == null || scannerId != imager.getScannerID()) return DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
            session = null;
        }
        thread.interrupt();
        if (thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        IDcsSdkApiDelegate target = delegate;
        if (target != null && subscribed(DCSSDK_EVENT.DCSSDK_EVENT_SESSION_TERMINATION)) {
            target.dcssdkEventCommunicationSessionTerminated(scannerId);
        }
        return DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    public DCSSDK_RESULT dcssdkExecuteCommandOpCodeInXMLForScanner(DCSSDK_COMMAND_OPCODE opcode, String inXml,
            StringBuilder outXml, int scannerId) {
        if (opcode != DCSSDK_COMMAND_OPCODE.DCSSDK_DEVICE_PULL_TRIGGER || session == null
                || scannerId != imager.getScannerID()) {
            return DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
        }
        decodeNewLines();
        return DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    private boolean subscribed(DCSSDK_EVENT event) {
        return (subscribedEvents & event.value) != 0;
    }

    private void decodeNewLines() {
        synchronized (decodeLock) {
            List<String> lines = codeLines();
            while (decodedLines < lines.size()) {
                String code = lines.get(decodedLines++).trim();
                IDcsSdkApiDelegate target = delegate;
                if (code.isEmpty() || target == null || !subscribed(DCSSDK_EVENT.DCSSDK_EVENT_BARCODE)) continue;
                target.dcssdkEventBarcode(code.getBytes(StandardCharsets.UTF_8), 0, imager.getScannerID());
            }
        }
    }

    private static List<String> codeLines() {
        String path = System.getProperty(PROPERTY);
        if (path == null || !new File(path).isFile()) return new ArrayList<>();
        try {
            return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
