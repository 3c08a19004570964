package com.obrovik.usdk.io.packet;

/**
 * Command frames of the grip protocol, built by SendToPacket. Each returns the whole frame as hex
 * text.
 */
public class CMDPkg {

    /**
     * A query or command with no argument, e.g. "VERSON?".
     */
    public static String GetCMD(String cmd) {
        return SendToPacket.toCMD(cmd);
    }

    /**
     * A command followed by a text value, e.g. SetCMD("RFDPWR!", "30").
     */
    public static String SetCMD(String cmd, String value) {
        return SendToPacket.toCMD(cmd + value);
    }

    /**
     * A command followed by raw argument bytes given as hex text.
     */
    public static String SetCMDAndArg(String cmd, String hexArgs) {
        return SendToPacket.toCMDAndArg(cmd, hexArgs);
    }

    public static String GetCMDFlag(String cmd, String flag) {
        return SendToPacket.toCMDFlag(cmd, flag);
    }

    public static String GetCMDUpgrades(String cmd, String hexArgs) {
        return SendToPacket.toCMDUpgrades(cmd, hexArgs);
    }
}
