/*
 * Turns a tag report into decoded GDTI-96 fields, or null when the report is not one. decode
 * checks the hex, the EPC length and the header. decodeGdti96 cuts the 96 bits at offsets set by
 * the partition row, with digits padding the numeric fields and checkDigit adding the mod-10
 * digit. getInstance shares one instance.
 */
package co.kr.veldazo.sled.epc_convert;

import java.math.BigInteger;

/**
 * Decodes the EPC of a tag report. The report text starts with the PC word and the EPC in hex;
 * anything after ';' or '^' (rssi, TID ...) is ignored. GDTI-96 (header 0x2C) is the scheme this
 * package has a layout for; other EPCs give null.
 */
public class EPCConvert {
    private static final int GDTI_96 = 0x2C;
    private static EPCConvert instance;
    private final PartitionTable gdtiPartitions = new PartitionTable();

    public static synchronized EPCConvert getInstance() {
        if (instance == null) {
            instance = new EPCConvert();
        }
        return instance;
    }

    public EPCData decode(String tag) {
        if (tag == null) {
            return null;
        }
        // Limit 2 keeps only the text before the first ';' or '^'; an empty report then fails the
        // length check.
        String hex = tag.split("[;^]", 2)[0];
        if (hex.length() < 4 || !hex.matches("[0-9A-Fa-f]+")) {
            return null;
        }
        // Bits 15..11 of the PC word give the EPC length in words.
        int words = Integer.parseInt(hex.substring(0, 4), 16) >>> 11;
        // Example: PC word 3000 gives 0x3000 >>> 11 = 6, so 28 hex characters are needed; only 6
        // words (96 bits) pass.
        if (hex.length() < 4 + words * 4 || words != 6) {
            return null;
        }
        String epc = hex.substring(4, 4 + words * 4).toUpperCase();
        if (Integer.parseInt(epc.substring(0, 2), 16) != GDTI_96) {
            return null;
        }
        Gdti gdti = decodeGdti96(epc);
        return gdti == null ? null : new EPCData(gdti.toString());
    }

    private Gdti decodeGdti96(String epc) {
        // BigInteger drops leading zeros, and header 0x2C begins with two of them, so padding
        // restores 96 characters and keeps the fixed offsets right.
        String bits = String.format("%96s", new BigInteger(epc, 16).toString(2)).replace(' ', '0');
        int filter = Integer.parseInt(bits.substring(8, 11), 2);
        int partition = Integer.parseInt(bits.substring(11, 14), 2);
        PartitionEntry entry = gdtiPartitions.find(partition);
        if (entry == null) {
            return null;
        }
        // Bits 8-10 hold the filter and 11-13 the partition, so prefix and reference start at bit
        // 14; the serial takes the bits that remain.
        int pos = 14;
        String prefix = digits(bits.substring(pos, pos + entry.prefixBits), entry.prefixDigits);
        pos += entry.prefixBits;
        String docType = digits(bits.substring(pos, pos + entry.referenceBits), entry.referenceDigits);
        pos += entry.referenceBits;
        String serial = new BigInteger(bits.substring(pos, 96), 2).toString();

        Gdti gdti = new Gdti();
        gdti.setEpcScheme("gdti-96");
        gdti.setApplicationIdentifier("(253)");
        gdti.setTagSize("96");
        gdti.setFilterValue(Integer.toString(filter));
        gdti.setPartitionValue(Integer.toString(partition));
        gdti.setPrefixLength(Integer.toString(entry.prefixDigits));
        gdti.setCompanyPrefix(prefix);
        gdti.setDocType(docType);
        gdti.setSerial(serial);
        gdti.setCheckDigit(Integer.toString(checkDigit(prefix + docType)));
        gdti.setEpcPureIdentityURI("urn:epc:id:gdti:" + prefix + "." + docType + "." + serial);
        gdti.setEpcTagURI("urn:epc:tag:gdti-96:" + filter + "." + prefix + "." + docType + "." + serial);
        gdti.setEpcRawURI("urn:epc:raw:96.x" + epc);
        gdti.setBinary(bits);
        gdti.setRfidTag(epc);
        return gdti;
    }

    /**
     * Bits 101 with count 3 give 005; a longer value is not cut.
     */
    private static String digits(String bits, int count) {
        if (count == 0) {
            return "";
        }
        String value = new BigInteger(bits, 2).toString();
        StringBuilder sb = new StringBuilder();
        for (int i = value.length(); i < count; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }

    // GS1 mod-10 check digit: weights 3 and 1 from the rightmost digit.
    private static int checkDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += (i % 2 == 0) ? d * 3 : d;
        }
        // For 123: 3*3 + 2 + 1*3 = 14, and (10 - 4) % 10 = 6; the outer % 10 keeps a sum ending in
        // 0 at 0.
        return (10 - sum % 10) % 10;
    }
}
