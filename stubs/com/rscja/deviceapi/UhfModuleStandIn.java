package com.rscja.deviceapi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for a UHF reader module (the handheld's internal module, an R3 reader on USB, a fixed
 * reader), whose hardware and wire protocol are not in the repo.
 *
 * The tags in its field are read AT RUN TIME from the file named by the system property
 * nexusrfid.tags: one EPC (HEX) per line, optionally "EPC,rssi" with the RSSI in dBm. The file is
 * read again on every inventory round, so tags can come and go while an inventory runs. A select
 * mask (setFilter) is matched against the tag's memory as a Gen2 reader does: the EPC bank holds
 * the CRC-16 (bits 0-15), the PC (bits 16-31) and the EPC (from bit 32); the file gives the tags no
 * TID, USER or reserved memory.
 */
public class UhfModuleStandIn {
    public static final String TAGS_PROPERTY = "nexusrfid.tags";
    public static final int BANK_RESERVED = 0;
    public static final int BANK_EPC = 1;
    public static final int BANK_TID = 2;
    public static final int BANK_USER = 3;

    private static final long ROUND_MILLIS = 50;
    private static final int BUFFER_CAPACITY = 1024;

    /**
     * One tag reply: the EPC (upper-case HEX) and the RSSI in dBm, null when the file gives none.
     */
    public static class Tag {
        public final String epc;
        public final Float rssi;

        Tag(String epc, Float rssi) {
            this.epc = epc;
            this.rssi = rssi;
        }
    }

    public interface TagListener {
        void onTag(Tag tag);
    }

    private String port;
    private volatile boolean open;
    private int power;
    private int filterBank;
    private int filterPtr;
    private int filterLen;
    private byte[] filterMask;
    private volatile boolean inventorying;
    private volatile TagListener listener;
    private final ConcurrentLinkedQueue<Tag> buffer = new ConcurrentLinkedQueue<>();

    public synchronized boolean open(String port) {
        this.port = port;
        open = true;
        return true;
    }

    public synchronized void close() {
        inventorying = false;
        open = false;
        buffer.clear();
        filterLen = 0;
    }

    public boolean isOpen() {
        return open;
    }

    public String getPort() {
        return port;
    }

    /**
     * Takes 1 to 30 dBm while open.
     */
    public synchronized boolean setPower(int dbm) {
        if (!open || dbm < 1 || dbm > 30) {
            return false;
        }
        power = dbm;
        return true;
    }

    /**
     * -1 while closed, 0 before any setPower.
     */
    public synchronized int getPower() {
        return open ? power : -1;
    }

    /**
     * Selects the tags whose bank holds maskHex's first lenBits bits from bit ptrBits on; a length
     * of 0 clears the mask. Refused for an unknown bank, a negative pointer or length, or a mask
     * with fewer HEX digits than the length needs.
     */
    public synchronized boolean setFilter(int bank, int ptrBits, int lenBits, String maskHex) {
        if (!open || bank < BANK_RESERVED || bank > BANK_USER || ptrBits < 0 || lenBits < 0) {
            return false;
        }
        if (lenBits == 0) {
            filterLen = 0;
            return true;
        }
        // An odd digit count is padded with a 0 digit; bits past the length are not compared.
        byte[] mask = hexToBytes(maskHex != null && maskHex.length() % 2 != 0 ? maskHex + "0" : maskHex);
        if (mask == null || mask.length * 8 < lenBits) {
            return false;
        }
        filterBank = bank;
        filterPtr = ptrBits;
        filterLen = lenBits;
        filterMask = mask;
        return true;
    }

    public void setListener(TagListener listener) {
        this.listener = listener;
    }

