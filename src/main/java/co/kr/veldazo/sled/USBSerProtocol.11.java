package co.kr.veldazo.sled;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

class USBSerProtocol extends BaseProtocol {
    
    private static final String TAG = USBSerProtocol.class.getSimpleName();
    public static boolean debugEnabled = false;

    /**
     * This holds one channel setting: type, argument, value, timeout and chip mode. The fields are
     * package-visible and can be changed after construction.
     */
    class ChannelConfig {
        int type;
        int argument;
        int value;
        int timeout;
        ChipType mode;

        ChannelConfig(int type, int argument, int value, int timeout, ChipType mode) {
            this.type = type;
            this.argument = argument;
            this.value = value;
            this.timeout = timeout;
            this.mode = mode;
        }
    }

    private String deviceString;
    private UsbDevice usbDevice;
    private UsbManager usbManager;
    private Thread workerThread;
    byte[] buffer;
    int bytesRead;

    private SledManager2 controller;

    private SDResponseThread listener;

    private final Object barcodeLock;

    private String frequency = null;

    protected final SerialHandler handler4 = new SerialHandler(this);
    int state = 0;
    int errorCode;
    String firmwareVersion;
    protected int mode;
    int bank;
    int txLength;

    protected int processSDCmdByteByte(byte ccode, byte cdata) {
        int result = -1;
        DebugLog.log(3, false, TAG, "processSDCmd 2");

        if (!isAvailable()) {
            return result;
        }

        CommandBuffer.reset();
        CommandBuffer.setLastCommand(ccode);

        // Each accepted code records a state value that isValidCommand later pairs back to this
        // same code (65824 expects -123, 66352 expects -108). A new code needs a case here and a
        // matching case there, or its reply is rejected.
        switch (ccode) {
            case -123:
                setParamValue(65824, 0);
                break;
            case -122:
                setParamValue(65840, 0);
                break;
            case -119:
                setParamValue(65888, 0);
                break;
            case -117:
                setParamValue(67344, 0);
                break;
            case -112:
                setParamValue(65872, 0);
                break;
            case -106:
                setParamValue(66576, 0);
                break;
            case -76:
                setParamValue(66656, 0);
                break;
            case -74:
                setParamValue(66688, 0);
                break;
            case -109:
                setParamValue(66336, 0);
                break;
            case -108:
                setParamValue(66352, 0);
                break;
            default:
                // An unlisted code sends nothing and returns -1. The state value is reset to 0 so
                // no stale command stays queued.
                setParamValue(0, this.getWriteTimeout());
                return -1;
        }

        // The packet is always exactly two bytes: the command code, then its single data byte.
        int n = 0;
        byte[] buffer1;
        buffer1 = new byte[2];
        buffer1[n++] = ccode;
        buffer1[n++] = cdata;
        result = sendPacket(buffer1);

        // A send that wrote zero or fewer bytes counts as failed. The state is reset so a late
        // reply is not matched to this command.
        if (result <= 0) {
            setParamValue(0, this.getWriteTimeout());
            return -1;
        }
        // This blocks the caller until the response thread ends, or for at most its timeout plus
        // 100 ms. The result read below is only filled in after that wait.
        startSDResponseThread((long) 0);

        DebugLog.log(3, false, TAG, "end processSDCmd 2");
        // A missing reply leaves the model name null, and that is reported as -1 rather than
        // parsed.
        if (this.getModelName() == null) {
            return -1;
        }

        // The reply text is converted to the int result, so callers get a number, not a string.
        return ByteUtil2.strToInt2(this.getModelName());
    }

