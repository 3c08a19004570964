/*
 * Validates parameter numbers and values against a fixed table, and turns a parameter number into
 * one to three big-endian bytes. The constructor fills an insertion-ordered map from number to
 * ParamRange. isValidParam and isValidRange look numbers up in that map, while getRealParamValue
 * works on the number alone and never reads the table. Range types 0 and 2 accept an inclusive
 * interval. Type 1 accepts exactly its two end values.
 */
package co.kr.veldazo.sled;

import java.util.LinkedHashMap;

class SbParameterUtils {
    private static final String TAG = "r";
    /**
     * Keyed by parameter number. Only initSupportedParamMap assigns or fills it, and the rest of
     * this class only reads it.
     */
    private LinkedHashMap<Integer, ParamRange> paramTable;

    /**
     * A non-static inner class, so each instance carries a reference to the SbParameterUtils that
     * created it. type decides how isValidRange reads min and max.
     */
    class ParamRange {
        private int max;
        private int min;
        private int type;

        protected ParamRange(int type, int min, int max) {
            this.type = type;
            this.min = min;
            this.max = max;
        }

        protected final int getType() {
            return this.type;
        }

        protected final int getMin() {
            return this.min;
        }

        protected final int getMax() {
            return this.max;
        }
    }

    public SbParameterUtils() {
        SledLog.log(3, false, TAG, "SBParameterUtils");
        initSupportedParamMap();
    }

    /**
     * Numbers up to 0xFFFF become two bytes, or one byte when the high byte is zero. Larger
     * numbers become three bytes. So 34 gives the single byte 22, 61914 (0xF1DA) gives F1 DA, and
     * 16254095 gives F8 04 8F.
     */
    protected final byte[] getRealParamValue(int param) {
        SledLog.log(3, false, TAG, "getRealParamValue");
        String str;
        if (param <= 65535) {
            str = String.format("%04X", new Object[]{Integer.valueOf(param)});
            // The hex string is split into two-digit pairs, and each pair is parsed back. The byte
            // cast keeps pairs above 7F as negative bytes with the same bits.
            return str.substring(0, 2).equals("00") ? new byte[]{(byte) Integer.parseInt(str.substring(2, 4), 16)} : new byte[]{(byte) Integer.parseInt(str.substring(0, 2), 16), (byte) Integer.parseInt(str.substring(2, 4), 16)};
        } else {
            // Six digits give three pairs, taken most significant first as in the two-byte branch.
            str = String.format("%06X", new Object[]{Integer.valueOf(param)});
            return new byte[]{(byte) Integer.parseInt(str.substring(0, 2), 16), (byte) Integer.parseInt(str.substring(2, 4), 16), (byte) Integer.parseInt(str.substring(4, 6), 16)};
        }
    }

    /**
     * Returns false for any number that is not a key, and also when the table is empty.
     */
    protected final boolean isValidParam(int param) {
        SledLog.log(3, false, TAG, "isValidParam");
        return (this.paramTable == null || this.paramTable.size() <= 0 || this.paramTable.get(Integer.valueOf(param)) == null) ? false : true;
    }

    /**
     * An unknown number returns false without a message. A value outside its range logs the
     * allowed values as an error, with logging turned on. For 61565 (type 1, ends 6 and 10), 6 and
     * 10 pass but 8 fails. For 80 (type 0, 2 to 16), 2 and 16 pass but 1 fails.
     */
    protected final boolean isValidRange(int param, int value) {
        SledLog.log(3, false, TAG, "isValidRange");
        if (this.paramTable != null && this.paramTable.size() > 0) {
            ParamRange pr = this.paramTable.get(Integer.valueOf(param));
            if (pr != null) {
                int type = pr.getType();
                // Values between the two ends are rejected, not just values outside them.
                if (type == 1) {
                    if (pr.getMin() == value || pr.getMax() == value) {
                        return true;
                    }
                    SledLog.log(0, true, TAG, "Valid paramValue is " + pr.getMin() + " or " + pr.getMax());
                } else if (type == 0) {
                    if (pr.getMin() <= value && pr.getMax() >= value) {
                        return true;
                    }
                    SledLog.log(0, true, TAG, "Range of valid paramValue is " + pr.getMin() + " ~ " + pr.getMax());
                } else if (type == 2) {
                    if (pr.getMin() <= value && pr.getMax() >= value) {
                        return true;
                    }
                    SledLog.log(0, true, TAG, "Range of valid paramValue is " + pr.getMin() + " ~ " + pr.getMax());
                }
            }
        }
        return false;
    }

