package com.obrovik.serial.utils;

/**
 * Bytes read from a serial port, or a failure.
 */
public interface SerialPortListener {
    /**
     * Failures arrive as code and message strings, not thrown exceptions.
     */
    void onReceive(byte[] data);
    void onFail(String code, String msg);
}
