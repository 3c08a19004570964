package co.kr.veldazo.sled;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

class SerProtocol extends BaseProtocol {

    private static final String logTag = "SerProtocol";
    protected final SerialHandler handler3 = new SerialHandler(this);
    protected static final Object lock = new Object();

    int state = 0;
    int mode = 2;
    int errorCount2 = 0;
    private String currentType;
    private CopyOnWriteArrayList<byte[]> pendingPackets;
    private ArrayList<String> channelList;
    private boolean connected;
    private SledHelper sledHelper;

    protected static class SerialHandler extends Handler {
        private final WeakReference<SerProtocol> protocolRef;
        public SerialHandler(SerProtocol service) {
            this.protocolRef = new WeakReference<>(service);
        }
        @Override
        public void handleMessage(Message msg) {
            // The handler keeps only a weak reference, and messages that arrive after the protocol
            // is collected are dropped.
            SerProtocol protocol = this.protocolRef.get();
            if (protocol == null) return;
            protocol.handleSerialMessage(msg);
        }
    }

    String countryCode;
    int errorCode;
    int customBitCount;
    int lastStatus;

    public void handleSerialMessage(Message msg) {
        switch(msg.what) {
            case 1:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_PKT_ANALYZE");
                analyzePacket((byte[]) msg.obj);
                break;
            case 2:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_INV_STOP");
                if (getProtocolType() == 1) {
                    stopInventory();
                } else if (getProtocolType() == 2) {
                    stopInventory2();
                }
                sendMessage(1, 46, -12, null);
                break;
            case 3:
                SledLog.log(3, false, logTag, "SerialHandler::MSG_UPDATE_RF_FW");
                sendMessage(0, 24, msg.arg1, null);
                break;
            case 4:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_UPDATE_SD_FW");
                sendMessage(1, 49, msg.arg1, null);
                break;
            case 5:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_INVENTORY_IDLE_TIME");
                // Each idle-time message fires its register command only if the pending operation
                // recorded by getWriteTimeout still matches the expected bit value, so a stale
                // delayed message does nothing after the operation changes.
                if(getWriteTimeout() == 2)
                    writeRegister(0xf000, 0x0f);
                break;
            case 6:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_READ_IDLE_TIME");
                if(getWriteTimeout() == 4)
                    writeRegister(0xf000, 0x10);
                break;
            case 22:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_WRITE_IDLE_TIME");
                if(getWriteTimeout() == 8)
                    writeRegister(0xf000, 0x11);
                break;
            case 23:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_LOCK_IDLE_TIME");
                if(getWriteTimeout() == 16)
                    writeRegister(0xf000, 0x12);
                break;
            case 24:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_KILL_IDLE_TIME");
                if(getWriteTimeout() == 32)
                    writeRegister(0xf000, 0x13);
                break;
            case 25:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_BLOCKWRITE_IDLE_TIME");
                if(getWriteTimeout() == 64)
                    writeRegister(0xf000, 0x1f);
                break;
            case 26:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_BLOCKPERMALLOCK_IDLE_TIME");
                if(getWriteTimeout() == 256)
                    writeRegister(0xf000, 0x2e);
                break;
            case 27:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_BLOCKERASE_IDLE_TIME");
                if(getWriteTimeout() == 128)
                    writeRegister(0xf000, 0x1e);
                break;
            case 31:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_UPDATE_SD_BOOT");
                sendMessage(1, 67, msg.arg1, null);
                break;
            case 32:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_CUSTOM_READ_IDLE_TIME");
                // A custom-read retry reuses the parameters saved in the fields, so those fields
                // must hold the last request before this message is posted.
                if(getWriteTimeout() == 1)
                    startCustomReadUnchecked(lastStatus, customBitCount, errorCode, countryCode);
                break;
            case 33:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_UPDATE_DYN_MAC");
                sendMessage(0, 54, msg.arg1, null);
                break;
            case 9:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SLED_DETACHED");
                onLinkStatus(0);
                // A detach clears the pending operation and the ready flag before listeners hear
                // of it, so no later idle-time message acts on a closed sled.
                setParamValue(0, getWriteTimeout());
                setReady(false);
                sendMessage(1, 51, 0, null);
                break;
            case 10:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SLED_ATTACHED");
                break;
            case 20:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SLED_PRESSED");
                sendMessage(2, 81, 0, null);
                break;
            case 21:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SLED_RELEASED");
                sendMessage(2, 82, 0, null);
                break;
            case 36:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_WRITE_LBT_OEM");
                sendMessage(0, 58, msg.arg1, null);
                break;
            case 37:
                try {
                    // Forced close holds Reader.syncLock so that it cannot interleave with other
                    // reader calls. The protocol type is reset to 1 only after the disconnect
                    // command and the close have run.
                    synchronized (Reader.syncLock) {
                        SledLog.log(3, true, logTag, "<-FORCE SLED CLOSE");
                        int type = getProtocolType();
                        if(type == 1) {
                            SledLog.log(3, true, logTag, "R2000::DISCONNECT");
                            processSdCmd((byte) 113);
                        }else if(type == 2) {
                            SledLog.log(3, true, logTag, "Exxx::DISCONNECT");
                            sendSDCommand((byte) 113);
                        }
                        closeSledInternal();
                        setProtocolType(1);
                        SledLog.log(3, true, logTag, "FORCE SLED CLOSE->");
                    }
                } catch (Exception localException7) {
                    SledLog.log(0, true, logTag, "MSG_SLED_CLOSE::Exception ...");
                    localException7.printStackTrace();
                }
                break;
            case 34:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                if (getProtocolType() == 1) {
                    stopInventory();
                } else if (getProtocolType() == 2) {
                    stopInventory2();
                }
                sendMessage(1, 43, -50, null);
                break;
        }
    }

