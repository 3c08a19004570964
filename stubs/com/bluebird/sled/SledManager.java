package com.bluebird.sled;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the handheld's sled system service ("sled"), which is not in the Android SDK. It
 * carries a sled with an R2000 radio on the serial link: BBSledWrite takes the host's "SP" frames
 * and BBSledRead hands back the sled's answers, one frame per read.
 * <ul>
 * <li>Sled commands (SP type 0, one command byte) are answered with an SP frame: the command, the
 * result 0 and, for command 1, the battery level.</li>
 * <li>Radio commands (SP type 1, 8-byte MAC frames) go to the radio's registers. Writing 0x0F to
 * the command register 0xF000 runs one inventory round: command-begin, one inventory packet per
 * tag, command-end, each in a "C@" frame. The abort command is answered with the abort ack.</li>
 * <li>The tags are read at every round from the file named by the system property
 * nexusrfid.tags: one EPC per line, optionally "EPC,rssi" with the RSSI in dBm (default -60).</li>
 * </ul>
 * The host's acks (SP type 0, 0x20 0x01 / 0x20 0x02) and frames with a wrong checksum get no
 * answer.
 */
public class SledManager {
    private static final String TAGS_PROPERTY = "nexusrfid.tags";
    private static final int DEFAULT_RSSI_DBM = -60;
    private static final int BATTERY_LEVEL = 100;

    private final ArrayDeque<byte[]> replies = new ArrayDeque<>();
    private final int[] registers = new int[0x10000];
    private boolean open;
    private final int frameMode;

    public SledManager() {
        this(3);
    }

    /**
     * A sled whose answers carry the given mode byte: 3 on the built-in serial link, 4 when the
     * sled talks over Bluetooth.
     */
    public SledManager(int frameMode) {
        this.frameMode = frameMode;
    }

    public synchronized int BBSledWakeup() {
        return 0;
    }

    public synchronized int BBSledOpen() {
        open = true;
        replies.clear();
        return 0;
    }

    public synchronized int BBSledOpenWithBaud(int baudrate) {
        return BBSledOpen();
    }

    public synchronized int BBSledOpenSwitch(int baudrate, int switchBaudrate) {
        return BBSledOpen();
    }

    public synchronized int BBSledCloseSwitch(int baudrate) {
        return BBSledClose();
    }

    public synchronized int BBSledClose() {
        open = false;
        replies.clear();
        return 0;
    }

    public synchronized int BBSledWrite(byte[] frame) {
        if (!open) {
            return -1;
        }
        onFrame(frame);
        return frame.length;
    }

    /** The next frame the sled sent, or null when there is none. */
    public synchronized byte[] BBSledRead() {
        return open ? replies.poll() : null;
    }

    public String BBGetHostSerialNum() {
        return Build.SERIAL;
    }

    /** The built-in sled has no Bluetooth radio, so there is no address to read over NFC. */
    public String BBGetBTMacAddressViaNFC() {
        return "";
    }

    private void onFrame(byte[] frame) {
        if (frame.length < 7 || frame[0] != 0x53 || frame[1] != 0x50) {
            return;
        }
        int length = ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
        if (length != frame.length || checksum(frame, length - 2) != (((frame[length - 2] & 0xFF) << 8) | (frame[length - 1] & 0xFF))) {
            return;
        }
        int type = frame[2];
        int payloadLength = length - 7;
        if (type == 0 && payloadLength >= 1 && frame[5] != 0x20) {
            onSledCommand(frame[5]);
        } else if (type == 1) {
            for (int i = 5; i + 8 <= 5 + payloadLength; i += 8) {
                onRadioCommand(frame, i);
            }
        }
    }

    private void onSledCommand(byte command) {
        if (command == 1) {
            replies.add(frame(0x53, 0x50, new byte[]{command, 0, (byte) BATTERY_LEVEL}));
        } else if (command == 7) {
            // Trigger mode: the sled's trigger drives the RFID radio (mode 0), as after power-up.
            replies.add(frame(0x53, 0x50, new byte[]{command, 0, 0}));
        } else {
            replies.add(frame(0x53, 0x50, new byte[]{command, 0}));
        }
    }

