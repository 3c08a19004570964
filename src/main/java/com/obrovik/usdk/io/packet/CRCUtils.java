package com.obrovik.usdk.io.packet;

import java.util.zip.CRC32;

/**
 * Checksum of a frame's payload: CRC-32 of the payload bytes, as 8 uppercase hex chars (big-endian;
 * SendToPacket stores it little-endian).
 */
public class CRCUtils {

    public static String getCrc(String hexData) {
        CRC32 crc = new CRC32();
        crc.update(ByteUtils.hexStr2Bytes(hexData));
        return String.format("%08X", crc.getValue());
    }
}
