/*
 * Turns inbound device frames, given as hex text, into ResultBean objects. A frame is a
 * 34-hex-char (17-byte) header followed by a payload, and the header's last 4 bytes hold the
 * payload's byte count. toRecvPacket and parseProtocolData are two independent reassemblers, each
 * with its own static state. The first counts down the hex chars still owed to the current frame;
 * the second buffers raw segments, skips to the first 0x11 byte and hands any trailing frame back
 * through remainingContent. Both choose a parser by the operation-code byte (00 raw, 01 barcodes,
 * 02 RFID tag records, 03 command reply text), so segments of one stream must be passed in arrival
 * order.
 */
package com.obrovik.usdk.io.packet;

import android.text.TextUtils;
import android.util.Log;

import com.obrovik.sq91.ProtocolData;
import com.obrovik.usdk.io.bean.ReadTagCache;
import com.obrovik.usdk.io.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

public class DecryUtils {
    private static final String TAG = DecryUtils.class.getSimpleName();
    /**
     * Payload chars collected for toRecvPacket's current frame; cleared whenever a new 11 frame
     * starts.
     */
    private static StringBuilder stringBuilder = new StringBuilder();
    /**
     * Header of the frame toRecvPacket is assembling; replaced on each new 11 frame and given its
     * payload once complete.
     */
    private static ToPacket packet = new ToPacket();

    /**
     * Hex chars still owed to the current frame; only a positive value lets a segment not starting
     * with 11 count as a continuation.
     */
    private static long lenReadContinu;
    /**
     * First half of a two-part tag, held between records and between calls of parseHexData until
     * its second half arrives.
     */
    private static ReadTagCache readTagCache;

    /**
     * A segment starting with 11 opens a new frame; any other segment is used only while chars are
     * still owed. Returns a ResultBean once the payload is complete, else null.
     */
    public static synchronized ResultBean toRecvPacket(String s) {
        // Uppercased so hex letters match the uppercase operation codes in EnumType.
        s = s.toUpperCase();
        if (!TextUtils.isEmpty(s) && s.startsWith("11")) {
            lenReadContinu = 0;
            packet = new ToPacket();
            stringBuilder.delete(0, stringBuilder.length());
            int dataLen = s.length();
            // Header fields are filled once the 34-char header is present; a shorter frame keeps
            // the fresh packet's unset length, which the next step parses.
            if (dataLen >= 34) {
                int mark = 0;
                packet.mark = s.substring(mark, mark + 2);
                packet.version = s.substring(mark + 2, mark + 4);
                packet.uuid = s.substring(mark + 4, mark + 12);
                packet.type = s.substring(mark + 12, mark + 14);
                packet.operate = s.substring(mark + 14, mark + 16);
                packet.flag = s.substring(mark + 16, mark + 18);
                packet.crc = s.substring(mark + 18, mark + 26);
                packet.length = s.substring(mark + 26, mark + 34);
            }
            String re = ByteUtils.littleEnd4(packet.length);
            // Total frame size in hex chars is payload bytes times two plus the 34-char header.
            // Example: a length that reads 0000000A after littleEnd4 gives 10*2+34 = 54, so a
            // 40-char first segment leaves lenReadContinu at 14.
            long realLen = Long.parseLong(re, 16) * 2 + 34;
            lenReadContinu = realLen - dataLen;
            // The whole frame came in this segment, so the payload is everything after the header.
            // A CRC mismatch is only logged and the frame is still decoded.
            if (lenReadContinu == 0) {
                packet.data = s.substring(34);
                String calcF = ByteUtils.littleEnd4(CRCUtils.getCrc(packet.data));
                if (!calcF.equals(packet.crc)) {
                    Log.d(TAG, " crc   calculations are not equal  : " + packet.crc + "   crc : " + calcF);
                }
                return toResultBean(packet);
            }
            // Only the payload part is buffered, since the header is already in packet. A negative
            // count, from a segment longer than the frame, falls through to null.
            if (lenReadContinu > 0) {
                stringBuilder.append(s.substring(34));
            }
        } else {
            int dataLen = s.length();
            // Continuing the 54-char example, a following segment of 14 or more chars completes
            // the frame, and the whole segment is appended to the payload.
            if (lenReadContinu > 0) {
                if (lenReadContinu <= dataLen) {
                    stringBuilder.append(s);
                    lenReadContinu = 0;
                    packet.data = stringBuilder.toString();
                    String calcF = CRCUtils.getCrc(packet.data);
                    if (!calcF.equals(packet.crc)) {
                        Log.d(TAG, " crc   calculations are not equal ");
                    }
                    return toResultBean(packet);
                } else {
                    // Not enough yet: the segment is appended to the buffer and the countdown is
                    // reduced.
                    stringBuilder.append(s);
                    // Example: 14 owed and a 6-char segment leaves 8 owed for the next call.
                    lenReadContinu = lenReadContinu - dataLen;
                }
            }
        }
        return null;
    }