    private void onRadioCommand(byte[] frame, int at) {
        int kind = frame[at] & 0xFF;
        int address = (frame[at + 2] & 0xFF) | ((frame[at + 3] & 0xFF) << 8);
        int value = (frame[at + 4] & 0xFF) | ((frame[at + 5] & 0xFF) << 8) | ((frame[at + 6] & 0xFF) << 16) | ((frame[at + 7] & 0xFF) << 24);
        if (kind == 0x01) {
            registers[address] = value;
            if (address == 0xF000) {
                runCommand(value);
            }
        } else if (kind == 0x00) {
            replies.add(frame(0x43, 0x40, new byte[]{0, 0, (byte) address, (byte) (address >> 8),
                    (byte) registers[address], (byte) (registers[address] >> 8), (byte) (registers[address] >> 16), (byte) (registers[address] >> 24)}));
        } else if (kind == 0x40 && frame[at + 1] == 0x03) {
            replies.add(frame(0x43, 0x40, new byte[]{0x40, 0x03, (byte) 0xBF, (byte) 0xFC, (byte) 0xBF, (byte) 0xFC, (byte) 0xBF, (byte) 0xFC}));
        }
    }

    private void runCommand(int command) {
        replies.add(frame(0x43, 0x40, packet(0x0000, 0, new byte[]{(byte) command, 0, 0, 0, 0, 0, 0, 0})));
        if (command == 0x0F) {
            for (String line : readTags()) {
                replies.add(frame(0x43, 0x40, inventoryPacket(line)));
            }
        }
        replies.add(frame(0x43, 0x40, packet(0x0001, 0, new byte[8])));
    }

    /** One inventory packet: RSSI in tenths of dBm at 16-17, then PC, EPC and CRC from 20. */
    private static byte[] inventoryPacket(String line) {
        String[] parts = line.split(",");
        byte[] epc = hex(parts[0].trim());
        int rssi = DEFAULT_RSSI_DBM;
        if (parts.length > 1) {
            try {
                rssi = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException ignored) {
                // the default stays
            }
        }
        int tagBytes = 2 + epc.length + 2;
        int padding = (4 - tagBytes % 4) % 4;
        byte[] data = new byte[12 + tagBytes + padding];
        int tenths = rssi * 10;
        data[8] = (byte) tenths;
        data[9] = (byte) (tenths >> 8);
        int pc = (epc.length / 2) << 11;
        data[12] = (byte) (pc >> 8);
        data[13] = (byte) pc;
        System.arraycopy(epc, 0, data, 14, epc.length);
        return packet(0x0005, padding << 6, data);
    }

    /** An R2000 packet: version, flags, type and length in 32-bit words (little-endian), data. */
    private static byte[] packet(int type, int flags, byte[] data) {
        byte[] packet = new byte[8 + data.length];
        int words = data.length / 4;
        packet[0] = 0x01;
        packet[1] = (byte) flags;
        packet[2] = (byte) type;
        packet[3] = (byte) (type >> 8);
        packet[4] = (byte) words;
        packet[5] = (byte) (words >> 8);
        System.arraycopy(data, 0, packet, 8, data.length);
        return packet;
    }

    /** A sled frame: two header bytes, mode 3, big-endian total length, payload, 16-bit sum. */
    private byte[] frame(int first, int second, byte[] payload) {
        byte[] frame = new byte[payload.length + 7];
        frame[0] = (byte) first;
        frame[1] = (byte) second;
        frame[2] = (byte) frameMode;
        frame[3] = (byte) (frame.length >> 8);
        frame[4] = (byte) frame.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        int sum = checksum(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) (sum >> 8);
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    private static int checksum(byte[] bytes, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static List<String> readTags() {
        List<String> lines = new ArrayList<>();
        String path = System.getProperty(TAGS_PROPERTY);
        if (path == null || path.isEmpty()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String epc = line.split(",")[0].trim();
                if (!epc.isEmpty() && epc.length() % 2 == 0 && epc.matches("[0-9A-Fa-f]+")) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            return lines;
        }
        return lines;
    }
}
