package co.kr.veldazo.sled;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

class BTProtocol extends BaseProtocol {

    private static final String TAG = BTProtocol.class.getSimpleName();
    private BluetoothInterface bluetoothInterface;

    private String frequency = null;

    int state = 0;

    private CopyOnWriteArrayList<byte[]> frameQueue;
    private ArrayList<String> channelList;
    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler2 = new BTHandler(this);

    int lastCommand;
    int lastStatus;

    // Frame: A3 A0, sequence number, type, total length (2 bytes), payload, 16-bit sum of all preceding bytes
    private final byte[] buildFrame2(byte[] bData) {
        // Both the buffer size and the big-endian length field use this value, so the length field
        // always counts the whole frame, header and checksum included.
        int dataSize = bData.length + 7;

        byte[] bDataTX = new byte[dataSize];

        int i = 0;
        bDataTX[i] = (byte) 0xa3;
        bDataTX[++i] = (byte) 0xa0;


        // The sequence byte comes from the field state, which counts up from 0. When state reaches
        // 256 it is reset to 0 and 0 is written, so the byte never leaves 0..255.
        if (state < 256) {

            bDataTX[++i] = (byte) (state & 0xff);
            state++;
        } else {
            state = 0x00;
            bDataTX[++i] = (byte) (0x00 & 0xff);
        }
        bDataTX[++i] = bData[0];
        bDataTX[++i] = (byte) ((dataSize >> 8) & 0xff);
        bDataTX[++i] = (byte) (dataSize & 0xff);
        // The payload starts at offset 6, right after the two length bytes. The type byte was
        // already written at offset 3, so copying starts at bData[1].
        System.arraycopy(bData, 1, bDataTX, 6, bData.length - 1);
        // The checksum is a plain unsigned sum of every byte before it, header and sequence
        // included. Only its low 16 bits are sent, high byte first.
        int check = 0;
        // length = bData.length + 5 is the offset of the first checksum byte, so the sum covers
        // exactly the bytes already written.
        for (int j = 0, length = bData.length + 5; j < length; j++) {
            check += (int) (bDataTX[j] & 0xFF);
        }
        bDataTX[bData.length + 5] = (byte) ((check >> 8) & 0xff);
        bDataTX[bData.length + 6] = (byte) (check & 0xff);

        return bDataTX;
    }

    /**
     * Frames bData and writes it to the Bluetooth link. Returns the number of bytes sent, or 0
     * when nothing was written.
     */
    private int sendFrame2(byte[] bData) {
        try {
            byte[] bDataTx = buildFrame2(bData);
            if (bDataTx != null && bDataTx.length > 0) {
                // The write is serialized on stateLock so frames from different threads cannot
                // interleave on the link.
                synchronized (stateLock) {
                    bluetoothInterface.write2(bDataTx);
                }
                ByteUtil2.trimBytes(bDataTx, bDataTx.length);
                return bDataTx.length;
            }
        } catch (NullPointerException e) {
            return 0;
        }
        return 0;
    }

