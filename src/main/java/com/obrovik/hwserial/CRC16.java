package com.obrovik.hwserial;

/**
 * CRC-16 with the XModem rule (MSB first, initial value 0) over part of a buffer.
 */
public class CRC16 {

    /**
     * Masking keeps bytes and the polynomial unsigned. Example with polynomial 0x1021: {0x01}
     * gives 0x1021. Zero length gives 0.
     */
    public static short CRC16XModem(byte[] data, int offset, int length, short polynomial) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ (polynomial & 0xFFFF);
                } else {
                    crc <<= 1;
                }
                crc &= 0xFFFF;
            }
        }
        // Results above 0x7FFF come back negative; mask with 0xFFFF to read them unsigned.
        return (short) crc;
    }
}