    /**
     * Decodes a whole frame by its operate code; an RFID or command frame with an empty payload
     * gives null.
     */
    private static ResultBean toResultBean(ToPacket packet) {
        ResultBean resultBean = new ResultBean();
        // type carries the raw operation code, so callers can tell which field was filled; codes
        // other than 00 to 03 give a bean with only type set.
        resultBean.type = packet.operate;

        if (packet.operate.equals(EnumType.ToOperate.TO_OP_NONE)) {
            resultBean.askNone = packet.data;
        } else if (packet.operate.equals(EnumType.ToOperate.TO_OP_SCAN)) {
            resultBean.barcodeList = parseBarcodePacket(packet.data);
        } else if (packet.operate.equals(EnumType.ToOperate.TO_OP_RFID)) {
            if (!TextUtils.isEmpty(packet.data)) {
                resultBean.tagList = parseHexData(false, packet.data);
            } else {
                return null;
            }
        } else if (packet.operate.equals(EnumType.ToOperate.TO_OP_CMD)) {
            String data = packet.data;
            if (!TextUtils.isEmpty(data)) {
                String res03 = "";
                // Skips the first 20 hex chars (10 bytes), the same width as the fixed prefix
                // SendToPacket puts before command text, then decodes the rest from hex bytes to
                // text. A payload of 20 chars or fewer leaves res03 unset.
                if (data.length() > 20) {
                    res03 = data.substring(20);
                    res03 = new String(ByteUtils.hexStr2Bytes(res03));
                    resultBean.res03 = res03;
                }

            } else {
                return null;
            }
        }
        return resultBean;
    }

    /**
     * Segments gathered during one parseProtocolData call; emptied before it returns.
     */
    private static StringBuilder buffer = new StringBuilder();
    /**
     * Unparsed tail kept from an earlier parseProtocolData call and put in front of the next
     * segment.
     */
    private static String partialData = "";
    /**
     * Creation number of the last first-half tag record; parseHexData pairs a second half only
     * when its number is exactly one higher.
     */
    private static int packnum = 0;


    /**
     * Drops only parseProtocolData's held data; toRecvPacket's count and buffer and any pending
     * tag half stay as they are.
     */
    public static void setClearFiled() {
        partialData = "";
        buffer.setLength(0);
    }