    // Working Flag
    private boolean inventoryActive = false;
    /**
     * Posts to the main looper, so the keep-alive runnable always runs on the main thread,
     * whichever thread parses responses.
     */
    private final Handler keepAliveHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires every 4000 ms while inventory is active. It stops by itself on its next run once
     * inventoryActive is false, even if removeCallbacks was missed.
     */
    private final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            // This check is what ends the self-rescheduling loop; without it the runnable would
            // repost forever.
            if (!inventoryActive) return;
            sendKeepAlive();
            keepAliveHandler.postDelayed(this, 4000);
        }
    };

    /**
     * Sends the single byte 0x00 through parseResponse so the link is not left idle during a long
     * inventory, as the log text states. Any exception is logged and swallowed so the timer loop
     * survives.
     */
    private void sendKeepAlive() {
        try {
            parseResponse(new byte[]{(byte) 0x00});
            DebugLog.log(Log.DEBUG, false, "PCP",
                    " Keep-alive dummy sent to prevent UART Suspend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes one response from the reader module. buffer[0] is the message type: 0x01 for command
     * replies, 0x02 for unsolicited reports such as tag data. buffer[1] is the command or report
     * code, and for most codes buffer[2] is a status byte where 0 means success. Buffers shorter
     * than 2 bytes are ignored. The return value is always 0.
     */
    protected int analyzeResponse(byte buffer[]) {
        int nRFReceive = buffer.length;
        // Every branch reads buffer[1], so fewer than 2 bytes cannot be decoded.
        if (nRFReceive < 2) {
            return 0;
        }
        int nCode = buffer[0] & 0xff;
        int msgCode = buffer[1] & 0xff;

        DebugLog.log(Log.DEBUG, false, TAG, "analyzeRFE710::msgType = " + nCode + " ,code = " + msgCode);

        switch (nCode) {
            case 0x01:
                switch (msgCode) {
                    // Firmware version reply: status at buffer[2], ASCII text from buffer[3] on.
                    case 0x00: {
                        int nRFData = nRFReceive - 3;
                        byte[] dummy = new byte[nRFData];
                        System.arraycopy(buffer, 3, dummy, 0, nRFData);
                        if ((buffer[2] & 0xff) == 0) {
                            StringBuilder firmwareVersionBuilder = new StringBuilder(nRFData);
                            for (int i = 0; i < nRFData; i++) {
                                char ch = (char) (dummy[i] & 0xff);
                                // Dots, NULs and newlines are dropped while building the string.
                                // Example: bytes "1.2.3\n" give "123".
                                if (ch != '.' && ch != '\0' && ch != '\n') {
                                    firmwareVersionBuilder.append(Character.toString(ch));
                                }
                            }
                            DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_GET_VERSION SUCCESS::RFID fw version = "
                                    + firmwareVersionBuilder.toString()
                            );
                            String result = firmwareVersionBuilder.toString();
                            // Then letters, '-', '_', '.' and whitespace are stripped, so only the
                            // digits are reported to logStatus.
                            result = result.replaceAll("[a-zA-Z-_.\\s]", "");

                            logStatus(result);

                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_GET_VERSION FAIL");

                        }
                        // Most command replies end with setParamValue(0, getWriteTimeout()); it is
                        // kept in every branch that has it, success or failure, so the waiting
                        // side is released either way.
                        setParamValue(0, getWriteTimeout());

                    }
                    break;
                    // Inventory start reply. The keep-alive timer is armed whatever the status
                    // byte says.
                    case 0x01: {
                        inventoryActive = true;
                        // removeCallbacks before postDelayed means a repeated start reply restarts
                        // the 4 s countdown instead of adding a second timer.
                        keepAliveHandler.removeCallbacks(keepAliveRunnable);
                        keepAliveHandler.postDelayed(keepAliveRunnable, 4000);
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_START_INVENTORY SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_START_INVENTORY FAIL");
                        }
                    }
                    break;
                    // Inventory stop reply: clears the flag and cancels the pending keep-alive
                    // before reporting the status.
                    case 0x02: {
                        inventoryActive = false;
                        keepAliveHandler.removeCallbacks(keepAliveRunnable);
                        DebugLog.log(Log.DEBUG, false, "PCP", " Keep-alive timer cancelled.");
                        int status = buffer[2] & 0xff;

                        if (status == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_STOP_INVENTORY SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_STOP_INVENTORY FAIL");
                        }

                        // The status is passed on as a decimal string, for example "0" on success.
                        sendMessage(0, 6, 0, Integer.toString(status));
                    }
                    break;
                    case 0x04: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            // A result of -1 is treated as "no value" and leaves the stored
                            // setting untouched. Other values are stored before being read back
                            // for the report.
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setRfPower(value);
                            }

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_POWER SUCCESS::v = " + value);

                            // The stored power is divided by 100 before reporting, so a stored
                            // 3000 is reported as "30".
                            String result1 = Integer.toString(sbMemory.getRfPower() / 100);
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_POWER FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x05: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_POWER SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_POWER FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x06: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setRfMode(value);
                            }
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_MODE SUCCESS::v = " + value
                            );
                            String result1 = Integer.toString(sbMemory.getRfMode());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_MODE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x07: {
                        int result = buffer[2] & 0xff;
                        if (result == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_MODE SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_MODE FAIL::v = 0");
                        }
                        // Unlike most set replies, this one reports the raw status code to
                        // logStatus, "0" on success.
                        String result1 = Integer.toString(result);
                        logStatus(result1);

                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x08: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setTarget(value);
                            }

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_TARGET SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getTarget());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_TARGET FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x09: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TARGET SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TARGET FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Singulation reply carrying three bytes: minQ at buffer[3], startQ at
                    // buffer[4], maxQ at buffer[5]. The reply must be at least 6 bytes long.
                    case 0x0A: {
                        int nRFData = nRFReceive - 3;
                        System.arraycopy(buffer, 3, new byte[nRFData], 0, nRFData);

                        int result = buffer[2] & 0xFF;
                        int minQ = buffer[3] & 0xFF;
                        int startQ = buffer[4] & 0xFF;
                        int maxQ = buffer[5] & 0xFF;

                        if (result == 0x00) {
                            DebugLog.log(Log.DEBUG, true, "PCP",
                                    " CODE_E710_GET_SINGULATION SUCCESS::minQ = " + minQ
                                            + " ,startQ = " + startQ
                                            + " ,maxQ = " + maxQ);
                            // Only one of the three Q values is stored and reported, chosen by the
                            // id of the command that was sent: 26 for minQ, 28 for maxQ, 33 for
                            // startQ. Any other id stores nothing.
                            int n = commandInfo.getCommandId();

                            if (n == 26) {
                                sbMemory.setMinQ(minQ);
                                String result1 = Integer.toString(sbMemory.getMinQ());
                                logStatus(result1);
                            } else if (n == 28) {
                                sbMemory.setMaxQ(maxQ);
                                String result1 = Integer.toString(sbMemory.getMaxQ());
                                logStatus(result1);
                            } else if (n == 33) {
                                sbMemory.setStartQ(startQ);
                                String result1 = Integer.toString(sbMemory.getStartQ());
                                logStatus(result1);
                            }
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SINGULATION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0B: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SINGULATION SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SINGULATION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0C: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setToggle(value);
                            }

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_TOGGLE SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getToggle());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_TOGGLE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0D: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TOGGLE SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TOGGLE FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0E: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setDutyCycle(value);
                            }

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DUTY::v = " + value);

                            String result1 = Integer.toString(sbMemory.getDutyCycle());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DUTY");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0F: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_DUTY SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_DUTY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x10: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setDwellTime(value);
                            }

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DWELL SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getDwellTime());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DWELL FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x11: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_DWELL SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_DWELL FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x12: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setAccessTimeout(value);
                            }

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ACCESSTIMEOUT SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getAccessTimeout());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ACCESSTIMEOUT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x13: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_ACCESSTIMEOUT SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_ACCESSTIMEOUT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x14: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setSession(value);
                            }

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SESSION SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getSession());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SESSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x15: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SESSION SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SESSION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x16: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setSelectFlag(value);
                            }

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SELECT_FLAG SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getSelectFlag());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SELECT_FLAG FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x17: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SELECT_FLAG SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SELECT_FLAG FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Select-set replies (0x19 and 0x1D), the access replies 0x25 to 0x28 and the
                    // fast-id set reply 0x2F do not call setParamValue. Their completion is
                    // signalled elsewhere, for example by the 0x29 access report.
                    case 0x19: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SELECT SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SELECT FAIL");
                        }
                    }
                    break;
                    case 0x1A: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_CW_TEST_START SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_CW_TEST_START FAIL::v = 0");
                        }

                        // The CW test start status is forwarded unmasked as the message argument,
                        // 0 on success.
                        sendMessage(0, 63, result, null);

                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x1B: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_CW_TEST_STOP SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_CW_TEST_STOP FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Select-parameter reply. Offsets below are into tagData, which starts at
                    // buffer[3]: 0 is the index, 1 the target, 2 the action, 3 the bank, bytes
                    // 4..7 a little-endian pointer, 8 the count, 9 the bit length, and 10 onward
                    // the mask.
                    case 0x1C: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);
                        if ((buffer[2] & 0xff) == 0) {
                            byte n = tagData[0];
                            byte nnn = tagData[1];
                            byte sMode = tagData[2];
                            byte nMode = tagData[3];

                            int ra = ByteUtil2.readLittleEndianInt32(tagData, 7);
                            int rb = ra;
                            // For bank 1 a positive pointer is reduced by 16 before use. Example:
                            // a pointer of 48 becomes 32.
                            if (rb > 0) {
                                if (nMode == 1) {
                                    rb -= 16;
                                }
                            }
                            byte nUHFBuffer = tagData[8];
                            byte nBitLength = tagData[9];
                            // The mask length is the rest of the frame: nRFReceive minus 3 header
                            // bytes and 10 fixed bytes.
                            int maskLength = nRFReceive - 13;
                            byte temp[] = new byte[maskLength];

                            System.arraycopy(tagData, 10, temp, 0, maskLength);

                            String tempBuffer = ByteUtil2.bytesToHex(temp);

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SEL_PARM::index= " + n +
                                            " ,target=" + nnn +
                                            " ,action=" + sMode +
                                            " ,bank=" + nMode +
                                            " ,startPos=" + rb / 4 +
                                            " ,cnt=" + nUHFBuffer +
                                            " ,mask=" + (tempBuffer != null ? tempBuffer :
                                            "NO CRITERIA"));

                            // A count of 0 means the slot has no criterion. logStatus gets "1"
                            // when a criterion was added and "0" when the slot is empty.
                            if (nUHFBuffer != 0) {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_SEL_PARM::ADD CRITERIA::INDEX =" + n);
                                addSelectCriteria(new F3M775MSelEntry(nMode, tempBuffer
                                        , rb / 4, nUHFBuffer, sMode));
                                logStatus("1");

                            } else {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_SEL_PARM::NO CRITERIA::INDEX =" + n);
                                logStatus("0");
                            }
                        } else {
                            // On a failed status logStatus receives null, so callers must handle a
                            // null result here.
                            logStatus(null);

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SEL_PARM FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x1D: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SEL_PARM SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SEL_PARM FAIL");
                        }
                    }
                    break;
                    case 0x1E: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_REBOOT SUCCESS");
                            // Reboot reports "0" only on success; on failure nothing is passed to
                            // logStatus.
                            logStatus(Integer.toString(0));
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_REBOOT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // The firmware-update replies (0x20 to 0x22) report "0" on success and null on
                    // failure.
                    case 0x20: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_START SUCCESS");
                            logStatus(Integer.toString(result));
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_START FAIL");
                            logStatus(null);
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x21: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_RECEIVE_FILE SUCCESS");
                            logStatus(Integer.toString(result));
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_RECEIVE_FILE FAIL");
                            logStatus(null);
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x22: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_END SUCCESS");
                            logStatus(Integer.toString(result));
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_END FAIL");
                            logStatus(null);
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // The region reply is decoded without checking the status byte. A -1 value
                    // keeps the previous region, and the stored region is reported either way.
                    case 0x23: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                        if (value != -1) {
                            sbMemory.setRegion(value);
                        }
                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_GET_REGION::v = " + value);

                        logStatus(Integer.toString(sbMemory.getRegion()));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x24: {
                        // Region set and channel set (0x37) both report through message 22:
                        // argument 0 on success, -1 on failure.
                        if ((buffer[2] & 0xff) == 0) {
                            sendMessage(0, 22, 0, null);
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_REGION SUCCESS");

                        } else {
                            sendMessage(0, 22, -1, null);

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_REGION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x25: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_READ SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_READ FAIL");
                        }
                    }
                    break;
                    case 0x26: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_WRITE SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_WRITE FAIL");
                        }
                    }
                    break;
                    case 0x27: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_LOCK SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_LOCK FAIL");
                        }
                    }
                    break;
                    case 0x28: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_KILL SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_KILL FAIL");
                        }
                    }
                    break;
                    // Tag focus reply: the four bytes at buffer[3..6] hold the value, so the frame
                    // must be at least 7 bytes long even when the status is not 0.
                    case 0x2C: {
                        byte bTempBuf[] = new byte[4];
                        System.arraycopy(buffer, 3, bTempBuf, 0, bTempBuf.length);
                        if ((buffer[2] & 0xff) == 0) {
                            int readIndex = ByteUtil2.readLittleEndianInt32(bTempBuf, 3);
                            // The log shows the value held in sbMemory, not readIndex; readIndex
                            // is what gets reported.
                            DebugLog.log(Log.DEBUG, true, TAG,
                                    " CODE_E710_GET_TAG_FOCUS SUCCESS::v = " + sbMemory.getTagFocus()
                            );

                            logStatus(Integer.toString(readIndex));
                        } else {
                            DebugLog.log(Log.DEBUG, true, TAG,
                                    " CODE_E710_GET_TAG_FOCUS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x2D: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TAG_FOCUS SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TAG_FOCUS FAIL");
                        }
                        logStatus(Integer.toString(result));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x2E: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " E710_GET_FAST_ID SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " E710_GET_FAST_ID FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x2F: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_FAST_ID SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_FAST_ID FAIL");
                        }
                    }
                    break;
                    case 0x34: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_REMOVE_SELECT SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_REMOVE_SELECT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x35: {
                        // This local state is the write-timeout value and shadows the sequence
                        // field. Channels are parsed only when it equals 512; any other value is
                        // logged as a state change and ignored.
                        int state = getWriteTimeout();
                        if ((buffer[2] & 0xff) == 0) {
                            if (state == 512) {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_DEFAULT_CHANNELS SUCCESS");

                                // The channel count byte is clamped to the number of complete
                                // 4-byte entries actually present. Example: a count of 10 in a
                                // 20-byte frame gives min(10, 16 / 4) = 4.
                                int channelCount = nRFReceive > 3
                                        ? Math.min(buffer[3] & 0xff, (nRFReceive - 4) / 4) : 0;
                                byte cTemp[] = new byte[4 * channelCount];

                                System.arraycopy(buffer, 4, cTemp, 0, cTemp.length);
                                byte[] cTempIndiv = new byte[4];
                                int totalCount = 0;
                                int channelValue = 0;
                                for (int j = 0; j < channelCount; j++) {
                                    for (int i = 0; i < cTempIndiv.length; i++) {
                                        cTempIndiv[i] = cTemp[totalCount];
                                        totalCount++;
                                    }
                                    int chValue = ByteUtil2.readLittleEndianInt32(cTempIndiv, 3);

                                    DebugLog.log(Log.DEBUG, false, "PCP",
                                            " CODE_E710_GET_DEFAULT_CHANNELS::intCh = " + chValue
                                    );

                                    // Each channel value is scaled to exactly six decimal digits.
                                    // Shorter values are multiplied up: 9205 has 4 digits, so it
                                    // becomes 920500. Longer values are cut down: 92025000 has 8
                                    // digits, and the loop's last pass divides by 100, giving
                                    // 920250. Six-digit values are kept as they are.
                                    if (chValue > 0) {
                                        int nLength = (int) (Math.log10(chValue) + 1);
                                        if (nLength < 6) {
                                            if (nLength == 5) {
                                                chValue *= 10;
                                            } else if (nLength == 4) {
                                                chValue *= 100;
                                            } else if (nLength == 3) {
                                                chValue *= 1000;
                                            } else if (nLength == 2) {
                                                chValue *= 10000;
                                            } else if (nLength == 1) {
                                                chValue *= 100000;
                                            } else {
                                                DebugLog.log(Log.DEBUG, true, "PCP",
                                                        " CODE_E710_GET_DEFAULT_CHANNELS" +
                                                                "::Range error 1");
                                            }
                                        } else if (nLength > 6) {
                                            nLength -= 6;

                                            int divisor = 10;
                                            // channelValue holds only the result of the last pass,
                                            // so the effective divisor is 10^(nLength - 6).
                                            for (int i = 0; i < nLength; i++) {
                                                channelValue = chValue / divisor;
                                                divisor = divisor * 10;
                                            }
                                            chValue = channelValue;
                                        }
                                    } else {
                                        DebugLog.log(Log.DEBUG, true, "PCP",
                                                " CODE_E710_GET_DEFAULT_CHANNELS::Range error 2");
                                    }
                                    String strChannel = Integer.toString(chValue);
                                    DebugLog.log(Log.DEBUG, false, "PCP",
                                            " CODE_E710_GET_DEFAULT_CHANNELS::channel = " +
                                                    strChannel
                                    );

                                    // Channels are appended to channelList; this method never
                                    // clears the list.
                                    channelList.add(strChannel);
                                }
                            } else {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_DEFAULT_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DEFAULT_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x36: {
                        int state = getWriteTimeout();
                        if ((buffer[2] & 0xff) == 0x00) {
                            if (state == 512) {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_ENABLE_CHANNELS SUCCESS");

                                int channelCount = nRFReceive > 3
                                        ? Math.min(buffer[3] & 0xff, (nRFReceive - 4) / 4) : 0;
                                byte cTemp[] = new byte[4 * channelCount];

                                System.arraycopy(buffer, 4, cTemp, 0, cTemp.length);

                                byte[] cTempIndiv = new byte[4];
                                int totalCount = 0;
                                int channelValue = 0;
                                for (int j = 0; j < channelCount; j++) {
                                    for (int i = 0; i < cTempIndiv.length; i++) {
                                        cTempIndiv[i] = cTemp[totalCount];
                                        totalCount++;
                                    }

                                    int chValue = ByteUtil2.readLittleEndianInt32(cTempIndiv, 3);

                                    DebugLog.log(Log.DEBUG, false, "PCP",
                                            " CODE_E710_GET_ENABLE_CHANNELS::intCh = " + chValue
                                    );

                                    if (chValue > 0) {
                                        int nLength = (int) (Math.log10(chValue) + 1);
                                        if (nLength < 6) {
                                            if (nLength == 5) {
                                                chValue *= 10;
                                            } else if (nLength == 4) {
                                                chValue *= 100;
                                            } else if (nLength == 3) {
                                                chValue *= 1000;
                                            } else if (nLength == 2) {
                                                chValue *= 10000;
                                            } else if (nLength == 1) {
                                                chValue *= 100000;
                                            } else {
                                                DebugLog.log(Log.DEBUG, true, "PCP",
                                                        " CODE_E710_GET_ENABLE_CHANNELS" +
                                                                "::Range error 1");
                                            }
                                        } else if (nLength > 6) {
                                            nLength -= 6;

                                            int divisor = 10;
                                            for (int i = 0; i < nLength; i++) {
                                                channelValue = chValue / divisor;
                                                divisor = divisor * 10;
                                            }
                                            chValue = channelValue;
                                        }
                                    } else {
                                        DebugLog.log(Log.DEBUG, true, "PCP",
                                                " CODE_E710_GET_ENABLE_CHANNELS::Range error 2");
                                    }
                                    String strChannel = Integer.toString(chValue);
                                    DebugLog.log(Log.DEBUG, false, "PCP",
                                            " CODE_E710_GET_ENABLE_CHANNELS::channel = " +
                                                    strChannel);

                                    channelList.add(strChannel);
                                }
                            } else {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_ENABLE_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ENABLE_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x37: {
                        if ((buffer[2] & 0xff) == 0) {
                            sendMessage(0, 22, 0, null);
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_ENABLE_CHANNELS SUCCESS");
                        } else {
                            sendMessage(0, 22, -1, null);
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_ENABLE_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x38: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BLOCK_WRITE SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BLOCK_WRITE FAIL");
                        }
                    }
                    break;
                    case 0x3A: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BLOCK_ERASE SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BLOCK_ERASE FAIL");
                        }
                    }
                    break;
                    case 0x3C: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                // The power limit is divided by 100 before being stored, unlike
                                // 0x04, which stores the raw power and divides only when
                                // reporting.
                                sbMemory.setRfPowerLimit(value / 100);
                            }
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_POWER_LIMIT SUCCESS::v = " + sbMemory.getRfPowerLimit());
                            String result1 = Integer.toString(sbMemory.getRfPowerLimit());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_POWER_LIMIT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x3D: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_POWER_LIMIT SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_POWER_LIMIT FAIL");
                        }
                        String result1 = Integer.toString(result);
                        logStatus(result1);

                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x3E: {
                        int result = buffer[2] & 0xff;
                        if (result == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_AUTHENTICATE_M775 SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_AUTHENTICATE_M775 FAIL = " + result);
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x44: {
                        // Reports the value byte on success, the status code otherwise
                        byte status = buffer[2];
                        if ((status & 0xff) == 0) {
                            logStatus(Integer.toString(buffer[3] & 0xff));
                        } else {
                            logStatus(Integer.toString(status & 0xff));
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x45: {
                        // Reports the status code
                        logStatus(Integer.toString(buffer[2] & 0xff));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x48: {
                        int result = buffer[2] & 0xff;
                        if (result == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ANT_PORT SUCCESS");
                            // Only the first entry of the list built from buffer[3] is reported.
                            // On failure the converted error code is reported instead.
                            logStatus(Integer.toString(((Integer) ByteUtil2.toIntegerList(buffer[3]).get(0)).intValue()));
                        } else {
                            logStatus(Integer.toString(convertErrorCode(result)));
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x49: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_E710_SET_ANT_PORT SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_E710_SET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Custom inventory start reply: arms the keep-alive exactly like 0x01.
                    case 0x4E: {
                        inventoryActive = true;
                        keepAliveHandler.removeCallbacks(keepAliveRunnable);
                        keepAliveHandler.postDelayed(keepAliveRunnable, 4000);
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_INVENTORY_CUSTOM SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_INVENTORY_CUSTOM FAIL");
                        }
                    }
                    break;
                    case 0x4F: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_WRITE_BULK SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_WRITE_BULK FAIL");
                        }
                    }
                    break;
                    case 0x52: {
                        // Here the copy starts at buffer[2], so tagData[0] is the status byte and
                        // the value is read from the last bytes of the frame.
                        int nRFData = nRFReceive - 2;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 2, tagData, 0, nRFData);

                        int result = buffer[2] & 0xFF;

                        if (result == 0x00) {
                            int value = ByteUtil2.readLittleEndianInt16(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setGen2xState(value);
                            }
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_GEN2X_STATE SUCCESS::v = " + value);
                            String result1 = Integer.toString(sbMemory.getGen2xState());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_GEN2X_STATE FAIL");

                            logStatus(Integer.toString(convertErrorCode(result)));
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x53: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_GEN2X_STATE SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_GEN2X_STATE FAIL");

                        }
                        // The converted status is reported on success and on failure alike.
                        logStatus(Integer.toString(convertErrorCode(result)));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x54: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_START_INVENTORY_ENCODING SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_START_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Encoding-information reply: buffer[3..4] hold a little-endian 16-bit
                    // sequence id, reported in both outcomes.
                    case 0x55: {
                        byte[] tagData = new byte[2];
                        System.arraycopy(buffer, 3, tagData, 0, 2);
                        int address = ByteUtil2.readLittleEndianInt16(tagData, 1);
                        int result = buffer[2] & 0xFF;
                        if (result == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ADD_ENCODING_INFORMATION SUCCESS::SEQ ID = " + address
                            );
                            sendMessage(0, 66, 0, Integer.toString(address));
                        } else {
                            // Status codes 7, 8 and 9 are remapped to the negative codes -42, -41
                            // and -40. Other failure codes are forwarded unchanged.
                            if (result == 0x07) {
                                result = 0xFFFFFFD6;
                            } else if (result == 0x08) {
                                result = 0xFFFFFFD7;
                            } else if (result == 0x09) {
                                result = 0xFFFFFFD8;
                            }

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ADD_ENCODING_INFORMATION FAIL::SEQ ID = " + address +
                                            " , Error = " + result
                            );
                            sendMessage(0, 66, result, Integer.toString(address));
                        }
                    }
                    break;
                    case 0x56: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_STOP_INVENTORY_ENCODING SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_STOP_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x62: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        DebugLog.log(Log.DEBUG, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(buffer, buffer.length);
                        DebugLog.log(Log.DEBUG, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::RFData#####");
                        ByteUtil2.checkBytes(tagData, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setRfMode(value);
                            }
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_MODE_EXPANSION SUCCESS::v = " + value
                            );

                            String result1 = Integer.toString(sbMemory.getRfMode());
                            logStatus(result1);
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_MODE_EXPANSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x63: {
                        int result = buffer[2] & 0xff;
                        DebugLog.log(Log.DEBUG, false, "PCP", "#####CODE_E710_SET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(buffer, buffer.length);

                        if (result == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_MODE_EXPANSION SUCCESS");
                            logStatus(Integer.toString(result));
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_MODE_EXPANSION FAIL::v = " + result + " ,convet = "
                                            + convertErrorCode(result));
                            logStatus(Integer.toString(convertErrorCode(result)));
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x64: {
                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " //////////////// CODE_E710_GET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(buffer, buffer.length);
                        if ((buffer[2] & 0xff) == 0) {

                            byte bTempBuf[] = new byte[4];
                            System.arraycopy(buffer, 3, bTempBuf, 0, bTempBuf.length);
                            int value = ByteUtil2.readLittleEndianInt32(bTempBuf, 3);

                            sbMemory.setPackageVersion(value);
                            DebugLog.log(Log.DEBUG, true, TAG,
                                    " CODE_E710_GET_PKG_VERTION SUCCESS::v = " + sbMemory.getPackageVersion());
                            String result1 = Integer.toString(value);

                            logStatus(result1);
                        } else {
                            // A failed package-version read reports "1", while a successful read
                            // reports the version value itself.
                            String result1 = Integer.toString(1);

                            logStatus(result1);

                            DebugLog.log(Log.DEBUG, true, TAG,
                                    " CODE_E710_GET_PKG_VERTION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x65: {
                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " //////////////// CODE_E710_SET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(buffer, buffer.length);
                        int result = buffer[2] & 0xff;
                        if (result == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_PKG_VERTION SUCCESS");
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_PKG_VERTION FAIL");
                        }
                        logStatus(Integer.toString(result));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x81: {
                        if ((buffer[2] & 0xff) == 0) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_RESET_MCU SUCCESS");

                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_RESET_MCU FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Unknown reply codes still release the waiting side through setParamValue, so
                    // an unrecognized reply cannot stall a pending command.
                    default:
                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " CODE DEFAULT");
                        setParamValue(0, getWriteTimeout());
                        break;
                }
                break;
            case 0x02:
                switch (msgCode) {
                    // Inventory tag report. Layout: buffer[2] is the EPC length L. Then come L + 2
                    // bytes of EPC data starting at buffer[3], a signed little-endian RSSI in
                    // tenths of a dBm at L+5 and L+6, a phase byte at L+9, a 4-byte little-endian
                    // frequency at L+10..L+13, the TID length at L+14, and the TID from L+15 on.
                    case 0x03: {
                        // Each tag report pushes the keep-alive back by 4 s, so it fires only
                        // after 4 s without tag data.
                        if (inventoryActive) {
                            keepAliveHandler.removeCallbacks(keepAliveRunnable);
                            keepAliveHandler.postDelayed(keepAliveRunnable, 4000);
                        }
                        // L + 15 bytes is the shortest frame that reaches the TID length byte.
                        // Shorter frames are dropped before any indexing.
                        if (nRFReceive < 3 || nRFReceive < (buffer[2] & 0xff) + 15) {
                            break;
                        }
                        int nRFData = nRFReceive - 3;
                        System.arraycopy(buffer, 3, new byte[nRFData], 0, nRFData);
                        int epcLength = buffer[2] & 0xff;
                        byte EPC[] = new byte[epcLength + 2];
                        System.arraycopy(buffer, 3, EPC, 0, epcLength + 2);
                        String tag = bytesToHexString(EPC, hexFormatFlag);
                        StringBuilder epcData = new StringBuilder(tag);

                        // The two bytes are read as a signed 16-bit value. Example: 0x76 at L+5
                        // and 0xFD at L+6 give 0xFD76 = -650, which is -65.0.
                        double rssi = (short) ((buffer[epcLength + 6] & 0xff) << 8
                                | (buffer[epcLength + 5] & 0xff)) / 10.0;

                        // [Start] RssiLimitation
                        if (rssiLimitEnabled && rssiThreshold > rssi) {
                            break;
                        }
                        // [End] RssiLimitation

                        if (sbMemory.getRssiMode() > 0) {
                            epcData.append(";rssi:").append(rssi);
                        }

                        int tidLength = buffer[epcLength + 14] & 0xff;
                        // The frame must also hold the whole TID; a truncated TID drops the
                        // report.
                        if (nRFReceive < epcLength + 15 + tidLength) {
                            break;
                        }
                        if (tidLength != 0) {
                            byte tidData[] = new byte[tidLength];
                            System.arraycopy(buffer, epcLength + 15, tidData, 0, tidLength);
                            epcData.append("^custom=").append(getTIDPayload(tidData, 0, tidLength));

                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " TIDData::tidLength = " + tidLength + " ,tag = " + epcData.toString());
                        }

                        if (epcDecodeEnabled) {
                            // The decoder receives the text built so far, RSSI and TID suffixes
                            // included. A result is appended only when it is non-null and
                            // non-empty.
                            EPCData epcData1 = EPCConvert.getInstance().decode(epcData.toString());
                            if (epcData1 != null && !TextUtils.isEmpty(epcData1.getDecodeData())) {
                                epcData.append(";epcdc:").append(epcData1.getDecodeData());
                            }
                        }

                        // The output modes are exclusive and checked in this order: RSSI only
                        // (message 17, signal percent), then location (message 5 with ";loc:"),
                        // then the normal tag report.
                        if (rssiOutput) {
                            postMessage(0, 17, 0, ByteUtil2.rssiToSignalPercent(rssi));
                        } else if (locationOutput) {
                            sendMessage(0, 5, 0,
                                    epcData.append(";loc:").append(ByteUtil2.rssiToSignalPercent(rssi)).toString());
                        } else {
                            if (phaseOutput) {
                                // The phase byte is sign-extended, so 0xF0 is appended as -16.
                                short pc = (short) (byte) (buffer[epcLength + 9] & 0xff);

                                epcData.append(":pha:").append(pc);

                                DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                            }

                            if (frequencyOutput) {
                                byte pcTemp[] = new byte[4];

                                System.arraycopy(buffer, epcLength + 10, pcTemp, 0, 4);
                                int freq = (pcTemp[0] & 0xff) + ((pcTemp[1] & 0xff) << 8) + ((pcTemp[2] & 0xff) << 16) + ((pcTemp[3] & 0xff) << 24);
                                // The digit count of the frequency sets where the decimal point
                                // goes: 4 digits split after 3, 5 digits after 3, 6 digits after
                                // 3. Example: 920250 / 1000 gives "920.250". Values with fewer
                                // than 4 digits append no frequency.
                                int nLength = (int) (Math.log10(freq) + 1);

                                int dev = 10;
                                switch (nLength) {
                                    case 4:
                                        dev = 10;
                                        break;
                                    case 5:
                                        dev = 100;
                                        break;
                                    case 6:
                                        dev = 1000;
                                        break;
                                    default:
                                        dev = 10;
                                        break;
                                }

                                if (nLength >= 4) {
                                    epcData.append(":freq:");

                                    int afterComma = freq / dev;
                                    int beforeComma = freq % dev;
                                    String sFrequency = String.format("%d.%d", afterComma, beforeComma);
                                    // The last formatted frequency is kept in the field frequency
                                    // as well as appended to the tag text.
                                    frequency = new StringBuilder(sFrequency).toString();

                                    epcData.append(frequency);
                                }
                            }
                            sendMessage(0, 5, 0, epcData.toString());
                        }
                    }
                    break;
                    // Access-operation report. The local state is the write-timeout value; its bit
                    // selects which operation finished: 4 read, 8 write, 16 lock, 32 kill, 64
                    // block write, 128 block erase, 256 block permalock. In this report 0x10 means
                    // success; any other status is forwarded as the error.
                    case 0x29: {
                        int state = getWriteTimeout();
                        // rfCmd is taken before the state reset below, so the write result goes
                        // out under the message for the command that was actually issued.
                        int rfCmd = getRfCmdMsg(commandInfo.getCommandId());

                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_ACCESS_REPORT::state = " + state
                        );

                        // The access state is reset and the waiting side released before the
                        // result is dispatched. The local copy of the state taken above keeps the
                        // branch choice intact.
                        resetAccessState();

                        setParamValue(0, getWriteTimeout());

                        if (state == 4) {
                            int nRFData = nRFReceive - 3;
                            byte tagData[] = new byte[nRFData];
                            System.arraycopy(buffer, 3, tagData, 0, nRFData);

                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                DebugLog.log(Log.DEBUG, false, TAG,
                                        " CODE_E710_ACCESS_READ_REPORT SUCCESS");

                                StringBuilder readBuilder = new StringBuilder();
                                // A successful read returns the tag data as uppercase hex, two
                                // characters per byte, sent as message 7.
                                for (int i = 0; i < nRFData; i++) {
                                    readBuilder.append(String.format("%02X", tagData[i] & 0xff));
                                }
                                sendMessage(0, 7, 0, readBuilder.toString());
                            } else {
                                DebugLog.log(Log.DEBUG, false, TAG,
                                        " CODE_E710_ACCESS_READ_REPORT FAIL::result = " + result);
                                sendMessage(0, 7, result, null);
                            }
                        } else if (state == 8) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_WRITE_REPORT SUCCESS");

                                sendMessage(0, rfCmd, 0, null);
                            } else {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_WRITE_REPORT FAIL");

                                sendMessage(0, rfCmd, result, null);
                            }
                        } else if (state == 16) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_LOCK_REPORT SUCCESS");

                                sendMessage(0, 15, 0, null);
                            } else {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_LOCK_REPORT FAIL");

                                sendMessage(0, 15, result, null);
                            }
                        } else if (state == 32) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_KILL_REPORT SUCCESS");

                                sendMessage(0, 16, 0, null);
                            } else {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_KILL_REPORT FAIL");

                                sendMessage(0, 16, result, null);
                            }
                        } else if (state == 64) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCKWRITE_REPORT SUCCESS");

                                sendMessage(0, 12, 0, null);
                            } else {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCKWRITE_REPORT FAIL");

                                sendMessage(0, 12, result, null);
                            }
                        } else if (state == 128) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCKERASE_REPORT SUCCESS");

                                sendMessage(0, 14, 0, null);
                            } else {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCKERASE_REPORT FAIL");

                                sendMessage(0, 14, result, null);
                            }
                        } else if (state == 256) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT SUCCESS");
                                sendMessage(0, 13, 0, null);
                            } else {
                                DebugLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT FAIL");

                                sendMessage(0, 13, result, null);
                            }
                        }
                    }
                    break;
                    // Authentication report. Layout: buffer[3] is the EPC length L, the EPC starts
                    // at buffer[4], then an 8-byte TID, a 6-byte challenge and an 8-byte response.
                    // So L + 26 bytes are required, and shorter frames are dropped.
                    case 0x3F: {
                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT error code = " + (buffer[2] & 0xff));
                        if (nRFReceive < 4 || nRFReceive < (buffer[3] & 0xff) + 26) {
                            break;
                        }
                        int epcLength = buffer[3] & 0xff;
                        byte EPC[] = new byte[epcLength];
                        System.arraycopy(buffer, 4, EPC, 0, epcLength);
                        StringBuilder reportData = new StringBuilder("epc:" + bytesToHexString(EPC, false));
                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT::EPC = " + reportData);

                        byte tid[] = new byte[8];
                        System.arraycopy(buffer, epcLength + 4, tid, 0, 8);
                        reportData.append(";tid:").append(ByteUtil2.bytesToHex(tid));
                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT::TID = " + reportData);

                        byte challenge[] = new byte[6];
                        System.arraycopy(buffer, epcLength + 12, challenge, 0, 6);
                        reportData.append(";challenge:").append(ByteUtil2.bytesToHex(challenge));
                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT::AUTH = " + reportData);

                        byte response[] = new byte[8];
                        System.arraycopy(buffer, epcLength + 18, response, 0, 8);
                        reportData.append(";response:").append(ByteUtil2.bytesToHex(response));
                        DebugLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT::RESPONSE = " + reportData);

                        sendMessage(0, 56, 0, reportData.toString());
                    }
                    break;
                    // Custom-inventory tag report. Same layout and the same length checks as 0x03,
                    // but normal tag data goes out as message 18 instead of 5.
                    case 0x4E: {
                        if (inventoryActive) {
                            keepAliveHandler.removeCallbacks(keepAliveRunnable);
                            keepAliveHandler.postDelayed(keepAliveRunnable, 4000);
                        }
                        if (nRFReceive < 3 || nRFReceive < (buffer[2] & 0xFF) + 15) {
                            break;
                        }
                        int nRFData = nRFReceive - 3;
                        System.arraycopy(buffer, 3, new byte[nRFData], 0, nRFData);

                        int epcLength = buffer[2] & 0xFF;
                        byte EPC[] = new byte[epcLength + 2];
                        System.arraycopy(buffer, 3, EPC, 0, epcLength + 2);
                        String tag = bytesToHexString(EPC, hexFormatFlag);

                        StringBuilder epcData = new StringBuilder(tag);

                        double rssi = (short) ((buffer[epcLength + 6] & 0xff) << 8
                                | (buffer[epcLength + 5] & 0xff)) / 10.0;

                        // [Start] RssiLimitation
                        if (rssiLimitEnabled && rssiThreshold > rssi) {
                            DebugLog.log(Log.DEBUG, false, TAG,
                                    "RssiLimitation = " + rssiThreshold + " ,rssi = " + rssi);
                            break;
                        }
                        // [End] RssiLimitation

                        if (sbMemory.getRssiMode() > 0) {
                            epcData.append(";rssi:").append(rssi);
                        }

                        int tidLength = buffer[epcLength + 14] & 0xFF;
                        if (nRFReceive < epcLength + 15 + tidLength) {
                            break;
                        }
                        if (tidLength != 0) {
                            byte tidData[] = new byte[tidLength];
                            System.arraycopy(buffer, epcLength + 15, tidData, 0, tidLength);
                            epcData.append("^custom=").append(getTIDPayload(tidData, 0, tidLength));
                            DebugLog.log(Log.DEBUG, false, "PCP", " tidData::tidLength = " + tidLength + " ,tag = " +
                                    epcData.toString());
                        }

                        if (epcDecodeEnabled) {
                            EPCData epcData1 = EPCConvert.getInstance().decode(epcData.toString());
                            if (epcData1 != null) {
                                if (!TextUtils.isEmpty(epcData1.getDecodeData())) {
                                    epcData.append(";epcdc:").append(epcData1.getDecodeData());
                                }
                            }
                        }

                        if (rssiOutput) {
                            postMessage(0, 17, 0, ByteUtil2.rssiToSignalPercent(rssi));
                        } else if (locationOutput) {
                            epcData.append(";loc:").append(ByteUtil2.rssiToSignalPercent(rssi));
                            sendMessage(0, 5, 0, epcData.toString());
                        } else {
                            if (phaseOutput) {
                                // Unlike 0x03, the phase is kept as a byte; it still prints as a
                                // signed value.
                                byte pc = (byte) (buffer[epcLength + 9] & 0xFF);
                                epcData.append(":pha:").append(pc);

                                DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                            }

                            if (frequencyOutput) {
                                byte
                                        pcTemp[] = new byte[4];

                                System.arraycopy(buffer, epcLength + 10, pcTemp, 0, 4);

                                int freq = (pcTemp[0] & 0xff) + ((pcTemp[1] & 0xff) << 8) + ((pcTemp
                                        [2] & 0xff) <<
                                        16) + ((pcTemp[3] & 0xff) << 24);

                                int nLength = (int) (Math.log10(freq) + 1);

                                int dev = 10;
                                switch (nLength) {
                                    case 4:
                                        dev = 10;
                                        break;
                                    case 5:
                                        dev = 100;
                                        break;
                                    case 6:
                                        dev = 1000;
                                        break;
                                    default:
                                        dev = 10;
                                        break;
                                }

                                if (nLength >= 4) {
                                    epcData.append(":freq:");
                                    int afterComma = freq / dev;
                                    int beforeComma = freq % dev;
                                    String sFrequency = String.format("%d.%d", afterComma, beforeComma);
                                    frequency = new StringBuilder(sFrequency).toString();
                                    epcData.append(frequency);
                                }
                            }
                            sendMessage(0, 18, 0, epcData.toString());
                        }

                        DebugLog.log(Log.DEBUG, false, "PCP", " INVENTORY_CUSTOM_READ::TAG = " + epcData.toString());

                    }
                    break;
                    // Alive reports are only logged. They neither reset the keep-alive nor release
                    // any waiter.
                    case 0xF0:
                        DebugLog.log(Log.DEBUG, false, TAG, " CODE_E710_ALIVE_REPORT");
                        break;
                    // Encoding-inventory report. Offsets are into tagData, which starts at
                    // buffer[2], so every offset is two less than in 0x03: L at 0, EPC from 1,
                    // RSSI at L+3 and L+4, phase at L+7, frequency at L+8, TID length at L+12, TID
                    // from L+13, and the antenna id right after the TID.
                    case 0x57: {
                        int nRFData = nRFReceive - 2;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 2, tagData, 0, nRFData);
                        DebugLog.log(Log.DEBUG, true, TAG,
                                " analyzeRFE710::nRFReceive = " + nRFReceive + " ,pos = 2");
                        ByteUtil2.checkBytes(tagData, nRFData);

                        // L + 13 bytes of tagData is the minimum needed to reach the TID length
                        // byte.
                        if (nRFData < 1 || nRFData < (tagData[0] & 0xff) + 13) {
                            break;
                        }
                        int epcLength = tagData[0] & 0xff;
                        StringBuilder epcData;

                        byte EPC[] = new byte[epcLength + 2];
                        System.arraycopy(tagData, 1, EPC, 0, epcLength + 2);

                        String epcValue = bytesToHexString(EPC, hexFormatFlag);
                        epcData = new StringBuilder(epcValue);
                        DebugLog.log(Log.DEBUG, false, "PCP", "EPC = " + epcData);

                        double rssi = (short) ((tagData[epcLength + 4] & 0xff) << 8
                                | (tagData[epcLength + 3] & 0xff)) / 10.0;
                        // [Start] RssiLimitation
                        if (rssiLimitEnabled && rssiThreshold > rssi) {
                            DebugLog.log(Log.DEBUG, true, TAG,
                                    "RssiLimitation = " + rssiThreshold + " ,rssi = " + rssi);
                            break;
                        }
                        // [End] RssiLimitation

                        if (sbMemory.getRssiMode() > 0) {
                            epcData.append(";rssi:").append(rssi);
                        }

                        DebugLog.log(Log.DEBUG, false, "PCP", "EPC;RSSI = " + epcData);

                        int pcIndex = epcLength + 7;
                        int timeIndex = epcLength + 8;


                        int tidLength = tagData[epcLength + 12] & 0xff;
                        if (nRFData < epcLength + 13 + tidLength) {
                            break;
                        }
                        if (tidLength != 0) {
                            byte tidTemp[] = new byte[tidLength];
                            System.arraycopy(tagData, epcLength + 13, tidTemp, 0, tidLength);
                            epcData.append("^custom=").append(getTIDPayload(tidTemp, 0, tidLength));
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " TIDValue::TIDLength = " + tidLength + " ,tag = " + epcData.toString());
                        }

                        if (epcDecodeEnabled) {
                            EPCData epcData1 = EPCConvert.getInstance().decode(epcData.toString());
                            if (epcData1 != null && !TextUtils.isEmpty(epcData1.getDecodeData()))
                                epcData.append(";epcdc:").append(epcData1.getDecodeData());
                        }

                        if (rssiOutput)
                            postMessage(0, 17, 0, ByteUtil2.rssiToSignalPercent(rssi));
                        else if (locationOutput) {
                            epcData.append(";loc:").append(ByteUtil2.rssiToSignalPercent(rssi));
                            sendMessage(0, 5, 0, epcData.toString());
                        } else {
                            if (phaseOutput) {
                                byte
                                        pc = (byte) (tagData[pcIndex] & 0xFF);

                                epcData.append(":pha:").append(pc);
                                DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::mIsPhase");
                            }

                            if (frequencyOutput) {
                                byte[] pcTemp = new byte[4];
                                System.arraycopy(tagData, timeIndex, pcTemp, 0, 4);
                                int freq = (pcTemp[0] & 0xff) + ((pcTemp[1] & 0xff)
                                        << 8) + ((pcTemp[2] & 0xff) << 16) + ((pcTemp[3] & 0xff)
                                        << 24);

                                int nLength = (int) (Math.log10(freq) + 1);

                                int dev = 10;
                                switch (nLength) {
                                    case 4:
                                        dev = 10;
                                        break;
                                    case 5:
                                        dev = 100;
                                        break;
                                    case 6:
                                        dev = 1000;
                                        break;
                                    default:
                                        dev = 10;
                                        break;
                                }

                                if (nLength >= 4) {
                                    epcData.append(":freq:");
                                    int afterComma = freq / dev;
                                    int beforeComma = freq % dev;
                                    String sFrequency = String.format("%d.%d", afterComma, beforeComma);
                                    frequency = new StringBuilder(sFrequency).toString();
                                    epcData.append(frequency);
                                }
                            }

                            // The antenna byte needs one more byte after the TID. Without it the
                            // report is dropped entirely, not sent without the antenna id.
                            if (nRFData < epcLength + 14 + tidLength) {
                                break;
                            }
                            byte
                                    antId[] = new byte[1];

                            System.arraycopy(tagData, epcLength + 13 + tidLength,
                                    antId, 0, 1);
                            epcData.append(";antid:").append((byte) (antId[0] & 0xff));

                            sendMessage(0, 64, 0, epcData.toString());
                        }
                        DebugLog.log(Log.DEBUG, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::epcLength = "
                                + epcLength + " ,TAG = "
                                + epcData.toString()
                        );

                    }
                    break;
                    // Bulk-encoding report. Offsets are into tagData from buffer[2]: tagData[2] is
                    // the status, with 0x10 meaning success, and the sequence id is read at
                    // nRFReceive - 4 in tagData, which sits near the end of the frame. The id is
                    // reported in both outcomes as message 65.
                    case 0x58: {
                        int nRFData = nRFReceive - 2;
                        byte[] tagData = new byte[nRFData];
                        System.arraycopy(buffer, 2, tagData, 0, nRFData);
                        int address = ByteUtil2.readLittleEndianInt16(tagData, nRFReceive - 4);
                        int result = tagData[2] & 0xFF;
                        if (result == 0x10) {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BULK_ENCODING_REPORT SUCCESS::SEQ ID = " + address
                            );
                            sendMessage(0, 65, 0, Integer.toString(address));
                        } else {
                            DebugLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BULK_ENCODING_REPORT FAIL");
                            sendMessage(0, 65, result, Integer.toString(address));
                        }
                    }
                    break;
                }
                break;
        }
        return 0;
    }
}
