package com.obrovik.usdk.rfid.util;

/**
 * Text for the result codes the reader classes return.
 */
public class RfidErrorConstants {

    public static String getDescription(int code) {
        switch (code) {
            case 0:
                return "Success";
            case -1:
                return "Reader not initialised or operation failed";
            case -2:
                return "Reader not connected";
            case -1000:
                return "Unrecognised reply";
            case 0xFF:
                return "Parameter out of range or not supported";
            case 0xFC:
                return "Tag operation error";
            case 0x104:
                return "Inventory parameters are locked by the scene mode";
            default:
                return "Error " + code;
        }
    }
}
