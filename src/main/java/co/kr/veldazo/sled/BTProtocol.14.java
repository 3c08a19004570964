package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

/**
 * Links the sled's Bluetooth transport to the barcode controller and the response-thread workers.
 * Request states are int codes; commandStateName gives the readable name of each one.
 */
class BTProtocol extends SledCommandBase {
    private static final String TAG = BTProtocol.class.getSimpleName();
    int cmdFlags;
    private final Object barcodeLock = new Object();
    int cmdType;
    private AccessCmdTimeoutThread accessCmdTimeoutThread;
    private AccessCmdResponseThread accessCmdResponseThread;
    private BarcodeResponseThread responseThread;
    private SdResponseThread transport;
    int state = 0;
    int lastCommand;
    private BluetoothInterface bluetoothInterface;
    String deviceAddress;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    private String connectedDeviceName;
    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler btHandler = new BTHandler(this);

    /**
     * Clears the connected flag before stopping the worker, so callers never see a connected state
     * while the response thread shuts down.
     */
    private synchronized void stopAccessCmdResponseThread() {
        this.setConnected(false);
        SledLog.log(3, false, TAG, "stopAccessCmdResponseThread");
        if (this.accessCmdResponseThread != null) {
            this.accessCmdResponseThread.cancel();
            // The wait is bounded to the thread's own timeout plus 100 ms, so a stuck worker
            // cannot block this synchronized method forever.
            if (this.accessCmdResponseThread.isAlive()) {
                try {
                    this.accessCmdResponseThread.join(this.accessCmdResponseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Clearing the reference lets a later start create a fresh thread instead of reusing a
            // cancelled one.
            this.accessCmdResponseThread = null;
        }

    }

    /**
     * At most one timeout thread exists at a time, because any earlier one is stopped and joined
     * first.
     */
    private synchronized void startAccessCmdTimeoutResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startAccessCmdTimeoutResponseThread");
        this.stopAccessCmdTimeoutResponseThread();
        // No timeout thread is started when the write timeout is 0 or the link is not ready. The
        // old thread is still stopped in that case.
        if (this.getWriteTimeout() != 0 && this.isReady()) {
            this.accessCmdTimeoutThread = new AccessCmdTimeoutThread(this, timeout);
            this.accessCmdTimeoutThread.setName("AccessCmdTimeoutResponseThread");
            this.accessCmdTimeoutThread.start();
        }

    }

    /**
     * Same bounded stop pattern as stopAccessCmdResponseThread, but it does not touch the
     * connected flag.
     */
    private synchronized void stopAccessCmdTimeoutResponseThread() {
        SledLog.log(3, false, TAG, "stopAccessCmdTimeoutResponseThread");
        if (this.accessCmdTimeoutThread != null) {
            this.accessCmdTimeoutThread.cancel();
            if (this.accessCmdTimeoutThread.isAlive()) {
                try {
                    // Waits at most the thread's timeout plus 100 ms. For example, a 200 ms
                    // timeout waits up to 300 ms.
                    this.accessCmdTimeoutThread.join(this.accessCmdTimeoutThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            this.accessCmdTimeoutThread = null;
        }

    }

    /**
     * Unlike sendMessage, a null obj drops the message entirely rather than sending it with no
     * payload.
     */
    protected void sendHandlerMessage(int what, int arg1, int arg2, Object obj) {
        try {
            if (this.handler != null && obj != null) {
                this.handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }

    }

    @Override
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        try {
            // obj must be null or a String, because any other type fails this cast. An empty
            // string is sent as a null payload, so receivers only need to check for null.
            if (obj != null && ((String) obj).isEmpty()) {
                obj = null;
            }

            // With no handler the message is silently dropped. The catch below only covers a
            // handler that becomes null between the check and the send.
            if (this.handler != null) {
                this.handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }

    }

    @Override
    protected void postMessage(int what, int arg1, int arg2, Object obj) {
        try {
            if (this.handler != null) {
                this.handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }

    }

    /**
     * Same payload rule as sendMessage: obj must be null or a String, and an empty string becomes
     * null. The message is queued delayMillis later on the handler's looper.
     */
    protected void sendHandlerMessageDelayed(int what, int arg1, int arg2, Object obj, long delayMillis) {
        SledLog.log(3, false, TAG, "sendMessage");

        try {
            if (obj != null && ((String) obj).isEmpty()) {
                obj = null;
            }

            if (this.handler != null) {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }

    }

    /**
     * Replaces any running barcode response thread. A new one is started only when
     * getReadTimeout() is exactly 3; otherwise the old thread is just cancelled.
     */
    private synchronized void startBCResponseThread(long timeout) {
        SledLog.log(3, true, TAG, "startBCResponseThread");
        this.stopBCResponseThread();
        if (this.getReadTimeout() == 3) {
            this.responseThread = new BarcodeResponseThread(this, timeout);
            this.responseThread.setName("BarcodeResponseThread");
            this.responseThread.start();
        }

    }

    /**
     * Only cancels the thread and does not join it, so the old thread may still finish its current
     * step after the reference is cleared.
     */
    private synchronized void stopBCResponseThread() {
        SledLog.log(3, true, TAG, "stopBCResponseThread");
        if (this.responseThread != null) {
            this.responseThread.cancel();
        }

        this.responseThread = null;
    }

    /**
     * On the first call this only creates and initializes the controller and returns true; no
     * status is requested. Later calls set state 3, ask for status and arm a 200 ms response
     * thread, then return false. The answer arrives asynchronously.
     */
    protected boolean checkBCBarcodeStatus() {
        if (this.callbacks == null) {
            SledLog.log(3, true, TAG, "checkBCBarcodeStatus");
            this.callbacks = new BarcodeController(this.context, this);
            this.callbacks.initialize();
            this.callbacks.setResumeListener((BCResumeListener) null);
            this.barcodeActive = false;
            return true;
        } else {
            SledLog.log(3, true, TAG, "checkBCBarcodeStatus #1 = " + this.getReadTimeout());
            // Holding barcodeLock keeps the state change, the status request and the thread start
            // together as one step against other users of the same lock.
            synchronized (this.barcodeLock) {
                this.setState(3);
                this.callbacks.requestStatus();
                this.startBCResponseThread(200L);
                return false;
            }
        }
    }

    /**
     * Lazily creates the barcode controller. It returns true only when it had to create one, and
     * false when a controller already existed.
     */
    protected boolean checkBCBarcodeAlive() {
        if (this.callbacks == null) {
            SledLog.log(3, true, TAG, "checkBCBarcodeAlive");
            this.callbacks = new BarcodeController(this.context, this);
            this.callbacks.initialize();
            this.callbacks.setResumeListener((BCResumeListener) null);
            this.barcodeActive = false;
            return true;
        } else {
            SledLog.log(3, true, TAG, "checkBCBarcodeAlive #1");
            // Entering and leaving barcodeLock makes this call wait for any holder of the lock,
            // such as a status check in progress.
            synchronized (this.barcodeLock) {
                return false;
            }
        }
    }

    /**
     * This does not create the controller, so before any check or other barcode call it returns
     * false and the trigger press is not forwarded.
     */
    protected boolean barcodePressed() {
        SledLog.log(3, false, TAG, "barcodePressed");
        if (this.callbacks != null) {
            this.callbacks.triggerPressed();
            return true;
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return false;
        }
    }

    protected boolean barcodeReleased(boolean Callback) {
        SledLog.log(3, false, TAG, "barcodeReleased");
        // Ensures a controller exists before forwarding. The barcode accessors below follow the
        // same pattern.
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            this.callbacks.triggerReleased(Callback);
            return true;
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return false;
        }
    }

    protected int barcodeGetParamInt(int param, String extra) {
        SledLog.log(3, false, TAG, "barcodeGetParamInt");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getParamInt(param, extra);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            // -35 is the error value returned when no controller is available. The string getters
            // return it as the text "-35", so callers must check for that text.
            return -35;
        }
    }

    protected int barcodeSetParamStr(int param, String extra, String value) {
        SledLog.log(3, false, TAG, "barcodeSetParamStr");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.setParamStr(param, extra, value);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return -35;
        }
    }

    protected String barcodeGetParamStr(int param, String extra) {
        SledLog.log(3, false, TAG, "barcodeGetParamStr");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getParamStr(param, extra);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return Integer.toString(-35);
        }
    }

    protected int barcodeSetParameter(int param, String value) {
        SledLog.log(3, false, TAG, "barcodeSetParameter");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.setParameter(param, value);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return -35;
        }
    }

    protected String barcodeGetParameter(int param) {
        SledLog.log(3, false, TAG, "barcodeGetParameter");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getParameter(param);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return Integer.toString(-35);
        }
    }

    protected int barcodeGetSupportedDevicesInfo() {
        SledLog.log(3, false, TAG, "barcodeGetSupportedDevicesInfo");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getSupportedDevicesInfo();
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return -35;
        }
    }

    // Checks that a response command byte belongs to the pending request state.
    private boolean isValidCommand(int state, byte ccmd) {
        boolean result = true;
        byte Command = (byte)(ccmd & 255);
        // Each request state accepts exactly one response command byte. A mismatch returns false
        // and is logged with the state's readable name.
        switch (state) {
            case 65552:
                if (Command != 112) {
                    result = false;
                }
                break;
            case 65568:
                if (Command != 113) {
                    result = false;
                }
                break;
            case 65584:
                if (Command != 8) {
                    result = false;
                }
                break;
            case 65616:
                if (Command != 0) {
                    result = false;
                }
                break;
            case 65632:
                if (Command != 1) {
                    result = false;
                }
                break;
            case 65648:
                if (Command != 2) {
                    result = false;
                }
                break;
            case 65664:
                if (Command != 3) {
                    result = false;
                }
                break;
            case 65680:
                if (Command != 7) {
                    result = false;
                }
                break;
            case 65792:
                if (Command != -128) {
                    result = false;
                }
                break;
            case 65808:
                if (Command != -124) {
                    result = false;
                }
                break;
            case 65824:
                if (Command != -123) {
                    result = false;
                }
                break;
            case 65840:
                if (Command != -122) {
                    result = false;
                }
                break;
            case 65856:
                if (Command != 16) {
                    result = false;
                }
                break;
            case 65872:
                if (Command != -112) {
                    result = false;
                }
                break;
            case 65888:
                if (ccmd != -119) {
                    result = false;
                }
                break;
            case 65904:
                if (ccmd != 19) {
                    result = false;
                }
                break;
            case 65920:
                if (Command != 17) {
                    result = false;
                }
                break;
            case 65936:
                if (Command != 18) {
                    result = false;
                }
                break;
            case 66048:
                if (Command != -111) {
                    result = false;
                }
                break;
            case 66064:
                if (Command != 20) {
                    result = false;
                }
                break;
            case 66080:
                if (Command != 9) {
                    result = false;
                }
                break;
            case 66112:
                if (Command != -15) {
                    result = false;
                }
                break;
            case 66128:
                if (Command != -14) {
                    result = false;
                }
                break;
            case 66144:
                if (Command != -13) {
                    result = false;
                }
                break;
            case 66160:
                if (Command != -31) {
                    result = false;
                }
                break;
            case 66176:
                if (Command != -30) {
                    result = false;
                }
                break;
            case 66192:
                if (Command != -29) {
                    result = false;
                }
                break;
            case 66304:
                if (Command != -28) {
                    result = false;
                }
                break;
            case 66320:
                if (Command != -27) {
                    result = false;
                }
                break;
            case 66336:
                if (Command != -109) {
                    result = false;
                }
                break;
            case 66352:
                if (Command != -108) {
                    result = false;
                }
                break;
            case 66368:
                if (Command != 21) {
                    result = false;
                }
                break;
            case 66384:
                if (Command != 22) {
                    result = false;
                }
                break;
            case 66400:
                if (Command != 23) {
                    result = false;
                }
                break;
            case 66416:
                if (Command != 6) {
                    result = false;
                }
                break;
            case 66432:
                if (Command != -125) {
                    result = false;
                }
                break;
            case 66448:
                if (Command != -96) {
                    result = false;
                }
                break;
            case 66560:
                if (Command != 24) {
                    result = false;
                }
                break;
            case 66576:
                if (ccmd != -106) {
                    result = false;
                }
                break;
            case 66592:
                if (ccmd != 28) {
                    result = false;
                }
                break;
            // These states accept any response byte, so they never fail validation.
            case 66608:
            case 66624:
            case 2097152:
                break;
            case 66640:
                if (Command != -77) {
                    result = false;
                }
                break;
            case 66656:
                if (Command != -76) {
                    result = false;
                }
                break;
            case 66672:
                if (Command != -75) {
                    result = false;
                }
                break;
            case 66688:
                if (Command != -74) {
                    result = false;
                }
                break;
            case 66704:
                if (Command != -73) {
                    result = false;
                }
                break;
            case 66816:
                if (Command != -72) {
                    result = false;
                }
                break;
            case 66832:
                if (Command != -71) {
                    result = false;
                }
                break;
            case 66848:
                if (Command != -70) {
                    result = false;
                }
                break;
            case 66864:
                if (Command != -69) {
                    result = false;
                }
                break;
            case 66880:
                if (Command != -68) {
                    result = false;
                }
                break;
            case 66896:
                if (Command != -67) {
                    result = false;
                }
                break;
            case 66912:
                if (Command != -66) {
                    result = false;
                }
                break;
            case 66928:
                if (Command != -65) {
                    result = false;
                }
                break;
            case 66944:
                if (Command != 25) {
                    result = false;
                }
                break;
            case 67088:
                if (Command != 64) {
                    result = false;
                }
                break;
            case 67104:
                if (Command != 65) {
                    result = false;
                }
                break;
            case 67120:
                if (Command != 66) {
                    result = false;
                }
                break;
            case 67136:
                if (Command != 67) {
                    result = false;
                }
                break;
            case 67152:
                if (Command != 68) {
                    result = false;
                }
                break;
            case 67168:
                if (Command != 69) {
                    result = false;
                }
                break;
            case 67184:
                if (Command != 70) {
                    result = false;
                }
                break;
            case 67200:
                if (Command != 71) {
                    result = false;
                }
                break;
            case 67216:
                if (Command != 72) {
                    result = false;
                }
                break;
            case 67328:
                if (Command != 75) {
                    result = false;
                }
                break;
            case 67344:
                if (ccmd != -117) {
                    result = false;
                }
                break;
            case 67360:
                if (ccmd != 31) {
                    result = false;
                }
                break;
            case 67376:
                if (Command != -46) {
                    result = false;
                }
                break;
            case 67392:
                if (Command != -47) {
                    result = false;
                }
                break;
            case 67408:
                if (Command != -45) {
                    result = false;
                }
                break;
            case 67424:
                if (Command != -44) {
                    result = false;
                }
                break;
            // Any state without a case here is rejected, including states that have a name in
            // commandStateName but no expected command, such as 66096.
            default:
                result = false;
        }

        if(!result) {
            SledLog.log(3, false, TAG, "invalidCommand result = " + result + " state = " + this.commandStateName(state) + " ccmd = " + Command);
        }

        return result;
    }

    // Readable name of a request state, used for logging.
    private String commandStateName(int state) {
        String CommandStateName = null;
        // States 66624 through 66704 all share this one label, so log lines cannot tell those
        // requests apart by name.
        String CommandStr = "RS_SB_SET_COMMAND";
        switch(state) {
            case 0:
                CommandStateName = "RS_NONE";
                break;
            case 2:
                CommandStateName = "RS_INVENTORY";
                break;
            case 4:
                CommandStateName = "RS_READ";
                break;
            case 8:
                CommandStateName = "RS_WRITE";
                break;
            case 16:
                CommandStateName = "RS_LOCK";
                break;
            case 32:
                CommandStateName = "RS_KILL";
                break;
            case 64:
                CommandStateName = "RS_BLOCKWRITE";
                break;
            case 128:
                CommandStateName = "RS_BLOCKERASE";
                break;
            case 256:
                CommandStateName = "RS_BLCOKPERMALOCK";
                break;
            case 512:
                CommandStateName = "RS_READ_REGISTER";
                break;
            case 1024:
                CommandStateName = "RS_WRITE_REGISTER";
                break;
            case 2048:
                CommandStateName = "RS_READ_OEMDATA";
                break;
            case 4096:
                CommandStateName = "RS_WRITE_OEMDATA";
                break;
            case 8192:
                CommandStateName = "RS_UPDATE_FW_BEGIN";
                break;
            case 16384:
                CommandStateName = "RS_UPDATE_FW";
                break;
            case 32768:
                CommandStateName = "RS_UPDATE_FW_END";
                break;
            // The RS_ALL value 13238271 is not a single bit, so it only matches when passed
            // exactly. A state that is a combination of flags falls through to the unknown label.
            case 1073741824:
                CommandStateName = "RS_EXIT";
                break;
            case 65536:
                CommandStateName = "RS_SD_TRIGGER_PRESSED";
                break;
            case 65552:
                CommandStateName = "RS_SD_CONNECT";
                break;
            case 65568:
                CommandStateName = "RS_SD_DISCONNECT";
                break;
            case 65584:
                CommandStateName = "RS_SD_CONNECT_STATE";
                break;
            case 65616:
                CommandStateName = "RS_SD_GET_VERSION";
                break;
            case 65632:
                CommandStateName = "RS_SD_GET_BATTERY_STATUS";
                break;
            case 65648:
                CommandStateName = "RS_SD_GET_BATCH_TOTAL_COUNT";
                break;
            case 65664:
                CommandStateName = "RS_SD_GET_BATCH_RECORD";
                break;
            case 65680:
                CommandStateName = "RS_SD_GET_TRIGGER_MODE";
                break;
            case 65792:
                CommandStateName = "RS_SD_SET_RTC_TIME";
                break;
            case 65808:
                CommandStateName = "RS_SD_REMOVE_ALL_BATCH";
                break;
            case 65824:
                CommandStateName = "RS_SD_SET_BUZZER_LEVEL";
                break;
            case 65840:
                CommandStateName = "RS_SD_SET_AUTO_SLEEP_TIMEOUT";
                break;
            case 65856:
                CommandStateName = "RS_SD_GET_RTC_TIME";
                break;
            case 65872:
                CommandStateName = "RS_SD_SET_TRIGGER_MODE";
                break;
            case 65888:
                CommandStateName = "RS_SD_SET_BUZZER_MUTE";
                break;
            case 65904:
                CommandStateName = "RS_SD_GET_BUZZER_MUTE";
                break;
            case 65920:
                CommandStateName = "RS_SD_GET_BUZZER_LEVEL";
                break;
            case 65936:
                CommandStateName = "RS_SD_GET_AUTO_SLEEP_TIMEOUT";
                break;
            case 66048:
                CommandStateName = "RS_SD_RFID_REBOOT";
                break;
            case 66064:
                CommandStateName = "RS_SD_GET_CHARGE_STATE";
                break;
            case 66080:
                CommandStateName = "RS_SD_GET_SERIAL_NUMBER";
                break;
            case 66096:
                CommandStateName = "RS_SD_UPDATE_SD_FIRMWARE";
                break;
            case 66112:
                CommandStateName = "RS_SD_UPDATE_FW_BEGIN";
                break;
            case 66128:
                CommandStateName = "RS_SD_UPDATE_FW";
                break;
            case 66144:
                CommandStateName = "RS_SD_UPDATE_FW_END";
                break;
            case 66160:
                CommandStateName = "RS_SD_TEST_LED_COMM";
                break;
            case 66176:
                CommandStateName = "RS_SD_TEST_LED_BATT";
                break;
            case 66192:
                CommandStateName = "RS_SD_TEST_LED_MODE";
                break;
            case 66304:
                CommandStateName = "RS_SD_TEST_LED_POWER";
                break;
            case 66320:
                CommandStateName = "RS_SD_TEST_LED_STATUS";
                break;
            case 66336:
                CommandStateName = "RS_SD_SET_MODE_KEY_ENABLE";
                break;
            case 66352:
                CommandStateName = "RS_SD_SET_TRIGGER_KEY_ENABLE";
                break;
            case 66368:
                CommandStateName = "RS_SD_GET_MODE_KEY_ENABLE_STATE";
                break;
            case 66384:
                CommandStateName = "RS_SD_GET_TRIGGER_KEY_ENABLE_STATE";
                break;
            case 66400:
                CommandStateName = "RS_SD_GET_BT_VERSION";
                break;
            case 66416:
                CommandStateName = "RS_SD_GET_BT_NAME";
                break;
            case 66432:
                CommandStateName = "RS_SD_SET_BT_NAME";
                break;
            case 66448:
                CommandStateName = "RS_SD_SLED_RESET_DEFAULT";
                break;
            case 66560:
                CommandStateName = "RS_SD_GET_BOOTLOADER_VERSION";
                break;
            case 66576:
                CommandStateName = "RS_SD_SET_TAG_BUZZER_ENABLE";
                break;
            case 66592:
                CommandStateName = "RS_SD_GET_TAG_BUZZER_STATE";
                break;
            case 66608:
                CommandStateName = "RS_SB_REQ_COMMAND";
                break;
            case 66624:
                CommandStateName = CommandStr;
                break;
            case 66640:
                CommandStateName = CommandStr;
                break;
            case 66656:
                CommandStateName = CommandStr;
                break;
            case 66672:
                CommandStateName = CommandStr;
                break;
            case 66688:
                CommandStateName = CommandStr;
                break;
            case 66704:
                CommandStateName = CommandStr;
                break;
            case 66816:
                CommandStateName = "RS_SB_SET_PREFIX";
                break;
            case 66832:
                CommandStateName = "RS_SB_GET_PREFIX";
                break;
            case 66848:
                CommandStateName = "RS_SB_SET_SUFFIX";
                break;
            case 66864:
                CommandStateName = "RS_SB_GET_SUFFIX";
                break;
            case 66880:
                CommandStateName = "RS_SB_SET_PREAMBLE";
                break;
            case 66896:
                CommandStateName = "RS_SB_GET_PREAMBLE";
                break;
            case 66912:
                CommandStateName = "RS_SB_SET_POSTAMBLE";
                break;
            case 66928:
                CommandStateName = "RS_SB_GET_POSTAMBLE";
                break;
            case 66944:
                CommandStateName = "RS_SD_GET_SLED_BOARD_TYPE";
                break;
            case 67088:
                CommandStateName = "RS_SD_GET_SMART_BATT_STATUS";
                break;
            case 67104:
                CommandStateName = "RS_SD_GET_SMART_BATT_VOLTAGE";
                break;
            case 67120:
                CommandStateName = "RS_SD_GET_SMART_BATT_PRESENT_STATUS";
                break;
            case 67136:
                CommandStateName = "RS_SD_GET_SMART_BATT_LEVEL";
                break;
            case 67152:
                CommandStateName = "RS_SD_GET_SMART_BATT_LIFE_TIME";
                break;
            case 67168:
                CommandStateName = "RS_SD_GET_SMART_BATT_HEALTH";
                break;
            case 67184:
                CommandStateName = "RS_SD_GET_SMART_BATT_TEMPERATURE";
                break;
            case 67200:
                CommandStateName = "RS_SD_GET_SMART_BATT_CYCLE_COUNT";
                break;
            case 67216:
                CommandStateName = "RS_SD_GET_SMART_BATT_CAPACITY";
                break;
            case 67328:
                CommandStateName = "RS_SD_GET_SMART_BATT_SERIAL";
                break;
            case 67344:
                CommandStateName = "RS_SD_SET_LED_ENABLE";
                break;
            case 67360:
                CommandStateName = "RS_SD_GET_LED_ENABLE_STATE";
                break;
            case 131072:
                CommandStateName = "RS_SD_TRIGGER_RELEASED";
                break;
            case 262144:
                CommandStateName = "RS_SD_TRIGGER_LOW_BAT";
                break;
            case 524288:
                CommandStateName = "RS_STOP";
                break;
            case 1048576:
                CommandStateName = "RS_SD_COMMAND";
                break;
            case 2097152:
                CommandStateName = "RS_CARRIER_ON";
                break;
            case 13238271:
                CommandStateName = "RS_ALL";
                break;
            default:
                CommandStateName = "RS_SD_UNKNOWN = " + state;
        }

        return CommandStateName;
    }
}
