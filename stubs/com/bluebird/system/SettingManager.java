package com.bluebird.system;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

/**
 * Stand-in for the handheld's settings system service ("customizing"), which is not in the
 * Android SDK: it reports the device serial number of the host it runs on.
 */
public class SettingManager {
    public String getDeviceSerial() {
        return Build.SERIAL;
    }

    // Switches the Bluetooth radio, as the settings service does for apps from API level 33.
    public void turnBluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (on) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }
}
