/*
 * Feeds hand-built tag records into the UART reader singleton's record parser and checks the
 * fields it extracts. It also checks the null the parser returns for records too short for their
 * own length fields. The command helper is tested for how it builds a setting frame and which echo
 * it accepts. Records are passed as char arrays, one byte per char, built by the chars helper.
 */
package com.rscja;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.custom.QcomUHFUARTUAE;
import com.rscja.team.qcom.rs232utils.UhfUartCommands;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/**
 * The UART module's tag record (PC, EPC, user data, RSSI, antenna) and its setting commands.
 */
@RunWith(AndroidJUnit4.class)
public class UartRecordAndCommandTest {

    /**
     * Widens each int into a char, so 0xE2 stays 226 rather than turning negative as a byte cast
     * would.
     */
    private static char[] chars(int... bytes) {
        char[] data = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (char) bytes[i];
        }
        return data;
    }

    @Test
    public void tamperRecordGivesPcEpcUserRssiAndLittleEndianAntenna() throws Exception {
        // status, ?, PC+EPC length 6, PC 3000, EPC E2001234, user length 2, user ABCD, RSSI FC18, antenna 0x0102
        UHFTAGInfo tag = QcomUHFUARTUAE.getInstance().ParseEPCAndTamperAlarm(
                chars(0, 0, 6, 0x30, 0x00, 0xE2, 0x00, 0x12, 0x34, 2, 0xAB, 0xCD, 0xFC, 0x18, 0x02, 0x01));

        assertEquals("3000", tag.getPc());
        assertEquals("E2001234", tag.getEPC());
        assertEquals("ABCD", tag.getUser());
        // The expected values fit reading RSSI as (raw − 65535) / 10: 0xFC18 is 64536, giving −999
        // tenths, or −99.90; the antenna bytes 02 01 read little-endian give 0x0102, which is 258.
        assertEquals("-99.90", tag.getRssi());
        assertEquals("258", tag.getAnt());
    }

    @Test
    public void rssiOutsideTheRangeIsNotAvailableAndShortRecordsAreRefused() throws Exception {
        QcomUHFUARTUAE reader = QcomUHFUARTUAE.getInstance();
        // no user data: RSSI 0x0000 is 6553.5 dB below 0, out of range
        UHFTAGInfo tag = reader.ParseEPCAndTamperAlarm(chars(0, 0, 4, 0x30, 0x00, 0xE2, 0x00, 0, 0x00, 0x00, 0x01, 0x00));
        assertEquals("", tag.getUser());
        assertEquals("N/A", tag.getRssi());
        // The antenna bytes 01 00 read little-endian give 1.
        assertEquals("1", tag.getAnt());

        // Two bytes stop before the length byte, and in the next record a length of 1 leaves no
        // user length, RSSI or antenna after its single byte.
        assertNull(reader.ParseEPCAndTamperAlarm(chars(0, 0)));
        assertNull(reader.ParseEPCAndTamperAlarm(chars(0, 0, 1, 0x30)));
        // the user length points past the RSSI and antenna
        assertNull(reader.ParseEPCAndTamperAlarm(chars(0, 0, 4, 0x30, 0x00, 0xE2, 0x00, 3, 0xAB, 0xCD, 0xEF)));
    }

    @Test
    public void settingCommandsCarryTheValuesLowByteAndOnlyAnEchoWithOkIsAccepted() {
        UhfUartCommands commands = new UhfUartCommands();
        byte[] frame = commands.buildCommand14(300);
        // 300 is 0x012C, and only its low byte 0x2C goes into the frame, after the 0x0E code byte.
        assertArrayEquals(new byte[]{0x0E, 0x2C}, Arrays.copyOfRange(frame, frame.length - 2, frame.length));

        // An answer is accepted only when it echoes the command code 0x0E followed by 0x01; a 0x00
        // status or another code is refused.
        assertTrue(commands.isCode14Ok(new byte[]{0x0E, 0x01}));
        assertFalse(commands.isCode14Ok(new byte[]{0x0E, 0x00}));
        assertFalse(commands.isCode14Ok(new byte[]{0x0F, 0x01}));
        // A one-byte answer and a null answer are refused for code 19 as well.
        assertFalse(commands.isCode19Ok(new byte[]{0x13}));
        assertFalse(commands.isCode19Ok(null));
    }
}
