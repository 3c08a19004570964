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

class USBSerProtocol extends BaseProtocol {
    
    private static final String TAG = USBSerProtocol.class.getSimpleName();

    private ArrayList<String> channelList; // list of frequency channels
    private String frequency = null;

    public static boolean debugEnabled;
    protected static final Object lock = new Object();
    private AccessCmdResponseThreadE710 responseThread;
    private boolean accessCmdRunning;

    int state = 0;
    byte[] buffer;
    int bytesRead;
    int txLength;
    int bank;
    int errorCode;

    protected final SerialHandler handler4 = new SerialHandler(this);
    protected int mode;

    String firmwareVersion;

    // Returns the name of a reader state code for logging
    private String commandName(int code)
    {
        switch (code) {
            case 2:
                return "RS_INVENTORY";
            case 4:
                return "RS_READ";
            case 8:
                return "RS_WRITE";
            case 16:
                return "RS_LOCK";
            case 32:
                return "RS_KILL";
            case 64:
                return "RS_BLOCKWRITE";
            case 128:
                return "RS_BLOCKERASE";
            case 256:
                return "RS_BLCOKPERMALOCK";
            case 512:
                return "RS_READ_REGISTER";
            case 1024:
                return "RS_WRITE_REGISTER";
            case 2048:
                return "RS_READ_OEMDATA";
            case 4096:
                return "RS_WRITE_OEMDATA";
            case 8192:
                return "RS_UPDATE_FW_BEGIN";
            case 16384:
                return "RS_UPDATE_FW";
            case 32768:
                return "RS_UPDATE_FW_END";
            case 66560:
                return "RS_SD_GET_BOOTLOADER_VERSION";
            case 66944:
                return "RS_SD_GET_SLED_BOARD_TYPE";
            case 1073741824:
                return "RS_EXIT";
            case 2097152:
                return "RS_CARRIER_ON";
            case 65536:
                return "RS_SD_TRIGGER_PRESSED";
            case 65552:
                return "RS_SD_CONNECT";
            case 65568:
                return "RS_SD_DISCONNECT";
            case 65584:
                return "RS_SD_CONNECT_STATE";
            case 65616:
                return "RS_SD_GET_VERSION";
            case 65632:
                return "RS_SD_GET_BATTERY_STATUS";
            case 65648:
                return "RS_SD_GET_BATCH_TOTAL_COUNT";
            case 65664:
                return "RS_SD_GET_BATCH_RECORD";
            case 65680:
                return "RS_SD_GET_TRIGGER_MODE";
            case 65792:
                return "RS_SD_SET_RTC_TIME";
            case 65808:
                return "RS_SD_REMOVE_ALL_BATCH";
            case 65824:
                return "RS_SD_SET_BUZZER_LEVEL";
            case 65840:
                return "RS_SD_SET_AUTO_SLEEP_TIMEOUT";
            case 65856:
                return "RS_SD_GET_RTC_TIME";
            case 65872:
                return "RS_SD_SET_TRIGGER_MODE";
            case 65888:
                return "RS_SD_SET_BUZZER_MUTE";
            case 65904:
                return "RS_SD_GET_BUZZER_MUTE";
            case 65920:
                return "RS_SD_GET_BUZZER_LEVEL";
            case 65936:
                return "RS_SD_GET_AUTO_SLEEP_TIMEOUT";
            case 66048:
                return "RS_SD_RFID_REBOOT";
            case 66064:
                return "RS_SD_GET_CHARGE_STATE";
            case 66080:
                return "RS_SD_GET_SERIAL_NUMBER";
            case 66096:
                return "RS_SD_UPDATE_SD_FIRMWARE";
            case 66112:
                return "RS_SD_UPDATE_FW_BEGIN";
            case 66128:
                return "RS_SD_UPDATE_FW";
            case 66144:
                return "RS_SD_UPDATE_FW_END";
            case 66160:
                return "RS_SD_TEST_LED_COMM";
            case 66176:
                return "RS_SD_TEST_LED_BATT";
            case 66192:
                return "RS_SD_TEST_LED_MODE";
            case 66304:
                return "RS_SD_TEST_LED_POWER";
            case 66320:
                return "RS_SD_TEST_LED_STATUS";
            case 66336:
                return "RS_SD_SET_MODE_KEY_ENABLE";
            case 66352:
                return "RS_SD_SET_TRIGGER_KEY_ENABLE";
            case 66368:
                return "RS_SD_GET_MODE_KEY_ENABLE_STATE";
            case 66384:
                return "RS_SD_GET_TRIGGER_KEY_ENABLE_STATE";
            case 66400:
                return "RS_SD_GET_BT_VERSION";
            case 66416:
                return "RS_SD_GET_BT_NAME";
            case 66432:
                return "RS_SD_SET_BT_NAME";
            case 66448:
                return "RS_SD_SLED_RESET_DEFAULT";
            case 66576:
                return "RS_SD_SET_TAG_BUZZER_ENABLE";
            case 66592:
                return "RS_SD_GET_TAG_BUZZER_STATE";
            case 67088:
                return "RS_SD_GET_SMART_BATT_STATUS";
            case 67104:
                return "RS_SD_GET_SMART_BATT_VOLTAGE";
            case 67120:
                return "RS_SD_GET_SMART_BATT_PRESENT_STATUS";
            case 67136:
                return "RS_SD_GET_SMART_BATT_LEVEL";
            case 67152:
                return "RS_SD_GET_SMART_BATT_LIFE_TIME";
            case 67168:
                return "RS_SD_GET_SMART_BATT_HEALTH";
            case 67184:
                return "RS_SD_GET_SMART_BATT_TEMPERATURE";
            case 67200:
                return "RS_SD_GET_SMART_BATT_CYCLE_COUNT";
            case 67216:
                return "RS_SD_GET_SMART_BATT_CAPACITY";
            case 67328:
                return "RS_SD_GET_SMART_BATT_SERIAL";
            case 67344:
                return "RS_SD_SET_LED_ENABLE";
            case 67360:
                return "RS_SD_GET_LED_ENABLE_STATE";
            case 131072:
                return "RS_SD_TRIGGER_RELEASED";
            case 262144:
                return "RS_SD_TRIGGER_LOW_BAT";
            case 524288:
                return "RS_STOP";
            case 1048576:
                return "RS_SD_COMMAND";
            case 13238271:
                return "RS_ALL";
            case 66816:
                return "RS_SB_SET_PREFIX";
            case 66832:
                return "RS_SB_GET_PREFIX";
            case 66848:
                return "RS_SB_SET_SUFFIX";
            case 66864:
                return "RS_SB_GET_SUFFIX";
            case 66880:
                return "RS_SB_SET_PREAMBLE";
            case 66896:
                return "RS_SB_GET_PREAMBLE";
            case 66912:
                return "RS_SB_SET_POSTAMBLE";
            case 66928:
                return "RS_SB_GET_POSTAMBLE";
            case 66624:
            case 66640:
            case 66656:
            case 66672:
            case 66688:
            case 66704:
                return "RS_SB_SET_COMMAND";
            case 66608:
                return "RS_SB_REQ_COMMAND";
            case 0:
                return "RS_NONE";
            default:
                return "RS_SD_UNKNOWN = " + code;
        }
    }