    /**
     * Translates the RF command stored in CommandBuffer into the access message reported to the
     * listener. Any command not listed falls back to 50.
     */
    protected int mapRfCmdToAccessMsg(int rfCmd) {
        SledLog.log(3, false, logTag, "getRFAccessCmdMsgFromRFCmd");
        switch (rfCmd) {
            case 1:
                return 6;
            case 2:
                return 12;
            case 7:
                return 13;
            case 18:
                return 5;
            case 20:
                return 11;
            case 48:
                return 51;
            case 49:
                return 52;
            case 9:
                return 14;
            case 10:
                return 16;
            case 11:
                return 21;
            case 12:
                return 15;
            case 13:
                return 7;
            case 14:
                return 8;
            case 15:
                return 9;
            case 16:
                return 10;
            case 81:
                return 60;
            case 82:
                return 61;
            case 83:
                return 62;
        }
        return 50;
    }

    @Override
    protected void getRegisterValue(short addr, long timeout) {
        writeRegisterLong(addr, timeout);
    }

    @Override
    protected void notifyTag(final String tag, final String epc) {

        int type =  getProtocolType();
        switch(type) {
            case 1:
                setRegSetting(73, tag, epc, null, null);
                break;
            case 2:
                setRegSettingMulti(73, tag, epc, null, null);
                break;
        }

    }

    @Override
    protected void handleMessage2(Message msg) {
        handler3.dispatchMessage(msg);
    }

    @Override
    protected void onConnect() {
        if (callbacks != null) callbacks.registerListener((BCResumeListener) null);
    }

    @Override
    protected void onDisconnect() {
        SledLog.log(0, true, logTag, "indyAccessCmdFailed " + getWriteTimeout());
        setConnected(false);
        // A zero timeout value means no access command is pending, so a disconnect then produces
        // no failure message.
        if(getWriteTimeout() != 0) {
            // A value of 1 marks a running custom inventory, whose failures are not reported from
            // here; the running flag has already been cleared above.
            if(getWriteTimeout() == 1) {
                SledLog.log(0, true, logTag, "indyAccessCmdFailed::Ignore failed when cosutom inventory");
                return;
            }
            setParamValue(0, getWriteTimeout());
            int err = mapRfCmdToAccessMsg(CommandBuffer.getRfCommand());
            // a plain inventory started in custom mode is reported as a custom inventory
            sendMessage(0, err == 5 && customFlag ? 17 : err, -32, null);
        }
    }

