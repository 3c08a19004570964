package com.bluebird.sled;

/**
 * Stand-in for the handheld's sled system service ("sled"), which is not in the Android SDK.
 * Work in progress.
 */
public class SledManager {
    public int BBSledWakeup() { return 0; }
    public int BBSledOpen() { return 0; }
    public int BBSledOpenWithBaud(int baud) { return 0; }
    public int BBSledOpenSwitch(int baud, int switchBaud) { return 0; }
    public int BBSledCloseSwitch(int baud) { return 0; }
    public int BBSledClose() { return 0; }
    public int BBSledWrite(byte[] frame) { return frame.length; }
    public byte[] BBSledRead() { return null; }
    public String BBGetHostSerialNum() { return null; }
    public String BBGetBTMacAddressViaNFC() { return null; }
}