    /**
     * Handler that holds its protocol only through a WeakReference, so queued messages cannot keep
     * a discarded protocol alive; once it has been collected, messages are dropped silently.
     */
    protected static class SerialHandler extends Handler {

        private final WeakReference<USBSerProtocol> mProtocol;

        public SerialHandler(USBSerProtocol protocol) {
            mProtocol = new WeakReference<>(protocol);
        }

        @Override
        public void handleMessage(Message msg) {
            // May be null after garbage collection; every message is then ignored instead of being
            // dispatched.
            USBSerProtocol protocol = mProtocol.get();
            if (protocol != null) {
                protocol.dispatchSerialMessage(msg);
            }
        }
    }

    /**
     * Runs on the handler's thread. Each case logs, then either forwards a result through
     * sendMessage or acts on the reader. Unknown "what" codes fall to the default and do nothing.
     */
    public void dispatchSerialMessage(Message msg) {
        int what = msg.what;

        switch (what) {
            case 1:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_PKT_ANALYZE");
                analyzeResponse2((byte[]) msg.obj);
                break;
            case 2:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_INV_STOP");
                // Reader type 1 and 2 use different stop paths; any other type skips the stop but
                // still reports code -12.
                if (getReaderType() == 1) {
                    stopIndyInventory();
                } else if (getReaderType() == 2) {
                    stopInventory();
                }
                sendMessage(1, 46, -12, null);
                break;
            case 3:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_UPDATE_RF_FW");
                sendMessage(0, 24, msg.arg1, null);
                break;
            case 4:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_UPDATE_SD_FW");
                sendMessage(1, 49, msg.arg1, null);
                break;
            case 5:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_INVENTORY_IDLE_TIME");
                // The idle-time register write fires only when the pending access command still
                // matches this message; if another command has replaced it, the write is skipped.
                int timeout = getWriteTimeout();
                if (timeout == 2) {
                    writeRegister(61440, 15);
                }
                break;
            case 6:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_READ_IDLE_TIME");
                if (getWriteTimeout() == 4) {
                    writeRegister(61440, 16);
                }
                break;
            default:
                break;
            // The cases below follow the default label, but a switch matches by value, so their
            // order does not change which branch runs.
            case 9:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_SLED_DETACHED");
                // Clears sled state before marking it disconnected, so listeners notified by the
                // following sendMessage see the reset values.
                clearSledState(0);
                // Passes the current write-timeout value back to setParamValue with key 0, the
                // same pattern imjAuthenticate uses to set key 0 to RS_ALL.
                setParamValue(0, getWriteTimeout());
                setConnected(false);
                sendMessage(1, 51, 0, null);
                break;
            case 10:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_SLED_ATTACHED");
                break;
            case 20:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_SLED_PRESSED");
                sendMessage(2, 0x51, 0, null);
                break;
            case 21:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_SLED_RELEASED");
                sendMessage(2, 0x52, 0, null);
                break;
            case 22:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_WRITE_IDLE_TIME");
                if (getWriteTimeout() == 8) {
                    writeRegister(61440, 17);
                }
                break;
            case 23:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_LOCK_IDLE_TIME");
                if (getWriteTimeout() == 16) {
                    writeRegister(61440, 18);
                }
                break;
            case 24:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_KILL_IDLE_TIME");
                if (getWriteTimeout() == 32) {
                    writeRegister(61440, 19);
                }
                break;
            case 25:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_BLOCKWRITE_IDLE_TIME");
                if (getWriteTimeout() == 64) {
                    writeRegister(61440, 31);
                }
                break;
            case 26:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_BLOCKPERMALLOCK_IDLE_TIME");
                if (getWriteTimeout() == 256) {
                    writeRegister(61440, 46);
                }
                break;
            case 27:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_BLOCKERASE_IDLE_TIME");
                if (getWriteTimeout() == 128) {
                    writeRegister(61440, 30);
                }
                break;
            case 31:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_UPDATE_SD_BOOT");
                sendMessage(1, 67, msg.arg1, null);
                break;
            case 32:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_CUSTOM_READ_IDLE_TIME");
                // Custom read resumes only while value 1 is pending. It reuses the txLength, bank
                // and errorCode fields as they were last stored.
                if (getWriteTimeout() == 1) {
                    customRead(txLength, bank, errorCode, this.firmwareVersion);
                }
                break;
            case 33:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_UPDATE_DYN_MAC");
                sendMessage(0, 54, msg.arg1, null);
                break;
            case 34:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                // A critical battery temperature uses the same stop-by-reader-type logic as
                // MSG_INV_STOP but reports -50 with message 43.
                if (getReaderType() == 1) {
                    stopIndyInventory();
                } else if (getReaderType() == 2) {
                    stopInventory();
                }
                sendMessage(1, 43, -50, null);
                break;
            case 36:
                DebugLog.log(3, true, TAG, "SerialHandler::MSG_WRITE_LBT_OEM");
                sendMessage(0, 58, msg.arg1, null);
                break;
            case 37:
                try {
                    // Holds Reader.lock so the disconnect command, the close and the state change
                    // happen as one step for any code that also takes this lock.
                    synchronized (Reader.lock) {
                        DebugLog.log(3, true, TAG, "<-FORCE SLED CLOSE");
                        DebugLog.log(3, true, TAG, "Exxx::DISCONNECT");
                        // The disconnect command is sent before the sled is closed, since it could
                        // not be delivered once closed.
                        sendSdCommand((byte) 0x71);
                        closeSledInternal();
                        setReaderState(2);
                        DebugLog.log(3, true, TAG, "FORCE SLED CLOSE->");
                    }
                } catch (Exception e) {
                    DebugLog.log(0, true, TAG, "MSG_SLED_CLOSE::Exception ...");
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Maps an RF command code to an access-command message id. Unlisted codes return 50, the same
     * value imjAuthenticate stores as its RF command.
     */
    protected int toAccessCmdMsg(int rfCmd) {
        int accessRFC = 50;
        DebugLog.log(3, false, TAG, "getRFAccessCmdMsgFromRFCmd");
        switch (rfCmd) {
            case 1:
                accessRFC = 6;
                break;
            case 2:
                accessRFC = 12;
                break;
            case 7:
                accessRFC = 13;
                break;
            case 18:
                accessRFC = 5;
                break;
            case 20:
                accessRFC = 11;
                break;
            case 48:
                accessRFC = 51;
                break;
            case 49:
                accessRFC = 52;
                break;
            case 9:
                accessRFC = 14;
                break;
            case 10:
                accessRFC = 16;
                break;
            case 11:
                accessRFC = 21;
                break;
            case 12:
                accessRFC = 15;
                break;
            case 13:
                accessRFC = 7;
                break;
            case 14:
                accessRFC = 8;
                break;
            case 15:
                accessRFC = 9;
                break;
            case 16:
                accessRFC = 10;
                break;
            // individual sled control command
            case 81:
                accessRFC = 60;
                break;
            case 82:
                accessRFC = 61;
                break;
            case 83:
                accessRFC = 62;
                break;
        }
        return accessRFC;
    }

    protected int getBatteryLevel() {
        // Returns the host device's battery capacity percentage as reported by BatteryManager.
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Returns "1" when the host is plugged into AC, USB or wireless power, and "0" otherwise. It
     * returns "" when the sticky broadcast lookup throws.
     */
    protected String getChargeInfo() {
        Intent intent;
        try {
            // From Android O onward this registerReceiver overload takes a flags argument. With a
            // null receiver it only returns the current sticky battery intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DebugLog.log(3, true, TAG, "getSledInChargeInfo");
                intent = context.getApplicationContext().registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                        Context.RECEIVER_EXPORTED);
            } else {
                intent = context.getApplicationContext().registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }

            // A missing extra gives -1, which matches no plug type and yields "0".
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            DebugLog.log(3, true, TAG, "getSledInChargeInfo::plugged = " + plugged);
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                return "1";
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                return "1";
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                return "1";
            }
            return "0";
        } catch (Exception e) {
            DebugLog.log(3, true, TAG, "Excepton getSledInChargeInfo");
            return "";
        }
    }

    @Override
    protected void getRegisterValue(short address, long controlSignal) {
        applyTimeout(address, controlSignal);
    }

    @Override
    protected void setAccessCmdRunning(boolean running) {
        DebugLog.log(3, false, TAG, "setAccessCndRunningState " + running);
        synchronized (responseLock) {
            accessCmdState = running;
        }
    }

    /**
     * Reads the shared access-command flag under responseLock, so the read pairs with
     * setAccessCmdRunning.
     */
    @Override
    protected boolean isReady() {
        synchronized (responseLock) {
            return accessCmdState;
        }
    }

    @Override
    protected void notifyTag(String read, String status) {
        // Reader types other than 1 and 2 drop the tag notification.
        switch (getReaderType()) {
            case 1:
                setRegSetting2(0x49, read, status, null, null);
                break;
            case 2:
                setRegSetting(0x49, read, status, null, null);
                break;
        }
    }

    /**
     * Returns -1 when unavailable. Otherwise it queues the packet and returns 0 right away; the
     * result arrives later through the response path.
     */
    public int imjAuthenticate(String password) {
        DebugLog.log(3, false, TAG, "indy_IMJ_Authenticate");
        if (!isAvailable()) return -1;
        // 13238271 is RS_ALL in commandName.
        setParamValue(0, 13238271); // RS_ALL
        setParamValue(4194304, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(50);
        // For the 4-byte password to fit at offset 2, makeAccessPassword must return at most 4
        // bytes, or arraycopy throws IndexOutOfBoundsException.
        byte[] tempBuffer = new byte[6]; // 2:control value + 4:password
        byte[] byteArray = ByteUtil2.makeAccessPassword(ByteUtil2.formatAccessPassword(password));
        // make control
        tempBuffer[0] = 0x00;
        tempBuffer[1] = 0x3e;
        System.arraycopy(byteArray, 0, tempBuffer, 2, byteArray.length);
        sendPacket(tempBuffer);
        return 0;
    }

    /**
     * Case 6 filters the existing list and keeps only channels from 800000 to 950000 inclusive.
     * Cases 19 and 28 replace the list with fixed 500-step tables. Any other type leaves the list
     * unchanged.
     */
    protected void loadFrequencyTable(int fccType) {
        String[] table;
        int i;
        switch (fccType) {
            case 6:
                Iterator<String> it = channelList.iterator();
                while (it.hasNext()) {
                    // A non-numeric entry throws NumberFormatException and leaves the list partly
                    // filtered.
                    int freq = Integer.parseInt(it.next());
                    if (freq < 800000 || freq > 950000) {
                        it.remove();
                    }
                }
                return;
            case 19:
                channelList.clear();
                // Ten channels from 920250 to 924750, 500 apart.
                table = new String[]{"920250", "920750", "921250", "921750", "922250", "922750", "923250", "923750", "924250", "924750"};
                int length = table.length;
                i = 0;
                while (i < length) {
                    channelList.add(table[i]);
                    i++;
                }
                return;
            case 28:
                channelList.clear();
                // Nine channels from 918750 to 922750, 500 apart.
                table = new String[]{"918750", "919250", "919750", "920250", "920750", "921250", "921750", "922250", "922750"};
                int length2 = table.length;
                i = 0;
                while (i < length2) {
                    channelList.add(table[i]);
                    i++;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Maps device values 1 to 9 onto -48 to -40 dBm, so value v gives v - 49; for example 5 gives
     * -44. Any other value returns -1.
     */
    private int mapToDbm(int deviceValue) {
        switch (deviceValue) {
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

    /**
     * Bit mask for a 1-based index: 1 gives 0x01 and 8 gives (byte)0x80. An index outside 1 to 8
     * gives 0.
     */
    public static byte channelMask(int index) {
        if (index < 1 || index > 8) return 0x00;
        return (byte) (1 << (index - 1));
    }

    /**
     * Same mapping as getRfCommandType; a change to one must be mirrored in the other. Unlisted
     * commands return 0.
     */
    protected int mapRfCommand(int command) {
        switch (command) {
            case 1:
                return 1;
            case 7:
                return 4;
            case 9:
            case 11:
            case 15:
                return 1;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 29:
                return 1;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
            default:
                // 36 and 37 are grouped with the commands that return 1.
                if ((command == 37) || (command == 36)) {
                    return 1;
                }
                return 0;
        }
    }

    @Override
    protected int getRfCommandType(int command) {
        switch (command) {
            case 1:
                return 1;
            case 7:
                return 4;
            case 9:
            case 11:
            case 15:
                return 1;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 29:
                return 1;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
            default:
                if ((command == 37) || (command == 36)) {
                    return 1;
                }
                return 0;
        }
    }

    class ChannelConfig {
        int argument;
        ChipType mode;
        int timeout;
        int type;
        int value;

        ChannelConfig(int type, int argument, int value, int timeout, ChipType mode) {
            this.type = type;
            this.argument = argument;
            this.value = value;
            this.timeout = timeout;
            this.mode = mode;
        }
    }

    enum ChipType {
        FT232RL,
        FT2232C,
        FT232H,
        FT2232D,
        FT2232HL,
        FT4232HL,
        FT230X,
        CDC,
        NONE
    }

    void clearSledState(int reason) {
    }

    @Override
    protected void onConnect() {
        if (callbacks != null) {
            callbacks.registerListener((BCResumeListener) null);
        }
    }

    @Override
    protected void onDisconnect() {
        // Clears the running flag first, so isReady reports false even when the method returns
        // early.
        DebugLog.log(0, true, TAG, "indyAccessCmdFailed " + getWriteTimeout());
        setAccessCmdRunning(false);
        if (getWriteTimeout() != 0) {
            // Value 1 (custom read) does not report failure.
            if (getWriteTimeout() == 1) {
                DebugLog.log(0, true, TAG, "indyAccessCmdFailed::Ignore failed when cosutom inventory");
                return;
            }
            setParamValue(0, getWriteTimeout());
            int rfc = toAccessCmdMsg(memValues.getRFCommand());
            // Message 5 is reported as 17 while a trigger-mode query is pending.
            if (rfc == 5 && triggerModeQuery) {
                rfc = 17;
            }
            // -32 marks the failed command; onError reports 10 for the same message id.
            sendMessage(0, rfc, -32, null);
        }
    }

    @Override
    protected void onError() {
        DebugLog.log(0, true, TAG, "indyAccessCmdTimeout " + getWriteTimeout());
        setParamValue(0, getWriteTimeout());
        int rfc = toAccessCmdMsg(memValues.getRFCommand());
        if (rfc == 5 && triggerModeQuery) {
            rfc = 17;
        }
        sendMessage(0, rfc, 10, null);
    }

    @Override
    protected void handleMessage2(Message msg) {
        // dispatchMessage runs the handler synchronously on the caller's thread instead of posting
        // to the looper.
        handler4.dispatchMessage(msg);
    }
}
