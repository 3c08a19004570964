package co.kr.veldazo.sled;
import android.os.Handler;
import android.os.Looper;
import java.util.Timer;

class BTProtocol extends BaseProtocol {
    private static final String TAG;

    int state = 0;
    int STATE_ONE = 1;
    int mode = 2;
    protected int bcState = 0;
    protected static final Object lock;

    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler2 = new BTHandler(this);

    private final Handler keepAliveHandler = new Handler(Looper.getMainLooper());
    private final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling stops once inventory is inactive. Restarting the keep-alive needs a
            // fresh post of this runnable.
            if (!inventoryActive) return;

            sendKeepAlive();
            // Keep-alives repeat every 4 seconds on the main looper while inventory stays active.
            keepAliveHandler.postDelayed(this, 4_000L);
        }
    };

    private boolean busy;

    private String connectedDeviceName;
    private BluetoothEventReceiver sledConnection;
    String lastDeviceAddress;

    ITriggerAction triggerAction = null;
    private String deviceAddress;

    Timer timer;
    int cmdType, lastCmd, cmdFlag;
    private final Object barcodeLock = new Object();

    protected int indySetRegSetting(int setting, String value, String param2, String param3, String param4) {
        SledLog.log(3, false, TAG, "indySetRegSetting");
        int rc;
        int memVal;
        int result;
        if (!isSledAvailable()) return -1;
        setParamValue(0, this.getWriteTimeout());
        memValues.reset();
        memValues.setCommandCode(setting);
        // Non-numeric values fall back to 0 here. Several cases below still parse the raw string
        // again as hex.
        int intVal = SledUtils.strToIntDefault(value, 0);
        // The opening and closing setParamValue calls bracket every register write in this method
        // and must stay paired. Early returns only happen before the opening call.
        setParamValue(1024, 0);
        switch (setting) {
            case 70:
                sbMemory.setDynStartQ(intVal);
                memVal = SledUtils.strToIntRadix(value, 16);
                SledLog.log(3, false, TAG, "DYN_START_Q val = " + memVal);
                rc = writeRegister(3098, memVal);
                break;
            case 71:
                sbMemory.setDynModeSequence(intVal);
                memVal = SledUtils.strToIntRadix(value, 16);
                SledLog.log(3, false, TAG, "DYN_MODE_SEQUENCE val = " + memVal);
                rc = writeRegister(3099, memVal);
                break;
            case 72:
                sbMemory.setDynMinMaxQPerMode(intVal);
                memVal = SledUtils.strToIntRadix(value, 16);
                SledLog.log(3, false, TAG, "DYN_MODE_MIN_MAX_Q_PER_MODE val = " + memVal);
                rc = writeRegister(3100, memVal);
                break;
            case 69:
                sbMemory.setDynRfMode(intVal);
                memVal = SledUtils.strToIntRadix(value, 16);
                SledLog.log(3, false, TAG, "DYNRFMODE = " + memVal);
                rc = writeRegister(3097, memVal);
                break;
            case 62:
                sbMemory.setCustomHoppingTable(intVal);
                rc = setFrequencyHoppingTable(2, true);
                // A zero result from setFrequencyHoppingTable is turned into 1, so this case
                // reports success when that call returns 0.
                if (rc == 0) {
                    rc++;
                }
                break;
            case 61:
                if (value.equals("1")) {
                    sbMemory.setHoppingTableEnabled(true);
                    rc = setFrequencyHoppingTable(2, true);
                } else if (value.equals("0")) {
                    sbMemory.setHoppingTableEnabled(false);
                    rc = setFrequencyHoppingTable(2, false);
                } else {
                    rc = 0;
                }
                // A value other than "1" or "0" writes nothing, yet rc is still bumped to 1 and
                // the method returns 0.
                if (rc == 0) {
                    rc++;
                }
                break;
            case 19:
                sbMemory.setInventoryRound(intVal);
                rc = setInventoryRoundCount();
                break;
            case 31:
                sbMemory.setRfMode(intVal);
                rc = writeRegister(1798, intVal);
                break;
            case 40:
                sbMemory.setSession(intVal);
                rc = configureSession();
                break;
            case 64:
                sbMemory.setInventoryType(intVal);
                rc = getInventoryCommand(intVal);
                break;
            case 27:
                makeSelectCondition(intVal, param2, SledUtils.strToInt2(param3), SledUtils.strToInt2(param4));
                rc = configureRadio();
                break;
            case 33:
                sbMemory.setQStart(intVal);
                sbMemory.setQMin(SledUtils.strToIntDefault(param2, 0));
                sbMemory.setQMax(SledUtils.strToIntDefault(param3, 0));
                rc = setQValue(value, param2, param3);
                break;
            case 80:
                rc = applyExtendedRegSetting();
                break;
            case 76:
                // RSSI given in dB, converted to a negative value in tenths
                result = (~(Integer.parseInt(value) * 10)) + 1;
                SledLog.log(3, true, TAG, "rssi = " + result);
                byte[] conv = SledUtils.intToBytes4(result);
                SledUtils.checkBytes(conv, conv.length);
                result = SledUtils.strToIntRadix(SledUtils.bytesToHex(conv), 16);
                SledLog.log(3, true, TAG, "threshold = " + result);
                rc = writeRegister(2311, 18);
                SledLog.log(3, true, TAG, "ENABLE HST_INV_RSSI_FILTERING_CONFIG = " + rc);
                rc = writeRegister(2312, result);
                SledLog.log(3, true, TAG, "ENABLE HST_INV_RSSI_FILTERING_THRESHOLD = " + rc);
                break;
            case 73:
                // Both strings lose their first two characters before hex parsing, so a prefix
                // such as "0x" is expected. Strings shorter than two characters throw.
                result = Integer.parseInt(value.substring(2, value.length()), 16);
                long val = Long.parseLong(param2.substring(2, param2.length()), 16);
                SledLog.log(3, false, TAG, "mac = " + result + " ,write = " + val);
                rc = writeRegisterLong(result, val);
                break;
            default:
                rc = 0;
                break;
        }
        setParamValue(0, 1024);
        // Only a positive rc counts as success. Unknown settings leave rc at 0 and so return -1.
        if (rc > 0) {
            return 0;
        }
        return -1;
    }

    protected int programChannelTable() {
        // Hopping is switched off through setting 61 before the channel registers are rewritten.
        indySetRegSetting(61, Integer.toString(0), null, null, "0");
        int hoppType = sbMemory.getRegion();
        int freq;
        if (hoppType == 1) {
            freq = 336003840;
        } else {
            freq = 336003328;
        }
        int index = sbMemory.getChannelIndex();
        // channel configuration depends on the region's frequency plan
        if (hoppType == 5) {
            if (index < 10) {
                // Addition binds tighter than |, so the shifted high field is OR-ed onto the whole
                // sum. For example, base 100, step 2 and index 3 give 106 in the low bits.
                writeRegister(269, sbMemory.getBaseFrequency() + (sbMemory.getChannelStep() * index) | (sbMemory.getChannelConfigHigh() << 16));
            } else {
                // From index 10 on, channels restart from a fixed base of 3661. Index 12 with step
                // 2 gives 3665.
                writeRegister(269, (3661 + (sbMemory.getChannelStep() * (index - 10))) | (sbMemory.getChannelConfigHigh() << 16));
            }
            writeRegister(270, freq);
        } else if (hoppType == 32) {
            if (index < 12) {
                writeRegister(269, sbMemory.getBaseFrequency() + (sbMemory.getChannelStep() * index) | (sbMemory.getChannelConfigHigh() << 16));
            } else {
                writeRegister(269, (3701 + (sbMemory.getChannelStep() * (index - 12))) | (sbMemory.getChannelConfigHigh() << 16));
            }
            writeRegister(270, freq);
        } else if (hoppType == 13 || hoppType == 14) {
            if (index == 0) {
                // Only index 0 uses the stored base frequency. Indexes 1 and 2 multiply the step
                // by the full index, while index 3 and up count from 9204 using index minus 3.
                writeRegister(269, sbMemory.getBaseFrequency() + (sbMemory.getChannelStep() * index) | (sbMemory.getChannelConfigHigh() << 16));
            } else if (index == 1) {
                writeRegister(269, (9180 + (sbMemory.getChannelStep() * index)) | (sbMemory.getChannelConfigHigh() << 16));
            } else if (index == 2) {
                writeRegister(269, (9192 + (sbMemory.getChannelStep() * index)) | (sbMemory.getChannelConfigHigh() << 16));
            } else {
                writeRegister(269, (9204 + (sbMemory.getChannelStep() * (index - 3))) | (sbMemory.getChannelConfigHigh() << 16));
            }
            writeRegister(270, freq);
        } else {
            writeRegister(269, sbMemory.getBaseFrequency() + (sbMemory.getChannelStep() * index) | (sbMemory.getChannelConfigHigh() << 16));
            writeRegister(270, freq);
        }
        // The channel list and the first enabled channel are written only after the frequency
        // registers are set. Hopping mode is turned on last.
        writeRegister(276, sbMemory.getChannelList());
        writeRegister(275, nextEnabledChannel());
        writeRegister(256, 12);
        writeRegister(257, 0);
        setHoppingMode(true);

        setParamValue(0x200000, 0);
        return 0;
    }

    /**
     * Reverses programChannelTable: hopping goes off first, then the frequency registers are
     * zeroed and the parameter bit set there is cleared.
     */
    protected int clearChannelTable() {
        setHoppingMode(false);
        writeRegister(269, 0);
        writeRegister(270, 0);
        setParamValue(0, 0x200000);
        return 0;
    }

    /**
     * Returns the lowest channel index whose bit is set in the mask, counting only below the
     * channel count. If no such bit is set, the loop never ends. A count of zero keeps the index
     * at 0.
     */
    private int nextEnabledChannel() {
        int index = -1;
        int mask;
        do {
            ++index;
            if (index >= sbMemory.getChannelCount()) {
                index = 0;
            }

            // The mask is re-read on every pass, so a mask that changes during the loop is
            // honoured.
            mask = sbMemory.getChannelMask();
        } while (((1 << index) & mask) == 0);

        return index;
    }

    private void setHoppingMode(boolean hopping) {
        writeRegister(0xF000, hopping ? 23 : 24);
    }

    /**
     * Mode 1 applies fixed Q values of 0 and session setting 1. Any other mode reapplies the Q
     * start, min, max and session held in sbMemory. The method returns 0 even if those writes
     * fail.
     */
    protected int indySetSimpleInventory(int mode) {
        SledLog.log(3, false, TAG, "indySetSimpleInventory");
        if (!isSledAvailable()) return -1;
        switch (mode) {
            case 1:
                setParamValue(0, getWriteTimeout());
                setParamValue(1024, 0);
                setQValue("0", "0", "0");
                setParamValue(0, 1024);
                indySetRegSetting(40, Integer.toString(1), null, null, "0");

                setParamValue(0, getWriteTimeout());
                setParamValue(1024, 0);
                configureSessionDefault();
                setParamValue(0, 1024);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                setParamValue(1024, 0);
                setQValue(Integer.toString(sbMemory.getQStart()), Integer.toString(sbMemory.getQMin()), Integer.toString(sbMemory.getQMax()));
                setParamValue(0, 1024);
                setParamValue(0, getWriteTimeout());
                setParamValue(1024, 0);
                configureSession();
                setParamValue(0, 1024);
                break;
        }
        return 0;
    }

    @Override
    protected int sendFwUpdateStart(byte[] data) {
        setParamValue(0, getWriteTimeout());
        setParamValue(0x10240, 0);
        int rc = 0;
        switch (getProtocolVersion()) {
            case 1:
                rc = sendPacket(data);
                break;
            case 2:
                rc = parseResponse(data);
                break;
        }
        // On a send failure, the parameter is restored to the write timeout before returning -1.
        if (rc <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // Blocks for up to this timeout plus 100 ms while the response thread runs. The reply
            // is then read back through getModelName and parsed as an integer.
            startSDResponseThread(2500L);
            if (getModelName() == null) return -1;

            return SledUtils.strToInt2(getModelName());
        }
    }

    @Override
    protected int sendFwUpdateBlock(byte[] data) {
        // A 3 ms pause before each block spaces out consecutive firmware packets.
        SledUtils.sleepMillis(3L);
        setParamValue(0, getWriteTimeout());
        setParamValue(0x10250, 0);
        int rc = 0;
        switch (getProtocolVersion()) {
            case 1:
                rc = sendPacket(data);
                break;
            case 2:
                rc = parseResponse(data);
                break;
        }
        if (rc <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startSDResponseThread(2500L);
            if (getModelName() == null) return -1;

            return SledUtils.strToInt2(getModelName());
        }
    }

    @Override
    protected int sendFwUpdateEnd(byte[] data) {
        SledLog.log(3, false, TAG, "sledFWUpdateEndCmdProcess");
        setParamValue(0, getWriteTimeout());
        setParamValue(0x10260, 0);
        int rc = 0;
        switch (getProtocolVersion()) {
            case 1:
                rc = sendPacket(data);
                break;
            case 2:
                rc = parseResponse(data);
                break;
        }
        if (rc <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // The end-of-update step waits far longer, 20 seconds, than the block steps.
            startSDResponseThread(20000L);
            if (getModelName() == null) return -1;

            return SledUtils.strToInt2(getModelName());
        }
    }

    @Override
    protected int sendFwUpdateEndShort(byte[] data) {
        SledLog.log(3, false, TAG, "sledFWUpdateEndCmdProcess");
        setParamValue(0, getWriteTimeout());
        setParamValue(0x10260, 0);
        int rc = 0;
        switch (getProtocolVersion()) {
            case 1:
                rc = sendPacket(data);
                break;
            case 2:
                rc = parseResponse(data);
                break;
        }
        if (rc <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // The short end variant waits 4 seconds instead of 20.
            startSDResponseThread(4000L);
            if (getModelName() == null) return -1;

            return SledUtils.strToInt2(getModelName());
        }
    }

    protected String processSbCmdText(byte opcode) {
        SledLog.log(3, false, TAG, "processSBCmdString");
        if (!isSledAvailable()) return Integer.toString(-1);

        memValues.reset();
        memValues.append(opcode);
        // Only opcode -93 is accepted. Any other opcode returns "-1" without sending anything.
        switch (opcode) {
            case -93:
                setParamValue(0x10430, 0);
                break;
            default:
                return Integer.toString(-1);
        }
        if (sendOpcode(opcode) <= 0) {
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSBCmdString");
        // A missing reply is reported as the string "-1", the same as a send failure.
        if (getModelName() == null) return Integer.toString(-1);

        return getModelName();
    }

    protected int processSbCmd(byte opcode) {
        SledLog.log(3, false, TAG, "processSBCmd");
        if (!isSledAvailable()) return -1;

        memValues.reset();
        memValues.append(opcode);
        switch (opcode) {
            case -60:
            case -59:
            case -56:
            case -40:
            case -28:
            case -27:
            case -23:
            case -22:
            case 16:
            case 17:
            case -48:
            case -47:
            case -46:
                setParamValue(0x10440, 0);
                break;
            case -43:
            case -45:
                setParamValue(0x10430, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (sendOpcode(opcode) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSBCmd");
        if (getModelName() == null) return -1;

        return SledUtils.strToInt2(getModelName());
    }

    protected int processSbCmdData(byte opcode, byte[] data) {
        SledLog.log(3, false, TAG, "processSBCmd b");
        if (!isSledAvailable()) return -1;

        memValues.reset();
        memValues.append(opcode);
        switch (opcode) {
            case -128:
            case -55:
            case -9:
            case -64:
            case -63:
            case -58:
                setParamValue(0x10440, 0);
                break;
            case -57:
                setParamValue(0x10430, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (sendOpcodeWithData(opcode, data) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSBCmd b");
        if (getModelName() == null) return -1;

        return SledUtils.strToInt2(getModelName());
    }

    protected String processSdCmdText(byte cmd) {
        SledLog.log(3, false, TAG, "processSDCmdString 1");
        if (!isSledAvailable()) return Integer.toString(-1);

        memValues.reset();
        memValues.append(cmd);
        switch (cmd) {
            case -71:
                setParamValue(0x10510, 0);
                break;
            case -69:
                setParamValue(0x10530, 0);
                break;
            case -67:
                setParamValue(0x10550, 0);
                break;
            case -65:
                setParamValue(0x10570, 0);
                break;
            case 0:
                setParamValue(0x10050, 0);
                break;
            case 6:
                setParamValue(0x10370, 0);
                break;
            case 9:
                setParamValue(0x10220, 0);
                break;
            case 16:
                setParamValue(0x10140, 0);
                break;
            case 23:
                setParamValue(0x10360, 0);
                break;
            case 24:
                setParamValue(0x10400, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return Integer.toString(-1);
        }
        if (sendCommand(cmd) <= 0) {
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSDCmdString 1");
        // Unlike the other variants, this returns getModelName as is, which may be null when no
        // reply arrived.
        return getModelName();
    }

    protected int processSdCmdOne(byte opcodeIn) {
        SledLog.log(3, false, TAG, "processSDCmd 1");
        if (!isSledAvailable()) return -1;

        memValues.reset();
        memValues.append(opcodeIn);
        long timeout = 0L;
        switch (opcodeIn) {
            case -128:
                setParamValue(0x10100, 0);
                byte[] params = getCommandParamBytes();
                // This opcode goes out with four parameter bytes appended. A send failure here
                // returns without resetting the parameter to the write timeout.
                if (sendPacket(new byte[]{opcodeIn, params[0], params[1], params[2], params[3]}) <= 0) {
                    return -1;
                }
                startSDResponseThread(0L);
                if (getModelName() == null) return -1;

                return SledUtils.strToInt2(getModelName());
            case -124:
                setParamValue(0x10110, 0);
                // This command waits 10 seconds for its response. Other opcodes pass 0 to the
                // response thread.
                timeout = 10000L;
                break;
            case -111:
                setParamValue(0x10200, 0);
                break;
            case -96:
                setParamValue(0x10390, 0);
                break;
            case -77:
                // Fire-and-forget: a message is posted and the command sent, and 0 is returned
                // without waiting for or checking a reply.
                sendMessage(4, 89, 0, (Object) null);
                setParamValue(0x10450, 0);
                sendCommand((byte) -77);
                return 0;
            case -75:
                setParamValue(0x10470, 0);
                break;
            case -73:
                setParamValue(0x10490, 0);
                break;
            case 25:
                setParamValue(0x10580, 0);
                break;
            case 31:
                setParamValue(0x10720, 0);
                break;
            case 1:
                setParamValue(0x10060, 0);
                break;
            case 2:
                setParamValue(0x10070, 0);
                break;
            case 7:
                setParamValue(0x10090, 0);
                break;
            case 8:
                setParamValue(0x10030, 0);
                break;
            case 28:
                setParamValue(0x10420, 0);
                break;
            case 29:
                setParamValue(0, getWriteTimeout());
                // Sent without waiting for a response, so success only means the write went
                // through.
                if (sendCommand(opcodeIn) <= 0) {
                    return -1;
                }
                return 0;
            case 112:
                setParamValue(0x10010, 0);
                break;
            case 113:
                setParamValue(0x10020, 0);
                break;
            case -31:
                setParamValue(0x10270, 0);
                break;
            case -30:
                setParamValue(0x10280, 0);
                break;
            case -29:
                setParamValue(0x10290, 0);
                break;
            case -28:
                setParamValue(0x10300, 0);
                break;
            case -27:
                setParamValue(0x10310, 0);
                break;
            case 17:
                setParamValue(0x10180, 0);
                break;
            case 18:
                setParamValue(0x10190, 0);
                break;
            case 19:
                setParamValue(0x10170, 0);
                break;
            case 20:
                setParamValue(0x10210, 0);
                break;
            case 21:
                setParamValue(0x10340, 0);
                break;
            case 22:
                setParamValue(0x10350, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (sendCommand(opcodeIn) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(timeout);

        SledLog.log(3, false, TAG, "end processSDCmd 1");
        if (getModelName() == null) return -1;

        int rc = SledUtils.strToInt2(getModelName());
        // After a successful opcode 112, settings are reloaded following a 200 ms pause.
        if (opcodeIn == 112) {
            if (rc == 0) {
                SledUtils.sleepMillis(200L);
                loadSettings();
            }
        }
        return rc;
    }

    protected int processSdCmdTwo(byte opcode, byte code) {
        SledLog.log(3, false, TAG, "processSDCmd 2");
        if (!isSledAvailable()) return -1;

        memValues.reset();
        memValues.append(opcode);
        switch (opcode) {
            case -123:
                setParamValue(0x10120, 0);
                break;
            case -122:
                setParamValue(0x10130, 0);
                break;
            case -119:
                setParamValue(0x10160, 0);
                break;
            case -117:
                setParamValue(0x10710, 0);
                break;
            case -112:
                setParamValue(0x10150, 0);
                break;
            case -106:
                setParamValue(0x10410, 0);
                break;
            case -76:
                setParamValue(0x10460, 0);
                break;
            case -74:
                setParamValue(0x10480, 0);
                break;
            case -109:
                setParamValue(0x10320, 0);
                break;
            case -108:
                setParamValue(0x10330, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        // The packet is always exactly two bytes: the opcode followed by the code.
        byte[] cmdData = new byte[2];
        cmdData[0] = opcode;
        cmdData[1] = code;
        if (sendPacket(cmdData) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSDCmd 2");
        if (getModelName() == null) return -1;

        return SledUtils.strToInt2(getModelName());
    }

    protected int processSdCmdThree(byte opcode, byte[] data) {
        SledLog.log(3, false, TAG, "processSDCmd 3");
        if (!isSledAvailable()) return -1;

        memValues.reset();
        memValues.append(opcode);

        switch (opcode) {
            case -125:
                setParamValue(0x10380, 0);
                break;
            case -72:
                setParamValue(0x10500, 0);
                break;
            case -70:
                setParamValue(0x10520, 0);
                break;
            case -68:
                setParamValue(0x10540, 0);
                break;
            case -66:
                setParamValue(0x10560, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }

        byte[] cmdData;
        // A null data array sends the opcode alone. Otherwise the payload follows the opcode byte.
        if (data != null) {
            cmdData = new byte[(data.length + 1)];
            cmdData[0] = opcode;
            for (int i = 0; i < data.length; i++) {
                cmdData[i + 1] = data[i];
            }
        } else {
            cmdData = new byte[1];
            cmdData[0] = opcode;
        }
        if (sendPacket(cmdData) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSDCmd 3");
        if (getModelName() == null) return -1;

        return SledUtils.strToInt2(getModelName());
    }

    private synchronized void startIndySettingResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startIndySettingResponseThread");
        stopIndySettingResponseThread();
        // With a write timeout of 0 no thread is started, so callers read back whatever reply was
        // stored earlier.
        if (this.getWriteTimeout() != 0) {
            indySettingThread = new IndySettingResponseThread(this, timeout);
            indySettingThread.setName("IndySettingResponseThread");
            indySettingThread.start();
            try {
                if (indySettingThread.isAlive()) {
                    // The caller is blocked until the thread ends or its timeout plus 100 ms
                    // passes. Interruption is only printed, not rethrown.
                    indySettingThread.join(indySettingThread.getTimeoutMillis() + 100L);
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    private synchronized void stopIndySettingResponseThread() {
        SledLog.log(3, false, TAG, "stopIndySettingResponseThread");
        if (indySettingThread != null) {
            indySettingThread.cancel();
            indySettingThread = null;
        }
    }

    private SdResponseThread transport;

    private synchronized void startSDResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startSDResponseThread");
        // Any previous response thread is stopped first, so only one SD response thread is live at
        // a time.
        stopSDResponseThread();
        if (this.getWriteTimeout() != 0) {
            transport = new SdResponseThread(this, timeout);
            transport.setName("SDResponseThread");
            transport.start();

            try {
                if (transport.isAlive()) {
                    transport.join(transport.getTimeout() + 100L);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private synchronized void stopSDResponseThread() {
        SledLog.log(3, false, TAG, "stopSDResponseThread");
        if (transport != null) {
            // A stop is requested and the reference dropped without joining, so the old thread may
            // still be finishing.
            transport.requestStop();
            transport = null;
        }
    }

    private synchronized void startINVResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startINVResponseThread");
        stopINVResponseThread();
        if (this.getWriteTimeout() != 0) {
            inventoryStopThread = new InventoryStopResponseThread(this, timeout);
            inventoryStopThread.setName("InventoryStopResponseThread");
            inventoryStopThread.start();
            try {
                if (inventoryStopThread.isAlive()) {
                    inventoryStopThread.join(inventoryStopThread.getTimeoutMillis() + 100L);
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    private synchronized void stopINVResponseThread() {
        SledLog.log(3, false, TAG, "stopINVResponseThread");
        if (inventoryStopThread != null) {
            inventoryStopThread.cancel();
            inventoryStopThread = null;
        }
    }

    private AccessCmdResponseThreadE710 accessCmdE710Thread;

    private synchronized void startAccessCmdResponseThreadE710(long timeout) {
        // The connected flag is set even when the method returns early below without starting a
        // thread.
        setConnected(true);
        SledLog.log(3, false, TAG, "startAccessCmdResponseThreadE710");
        if (accessCmdE710Thread != null) {
            accessCmdE710Thread.cancel();
            if (accessCmdE710Thread.isAlive()) {
                try {
                    // The old thread is cancelled and waited for before the field is cleared, so
                    // two access threads never run together.
                    accessCmdE710Thread.join(accessCmdE710Thread.getTimeout() + 100L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            accessCmdE710Thread = null;
        }
        // No thread starts without a write timeout or when not ready. Unlike the SD variant, this
        // start does not block for a reply.
        if (this.getWriteTimeout() == 0 || !isReady()) return;

        accessCmdE710Thread = new AccessCmdResponseThreadE710(this, timeout);
        accessCmdE710Thread.setName("AccessCmdResponseThreadE710");
        accessCmdE710Thread.start();
    }

    private synchronized void stopAccessCmdResponseThreadE710() {
        // The connected flag is cleared before the running thread is cancelled and joined.
        setConnected(false);
        SledLog.log(3, false, TAG, "stopAccessCmdResponseThreadE710");
        if (accessCmdE710Thread != null) {
            accessCmdE710Thread.cancel();
            if (accessCmdE710Thread.isAlive()) {
                try {
                    accessCmdE710Thread.join(accessCmdE710Thread.getTimeout() + 100L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            accessCmdE710Thread = null;
        }
    }

    private AccessCmdResponseThread accessCmdResponseThread;

    private synchronized void startAccessCmdResponseThread(long timeout) {
        setConnected(true);
        SledLog.log(3, false, TAG, "startAccessCmdResponseThread");
        if (accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            if (accessCmdResponseThread.isAlive()) {
                try {
                    accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            accessCmdResponseThread = null;
        }
        if (this.getWriteTimeout() == 0 || !isReady()) return;

        accessCmdResponseThread = new AccessCmdResponseThread(this, timeout);
        accessCmdResponseThread.setName("AccessCmdResponseThread");
        accessCmdResponseThread.start();
    }
}
