/*
 * Builds outgoing length fields: getLen returns a hex payload's byte count as eight lowercase hex
 * digits, most significant first, so 20 chars give 0000000a and an odd trailing char is dropped.
 */
package com.obrovik.usdk.io.packet;

public class EncryptUtils {
    private static final String TAG = EncryptUtils.class.getSimpleName();

    /**
     * Joins fields with no version byte and leaves CRC and length unreordered.
     */
    private static String sendCMD(ToPacket packet) {
        if (packet == null)
            return "";
        String crc =CRCUtils.getCrc(packet.data);
        String lenStr = getLen(packet.data);
        return packet.mark + packet.uuid + packet.type + packet.operate + packet.flag + crc + lenStr + packet.data;
    }


    /**
     * Function: 获取数据长度，并将其转换为4字节的十六进制字符串表示
     *
     * @param data 输入的数据字符串
     * @return 数据长度的4字节十六进制字符串
     */
    public static String getLen(String data) {
        // 1. 计算数据的字节长度
        long dataLength = data.length() / 2;
        // 2. 将长度转换为32位（4字节）的字符串
        return String.format("%08x", dataLength);
    }
}
