package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bluebird.sled.SledManager;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

class SerProtocol extends BaseProtocol {
    private static final String logTag;
    protected final SerialHandler handler3 = new SerialHandler(this);
    int lastStatus;
    int state = 0;
    int errorCount2 = 0;
    String countryCode = null;
    private String currentType = null;
    int mode = 2;
    int errorCode;
    private CopyOnWriteArrayList<byte[]> packetQueue;
    private SledEventReceiver chargeHelper;
    private SledManager sledManager;
    private boolean busy = false;
    private boolean closing = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread readThread;
    private AccessCmdTimeoutThread accessCmdTimeoutThread;
    private SdResponseThread commandQueue;
    private ArrayList<String> channelList = null;
    ITriggerAction triggerAction = null;
    protected static final Object lock;


    /**
     * Same flow as sendSDCommand, but it returns the reply text itself. Failure comes back as the
     * string "-1", so callers cannot tell it apart from a reply that reads "-1".
     */
    protected String sendSDCommandForString(byte c) {
        DebugLog.log(3, false, logTag, "processSDCmdStringE710 1");

        if (!isSledAvailable()) {
            return Integer.toString(-1);
        }

        memValues.setDefault();
        memValues.setSDCommand(c);

        switch (c) {
            case -71:
                setParamValue(66832, 0);
                break;
            case -69:
                setParamValue(66864, 0);
                break;
            case -67:
                setParamValue(66896, 0);
                break;
            case -65:
                setParamValue(66928, 0);
                break;
            case 0:
                setParamValue(65616, 0);
                break;
            case 9:
                setParamValue(66080, 0);
                break;
            case 16:
                setParamValue(65856, 0);
                break;
            case 75:
                setParamValue(67328, 0);
                break;
            case 23:
                setParamValue(66400, 0);
                break;
            case 24:
                setParamValue(66560, 0);
                break;
            default:
                // Unlisted commands reset the parameter to the write timeout and are never sent.
                setParamValue(0, getWriteTimeout());
                return Integer.toString(-1);
        }

        if (writeByte(c) <= 0) {
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
        }
        this.startSdResponseThread(0L);
        DebugLog.log(3, false, logTag, "end processSDCmdStringE710 1");
        // This can be null when no reply text was stored.
        return this.getModelName();
    }

