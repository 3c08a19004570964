/*
 * Always sets the rfid key property to "523-" and writes a scan key list that includes 523 only
 * when enabling; every failure, including DeviceManager construction, is silently ignored.
 */
package com.obrovik.usdk.util;

import android.device.DeviceManager;

public class ScanHeadUtils {
    public static void enableScanHead(boolean enable) {
        try {
            DeviceManager deviceManager = new DeviceManager();
            deviceManager.setSettingProperty("persist-persist.sys.rfid.key", "523-");
            if (enable) {
                deviceManager.setSettingProperty("persist-persist.sys.scan.key", "520-521-522-523-");
            } else {
                deviceManager.setSettingProperty("persist-persist.sys.scan.key", "520-521-522-");
            }
        } catch (Throwable ignored) {
        }
    }
}
