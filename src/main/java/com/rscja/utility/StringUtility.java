package com.rscja.utility;

import java.util.Locale;

/**
 * HEX text conversions and small string checks used across the library. HEX text is upper case,
 * two digits per byte, with no separators.
 */
public class StringUtility {
    /**
     * Prefix of the library's log tags.
     */
    public static final String TAG_PREFIX = "DeviceAPI_";

    public static String bytes2HexString(byte[] data) {
        if (data == null) {
            return null;
        }
        return bytesHexString(data, data.length);
    }

    /**
     * HEX of the first len bytes.
     */
    public static String bytesHexString(byte[] data, int len) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(len * 2);
        // Stops at the shorter of len and the array, so a len past the end gives only the array's
        // bytes.
        for (int i = 0; i < len && i < data.length; i++) {
            // & 0xFF keeps a negative byte at two digits: (byte) -1 gives "FF", not "FFFFFFFF".
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * HEX of the first len chars, each taken as one byte (its low 8 bits).
     */
    public static String chars2HexString(char[] data, int len) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len && i < data.length; i++) {
            // Only the low 8 bits count: char 0x1234 gives "34".
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Null for null, odd-length or non-HEX text.
     */
    public static byte[] hexString2Bytes(String hex) {
        char[] chars = hexString2Chars(hex);
        if (chars == null) {
            return null;
        }
        byte[] data = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // The narrowing cast turns values above 127 negative: 0xFF becomes -1.
            data[i] = (byte) chars[i];
        }
        return data;
    }

    /**
     * One char per byte (0..255); null for null, odd-length or non-HEX text.
     */
    public static char[] hexString2Chars(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        char[] data = new char[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit takes either case and also Unicode digits beyond ASCII; it returns
            // -1 for anything else, so "1G" gives null.
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // "A5" gives (10 << 4) | 5 = 0xA5 = 165.
            data[i] = (char) ((high << 4) | low);
        }
        return data;
    }

    /**
     * A dotted IPv4 address: four decimal parts from 0 to 255.
     */
    public static boolean isIP(String ip) {
        if (ip == null) {
            return false;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3." gives four parts and then fails the
        // empty check.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // At most three digits, which also keeps parseInt from overflowing. "0255" is
            // rejected, while "010" is read as 10.
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                // isDigit also accepts non-ASCII digits, and parseInt reads them by their values.
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