    /**
     * Sends one SD command byte and returns the reply as an int, or -1 when the sled is
     * unavailable, the command is not listed, the write fails, or no reply text is present. Each
     * listed command sets its own parameter value before sending; unlisted commands set the write
     * timeout instead and send nothing.
     */
    protected int sendSDCommand(byte c) {
        DebugLog.log(3, false, logTag, "processSDCmd 1::cmd = " + c);

        if (!isSledAvailable()) {
            return -1;
        }

        int ret = -1;
        long timeDelay = 0L;

        memValues.setDefault();
        memValues.setSDCommand(c);

        switch (c) {
            // Command -128 is sent as five bytes: the command itself, then the first four bytes
            // from getCurrentTimeBytes(). It goes through parseResponse rather than writeByte.
            case -128:
                setParamValue(65792, 0);
                // command byte followed by the current time bytes
                byte[] cmdTime = this.getCurrentTimeBytes();
                byte[] cmdTime2 = new byte[5];
                cmdTime2[0] = c;
                cmdTime2[1] = cmdTime[0];
                cmdTime2[2] = cmdTime[1];
                cmdTime2[3] = cmdTime[2];
                cmdTime2[4] = cmdTime[3];

                ret = parseResponse(cmdTime2);
                if (ret > 0) {
                    this.startSdResponseThread(0L);
                    if (this.getModelName() == null) {
                        return -1;
                    }
                    ret = ByteUtil2.strToInt2(this.getModelName());
                    return ret;
                } else {
                    setParamValue(0, getWriteTimeout());
                    return -1;
                }

            case -124:
                setParamValue(65808, 0);
                timeDelay = 10000L;
                break;

            case -111:
                setParamValue(66048, 0);
                break;

            case -96:
                setParamValue(66448, 0);
                timeDelay = 1000L;
                break;

            // Command -77 returns 0 right after the write, without waiting on the response thread
            // and without checking the write result. It first posts message 89 through
            // sendMessage.
            case -77:
                this.sendMessage(4, 89, 0, null);
                setParamValue(66640, 0);
                writeByte((byte) -77);
                return 0;

            case -75:
                setParamValue(66672, 0);
                break;

            case -73:
                setParamValue(66704, 0);
                break;

            // Command -44 reads its reply with ByteUtil2.parseInt in base 10 instead of strToInt2.
            case -44:
                setParamValue(67424, 0);
                ret = writeByte(c);
                if (ret <= 0) {
                    setParamValue(0, getWriteTimeout());
                    return -1;
                }
                this.startSdResponseThread(0L);
                DebugLog.log(3, false, logTag, "end processSDCmd 1");
                if (this.getModelName() == null) {
                    return -1;
                }
                ret = ByteUtil2.parseInt(this.getModelName(), 10);
                return ret;

            case 25:
                setParamValue(66944, 0);
                break;

            case 31:
                setParamValue(67360, 0);
                break;

            case 1:
                setParamValue(65632, 0);
                break;

            case 2:
                setParamValue(65648, 0);
                break;

            case 7:
                setParamValue(65680, 0);
                break;

            case 8:
                setParamValue(65584, 0);
                break;

            case 28:
                setParamValue(66592, 0);
                break;

            // Command 29 only needs the write to succeed and returns 0; it starts no response
            // thread and reads no reply.
            case 29:
                setParamValue(0, getWriteTimeout());
                if (writeByte(c) <= 0) {
                    return -1;
                }
                return 0;

            case 112:
                setParamValue(65552, 0);
                break;

            case 113:
                setParamValue(65568, 0);
                break;

            case -31:
                setParamValue(66160, 0);
                timeDelay = 2500L;
                break;

            case -30:
                setParamValue(66176, 0);
                timeDelay = 2500L;
                break;

            case -29:
                setParamValue(66192, 0);
                timeDelay = 2500L;
                break;

            case -28:
                setParamValue(66304, 0);
                timeDelay = 2500L;
                break;

            case -27:
                setParamValue(66320, 0);
                timeDelay = 2500L;
                break;

            case 17:
                setParamValue(65920, 0);
                break;

            case 18:
                setParamValue(65936, 0);
                break;

            case 19:
                setParamValue(65904, 0);
                break;

            case 20:
                setParamValue(66064, 0);
                break;

            case 21:
                setParamValue(66368, 0);
                break;

            case 22:
                setParamValue(66384, 0);
                break;

            case 64:
                setParamValue(67088, 0);
                break;

            case 65:
                setParamValue(67104, 0);
                break;

            case 66:
                setParamValue(67120, 0);
                break;

            case 67:
                setParamValue(67136, 0);
                break;

            case 68:
                setParamValue(67152, 0);
                break;

            case 69:
                setParamValue(67168, 0);
                break;

            case 70:
                setParamValue(67184, 0);
                break;

            case 71:
                setParamValue(67200, 0);
                break;

            case 72:
                setParamValue(67216, 0);
                break;

            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }

        // Command bytes 8, 112 and 113 go out through writeControlByte; every other accepted
        // command goes through writeByte.
        ret = c != 8 && c != 112 && c != 113 ? this.writeByte(c) : this.writeControlByte(c);
        if (ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // The response thread is given the per-command delay chosen above: 10000 ms for -124,
            // 2500 ms for -31 to -27, 1000 ms for -96, and 0 for the rest.
            this.startSdResponseThread(timeDelay);
            DebugLog.log(3, false, logTag, "end processSDCmd 1");
            if (this.getModelName() == null) {
                return -1;
            }
            // The reply text held in getModelName() is converted to the int result; a null reply
            // has already returned -1 just above.
            ret = ByteUtil2.strToInt2(this.getModelName());
            return ret;
        }
    }

