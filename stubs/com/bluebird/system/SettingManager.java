package com.bluebird.system;

import android.os.Build;

/**
 * Stand-in for the handheld's settings system service ("customizing"), which is not in the
 * Android SDK: it reports the device serial number of the host it runs on.
 */
public class SettingManager {
    public String getDeviceSerial() {
        return Build.SERIAL;
    }
}