    @Override
    protected void onError() {
        SledLog.log(0, true, logTag, "indyAccessCmdTimeout " + getWriteTimeout());
        setParamValue(0, getWriteTimeout());
        int err = mapRfCmdToAccessMsg(CommandBuffer.getRfCommand());
        // Timeouts are always reported with code 10, even when no command is pending, unlike the
        // disconnect path, which checks the pending value first.
        sendMessage(0, err == 5 && customFlag ? 17 : err, 10, null);
    }

    @Override
    protected void setConnected(boolean start) {
        SledLog.log(3, false, logTag, "setAccessCndRunningState " + start);
        synchronized(responseLock) {
            this.accessCmdRunning = start;
        }
    }

    @Override
    protected boolean isReady() {
        synchronized(responseLock) {
            return accessCmdRunning;
        }
    }

    public int writeE710Data(int mem_bank, String txbuffer) {
        SledLog.log(3, false, logTag, "indyWriteE710");
        if (!isSledAvailable()) return -1;

        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(14);

        int word_count = txbuffer.length();
        // The payload is hex text with four characters per 16-bit word, so a length that is not a
        // multiple of 4 is refused before any register is written; "E2001234" becomes 2 words.
        if (word_count % 4 != 0) return -1;
        word_count = word_count / 4;
        char[] write_data = txbuffer.toCharArray();
        // The buffer holds 100 words, so a payload longer than 400 hex characters does not fit in
        // it.
        int[] finalbufArray = new int[100];
        ByteUtil2.packNibbles(finalbufArray, write_data);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        writeRegister(0xA02, 0x3);
        if (mem_bank == 1)
            writeRegister(0xA03, 0xC0);
        else
            writeRegister(0xA03, 0xD0);
        writeRegister(0xA04, word_count);
        int Word17Over = 0;
        // A word count of 17 or more spills onto page 1; 20 words gives 4 words on page 1, stored
        // at buffer indexes 16 to 19. A count of exactly 16 leaves this at 0 and page 1 is never
        // selected.
        if (word_count >= 17) Word17Over = word_count - 16;
        SledLog.log(3, true, logTag, "nWcount = " + word_count + " ,nWcount17Over = " + Word17Over);
        // the first 16 words go to page 0, the rest to page 1
        writeRegister(0xA08, 0);
        for (int i = 0; i < 16; i++) {
            // Each register value packs the word index into the upper 16 bits and the data word
            // into the lower 16; for example word 2 with data 0x1234 gives 0x00021234. The loop
            // always writes all 16 slots of page 0, so a short payload still sends the unused zero
            // entries of the buffer.
            int re = (i << 16 | finalbufArray[i]);
            writeRegister((short) (0xA09 + i), re);
        }
        // Page 1 is selected only when there are words past the first 16, so a write of 16 words
        // or fewer leaves the page register at 0.
        if (Word17Over > 0) {
            writeRegister(0xA08, 1);
            for (int i = 0; i < Word17Over; i++) {
                // On page 1 the register offset starts again at 0xA09, while the buffer index and
                // the index in the upper bits continue from 16.
                int re = ((16 + i) << 16 | finalbufArray[(16 + i)]);
                SledLog.log(3, true, logTag, "regValue = " + re);
                writeRegister((short) (0xA09 + i), re);
            }
        }
        writeRegister(0xf000, 0x11);
        return 0;
    }