    /**
     * Sends a command byte plus one data byte as a two-byte frame through parseResponse. Returns
     * the reply as an int, or -1 on failure.
     */
    protected int sendSDCommandTwoByte(byte c, byte data) {
        DebugLog.log(3, false, logTag, "processSDCmdE710 2");

        if (!isSledAvailable()) {
            return -1;
        }

        memValues.setDefault();
        memValues.setSDCommand(c);

        int ret = -1;
        byte[] rangeCmd = null;

        switch (c) {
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
            // Command -47 only checks that some reply text is present and then returns 0; the
            // content of that reply is not parsed here.
            case -47:
                setParamValue(67392, 0);
                rangeCmd = new byte[2];
                rangeCmd[0] = c;
                rangeCmd[1] = data;

                ret = parseResponse(rangeCmd);
                if (ret > 0) {
                    this.startSdResponseThread(0L);
                    DebugLog.log(3, false, logTag, "end processSDCmd 2");

                    if (this.getModelName() == null) {
                        DebugLog.log(3, false, logTag, "Region Info is NULL!!!");
                        return -1;
                    }

                    ret = 0;
                    return ret;
                }
                setParamValue(0, getWriteTimeout());
                return -1;
            case -109:
                setParamValue(66336, 0);
                break;
            case -108:
                setParamValue(66352, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        rangeCmd = new byte[2];
        rangeCmd[0] = c;
        rangeCmd[1] = data;

        ret = this.parseResponse(rangeCmd);
        if (ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            this.startSdResponseThread(0L);
            DebugLog.log(3, false, logTag, "end processSDCmd 2");

            if (this.getModelName() == null)
                return -1;

            ret = ByteUtil2.strToInt2(this.getModelName());
            return ret;
        }
    }

    /**
     * Sends the command byte followed by every byte of params. When params is null, only the
     * command byte is sent. Example: c = -46 with params {1, 2} is sent as {-46, 1, 2}.
     */
    protected int sendSDCommandWithData(byte c, byte[] params) {
        DebugLog.log(3, false, logTag, "processSDCmd 3");

        if (!isSledAvailable()) {
            return -1;
        }

        memValues.setDefault();
        memValues.setSDCommand(c);

        int ret = -1;
        byte[] macCmd = null;

        switch (c) {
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
            case -46:
                setParamValue(67376, 0);
                break;
            case -45:
                setParamValue(67408, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (params != null) {
            macCmd = new byte[params.length + 1];
            macCmd[0] = c;
            for (int i = 0; i < params.length; i++) {
                macCmd[i + 1] = params[i];
            }
        } else {
            macCmd = new byte[1];
            macCmd[0] = c;
        }

        ret = this.parseResponse(macCmd);
        if (ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            this.startSdResponseThread(0L);
            DebugLog.log(3, false, logTag, "end processSDCmd 3");

            if (this.getModelName() == null)
                return -1;

            ret = ByteUtil2.strToInt2(this.getModelName());
            return ret;
        }
    }

    /**
     * Only command 30 reads criteria; any other command returns null after resetting memValues. It
     * also returns null when the sled is unavailable.
     */
    protected SelectionCriterias getRegSelectionSetting(int command) {
        DebugLog.log(3, false, logTag, "indyGetRegSelSetting");
        if (!isSledAvailable()) {
            return null;
        }
        SelectionCriterias regSelection = null;

        setParamValue(0, getWriteTimeout());

        memValues.setDefault();
        memValues.setRFCommand(command);

        if (command == 30) {
            regSelection = readCriterias();
        }

        DebugLog.log(3, false, logTag, "end indyGetRegSelSetting");
        return regSelection;
    }

    /**
     * Any running read thread is stopped and joined before the new one starts, so at most one read
     * thread runs. The method is synchronized together with stopReadThreadE710.
     */
    private synchronized void startReadThreadE710() {
        DebugLog.log(3, false, logTag, "startReadThreadE710");

        stopReadThreadE710();

        readThread = new SerialReadThread2(this, handler3);
        readThread.setName("SerialReadThreadE710");
        readThread.setPriority(Thread.MAX_PRIORITY);
        readThread.start();
    }

    /**
     * This blocks until the read thread exits. The cast assumes the thread is a SerialReadThread2;
     * a thread of another type in this field would throw ClassCastException here.
     */
    private synchronized void stopReadThreadE710() {
        DebugLog.log(3, false, logTag, "stopReadThreadE710");
        if (readThread != null) {
            DebugLog.log(3, true, logTag, "### ThrName = " + readThread.getName());

            try {
                ((SerialReadThread2) readThread).cancel();

                if (readThread.isAlive()) {
                    readThread.join();
                    DebugLog.log(3, true, logTag, "###JOIN::ThrName = " + readThread.getName());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ((SerialReadThread2) readThread).clearCollections();
            readThread = null;
        }
    }

    /**
     * Resets the stored settings to their defaults and pushes them to the reader one register at a
     * time, with a 20 ms pause between writes. Returns false when the sled is unavailable or no
     * settings object exists.
     */
    protected boolean setSettingsDefault() {
        DebugLog.log(3, false, logTag, "setSettingsDefault");

        if (!isSledAvailable()) {
            return false;
        }
        if (sbMemory == null) {
            return false;
        }

        sbMemory.setDefault();

        long delay = 20;
        sledCommands.reset();

        setRegSetting(33,
                Integer.toString(sbMemory.getStartQValue()),
                Integer.toString(sbMemory.getMinQValue()),
                Integer.toString(sbMemory.getMaxQValue()), "0");

        ByteUtil2.sleepMillis(delay);

        setRegSetting(19,
                Integer.toString(sbMemory.getDwelltime()), null, null, "0");

        ByteUtil2.sleepMillis(delay);

        setRegSetting(31,
                Integer.toString(sbMemory.getPowerLevel()),
                null, null, "0");

        ByteUtil2.sleepMillis(delay);

        setRegSetting(40,
                Integer.toString(sbMemory.getToggle()),
                null, null, "0");

        ByteUtil2.sleepMillis(delay);

        setSetting2(25,
                getSettingString2(25));

        ByteUtil2.sleepMillis(delay);

        // Register 27 is written last and is not followed by a pause.
        setRegSetting(27,
                "1",
                null, "0", "0");

        return true;
    }

    /**
     * Pushes the current settings in the same order and with the same 20 ms spacing as
     * setSettingsDefault. Selections are written only when at least one criterion exists. sbMemory
     * must not be null here.
     */
    private void loadSettings() {
        DebugLog.log(3, false, logTag, "loadSettings");
        long delay = 20;
        setRegSetting(33,
                Integer.toString(sbMemory.getStartQValue()),
                Integer.toString(sbMemory.getMinQValue()),
                Integer.toString(sbMemory.getMaxQValue()), "0");
        ByteUtil2.sleepMillis(delay);

        setRegSetting(19,
                Integer.toString(sbMemory.getDwelltime()), null, null, "0");
        ByteUtil2.sleepMillis(delay);

        setRegSetting(31,
                Integer.toString(sbMemory.getPowerLevel()), null, null, "0");
        ByteUtil2.sleepMillis(delay);

        setRegSetting(40,
                Integer.toString(sbMemory.getToggle()), null, null, "0");
        ByteUtil2.sleepMillis(delay);

        setSetting2(25,
                getSettingString2(25));
        ByteUtil2.sleepMillis(delay);

        if (!(selectionCriteria == null || selectionCriteria.getCriteria() == null ||
                selectionCriteria.getCriteria().size() <= 0)) {
            writeSelections();
        }
    }

    /**
     * Returns false and clears running when either argument is null. Helper objects that are
     * missing are created, and ones that already exist are kept, so this can be called more than
     * once. The charge receiver is registered on every call.
     */
    protected boolean reInit(Context aContext, Handler uiHandler) {

        DebugLog.log(3, false, logTag, "reInit");

        if (aContext == null || uiHandler == null) {
            DebugLog.log(0, true, logTag, "SLED Open Error");
            running = false;
            return running;
        }

        logStatus("-1");

        retryCount = 0;
        setReady(false);

        state = 0;
        busy = false;

        if (packetQueue == null) {
            packetQueue = new CopyOnWriteArrayList<>();
        }

        if (channelList == null) {
            channelList = new ArrayList<>();
        }

        if (memValues == null) {
            memValues = new MemValues();
        }

        if (operations == null) {
            operations = new Operations();
        }

        if (macCommands == null) {
            macCommands = new MacCommands();
        }

        if (sbMemory == null) {
            sbMemory = new SledSettings();
        }

        if (sledCommands == null) {
            sledCommands = new SelectParam();
        }

        if (sdCommands == null) {
            sdCommands = new SledBarcodeParser();
        }

        if (barcodePacket == null) {
            barcodePacket = new SbBarcodePacket();
        }

        context = aContext;
        handler = uiHandler;

        if (chargeHelper == null) {
            chargeHelper = new SledEventReceiver(context, handler3);
        } else {
            chargeHelper.reinit(context, handler3);
        }
        chargeHelper.registerReceiver();

        // The barcode controller is set up and opened only when not yet initialized.
        if (!initialized) {
            if (callbacks == null) {
                callbacks = new BarcodeController(context, this);
            } else {
                callbacks.reinitialize(context, this);
            }

            callbacks.registerReceiver();

            callbacks.openBarcode((BCResumeListener) null);
        }
        return true;
    }

    /**
     * Closes the sled and stops whichever read thread is running, chosen by its thread name. A
     * thread with any other name is left running. Returns false when the sled service is missing
     * or its class cannot be loaded.
     */
    private boolean forceInitState() {
        try {
            sledManager = (SledManager) context.getSystemService("sled");

            if (sledManager == null) {
                DebugLog.log(2, true, logTag, "forceInitState::SledManager is null");
                return false;
            }

            sledManager.BBSledClose();
            DebugLog.log(0, true, logTag, "forceInitState::SledClose");

            if (readThread != null) {
                if (readThread.getName().equals("SerialReadThread")) {
                    DebugLog.log(2, true, logTag, "forceInitState::stopReadThread");
                    stopReadThread();
                } else if (readThread.getName().equals("SerialReadThreadE710")) {
                    DebugLog.log(2, true, logTag, "forceInitState::stopReadThreadE710");
                    stopReadThreadE710();
                }
            }

            return true;
        } catch (NoClassDefFoundError n) {
            DebugLog.log(0, true, logTag, "forceInitState::Can't find SLED class");
            n.printStackTrace();
            return false;
        }
    }

    /**
     * Tries the R2000 path first and probes it with command 8 after a 150 ms pause. The wakeup is
     * retried once; if both attempts fail, this returns false. A reply of -32 or -1 reopens the
     * sled as Exxx, and a failed R2000 open switches to Exxx directly. Missing-class and
     * missing-method errors fall back to openSled("R2000").
     */
    public boolean openSledIntegrated() {
        int R2000State, EseriesState;
        DebugLog.log(2, false, logTag, "openSledIntegrated");

        try {
            EseriesState = wakeupSerialInternal();

            forceInitState();

            if (openSledFlex("R2000")) {
                if (EseriesState >= 0) {

                    ByteUtil2.sleepMillis(150);

                    R2000State = processSdCmd((byte) 8);
                    DebugLog.log(4, true, logTag, "openSledIntegrated::connecting state = " + R2000State + " ,150");
                } else {

                    EseriesState = wakeupSerialInternal();
                    DebugLog.log(2, true, logTag, "openSledIntegrated::retry wakeup -> " + EseriesState);

                    if (EseriesState >= 0) {
                        ByteUtil2.sleepMillis(150);

                        R2000State = processSdCmd((byte) 8);
                        DebugLog.log(4, true, logTag, "openSledIntegrated::connecting state = " + R2000State + " ,150");
                    } else {
                        DebugLog.log(2, true, logTag, "openSledIntegrated::retry wakeup failed");
                        return false;
                    }
                }

                // A reply of 0 or 1 means the reader is ready. Any other value apart from -32 and
                // -1 is accepted without action.
                if (R2000State == 0x01 || R2000State == 0x00) {
                    DebugLog.log(2, true, logTag, "> ready_state");
                } else if (R2000State == -32 || R2000State == -1) {
                    forceInitState();
                    openSledFlex("Exxx");
                    DebugLog.log(2, true, logTag, "##########ADD DELAY 150##########");
                    ByteUtil2.sleepMillis(150);
                }
            } else {
                DebugLog.log(2, true, logTag, "openSledIntegrated::switching");
                openSledFlex("Exxx");
                DebugLog.log(2, true, logTag, "##########ADD DELAY 150##########");
                ByteUtil2.sleepMillis(150);
            }
            return true;
        } catch (NoSuchMethodError s) {

            DebugLog.log(0, true, logTag, "NoSuchMethodError");
            DebugLog.log(0, true, logTag, "Open [Exxx] failed, Try Open [R2000]");

            if (sledManager == null) {
                sledManager = (SledManager) context.getSystemService("sled");
            }

            if (sledManager != null) {
                sledManager.BBSledClose();
                stopReadThreadE710();
                // fall back to the R2000 reader
                return openSled("R2000");
            }
            return false;

        } catch (NoClassDefFoundError n) {

            DebugLog.log(0, true, logTag, "NoClassDefFoundError");
            DebugLog.log(0, true, logTag, "Open [Exxx] failed, Try Open [R2000]");

            if (sledManager == null) {
                sledManager = (SledManager) context.getSystemService("sled");
            }

            if (sledManager != null) {
                sledManager.BBSledClose();
                stopReadThreadE710();
                // fall back to the R2000 reader
                return openSled("R2000");
            }
            return false;

        } catch (NullPointerException n) {
            DebugLog.log(0, true, logTag, "NullPointerExceptions");
            n.printStackTrace();
            return false;
        } catch (Exception n) {
            DebugLog.log(0, true, logTag, "Exceptions");
            n.printStackTrace();
            return false;
        }
    }

    /**
     * The open baud rate depends on the model: 230400 for R2000 with protocol type 1 and the
     * standard read thread, 921600 for Exxx with protocol type 2 and the E710 read thread. Any
     * other model string returns false. reader_model must not be null, because it is dereferenced
     * in the first log line.
     */
    public boolean openSledFlexSwitch(String reader_model, int baudrate) {
        DebugLog.log(2, true, logTag, "openSledFlexSwitch::type = "+(reader_model.equals("R2000")?"R2000":"Exxx"));

        try {
            if (sledManager == null) {
                sledManager = (SledManager) context.getSystemService("sled");
            }
        } catch (NoClassDefFoundError n) {
            DebugLog.log(0, true, logTag, "openSledFlexSwitch::Can't find SLED class");
            return false;
        }

        if (sledManager != null) {

            if (reader_model.equals("R2000")) { // R2000 opens at 230400 baud

                try {
                    // A return of -1 counts as an open failure and clears running; any other value
                    // is treated as success.
                    int ret_open = sledManager.BBSledOpenSwitch(230400, baudrate); //open sled Open with baudrate = 230400
                    DebugLog.log(0, true, logTag, "openSledFlexSwitch::BBSledOpen");

                    if (ret_open == -1) {
                        DebugLog.log(0, true, logTag, "openSledFlexSwitch::SLED Open Error");
                        running = false;
                        return running;
                    }

                    running = true;
                    setProtocolType(1);

                    startReadThread();

                    // A 100 ms pause follows the thread start before success is reported.
                    ByteUtil2.sleepMillis(100L);

                    DebugLog.log(2, true, logTag, "openSledFlexSwitch:: Join with [R2000]");

                    return running;

                } catch (NoClassDefFoundError n) {
                    DebugLog.log(0, true, logTag, "openSledFlexSwitch::NoClassDefFoundError");
                    n.printStackTrace();
                    return false;
                } catch (NoSuchMethodError n) {
                    DebugLog.log(0, true, logTag, "openSledFlexSwitch::NoSuchMethodError");
                    n.printStackTrace();
                    return false;
                } catch (NullPointerException n) {
                    DebugLog.log(2, true, logTag, "openSledFlexSwitch::NullPointerException");
                    n.printStackTrace();
                    return false;
                } catch (Exception n) {
                    DebugLog.log(2, true, logTag, "openSledFlexSwitch::Exception");
                    n.printStackTrace();
                    return false;
                }

            } else if (reader_model.equals("Exxx")) {   // Exxx opens at 921600 baud

                try {
                    int ret_open = sledManager.BBSledOpenSwitch(921600, baudrate); //open sled with Exxx
                    DebugLog.log(0, true, logTag, "openSledFlexSwitch::BBSledOpenWithBaud");

                    if (ret_open == -1) {
                        DebugLog.log(0, true, logTag, "openSledFlexSwitch::SLED OpenWB Error");
                        running = false;
                        return running;
                    }

                    running = true;
                    setProtocolType(2);

                    startReadThreadE710();  // read thread

                    ByteUtil2.sleepMillis(100L);

                    DebugLog.log(2, true, logTag, "openSledFlexSwitch:: Join with [Exxx]");

                    return running;

                } catch (NoClassDefFoundError n) {
                    DebugLog.log(0, true, logTag, "openSledFlexSwitch::NoClassDefFoundError");
                    n.printStackTrace();
                    return false;
                } catch (NoSuchMethodError n) {
                    DebugLog.log(0, true, logTag, "openSledFlexSwitch::NoSuchMethodError");
                    n.printStackTrace();
                    return false;
                } catch (NullPointerException n) {
                    DebugLog.log(2, true, logTag, "openSledFlexSwitch::NullPointerException");
                    n.printStackTrace();
                    return false;
                } catch (Exception n) {
                    DebugLog.log(2, true, logTag, "openSledFlexSwitch::Exception");
                    n.printStackTrace();
                    return false;
                }
            }
            return false;

        }

        return false;
    }

}