    /**
     * Drops any existing map and builds a new one, so calling this again restores exactly these
     * entries. LinkedHashMap keeps insertion order, and a repeated key would replace the earlier
     * entry.
     */
    private void initSupportedParamMap() {
        SledLog.log(3, false, TAG, "initSupportedParamMap");
        if (this.paramTable != null) {
            this.paramTable.clear();
            this.paramTable = null;
        }
        this.paramTable = new LinkedHashMap<>();
        this.paramTable.clear();
        // Each entry is ParamRange(type, min, max). Most entries use type 0 with the range 0 to 1,
        // which allows only 0 and 1.
        this.paramTable.put(Integer.valueOf(1), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(40), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(34), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(2), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(41), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(35), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(12), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(42), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(36), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(37), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(38), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(4), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(39), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(3), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61914), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(83), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61760), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61801), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(16), new ParamRange(0, 0, 12));
        // The minimum is 2, so values 0 and 1 fail for this number.
        this.paramTable.put(Integer.valueOf(80), new ParamRange(0, 2, 16));
        this.paramTable.put(Integer.valueOf(61856), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(0), new ParamRange(0, 0, 1));
        // Every type 2 entry in this table has a minimum of 0 and a maximum of either 255 or 55.
        this.paramTable.put(Integer.valueOf(18), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(19), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(48), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(43), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(17), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(86), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(13), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(9), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(26), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(27), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(231), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(8), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(209), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(210), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(84), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61761), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(61762), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(223), new ParamRange(0, 2, 20));
        this.paramTable.put(Integer.valueOf(6), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(22), new ParamRange(2, 0, 55));
        this.paramTable.put(Integer.valueOf(23), new ParamRange(2, 0, 55));
        this.paramTable.put(Integer.valueOf(49), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(44), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(82), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(7), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(24), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(25), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(54), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(55), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(10), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(28), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(29), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(52), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(47), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(11), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(30), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(31), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(50), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(51), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(46), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61522), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61523), new ParamRange(0, 0, 1));
        // Range 1 to 4, so 0 fails. Number 78 further down has the same range.
        this.paramTable.put(Integer.valueOf(61912), new ParamRange(0, 1, 4));
        this.paramTable.put(Integer.valueOf(61524), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61611), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61581), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(15), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61802), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61803), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(61804), new ParamRange(2, 0, 255));
        this.paramTable.put(Integer.valueOf(61806), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61807), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61525), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61526), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61555), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61528), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(61476), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61772), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(61721), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(61478), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61758), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61773), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(227), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(5), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(20), new ParamRange(2, 0, 55));
        this.paramTable.put(Integer.valueOf(21), new ParamRange(2, 0, 55));
        this.paramTable.put(Integer.valueOf(91), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(96), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61776), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61795), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61475), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61902), new ParamRange(0, 0, 3));
        this.paramTable.put(Integer.valueOf(61592), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61474), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61510), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61765), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(89), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(95), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(90), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61477), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61757), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(78), new ParamRange(0, 1, 4));
        this.paramTable.put(Integer.valueOf(77), new ParamRange(0, 0, 3));
        // One of three type 1 entries. Only 6 and 10 pass, so 7, 8 and 9 all fail.
        this.paramTable.put(Integer.valueOf(61565), new ParamRange(1, 6, 10));
        // This number and the next are above 0xFFFF, so getRealParamValue turns each into three
        // bytes.
        this.paramTable.put(Integer.valueOf(16254095), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(16254096), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(61770), new ParamRange(0, 0, 2));
        this.paramTable.put(Integer.valueOf(14), new ParamRange(0, 0, 1));
        // Range 5 to 99, while 137 on the next line allows 0 to 99.
        this.paramTable.put(Integer.valueOf(136), new ParamRange(0, 5, 99));
        this.paramTable.put(Integer.valueOf(137), new ParamRange(0, 0, 99));
        // Type 1 with ends 0 and 2, so the value 1 is rejected. Number 61586 at the end of the
        // table behaves the same way.
        this.paramTable.put(Integer.valueOf(61490), new ParamRange(1, 0, 2));
        this.paramTable.put(Integer.valueOf(61482), new ParamRange(0, 0, 1));
        this.paramTable.put(Integer.valueOf(61586), new ParamRange(1, 0, 2));
    }
}
