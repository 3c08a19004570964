/*
 * Default serial device path and baud rate, as mutable statics.
 */
package com.obrovik.usdk.rfid.util;

public class DevConfig {

    public static String dev = "/dev/ttyHSL0";
    public static int BaudRate = 115200;
}
