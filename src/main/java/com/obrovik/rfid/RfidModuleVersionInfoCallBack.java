package com.obrovik.rfid;

/**
 * Module version text.
 */
public interface RfidModuleVersionInfoCallBack {
    /**
     * The version arrives as plain text, not as a parsed number.
     */
    void onVersionInfo(String version);
}
