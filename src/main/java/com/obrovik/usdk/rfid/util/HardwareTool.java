/*
 * Holds three process-wide static settings, two flags defaulting to true and a power limit
 * defaulting to 33, each read and overwritten through its own getter and setter pair.
 */
package com.obrovik.usdk.rfid.util;

/**
 * 处理硬件异同
 */
public class HardwareTool {
    private static boolean mIsWritePowerHardware = true;
    private static boolean mIsPowerOffset = true;

    private static int mPowerLimit = 33;

    public static void setWritePowerHardware(boolean isWritePowerHardware) {
        mIsWritePowerHardware = isWritePowerHardware;
    }

    public static boolean getWritePowerHardware() {
        return mIsWritePowerHardware;
    }

    public static void setPowerOffset(boolean powerOffset) {
        mIsPowerOffset = powerOffset;
    }

    public static boolean getPowerOffset() {
        return mIsPowerOffset;
    }

    /**
     * Stores any int as given, with no range check.
     */
    public static void setPowerLimit(int powerLimit) {
        mPowerLimit = powerLimit;
    }

    public static int getPowerLimit() {
        return mPowerLimit;
    }
}
