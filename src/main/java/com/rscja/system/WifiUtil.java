/*
 * Both helpers get WifiManager from the application context and return false when that service is
 * missing.
 */
package com.rscja.system;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi switching through WifiManager.
 */
class WifiUtil {

    static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    @SuppressWarnings("deprecation")
    static boolean enableWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is deprecated, hence the suppression; on Android 10 and later, apps
        // targeting that level get false.
        return manager != null && manager.setWifiEnabled(true);
    }
}
