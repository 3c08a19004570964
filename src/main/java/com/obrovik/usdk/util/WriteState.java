/*
 * Stores one on/off flag as the string true or false in a device setting property through a lazily
 * created DeviceManager. Reading treats anything except exactly false, including a missing value
 * or any failure, as enabled.
 */
package com.obrovik.usdk.util;

import android.device.DeviceManager;
import android.text.TextUtils;
import android.util.Log;

public class WriteState {
    private static final String TAG = "WriteState";

    private static DeviceManager mDeviceManager;
    private static final String KEY_NODE_ENABLE = "persist-node5v.enable.status";

    /**
     * Catching Throwable also covers Errors such as a missing DeviceManager class, which leaves
     * the field null so both public methods fall through.
     */
    private static void initDev() {
        try {
            if (mDeviceManager == null)
                mDeviceManager = new DeviceManager();
        } catch (Throwable e) {
            Log.d(TAG, "setEnableStatus  Exception: " + e.getMessage());
        }
    }

    public static void setEnableStatus(boolean enable) {
        initDev();

        try {
            if (mDeviceManager != null){
                boolean isSystemProperty = mDeviceManager.setSettingProperty(
                        KEY_NODE_ENABLE,String.valueOf(enable));
                // A false result is only logged; the caller gets no indication.
                if (!isSystemProperty) {
                    Log.i(TAG, "set : "+isSystemProperty);
                }
            }

        } catch (Throwable e) {
            Log.d(TAG, "setEnableStatus  Exception: " + e.getMessage());
        }
    }

    public static boolean getEnableStatus() {
        initDev();

        try {
            if (mDeviceManager != null){
                String status = mDeviceManager.getSettingProperty(KEY_NODE_ENABLE);

                if (TextUtils.isEmpty(status)) {
                    return true;
                }
                return status.equals("false") ? false : true;
            }
        } catch (Throwable e) {
            Log.d(TAG, "setEnableStatus  Exception: " + e.getMessage());
        }

        return true;
    }

}
