package co.kr.veldazo.sled;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.ArrayList;
import java.util.List;

class SerProtocol extends SledCommandBase {
    private static final String TAG = SerProtocol.class.getSimpleName();
    int invenE710State;
    int lastStatus;
    int invenCustomE710State;
    private String TIDresult = null;
    /**
     * Serial handler owned by this protocol instance and created together with it.
     */
    protected final SerialHandler handler3 = new SerialHandler(this);
    int state = 0;
    int mode = 2;
    private boolean mInventoryE710Status = false;
    private boolean closing = false;
    /**
     * The keep-alive runs on the main looper, so its posts and removals are ordered with other
     * main-thread work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Sends a keep-alive every 4 seconds while an inventory is running.
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!SerProtocol.this.closing) {
                return;
            }
            SerProtocol.this.sendKeepAlive();
            SerProtocol.this.mainHandler.postDelayed(this, 4000L);
        }
    };
    private ArrayList<String> channelList;

    /**
     * Decodes one framed reply from the reader. Byte 0 is the message type (1 = command response,
     * 2 = unsolicited report), byte 1 is the code, and for most responses byte 2 is a result byte
     * where 0 means success, with any payload starting at index 3. Most command responses end with
     * setParamValue(0, getWriteTimeout()). Codes that skip that call leave parameter 0 unchanged.
     * Every path returns 0.
     */
    protected int analyzeResponse2(byte[] data) {

        SledLog.logMessage(3, false, TAG, "analyzeRFE710");
        int len = data.length;
        int pos = 0;
        int msgType = data[pos++] & 0xFF;
        int code = data[pos++] & 0xFF;
        SledLog.logMessage(3, false, TAG, " analyzeRFE710::msgType = " + msgType + " ,code = " + code);
        switch (msgType) {
            case 1:
                switch (code) {
                    case 4:
                        int v7 = 0;
                        byte[] resV7 = new byte[len - 3];
                        System.arraycopy(data, 3, resV7, 0, resV7.length);

                        int resResult7 = data[pos++] & 0xFF;
                        if (resResult7 == 0) {
                            // The configuration is updated only when the read value is not -1. The
                            // status then reports the stored value, which may be the old one.
                            v7 = ByteUtil2.readLittleEndianInt32(resV7, resV7.length - 1);
                            if(v7 != -1) {
                                readerConfig.setPowerLevel(v7);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_RF_POWER SUCCESS::v = " + v7);
                            // The reported power is the stored level divided by 100.
                            logStatus(Integer.toString(readerConfig.getPowerLevel() / 100));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_RF_POWER FAIL::resResult = " + resResult7);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 5:
                        int resV8 = 0;
                        resV8 = data[pos++] & 0xFF;
                        if (resV8 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_RF_POWER SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_RF_POWER FAIL::resResult = " + resV8);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 6:
                        int v9 = 0;
                        byte[] resV9 = new byte[len - 3];
                        System.arraycopy(data, 3, resV9, 0, resV9.length);

                        int resResult9 = data[pos++] & 0xFF;
                        if (resResult9 == 0) {
                            v9 = ByteUtil2.readLittleEndianInt32(resV9, resV9.length - 1);
                            if(v9 != -1) {
                                readerConfig.setRfMode(v9);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_RF_MODE SUCCESS::v = " + v9);
                            logStatus(Integer.toString(readerConfig.getRfMode()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_RF_MODE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 7:
                        int resResult10 = 0;
                        resResult10 = data[pos++] & 0xFF;
                        if (resResult10 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_RF_MODE SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_RF_MODE FAIL::v = 0");
                        }
                        logStatus(Integer.toString(resResult10));
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 44:
                        // The tag focus value is always taken from the four bytes at index 3,
                        // whatever the frame length.
                        byte[] resV71 = new byte[4];
                        System.arraycopy(data, 3, resV71, 0, 4);
                        int result71 = data[pos++] & 0xFF;
                        if (result71 == 0) {
                            int tagFocus = ByteUtil2.readLittleEndianInt32(resV71, resV71.length - 1);
                            // Only 0 and 1 are stored. Any other value is reported but leaves the
                            // configuration unchanged.
                            if (tagFocus == 0 || tagFocus == 1) {
                                readerConfig.setTagFocus(tagFocus);
                            }
                            SledLog.logMessage(3, true, TAG, " CODE_E710_GET_TAG_FOCUS SUCCESS" + "::v = " + readerConfig.getTagFocus());
                            logStatus(Integer.toString(tagFocus));
                        } else {
                            SledLog.logMessage(3, true, TAG, " CODE_E710_GET_TAG_FOCUS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 45:
                        int resv = 0;
                        resv = data[pos++] & 0xFF;
                        if (resv == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_TAG_FOCUS SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_TAG_FOCUS FAIL");
                        }
                        logStatus(Integer.toString(resv));
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 73:
                        int resResult21E710 = 0;
                        resResult21E710 = data[pos++] & 0xFF;
                        if (resResult21E710 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_E710_SET_ANT_PORT SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_E710_SET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 72:
                        int resvE710 = data[pos++] & 0xFF;
                        if (resvE710 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_ANT_PORT SUCCESS");
                            // Only the first antenna in the list is reported.
                            List<Integer> antId = ByteUtil2.toAntennaList(data[pos]);
                            logStatus(Integer.toString(antId.get(0)));
                        } else {
                            // On failure the status holds the mapped error code, not an antenna
                            // id.
                            logStatus(Integer.toString(mapRssiLevel(resvE710)));
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_ANT_PORT FAIL::v = 0");
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 68:
                        // Reports the value byte on success, otherwise the error code.
                        byte result68 = data[pos++];
                        if ((result68 & 0xFF) == 0) {
                            logStatus(Integer.toString(data[pos] & 0xFF));
                        } else {
                            logStatus(Integer.toString(result68 & 0xFF));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 69:
                        // This code has no result byte. Byte 2 is reported directly.
                        logStatus(Integer.toString(data[pos] & 0xFF));
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 10:
                        byte[] resV11 = new byte[len - 3];
                        System.arraycopy(data, 3, resV11, 0, resV11.length);
                        // The three Q values are read even on failure, but only the one matching
                        // the pending command is stored and reported.
                        int resResult11 = data[pos++] & 0xFF;
                        int minQ = data[pos++] & 0xFF;
                        int startQ = data[pos++] & 0xFF;
                        int maxQ = data[pos++] & 0xFF;
                        if (resResult11 == 0) {
                            SledLog.logMessage(3, true, "PCP", " CODE_E710_GET_SINGULATION SUCCESS::minQ = " + minQ + " ,startQ = " + startQ + " ,maxQ = " + maxQ);

                            // Command 26 selects min Q, 33 selects start Q and 28 selects max Q.
                            // Any other command stores nothing.
                            int command = commandBuffer.getCommand();
                            switch (command) {
                                case 26:
                                    readerConfig.setMinQValue(minQ);
                                    logStatus(Integer.toString(readerConfig.getMinQValue()));
                                    break;
                                case 33:
                                    readerConfig.setStartQValue(startQ);
                                    logStatus(Integer.toString(readerConfig.getStartQValue()));
                                    break;
                                case 28:
                                    readerConfig.setMaxQValue(maxQ);
                                    logStatus(Integer.toString(readerConfig.getMaxQValue()));
                                    break;

                            }

                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_SINGULATION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 11:
                        int resResult12 = 0;
                        resResult12 = data[pos++] & 0xFF;
                        if (resResult12 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SINGULATION SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SINGULATION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 12:
                        int v14 = 0;
                        byte[] resV14 = new byte[len - 3];
                        System.arraycopy(data, 3, resV14, 0, resV14.length);

                        int resResult14 = data[pos++] & 0xFF;
                        if (resResult14 == 0) {
                            v14 = ByteUtil2.readLittleEndianInt32(resV14, resV14.length - 1);
                            if(v14 != -1) {
                                readerConfig.setToggle(v14);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_TOGGLE SUCCESS::v = " + v14);
                            logStatus(Integer.toString(readerConfig.getToggle()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_TOGGLE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 13:
                        int resResult15 = 0;
                        resResult15 = data[pos++] & 0xFF;
                        if (resResult15 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_TOGGLE SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_TOGGLE FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 14:
                        int v16 = 0;
                        byte[] resV16 = new byte[len - 3];
                        System.arraycopy(data, 3, resV16, 0, resV16.length);

                        int resResult16 = data[pos++] & 0xFF;
                        if (resResult16 == 0) {
                            v16 = ByteUtil2.readLittleEndianInt32(resV16, resV16.length - 1);
                            if(v16 != -1) {
                                readerConfig.setDuty(v16);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_DUTY::v = " + v16);
                            logStatus(Integer.toString(readerConfig.getDuty()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_DUTY");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 15:
                        int resResult17 = 0;
                        resResult17 = data[pos++] & 0xFF;
                        if (resResult17 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_DUTY SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_DUTY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 16:
                        int v18 = 0;
                        byte[] resV18 = new byte[len - 3];
                        System.arraycopy(data, 3, resV18, 0, resV18.length);

                        int resResult18 = data[pos++] & 0xFF;
                        if (resResult18 == 0) {
                            v18 = ByteUtil2.readLittleEndianInt32(resV18, resV18.length - 1);
                            if(v18 != -1) {
                                readerConfig.setDwelltime(v18);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_DWELL SUCCESS::v = " + v18);
                            logStatus(Integer.toString(readerConfig.getDwelltime()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_DWELL FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 17:
                        int resResult19 = 0;
                        resResult19 = data[pos++] & 0xFF;
                        if (resResult19 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_DWELL SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_DWELL FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 18:
                        int v20 = 0;
                        byte[] resV20 = new byte[len - 3];
                        System.arraycopy(data, 3, resV20, 0, resV20.length);

                        int resResult20 = data[pos++] & 0xFF;
                        if (resResult20 == 0) {
                            v20 = ByteUtil2.readLittleEndianInt32(resV20, resV20.length - 1);
                            if(v20 != -1) {
                                readerConfig.setAccessTimeout(v20);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT SUCCESS::v = " + v20);
                            logStatus(Integer.toString(readerConfig.getAccessTimeout()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 19:
                        int resResult21 = 0;
                        resResult21 = data[pos++] & 0xFF;
                        if (resResult21 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 20:
                        int v22 = 0;
                        byte[] resV22 = new byte[len - 3];
                        System.arraycopy(data, 3, resV22, 0, resV22.length);

                        int resResult22 = data[pos++] & 0xFF;
                        if (resResult22 == 0) {
                            v22 = ByteUtil2.readLittleEndianInt32(resV22, resV22.length - 1);
                            if(v22 != -1) {
                                readerConfig.setSession(v22);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_SESSION SUCCESS::v = " + v22);
                            logStatus(Integer.toString(readerConfig.getSession()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_SESSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 21:
                        int resResult23 = 0;
                        resResult23 = data[pos++] & 0xFF;
                        if (resResult23 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SESSION SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SESSION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 22:
                        int v24 = 0;
                        byte[] resV24 = new byte[len - 3];
                        System.arraycopy(data, 3, resV24, 0, resV24.length);

                        int resResult24 = data[pos++] & 0xFF;
                        if (resResult24 == 0) {
                            v24 = ByteUtil2.readLittleEndianInt32(resV24, resV24.length - 1);
                            if(v24 != -1) {
                                readerConfig.setSelectionFlag(v24);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG SUCCESS::v = " + v24);
                            logStatus(Integer.toString(readerConfig.getSelectionFlag()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 23:
                        int resResult25 = 0;
                        resResult25 = data[pos++] & 0xFF;
                        if (resResult25 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 53:
                        int state = getWriteTimeout();
                        int resResult31 = 0;
                        resResult31 = data[pos++] & 0xFF;
                        if (resResult31 == 0) {
                            // Channels are parsed only while the pending state is still 512.
                            // Otherwise the reply is only logged.
                            if (state == 512) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS SUCCESS");
                                int noOfFrequency = data[pos++] & 0xFF;
                                // The channel count is capped by the bytes actually present. For
                                // example, a count of 50 with 20 bytes left becomes 5, so the copy
                                // below cannot overrun.
                                noOfFrequency = Math.min(noOfFrequency, (len - pos) / 4);
                                byte[] arr = new byte[noOfFrequency * 4];
                                System.arraycopy(data, pos, arr, 0, arr.length);
                                pos = 0;
                                byte[] arr2 = new byte[4];
                                int scaled = 0;
                                for (int i = 0; i < noOfFrequency; i++) {
                                    for (int j = 0; j < 4; j++) {
                                        arr2[j] = arr[pos++];
                                    }
                                    int intCh = ByteUtil2.readLittleEndianInt32(arr2, 4 - 1);
                                    SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::intCh = " + intCh);
                                    // Scale each channel value to six digits.
                                    if (intCh > 0) {
                                        int length = (int) (Math.log10(intCh) + 1);
                                        if (length < 6) {
                                            if (length == 5) {
                                                intCh = intCh * 10;
                                            } else if (length == 4) {
                                                intCh = intCh * 100;
                                            } else if (length == 3) {
                                                intCh = intCh * 1000;
                                            } else if (length == 2) {
                                                intCh = intCh * 10000;
                                            } else if (length == 1) {
                                                intCh = intCh * 100000;
                                            } else {
                                                SledLog.logMessage(3, true, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::Range error 1");
                                            }
                                        } else if (length > 6) {
                                            // After the loop, scaled equals intCh divided by 10
                                            // raised to the excess digit count, because each pass
                                            // divides the original value by a larger power.
                                            length = length - 6;
                                            int divisor = 10;
                                            for (int k = 0; k < length; k++) {
                                                scaled = intCh / divisor;
                                                divisor *= 10;
                                            }
                                            intCh = scaled;
                                        }
                                    } else {
                                        SledLog.logMessage(3, true, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::Range error 2");
                                    }
                                    String frequency = Integer.toString(intCh);
                                    SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::channel = " + frequency);
                                    // Channels are appended to the existing list. Nothing here
                                    // clears entries from earlier replies.
                                    channelList.add(frequency);
                                }
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 54:
                        int state2 = getWriteTimeout();
                        int err2 = 0;
                        err2 = data[pos++] & 0xFF;
                        if (err2 == 0) {
                            if (state2 == 512) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS SUCCESS");
                                int noOfFrequency = data[pos++] & 0xFF;
                                // The cap works the same way as for default channels: the count
                                // can never exceed the number of whole 4-byte entries left.
                                noOfFrequency = Math.min(noOfFrequency, (len - pos) / 4);
                                byte[] arr = new byte[noOfFrequency * 4];
                                System.arraycopy(data, pos, arr, 0, arr.length);
                                pos = 0;
                                byte[] arr2 = new byte[4];
                                int scaled = 0;
                                for (int i = 0; i < noOfFrequency; i++) {
                                    for (int j = 0; j < 4; j++) {
                                        arr2[j] = arr[pos++];
                                    }
                                    int intCh = ByteUtil2.readLittleEndianInt32(arr2, 4 - 1);
                                    SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::intCh = " + intCh);
                                    // Scale each channel value to six digits.
                                    if (intCh > 0) {
                                        int length = (int) (Math.log10(intCh) + 1);
                                        if (length < 6) {
                                            if (length == 5) {
                                                intCh = intCh * 10;
                                            } else if (length == 4) {
                                                intCh = intCh * 100;
                                            } else if (length == 3) {
                                                intCh = intCh * 1000;
                                            } else if (length == 2) {
                                                intCh = intCh * 10000;
                                            } else if (length == 1) {
                                                intCh = intCh * 100000;
                                            } else {
                                                SledLog.logMessage(3, true, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::Range error 1");
                                            }
                                        } else if (length > 6) {
                                            length = length - 6;
                                            int divisor = 10;
                                            for (int k = 0; k < length; k++) {
                                                scaled = intCh / divisor;
                                                divisor *= 10;
                                            }
                                            intCh = scaled;
                                        }
                                    } else {
                                        SledLog.logMessage(3, true, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::Range error 2");
                                    }
                                    String frequency = Integer.toString(intCh);
                                    SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::channel = " + frequency);
                                    channelList.add(frequency);
                                }
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 55:
                        int err3;
                        err3 = data[pos++] & 0xFF;
                        if (err3 == 0) {
                            // Message 22 carries 0 on success and -1 on failure.
                            sendMessage(0, 22, 0, (Object) null);
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS SUCCESS");
                        } else {
                            sendMessage(0, 22, -1, (Object) null);
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS FAIL = " + err3);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 35:
                        int v34 = 0;
                        byte[] resV34 = new byte[len - 3];
                        System.arraycopy(data, 3, resV34, 0, resV34.length);

                        // The region reply has no result byte check. Bytes from index 3 are always
                        // taken as the value.
                        v34 = ByteUtil2.readLittleEndianInt32(resV34, resV34.length - 1);
                        if(v34 != -1) {
                            readerConfig.setRegion(v34);
                        }
                        SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_REGION::v = " + v34);
                        logStatus(Integer.toString(readerConfig.getRegion()));

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 36:
                        int resV35 = data[pos++] & 0xFF;
                        // While the busy flag is set, the region reply does not send message 22.
                        // The flag is then cleared whatever the result.
                        boolean busy = mInventoryE710Status;
                        if (resV35 == 0) {
                            if (!busy) sendMessage(0, 22, 0, (Object) null);
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_REGION SUCCESS");
                        } else {
                            if (!busy) sendMessage(0, 22, -1, (Object) null);
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_REGION FAIL::v = 0");
                        }
                        logStatus(Integer.toString(resV35));

                        setParamValue(0, getWriteTimeout());
                        // Clearing this after every region reply means that only the first reply
                        // after the flag is set is held back.
                        mInventoryE710Status = false;
                        break;
                    case 26:
                        int state36 = data[pos++] & 0xFF;
                        if (state36 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_CW_TEST_START SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_CW_TEST_START FAIL::v = 0");
                        }
                        // The start result is sent as message 63 whether it succeeded or not.
                        sendMessage(0, 63, state36, (Object) null);
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 27:
                        int resV42 = 0;
                        resV42 = data[pos++] & 0xFF;
                        if (resV42 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_CW_TEST_STOP SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_CW_TEST_STOP FAIL::v = 0");
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 52:
                        int resV44 = 0;
                        resV44 = data[pos++] & 0xFF;
                        if (resV44 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_REMOVE_SELECT SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_REMOVE_SELECT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 46:
                        int resV46 = 0;
                        resV46 = data[pos++] & 0xFF;
                        if (resV46 == 0) {
                            SledLog.logMessage(3, false, "PCP", " E710_GET_FAST_ID SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " E710_GET_FAST_ID FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 47:
                        int resV47 = 0;
                        resV47 = data[pos++] & 0xFF;
                        if (resV47 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_FAST_ID SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_FAST_ID FAIL");
                        }
                        break;
                    case 56:
                        int result56 = data[pos++] & 0xFF;
                        if (result56 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_BLOCK_WRITE SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_BLOCK_WRITE FAIL");
                        }
                        break;
                    case 58:
                        int result58 = data[pos++] & 0xFF;
                        if (result58 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_BLOCK_ERASE SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_BLOCK_ERASE FAIL");
                        }
                        break;
                    case 57:
                        int result57 = data[pos++] & 0xFF;
                        if (result57 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_BLOCK_PERMAL_LOCK SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_BLOCK_PERMAL_LOCK FAIL");
                        }
                        break;
                    case 61:
                        int result61 = data[pos++] & 0xFF;
                        if (result61 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT FAIL");
                        }
                        logStatus(Integer.toString(result61));

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 60:
                        int result60 = 0;
                        int v60 = 0;
                        byte[] resv60 = new byte[len - 3];
                        System.arraycopy(data, 3, resv60, 0, resv60.length);
                        result60 = data[pos++] & 0xFF;
                        if (result60 == 0) {
                            v60 = ByteUtil2.readLittleEndianInt32(resv60, resv60.length - 1);
                            if(v60 != -1) {
                                // The limit is stored divided by 100, so the status reports the
                                // scaled value.
                                readerConfig.setPowerLimitation(v60/100);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT SUCCESS::v = " + readerConfig.getPowerLimitation());
                            logStatus(Integer.toString(readerConfig.getPowerLimitation()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 62:
                        int status = data[pos++] & 0xFF;
                        if (status == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 FAIL = " + status);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 25:
                        int result25 = data[pos++] & 0xFF;
                        if (result25 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SELECT SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SELECT FAIL");
                        }
                        break;
                    case 29:
                        int status_set_select = data[pos++] & 0xFF;
                        if (status_set_select == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SEL_PARM SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_SEL_PARM FAIL");
                        }
                        break;
                    case 28:
                        byte[] resGetSelect = new byte[len - 3];
                        System.arraycopy(data, 3, resGetSelect, 0, resGetSelect.length);
                        int status_get_select_status = data[pos++] & 0xFF;
                        if (status_get_select_status == 0) {
                            pos = 0;
                            byte select_index = resGetSelect[pos++];
                            byte target = resGetSelect[pos++];
                            byte action = resGetSelect[pos++];
                            byte memory_bank_id = resGetSelect[pos++];
                            // The select start is read from payload bytes 4 to 7. For bank 1 a
                            // positive start is reduced by 0x10, then the result is divided by 4.
                            // For example, 0x20 in bank 1 becomes 0x10, then 4.
                            int mStart = ByteUtil2.readLittleEndianInt32(resGetSelect, 7);
                            int start;
                            if (mStart > 0x00000000) if (memory_bank_id == 0x01) start = mStart - 0x10;
                            else start = mStart;
                            else start = mStart;
                            start /= 4;
                            pos += 4;
                            byte bit_len = resGetSelect[pos++];
                            byte padding = resGetSelect[pos++];
                            byte[] select_data = new byte[resGetSelect.length - pos];
                            System.arraycopy(resGetSelect, pos, select_data, 0, select_data.length);
                            String final_data = ByteUtil2.bytesToHex(select_data);
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_SEL_PARM::index= " + select_index + " ,target=" + target + " ,action=" + action + " ,bank=" + memory_bank_id + " ,startPos=" + start + " ,cnt=" + bit_len + " ,mask=" + (final_data != null ? final_data : "NO CRITERIA"));

                            // A bit length of 0 means the slot has no criteria. The status
                            // reported is "1" when a packet is built and "0" when there are no
                            // criteria.
                            if (bit_len != 0) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_SEL_PARM::ADD CRITERIA::INDEX =" + select_index);
                                Packet mCurrentPacket = new Packet(memory_bank_id, final_data, start, bit_len, action);
                                setResultListener(mCurrentPacket);
                                logStatus("1");
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_SEL_PARM::NO CRITERIA::INDEX =" + select_index);
                                logStatus("0");
                            }
                        } else {
                            // A failed read reports a null status.
                            logStatus((String) null);
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_SEL_PARM FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    // A custom inventory reply arms the keep-alive the same way a start-inventory
                    // reply does.
                    case 78:
                        closing = true;
                        mainHandler.removeCallbacks(pollRunnable);
                        mainHandler.postDelayed(pollRunnable, 4000L);
                        int resV77 = 0;
                        resV77 = data[pos++] & 0xFF;
                        if (resV77 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM FAIL");
                        }
                        break;
                    case 37:
                        int resV78 = 0;
                        resV78 = data[pos++] & 0xFF;

                        if (resV78 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_READ SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_READ FAIL");
                        }
                        break;
                    case 38:
                        int resV = data[pos++] & 0xFF;
                        if (resV == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_WRITE SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_WRITE FAIL");
                        }
                        break;
                    case 39:
                        int resV79 = data[pos++] & 0xFF;
                        if (resV79 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_LOCK SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_LOCK FAIL");
                        }
                        break;
                    case 40:
                        int resV80 = data[pos++] & 0xFF;
                        if (resV80 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_KILL SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_KILL FAIL");
                        }
                        break;
                    case 79:
                        int resV81 = data[pos++] & 0xFF;
                        if (resV81 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_WRITE_BULK SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_WRITE_BULK FAIL");
                        }
                        break;
                    case 80:
                        int resV83 = data[pos++] & 0xFF;
                        if (resV83 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_PRIVATE_MODE SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_PRIVATE_MODE FAIL");
                        }
                        break;
                    case 81:
                        int resV84 = data[pos++] & 0xFF;
                        if (resV84 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_NORMAL_MODE SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_NORMAL_MODE FAIL");
                        }
                        break;
                    case 84:
                        int stateEncodingStart = data[pos++] & 0xFF;
                        if (stateEncodingStart == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_START_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_START_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 86:
                        int state3 = data[pos++] & 0xFF;
                        if (state3 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_STOP_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_STOP_INVENTORY_ENCODING FAIL");
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 85:
                        // The sequence id is little-endian in bytes 3 and 4, even when the result
                        // byte reports an error.
                        byte[] resSeqID = new byte[2];
                        System.arraycopy(data, 3, resSeqID, 0, 2);
                        int seqID = ByteUtil2.readLittleEndianInt16(resSeqID, 1);
                        int state4 = data[pos++] & 0xFF;
                        if (state4 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ADD_ENCODING_INFORMATION SUCCESS" + "::SEQ ID = " + seqID);
                            sendMessage(0, 66, 0, (Object) Integer.toString(seqID));
                        } else {
                            // Device errors 7, 8 and 9 are mapped to -42, -41 and -40 before being
                            // sent. Other error values pass through unchanged.
                            if (state4 == 7) {
                                state4 = -42;
                            } else if (state4 == 8) {
                                state4 = -41;
                            } else if (state4 == 9) {
                                state4 = -40;
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ADD_ENCODING_INFORMATION" + " FAIL::SEQ ID = " + seqID + " , Error = " + state4);
                            sendMessage(0, 66, state4, (Object) Integer.toString(seqID));
                        }

                        // This returns without setParamValue, so an encoding reply never changes
                        // parameter 0.
                        return 0;
                    case 83:
                        int error_code_S = 0;
                        error_code_S = data[pos++] & 0xFF;

                        if (error_code_S == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_GEN2X_STATE SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_GEN2X_STATE FAIL");
                        }
                        logStatus(Integer.toString(mapRssiLevel(error_code_S)));
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 82:
                        // Here the copy starts at the result byte, so the 16-bit value is read
                        // from the last two bytes of the frame.
                        byte[] gen2xstatereceive = new byte[len - 2];
                        System.arraycopy(data, pos, gen2xstatereceive, 0, gen2xstatereceive.length);
                        int error_code_G = data[pos++] & 0xFF;

                        if (error_code_G == 0) {
                            int v = ByteUtil2.readLittleEndianInt16(gen2xstatereceive, gen2xstatereceive.length - 1);
                            if(v != -1) {
                                readerConfig.setGen2XState(v);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_GEN2X_STATE SUCCESS::v = " + v);
                            logStatus(Integer.toString(readerConfig.getGen2XState()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_GEN2X_STATE FAIL");
                            logStatus(Integer.toString(mapRssiLevel(error_code_G)));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 102:
                        // The result is read without moving pos.
                        int result95 = data[pos] & 0xFF;
                        if (result95 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_KEYINSERTION SUCCESS");
                            logStatus(Integer.toString(result95));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_KEYINSERTION FAIL");
                            logStatus((String) null);
                        }
                        break;
                    case 103:
                        int result96 = data[pos++] & 0xFF;
                        if (result96 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_KEYVERIFICATION SUCCESS");
                            logStatus(Integer.toString(result96));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_KEYVERIFICATION FAIL");
                            logStatus((String) null);
                        }
                        break;
                    case 104:
                        int result97 = data[pos++] & 0xFF;
                        if (result97 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_KEYACTIVATION SUCCESS");
                            logStatus(Integer.toString(result97));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_KEYACTIVATION FAIL");
                            logStatus((String) null);
                        }
                        break;
                    case 105:
                        int result98 = data[pos++] & 0xFF;
                        if (result98 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM1 SUCCESS");
                            logStatus(Integer.toString(result98));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM1 FAIL");
                            logStatus((String) null);
                        }
                        break;
                    case 106:
                        int result99 = data[pos++] & 0xFF;
                        if (result99 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM2 SUCCESS");
                            logStatus(Integer.toString(result99));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM2 FAIL");
                            logStatus((String) null);
                        }

                        break;
                    case 100:
                        SledLog.logMessage(3, false, "PCP", " //////////////// CODE_E710_GET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(data, data.length);
                        pos = 0;
                        pos += 2;
                        // The result byte is at index 2 and the version is the four bytes from
                        // index 3.
                        int errorCode_GetVer = data[pos++] & 0xFF;
                        if (errorCode_GetVer == 0) {
                            byte[] pkgVersion = new byte[4];
                            pos = 3;
                            System.arraycopy(data, pos, pkgVersion, 0, pkgVersion.length);
                            int v_pkgVersion = ByteUtil2.readLittleEndianInt32(pkgVersion, pkgVersion.length - 1);
                            readerConfig.setPackageVersion(v_pkgVersion);
                            SledLog.logMessage(3, true, TAG, " CODE_E710_GET_PKG_VERTION SUCCESS" + "::v = " + readerConfig.getPackageVersion());
                            logStatus(Integer.toString(v_pkgVersion));
                        } else {
                            // On failure the status is "1", not the error code.
                            logStatus(Integer.toString(1));
                            SledLog.logMessage(3, true, TAG, " CODE_E710_GET_PKG_VERTION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 101:
                        SledLog.logMessage(3, false, "PCP", " //////////////// CODE_E710_SET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(data, data.length);
                        pos = 0;
                        pos += 2;
                        int errorCode_SetPkgVer = data[pos++] & 0xFF;
                        if (errorCode_SetPkgVer == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_PKG_VERTION SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_PKG_VERTION FAIL");
                        }
                        logStatus(Integer.toString(errorCode_SetPkgVer));

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 99:
                        int error_code_SetRFModeExpansion = data[pos++] & 0xFF;
                        SledLog.logMessage(3, false, "PCP", "#####CODE_E710_SET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(data, data.length);
                        if (error_code_SetRFModeExpansion == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_RF_MODE_EXPANSION SUCCESS");
                            logStatus(Integer.toString(error_code_SetRFModeExpansion));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_RF_MODE_EXPANSION FAIL" + "::v = " + error_code_SetRFModeExpansion);
                            logStatus(Integer.toString(mapRssiLevel(error_code_SetRFModeExpansion)));
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 98:
                        byte[] getRFModeExpansion = new byte[len - 3];
                        System.arraycopy(data, 3, getRFModeExpansion, 0, getRFModeExpansion.length);
                        SledLog.logMessage(3, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(data, data.length);
                        SledLog.logMessage(3, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::RFData#####");
                        ByteUtil2.checkBytes(getRFModeExpansion, getRFModeExpansion.length);
                        int errorCode_GetRFModeExpansion = 0;
                        errorCode_GetRFModeExpansion = data[pos++] & 0xFF;

                        if (errorCode_GetRFModeExpansion == 0) {
                            // A successful expansion read is stored in the same RF mode field as
                            // code 6.
                            int v_RFModeExpansion = ByteUtil2.readLittleEndianInt32(getRFModeExpansion, getRFModeExpansion.length - 1);
                            if (v_RFModeExpansion != -1) {
                                readerConfig.setRfMode(v_RFModeExpansion);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_RF_MODE_EXPANSION SUCCESS" + "::v = " + v_RFModeExpansion);
                            logStatus(Integer.toString(readerConfig.getRfMode()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_RF_MODE_EXPANSION FAIL");
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 9:
                        int result30 = data[pos++] & 0xFF;
                        if (result30 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_TARGET SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_SET_TARGET FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 8:
                        byte[] resV32 = new byte[len - 3];
                        System.arraycopy(data, 3, resV32, 0, resV32.length);

                        int resResult32 = data[pos++] & 0xFF;
                        if (resResult32 == 0) {
                            int v32 = ByteUtil2.readLittleEndianInt32(resV32, resV32.length - 1);
                            if (v32 != -1) {
                                readerConfig.setInventorySessionTarget(v32);
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_TARGET SUCCESS::v = " + v32);
                            logStatus(Integer.toString(readerConfig.getInventorySessionTarget()));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_TARGET FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 1:
                        // A start-inventory reply arms the keep-alive whether the start succeeded
                        // or not.
                        int stateStart = data[pos++] & 0xFF;
                        closing = true;
                        mainHandler.removeCallbacks(pollRunnable);
                        mainHandler.postDelayed(pollRunnable, 4000L);

                        if (stateStart == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_START_INVENTORY SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_START_INVENTORY FAIL");
                        }

                        break;
                    case 2:
                        // Clearing closing before removing the callback makes sure that a run
                        // already queued returns without sending anything.
                        closing = false;
                        mainHandler.removeCallbacks(pollRunnable);
                        SledLog.logMessage(3, false, "PCP", " Keep-alive timer cancelled.");
                        int state5 = data[pos++] & 0xFF;
                        if (state5 == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_STOP_INVENTORY SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_STOP_INVENTORY FAIL");
                        }
                        // The stop result byte goes out as text in message 6.
                        sendMessage(0, 6, 0, (Object) Integer.toString(state5));

                        break;
                    case 32:
                        int stateFWStart = data[pos++] & 0xFF;
                        if (stateFWStart == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_FW_UPDATE_START SUCCESS");
                            logStatus(Integer.toString(stateFWStart));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_FW_UPDATE_START FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 33:
                        int stateFWFile = data[pos++] & 0xFF;
                        if (stateFWFile == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE SUCCESS");
                            logStatus(Integer.toString(stateFWFile));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 34:
                        int stateFWEnd = data[pos++] & 0xFF;
                        if (stateFWEnd == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_FW_UPDATE_END SUCCESS");
                            logStatus(Integer.toString(stateFWEnd));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_FW_UPDATE_END FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 129:
                        int errorCode_rstmcu = 0;
                        errorCode_rstmcu = data[pos++] & 0xFF;
                        if (errorCode_rstmcu == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_RESET_MCU SUCCESS");
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_RESET_MCU FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 30:
                        int errorCode_reboot = 0;
                        errorCode_reboot = data[pos++] & 0xFF;
                        if (errorCode_reboot == 0) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_REBOOT SUCCESS");
                            // Only a successful reboot reports a status. A failure reports
                            // nothing.
                            logStatus(Integer.toString(0));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_REBOOT FAIL");

                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 0:
                        byte[] res = new byte[len - 3];
                        System.arraycopy(data, 3, res, 0, res.length);
                        int error_code = data[pos++] & 0xFF;

                        if (error_code == 0) {
                            StringBuilder mVersion = new StringBuilder(res.length);
                            for (byte value : res) {
                                char ch = (char) (value & 0xFF);
                                // Dots, NUL and line feed bytes are dropped. Letters, hyphens,
                                // underscores and whitespace are then removed, so only digits and
                                // other symbols stay in the version text.
                                if (ch == '.' || ch == 0 || ch == 0x0A) {
                                    continue;
                                }
                                mVersion.append(
                                        Character.toString((char) (value & 0xFF))
                                );
                            }
                            // The same filter is applied to the log line and to the status so that
                            // both show the same value.
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_VERSION SUCCESS::RFID fw version = " + mVersion.toString().replaceAll("[a-zA-Z-_.\\s]", ""));
                            logStatus(mVersion.toString().replaceAll("[a-zA-Z-_.\\s]", ""));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_GET_VERSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    default:
                        // Unknown response codes still reset parameter 0, so a wait is not left
                        // pending on them.
                        SledLog.logMessage(3, false, "PCP", " CODE DEFAULT");
                        setParamValue(0, getWriteTimeout());
                        break;
                }
                break;
            case 2:
                switch (code) {
                    // Each tag report pushes the keep-alive back by a full 4 seconds, so
                    // keep-alives are sent only after 4 seconds without a report while an
                    // inventory runs.
                    case 3: {
                        if (closing) {
                            mainHandler.removeCallbacks(pollRunnable);
                            mainHandler.postDelayed(pollRunnable, 4000L);
                        }
                        // Start index 2 and no trailing bytes match this layout: EPC length at
                        // data[2], TID length at data[epcLength + 14]. All later fixed-offset
                        // reads depend on this check passing.
                        if (!isTagRecordComplete(data, 2, 0)) {
                            SledLog.logMessage(3, false, TAG, " CODE_E710_INVEN_DATA::incomplete tag data, len = " + len);
                            break;
                        }
                        System.arraycopy(data, 3, new byte[len - 3], 0, len - 3);
                        int epcLength = data[2] & 0xFF;
                        // The two extra bytes copy the word in front of the EPC along with the
                        // EPC, so the hex text starts with that word.
                        byte[] epcBytes = new byte[epcLength + 2];
                        System.arraycopy(data, 3, epcBytes, 0, epcBytes.length);
                        StringBuilder builder = new StringBuilder(toHexString(epcBytes, epcHexFlag));
                        // RSSI is a signed 16-bit little-endian value in tenths, low byte at
                        // epcLength + 5 and high byte at epcLength + 6. For example, bytes 0xBC
                        // and 0xFD give 0xFDBC = -580, which is -58.0. The short cast keeps the
                        // sign.
                        double rssi = (short) ((data[epcLength + 6] & 0xFF) << 8 | data[epcLength + 5] & 0xFF) / 10.0;
                        // A tag below the RSSI limit is only logged. No message is sent for it and
                        // no suffix is built.
                        if (rssiLimitEnabled && rssiLimit > rssi) {
                            SledLog.logMessage(3, false, TAG, "RssiLimitation = " + rssiLimit + " ,rssi = " + rssi);
                        } else {
                            if (readerConfig.getRssiMode() > 0) {
                                builder.append(";rssi:");
                                builder.append(rssi);
                            }
                            // A TID length of 0 means the record has no custom data, and no
                            // ^custom= part is added.
                            int tidLength = data[epcLength + 14] & 0xFF;
                            if (tidLength != 0) {
                                byte[] tidBytes = new byte[tidLength];
                                System.arraycopy(data, epcLength + 15, tidBytes, 0, tidLength);
                                builder.append("^custom=");
                                builder.append(formatCustomData(tidBytes, 0, tidLength));
                                SledLog.logMessage(3, false, "PCP", " TIDData::tidLength = " + tidLength + " ,tag = " + builder.toString());
                            }
                            // Decoding runs on the text built so far, which may already include
                            // the rssi and custom suffixes.
                            if (epcDecodeEnabled) {
                                EPCData decoded = EPCConvert.getInstance().decode(builder.toString());
                                if (decoded != null && !TextUtils.isEmpty(decoded.getDecodeData())) {
                                    builder.append(";epcdc:");
                                    builder.append(decoded.getDecodeData());
                                }
                            }
                            // Locate mode sends only the level, posted rather than sent, and drops
                            // the tag text. locateWithTag sends the tag text with a loc suffix.
                            // Phase and frequency are added only in the plain mode.
                            if (locateMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToLocateLevel(rssi)));
                            } else if (locateWithTag) {
                                builder.append(";loc:");
                                builder.append(ByteUtil2.rssiToLocateLevel(rssi));
                                sendMessage(0, 5, 0, (Object) builder.toString());
                            } else {
                                if (phaseEnabled) {
                                    // Phase is one signed byte at epcLength + 9, so values above
                                    // 127 are printed as negative.
                                    byte phase = (byte) (data[epcLength + 9] & 0xFF);
                                    builder.append(":pha:");
                                    builder.append(phase);
                                    SledLog.logMessage(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }
                                if (frequencyEnabled) {
                                    byte[] freqBytes = new byte[4];
                                    System.arraycopy(data, epcLength + 10, freqBytes, 0, 4);
                                    // Frequency is a 32-bit little-endian value at epcLength + 10
                                    // to epcLength + 13.
                                    int freq = (freqBytes[0] & 0xFF) + ((freqBytes[1] & 0xFF) << 8)
                                            + ((freqBytes[2] & 0xFF) << 16) + ((freqBytes[3] & 0xFF) << 24);
                                    // Split the raw frequency into integer and fractional parts by its digit count.
                                    int digits = (int) (Math.log10(freq) + 1.0);
                                    // The divisor depends on digit count. For example, 915250 has
                                    // 6 digits and prints as 915.250, while 91525 has 5 digits and
                                    // prints as 915.25. The remainder is printed with %d, so
                                    // leading zeros are lost: 915050 prints as 915.50.
                                    int divisor;
                                    if (digits == 5) {
                                        divisor = 100;
                                    } else if (digits == 6) {
                                        divisor = 1000;
                                    } else {
                                        divisor = 10;
                                    }
                                    // Values with fewer than 4 digits get no freq suffix.
                                    if (digits >= 4) {
                                        builder.append(":freq:");
                                        String freqText = String.format("%d.%d", Integer.valueOf(freq / divisor),
                                                Integer.valueOf(freq % divisor));
                                        // The last formatted frequency is also kept in TIDresult.
                                        builder.append(TIDresult = new StringBuilder(freqText).toString());
                                    }
                                }
                                // Normal inventory tags go out as message 5. Custom inventory
                                // sends 18 and encoding inventory sends 64.
                                sendMessage(0, 5, 0, (Object) builder.toString());
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_INVEN_DATA::epcLength = " + epcLength + " ,TAG = " + builder.toString());
                        }
                        break;
                    }
                    // This is the same record layout as code 3. The only difference is that
                    // plain-mode tags are sent as message 18.
                    case 78: {
                        if (closing) {
                            mainHandler.removeCallbacks(pollRunnable);
                            mainHandler.postDelayed(pollRunnable, 4000L);
                        }
                        if (!isTagRecordComplete(data, 2, 0)) {
                            SledLog.logMessage(3, false, TAG, " INVENTORY_CUSTOM_READ::incomplete tag data, len = " + len);
                            break;
                        }
                        System.arraycopy(data, 3, new byte[len - 3], 0, len - 3);
                        int epcLength = data[2] & 0xFF;
                        byte[] epcBytes = new byte[epcLength + 2];
                        System.arraycopy(data, 3, epcBytes, 0, epcBytes.length);
                        StringBuilder builder = new StringBuilder(toHexString(epcBytes, epcHexFlag));
                        double rssi = (short) ((data[epcLength + 6] & 0xFF) << 8 | data[epcLength + 5] & 0xFF) / 10.0;
                        if (rssiLimitEnabled && rssiLimit > rssi) {
                            SledLog.logMessage(3, true, TAG, "RssiLimitation = " + rssiLimit + " ,rssi = " + rssi);
                        } else {
                            if (readerConfig.getRssiMode() > 0) {
                                builder.append(";rssi:");
                                builder.append(rssi);
                            }
                            int tidLength = data[epcLength + 14] & 0xFF;
                            if (tidLength != 0) {
                                byte[] tidBytes = new byte[tidLength];
                                System.arraycopy(data, epcLength + 15, tidBytes, 0, tidLength);
                                builder.append("^custom=");
                                builder.append(formatCustomData(tidBytes, 0, tidLength));
                                SledLog.logMessage(3, false, "PCP", " tidData::tidLength = " + tidLength + " ,tag = " + builder.toString());
                            }
                            if (epcDecodeEnabled) {
                                EPCData decoded = EPCConvert.getInstance().decode(builder.toString());
                                if (decoded != null && !TextUtils.isEmpty(decoded.getDecodeData())) {
                                    builder.append(";epcdc:");
                                    builder.append(decoded.getDecodeData());
                                }
                            }
                            if (locateMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToLocateLevel(rssi)));
                            } else if (locateWithTag) {
                                builder.append(";loc:");
                                builder.append(ByteUtil2.rssiToLocateLevel(rssi));
                                sendMessage(0, 5, 0, (Object) builder.toString());
                            } else {
                                if (phaseEnabled) {
                                    byte phase = (byte) (data[epcLength + 9] & 0xFF);
                                    builder.append(":pha:");
                                    builder.append(phase);
                                    SledLog.logMessage(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }
                                if (frequencyEnabled) {
                                    byte[] freqBytes = new byte[4];
                                    System.arraycopy(data, epcLength + 10, freqBytes, 0, 4);
                                    int freq = (freqBytes[0] & 0xFF) + ((freqBytes[1] & 0xFF) << 8)
                                            + ((freqBytes[2] & 0xFF) << 16) + ((freqBytes[3] & 0xFF) << 24);
                                    // Split the raw frequency into integer and fractional parts by its digit count.
                                    int digits = (int) (Math.log10(freq) + 1.0);
                                    int divisor;
                                    if (digits == 5) {
                                        divisor = 100;
                                    } else if (digits == 6) {
                                        divisor = 1000;
                                    } else {
                                        divisor = 10;
                                    }
                                    if (digits >= 4) {
                                        builder.append(":freq:");
                                        String freqText = String.format("%d.%d", Integer.valueOf(freq / divisor),
                                                Integer.valueOf(freq % divisor));
                                        builder.append(TIDresult = new StringBuilder(freqText).toString());
                                    }
                                }
                                sendMessage(0, 18, 0, (Object) builder.toString());
                            }
                            SledLog.logMessage(3, false, "PCP", " INVENTORY_CUSTOM_READ::TAG = " + builder.toString());
                        }
                        break;
                    }
                    case 87: {
                        // The encoding report is re-based to start at the EPC length byte. Every
                        // offset here is therefore 2 lower than in codes 3 and 78: RSSI at +3/+4,
                        // phase at +7, frequency at +8, TID length at +12.
                        byte[] encodingData = new byte[len - 2];
                        System.arraycopy(data, 2, encodingData, 0, encodingData.length);
                        SledLog.logMessage(3, true, TAG, " analyzeRFE710::nRFReceive = " + len + " ,pos = 2");
                        ByteUtil2.checkBytes(encodingData, encodingData.length);
                        // A trailing count of 1 reserves the antenna byte that follows the TID.
                        if (!isTagRecordComplete(encodingData, 0, 1)) {
                            SledLog.logMessage(3, false, TAG, " CODE_E710_ENCODING_INVENTORY_DATA::incomplete tag data, len = " + len);
                            break;
                        }
                        int epcLength = encodingData[0] & 0xFF;
                        byte[] epcBytes = new byte[epcLength + 2];
                        System.arraycopy(encodingData, 1, epcBytes, 0, epcBytes.length);
                        StringBuilder builder = new StringBuilder(toHexString(epcBytes, epcHexFlag));
                        SledLog.logMessage(3, false, "PCP", "EPC = " + builder);
                        double rssi = (short) ((encodingData[epcLength + 4] & 0xFF) << 8 | encodingData[epcLength + 3] & 0xFF) / 10.0;
                        if (rssiLimitEnabled && rssiLimit > rssi) {
                            SledLog.logMessage(3, true, TAG, "RssiLimitation = " + rssiLimit + " ,rssi = " + rssi);
                        } else {
                            if (readerConfig.getRssiMode() > 0) {
                                builder.append(";rssi:");
                                builder.append(rssi);
                            }
                            SledLog.logMessage(3, false, "PCP", "EPC;RSSI = " + builder);
                            int phaseIndex = epcLength + 7;
                            int freqIndex = epcLength + 8;
                            int tidLength = encodingData[epcLength + 12] & 0xFF;
                            if (tidLength != 0) {
                                byte[] tidBytes = new byte[tidLength];
                                System.arraycopy(encodingData, epcLength + 13, tidBytes, 0, tidLength);
                                builder.append("^custom=");
                                builder.append(formatCustomData(tidBytes, 0, tidLength));
                                SledLog.logMessage(3, false, "PCP", " TIDValue::TIDLength = " + tidLength + " ,tag = " + builder.toString());
                            }
                            if (epcDecodeEnabled) {
                                EPCData decoded = EPCConvert.getInstance().decode(builder.toString());
                                if (decoded != null && !TextUtils.isEmpty(decoded.getDecodeData())) {
                                    builder.append(";epcdc:");
                                    builder.append(decoded.getDecodeData());
                                }
                            }
                            if (locateMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToLocateLevel(rssi)));
                            } else if (locateWithTag) {
                                builder.append(";loc:");
                                builder.append(ByteUtil2.rssiToLocateLevel(rssi));
                                sendMessage(0, 5, 0, (Object) builder.toString());
                            } else {
                                if (phaseEnabled) {
                                    byte phase = (byte) (encodingData[phaseIndex] & 0xFF);
                                    builder.append(":pha:");
                                    builder.append(phase);
                                    SledLog.logMessage(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::mIsPhase");
                                }
                                if (frequencyEnabled) {
                                    byte[] freqBytes = new byte[4];
                                    System.arraycopy(encodingData, freqIndex, freqBytes, 0, 4);
                                    int freq = (freqBytes[0] & 0xFF) + ((freqBytes[1] & 0xFF) << 8)
                                            + ((freqBytes[2] & 0xFF) << 16) + ((freqBytes[3] & 0xFF) << 24);
                                    // Split the raw frequency into integer and fractional parts by its digit count.
                                    int digits = (int) (Math.log10(freq) + 1.0);
                                    int divisor;
                                    if (digits == 5) {
                                        divisor = 100;
                                    } else if (digits == 6) {
                                        divisor = 1000;
                                    } else {
                                        divisor = 10;
                                    }
                                    if (digits >= 4) {
                                        builder.append(":freq:");
                                        String freqText = String.format("%d.%d", Integer.valueOf(freq / divisor),
                                                Integer.valueOf(freq % divisor));
                                        builder.append(TIDresult = new StringBuilder(freqText).toString());
                                    }
                                }
                                byte[] antenna = new byte[1];
                                // The antenna byte comes right after the TID, which is why its
                                // offset depends on tidLength.
                                System.arraycopy(encodingData, epcLength + 13 + tidLength, antenna, 0, 1);
                                builder.append(";antid:");
                                builder.append((byte) (antenna[0] & 0xFF));
                                sendMessage(0, 64, 0, (Object) builder.toString());
                            }
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::epcLength = " + epcLength + " ,TAG = " + builder.toString());
                        }
                        break;
                    }
                    case 63:
                        StringBuilder tag = new StringBuilder();
                        int resVCEM775 = data[pos++] & 0xFF;
                        SledLog.logMessage(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT error code = " + resVCEM775);
                        int length = data[pos++] & 0xFF;
                        // After the EPC, the report needs 22 more bytes: an 8-byte TID, a 6-byte
                        // challenge and an 8-byte response.
                        if (len < pos + length + 22) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::incomplete data, len = " + len);
                            break;
                        }
                        byte[] epcData = new byte[length];
                        System.arraycopy(data, pos, epcData, 0, epcData.length);
                        pos += length;
                        tag.append("epc").append(":").append(toHexString(epcData, false));
                        SledLog.logMessage(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::EPC = " + tag);
                        byte[] tidData = new byte[8];
                        System.arraycopy(data, pos, tidData, 0, tidData.length);
                        pos += tidData.length;
                        tag.append(";tid:").append(ByteUtil2.bytesToHex(tidData));
                        SledLog.logMessage(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::TID = " + tag);
                        byte[] authData = new byte[6];
                        System.arraycopy(data, pos, authData, 0, authData.length);
                        pos += authData.length;
                        tag.append(";challenge:").append(ByteUtil2.bytesToHex(authData));
                        SledLog.logMessage(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::AUTH = " + tag);
                        byte[] responseData = new byte[8];
                        System.arraycopy(data, pos, responseData, 0, responseData.length);
                        tag.append(";response:").append(ByteUtil2.bytesToHex(responseData));
                        SledLog.logMessage(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::RESPONSE = " + tag);
                        sendMessage(0, 56, 0, (Object) tag.toString());
                        break;
                    case 88:
                        byte[] resBDR = new byte[len - 2];
                        System.arraycopy(data, pos, resBDR, 0, resBDR.length);
                        // The sequence id is read from the bulk report bytes ending at index len -
                        // 4 of the re-based buffer. The status is at re-based index 2.
                        int idBulk = ByteUtil2.readLittleEndianInt16(resBDR, resBDR.length - 2);

                        int stateBulk = resBDR[2] & 0xFF;
                        // A status of 16 means success for bulk and access reports. On success the
                        // message carries 0, otherwise it carries the raw status.
                        if (stateBulk == 16) {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_BULK_ENCODING_REPORT SUCCESS" + "::SEQ ID = " + idBulk);
                            sendMessage(0, 65, 0, (Object) Integer.toString(idBulk));
                        } else {
                            SledLog.logMessage(3, false, "PCP", " CODE_E710_BULK_ENCODING_REPORT FAIL" + "::SEQ ID = " + idBulk);
                            sendMessage(0, 65, stateBulk, (Object) Integer.toString(idBulk));
                        }

                        break;
                    case 41:
                        byte[] data_AccessReport = new byte[len - 3];
                        pos = 0;
                        pos += 3;
                        System.arraycopy(data, pos, data_AccessReport, 0, data_AccessReport.length);
                        // In access reports the status is byte 2 and every byte from index 3 is
                        // payload.
                        int access_status = data[2] & 0xFF;
                        // The value from getWriteTimeout() is a bit flag for the pending access
                        // command: 4 read, 8 write, 16 lock, 32 kill, 64 block write, 128 block
                        // erase, 256 block permalock, and two higher flags. It is read before
                        // setParamValue overwrites parameter 0.
                        int stateAR = getWriteTimeout();
                        // The message number for write and the authenticate flags comes from the
                        // command in the buffer, not from a fixed value.
                        int cmdMsgAR = mapRfCmdToAccessMsg(commandBuffer.getCommand());
                        SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_REPORT::state = " + stateAR + " ,cmdMsg = " + cmdMsgAR);
                        // The response wait is stopped before parameter 0 is reset, so the report
                        // is handled as the final reply to the access command.
                        stopAccessCmdResponseThreadE710();

                        setParamValue(0, getWriteTimeout());

                        if (stateAR == 4) {
                            if (access_status == 16) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_READ_REPORT SUCCESS");
                                StringBuilder readData = new StringBuilder();
                                // Read data is sent as uppercase hex, two digits per byte.
                                for (byte ch : data_AccessReport) {
                                    String hex = String.format("%02X", ch & 0xFF);
                                    readData.append(hex);
                                }
                                sendMessage(0, 7, 0, (Object) readData.toString());
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_READ_REPORT FAIL");
                                sendMessage(0, 7, access_status, (Object) null);
                            }
                        } else if (stateAR == 8) {
                            if (access_status == 16) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT SUCCESS");
                                sendMessage(0, cmdMsgAR, 0, (Object) null);
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT FAIL");
                                sendMessage(0, cmdMsgAR, access_status, (Object) null);
                            }
                        } else if (stateAR == 16) {
                            if (access_status == 16) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT SUCCESS");
                                sendMessage(0, 15, 0, (Object) null);
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT FAIL");
                                sendMessage(0, 15, access_status, (Object) null);
                            }
                        } else if (stateAR == 32) {
                            if (access_status == 16) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT SUCCESS");
                                sendMessage(0, 16, 0, (Object) null);
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT FAIL");
                                sendMessage(0, 16, access_status, (Object) null);
                            }
                        } else if (stateAR == 64) {
                            if (access_status == 16) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT SUCCESS");
                                sendMessage(0, 12, 0, (Object) null);
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT FAIL");
                                sendMessage(0, 12, access_status, (Object) null);
                            }
                        } else if (stateAR == 256) {
                            if (access_status == 16) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT SUCCESS");
                                sendMessage(0, 13, 0, (Object) null);
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT FAIL");
                                sendMessage(0, 13, access_status, (Object) null);
                            }
                        } else if (stateAR == 128) {
                            if (access_status == 16) {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT SUCCESS");
                                sendMessage(0, 14, 0, (Object) null);
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT FAIL");
                                sendMessage(0, 14, access_status, (Object) null);
                            }
                        } else if (stateAR == 4194304) {
                            if (access_status == 16) {
                                StringBuilder condata = new StringBuilder();
                                for (byte ch : data_AccessReport) {
                                    String hex = String.format("%02X", ch & 0xFF);
                                    condata.append(hex);
                                }
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM1 SUCCESS");
                                // For this flag the payload is turned into hex but not sent. Only
                                // the status goes out.
                                sendMessage(0, cmdMsgAR, 0, (Object) null);

                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM1 FAIL");
                                sendMessage(0, cmdMsgAR, access_status, (Object) null);
                            }
                        } else if (stateAR == 8388608) {
                            if (access_status == 16) {
                                StringBuilder condata = new StringBuilder();
                                for (byte ch : data_AccessReport) {
                                    String hex = String.format("%02X", ch & 0xFF);
                                    condata.append(hex);
                                }
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM2 SUCCESS");
                                // For this flag the hex payload goes out together with the status.
                                sendMessage(0, cmdMsgAR, 0, (Object) condata.toString());
                            } else {
                                SledLog.logMessage(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM2 FAIL");
                                sendMessage(0, cmdMsgAR, access_status, (Object) null);
                            }
                        }
                        break;
                    // Alive reports are only logged. They do not re-arm the keep-alive timer.
                    case 240:
                        SledLog.logMessage(3, false, "PCP", " CODE_E710_ALIVE_REPORT");
                        break;
                }
                break;
        }
        return 0;
    }

    /**
     * Checks that a tag record holds its whole variable-length tail before any fixed offset is
     * read. The byte at buf[start] is the EPC length, the TID length byte sits at epcEnd - 1, and
     * the buffer must also hold the TID bytes plus any trailing bytes. For example, with start = 2
     * and an EPC length of 12, epcEnd is 27, the TID length is at index 26, and a TID length of 8
     * with no trailing bytes needs at least 35 bytes.
     */
    private static boolean isTagRecordComplete(byte[] buf, int start, int trailing) {
        // Without this check an empty or cut-off frame would throw when the EPC length byte is
        // read.
        if (buf.length <= start) {
            return false;
        }
        int epcEnd = start + 13 + (buf[start] & 0xFF);
        if (buf.length < epcEnd) {
            return false;
        }
        // The trailing count covers fields after the TID, such as the antenna byte of an encoding
        // record (trailing = 1).
        return buf.length >= epcEnd + (buf[epcEnd - 1] & 0xFF) + trailing;
    }

}
