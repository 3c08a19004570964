package com.obrovik.usdk.grip;

/**
 * 53R handle version text.
 */
public interface RFID53RVersionInfoCallBack {
    void onVersionInfo(String version);
}