    /**
     * Each call adds one segment to any held tail and decodes at most one frame. Trailing data
     * after that frame is not kept here: it comes back in remainingContent, only when it starts
     * with 11, and the caller must pass it in again. An incomplete frame is held in partialData
     * for the next call.
     */
    public static ResultBean parseProtocolData(boolean singleUpload, String message) {
        String TAG_Decode = "parseProtocolData() ";
        log(TAG, TAG_Decode + "  segment : " + message);
        if (!TextUtils.isEmpty(partialData)) {
            log(TAG, TAG_Decode + " 旧数据  append()    : " + buffer.toString());
            log(TAG, TAG_Decode + " 合并  append()   partialData : " + partialData);
            buffer.append(partialData);
            partialData = "";
        }
        buffer.append(message);
        if (buffer.toString().startsWith("11")) {

        } else {
            // Drops whole bytes before the first 0x11 byte. The scan goes byte by byte, so 0110 is
            // not taken as a mark. With no 0x11 the index stays 0 and nothing is dropped.
            byte[] bytes = ByteUtils.hexStr2Bytes(buffer.toString());
            int contentStartIndex = 0;
            for (int ii = 0; ii < bytes.length; ii++) {
                if (bytes[ii] == 0x11) {
                    contentStartIndex = ii;
                    break;
                }
            }
            String remainingContent = buffer.substring(contentStartIndex * 2);
            log(TAG, TAG_Decode + " 丢弃     " + buffer.substring(0, contentStartIndex * 2));
            log(TAG, TAG_Decode + "      " + buffer.toString() + "  " + contentStartIndex * 2);
            buffer.setLength(0);
            buffer.append(remainingContent);
        }
        log(TAG, TAG_Decode + "     buffer : " + buffer.toString());
        ProtocolData data = null;
        try {
            data = parseDataPacket(buffer.toString());
        } catch (NumberFormatException e) {
            Log.d(TAG, "exceptionNumberFormat");
            buffer.setLength(0);
            partialData = "";
            return null;
        } catch (Exception e) {
            e.getMessage();
        }
        if (data != null) {
            ResultBean resultBean = new ResultBean();
            int bufferStartIndex = 0;
            int len = buffer.length();
            log(TAG, TAG_Decode + "    len : " + len + "     " + buffer.toString());
            if (len > 0) {
                // End of the first frame in hex chars, counted from the buffer start. Example:
                // dataLength 12 gives 12*2+34 = 58, so in a 70-char buffer the last 12 chars are
                // the remainder.
                bufferStartIndex += data.dataLength * 2 + 34;
                if (len - bufferStartIndex > 0) {
                    String remainingContent = buffer.substring(bufferStartIndex, buffer.length());
                    if (remainingContent.startsWith("11")) {
                        resultBean.remainingContent = remainingContent;
                    }
                } else {
                    resultBean.remainingContent = "";
                }
            }
            // From here the frame lives only in data and the remainder only in resultBean.
            buffer.setLength(0);
            resultBean.type = data.operationCode;
            if (data.operationCode.equals("00")) {
                resultBean.askNone = data.data;
            } else if (data.operationCode.equals("01")) {
                resultBean.barcodeList = parseBarcodePacket(data.data);
            } else if (data.operationCode.equals("02")) {
                if (!TextUtils.isEmpty(data.data)) {
                    // With singleUpload set, only the first tag record is returned.
                    resultBean.tagList = parseHexData(singleUpload, data.data);
                } else {
                    return null;
                }
            } else if (data.operationCode.equals("03")) {
                String data2 = data.data;
                // Unlike toResultBean, the whole payload is decoded with no 20-char skip, and the
                // hex form and the incoming segment are kept as well.
                if (!TextUtils.isEmpty(data2)) {
                    String res03Hex = "";
                    res03Hex = data2;
                    data2 = new String(ByteUtils.hexStr2Bytes(data2));
                    resultBean.res03 = data2;
                    resultBean.res03Hex = res03Hex;
                    resultBean.pakets = message;
                } else {
                    return null;
                }

            }
            return resultBean;
        } else {
            log(TAG, TAG_Decode + "   ProtocolData == null ");
            // No complete frame yet, so the whole buffer, already trimmed to the first 0x11, is
            // held for the next call.
            partialData = buffer.toString();
            buffer.setLength(0);
        }
        return null;
    }

    /**
     * Payload is a run of [1-byte length][bytes] items, each decoded as text. An empty payload
     * gives an empty list.
     */
    private static List<String> parseBarcodePacket(String data) {
        List<String> list = new ArrayList<>();
        int startAddress = 0;
        int endAddress = 0;
        int readLen = 2;
        boolean c = !TextUtils.isEmpty(data);
        int totalLen = data.length();
        while (c) {
            endAddress = startAddress + readLen;
            // Each item is one length byte (2 hex chars) followed by that many bytes. Example:
            // 03414243 gives length 3 and body 414243, which decodes to ABC; a length of 00 adds
            // an empty string and moves on 2 chars.
            int len = Integer.parseInt(data.substring(startAddress, endAddress), 16);
            int start = endAddress;
            endAddress = startAddress + readLen + len * readLen;
            String body = data.substring(start, endAddress);
            Log.v(TAG, "parseBarcodePacket()     startAddress : " + start + "    endAddress : " + endAddress);
            String eblBCS = new String(ByteUtils.hexStr2Bytes(body));
            list.add(removeInvisibleChars(eblBCS));
            startAddress = endAddress;
            Log.i(TAG, "parseBarcodePacket:   startAddress : " + startAddress + "   totalLen : " + totalLen);
            // Stops once the cursor reaches or passes the end; a length byte that points past the
            // end makes substring throw.
            if (startAddress >= totalLen) {
                c = false;
            }
        }
        return list;
    }