    public int insertNdKey(int slot, String key) {
        SledLog.log(3, false, logTag, "indy_ND_KeyInsertionE710");
        if (!isSledAvailable()) return -1;

        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(14);
        int word_count = key.length();
        // A key must be a multiple of 4 hex characters long, otherwise -1 is returned before any
        // state is changed.
        if (word_count % 4 != 0) return -1;
        word_count = word_count / 4;
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        byte[] cmd = ByteUtil2.hexStringToBytes(key);
        // The frame is built as two leading bytes, the slot byte, and then the key bytes. The slot
        // is truncated to its low 8 bits.
        byte[] commands = new byte[cmd.length + 3];
        commands[0] = 0;
        commands[1] = 102;
        commands[2] = (byte)(slot & 0xFF);
        System.arraycopy(cmd, 0, commands, 3, cmd.length);

        buildCommand(commands);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int verifyNdKey(int slot) {
        SledLog.log(3, false, logTag, "indy_ND_KeyVerification");
        if (!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(4, 0);
        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(13);

        writeRegister(0xA02, 0x3);
        if (slot == 1)
            writeRegister(0xA03, 0xC0);
        else
            writeRegister(0xA03, 0xD0);
        writeRegister(0xA04, 8);
        writeRegister(61440, 16);
        return 0;
    }

    public int verifyNdKeyE710(int slot) {
        SledLog.log(3, false, logTag, "indy_ND_KeyVerificationE710");
        if (!isSledAvailable()) return -1;

        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(14);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);

        byte[] commands = new byte[3];
        commands[0] = 0;
        commands[1] = 103;
        commands[2] = (byte)(slot & 0xFF);

        buildCommand(commands);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int activateNdKey(int slot) {
        SledLog.log(3, false, logTag, "indy_ND_KeyActivation");
        if (!isSledAvailable()) return -1;
        setParamValue(0, 13238271);
        setParamValue(8, 0);
        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(14);

        char[] write_data = "E200".toCharArray();
        int[] finalbufArray = new int[100];
        ByteUtil2.packNibbles(finalbufArray, write_data);
        writeRegister(0xA02, 0x3);
        if (slot == 1)
            writeRegister(0xA03, 0xC8);
        else
            writeRegister(0xA03, 0xD8);
        writeRegister(0xA04, 1);

        // Activation writes a single word, page 0 index 0, so only finalbufArray[0] is used.
        for (int i = 0; i < 1; i++) {
            int re = (i << 16 | finalbufArray[i]);
            writeRegister((short) (0xA09 + i), re);
        }
        writeRegister(0xf000, 0x11);
        return 0;
    }

    public int activateNdKeyE710(int slot) {
        SledLog.log(3, false, logTag, "indy_ND_KeyActivationE710");
        if (!isSledAvailable()) return -1;
        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(14);

        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);

        byte[] commands = new byte[3];
        commands[0] = 0;
        commands[1] = 104;
        commands[2] = (byte)(slot & 0xFF);

        buildCommand(commands);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int authenticateTam1() {
        SledLog.log(3, false, logTag, "indy_ND_Authenticate_TAM1");
        if(!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x400000, 0);
        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(48);
        writeRegister(0xf000, 48);
        return 0;
    }

    public int authenticateTam1E710() {
        SledLog.log(3, false, logTag, "indy_ND_Authenticate_TAM1E710");
        if (!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x400000, 0);
        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(48);
        byte[] commands = new byte[2];
        commands[0] = 0;
        commands[1] = 105;

        buildCommand(commands);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int authenticateTam2(int slotNum, int lengthWord, int producedRnd) {
        SledLog.log(3, false, logTag, "indy_ND_Authenticate_TAM2");
        if(!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x800000, 0);
        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(49);
        writeRegister(0xA02, slotNum);
        writeRegister(0xA03, lengthWord);
        writeRegister(0xA04, producedRnd);
        writeRegister(0xf000, 49);
        return 0;
    }

    public int authenticateTam2E710(int slot, int recognizeRnd, int producedRnd) {
        SledLog.log(3, false, logTag, "indy_ND_Authenticate_TAM2E710");
        if (!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x800000, 0);
        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(49);
        // Frame layout: 2 command bytes, 1 slot byte, 4 bytes of recognizeRnd starting at offset
        // 3, and 4 bytes of producedRnd starting at offset 7, for 11 bytes in total.
        byte[] comm = new byte[2 + 1 + 4 + 4];
        comm[0] = 0;
        comm[1] = 106;
        comm[2] = (byte)(slot & 0xFF);
        byte[] recognizeRndBt = ByteUtil2.intToBytes4(recognizeRnd);
        byte[] producedRndBt = ByteUtil2.intToBytes4(producedRnd);
        System.arraycopy(recognizeRndBt, 0, comm, 2 + 1, recognizeRndBt.length);
        System.arraycopy(producedRndBt, 0, comm, 2 + 1 + 4, producedRndBt.length);

        buildCommand(comm);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int authenticateImj(String accessPassword) {
        SledLog.log(3, false, logTag, "indy_IMJ_Authenticate");
        if (!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x400000, 0);
        BaseProtocol.prepareAccessCommand();
        CommandBuffer.reset();
        CommandBuffer.setRfCommand(50);
        byte[] commands = new byte[6];
        byte[] passwordBytes = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(accessPassword));
        commands[0] = 0;
        commands[1] = 62;
        System.arraycopy(passwordBytes, 0, commands, 2, passwordBytes.length);
        // Unlike the other E710 commands, no response thread is started here after the command is
        // built.
        buildCommand(commands);

        return 0;
    }

    protected int getBatteryCapacity() {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    protected String isSledCharging() {
        // Returns "1" when the device is plugged into USB, AC or wireless power and "0" otherwise.
        // If the lookup throws, the empty string is returned.
        String isCharging = "";
        try {
            Intent mBatteryInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SledLog.log(3, true, logTag, "getSledInChargeInfo");
            // From Android O onward the export flag is passed to registerReceiver. A null receiver
            // only returns the current sticky battery intent.
            mBatteryInfo = context.getApplicationContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED),   Context.RECEIVER_EXPORTED);
            }else {
                mBatteryInfo = context.getApplicationContext().registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            int chargePlug = mBatteryInfo.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            if (usbCharge) {
                isCharging = "1";
            } else if (acCharge) {
                isCharging = "1";
            } else if (wirelessCharge) {
                isCharging = "1";
            } else {
                isCharging = "0";
            }
        } catch (Exception ignore) {
            SledLog.log(3, true, logTag, "Excepton getSledInChargeInfo");
        }
        return isCharging;
    }

    /**
     * With id 6, every channel outside 800000 to 950000 is removed; this throws if an entry is not
     * numeric. Ids 19 and 28 replace the list with fixed sets of 10 and 9 channels 500 apart. Any
     * other id leaves the list unchanged.
     */
    protected void updateDynProfileInternal(int id) {
        String channel;
        if (id == 6) {
            // The explicit iterator allows entries to be removed while the list is being walked.
            Iterator<String> iterator = this.channelList.iterator();

            while (iterator.hasNext()) {
                channel = iterator.next();
                int fre = Integer.parseInt(channel);
                if (fre < 800000 || fre > 950000) {
                    iterator.remove();
                }
            }
        } else {
            String[] channels;
            if (id == 19) {
                this.channelList.clear();
                channels = new String[]{"920250", "920750", "921250", "921750",
                        "922250", "922750", "923250", "923750", "924250", "924750"};

                for (String s : channels) {
                    this.channelList.add(s);
                }

            } else if (id == 28) {
                this.channelList.clear();
                channels = new String[]{"918750", "919250", "919750", "920250",
                        "920750", "921250", "921750", "922250", "922750", };

                for (String s3 : channels) {
                    this.channelList.add(s3);
                }

            }
        }
    }

    /**
     * Levels 1 to 9 map linearly to -48 through -40, and any other level returns -1.
     */
    private int mapRssiLevel(int rssi) {
        switch(rssi) {
            case 1:
                return -48;
            case 2:
                return -47;
            case 3:
                return -46;
            case 4:
                return -45;
            case 5:
                return -44;
            case 6:
                return -43;
            case 7:
                return -42;
            case 8:
                return -41;
            case 9:
                return -40;
            default:
                return -1;
        }
    }

    void onLinkStatus(int status) {}

    /**
     * Groups access messages into operation indexes, and any message not listed maps to 0. This
     * must stay in step with getAccessOperationIndex, which holds the same table.
     */
    @Override
    protected int getOperationIndex(int accessMsg) {
        switch (accessMsg) {
            case 1:
            case 9:
            case 11:
            case 15:
            case 29:
            case 36:
            case 37:
                return 1;
            case 7:
                return 4;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
            default:
                return 0;
        }
    }

    protected int getAccessOperationIndex(int accessMsg) {
        switch (accessMsg) {
            case 1:
            case 9:
            case 11:
            case 15:
            case 29:
            case 36:
            case 37:
                return 1;
            case 7:
                return 4;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
            default:
                return 0;
        }
    }
}
