package com.obrovik.usdk.io.listener;

import com.obrovik.usdk.io.bean.PrinterDevices;

/**
 * Connection events of a port.
 */
public interface CallbackListener {
    void onConnecting();
    void onSuccess(PrinterDevices printerDevices);
    void onReceive(byte[] data);
    void onFailure();
    void onDisconnect();
}
