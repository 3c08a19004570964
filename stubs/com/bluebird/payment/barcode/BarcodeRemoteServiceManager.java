package com.bluebird.payment.barcode;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the handheld's barcode system service ("barcodeRemoteService"), which is not in
 * the Android SDK: it keeps the barcode engine's parameters, by number and by number and path,
 * and has no camera module.
 */
public class BarcodeRemoteServiceManager {
    private final Map<Integer, String> parameters = new HashMap<>();
    private final Map<String, String> pathParameters = new HashMap<>();

    /** The stored parameter as a number, or -1 when it is not set or not a number. */
    public synchronized int bcGetParameter(int param, String value) {
        String stored = parameters.get(param);
        if (stored == null) {
            return -1;
        }
        try {
            return Integer.parseInt(stored);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public synchronized int bcSetParameterEx(int param, String path, String value) {
        pathParameters.put(param + "/" + path, value);
        return 0;
    }

    public synchronized String bcGetParameterEx(int param, String path) {
        return pathParameters.get(param + "/" + path);
    }

    public synchronized int setParameter(int param, String value) {
        parameters.put(param, value);
        return 0;
    }

    public synchronized String getParameter(int param) {
        return parameters.get(param);
    }

    public int hasBarcodeCameraModule() {
        return 0;
    }
}
