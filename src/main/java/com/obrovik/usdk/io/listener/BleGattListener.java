package com.obrovik.usdk.io.listener;

/**
 * Bluetooth GATT connection status with a message.
 */
public interface BleGattListener {
    void status(int state, String msg);
}
