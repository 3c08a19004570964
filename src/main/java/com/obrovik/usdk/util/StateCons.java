package com.obrovik.usdk.util;

public class StateCons {
    public static boolean mInitSuccessOnceRay = true;
    /**
     * Read by URssiUtils.converDbm to decide whether positive values are converted.
     */
    public static boolean isdBm = false;    //是否使用 dbm   true使用 false不使用
    public static boolean shortDeviceSetFastModeSceneSuccess = false;//是否设置启动快速模式  false未设置   true已设置
}
