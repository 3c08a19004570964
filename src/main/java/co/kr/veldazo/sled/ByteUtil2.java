/*
 * Static helpers that convert between ints, bytes and hex text, read two- and four-byte values
 * that end at a given array index, pack hex password strings into 32-bit ints, split a region
 * record into named fields, scale an RSSI reading to a 0 to 100 signal figure and remap status
 * codes through a fixed table. No state is shared besides the log tag. The password builders
 * depend on packNibbles and hexStringToBytes depends on strToIntRadix, while the other methods
 * stand alone. Bad input is mostly logged and turned into a fallback value such as 0, -1, null or
 * an empty list rather than thrown.
 */
package co.kr.veldazo.sled;

import java.util.ArrayList;
import java.util.HashMap;

class ByteUtil2 {

    private static final String TAG = "ad";

    protected static void padBytes(byte[] bytes, int length)
    {
    }

    protected static void trimBytes(byte[] bytes, int length)
    {
    }

    protected static void checkBytes(byte[] bytes, int length)
    {
    }

    /**
     * Returns a one-element list holding v when v is 1 to 8, otherwise an empty list. Since byte
     * is signed, values from 0x80 upward are negative and also give an empty list.
     */
    protected static ArrayList<Integer> toAntennaList(final byte v) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (v >= 1 && v <= 8)
        {
            list.add((int) v);
        }
        return list;
    }

    protected static final byte intToByte(int v)
    {
        byte b = 0;
        // Values outside 0 to 255 are logged and give 0, so a 0 result cannot tell an error from a
        // real zero.
        if (v < 0 || v > 255)
        {
            SledLog.log(0, true, TAG, "Out of range error (v range : 0 ~ 255");
            return b;
        }
        // The result holds the hex digits of v, not decimal BCD digits: 200
        // gives "c8", which packs to 0xC8. A single-digit result such as 7 stays 0x07.
        final String s = Integer.toHexString(v);
        try
        {
            // Integer.toHexString gives one or two digits for 0 to 255, so these two branches
            // cover every value that passes the range check.
            if (s != null && s.length() == 1)
            {
                final int high = Character.digit(s.charAt(0), 16);
                b = (byte)high;
            }
            else
            {
                // The first digit becomes the high nibble. For 200 ("c8") this is 12 << 4 = 192,
                // and adding 8 gives 200, which stores as the signed byte -56.
                final int high = Character.digit(s.charAt(0), 16) << 4;
                final int low = Character.digit(s.charAt(1), 16);
                b = (byte)(high + low);
            }
        }
        catch (Exception ex)
        {
            b = 0;
        }
        return b;
    }

    /**
     * A null string gives null and an empty string gives an empty array. Each pair of characters
     * becomes one byte, for example "0aff" gives {0x0A, 0xFF}.
     */
    protected static final byte[] hexStringToBytes(String str)
    {
        byte[] bytes = null;
        if (str != null) {
            try
            {
                int bytesLen = str.length() / 2;
                // An odd length gets a leading zero, so "abc" is read as "0abc" and gives {0x0A,
                // 0xBC}.
                if (str.length() % 2 > 0)
                {
                    bytesLen++;
                    str = "0" + str;
                }
                bytes = new byte[bytesLen];
                for (int i = 0; i < bytesLen; i++)
                {
                    // A pair that is not valid hex parses to -1 in strToIntRadix, which stores as
                    // the byte 0xFF.
                    bytes[i] = ((byte)strToIntRadix(str.substring(i * 2, i * 2 + 2), 16));
                }
            }
            catch (StringIndexOutOfBoundsException e)
            {
                // the bytes converted so far are returned
            }
        }
        return bytes;
    }

    /**
     * Returns -1 for null or unparsable text. Because the string "-1" also parses to -1, a caller
     * cannot tell the two cases apart from the result alone.
     */
    protected static final int strToInt2(String str)
    {
        int nVal = -1;
        if (str != null) {
            try
            {
                nVal = Integer.parseInt(str);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                SledLog.log(0, true, TAG, "strToInt(String str)::" + e.toString());
            }
        }
        return nVal;
    }

    /**
     * Works like strToInt2 but parses in the given radix, so ("ff", 16) gives 255. Null or invalid
     * text gives -1.
     */
    protected static final int strToIntRadix(String str, int radix)
    {
        int nVal = -1;
        if (str != null) {
            try
            {
                nVal = Integer.parseInt(str, radix);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                SledLog.log(0, true, TAG, "strToInt(String str, int radix)::" + e.toString());
            }
        }
        return nVal;
    }

    /**
     * Writes two lowercase hex digits per byte with no separator, so {0x0A, 0xFF} gives "0aff". A
     * null or empty array gives "".
     */
    protected static final String bytesToHex(byte[] bytes)
    {
        StringBuilder builder = new StringBuilder();
        builder.setLength(0);
        if ((bytes != null) && (bytes.length > 0))
        {
            for (int i = 0; i < bytes.length; i++)
            {
                // Integer.toString drops leading zeros, so values below 16 get a '0' first to keep
                // each byte two characters wide.
                if ((bytes[i] & 0xFF) < 16) {
                    builder.append('0');
                }
                builder.append(Integer.toString(bytes[i] & 0xFF, 16));
            }
        }
        return builder.toString();
    }

    /**
     * Packs hex characters four at a time into the entries of word, 16 bits per entry, and returns
     * how many entries were completed. For "1234abcd" it sets word[0] = 0x1234 and word[1] =
     * 0xABCD and returns 2. The word entries must start at zero, because each digit is ORed in.
     */
    protected static final int packNibbles(int[] word, char[] hex)
    {
        int i = 0;
        int offs = 0;
        int len = hex.length;
        while (offs < len)
        {
            int shft = offs % 4;
            int val = hex[offs] & 0xF;
            // The low four bits of a letter are 1 to 6 for both 'a'-'f' and 'A'-'F'. Adding 9 maps
            // them to 10 to 15, so 'a' (0x61) gives 1 + 9 = 10.
            if (hex[offs] > '9') {
                val += 9;
            }
            word[i] |= val;
            // After the fourth digit of a group the index moves to the next word without a shift.
            // Otherwise the word shifts left one nibble to make room for the next digit.
            if (shft == 3) {
                i++;
            } else {
                word[i] = (word[i] << 4);
            }
            offs++;
        }
        return i;
    }

    protected static final int strToIntOrDefault(String str, int defaultValue)
    {
        int i = defaultValue;
        if (str != null) {
            try
            {
                i = Integer.parseInt(str, 10);
            }
            catch (NumberFormatException nfe)
            {
                nfe.printStackTrace();
                i = defaultValue;
                SledLog.log(0, true, TAG, "toInt32(String szValue, int defaultValue)::" + nfe.toString());
            }
        }
        return i;
    }

    /**
     * Big-endian order, most significant byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
     */
    protected static final byte[] intToBytes4(int integer)
    {
        byte[] tmp = new byte[4];
        tmp[0] = ((byte)(integer >> 24));
        tmp[1] = ((byte)(integer >> 16));
        tmp[2] = ((byte)(integer >> 8));
        tmp[3] = ((byte)integer);
        return tmp;
    }

    /**
     * Keeps only the low 16 bits, high byte first, so 0x12345 gives {0x23, 0x45}.
     */
    protected static final byte[] intToBytes2(int integer)
    {
        byte[] tmp = new byte[2];
        tmp[0] = ((byte)(integer >> 8));
        tmp[1] = ((byte)integer);
        return tmp;
    }

    /**
     * Reads the four bytes from offset-3 to offset, with bytes[offset] as the least significant
     * byte. For {0x12, 0x34, 0x56, 0x78} and offset 3 the result is 0x12345678. Null input or an
     * offset at or past the end gives -1. The offset must be at least 3, because the only
     * exception caught is NumberFormatException and an index below zero would throw.
     */
    protected static int readLittleEndianInt32(byte[] bytes, int offset)
    {
        int intValue = -1;
        if ((bytes != null) && (bytes.length > offset)) {
            try
            {
                int i = (bytes[offset] & 0xFF) + ((bytes[(offset - 1)] & 0xFF) << 8);
                int j = (bytes[(offset - 2)] & 0xFF) << 16;
                intValue = i + j + ((bytes[(offset - 3)] & 0xFF) << 24);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                SledLog.log(0, true, TAG, "byte4ToInteger::" + e.toString());
            }
        }
        return intValue;
    }

    /**
     * Combines bytes[offset-1] as the high byte and bytes[offset] as the low byte, so {0x12, 0x34}
     * with offset 1 gives 0x1234. The offset must be at least 1.
     */
    protected static int readLittleEndianInt16(byte[] bytes, int offset)
    {
        // Unlike the other readers, this one falls back to 0 rather than -1 for null input or an
        // offset past the end.
        int intValue = 0;
        if ((bytes != null) && (bytes.length > offset)) {
            try
            {
                intValue = (bytes[offset] & 0xFF) + ((bytes[(offset - 1)] & 0xFF) << 8);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                SledLog.log(0, true, TAG, "byte2ToInteger::" + e.toString());
            }
        }
        return intValue;
    }

    /**
     * Puts bytes[offset] in the top byte and bytes[offset-3] in the bottom byte. That is the
     * reverse of readLittleEndianInt32, so {0x12, 0x34, 0x56, 0x78} with offset 3 gives
     * 0x78563412. It falls back to -1 like that method.
     */
    protected static int readBigEndianInt32(byte[] bytes, int offset)
    {
        int intValue = -1;
        if ((bytes != null) && (bytes.length > offset)) {
            try
            {
                intValue = ((bytes[offset] & 0xFF) << 24) + ((bytes[(offset - 1)] & 0xFF) << 16) + ((bytes[(offset - 2)] & 0xFF) << 8) + (bytes[(offset - 3)] & 0xFF);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                SledLog.log(0, true, TAG, "integer4::" + e.toString());
            }
        }
        return intValue;
    }

    /**
     * The byte at offset is the high byte here, so {0x12, 0x34} with offset 1 gives 0x3412. An
     * offset past the end gives -1.
     */
    protected static int readBigEndianInt16(byte[] bytes, int offset)
    {
        int intValue = -1;
        if ((bytes != null) && (bytes.length > offset)) {
            try
            {
                intValue = ((bytes[offset] & 0xFF) << 8) + (bytes[(offset - 1)] & 0xFF);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                SledLog.log(0, true, TAG, "integer2::" + e.toString());
            }
        }
        return intValue;
    }

    /**
     * A zero or negative duration returns at once. An interruption ends the sleep early and is
     * only logged.
     */
    protected static void sleepMillis(final long millis)
    {
        if (millis > 0L)
        {
            try
            {
                Thread.sleep(millis);
            }
            catch (InterruptedException e)
            {
                SledLog.log(0, true, TAG, e.toString());
            }
        }
    }

    /**
     * Turns up to eight hex digits into one int through packNibbles: the first four digits go to
     * the top 16 bits and the next four to the bottom. So "1234abcd" gives 0x1234ABCD and "1234"
     * gives 0x12340000. Null or longer input gives 0.
     */
    protected static final int makeAccessPassword(String currPwd) {
        SledLog.log(3, false, TAG, "makeAccessPwd");
        int tmpPwd = 0;
        // Ten words is more than the two that eight digits can fill, so packNibbles never runs
        // past the array for accepted input.
        if (currPwd != null && currPwd.length() <= 8) {
            char[] hexPwd = currPwd.toCharArray();
            int[] hexResult = new int[10];
            packNibbles(hexResult, hexPwd);
            if (currPwd == "0") {
                tmpPwd = 0;
            } else {
                // The shift binds tighter than |, so this is hexResult[0] << 16 ORed with
                // hexResult[1]. For "ffffffff" the result is -1 as a signed int.
                tmpPwd = hexResult[1] | hexResult[0] << 16;
            }
        }
        return tmpPwd;
    }

    /**
     * Performs the same packing as makeAccessPassword with the same limits, so "1234abcd" also
     * gives 0x1234ABCD here.
     */
    protected static final int makeKillPassword(String currPwd) {
        SledLog.log(3, false, TAG, "makeKillPwd");
        int tmpPwd = 0;
        if (currPwd != null && currPwd.length() <= 8) {
            char[] hexPwd = currPwd.toCharArray();
            int[] hexResult = new int[10];
            packNibbles(hexResult, hexPwd);
            if (currPwd == "0") {
                tmpPwd = 0;
            } else {
                tmpPwd = hexResult[1] | hexResult[0] << 16;
            }
        }
        return tmpPwd;
    }

    protected static HashMap<String, String> parseRegionInfo(String regionInfo) {
        if (regionInfo == null) {
            SledLog.log(3, false, TAG, "regionInfo is null");
            return null;
        }
        // Expects at least ten comma-separated fields in a fixed order. With fewer fields,
        // null is returned.
        String[] temp = regionInfo.split(",");
        // String.split drops trailing empty strings, so a record ending in empty fields can count
        // as fewer than ten. Any fields past the tenth are ignored.
        if (temp.length < 10) {
            SledLog.log(3, false, TAG, "regionInfo has too few fields");
            return null;
        }
        // Values are stored as the raw substrings, without trimming or number parsing, under fixed
        // key names.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("region", temp[0]);
        map.put("regionCode", temp[1]);
        map.put("powerLimit", temp[2]);
        map.put("R2000channelStartFreq", temp[3]);
        map.put("E710channelStartFreq", temp[4]);
        map.put("channelSpace", temp[5]);
        map.put("channelCnt", temp[6]);
        map.put("channelPLL", temp[7]);
        map.put("hopping", temp[8]);
        map.put("channelIndex", temp[9]);
        return map;
    }

    /**
     * Antenna numbers 1 to 8 pass through unchanged; anything else becomes 0, so 9 gives 0 and 3
     * gives 3.
     */
    protected static byte clampAntenna(int antenna)
    {
        if ((antenna < 1) || (antenna > 8)) {
            antenna = 0;
        }
        return (byte)antenna;
    }

    /**
     * Converts a dBm reading piecewise, and the int cast drops the fraction. For example -40 gives
     * 101 + 1.7 × -5 = 92.5, which becomes 92.
     */
    protected static final int rssiToSignalPercent(double rssi)
    {
        int signal;
        // Readings above -65 use the steeper line, so -64 gives 101 - 49.3 = 51.7, which becomes
        // 51.
        if (rssi > -65.0D) {
            signal = (int)(101.0D + 1.7D * (35.0D + rssi));
        } else if (rssi >= -80.0D) {
            signal = (int)(3.0D + 3.0D * (80.0D + rssi));
        } else {
            signal = 2;
        }
        // Results of 97 or more snap to 100, so -37 (97.6, cast to 97) reports 100.
        if (signal >= 97) {
            signal = 100;
        } else if (signal < 0) {
            signal = 0;
        }
        return signal;
    }

    /**
     * Looks up each known code in a fixed table. Several inputs share one output: 0x8, 0x48, 0x57,
     * 0x67 and 0x88 all give 0x1.
     */
    protected static int mapStatusCode(int code) {
        switch (code) {
            case 0x1:
                return 0x8;
            case 0x2:
                return 0xC;
            case 0x3:
                return 0xA;
            case 0x4:
                return 0x1A;
            case 0x5:
                return 0x88;
            case 0x6:
                return 0xB;
            case 0x7:
                return 0x9;
            case 0x8:
                return 0x1;
            case 0x9:
                return 0x2;
            case 0xA:
                return 0x4;
            case 0xB:
                return 0x5;
            case 0xC:
                return 0xD;
            case 0xD:
                return 0x72;
            case 0xE:
                return 0xE;
            case 0xF:
                return 0x89;
            case 0x10:
                return 0x3;
            case 0x11:
                return 0x10;
            case 0x12:
                return 0x7B;
            case 0x13:
                return 0x33;
            case 0x14:
                return 0x8A;
            case 0x15:
                return 0x19;
            case 0x16:
                return 0x6;
            case 0x17:
                return 0x5F;
            case 0x18:
                return 0xC;
            case 0x19:
                return 0x11;
            case 0x1A:
                return 0x17;
            case 0x1B:
                return 0x14;
            case 0x1C:
                return 0x18;
            case 0x1D:
                return 0x17;
            case 0x1E:
                return 0x22;
            case 0x1F:
                return 0x23;
            case 0x20:
                return 0x77;
            case 0x21:
                return 0x4C;
            case 0x22:
                return 0x1F;
            case 0x23:
                return 0x1C;
            case 0x24:
                return 0x20;
            case 0x25:
                return 0x15;
            case 0x26:
                return 0x74;
            case 0x27:
                return 0x1D;
            case 0x28:
                return 0x17;
            case 0x29:
                return 0x18;
            case 0x2C:
                return 0x71;
            case 0x2D:
            case 0x2E:
                return 0x16;
            case 0x2F:
                return 0x95;
            case 0x30:
                return 0x8B;
            case 0x31:
                return 0x4A;
            case 0x32:
                return 0x65;
            case 0x33:
                return 0x97;
            case 0x34:
                return 0x1B;
            case 0x35:
                return 0x68;
            case 0x36:
                return 0x2B;
            case 0x37:
                return 0x8C;
            case 0x38:
                return 0x8D;
            case 0x39:
                return 0x13;
            case 0x48:
                return 0x1;
            case 0x49:
                return 0x2;
            case 0x4A:
                return 0x4;
            case 0x4B:
                return 0x5;
            case 0x50:
                return 0x3;
            case 0x51:
                return 0x89;
            case 0x52:
                return 0x5;
            case 0x53:
                return 0x4;
            case 0x54:
                return 0x65;
            case 0x55:
                return 0x4A;
            case 0x56:
                return 0x8B;
            case 0x57:
                return 0x1;
            case 0x58:
                return 0x2;
            case 0x59:
                return 0x89;
            case 0x5A:
                return 0x55;
            case 0x61:
                return 0x89;
            case 0x62:
                return 0x5;
            case 0x63:
                return 0x4;
            case 0x64:
                return 0x65;
            case 0x65:
                return 0x4A;
            case 0x66:
                return 0x8B;
            case 0x67:
                return 0x1;
            case 0x68:
                return 0x2;
            case 0x69:
                return 0x8E;
            case 0x71:
                return 0x13;
            case 0x72:
                return 0x1E;
            case 0x73:
                return 0x21;
            case 0x88:
                return 0x1;
            case 0x89:
                return 0x2;
            case 0x8A:
                return 0x4;
            case 0x8B:
                return 0x5;
            case 0x90:
                return 0x68;
            case 0x99:
                return 0xB3;
            case 0x9A:
                return 0x17;
            case 0xA0:
                return 0x73;
            case 0xB4:
                return 0x8B;
            case 0xB7:
                return 0x86;
            case 0xC1:
                return 0xB6;
            case 0xC2:
                return 0xB7;
            case 0xE0:
                return 0xB8;
            case 0xE1:
                return 0xB9;
        }
        // Any code not listed in the table gives 0xFFFFFFFF, which is -1 as an int.
        return 0xFFFFFFFF;
    }
}
