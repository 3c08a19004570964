package com.obrovik.usdk.io.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obrovik.usdk.io.bean.ReadTagCache;
import com.obrovik.usdk.io.bean.ResultBean;
import com.obrovik.usdk.io.queue.CacheData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Frame building (CMDPkg/SendToPacket) and parsing (DecryUtils, ToCMDType) of the grip protocol.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GripFramesTest {
    /**
     * The 10 bytes (20 hex digits) ahead of the text of every command payload.
     */
    private static final String PREFIX = "00000000000000000101";

    @Before
    public void setUp() {
        // The parser keeps a partial frame between calls, and CacheData keeps results; clearing
        // both stops one test's leftovers joining the next.
        DecryUtils.setClearFiled();
        CacheData.clearMap();
    }

    /** A device frame of the given operate code, with a zero CRC (not checked on this path). */
    private static String deviceFrame(String operate, String payloadHex) {
        // Byte count as 8 hex digits, then swapped to little-endian: 23 bytes gives "00000017",
        // then "17000000".
        String len = String.format("%08X", payloadHex.length() / 2);
        return "1101" + "00000000" + "01" + operate + "00" + "00000000"
                + len.substring(6, 8) + len.substring(4, 6) + len.substring(2, 4) + len.substring(0, 2)
                + payloadHex;
    }

    @Test
    public void commandFrameHasHeaderLittleEndianLengthAndTextPayload() {
        String frame = CMDPkg.SetCMD("RFDPWR!", "20");

        // Hex 18 to 25 (4 bytes) is not checked here; the length starts at hex 26.
        assertEquals("110100000000010300", frame.substring(0, 18));
        // 10 prefix bytes + 9 bytes of "RFDPWR!20" = 0x13, stored little-endian
        assertEquals("13000000", frame.substring(26, 34));
        assertEquals(PREFIX + ByteUtils.stringToHex("RFDPWR!20"), frame.substring(34));
        // a command with raw argument bytes keeps them as they are after the text
        assertTrue(CMDPkg.SetCMDAndArg("RFDPAR!", "0A0B").endsWith(ByteUtils.stringToHex("RFDPAR!") + "0A0B"));
    }

    @Test
    public void replySplitAcrossReadsAfterWakeBytesReachesItsResultSlot() {
        String frame = deviceFrame("03", PREFIX + ByteUtils.stringToHex("RFDSTARTIVT!OK"));
        // The header is 13 bytes (26 hex digits), so a cut at 30 splits the 4-byte length field in
        // half.
        int cut = 30;

        // The leading "0000" wake bytes are skipped. The first part gives null because the frame
        // is not complete yet.
        assertNull(DecryUtils.parseProtocolData(false, "0000" + frame.substring(0, cut)));
        ResultBean bean = DecryUtils.parseProtocolData(false, frame.substring(cut));

        assertEquals("03", bean.type);
        assertTrue(bean.res03.contains("RFDSTARTIVT!OK"));
        ToCMDType.dealCMD(bean);
        // The text after "!" of an operate-03 reply lands in slot 3.
        assertEquals("OK", CacheData.getContent(3));
    }

    @Test
    public void framesWithShortOrEmptyPayloadsAreDecoded() {
        // An empty payload (length 0) still decodes, and operate 01 still gives one bean with an
        // empty list.
        assertEquals("00", DecryUtils.toRecvPacket(deviceFrame("00", "")).type);
        List<ResultBean> scans = ToCMDType.pullCMD(false, deviceFrame("01", ""));
        assertEquals(1, scans.size());
        assertTrue(scans.get(0).barcodeList.isEmpty());
    }

    @Test
    public void twoFramesInOneReadAreBothDecoded() {
        String a = deviceFrame("03", PREFIX + ByteUtils.stringToHex("RFDPWR!OK"));
        String b = deviceFrame("03", PREFIX + ByteUtils.stringToHex("RFDSTOPIVT!OK"));

        // Each frame's length field marks where the next frame starts.
        List<ResultBean> beans = ToCMDType.pullCMD(false, a + b);

        assertEquals(2, beans.size());
        assertTrue(beans.get(0).res03.contains("RFDPWR!OK"));
        assertTrue(beans.get(1).res03.contains("RFDSTOPIVT!OK"));
    }

    @Test
    public void tagRecordsGiveSingleAndTwoPartTags() {
        String records =
                // single tag: len 6, rssi C9, count 00, number 00, seq 00, EPC 3000
                "06" + "C9" + "00" + "00" + "00" + "3000"
                // two-part tag: EPC part (number 00, seq 05), data part (number 01, seq 06)
                + "06" + "B0" + "01" + "00" + "05" + "AAAA"
                + "06" + "B0" + "01" + "01" + "06" + "1234"
                // a data part whose seq doesn't follow its EPC part is dropped
                + "06" + "B0" + "01" + "00" + "07" + "BBBB"
                + "06" + "B0" + "01" + "01" + "09" + "5678"
                // a truncated record ends the list
                + "09" + "B0" + "00";

        // A record's length byte counts the bytes after it: 06 = rssi, count, number, seq and a
        // 2-byte EPC. The "09" record claims 9 bytes but has 2.
        List<ReadTagCache> tags = DecryUtils.parseHexData(false, records);

        assertEquals(2, tags.size());
        assertEquals("3000", tags.get(0).epc);
        // The RSSI byte stays as it is: 0xC9 is 201.
        assertEquals(0xC9, tags.get(0).rssi);
        assertEquals("AAAA", tags.get(1).epc);
        assertEquals("1234", tags.get(1).data);
    }
}