    /**
     * Starts continuous rounds over the field; each round puts every selected tag in the buffer
     * (or hands it to the listener). True when already running.
     */
    public synchronized boolean startInventory() {
        if (!open) {
            return false;
        }
        if (inventorying) {
            return true;
        }
        inventorying = true;
        Thread rounds = new Thread(() -> {
            while (inventorying) {
                for (Tag tag : selectedTags()) {
                    TagListener current = listener;
                    if (current != null) {
                        current.onTag(tag);
                    } else if (buffer.size() < BUFFER_CAPACITY) {
                        buffer.offer(tag);
                    }
                }
                try {
                    Thread.sleep(ROUND_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "uhf-module-stand-in");
        rounds.setDaemon(true);
        rounds.start();
        return true;
    }

    public synchronized boolean stopInventory() {
        if (!open) {
            return false;
        }
        inventorying = false;
        return true;
    }

    public boolean isInventorying() {
        return inventorying;
    }

    /**
     * The oldest buffered reply, or null once the buffer is empty.
     */
    public Tag readBuffer() {
        return buffer.poll();
    }

    /**
     * One round that stops at the first selected tag; null when none answers or while closed.
     */
    public Tag inventoryOnce() {
        if (!open) {
            return null;
        }
        List<Tag> tags = selectedTags();
        return tags.isEmpty() ? null : tags.get(0);
    }

    /**
     * cnt words of the first selected tag's EPC bank from word ptr (HEX); null when no tag
     * answers or the words are outside the bank. Other banks hold nothing here.
     */
    public String readEpcBank(int ptrWords, int cntWords) {
        Tag tag = inventoryOnce();
        if (tag == null || ptrWords < 0 || cntWords <= 0) {
            return null;
        }
        byte[] bank = epcBank(tag.epc);
        int from = ptrWords * 2;
        int to = from + cntWords * 2;
        if (to > bank.length) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (int i = from; i < to; i++) {
            hex.append(String.format("%02X", bank[i] & 0xFF));
        }
        return hex.toString();
    }

    private List<Tag> selectedTags() {
        List<Tag> selected = new ArrayList<>();
        int bank;
        int ptr;
        int len;
        byte[] mask;
        synchronized (this) {
            bank = filterBank;
            ptr = filterPtr;
            len = filterLen;
            mask = filterMask;
        }
        for (Tag tag : tagsInField()) {
            if (len == 0 || matches(bankOf(tag, bank), ptr, len, mask)) {
                selected.add(tag);
            }
        }
        return selected;
    }

    private static byte[] bankOf(Tag tag, int bank) {
        // A Gen2 tag carries TID memory, but here every bank other than EPC is empty, so a mask on
        // TID, USER or reserved memory selects no tag.
        return bank == BANK_EPC ? epcBank(tag.epc) : new byte[0];
    }

    private static boolean matches(byte[] bank, int ptr, int len, byte[] mask) {
        if (ptr + len > bank.length * 8) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (bit(bank, ptr + i) != bit(mask, i)) {
                return false;
            }
        }
        return true;
    }

    private static int bit(byte[] data, int index) {
        return (data[index / 8] >> (7 - index % 8)) & 1;
    }

    /**
     * CRC-16 + PC + EPC. The PC carries the EPC length in words in its top 5 bits; the CRC is the
     * Gen2 CRC-16 (polynomial 0x1021, preset 0xFFFF, complemented) over PC and EPC.
     */
    static byte[] epcBank(String epcHex) {
        byte[] epc = hexToBytes(epcHex);
        int words = (epc.length + 1) / 2;
        byte[] bank = new byte[4 + words * 2];
        // A Gen2 tag may also set the UMI, XI and NSI bits of its PC; here they are always 0, so a
        // mask over bits 21 to 31 of the EPC bank matches only zeros.
        int pc = (words << 11) & 0xF800;
        bank[2] = (byte) (pc >> 8);
        bank[3] = (byte) pc;
        System.arraycopy(epc, 0, bank, 4, epc.length);
        int crc = 0xFFFF;
        for (int i = 2; i < bank.length; i++) {
            crc ^= (bank[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        crc = ~crc & 0xFFFF;
        bank[0] = (byte) (crc >> 8);
        bank[1] = (byte) crc;
        return bank;
    }

    /**
     * The tags of the file named by nexusrfid.tags; none when the property is unset or the file
     * can't be read. Lines that are blank or whose EPC is not HEX are skipped.
     */
    static List<Tag> tagsInField() {
        List<Tag> tags = new ArrayList<>();
        String path = System.getProperty(TAGS_PROPERTY);
        if (path == null || path.trim().isEmpty()) {
            return tags;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path.trim()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                String epc = parts[0].trim().toUpperCase();
                if (epc.isEmpty() || hexToBytes(epc) == null) {
                    continue;
                }
                Float rssi = null;
                if (parts.length > 1) {
                    try {
                        rssi = Float.parseFloat(parts[1].trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
                tags.add(new Tag(epc, rssi));
            }
        } catch (IOException e) {
            return new ArrayList<>();
        }
        return tags;
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
