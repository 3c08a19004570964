package com.rscja.team.qcom.rs232utils;

/**
 * Builds the command frames sent to the reader module over the UART.
 */
public class RfidCommandBase {

    /**
     * The module's frame header and checksum are not in the repo and are not made up here: the
     * frame holds the command, the data length and the data, e.g. buildFrame(161, {0x0E, 0x2C})
     * gives {0xA1, 0x02, 0x0E, 0x2C}.
     */
    public byte[] buildFrame(int cmd, byte[] data) {
        int len = data == null ? 0 : data.length;
        // Two bytes for the command and the length, then the data; no header or checksum is added
        // here.
        byte[] frame = new byte[len + 2];
        frame[0] = (byte) cmd;
        // The length takes one byte, so 256 data bytes are recorded as 0.
        frame[1] = (byte) len;
        if (len > 0) {
            System.arraycopy(data, 0, frame, 2, len);
        }
        return frame;
    }
}
