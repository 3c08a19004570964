package co.kr.veldazo.sled;

import android.os.Handler;
import android.text.TextUtils;
import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.ArrayList;

/**
 * Parses frames from the RFID module over the serial link and turns each one into cached settings
 * (sbMemory), status strings (logStatus) or handler messages (sendMessage/postMessage).
 */
class USBSerProtocol extends SledCommandBase {
    private static final String TAG;
    public static boolean debugEnabled;
    private SerialLink serialLink;
    int errorCode;
    private String frequency = null;
    int state = 0;
    protected final SerialHandler handler4 = new SerialHandler(this);
    byte[] buffer;
    int bytesRead;
    private boolean channelsLoaded;
    private boolean keepAliveEnabled;
    private final Handler keepAliveHandler;
    private final Runnable keepAliveTask;
    private ArrayList<String> channelList;

    /**
     * Holds four ints plus an EntryType; nothing in analyzeResponse reads or builds it.
     */
    class Entry {
        int first;
        int second;
        int third;
        int fourth;
        EntryType type;

        Entry(int first, int second, int third, int fourth, EntryType type) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
            this.type = type;
        }
    }

    /**
     * Byte 0 is the message type (1 = reply to a command, 2 = report sent by the module) and byte
     * 1 the code within that type. For most replies byte 2 is a status where 0 means success.
     * Unknown types or codes are ignored, and the return value is always 0.
     */
    protected int analyzeResponse(byte[] received) {
        SledLog.log(3, false, TAG, "analyzeRFE710");

        // Every offset below is relative to this length. Most reply branches copy nRFReceived - 3
        // bytes, so a frame shorter than 3 bytes cannot go past those copies.
        int nRFReceived = received.length;

        int msgType = received[0] & 0xff;
        int code = received[1] & 0xff;
        SledLog.log(3, false, TAG, " analyzeRFE710::msgType = " + msgType + " ,code = " + code);

        switch (msgType) {
            case 1:
                switch (code) {
                    // A status of 0 reports the decoded bitmask of byte 3. Any other status is
                    // passed through mapToDbm and reported in its place, so the caller receives a
                    // string either way.
                    case 128: { // GET_ANT_STATUS
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_STATUS SUCCESS");
                            logStatus(decodeBitmask(received[3]).toString());
                        } else {
                            logStatus(Integer.toString(mapToDbm(nRes)));
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_STATUS FAIL::v = 0");
                        }
                        // Nearly every reply branch ends by writing getWriteTimeout() back into
                        // param 0. The access, select, inventory-start and encoding replies skip
                        // this and leave the value as the later report or command sets it.
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 129: // RESET_MCU
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_RESET_MCU SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_RESET_MCU FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // The version reply keeps only characters that are not '.', NUL or LF. The
                    // regex then also drops letters, '-', '_', '.' and whitespace. Example: bytes
                    // "v1.2.3\n" become "v123" in the loop and "123" after the regex.
                    case 0: { // GET_VERSION
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            StringBuilder sb = new StringBuilder(nRFReceived - 3);
                            for (int nIndex = 0; nIndex < nRFReceived - 3; nIndex++) {
                                if ((char) (response[nIndex] & 0x00ff) != 0x2e && (char) (response[nIndex] & 0x00ff) != 0x00 && (char) (response[nIndex] & 0x00ff) != 0x0a) {
                                    sb.append(Character.toString((char) (response[nIndex] & 0x00ff)));
                                }
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_VERSION SUCCESS::RFID fw version = " + sb.toString().replaceAll("[a-zA-Z-_.\\s]", ""));
                            logStatus(sb.toString().replaceAll("[a-zA-Z-_.\\s]", ""));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_VERSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    // Starting inventory arms the keep-alive watchdog for 4000 ms. Each inventory
                    // report re-arms it, so the task runs only after 4 s with no tag frame.
                    case 1: // START_INVENTORY
                        keepAliveEnabled = true;
                        // Removing the pending task first keeps a repeated start reply from
                        // queuing a second watchdog run.
                        keepAliveHandler.removeCallbacks(keepAliveTask);
                        keepAliveHandler.postDelayed(keepAliveTask, 4000L);
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY FAIL");
                        }
                        break;

                    case 2: { // STOP_INVENTORY
                        // Clears the flag before cancelling, so a tag frame handled afterwards
                        // cannot re-arm the watchdog.
                        keepAliveEnabled = false;
                        keepAliveHandler.removeCallbacks(keepAliveTask);
                        SledLog.log(3, false, "PCP", " Keep-alive timer cancelled.");

                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY FAIL");
                        }
                        // The stop result goes to the listener as message 6 with the raw status as
                        // a string, on success and on failure alike.
                        sendMessage(0, 6, 0, (Object) Integer.toString(nRes));
                        break;
                    }

                    case 4: { // GET_RF_POWER
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            // The value is taken from the payload after the status byte. A result
                            // of -1 leaves the cached value unchanged, while the log still shows
                            // -1.
                            int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nMessageContent != -1) {
                                sbMemory.setRfPower(nMessageContent);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER SUCCESS::v = " + nMessageContent);
                            // The cached power is divided by 100 for reporting; for example 2500
                            // is reported as "25".
                            logStatus(Integer.toString(sbMemory.getRfPower() / 100));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER FAIL::resResult = " + nRes);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 5: { // SET_RF_POWER
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER FAIL::resResult = " + nRes);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 6: { // GET_RF_MODE
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nMessageContent != -1) {
                                sbMemory.setRfMode(nMessageContent);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE SUCCESS::v = " + nMessageContent);
                            logStatus(Integer.toString(sbMemory.getRfMode()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 7: { // SET_RF_MODE
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE FAIL::v = 0");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 8: { // GET_TARGET
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nMessageContent != -1) {
                                sbMemory.setTarget(nMessageContent);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TARGET SUCCESS::v = " + nMessageContent);
                            logStatus(Integer.toString(sbMemory.getTarget()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TARGET FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 9: // SET_TARGET
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TARGET SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TARGET FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 10: { // GET_SINGULATION
                        // This copy goes into a throwaway array. It only throws if the frame is
                        // shorter than 3 bytes; the Q values are read straight from bytes 3 to 5.
                        System.arraycopy(received, 3, new byte[nRFReceived - 3], 0, nRFReceived - 3);
                        int nRes = received[2] & 0xff;
                        int nMinQ = received[3] & 0xff;
                        int nStartQ = received[4] & 0xff;
                        int nMaxQ = received[5] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, true, "PCP", " CODE_E710_GET_SINGULATION SUCCESS::minQ = " + nMinQ + " ,startQ = " + nStartQ + " ,maxQ = " + nMaxQ);
                            // The reply always carries min, start and max Q. Only the one matching
                            // the pending command code (26 min, 28 max, 33 start) is stored and
                            // reported; other codes store nothing.
                            switch (memValues.getCommandCode()) {
                                case 26: //Q minimum
                                    sbMemory.setMinQ(nMinQ);
                                    logStatus(Integer.toString(sbMemory.getMinQ()));
                                    break;
                                case 28: //Q maximum
                                    sbMemory.setMaxQ(nMaxQ);
                                    logStatus(Integer.toString(sbMemory.getMaxQ()));
                                    break;
                                case 33: //Q starting
                                    sbMemory.setStartQ(nStartQ);
                                    logStatus(Integer.toString(sbMemory.getStartQ()));
                                    break;
                            }
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SINGULATION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 11: // SET_SINGULATION
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SINGULATION SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SINGULATION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 12: { // GET_TOGGLE
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nToggle = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nToggle != -1) {
                                sbMemory.setToggle(nToggle);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TOGGLE SUCCESS::v = " + nToggle);
                            logStatus(Integer.toString(sbMemory.getToggle()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TOGGLE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 13: // SET_TOGGLE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TOGGLE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TOGGLE FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 14: { // GET_DUTY
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nDuty = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nDuty != -1) {
                                sbMemory.setDutyCycle(nDuty);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DUTY::v = " + nDuty);
                            logStatus(Integer.toString(sbMemory.getDutyCycle()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DUTY");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 15: // SET_DUTY
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DUTY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DUTY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 16: { // GET_DWELL
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (value != -1) {
                                sbMemory.setDwellTime(value);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DWELL SUCCESS::v = " + value);
                            logStatus(Integer.toString(sbMemory.getDwellTime()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DWELL FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 17: // SET_DWELL
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DWELL SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DWELL FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 18: { // GET_ACCESSTIMEOUT
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int accessTimeout = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (accessTimeout != -1) {
                                sbMemory.setAccessTimeout(accessTimeout);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT SUCCESS::v = " + accessTimeout);
                            logStatus(Integer.toString(sbMemory.getAccessTimeout()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 19: // SET_ACCESSTIMEOUT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 20: { // GET_SESSION
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nSession = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nSession != -1) {
                                sbMemory.setSession(nSession);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SESSION SUCCESS::v = " + nSession);
                            logStatus(Integer.toString(sbMemory.getSession()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SESSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 21: // SET_SESSION
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SESSION SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SESSION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 22: { // GET_SELECT_FLAG
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nSelectFlag = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nSelectFlag != -1) {
                                sbMemory.setSelectFlag(nSelectFlag);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG SUCCESS::v = " + nSelectFlag);
                            logStatus(Integer.toString(sbMemory.getSelectFlag()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 23: // SET_SELECT_FLAG
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // Select, access, block and bulk-write replies only log. Their result arrives
                    // later as a type-2 ACCESS_REPORT, which also restores param 0.
                    case 25: // SET_SELECT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT FAIL");
                        }
                        break;

                    case 26: { // CW_TEST_START
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_START SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_START FAIL::v = 0");
                        }
                        sendMessage(0, 63, nRes, (Object) null);
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 27: // CW_TEST_STOP
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_STOP SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_STOP FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // Layout after the status byte: index, target, action, bank, a little-endian
                    // start position, a count, a mask length, then the mask up to the end of the
                    // frame.
                    case 28: { // GET_SEL_PARM
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            byte nIndex1 = response[0];
                            byte nTarget = response[1];
                            byte nAction = response[2];
                            byte nBank = response[3]; // 0.RFU, 1.EPC, 2.TID, 3.USER
                            int nStartPos = ByteUtil2.readLittleEndianInt32(response, 7);
                            // Converts the start position to word units. For the EPC bank (1) a
                            // positive value first loses 16, which skips the leading CRC/PC bits.
                            // Example: EPC start 32 gives (32 - 16) / 4 = 4; TID start 8 gives 8 /
                            // 4 = 2.
                            nStartPos = (nStartPos > 0 && nBank == 1 ? nStartPos - 16 : nStartPos) / 4;
                            byte nCnt = response[8];
                            byte nMaskLength = response[9];
                            // The mask is whatever follows the 10 fixed payload bytes. Frame
                            // length 13 + n gives an n-byte mask, so a 13-byte frame gives an
                            // empty mask.
                            int maskSize = nRFReceived - 13;
                            byte[] mask = new byte[maskSize];
                            System.arraycopy(response, 10, mask, 0, maskSize);
                            String MaskValue = ByteUtil2.bytesToHex(mask);

                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM::" + "index= " + nIndex1 + " ,target=" + nTarget + " ,action=" + nAction + " ,bank=" + nBank + " ,startPos=" + nStartPos + " ,cnt=" + nCnt + " ,mask=" + (MaskValue != null ? MaskValue : "NO CRITERIA"));

                            // A count of 0 means this select slot is empty. Only non-empty slots
                            // are added, and the caller gets "1" or "0" to tell them apart.
                            if (nCnt != 0) {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM::ADD CRITERIA::INDEX =" + (int) nIndex1);
                                addSelectionCriteria(new DeviceInfo(nBank, MaskValue, nStartPos, nCnt, nAction));
                                logStatus("1");
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM::NO CRITERIA::INDEX =" + (int) nIndex1);
                                logStatus("0");
                            }
                        } else {
                            // A failed query reports null, which differs from "0" (slot empty).
                            logStatus((String) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 29: // SET_SEL_PARM
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SEL_PARM SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SEL_PARM FAIL");
                        }
                        break;

                    case 30: // REBOOT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_REBOOT SUCCESS");
                            logStatus(Integer.toString(0));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_REBOOT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // All three firmware-update steps report "0" on success and null on failure,
                    // so callers can test for null to abort the transfer.
                    case 32: { // FW_UPDATE_START
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_START SUCCESS");
                            logStatus(Integer.toString(nRes));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_START FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 33: { // FW_UPDATE_RECEIVE_FILE
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE SUCCESS");
                            logStatus(Integer.toString(nRes));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 34: { // FW_UPDATE_END
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_END SUCCESS");
                            logStatus(Integer.toString(nRes));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_END FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 35: { // GET_REGION
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        // The region is stored without checking the status byte; a failed reply
                        // still updates the cache unless the parsed value is -1.
                        int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                        if (nMessageContent != -1) {
                            sbMemory.setRegion(nMessageContent);
                        }
                        SledLog.log(3, false, "PCP", " CODE_E710_GET_REGION::v = " + nMessageContent);
                        logStatus(Integer.toString(sbMemory.getRegion()));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 36: { // SET_REGION
                        int nRes = received[2] & 0xff;
                        // The flag is read before it is reset below. Message 22 is sent only when
                        // no channel list was loaded, and the flag always ends false after any
                        // region reply.
                        boolean loaded = channelsLoaded;
                        if (nRes == 0) {
                            if (!loaded) {
                                sendMessage(0, 22, 0, (Object) null);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_REGION SUCCESS");
                        } else {
                            if (!loaded) {
                                sendMessage(0, 22, -1, (Object) null);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_REGION FAIL::v = 0");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        channelsLoaded = false;
                        break;
                    }

                    case 37: // ACCESS_READ
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ FAIL");
                        }
                        break;

                    case 38: // ACCESS_WRITE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE FAIL");
                        }
                        break;

                    case 39: // ACCESS_LOCK
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK FAIL");
                        }
                        break;

                    case 40: // ACCESS_KILL
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL FAIL");
                        }
                        break;

                    case 44: { // GET_TAG_FOCUS
                        // A fixed 4 bytes are read from offset 3, so the frame must be at least 7
                        // bytes long even on failure.
                        byte[] tagFocus = new byte[4];
                        System.arraycopy(received, 3, tagFocus, 0, 4);
                        if ((received[2] & 0xff) == 0) {
                            int nTagFocus = ByteUtil2.readLittleEndianInt32(tagFocus, 3);
                            // The log shows the cached tag focus while the caller gets the freshly
                            // parsed value; the cache is not updated here.
                            SledLog.log(3, true, TAG, " CODE_E710_GET_TAG_FOCUS SUCCESS::v = " + sbMemory.getTagFocus());
                            logStatus(Integer.toString(nTagFocus));
                        } else {
                            SledLog.log(3, true, TAG, " CODE_E710_GET_TAG_FOCUS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 45: { // SET_TAG_FOCUS
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TAG_FOCUS SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TAG_FOCUS FAIL");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 46: // GET_FAST_ID
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " E710_GET_FAST_ID SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " E710_GET_FAST_ID FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 47: // SET_FAST_ID
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_FAST_ID SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_FAST_ID FAIL");
                        }
                        break;

                    case 52: // REMOVE_SELECT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_REMOVE_SELECT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_REMOVE_SELECT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 53: { // GET_DEFAULT_CHANNELS
                        // Channel data is accepted only while param 0 is 512. Any other state
                        // means the request was abandoned, and the reply is discarded after
                        // logging.
                        int currentState = getWriteTimeout();
                        if ((received[2] & 0xff) == 0) {
                            if (currentState == 512) {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS SUCCESS");

                                // Byte 3 is the channel count. It is limited to the whole 4-byte
                                // entries that actually follow offset 4: a count of 10 with only
                                // 20 bytes of payload gives 5 channels. A frame shorter than 4
                                // bytes gives 0.
                                int len = nRFReceived < 4 ? 0 : Math.min(received[3] & 0xff, (nRFReceived - 4) / 4); // number of channels
                                byte[] enabledChannels = new byte[len * 4];
                                System.arraycopy(received, 4, enabledChannels, 0, len * 4);

                                byte[] singleByteArrayCh = new byte[4];
                                int idx = 0;
                                int multiple = 0;
                                // Each channel is a 4-byte little-endian value. Entries are
                                // appended to channelList, which is not cleared here, so earlier
                                // entries stay ahead of them.
                                for (int i = 0; i < len; i++) {
                                    for (int l = 0; l < 4; l++) {
                                        singleByteArrayCh[l] = enabledChannels[idx];
                                        idx++;
                                    }
                                    int intCh = ByteUtil2.readLittleEndianInt32(singleByteArrayCh, 3);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::intCh = " + intCh);

                                    // Normalize the channel value to six digits
                                    if (intCh > 0) {
                                        // Digit count via log10. Example: 9025 has 4 digits and
                                        // becomes 902500, and 92 becomes 920000. Values of 0 or
                                        // less skip scaling and are stored unchanged.
                                        int length2 = (int) (Math.log10(intCh) + 1);
                                        if (length2 < 6) {
                                            if (length2 == 5) {
                                                intCh = intCh * 10;
                                            } else if (length2 == 4) {
                                                intCh = intCh * 100;
                                            } else if (length2 == 3) {
                                                intCh = intCh * 1000;
                                            } else if (length2 == 2) {
                                                intCh = intCh * 10000;
                                            } else if (length2 == 1) {
                                                intCh = intCh * 100000;
                                            } else {
                                                SledLog.log(3, true, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::Range error 1");
                                            }
                                        } else if (length2 > 6) {
                                            length2 = length2 - 6;
                                            int divisor = 10;
                                            for (int k = 0; k < length2; k++) {
                                                multiple = intCh / divisor;
                                                divisor *= 10;
                                            }
                                            intCh = multiple;
                                        }
                                    } else {
                                        SledLog.log(3, true, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::Range error 2");
                                    }
                                    String item = Integer.toString(intCh);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::channel = " + item);
                                    channelList.add(item);
                                }
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 54: { // GET_ENABLE_CHANNELS
                        // Same layout and six-digit scaling as the default-channel reply. Both
                        // append to the same list, and both apply only in state 512.
                        int currentState = getWriteTimeout();
                        if ((received[2] & 0xff) == 0) {
                            if (currentState == 512) {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS SUCCESS");

                                int len = nRFReceived < 4 ? 0 : Math.min(received[3] & 0xff, (nRFReceived - 4) / 4); // number of channels
                                byte[] enabledChannels = new byte[len * 4];
                                System.arraycopy(received, 4, enabledChannels, 0, len * 4);

                                byte[] singleByteArrayCh = new byte[4];
                                int idx = 0;
                                int multiple = 0;
                                for (int i = 0; i < len; i++) {
                                    for (int l = 0; l < 4; l++) {
                                        singleByteArrayCh[l] = enabledChannels[idx];
                                        idx++;
                                    }
                                    int intCh = ByteUtil2.readLittleEndianInt32(singleByteArrayCh, 3);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::intCh = " + intCh);

                                    // Normalize the channel value to six digits
                                    if (intCh > 0) {
                                        int length2 = (int) (Math.log10(intCh) + 1);
                                        if (length2 < 6) {
                                            if (length2 == 5) {
                                                intCh = intCh * 10;
                                            } else if (length2 == 4) {
                                                intCh = intCh * 100;
                                            } else if (length2 == 3) {
                                                intCh = intCh * 1000;
                                            } else if (length2 == 2) {
                                                intCh = intCh * 10000;
                                            } else if (length2 == 1) {
                                                intCh = intCh * 100000;
                                            } else {
                                                SledLog.log(3, true, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::Range error 1");
                                            }
                                        } else if (length2 > 6) {
                                            length2 = length2 - 6;
                                            int divisor = 10;
                                            for (int k = 0; k < length2; k++) {
                                                multiple = intCh / divisor;
                                                divisor *= 10;
                                            }
                                            intCh = multiple;
                                        }
                                    } else {
                                        SledLog.log(3, true, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::Range error 2");
                                    }
                                    String item = Integer.toString(intCh);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::channel = " + item);
                                    channelList.add(item);
                                }
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    // Message 22 carries 0 on success or -1 on failure, the same signal the region
                    // reply sends when channels are not loaded.
                    case 55: { // SET_ENABLE_CHANNELS
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            sendMessage(0, 22, 0, (Object) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS SUCCESS");
                        } else {
                            sendMessage(0, 22, -1, (Object) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS FAIL = " + nRes);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 56: // BLOCK_WRITE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_WRITE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_WRITE FAIL");
                        }
                        break;

                    case 57: // BLOCK_PERMAL_LOCK
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_PERMAL_LOCK SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_PERMAL_LOCK FAIL");
                        }
                        break;

                    case 58: // BLOCK_ERASE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_ERASE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_ERASE FAIL");
                        }
                        break;

                    case 60: { // GET_RF_POWER_LIMIT
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nLimit = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nLimit != -1) {
                                // The limit is cached in units of 1/100, so 3000 is stored as 30.
                                // The value -1 is not cached.
                                sbMemory.setRfPowerLimit(nLimit / 100);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT SUCCESS::v = " + sbMemory.getRfPowerLimit());
                            logStatus(Integer.toString(sbMemory.getRfPowerLimit()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 61: { // SET_RF_POWER_LIMIT
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT FAIL");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 62: { // AUTHENTICATE_M775
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 FAIL = " + nRes);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    // On success the caller gets byte 3; otherwise it gets the nonzero status. A
                    // failure can therefore look like a small value.
                    case 68: {
                        // On success the value is in byte 3, otherwise the status itself is reported
                        byte status = received[2];
                        if ((status & 0xff) == 0) {
                            logStatus(Integer.toString(received[3] & 0xff));
                        } else {
                            logStatus(Integer.toString(status & 0xff));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 69:
                        logStatus(Integer.toString(received[2] & 0xff));
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 72: { // GET_ANT_PORT
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_PORT SUCCESS");
                            // Reports the first antenna in the port bitmask of byte 3.
                            logStatus(Integer.toString(((Integer) ByteUtil2.toAntennaList(received[3]).get(0)).intValue()));
                        } else {
                            logStatus(Integer.toString(mapToDbm(nRes)));
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 73: // SET_ANT_PORT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_E710_SET_ANT_PORT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_E710_SET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // The custom inventory arms the same 4000 ms watchdog as the plain start.
                    case 78: // INVENTORY_CUSTOM
                        keepAliveEnabled = true;
                        keepAliveHandler.removeCallbacks(keepAliveTask);
                        keepAliveHandler.postDelayed(keepAliveTask, 4000L);
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM FAIL");
                        }
                        break;

                    case 79: // WRITE_BULK
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_BULK SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_BULK FAIL");
                        }
                        break;

                    case 80: // SWITCH_PRIVATE_MODE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_PRIVATE_MODE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_PRIVATE_MODE FAIL");
                        }
                        break;

                    case 81: // SWITCH_NORMAL_MODE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_NORMAL_MODE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_NORMAL_MODE FAIL");
                        }
                        break;

                    case 82: { // GET_GEN2X_STATE
                        // Unlike most replies, the copy starts at the status byte (offset 2), so
                        // the status is element 0 of this buffer. The value is read as a 16-bit
                        // integer.
                        byte[] response = new byte[nRFReceived - 2];
                        System.arraycopy(received, 2, response, 0, nRFReceived - 2);
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            int nRFSub = ByteUtil2.readLittleEndianInt16(response, nRFReceived - 3);
                            if (nRFSub != -1) {
                                sbMemory.setGen2xState(nRFSub);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_GEN2X_STATE SUCCESS::v = " + nRFSub);
                            logStatus(Integer.toString(sbMemory.getGen2xState()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_GEN2X_STATE FAIL");
                            // A failure reports the mapToDbm form of the status, not a plain code.
                            logStatus(Integer.toString(mapToDbm(nRes)));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 83: { // SET_GEN2X_STATE
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_GEN2X_STATE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_GEN2X_STATE FAIL");
                        }
                        logStatus(Integer.toString(mapToDbm(nRes)));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 84: // START_INVENTORY_ENCODING
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 85: { // ADD_ENCODING_INFORMATION
                        // The two bytes after the status are a little-endian sequence id. The
                        // caller gets it back in message 66 so it can match the result to the
                        // request.
                        byte[] responseId = new byte[2];
                        System.arraycopy(received, 3, responseId, 0, 2);
                        int id = ByteUtil2.readLittleEndianInt16(responseId, 1);
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ADD_ENCODING_INFORMATION SUCCESS::SEQ ID = " + id);
                            sendMessage(0, 66, 0, (Object) Integer.toString(id));
                        } else {
                            // Device statuses 7, 8 and 9 become -42, -41 and -40. Other failure
                            // statuses pass through unchanged as positive numbers.
                            if (nRes == 7) {
                                nRes = -42;
                            } else if (nRes == 8) {
                                nRes = -41;
                            } else if (nRes == 9) {
                                nRes = -40;
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_ADD_ENCODING_INFORMATION FAIL::SEQ ID = " + id + " , Error = " + nRes);
                            sendMessage(0, 66, nRes, (Object) Integer.toString(id));
                        }
                        break;
                    }

                    case 86: // STOP_INVENTORY_ENCODING
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 98: { // GET_RF_MODE_EXPANSION
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        SledLog.log(3, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(received, received.length);
                        SledLog.log(3, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::RFData#####");
                        ByteUtil2.checkBytes(response, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nMessageContent != -1) {
                                sbMemory.setRfMode(nMessageContent);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE_EXPANSION SUCCESS::v = " + nMessageContent);
                            logStatus(Integer.toString(sbMemory.getRfMode()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE_EXPANSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 99: { // SET_RF_MODE_EXPANSION
                        int nRes = received[2] & 0xff;
                        SledLog.log(3, false, "PCP", "#####CODE_E710_SET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(received, received.length);
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE_EXPANSION SUCCESS");
                            logStatus(Integer.toString(nRes));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE_EXPANSION FAIL::v = " + nRes);
                            logStatus(Integer.toString(mapToDbm(nRes)));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 100: // GET_PKG_VERTION
                        SledLog.log(3, false, "PCP", " //////////////// CODE_E710_GET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(received, received.length);
                        // Only reads the 4 version bytes when the status is 0. On failure the
                        // caller gets "1".
                        if ((received[2] & 0xff) == 0) {
                            byte[] response = new byte[4];
                            System.arraycopy(received, 3, response, 0, 4);
                            int nVersion = ByteUtil2.readLittleEndianInt32(response, 3);
                            sbMemory.setPackageVersion(nVersion);
                            SledLog.log(3, true, TAG, " CODE_E710_GET_PKG_VERTION SUCCESS::v = " + sbMemory.getPackageVersion());
                            logStatus(Integer.toString(nVersion));
                        } else {
                            logStatus(Integer.toString(1));
                            SledLog.log(3, true, TAG, " CODE_E710_GET_PKG_VERTION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 101: { // SET_PKG_VERTION
                        SledLog.log(3, false, "PCP", " //////////////// CODE_E710_SET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(received, received.length);
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_PKG_VERTION SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_PKG_VERTION FAIL");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 108: // ENABLE_DUPLICATE_INVENTORY
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ENABLE_DUPLICATE_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ENABLE_DUPLICATE_INVENTORY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 109: // DISABLE_DUPLICATE_INVENTORY
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_DISABLE_DUPLICATE_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_DISABLE_DUPLICATE_INVENTORY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    default:
                        SledLog.log(3, false, "PCP", " CODE DEFAULT");
                        setParamValue(0, getWriteTimeout());
                        break;
                }
                break;

            case 2:
                switch (code) {
                    case 3: { // INVEN_DATA
                        // Each tag frame pushes the watchdog back by another 4000 ms while
                        // inventory runs. After a stop, tag frames that are still queued do not
                        // restart it.
                        if (keepAliveEnabled) {
                            keepAliveHandler.removeCallbacks(keepAliveTask);
                            keepAliveHandler.postDelayed(keepAliveTask, 4000L);
                        }
                        // The shortest frame this parser touches is epcLength + 15 bytes, because
                        // the TID length sits at epcLength + 14. Example: a 12-byte EPC needs at
                        // least 27 bytes.
                        if (nRFReceived < 3 || nRFReceived < (received[2] & 0xff) + 15) {
                            SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::invalid frame length = " + nRFReceived);
                            break;
                        }
                        System.arraycopy(received, 3, new byte[nRFReceived - 3], 0, nRFReceived - 3);
                        int epcLength = received[2] & 0xff;
                        // The reported id covers epcLength + 2 bytes from offset 3, the 2 bytes
                        // before the EPC plus the EPC itself.
                        byte[] response = new byte[epcLength + 2];
                        System.arraycopy(received, 3, response, 0, epcLength + 2);
                        String strEPC = bytesToHex(response, spaced);
                        StringBuilder eString = new StringBuilder(strEPC);
                        // RSSI is a signed 16-bit little-endian value in tenths of a dB at
                        // epcLength + 5 (low byte) and + 6 (high byte). Example: low 0x2E, high
                        // 0xFD gives 0xFD2E = -722, so -72.2.
                        double db = (short) ((received[epcLength + 6] & 0xff) << 8 | received[epcLength + 5] & 0xff) / 10.0;
                        // if RSSI limitation enable, just recognize over value.
                        if (rssiLimitOn && rssiThreshold > db) {
                            SledLog.log(3, false, TAG, "RssiLimitation = " + rssiThreshold + " ,rssi = " + db);
                        } else {
                            if (sbMemory.getRssiMode() > 0) {
                                eString.append(";rssi:");
                                eString.append(db);
                            }

                            int mTIDLength = received[epcLength + 14] & 0xff;
                            // The TID/custom data is appended only if it fits in the frame, so an
                            // oversized length is ignored rather than read past the end.
                            if (mTIDLength != 0 && epcLength + 15 + mTIDLength <= nRFReceived) {
                                byte[] tidData = new byte[mTIDLength];
                                System.arraycopy(received, epcLength + 15, tidData, 0, mTIDLength);
                                eString.append("^custom=");
                                eString.append(getVersionFromAscii(tidData, 0, mTIDLength));
                                SledLog.log(3, false, "PCP", " TIDData::tidLength = " + mTIDLength + " ,tag = " + eString.toString());
                            }

                            // Decoding runs on the string built so far, which may already hold the
                            // rssi and custom suffixes.
                            if (epcDecodeMode) {
                                EPCData epcData = EPCConvert.getInstance().decode(eString.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    eString.append(";epcdc:");
                                    eString.append(epcData.getDecodeData());
                                }
                            }

                            // Distance mode wins over location mode, which wins over normal
                            // output. Distance mode posts only a signal percentage with no tag
                            // string, and location mode sends the tag with ";loc:" and no phase or
                            // frequency.
                            if (distanceMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToSignalPercent(db)));
                            } else if (locationMode) {
                                eString.append(";loc:");
                                eString.append(ByteUtil2.rssiToSignalPercent(db));
                                sendMessage(0, 5, 0, (Object) eString.toString());
                            } else {
                                if (phaseMode) {
                                    // Phase is byte epcLength + 9, appended as a signed byte, so
                                    // values above 127 print as negative.
                                    byte mPHASE = (byte) (received[epcLength + 9] & 0xff);
                                    eString.append(":pha:");
                                    eString.append(mPHASE);
                                    SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }
                                if (frequencyMode) {
                                    byte[] mFREQ = new byte[4];
                                    System.arraycopy(received, epcLength + 10, mFREQ, 0, 4);

                                    // Frequency is the little-endian 32-bit value at epcLength +
                                    // 10 to + 13.
                                    int nFeq = (mFREQ[0] & 0x00ff) + ((mFREQ[1] & 0x00ff) << 8)
                                            + ((mFREQ[2] & 0x00ff) << 16) + ((mFREQ[3] & 0x00ff) << 24);
                                    // The digit count chooses where the decimal point goes: 4
                                    // digits splits by 10, 5 by 100, 6 by 1000, and 7 or more by
                                    // 10. Example: 902750 becomes "902.750" and 92575 becomes
                                    // "925.75". With fewer than 4 digits, or a value of 0 or less,
                                    // no frequency is appended.
                                    int nLength2 = (int) (Math.log10(nFeq) + 1);

                                    int exp;
                                    if (nLength2 == 4)
                                        exp = 10;
                                    else if (nLength2 == 5)
                                        exp = 100;
                                    else if (nLength2 == 6)
                                        exp = 1000;
                                    else
                                        exp = 10;

                                    if (nLength2 >= 4) {
                                        eString.append(":freq:");
                                        int nInteger = nFeq / exp;
                                        int nFract = nFeq % exp;
                                        StringBuilder sbFrequency = new StringBuilder();
                                        sbFrequency.append(String.format("%d.%d", nInteger, nFract));
                                        // The last formatted frequency stays in the field after
                                        // the frame is handled.
                                        frequency = sbFrequency.toString();
                                        eString.append(frequency);
                                    }
                                }

                                sendMessage(0, 5, 0, (Object) eString.toString());
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::epcLength = " + epcLength + " ,TAG = " + eString.toString());
                        }
                        break;
                    }

                    case 41: { // ACCESS_REPORT
                        // The pending access state is captured before finishAccess and
                        // setParamValue run, because the dispatch below depends on the state as it
                        // was before this report.
                        int accessState = getWriteTimeout();
                        int cmdMsg = getMessageForCommand(memValues.getCommandCode());
                        SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_REPORT::state = " + accessState + " ,cmdMsg = " + cmdMsg);
                        finishAccess();
                        setParamValue(0, getWriteTimeout());
                        if (accessState == 4) {
                            // Access reports use status 16 for success, not 0. The numbers 4, 8,
                            // 16, 32, 64, 128 and 256 are the pending operations, each mapped to
                            // its own listener message.
                            int dataLength = nRFReceived - 3;
                            byte[] response = new byte[dataLength];
                            System.arraycopy(received, 3, response, 0, dataLength);
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ_REPORT SUCCESS");
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < dataLength; i++) {
                                    sb.append(String.format("%02X", Integer.valueOf(response[i] & 0xff)));
                                }
                                // Read data goes out as uppercase hex with no separators, for
                                // example bytes 0x0A 0xFF become "0AFF".
                                sendMessage(0, 7, 0, (Object) sb.toString());
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ_REPORT FAIL");
                                sendMessage(0, 7, nRes, (Object) null);
                            }
                        } else if (accessState == 8) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT SUCCESS");
                                // Writes report through the message chosen by the command code,
                                // since several write commands share this state.
                                sendMessage(0, cmdMsg, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT FAIL");
                                sendMessage(0, cmdMsg, nRes, (Object) null);
                            }
                        } else if (accessState == 16) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT SUCCESS");
                                sendMessage(0, 15, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT FAIL");
                                sendMessage(0, 15, nRes, (Object) null);
                            }
                        } else if (accessState == 32) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT SUCCESS");
                                sendMessage(0, 16, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT FAIL");
                                sendMessage(0, 16, nRes, (Object) null);
                            }
                        } else if (accessState == 64) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT SUCCESS");
                                sendMessage(0, 12, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT FAIL");
                                sendMessage(0, 12, nRes, (Object) null);
                            }
                        } else if (accessState == 128) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT SUCCESS");
                                sendMessage(0, 14, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT FAIL");
                                sendMessage(0, 14, nRes, (Object) null);
                            }
                        } else if (accessState == 256) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT SUCCESS");
                                sendMessage(0, 13, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT FAIL");
                                sendMessage(0, 13, nRes, (Object) null);
                            }
                        }
                        break;
                    }

                    case 63: { // AUTHENTICATE_M775_REPORT
                        // Needs 4 header bytes, the EPC, an 8-byte TID, a 6-byte challenge and an
                        // 8-byte response: epcLength + 26 bytes. Example: a 12-byte EPC needs at
                        // least 38 bytes.
                        if (nRFReceived < 4 || nRFReceived < (received[3] & 0xff) + 26) {
                            SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::invalid frame length = " + nRFReceived);
                            break;
                        }
                        // The error code is logged only; message 56 is sent with 0 whatever the
                        // value is.
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT error code = " + (received[2] & 0xff));
                        int epcLength = received[3] & 0xff;
                        byte[] epc = new byte[epcLength];
                        System.arraycopy(received, 4, epc, 0, epcLength);
                        // Result format is "epc:<hex>;tid:<hex>;challenge:<hex>;response:<hex>".
                        String strEPC = "epc:" + bytesToHex(epc, false);
                        StringBuilder eString = new StringBuilder(strEPC);
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::EPC = " + eString);
                        byte[] tid = new byte[8];
                        System.arraycopy(received, epcLength + 4, tid, 0, 8);
                        eString.append(";tid:");
                        eString.append(ByteUtil2.bytesToHex(tid));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::TID = " + eString);
                        byte[] challenge = new byte[6];
                        System.arraycopy(received, epcLength + 12, challenge, 0, 6);
                        eString.append(";challenge:");
                        eString.append(ByteUtil2.bytesToHex(challenge));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::AUTH = " + eString);
                        byte[] authResponse = new byte[8];
                        System.arraycopy(received, epcLength + 18, authResponse, 0, 8);
                        eString.append(";response:");
                        eString.append(ByteUtil2.bytesToHex(authResponse));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::RESPONSE = " + eString);
                        sendMessage(0, 56, 0, (Object) eString.toString());
                        break;
                    }

                    // Same layout as INVEN_DATA, but normal-mode results go out as message 18
                    // instead of 5. Distance and location output stay on messages 17 and 5.
                    case 78: { // INVENTORY_CUSTOM_READ
                        if (keepAliveEnabled) {
                            keepAliveHandler.removeCallbacks(keepAliveTask);
                            keepAliveHandler.postDelayed(keepAliveTask, 4000L);
                        }
                        if (nRFReceived < 3 || nRFReceived < (received[2] & 0xff) + 15) {
                            SledLog.log(3, false, "PCP", " INVENTORY_CUSTOM_READ::invalid frame length = " + nRFReceived);
                            break;
                        }
                        System.arraycopy(received, 3, new byte[nRFReceived - 3], 0, nRFReceived - 3);
                        int epcLength = received[2] & 0xff;
                        byte[] response = new byte[epcLength + 2];
                        System.arraycopy(received, 3, response, 0, epcLength + 2);
                        String strEPC = bytesToHex(response, spaced);
                        StringBuilder eString = new StringBuilder(strEPC);
                        double db = (short) ((received[epcLength + 6] & 0xff) << 8 | received[epcLength + 5] & 0xff) / 10.0;
                        // if RSSI limitation enable, just recognize over value.
                        if (rssiLimitOn && rssiThreshold > db) {
                            SledLog.log(3, true, TAG, "RssiLimitation = " + rssiThreshold + " ,rssi = " + db);
                        } else {
                            if (sbMemory.getRssiMode() > 0) {
                                eString.append(";rssi:");
                                eString.append(db);
                            }

                            int tidLength = received[epcLength + 14] & 0xff;
                            if (tidLength != 0 && epcLength + 15 + tidLength <= nRFReceived) {
                                byte[] tidData = new byte[tidLength];
                                System.arraycopy(received, epcLength + 15, tidData, 0, tidLength);
                                eString.append("^custom=");
                                eString.append(getVersionFromAscii(tidData, 0, tidLength));
                                SledLog.log(3, false, "PCP", " tidData::tidLength = " + tidLength + " ,tag = " + eString.toString());
                            }
                            if (epcDecodeMode) {
                                EPCData epcData = EPCConvert.getInstance().decode(eString.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    eString.append(";epcdc:");
                                    eString.append(epcData.getDecodeData());
                                }
                            }
                            if (distanceMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToSignalPercent(db)));
                            } else if (locationMode) {
                                eString.append(";loc:");
                                eString.append(ByteUtil2.rssiToSignalPercent(db));
                                sendMessage(0, 5, 0, (Object) eString.toString());
                            } else {
                                if (phaseMode) {
                                    byte mPHASE = (byte) (received[epcLength + 9] & 0xff);
                                    eString.append(":pha:");
                                    eString.append(mPHASE);
                                    SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }
                                if (frequencyMode) {
                                    byte[] mFREQ = new byte[4];
                                    System.arraycopy(received, epcLength + 10, mFREQ, 0, 4);

                                    int nFeq = (mFREQ[0] & 0x00ff) + ((mFREQ[1] & 0x00ff) << 8) + ((mFREQ[2] & 0x00ff) << 16) + ((mFREQ[3] & 0x00ff) << 24);
                                    int nLength2 = (int) (Math.log10(nFeq) + 1);
                                    int exp;
                                    if (nLength2 == 4)
                                        exp = 10;
                                    else if (nLength2 == 5)
                                        exp = 100;
                                    else if (nLength2 == 6)
                                        exp = 1000;
                                    else
                                        exp = 10;
                                    if (nLength2 >= 4) {
                                        eString.append(":freq:");
                                        int nInteger = nFeq / exp;
                                        int nFract = nFeq % exp;
                                        StringBuilder sbFrequency = new StringBuilder();
                                        sbFrequency.append(String.format("%d.%d", nInteger, nFract));
                                        frequency = sbFrequency.toString();
                                        eString.append(frequency);
                                    }
                                }

                                sendMessage(0, 18, 0, (Object) eString.toString());
                            }
                            SledLog.log(3, false, "PCP", " INVENTORY_CUSTOM_READ::TAG = " + eString.toString());
                        }
                        break;
                    }

                    case 240: // ALIVE_REPORT
                        if (keepAliveEnabled) {
                            keepAliveHandler.removeCallbacks(keepAliveTask);
                            // An alive report runs the watchdog task at once instead of deferring
                            // it, and only while inventory is marked active.
                            keepAliveHandler.post(keepAliveTask);
                        }
                        SledLog.log(3, false, "PCP", " CODE_E710_ALIVE_REPORT");
                        break;

                    case 87: { // ENCODING_INVENTORY_DATA
                        // Offsets here are relative to byte 2. The RSSI, phase and frequency
                        // fields and the TID length at data[epcLength + 12] need dataLength >=
                        // epcLength + 13.
                        if (nRFReceived < 3 || nRFReceived - 2 < (received[2] & 0xff) + 13) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::invalid frame length = " + nRFReceived);
                            break;
                        }
                        int dataLength = nRFReceived - 2;
                        byte[] data = new byte[dataLength];
                        System.arraycopy(received, 2, data, 0, dataLength);
                        SledLog.log(3, true, TAG, " analyzeRFE710::nRFReceive = " + nRFReceived + " ,pos = 2");
                        ByteUtil2.checkBytes(data, dataLength);
                        int epcLength = data[0] & 0xff;
                        byte[] response = new byte[epcLength + 2];
                        System.arraycopy(data, 1, response, 0, epcLength + 2);
                        String strEPC = bytesToHex(response, spaced);
                        StringBuilder eString = new StringBuilder(strEPC);
                        SledLog.log(3, false, "PCP", "EPC = " + eString);
                        // RSSI sits two bytes earlier than in INVEN_DATA because the data buffer
                        // already omits the type and code bytes; the signed tenths-of-a-dB format
                        // is the same.
                        double db = (short) ((data[epcLength + 4] & 0xff) << 8 | data[epcLength + 3] & 0xff) / 10.0;

                        // if RSSI limitation enable, just recognize over value.
                        if (rssiLimitOn && rssiThreshold > db) {
                            SledLog.log(3, true, TAG, "RssiLimitation = " + rssiThreshold + " ,rssi = " + db);
                        } else {
                            if (sbMemory.getRssiMode() > 0) {
                                eString.append(";rssi:");
                                eString.append(db);
                            }
                            SledLog.log(3, false, "PCP", "EPC;RSSI = " + eString);
                            int phaseIndex = epcLength + 7;
                            int freqIndex = epcLength + 8;
                            int tidLength = data[epcLength + 12] & 0xff;
                            // A second check, made once the TID length is known, covers the TID
                            // and the antenna byte that follows it at epcLength + 13 + tidLength.
                            if (dataLength < epcLength + 14 + tidLength) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::invalid frame length = " + nRFReceived);
                                break;
                            }
                            if (tidLength != 0) {
                                byte[] tidData = new byte[tidLength];
                                System.arraycopy(data, epcLength + 13, tidData, 0, tidLength);
                                eString.append("^custom=");
                                eString.append(getVersionFromAscii(tidData, 0, tidLength));
                                SledLog.log(3, false, "PCP", " TIDValue::TIDLength = " + tidLength + " ,tag = " + eString.toString());
                            }
                            if (epcDecodeMode) {
                                EPCData epcData = EPCConvert.getInstance().decode(eString.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    eString.append(";epcdc:");
                                    eString.append(epcData.getDecodeData());
                                }
                            }
                            if (distanceMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToSignalPercent(db)));
                            } else if (locationMode) {
                                eString.append(";loc:");
                                eString.append(ByteUtil2.rssiToSignalPercent(db));
                                sendMessage(0, 5, 0, (Object) eString.toString());
                            } else {
                                if (phaseMode) {
                                    byte mPHASE = (byte) (data[phaseIndex] & 0xff);
                                    eString.append(":pha:");
                                    eString.append(mPHASE);
                                    SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::mIsPhase");
                                }
                                if (frequencyMode) {
                                    byte[] mFREQ = new byte[4];
                                    System.arraycopy(data, freqIndex, mFREQ, 0, 4);

                                    int nFeq = (mFREQ[0] & 0x00ff) + ((mFREQ[1] & 0x00ff) << 8)
                                            + ((mFREQ[2] & 0x00ff) << 16) + ((mFREQ[3] & 0x00ff) << 24);
                                    int nLength2 = (int) (Math.log10(nFeq) + 1);

                                    int exp;
                                    if (nLength2 == 4)
                                        exp = 10;
                                    else if (nLength2 == 5)
                                        exp = 100;
                                    else if (nLength2 == 6)
                                        exp = 1000;
                                    else
                                        exp = 10;

                                    if (nLength2 >= 4) {
                                        eString.append(":freq:");
                                        int nInteger = nFeq / exp;
                                        int nFract = nFeq % exp;
                                        StringBuilder s = new StringBuilder();
                                        s.append(String.format("%d.%d", nInteger, nFract));
                                        frequency = s.toString();
                                        eString.append(frequency);
                                    }
                                }
                                // Only normal-mode output carries the antenna id; it goes out as
                                // message 64.
                                byte[] antenna = new byte[1];
                                System.arraycopy(data, epcLength + 13 + tidLength, antenna, 0, 1);
                                eString.append(";antid:");
                                eString.append((byte) (antenna[0] & 0xff));
                                sendMessage(0, 64, 0, (Object) eString.toString());
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::epcLength = " + epcLength + " ,TAG = " + eString.toString());
                        }
                        break;
                    }

                    case 88: { // BULK_ENCODING_REPORT
                        byte[] responseId = new byte[nRFReceived - 2];
                        System.arraycopy(received, 2, responseId, 0, nRFReceived - 2);
                        // The buffer starts at offset 2, so responseId[2] is frame byte 4. Success
                        // is status 16, and the sequence id is returned either way so the caller
                        // can match it.
                        int nIndex = ByteUtil2.readLittleEndianInt16(responseId, nRFReceived - 4);
                        int nRes = responseId[2] & 0xff;
                        if (nRes == 16) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BULK_ENCODING_REPORT SUCCESS::SEQ ID = " + nIndex);
                            sendMessage(0, 65, 0, (Object) Integer.toString(nIndex));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BULK_ENCODING_REPORT FAIL::SEQ ID = " + nIndex);
                            sendMessage(0, 65, nRes, (Object) Integer.toString(nIndex));
                        }
                        break;
                    }

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        return 0;
    }
}
