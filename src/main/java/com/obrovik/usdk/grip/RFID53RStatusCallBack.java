package com.obrovik.usdk.grip;

/**
 * 53R handle status and battery level.
 */
public interface RFID53RStatusCallBack {
    void onModuleStatus(int status);
    void onReadBatteryInfo(int level, boolean charging);
}
