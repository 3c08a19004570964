package co.kr.veldazo.sled;

class SerProtocol extends BaseProtocol {
    private static final String logTag = SerProtocol.class.getSimpleName();
    protected final SerialHandler handler3 = new SerialHandler(this);
    int customBitCount;
    int errorCode;
    String countryCode;
    int lastStatus;
    /**
     * Defaults to 2 until changed elsewhere.
     */
    int mode = 2;
    /**
     * Serialises barcode status commands issued through checkBarcodeStatus.
     */
    private final Object commandLock2 = new Object();
    /**
     * Replaced only through startBcResponseThread and stopBcResponseThread, both synchronized on
     * this object.
     */
    private BarcodeResponseThread barcodeThread;

    /**
     * Forwards a delayed message to the external handler. An empty-string payload is sent as null.
     * With no handler the message is dropped and only logged.
     */
    protected void sendDelayedMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        DebugLog.log(3, false, logTag, "sendMessage");

        try {
            if (obj != null && (String) obj == "") {
                obj = null;
            }

            if (handler != null) {
                DebugLog.log(3, false, logTag, "sendMessage to Thirdpaty");
                handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
            } else {
                DebugLog.log(3, false, logTag, "sendMessage::Handler is NULL!!!");
            }
        } catch (NullPointerException e) {
            DebugLog.log(0, true, logTag, "mHandler is null");
        }

    }

    /**
     * Synchronized together with stopBcResponseThread, so replacing the thread cannot race with
     * cancelling it. Any previous thread is cancelled first, so at most one response thread
     * exists. A new one starts only when getReadTimeout() returns 3; otherwise no thread is left
     * running.
     */
    private synchronized void startBcResponseThread(long timeout) {
        DebugLog.log(3, true, logTag, "startBCResponseThread");
        this.stopBcResponseThread();
        if (this.getReadTimeout() == 3) {
            this.barcodeThread = new BarcodeResponseThread(this, timeout);
            this.barcodeThread.setName("BarcodeResponseThread");
            this.barcodeThread.start();
        }

    }

    /**
     * This can be called when no thread exists. The field is cleared unconditionally, so a
     * cancelled thread is never reused.
     */
    private synchronized void stopBcResponseThread() {
        DebugLog.log(3, true, logTag, "stopBCResponseThread");
        if (this.barcodeThread != null) {
            this.barcodeThread.cancel();
        }

        this.barcodeThread = null;
    }

    /**
     * The first call only creates and initialises the controller, clears barcodeReady and returns
     * true without querying status. Later calls query status and return false; the result arrives
     * asynchronously.
     */
    protected boolean checkBarcodeStatus() {
        if (callbacks == null) {
            DebugLog.log(3, true, logTag, "checkBCBarcodeStatus");
            callbacks = new BarcodeController(context, this);
            callbacks.initialize();
            callbacks.setResumeListener((BCResumeListener) null);
            barcodeReady = false;
            return true;
        } else {
            // A read timeout of 1 is logged as open and any other value as closed.
            DebugLog.log(3, true, logTag, "checkBCBarcodeStatus #1 => BARCODE " + (this.getReadTimeout() == 1 ? "OPEN_STATUS" : "CLOSE_STATUS"));
            // Holding commandLock2 keeps the state change, the status request and the response
            // thread start together. This stops another command from interleaving between them.
            synchronized (commandLock2) {
                // The state is set before the request goes out, so a fast reply is matched against
                // the right state.
                this.setState(3);
                this.callbacks.checkStatus();
                // The response thread waits 200 ms for the status reply, and only when the read
                // timeout is 3.
                this.startBcResponseThread(200L);
                return false;
            }
        }
    }

    /**
     * Creates the barcode controller on first use. It returns true only when the controller was
     * created by this call; otherwise it returns false and the existing controller is left
     * untouched.
     */
    protected boolean checkBarcodeAlive() {
        if (callbacks == null) {
            DebugLog.log(3, true, logTag, "checkBCBarcodeAlive");
            callbacks = new BarcodeController(context, this);
            callbacks.initialize();
            callbacks.setResumeListener((BCResumeListener) null);
            barcodeReady = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other barcode calls, this does not create the controller. Pressing before any
     * other barcode call has run returns false.
     */
    protected boolean pressBarcode() {

        DebugLog.log(3, false, logTag, "barcodePressed");
        if (this.callbacks != null) {
            this.callbacks.press();
            return true;
        } else {
            DebugLog.log(2, true, logTag, "Barcode is not active state");
            return false;
        }

    }

    /**
     * Ensures the controller exists before forwarding the release flag.
     */
    protected boolean releaseBarcode(boolean released) {

        DebugLog.log(3, false, logTag, "barcodeReleased");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            this.callbacks.release(released);
            return true;
        } else {
            DebugLog.log(2, true, logTag, "Barcode is not active state");
            return false;
        }

    }

    /**
     * -35 is the result whenever no controller is available. The string-returning variants give
     * the same code as "-35", so callers must check for that text.
     */
    protected int getBarcodeParamInt(int param, String value) {

        DebugLog.log(3, false, logTag, "barcodeGetParamInt");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getParamInt(param, value);
        } else {
            DebugLog.log(2, true, logTag, "Barcode is not active state");
            return -35;
        }

    }

    protected int setBarcodeParamStr(int param, String key, String value) {

        DebugLog.log(3, false, logTag, "barcodeSetParamStr");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.setParamStr(param, key, value);
        } else {
            DebugLog.log(2, true, logTag, "Barcode is not active state");
            return -35;
        }

    }

    protected String getBarcodeParamStr(int param, String key) {

        DebugLog.log(3, false, logTag, "barcodeGetParamStr");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getParamStr(param, key);
        } else {
            DebugLog.log(2, true, logTag, "Barcode is not active state");
            return Integer.toString(-35);
        }

    }

    protected int setBarcodeParamInt(int param, String value) {

        DebugLog.log(3, false, logTag, "barcodeSetParameter");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.setParameter(param, value);
        } else {
            DebugLog.log(2, true, logTag, "Barcode is not active state");
            return -35;
        }

    }

    protected String getBarcodeParameter(int param) {

        DebugLog.log(3, false, logTag, "barcodeGetParameter");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getParameter(param);
        } else {
            DebugLog.log(2, true, logTag, "Barcode is not active state");
            return Integer.toString(-35);
        }

    }

    protected int getSupportedDevicesInfo() {
        DebugLog.log(3, false, logTag, "barcodeGetSupportedDevicesInfo");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getSupportedDevicesInfo();
        } else {
            DebugLog.log(2, true, logTag, "Barcode is not active state");
            return -35;
        }
    }

    // Checks that a received command byte matches the command expected for the given state.
    private boolean isValidCommand(int state, byte ccmd) {
        // Masking with 255 and casting back to byte leaves the value unchanged, so negative
        // constants below match the high-byte commands: byte 0x80 is -128, masks to 128 and casts
        // back to -128.
        byte ccmd1 = (byte) (ccmd & 255);
        boolean valid = true;
        // Each request state accepts exactly one response command byte. Any state not listed,
        // including 66096 even though it has a name, falls to the default and is rejected.
        switch (state) {
            case 65552:
                if (ccmd1 != 112) {
                    valid = false;
                }
                break;
            case 65568:
                if (ccmd1 != 113) {
                    valid = false;
                }
                break;
            case 65584:
                if (ccmd1 != 8) {
                    valid = false;
                }
                break;
            case 65616:
                if (ccmd1 != 0) {
                    valid = false;
                }
                break;
            case 65632:
                if (ccmd1 != 1) {
                    valid = false;
                }
                break;
            case 65648:
                if (ccmd1 != 2) {
                    valid = false;
                }
                break;
            case 65664:
                if (ccmd1 != 3) {
                    valid = false;
                }
                break;
            case 65680:
                if (ccmd1 != 7) {
                    valid = false;
                }
                break;
            case 65792:
                if (ccmd1 != -128) {
                    valid = false;
                }
                break;
            case 65808:
                if (ccmd1 != -124) {
                    valid = false;
                }
                break;
            case 65824:
                if (ccmd1 != -123) {
                    valid = false;
                }
                break;
            case 65840:
                if (ccmd1 != -122) {
                    valid = false;
                }
                break;
            case 65856:
                if (ccmd1 != 16) {
                    valid = false;
                }
                break;
            case 65872:
                if (ccmd1 != -112) {
                    valid = false;
                }
                break;
            case 65888:
                if (ccmd1 != -119) {
                    valid = false;
                }
                break;
            case 65904:
                if (ccmd1 != 19) {
                    valid = false;
                }
                break;
            case 65920:
                if (ccmd1 != 17) {
                    valid = false;
                }
                break;
            case 65936:
                if (ccmd1 != 18) {
                    valid = false;
                }
                break;
            case 66048:
                if (ccmd1 != -111) {
                    valid = false;
                }
                break;
            case 66064:
                if (ccmd1 != 20) {
                    valid = false;
                }
                break;
            case 66080:
                if (ccmd1 != 9) {
                    valid = false;
                }
                break;
            case 66112:
                if (ccmd1 != -15) {
                    valid = false;
                }
                break;
            case 66128:
                if (ccmd1 != -14) {
                    valid = false;
                }
                break;
            case 66144:
                if (ccmd1 != -13) {
                    valid = false;
                }
                break;
            case 66160:
                if (ccmd1 != -31) {
                    valid = false;
                }
                break;
            case 66176:
                if (ccmd1 != -30) {
                    valid = false;
                }
                break;
            case 66192:
                if (ccmd1 != -29) {
                    valid = false;
                }
                break;
            case 66304:
                if (ccmd1 != -28) {
                    valid = false;
                }
                break;
            case 66320:
                if (ccmd1 != -27) {
                    valid = false;
                }
                break;
            case 66336:
                if (ccmd1 != -109) {
                    valid = false;
                }
                break;
            case 66352:
                if (ccmd1 != -108) {
                    valid = false;
                }
                break;
            case 66368:
                if (ccmd1 != 21) {
                    valid = false;
                }
                break;
            case 66384:
                if (ccmd1 != 22) {
                    valid = false;
                }
                break;
            case 66400:
                if (ccmd1 != 23) {
                    valid = false;
                }
                break;
            case 66416:
                if (ccmd1 != 6) {
                    valid = false;
                }
                break;
            case 66432:
                if (ccmd1 != -125) {
                    valid = false;
                }
                break;
            case 66448:
                if (ccmd1 != -96) {
                    valid = false;
                }
                break;
            case 66560:
                if (ccmd1 != 24) {
                    valid = false;
                }
                break;
            case 66576:
                // This case and 391, 520 and 525 compare the raw ccmd rather than ccmd1. Because
                // the mask round-trip leaves the value unchanged, the outcome is the same.
                if (ccmd != -106) {
                    valid = false;
                }
                break;
            case 66592:
                if (ccmd != 28) {
                    valid = false;
                }
                break;
            // These three states take any command byte, so no response is ever rejected while one
            // of them is the current state.
            case 66608:
            case 66624:
            case 2097152:
                break;
            case 66640:
                if (ccmd1 != -77) {
                    valid = false;
                }
                break;
            case 66656:
                if (ccmd1 != -76) {
                    valid = false;
                }
                break;
            case 66672:
                if (ccmd1 != -75) {
                    valid = false;
                }
                break;
            case 66688:
                if (ccmd1 != -74) {
                    valid = false;
                }
                break;
            case 66704:
                if (ccmd1 != -73) {
                    valid = false;
                }
                break;
            case 66816:
                if (ccmd1 != -72) {
                    valid = false;
                }
                break;
            case 66832:
                if (ccmd1 != -71) {
                    valid = false;
                }
                break;
            case 66848:
                if (ccmd1 != -70) {
                    valid = false;
                }
                break;
            case 66864:
                if (ccmd1 != -69) {
                    valid = false;
                }
                break;
            case 66880:
                if (ccmd1 != -68) {
                    valid = false;
                }
                break;
            case 66896:
                if (ccmd1 != -67) {
                    valid = false;
                }
                break;
            case 66912:
                if (ccmd1 != -66) {
                    valid = false;
                }
                break;
            case 66928:
                if (ccmd1 != -65) {
                    valid = false;
                }
                break;
            case 66944:
                if (ccmd1 != 25) {
                    valid = false;
                }
                break;
            case 67088:
                if (ccmd1 != 64) {
                    valid = false;
                }
                break;
            case 67104:
                if (ccmd1 != 65) {
                    valid = false;
                }
                break;
            case 67120:
                if (ccmd1 != 66) {
                    valid = false;
                }
                break;
            case 67136:
                if (ccmd1 != 67) {
                    valid = false;
                }
                break;
            case 67152:
                if (ccmd1 != 68) {
                    valid = false;
                }
                break;
            case 67168:
                if (ccmd1 != 69) {
                    valid = false;
                }
                break;
            case 67184:
                if (ccmd1 != 70) {
                    valid = false;
                }
                break;
            case 67200:
                if (ccmd1 != 71) {
                    valid = false;
                }
                break;
            case 67216:
                if (ccmd1 != 72) {
                    valid = false;
                }
                break;
            case 67328:
                if (ccmd1 != 75) {
                    valid = false;
                }
                break;
            case 67344:
                if (ccmd != -117) {
                    valid = false;
                }
                break;
            case 67360:
                if (ccmd != 31) {
                    valid = false;
                }
                break;
            case 67376:
                if (ccmd1 != -46) {
                    valid = false;
                }
                break;
            case 67392:
                if (ccmd1 != -47) {
                    valid = false;
                }
                break;
            case 67408:
                if (ccmd1 != -45) {
                    valid = false;
                }
                break;
            case 67424:
                if (ccmd1 != -44) {
                    valid = false;
                }
                break;
            default:
                valid = false;
        }

        // Only rejections are logged, with the symbolic state name, so mismatches can be traced
        // without flooding the log on every valid frame.
        if (!valid) {
            DebugLog.log(3, false, logTag, "invalidCommand result = " + valid + " state = " + getStateName(state) + " ccmd = " + ccmd);
        }

        return valid;
    }

    /**
     * Maps a state code to a readable name for logging only; nothing here changes behaviour. Codes
     * below 65536 are single bits, for example 8 for write and 16 for lock. Sled states are 65536
     * plus a multiple of 16, so 65552 is 65536 + 16. Trigger, stop, command, carrier and
     * authentication states are higher single bits, from 131072 up to 8388608.
     */
    private String getStateName(int state) {
        switch (state) {
            case 0:
                return "RS_NONE";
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
            case 66560:
                return "RS_SD_GET_BOOTLOADER_VERSION";
            case 66576:
                return "RS_SD_SET_TAG_BUZZER_ENABLE";
            case 66592:
                return "RS_SD_GET_TAG_BUZZER_STATE";
            case 66608:
                return "RS_SB_REQ_COMMAND";
            // Six distinct states share one name, so the log cannot tell them apart. Use the
            // numeric state when they need separating.
            case 66624:
            case 66640:
            case 66656:
            case 66672:
            case 66688:
            case 66704:
                return "RS_SB_SET_COMMAND";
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
            case 66944:
                return "RS_SD_GET_SLED_BOARD_TYPE";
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
            case 2097152:
                return "RS_CARRIER_ON";
            case 4194304:
                return "RS_ND_AUTHENTICATE_TAM1";
            case 8388608:
                return "RS_ND_AUTHENTICATE_TAM2";
            // This is a combined value rather than a single state, so it is matched only when
            // passed exactly.
            case 13238271:
                return "RS_ALL";
            case 1073741824:
                return "RS_EXIT";
            default:
                // Unknown codes still produce a string carrying the raw number, so this method
                // never returns null.
                return "RS_SD_UNKNOWN = " + state;
        }
    }


}