    /**
     * Removes every control and whitespace character, including spaces inside a code, so "A B\r\n"
     * becomes "AB".
     */
    private static String removeInvisibleChars(String input) {
        return input.replaceAll("[\\p{Cntrl}\\s]", "");
    }


    /**
     * Scans 2 hex chars at a time, keeping byte alignment, for the first 11 mark whose full
     * 34-char header fits. Returns null when no such header exists, or when that header's payload
     * is not fully present; in that case it does not go on to a later mark.
     */
    private static ProtocolData parseDataPacket(String data) throws Exception {
        int headerLength = 34; // 固定头部长度（以十六进制字符为单位）
        int startAddress = 0;
        while (startAddress + headerLength <= data.length()) {
            String mark = data.substring(startAddress, startAddress + 2);
            if (!"11".equals(mark)) {
                startAddress += 2;
                continue;
            }

            String uuid = data.substring(startAddress + 2, startAddress + 4);
            String packetNum = data.substring(startAddress + 4, startAddress + 12);
            String operationCode = data.substring(startAddress + 12, startAddress + 14);
            String subOperationCode = data.substring(startAddress + 14, startAddress + 16);
            String status = data.substring(startAddress + 16, startAddress + 18);
            String checkByte = data.substring(startAddress + 18, startAddress + 26);
            String dataLengthHex = data.substring(startAddress + 26, startAddress + headerLength);
            String lenStrReal = ByteUtils.littleEnd4(dataLengthHex);
            // A length over int range or one with non-hex chars throws NumberFormatException,
            // which parseProtocolData treats as fatal for the buffer.
            int dataLength = Integer.parseInt(lenStrReal, 16);


            log(TAG, "parseProtocolData()  lenStrReal : " + lenStrReal + "    dataLengthHex : " + dataLengthHex + "  dataLength ==  " + dataLength * 2 + "   index : " + (startAddress + headerLength));
            int dataStartIndex = startAddress + headerLength;
            // dataLength counts bytes, so the payload spans dataLength*2 hex chars after the
            // header.
            if (dataStartIndex + dataLength * 2 <= data.length()) {
                String dataPayload = data.substring(dataStartIndex, dataStartIndex + dataLength * 2);
                return new ProtocolData(mark, uuid, packetNum, operationCode, subOperationCode, status, checkByte, dataLength, dataPayload);
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Splits an RFID payload into length-prefixed records. Each record holds an RSSI byte, a
     * part-count byte, a part-number byte and a creation-number byte, then the EPC or extra data
     * in hex. If a record runs past the end, the tags gathered so far are returned.
     */
    public static List<ReadTagCache> parseHexData(boolean isSingleUploadMode, String hexString) {
        int packetStartIndex = 0;
        List<ReadTagCache> all_epc = new ArrayList<>();
        while (packetStartIndex < hexString.length()) {
            // 获取数据包长度
            int packetLengthIndex = packetStartIndex;
            int packetLengthBytes = Integer.parseInt(hexString.substring(packetLengthIndex, packetLengthIndex + 2), 16); // 转换为整数
            int totalPacketLength = packetLengthBytes * 2;
            // 确定数据包的起始和结束位置
            int packetDataStartIndex = packetLengthIndex + 2;
            int packetDataEndIndex = packetDataStartIndex + totalPacketLength;

            if (packetDataEndIndex > hexString.length()) {
                Log.e(TAG, "The data length does not match  ");
                return all_epc;
            }
            String packetData = hexString.substring(packetDataStartIndex, packetDataEndIndex) + "";
            // A 00 length byte ends the scan.
            if (TextUtils.isEmpty(packetData)) {
                break;
            }
            // 提取数据包中的字段
            try {
                int rssi = Integer.parseInt(packetData.substring(0, 2), 16);
                String packetCount = packetData.substring(2, 4);
                String packetNumber = packetData.substring(4, 6);
                String packetNumberCreate = packetData.substring(6, 8);
                // Part count 01 marks a tag sent in two records: part 00 carries the EPC and part
                // 01 the data.
                boolean isMultiPacket = packetCount.equals("01");

                if (!isSingleUploadMode) {//不打开单包上传
                    if (isMultiPacket) {
                        if (packetNumber.equals("00")) {
                            // Starts a new pending tag and replaces any unpaired one; since
                            // readTagCache and packnum are static, the second part may arrive in a
                            // later call.
                            readTagCache = new ReadTagCache();
                            readTagCache.rssi = rssi;
                            readTagCache.epc = packetData.substring(8, packetData.length());
                            packnum = Integer.parseInt(packetNumberCreate, 16);
                        } else if (packetNumber.equals("01")) {
                            int nn = Integer.parseInt(packetNumberCreate, 16);
                            // Creation numbers 05 then 06 complete and add the tag; 05 then 07
                            // drops it. Part numbers other than 00 and 01 are ignored.
                            if (nn - packnum == 1 && readTagCache != null) {
                                readTagCache.data = packetData.substring(8, packetData.length());
                                all_epc.add(readTagCache);
                            } else {
                                readTagCache = null;
                            }
                        }
                    } else {
                        readTagCache = new ReadTagCache();
                        readTagCache.rssi = rssi;
                        readTagCache.epc = packetData.substring(8, packetData.length());
                        all_epc.add(readTagCache);
                    }
                } else {//单包上传
                    // Single upload mode keeps only the first record and stops.
                    readTagCache = new ReadTagCache();
                    readTagCache.rssi = rssi;
                    readTagCache.epc = packetData.substring(8, packetData.length());
                    all_epc.add(readTagCache);
                    break;
                }
            } catch (Exception e) {
                // A record too short for its four fixed bytes, or with bad hex, is logged and
                // skipped, and the loop moves on to the next record.
                e.printStackTrace();
                Log.e(TAG, "Exception ： " + e.getMessage());
            }

            // 更新 packetStartIndex 为下一个数据包的起始位置
            packetStartIndex += 2 + totalPacketLength;
        }
        return all_epc;
    }

    /**
     * Splits length-prefixed items as parseBarcodePacket does, but keeps each item as hex and
     * throws IllegalArgumentException on any truncated or bad field instead of returning part of a
     * list. Example: 0241420100 gives [4142, 00], and an empty string gives an empty list.
     */
    public static List<String> parseHexString(String hexString) {
        List<String> dataItems = new ArrayList<>();
        int length = hexString.length();
        int currentIndex = 0;

        while (currentIndex < length) {
            // 1. Ensure there are enough characters to read the 1-byte length (2 hex characters)
            if (currentIndex + 2 > length) {
                throw new IllegalArgumentException("Incomplete length field at index " + currentIndex);
            }

            // 2. Read the 1-byte length (2 hex characters)
            String lengthHex = hexString.substring(currentIndex, currentIndex + 2);
            int dataLength;
            try {
                // Parse length with base 16 (hexadecimal)
                dataLength = Integer.parseInt(lengthHex, 16);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid hex length: " + lengthHex, e);
            }

            // Move index to the start of the data
            currentIndex += 2;

            // 3. Calculate the end index of the data based on dataLength (length * 2 because each byte is 2 hex chars)
            int dataEnd = currentIndex + dataLength * 2;

            // 4. Ensure there are enough characters to extract the data
            if (dataEnd > length) {
                throw new IllegalArgumentException("Incomplete data for length " + dataLength + " at index " + currentIndex);
            }

            // 5. Extract the data substring
            String dataHex = hexString.substring(currentIndex, dataEnd);

            // 6. Add the data to the list
            dataItems.add(dataHex);

            // 7. Move index to the start of the next length field
            currentIndex = dataEnd;
        }

        return dataItems;
    }

    /**
     * While false, log writes nothing, which silences the trace lines in parseProtocolData and
     * parseDataPacket; when true, they go out at error level.
     */
    private static boolean isLog = false;

    private static void log(String tag, String message) {
        if (isLog)
            Log.e(tag, "" + message);
    }

}
