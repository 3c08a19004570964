package com.rscja.deviceapi;

/**
 * The serial ports of the handheld's modules. The app sets them by reflection
 * (C72Compatibility); RFIDWithUHFUART opens uartPath_RFID, else uartPath, when no setUart was
 * given.
 */
public class DeviceConfiguration {
    public static String uartPath = null;
    /**
     * RegisterAccess.init passes this to UHFOpen even when it is still null.
     */
    public static String uartPath_RFID = null;
    public static String uartPath_Fingerprint = null;
    public static String uartPath_1D = null;
    public static String uartPath_2D = null;
    public static int CURRENT_PLATFORM = 0;
}
