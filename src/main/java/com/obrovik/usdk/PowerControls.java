/*
 * Static hooks that restart or stop the RFID reader through RFIDSDKManager on screen on and off,
 * recording the result in isEnable; both return true.
 */
package com.obrovik.usdk;

import com.obrovik.usdk.util.InitStatus;
import com.obrovik.usdk.util.LogUtils;

public class PowerControls {


    private static final String TAG = "controsl";

    public static boolean isEnable = true;

    /*
     * 实现屏幕复原： unsafe 可不实现， UART实现后用户首次化初始化RFID也能正常重新上电并初始化；
     * */
    public static boolean powerUp() {
        // Does nothing unless the UART init flag is set, which init sets and release or
        // initBTtoMac clear.
        if (InitStatus.getInitStatusUART()) {
            RFIDSDKManager.getInstance().screenOn();
            isEnable = true;
            LogUtils.v(TAG, "screenOn");
        }
        return true;
    }

    /*
     * 实现屏幕息屏关闭RFID操作。
     * */
    public static boolean powerDown() {
        RFIDSDKManager.getInstance().screenOFF();
        isEnable = false;
        LogUtils.v(TAG, "screenOFF()");
        return true;
    }
}