    protected int processSDCmdWithData(byte ccode, byte[] data) {
        int result = -1;
        DebugLog.log(3, false, TAG, "processSDCmd 3");

        if (!isAvailable()) {
            return result;
        }

        CommandBuffer.reset();
        CommandBuffer.setLastCommand(ccode);

        // Same pairing rule as the two-byte commands. Every code here must have a matching case in
        // isValidCommand.
        switch (ccode) {
            case -72:
                setParamValue(66816, 0);
                break;
            case -70:
                setParamValue(66848, 0);
                break;
            case -68:
                setParamValue(66880, 0);
                break;
            case -66:
                setParamValue(66912, 0);
                break;
            default:
                setParamValue(0, this.getWriteTimeout());
                return -1;
        }

        int n = 0;
        byte[] buffer1;
        // A null payload sends the command code alone. Otherwise the payload follows the code, so
        // 3 data bytes give a 4-byte packet.
        if (data != null) {
            buffer1 = new byte[data.length + 1];
            buffer1[n++] = ccode;

            for(int i = 0; i < data.length; ++i) {
                buffer1[n++] = data[i];
            }
        } else {
            buffer1 = new byte[1];
            buffer1[n++] = ccode;
        }

        result = this.sendPacket(buffer1);
        // On a failed send, no response thread is started and the caller gets -1 at once.
        if (result <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return -1;
        } else {
            startSDResponseThread((long) 0);
        }
        DebugLog.log(3, false, TAG, "end processSDCmd 3");

        if (this.getModelName() == null) {
            return -1;
        }

        return ByteUtil2.strToInt2(this.getModelName());
    }

