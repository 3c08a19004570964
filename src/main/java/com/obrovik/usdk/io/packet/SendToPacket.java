/*
 * Builds outgoing frames as hex text in the header layout DecryUtils reads: mark 11, version 01,
 * uuid 00000000, type, operate, flag, CRC, length, then payload. CRC and length are computed over
 * the payload alone and passed through littleEnd4. Command frames use operate 03 and type 01.
 * Their payload is a fixed 20-hex-char (10-byte) prefix, then the command text as hex bytes in the
 * platform charset, then arg, which is appended unchanged and so must already be hex.
 */
package com.obrovik.usdk.io.packet;

import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.UBXLog;

public class SendToPacket {
    private static final String TAG = SendToPacket.class.getSimpleName();

    /**
     * Create CMD Packet
     */
    public static String toCMD(String cmd) {
        return packet(EnumType.ToOperate.TO_OP_CMD, cmd, "");
    }

    /**
     * Create CMD Packet
     */
    public static String toCMDFlag(String cmd, String flag) {
        // Same frame as toCMD, but with the caller's flag, such as ToFlag.TO_FLAG_NONE, in place
        // of ACK.
        return packetFlag(EnumType.ToOperate.TO_OP_CMD, cmd, "", flag);
    }

    /**
     * Create CMD Packet
     */
    public static String toCMDAndArg(String cmd, String arg) {
        return packet(EnumType.ToOperate.TO_OP_CMD, cmd, arg);
    }

    /**
     * Here cmd is the operate code itself and arg the whole payload; type is 00 and no command
     * prefix is added.
     */
    public static String toCMDUpgrades(String cmd, String arg) {
        return packet02(cmd, "", arg);
    }

    /**
     * Field order must match the offsets DecryUtils parses, 34 header chars before the payload.
     */
    private static String getPacketsCMD(ToPacket p) {
        return p.mark + p.version + p.uuid + p.type + p.operate
                + p.flag + p.crc + p.length + p.data;
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02X renders a negative byte as its unsigned value, so -1 becomes FF.
            String hexByte = String.format("%02X", b);
            hex.append(hexByte);
        }
        return hex.toString();
    }

    /**
     * Function: 将字符串数组转换为十六进制字符串
     *
     * @param parts 输入的字符串数组
     * @return 转换后的十六进制字符串
     */
    public static String pack(String[] parts) {
        // Each part is decoded from hex and written as [1-byte length][bytes], and an empty or
        // null part becomes 00, a zero-length item. Example: {4142, ""} gives 02414200, which
        // DecryUtils.parseHexString splits back into 4142 and an empty item.
        StringBuilder packed = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                packed.append("00");
            } else {
                byte[] bytes = ByteUtils.hexStr2Bytes(part);
                int len = bytes.length;
                // The length has to fit in one byte.
                if (len > 0xFF) {
                    throw new IllegalArgumentException("Part exceeds maximum length of 255 bytes: " + part);
                }
                String lengthHex = String.format("%02X", len);
                String partHex = bytesToHex(bytes);
                packed.append(lengthHex).append(partHex);
            }
        }
        Log.e("TAG", "parts : " + packed.toString());
        return packed.toString();
    }

    /**
     * Create Packet by data
     */
    private static String packet(String operate, String cmd, String arg) {
        String data;
        if (TextUtils.isEmpty(cmd)) {
            // With no command text, the payload is the prefix plus arg.
            data = "00000000000000000101" + arg;
        } else {
            data = "00000000000000000101" +
                    ByteUtils.bytes2HexStr(cmd.getBytes()) + arg;
        }
        // getLen gives the byte count most significant first, and littleEnd4 reorders it for the
        // header. Example: the prefix plus 4142 is 24 chars, or 12 bytes, so getLen gives 0000000c
        // before reordering.
        String len = ByteUtils.littleEnd4(EncryptUtils.getLen(data));
        String crc =ByteUtils.littleEnd4(CRCUtils.getCrc(data));
        ToPacket packet = new ToPacket();
        packet.mark = "11";
        packet.version = "01";
        packet.uuid = "00000000";
        packet.type = "01";
        packet.operate = operate;
        packet.flag = EnumType.ToFlag.TO_FLAG_ACK;
        packet.crc = crc;
        packet.length = len;
        packet.data = data;
        String cs = getPacketsCMD(packet);
        LogUtils.v(TAG, "packet()  cmd : " + cmd + "   arg : " + arg + "   cmd : " + cs);
        UBXLog.print("packet()  cmd : " + cmd + "   arg : " + arg + "   cmd : " + cs);
        return cs;
    }

    private static String packet02(String cmd, String prefix, String arg) {
        String data = arg;
        // A non-empty prefix is added as hex of its text; toCMDUpgrades passes an empty one, so
        // data is arg as given.
        if (!TextUtils.isEmpty(prefix)) {
            data = ByteUtils.bytes2HexStr(prefix.getBytes()) + arg;
        }
        String len = ByteUtils.littleEnd4(EncryptUtils.getLen(data));
        String crc = ByteUtils.littleEnd4(CRCUtils.getCrc(data));

        ToPacket packet = new ToPacket();
        packet.mark = "11";
        packet.version = "01";
        packet.uuid = "00000000";
        packet.type = "00";
        packet.operate = cmd;
        packet.flag = EnumType.ToFlag.TO_FLAG_ACK;
        packet.crc = crc;
        packet.length = len;
        packet.data = data;

        return getPacketsCMD(packet);
    }

    /**
     * Create Packet by data
     */
    private static String packetFlag(String operate, String cmd, String arg, String flag) {
        // Same as packet, except that the flag comes from the caller.
        String data;
        if (TextUtils.isEmpty(cmd)) {
            data = "00000000000000000101" + arg;
        } else {
            data = "00000000000000000101" +
                    ByteUtils.bytes2HexStr(cmd.getBytes()) + arg;
        }
        String len = ByteUtils.littleEnd4(EncryptUtils.getLen(data));
        String crc =  ByteUtils.littleEnd4(CRCUtils.getCrc(data));
        ToPacket packet = new ToPacket();
        packet.mark = "11";
        packet.version = "01";
        packet.uuid = "00000000";
        packet.type = "01";
        packet.operate = operate;
        packet.flag = flag;
        packet.crc = crc;
        packet.length = len;
        packet.data = data;
        String cs = getPacketsCMD(packet);
        LogUtils.v(TAG, "packet()  cmd : " + cmd + "   arg : " + arg + "   cmd : " + cs);
        UBXLog.print("packet()  cmd : " + cmd + "   arg : " + arg + "   cmd : " + cs);

        return cs;
    }
}
