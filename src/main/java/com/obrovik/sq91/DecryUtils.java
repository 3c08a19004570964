/*
 * Reassembles chunks of hex text into frames and decodes them into ResultBean objects, splitting
 * tag payloads into ReadTag entries. A frame is a 34-char (17-byte) header that starts with 11 and
 * ends with an 8-char payload byte count, followed by the payload; the operate field at chars
 * 14-16 selects how the payload is decoded. toRecvPacket and parseProtocolData are two separate
 * reassemblers, each keeping its own static buffers across calls, so every chunk of a stream must
 * go to the same one in arrival order. Both hand 02 payloads to parseHexData, whose static readTag
 * carries a split tag from one record, or one call, to the next.
 */
package com.obrovik.sq91;

import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.io.packet.ByteUtils;
import com.obrovik.usdk.io.packet.CRCUtils;

import java.util.ArrayList;
import java.util.List;

public class DecryUtils {


    private static final String TAG = "DecryUtils";


    /**
     * Hex chars still owed to the frame held in toPacket. A value above 0 means a frame is open,
     * and the next chunks that do not start with 11 are its payload.
     */
    private static long lenReadContinu = 0;
    /**
     * Payload chars gathered for the open frame; the header fields are kept in toPacket, not here.
     */
    private static StringBuilder stringBuilder = new StringBuilder();

    private static ToPacket toPacket = new ToPacket();
    /**
     * A tag started by an epcFlag 01, packetId 00 record and waiting for its 01 partner. It is
     * static, so the pair may arrive in different calls, and both reassemblers share it.
     */
    private static ReadTag readTag;

    /**
     * Returns a bean when a frame completes and null otherwise. packet must not be null, because
     * toUpperCase runs before the empty check; uppercasing lets hex in either case match the 11
     * and operate tests.
     */
    public static synchronized ResultBean toRecvPacket(String packet) {
        packet = packet.toUpperCase();

        if (TextUtils.isEmpty(packet))
            return null;

        // Any chunk starting with 11 opens a new frame and throws away a partly gathered one, even
        // when it is really payload of the open frame that happens to begin with those digits.
        if (packet.startsWith("11")) {

            lenReadContinu = 0;
            toPacket = new ToPacket();
            stringBuilder.delete(0, stringBuilder.length());


            int packetLen = packet.length();

            // Header fields are filled only when the packet is at least 34 chars. With fewer,
            // toPacket.length stays unset from the new ToPacket.
            if (packetLen >= 34) {
                toPacket.mark = packet.substring(0, 2);
                toPacket.version = packet.substring(2, 4);
                toPacket.uuid = packet.substring(4, 12);
                toPacket.type = packet.substring(12, 14);
                toPacket.operate = packet.substring(14, 16);
                toPacket.flag = packet.substring(16, 18);
                toPacket.crc = packet.substring(18, 26);
                toPacket.length = packet.substring(26, 34);
            }


            // Hex chars still missing: declared payload bytes times two, plus the 34 header chars,
            // minus what this chunk holds. Example: a length of 10 bytes with a 40-char chunk
            // gives 20 + 34 - 40 = 14 still to come; a 54-char chunk gives 0 and is decoded at
            // once.
            lenReadContinu = Long.parseLong(ByteUtils.littleEnd4(toPacket.length), 16) * 2 + 34 - packetLen;
            if (lenReadContinu == 0) {
                toPacket.data = packet.substring(34);
                String newCrc = ByteUtils.littleEnd4(CRCUtils.getCrc(toPacket.data));

                // A CRC mismatch is only logged; the frame is still decoded and returned.
                if (!newCrc.equals(toPacket.crc)) {
                    Log.d(TAG, " crc   calculations are not equal  : " + toPacket.crc + "   crc : " + newCrc);
                }

                return toResultBean(toPacket);
            } else if (lenReadContinu > 0) {
                stringBuilder.append(packet.substring(34));
                return null;
            }

        } else {
            int packetLen = packet.length();
            // The final chunk is appended whole, so chars past the declared end become part of
            // data. With 14 chars owed and a 20-char chunk, data gets 6 extra chars.
            if (lenReadContinu > 0 && lenReadContinu <= packetLen) {
                stringBuilder.append(packet);
                lenReadContinu = 0;
                toPacket.data = stringBuilder.toString();
                String newCrc = CRCUtils.getCrc(toPacket.data);
                if (!newCrc.equals(toPacket.crc)) {
                    Log.d(TAG, " crc   calculations are not equal ");
                }

                return toResultBean(toPacket);
            } else if (lenReadContinu > 0) {
                // Here the chunk is appended to stringBuilder and lowers the count.
                stringBuilder.append(packet);
                lenReadContinu = lenReadContinu - packetLen;
                return null;
            }
        }

        // Reached when a start chunk is longer than its declared frame (count below 0), or when a
        // non-11 chunk arrives with no frame open; both are dropped.
        return null;
    }

