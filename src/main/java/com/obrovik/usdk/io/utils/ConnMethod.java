package com.obrovik.usdk.io.utils;

/**
 * How the grip module is reached.
 */
public enum ConnMethod {
    BLE_BLUETOOTH,
    SERIALPORT
}
