package com.obrovik.serial.utils;

import com.obrovik.standin.TagsFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

/**
 * Stand-in for the grip reader module behind the serial port (the "UProtocol" side of the
 * library). It reads the frames the host writes,
 * 11 01 [4 bytes] [type] [operate] [flag] [crc: 4 LE] [len: 4 LE] [payload],
 * whose command payload is 10 prefix bytes and the command text, and answers with frames of the
 * same layout: operate 03 for command replies ("<command>OK..." after the same 10-byte prefix),
 * operate 02 for tag reports made of [recLen][rssi][count][number][seq][EPC] records.
 * Commands answered: VERSON?, RFDINF?, RFDPAR!, RFDPWR!, RFDPWR?, RFDSTARTIVT!, RFDSTOPIVT!.
 * Other commands get no answer, as from a module that doesn't know them.
 * While an inventory runs it reports the tags of the nexusrfid.tags file (re-read at each start)
 * every ROUND_MS; the RSSI byte is the dBm value as a signed byte.
 */
class GripModuleStandIn {
    static final String VERSION = "V1.0";
    private static final byte[] PREFIX = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1};
    private static final long ROUND_MS = 100;

    private final LinkedBlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile boolean closed;
    private volatile Thread inventory;
    private int power = 30;
    private String parameters = "";

    private final InputStream in = new InputStream() {
        private byte[] current;
        private int pos;

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            try {
                while (current == null || pos >= current.length) {
                    if (closed) throw new IOException("port closed");
                    current = toHost.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                    pos = 0;
                }
            } catch (InterruptedException e) {
                throw new IOException("interrupted");
            }
            int n = Math.min(len, current.length - pos);
            System.arraycopy(current, pos, b, off, n);
            pos += n;
            return n;
        }

        @Override
        public void close() {
            GripModuleStandIn.this.close();
        }
    };

    private final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (closed) throw new IOException("port closed");
            synchronized (received) {
                received.write(b, off, len);
                handleFrames();
            }
        }
    };

    InputStream fromDevice() {
        return in;
    }

    OutputStream toDevice() {
        return out;
    }

    void close() {
        closed = true;
        stopInventory();
    }

    /**
     * Takes every complete frame out of the received bytes; bytes before a 0x11 (the host's wake
     * bytes) are skipped.
     */
    private void handleFrames() {
        byte[] buf = received.toByteArray();
        int start = 0;
        while (true) {
            while (start < buf.length && buf[start] != 0x11) start++;
            if (buf.length - start < 17) break;
            int len = (buf[start + 13] & 0xFF) | (buf[start + 14] & 0xFF) << 8
                    | (buf[start + 15] & 0xFF) << 16 | (buf[start + 16] & 0xFF) << 24;
            if (len < 0 || buf.length - start - 17 < len) break;
            int operate = buf[start + 7] & 0xFF;
            byte[] payload = new byte[len];
            System.arraycopy(buf, start + 17, payload, 0, len);
            start += 17 + len;
            if (operate == 0x03 && len >= PREFIX.length) {
                command(new String(payload, PREFIX.length, len - PREFIX.length, StandardCharsets.ISO_8859_1));
            }
        }
        received.reset();
        received.write(buf, start, buf.length - start);
    }

    private void command(String text) {
        int end = 0;
        while (end < text.length() && text.charAt(end) != '!' && text.charAt(end) != '?') end++;
        if (end == text.length()) return;
        String token = text.substring(0, end + 1);
        String value = text.substring(end + 1);
        switch (token) {
            case "VERSON?":
                reply(token + "OK" + VERSION);
                break;
            case "RFDINF?":
                ByteArrayOutputStream info = new ByteArrayOutputStream();
                for (String segment : new String[]{VERSION, String.valueOf(power), "1", "0", "0"}) {
                    byte[] s = segment.getBytes(StandardCharsets.ISO_8859_1);
                    info.write(s.length);
                    info.write(s, 0, s.length);
                }
                reply(token + "OK", info.toByteArray());
                break;
            case "RFDPAR!":
                parameters = value;
                reply(token + "OK");
                break;
            case "RFDPWR!":
                try {
                    int p = Integer.parseInt(value.trim());
                    if (p < 0 || p > 33) {
                        reply(token + "ER01");
                    } else {
                        power = p;
                        reply(token + "OK");
                    }
                } catch (NumberFormatException e) {
                    reply(token + "ER01");
                }
                break;
            case "RFDPWR?":
                reply(token + "OK" + power);
                break;
            case "RFDSTARTIVT!":
                startInventory();
                reply(token + "OK");
                break;
            case "RFDSTOPIVT!":
                stopInventory();
                reply(token + "OK");
                break;
            default:
                break;
        }
    }

    private void reply(String text) {
        reply(text, new byte[0]);
    }

    private void reply(String text, byte[] extra) {
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        byte[] payload = new byte[PREFIX.length + t.length + extra.length];
        System.arraycopy(PREFIX, 0, payload, 0, PREFIX.length);
        System.arraycopy(t, 0, payload, PREFIX.length, t.length);
        System.arraycopy(extra, 0, payload, PREFIX.length + t.length, extra.length);
        send(0x03, payload);
    }

    private void send(int operate, byte[] payload) {
        if (closed) return;
        CRC32 crc = new CRC32();
        crc.update(payload);
        long c = crc.getValue();
        byte[] frame = new byte[17 + payload.length];
        frame[0] = 0x11;
        frame[1] = 0x01;
        frame[6] = 0x01;
        frame[7] = (byte) operate;
        frame[8] = 0x00;
        for (int i = 0; i < 4; i++) {
            frame[9 + i] = (byte) (c >> (8 * i));
            frame[13 + i] = (byte) (payload.length >> (8 * i));
        }
        System.arraycopy(payload, 0, frame, 17, payload.length);
        toHost.add(frame);
    }

    private synchronized void startInventory() {
        if (inventory != null) return;
        final List<TagsFile.Tag> tags = TagsFile.read();
        Thread t = new Thread("grip-module-inventory") {
            @Override
            public void run() {
                while (inventory == this && !closed) {
                    if (!tags.isEmpty()) send(0x02, tagRecords(tags));
                    try {
                        Thread.sleep(ROUND_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        inventory = t;
        t.start();
    }

    private synchronized void stopInventory() {
        Thread t = inventory;
        inventory = null;
        if (t != null) {
            t.interrupt();
            try {
                t.join(500);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static byte[] tagRecords(List<TagsFile.Tag> tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (TagsFile.Tag tag : tags) {
            byte[] epc = new byte[tag.epc.length() / 2];
            for (int i = 0; i < epc.length; i++) {
                epc[i] = (byte) Integer.parseInt(tag.epc.substring(i * 2, i * 2 + 2), 16);
            }
            out.write(4 + epc.length);
            out.write(tag.rssiDbm & 0xFF);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(epc, 0, epc.length);
        }
        return out.toByteArray();
    }
}
