// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The tags in the reader's field: the file named by the system property nexusrfid.tags, one EPC
 * (hex) per line, optionally "EPC,rssi" (dBm); read again at every inventory round. No property or
 * no file: no tags.
 */
final class TagField {
    static final String PROPERTY = "nexusrfid.tags";
    /** The peak RSSI of a tag whose line gives none. */
    static final short DEFAULT_RSSI = -60;

    static final class Tag {
        final String epc;
        final short rssi;

        Tag(String epc, short rssi) {
            this.epc = epc;
            this.rssi = rssi;
        }
    }

    private TagField() {
    }

    static List<Tag> read() {
        List<Tag> tags = new ArrayList<>();
        String path = System.getProperty(PROPERTY);
        if (path == null || !new File(path).isFile()) return tags;
        List<String> lines;
        try {
            lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return tags;
        }
        for (String line : lines) {
            String[] parts = line.trim().split(",");
            String epc = parts[0].trim().toUpperCase(Locale.ROOT);
            if (!epc.matches("[0-9A-F]+")) continue;
            short rssi = parts.length > 1 ? (short) Math.round(Double.parseDouble(parts[1].trim())) : DEFAULT_RSSI;
            tags.add(new Tag(epc, rssi));
        }
        return tags;
    }

    /** The EPC memory bank as bits: StoredCRC (16), PC (16, the EPC length in words), the EPC. */
    static boolean[] epcBank(String epc) {
        int words = (epc.length() + 3) / 4;
        boolean[] bank = new boolean[32 + words * 16];
        for (int i = 0; i < 5; i++) {
            bank[16 + i] = ((words >> (4 - i)) & 1) != 0;
        }
        boolean[] epcBits = hexBits(epc);
        System.arraycopy(epcBits, 0, bank, 32, epcBits.length);
        // Gen2 CRC-16 over PC and EPC: polynomial 0x1021, preset 0xFFFF, stored complemented.
        int crc = 0xFFFF;
        for (int i = 16; i < bank.length; i++) {
            boolean top = ((crc >> 15) & 1) != 0;
            crc = (crc << 1) & 0xFFFF;
            if (top != bank[i]) crc ^= 0x1021;
        }
        crc = ~crc & 0xFFFF;
        for (int i = 0; i < 16; i++) {
            bank[i] = ((crc >> (15 - i)) & 1) != 0;
        }
        return bank;
    }

    static boolean[] hexBits(String hex) {
        boolean[] bits = new boolean[hex.length() * 4];
        for (int i = 0; i < hex.length(); i++) {
            int digit = Character.digit(hex.charAt(i), 16);
            for (int b = 0; b < 4; b++) {
                bits[i * 4 + b] = digit >= 0 && ((digit >> (3 - b)) & 1) != 0;
            }
        }
        return bits;
    }
}