    /**
     * Decodes a whole frame by its operate code; a 02 or 03 frame with an empty payload gives null.
     */
    private static ResultBean toResultBean(ToPacket toPacket) {
        ResultBean resultBean = new ResultBean();
        resultBean.type = toPacket.operate;

        if (toPacket.operate.equals("00")) {
            // Operate 00 keeps the payload as raw hex, without decoding it.
            resultBean.askNone = toPacket.data;

        } else if (toPacket.operate.equals("01")) {
            // Operate 01 turns the payload hex into bytes and reads them with the platform default
            // charset.
            resultBean.barcode = new String(ByteUtils.hexStr2Bytes(toPacket.data));
        } else if (toPacket.operate.equals("02")) {


            if (!TextUtils.isEmpty(toPacket.data)) {
                // Always non-batch mode here, so split records pair up through readTag.
                resultBean.tagList = parseHexData(false, toPacket.data);
            } else {
                return null;
            }
        } else if (toPacket.operate.equals("03")) {
            String data = toPacket.data;
            if (!TextUtils.isEmpty(data)) {
                // The first 20 hex chars (10 bytes) are skipped before text decoding. A payload of
                // 20 chars or fewer leaves res03 null but still returns the bean.
                if (data.length() > 20) {
                    data = data.substring(20);
                    resultBean.res03 = new String(ByteUtils.hexStr2Bytes(data));
                }
            }else{
                return null;
            }
        }

        // Any other operate code comes back with only type set.
        return resultBean;
    }

    /**
     * Unconsumed hex for parseProtocolData; an incomplete frame stays here until a later call
     * completes it.
     */
    private static StringBuilder buffer = new StringBuilder();
    /**
     * Chars after the last decoded frame, put back in front of the next call's input; they are not
     * parsed until that call, even if they hold a whole frame.
     */
    private static String partialData = "";
    /**
     * Packet number of the last packetId 00 record; a 01 record must carry exactly this number
     * plus one.
     */
    private static int packnum = 0;// 批量读 数据的分包 顺序

    /**
     * 解析协议数据包
     *
     * @param flag       是否是批量读
     * @param dataPacket 数据包
     * @return ResultBean对象，如果解析失败则返回null
     */

