package com.obrovik.usdk.rfid.util;

/**
 * The module reports RSSI as a signed byte read unsigned (0..255); this gives the value in dBm,
 * e.g. 201 gives -55.
 */
public class RssiToDBmUtils {

    public static int dBmConver(int rssi) {
        return (byte) rssi;
    }
}