    /**
     * Any earlier thread is cancelled first, so at most one of these runs at a time. When
     * getWriteTimeout() is 0 nothing is started and the method returns without waiting.
     */
    private synchronized void startIndySettingResponseThread(long timeout) {
        DebugLog.log(3, false, TAG, "startIndySettingResponseThread");
        stopIndySettingResponseThread();
        if (this.getWriteTimeout() != 0) {
            indySettingResponseThread = new IndySettingResponseThread(this, timeout);
            indySettingResponseThread.setName("IndySettingResponseThread");
            indySettingResponseThread.start();
            try {
                if(indySettingResponseThread.isAlive()) {
                    // The extra 100 ms gives the thread time to finish after its own timeout
                    // before the join gives up. An interrupt only ends the wait early; it is not
                    // passed on.
                    indySettingResponseThread.join(indySettingResponseThread.getTimeoutMillis() + 100L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void stopIndySettingResponseThread() {
        DebugLog.log(3, false, TAG, "stopIndySettingResponseThread");
        if(indySettingResponseThread != null) {
            indySettingResponseThread.cancel();
            indySettingResponseThread = null;
        }
    }

    /**
     * A zero timeout is passed by both command senders. The join still uses getTimeout() + 100 ms
     * as its upper bound.
     */
    private synchronized void startSDResponseThread(long timeout) {
        DebugLog.log(3, false, TAG, "startSDResponseThread");
        stopSDResponseThread();
        if (this.getWriteTimeout() != 0) {
            listener = new SDResponseThread(this, timeout);
            listener.setName("SDResponseThread");
            listener.start();
            try {
                if(listener.isAlive()) {
                    listener.join(listener.getTimeout() + 100L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * requestStop only signals the thread and does not join it. The field is cleared at once, so a
     * new thread can be created while the old one is still ending.
     */
    private synchronized void stopSDResponseThread() {
        DebugLog.log(3, false, TAG, "stopSDResponseThread");
        if(listener != null) {
            listener.requestStop();
            listener = null;
        }
    }

    private synchronized void startInvResponseThread(long timeout) {
        DebugLog.log(3, false, TAG, "startINVResponseThread");
        stopInvResponseThread();
        if (this.getWriteTimeout() != 0) {
            inventoryStopResponseThread = new InventoryStopResponseThread(this, timeout);
            inventoryStopResponseThread.setName("InventoryStopResponseThread");
            inventoryStopResponseThread.start();
            try {
                if(inventoryStopResponseThread.isAlive()) {
                    inventoryStopResponseThread.join(inventoryStopResponseThread.getTimeoutMillis() + 100L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void stopInvResponseThread() {
        DebugLog.log(3, false, TAG, "stopINVResponseThread");
        if(inventoryStopResponseThread != null) {
            inventoryStopResponseThread.cancel();
            inventoryStopResponseThread = null;
        }
    }

    private AccessCmdResponseThreadE710 responseThread; // E710
    /**
     * Unlike the SD variant, the new thread is not joined, so this returns at once. Only the
     * previous thread is cancelled and waited for, so two instances never overlap.
     */
    private synchronized void startAccessCmdResponseThreadE710(long timeout) {
        // The connected flag is set even when the checks below start no thread.
        this.setConnected(true);
        DebugLog.log(3, false, TAG, "startAccessCmdResponseThreadE710");
        if(responseThread != null) {
            responseThread.cancel();
            if(responseThread.isAlive()) {
                try {
                    responseThread.join(responseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            responseThread = null;
        }
        DebugLog.log(3, false, TAG, "startAccessCmdResponseThreadE710::GetState = " + this.getWriteTimeout() + " ,getAccessCmdRunningState = " + this.isReady());
        // A thread is started only when getWriteTimeout() is nonzero and isReady() is true.
        // Otherwise only the old thread is torn down.
        if (this.getWriteTimeout() != 0 && this.isReady()) {
            responseThread = new AccessCmdResponseThreadE710(this, timeout);
            responseThread.setName("AccessCmdResponseThreadE710");
            responseThread.start();
        }
    }

    /**
     * The connected flag is cleared before the thread is joined. Code that tests the flag sees the
     * stop before the thread has ended.
     */
    private synchronized void stopAccessCmdResponseThreadE710() {
        this.setConnected(false);
        DebugLog.log(3, false, TAG, "stopAccessCmdResponseThreadE710");
        if( responseThread != null) {
            responseThread.cancel();
            if(responseThread.isAlive()) {
                try {
                    responseThread.join(responseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            responseThread = null;
        }
    }

    private AccessCmdResponseThread accessCmdResponseThread;
    /**
     * Same lifecycle as the E710 variant. The old thread is cancelled and joined, the new one is
     * not waited on.
     */
    private synchronized void startAccessCmdResponseThread(long timeout) {
        this.setConnected(true);
        DebugLog.log(3, false, TAG, "startAccessCmdResponseThread");
        if(accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            if(accessCmdResponseThread.isAlive()) {
                try {
                    accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            accessCmdResponseThread = null;
        }
        DebugLog.log(3, false, TAG, "startAccessCmdResponseThread::GetState=" + this.getWriteTimeout() + " ,getAccessCmdRunningState=" + this.isReady());
        if (this.getWriteTimeout() != 0 && this.isReady()) {
            accessCmdResponseThread = new AccessCmdResponseThread(this, timeout);
            accessCmdResponseThread.setName("AccessCmdResponseThread");
            accessCmdResponseThread.start();
        }
    }

    private synchronized void stopAccessCmdResponseThread() {
        this.setConnected(false);
        DebugLog.log(3, false, TAG, "stopAccessCmdResponseThread");
        if( accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            if(accessCmdResponseThread.isAlive()) {
                try {
                    accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            accessCmdResponseThread = null;
        }
    }

    private AccessCmdTimeoutThread accessCmdTimeoutThread;
    /**
     * Stopping first joins any running timeout thread, so a restart never leaves two timers
     * active.
     */
    private synchronized void startAccessCmdTimeoutResponseThread(long timeout) {
        DebugLog.log(3, false, TAG, "startAccessCmdTimeoutResponseThread");
        stopAccessCmdTimeoutResponseThread();

        if (this.getWriteTimeout() != 0 && this.isReady()) {
            accessCmdTimeoutThread = new AccessCmdTimeoutThread(this,
                    timeout);
            accessCmdTimeoutThread.setName("AccessCmdTimeoutResponseThread");
            accessCmdTimeoutThread.start();
        }
    }

    private synchronized void stopAccessCmdTimeoutResponseThread() {
        DebugLog.log(3, false, TAG, "stopAccessCmdTimeoutResponseThread");
        if( accessCmdTimeoutThread != null) {
            accessCmdTimeoutThread.cancel();
            if(accessCmdTimeoutThread.isAlive()) {
                try {
                    accessCmdTimeoutThread.join(accessCmdTimeoutThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            accessCmdTimeoutThread = null;
        }
    }

    /**
     * obj must be a String or null, because it is cast to String. An empty string is sent as null
     * so receivers only need a null check.
     */
    @Override
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        try {
            if (obj != null) {
                String str = (String)obj;
                if (str.isEmpty())
                    obj = null;
            }
            // With no handler the message is dropped silently.
            if(handler != null) {
                handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch(NullPointerException e) {
            DebugLog.log(0, true, TAG, "mHandler is null");
        }
    }

    /**
     * Unlike sendMessage, obj is passed on unchanged and may be of any type, with no empty-string
     * conversion.
     */
    @Override
    protected void postMessage(int what, int arg1, int arg2, Object obj) {
        try {
            if(handler != null) {
                handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch(NullPointerException e) {
            DebugLog.log(0, true, TAG, "mHandler is null");
        }
    }

    /**
     * The same String rule as sendMessage applies. The message is queued to run after delayMillis
     * instead of at once.
     */
    protected void sendMessageDelayed(int what, int arg1, int arg2, Object obj, long delayMillis) {
        DebugLog.log(3, false, TAG, "sendMessage");
        try {
            if (obj != null) {
                String str = (String) obj;
                if (str.isEmpty())
                    obj = null;
            }
            if (handler != null) {
                DebugLog.log(3, false, TAG, "sendMessage to Thirdpaty");
                handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
            } else {
                DebugLog.log(3, false, TAG, "sendMessage::Handler is NULL!!!");
            }
        } catch (NullPointerException e) {
            DebugLog.log(0, true, TAG, "mHandler is null");
        }
    }

    // /////////////////////////////////////////////////////
    // Barcode Service - start
    // /////////////////////////////////////////////////////

    private BarcodeResponseThread barcodeResponseThread;

    /**
     * The previous barcode thread is always stopped. A new one starts only when getReadTimeout()
     * returns 3.
     */
    private synchronized void startBarcodeResponseThread(long timeout) {
        DebugLog.log(3, true, TAG, "startBCResponseThread");
        stopBarcodeResponseThread();
        if(this.getReadTimeout() == 3) {
            barcodeResponseThread = new BarcodeResponseThread(this, timeout);
            barcodeResponseThread.setName("BarcodeResponseThread");
            barcodeResponseThread.start();
        }
    }

    /**
     * cancel is not followed by a join, so the old thread may still be running when a new one
     * starts.
     */
    private synchronized void stopBarcodeResponseThread() {
        DebugLog.log(3, true, TAG, "stopBCResponseThread");
        if( barcodeResponseThread != null) {
            barcodeResponseThread.cancel();
        }
        barcodeResponseThread = null;
    }

    /**
     * Returns false when a controller already exists and a status request was sent. Returns true
     * when the controller was just created and opened; in that case no status is requested and no
     * response thread is started.
     */
    protected boolean checkBarcodeStatus() {
        if(!(callbacks == null)) {
            DebugLog.log(3, true, TAG, "checkBCBarcodeStatus #1 => BARCODE "+ ((this.getReadTimeout() == 1) ? "OPEN_STATUS" : "CLOSE_STATUS"));
            // The state change, the status request and the thread start are done under
            // barcodeLock, so they happen as one step against other holders of that lock.
            synchronized(barcodeLock) {
                this.setState(3);
                callbacks.requestStatus();
                startBarcodeResponseThread(200);
                return false;
            }
        }
        else {
            DebugLog.log(3, true, TAG, "checkBCBarcodeStatus");
            callbacks = new BarcodeController(context, this);
            callbacks.open();
            callbacks.setResumeListener((BCResumeListener)null);
            barcodeResumed = false;
            return true;
        }
    }

    /**
     * The controller is created lazily. True means it was just created and opened, false means one
     * was already there.
     */
    protected boolean checkBarcodeAlive() {
        if((callbacks == null)){
            DebugLog.log(3, true, TAG, "checkBCBarcodeAlive");
            callbacks = new BarcodeController(this.context, this);
            callbacks.open();
            callbacks.setResumeListener(null);
            barcodeResumed = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * This does not create a controller. A press with none active is only logged and returns
     * false.
     */
    protected boolean barcodePressed() {
        boolean result = false;
        DebugLog.log(3, false, TAG, "barcodePressed");
        if(!(callbacks == null)) {
            callbacks.pressed();
            result = true;
        } else {
            DebugLog.log(2, true, TAG, "Barcode is not active state");
        }

        return result;
    }

    /**
     * Unlike barcodePressed, a release first creates the controller if none exists.
     */
    protected boolean barcodeReleased(boolean resetDecode) {
        boolean result = false;
        DebugLog.log(3, false, TAG, "barcodeReleased");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            callbacks.released(resetDecode);
            result = true;
        } else {
            DebugLog.log(2, true, TAG, "Barcode is not active state");
        }
        return result;
    }

    protected int barcodeGetParamInt(int parameter,String readbackBytes) {
        // -35 is returned whenever no controller is available. The string getters return the same
        // value as the text "-35".
        int ret = -35;
        DebugLog.log(3, false, TAG, "barcodeGetParamInt");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.getParamInt(parameter,readbackBytes);
        } else {
            DebugLog.log(2, true, TAG, "Barcode is not active state");
        }
        return ret;
    }

    protected int barcodeSetParamStr(int parameter, String param, String param1) {
        int ret = -35;
        DebugLog.log(3, false, TAG, "barcodeSetParamStr");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.setParamStr(parameter, param,param1);
        } else {
            DebugLog.log(2, true, TAG, "Barcode is not active state");
        }
        return ret;
    }

    protected String barcodeGetParamStr(int parameter, String param) {
        String ret = Integer.toString(-35);

        DebugLog.log(3, false, TAG, "barcodeGetParamStr");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.getParamStr(parameter, param);
        } else {
            DebugLog.log(2, true, TAG, "Barcode is not active state");
        }

        return ret;
    }

    protected int barcodeSetParameter(int parameter, String param) {
        int ret = -35;
        DebugLog.log(3, false, TAG, "barcodeSetParameter");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.setParameter(parameter,param);
        } else {
            DebugLog.log(2, true, TAG, "Barcode is not active state");
        }
        return ret;
    }

    protected String barcodeGetParameter(int parameter) {
        String ret = Integer.toString(-35);
        DebugLog.log(3, false, TAG, "barcodeGetParameter");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.getParameter(parameter);
        } else {
            DebugLog.log(2, true, TAG, "Barcode is not active state");
        }
        return ret ;
    }

    protected int barcodeGetSupportedDevicesInfo() {
        int result = -35;
        DebugLog.log(3, false, TAG, "barcodeGetSupportedDevicesInfo");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            result = callbacks.getSupportedDevicesInfo();
        } else {
            DebugLog.log(2, true, TAG, "Barcode is not active state");
        }
        return result ;
    }

    // /////////////////////////////////////////////////////
    // Barcode Service - end
    // /////////////////////////////////////////////////////

    // Checks that a received command code answers the queued command state.
    private boolean isValidCommand(int commandCode, byte s_ccode) {
        boolean result = false;
        switch(commandCode) {
            case 65552:
                result = (s_ccode == 112);
                break;
            case 65568:
                result = (s_ccode == 113);
                break;
            case 65584:
                result = (s_ccode == 8);
                break;
            case 65616:
                result = (s_ccode == 0);
                break;
            case 65632:
                result = (s_ccode == 1);
                break;
            case 65648:
                result = (s_ccode == 2);
                break;
            case 65664:
                result = (s_ccode == 3);
                break;
            case 65680:
                result = (s_ccode == 7);
                break;
            case 65792:
                result = (s_ccode == -128);
                break;
            case 65808:
                result = (s_ccode == -124);
                break;
            case 65824:
                result = (s_ccode == -123);
                break;
            case 65840:
                result = (s_ccode == -122);
                break;
            case 65856:
                result = (s_ccode == 16);
                break;
            case 65872:
                result = (s_ccode == -112);
                break;
            case 65888:
                result = (s_ccode == -119);
                break;
            case 65904:
                result = (s_ccode == 19);
                break;
            case 65920:
                result = (s_ccode == 17);
                break;
            case 65936:
                result = (s_ccode == 18);
                break;
            case 66048:
                result = (s_ccode == -111);
                break;
            case 66064:
                result = (s_ccode == 20);
                break;
            case 66080:
                result = (s_ccode == 9);
                break;
            case 66112:
                result = (s_ccode == -15);
                break;
            case 66128:
                result = (s_ccode == -14);
                break;
            case 66144:
                result = (s_ccode == -13);
                break;
            case 66160:
                result = (s_ccode == -31);
                break;
            case 66176:
                result = (s_ccode == -30);
                break;
            case 66192:
                result = (s_ccode == -29);
                break;
            case 66304:
                result = (s_ccode == -28);
                break;
            case 66320:
                result = (s_ccode == -27);
                break;
            case 66336:
                result = (s_ccode == -109);
                break;
            case 66352:
                result = (s_ccode == -108);
                break;
            case 66368:
                result = (s_ccode == 21);
                break;
            case 66384:
                result = (s_ccode == 22);
                break;
            case 66400:
                result = (s_ccode == 23);
                break;
            case 66416:
                result = (s_ccode == 6);
                break;
            case 66432:
                result = (s_ccode == -125);
                break;
            case 66448:
                result = (s_ccode == -96);
                break;
            case 66560:
                result = (s_ccode == 24);
                break;
            case 66576:
                result = (s_ccode == -106);
                break;
            case 66592:
                result = (s_ccode == 28);
                break;
            // These three states accept a reply with any command code.
            case 66608:
            case 66624:
            case 2097152:
                result = true;
                break;
            case 66640:
                result = (s_ccode == -77);
                break;
            case 66656:
                result = (s_ccode == -76);
                break;
            case 66672:
                result = (s_ccode == -75);
                break;
            case 66688:
                result = (s_ccode == -74);
                break;
            case 66704:
                result = (s_ccode == -73);
                break;
            case 66816:
                result = (s_ccode == -72);
                break;
            case 66832:
                result = (s_ccode == -71);
                break;
            case 66848:
                result = (s_ccode == -70);
                break;
            case 66864:
                result = (s_ccode == -69);
                break;
            case 66880:
                result = (s_ccode == -68);
                break;
            case 66896:
                result = (s_ccode == -67);
                break;
            case 66912:
                result = (s_ccode == -66);
                break;
            case 66928:
                result = (s_ccode == -65);
                break;
            case 66944:
                result = (s_ccode == 25);
                break;
            case 67088:
                result = (s_ccode == 64);
                break;
            case 67104:
                result = (s_ccode == 65);
                break;
            case 67120:
                result = (s_ccode == 66);
                break;
            case 67136:
                result = (s_ccode == 67);
                break;
            case 67152:
                result = (s_ccode == 68);
                break;
            case 67168:
                result = (s_ccode == 69);
                break;
            case 67184:
                result = (s_ccode == 70);
                break;
            case 67200:
                result = (s_ccode == 71);
                break;
            case 67216:
                result = (s_ccode == 72);
                break;
            case 67328:
                result = (s_ccode == 75);
                break;
            case 67344:
                result = (s_ccode == -117);
                break;
            case 67360:
                result = (s_ccode == 31);
                break;
            case 67376:
                result = (s_ccode == -46);
                break;
            case 67392:
                result = (s_ccode == -47);
                break;
            case 67408:
                result = (s_ccode == -45);
                break;
            case 67424:
                result = (s_ccode == -44);
                break;
            default:
                break;
        }

        // Only mismatches are logged, with the state name and the received code as a signed int.
        if (!result) {
            DebugLog.log(3, false, TAG, "invalidCommand result = " + result + " state = " + commandName(commandCode) + " ccmd = " + (int) s_ccode);
        }

        return result;
    }

}
