package com.obrovik.usdk.util;

/**
 * Stand-in for the library's link to the "53R" handle accessory (missing from the tree, and no
 * transport for it is in the tree either). It keeps whether the handle is supported and whether
 * the link is up; there is no handle here, so nothing is sent.
 */
public class Handle53R {
    private static volatile boolean supported;
    private static volatile boolean connected;

    public static void isSupport53R(boolean support) {
        supported = support;
        if (!support) connected = false;
    }

    public static void connect53RHandle() {
        connected = supported;
    }

    public static void disConnect53RHandle() {
        connected = false;
    }
}
