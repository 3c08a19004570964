package com.obrovik.usdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text helpers for logs and replies.
 */
public class StringTool {

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * length bytes from offset as hex separated by spaces (for logs).
     */
    public static String byteArrayToString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            if (i > offset) sb.append(' ');
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Hex text as a decimal number.
     */
    public static int hexStringToAlgorism(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }

    /**
     * Decimal text rounded to two places; text that is not a number gives 0.
     */
    public static double stringToDouble2(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