    // 总包
    // (包头+命令码+解密+长度+标签信息+命令码+错误码)
    // 包头11，命令码0x02 标签信息长度1个字节，数据标志位(0xXY X分包区别 Y 01最后一个包，00未结束)
    // 分包
    // (标签信息 标签RSSI 1个字节 标签DATA ...字节)
    public static ResultBean parseProtocolData(boolean flag, String dataPacket) throws Throwable {
        // 如果有部分数据需要合并
        if (!TextUtils.isEmpty(partialData)) {
            // partialData goes in before the new chunk so that chars keep their arrival order.
            // Unlike toRecvPacket this method is not synchronized, so calls from several threads
            // can interleave buffer and partialData.
            buffer.append(partialData);
            partialData = "";// 清空部分数据
        }
        // 将新数据追加到缓冲区
        buffer.append(dataPacket);

        // 跳过包头0x11之前的数据
        if (!buffer.toString().startsWith("11")) {
            // Bytes are searched rather than the string, so the cut lands on a byte boundary, as
            // the index*2 cut assumes byte i is chars 2i and 2i+1. A 11 formed by the low digit of
            // one byte and the high digit of the next is skipped.
            byte[] bytes = ByteUtils.hexStr2Bytes(buffer.toString());
            int index = 0;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == 0x11) {
                    index = i;
                    break;
                }
            }
            // index stays 0 both when byte 0 is 0x11 and when no 0x11 is found, so in those cases
            // nothing is dropped. Otherwise the cut falls on the 0x11.
            String remaining = buffer.substring(index * 2);
            buffer.setLength(0);
            buffer.append(remaining);

        }
        // Null means no complete frame yet; buffer is then left as it is, not cleared, so the next
        // call adds to it.
        ProtocolData protocol = parseDataPacket(buffer.toString());
        if (protocol != null) {
            if (buffer.length() > 0) {
                // 计算解析的字符串长度
                int len = 34 + protocol.dataLength * 2;
                // 剩余的部分作为部分数据保存
                if (len > 0) {
                    // After the trim, a found header starts at 0, so 34 + dataLength*2 is the
                    // consumed prefix. Example: 60 buffered chars with dataLength 10 leave 60 - 54
                    // = 6 chars.
                    partialData = buffer.substring(len, buffer.length());
                } else {
                    partialData = "";
                }
            }

            // Cleared only after a frame is taken; its leftover lives on in partialData instead.
            buffer.setLength(0);

            ResultBean resultBean = new ResultBean();
            resultBean.type = protocol.operationCode;

            if (protocol.operationCode.equals("00")) {
                resultBean.askNone = protocol.data;

            } else if (protocol.operationCode.equals("01")) {
                resultBean.barcode = new String(ByteUtils.hexStr2Bytes(protocol.data));
            } else if (protocol.operationCode.equals("02")) {
                if (!TextUtils.isEmpty(protocol.data)) {
                    resultBean.tagList = parseHexData(flag, protocol.data);
                } else {
                    return null;
                }
            } else if (protocol.operationCode.equals("03")) {
                String data = protocol.data;
                if (!TextUtils.isEmpty(data)) {
                    // Unlike toRecvPacket, the whole payload is decoded with no 20-char skip, and
                    // the raw hex is kept in res03Hex.
                    resultBean.res03 = new String(ByteUtils.hexStr2Bytes(data));
                    resultBean.res03Hex = data;
                    // pakets is this call's input chunk only, not the assembled frame or any
                    // earlier chunk.
                    resultBean.pakets = dataPacket;
                } else {
                    return null;
                }
            }
            return resultBean;
        }
        return null;
    }


    /**
     * 解析单个协议数据包
     *
     * @param dataPacket 数据包字符串
     * @return ProtocolData对象，如果解析失败则返回null
     */
    private static ProtocolData parseDataPacket(String dataPacket) {
        // Walks in 2-char steps, looking for 11 with a full 34-char header after it. The length
        // field, after passing through ByteUtils.littleEnd4, is read as a hex byte count.
        int offset = 0;
        while (offset + 34 <= dataPacket.length()) {
            String identifier = dataPacket.substring(offset, offset + 2);
            if (!"11".equals(identifier)) {
                offset += 2;
                continue;
            }
            String protocolVersion = dataPacket.substring(offset + 2, offset + 4);
            String uniqueId = dataPacket.substring(offset + 4, offset + 12);
            String protocolType = dataPacket.substring(offset + 12, offset + 14);
            String operationCode = dataPacket.substring(offset + 14, offset + 16);
            String protocolFlag = dataPacket.substring(offset + 16, offset + 18);
            String crc = dataPacket.substring(offset + 18, offset + 26);
            String dataLengthStr = ByteUtils.littleEnd4(dataPacket.substring(offset + 26, offset + 34));
            // A length above 7FFFFFFF makes Integer.parseInt throw NumberFormatException, which
            // reaches the caller uncaught.
            int dataLength = Integer.parseInt(dataLengthStr, 16);
            if (dataPacket.length() >= offset + 34 + dataLength * 2) {
                String data = dataPacket.substring(offset + 34, offset + 34 + dataLength * 2);
                return new ProtocolData(identifier, protocolVersion, uniqueId, protocolType, operationCode, protocolFlag,
                        crc, dataLength, data);
            }
            // Only the first header is tried: if its payload is not all here, scanning stops and
            // null is returned instead of looking further on.
            break;
        }
        return null;
    }


    /**
     * Each record is one length byte, then that many bytes: RSSI, epcFlag, packetId, packet
     * number, then EPC or data hex. Example: 0550010000AB is length 5, RSSI 0x50 = 80, epcFlag 01,
     * packetId 00, number 0 and EPC AB.
     */
    public static List<ReadTag> parseHexData(boolean flag, String hexData) {
        List<ReadTag> tagList = new ArrayList<>();
        int cursor = 0;
        while (cursor < hexData.length()) {
            // 读取数据长度

            String lengthHex = hexData.substring(cursor, cursor += 2);
            int frameLength = Integer.parseInt(lengthHex, 16);
            int frameStart = cursor;
            cursor += frameLength * 2;
            // A record that runs past the end stops parsing, and the tags found so far are still
            // returned.
            if (cursor > hexData.length()) {
                Log.e(TAG, "The data length does not match  ");
                break;
            }
            // 读取整个数据帧
            String data = hexData.substring(frameStart, cursor);
            // A zero length byte gives an empty record and ends the loop.
            if (TextUtils.isEmpty(data)) {
                break;
            }

            try {
                // 解析各字段
                int rssi = Integer.parseInt(data.substring(0, 2), 16);
                String epcFlag = data.substring(2, 4);
                String packetId = data.substring(4, 6);
                String packetNumStr = data.substring(6, 8);
                if (!flag) {
                    // epcFlag 01 marks a tag split over two records: packetId 00 carries the EPC
                    // and packetId 01 the data. The tag is added only once both arrive with
                    // consecutive packet numbers; any other gap drops the pending tag.
                    if (epcFlag.equals("01")) {
                        if (packetId.equals("00")) {
                            readTag = new ReadTag();
                            readTag.rssi = rssi;
                            readTag.epc = data.substring(8);
                            packnum = Integer.parseInt(packetNumStr, 16);
                        } else if (packetId.equals("01")) {
                            int packnumnew = Integer.parseInt(packetNumStr, 16);
                            if (packnumnew - packnum == 1) {
                                if (readTag != null) {
                                    readTag.data = data.substring(8);
                                    tagList.add(readTag);
                                }
                            } else {
                                readTag = null;
                            }
                        }
                    } else {
                        // Any other epcFlag is a whole tag in one record, with no data part.
                        readTag = new ReadTag();
                        readTag.rssi = rssi;
                        readTag.epc = data.substring(8);
                        tagList.add(readTag);
                    }
                } else {
                    // In batch mode, epcFlag and packetId are ignored, and everything after the
                    // first 8 chars is taken as the EPC.
                    readTag = new ReadTag();
                    readTag.rssi = rssi;
                    readTag.epc = data.substring(8);
                    tagList.add(readTag);
                    // 批量读只取第一个标签
                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Exception \uff1a " + e.getMessage());
            }

        }
        return tagList;
    }


    /**
     * Splits the same length-prefixed layout into payload strings without parsing any fields.
     * Unlike parseHexData, it throws IllegalArgumentException on a short record or a non-hex
     * length instead of stopping. Example: 02ABCD01EF gives [ABCD, EF]; a 00 length adds an empty
     * string, and empty input gives an empty list.
     */
    public static List<String> parseHexString(String hexString) {
        List<String> result = new ArrayList<>();
        int totalLength = hexString.length();
        int currentIndex = 0;

        while (currentIndex < totalLength) {
            // Read the length tag, which is 2 hex chars (1 byte)
            if (currentIndex + 2 > totalLength) {
                throw new IllegalArgumentException("Incomplete length field at index " + currentIndex);
            }
            String lengthStr = hexString.substring(currentIndex, currentIndex + 2);
            int length;
            try {
                length = Integer.parseInt(lengthStr, 16);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid hex length: " + lengthStr, e);
            }
            currentIndex += 2;

            int dataHexLength = length * 2; // Each byte is 2 hex chars
            if (currentIndex + dataHexLength > totalLength) {
                throw new IllegalArgumentException("Incomplete data for length " + length + " at index " + currentIndex);
            }
            String dataStr = hexString.substring(currentIndex, currentIndex + dataHexLength);
            result.add(dataStr);

            currentIndex += dataHexLength;
        }

        return result;
    }


}
