/*
 * Abstract base holding the state shared by sled command implementations: helper objects for
 * packets, parameters and register frames, mode and progress flags, and abstract send, notify and
 * controller operations that a subclass supplies. The constructor only sets flags, counters and
 * defaults, so the helper fields are left null here. The three static locks are shared by every
 * instance in the process, while writeLock belongs to a single instance.
 */
package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

abstract class SledCommandBase {
    /**
     * Static, so synchronizing on one of these blocks all instances, not only the current one.
     */
    protected static final Object commandLock = new Object();
    protected static final Object responseLock = new Object();
    protected static final Object stateLock = new Object();
    protected SbBarcodePacket barcodePacket;
    protected byte[] defaultParams;
    protected boolean dynMode;
    protected int errorCount;
    protected boolean initialized;
    protected boolean inventoryActive;
    protected BarcodeController callbacks;
    protected SelectParam sledCommands;
    protected Handler handler;
    protected boolean lockRequested;
    protected Context context;
    protected boolean abortRequested;
    protected boolean writeEnabled;
    protected boolean fwUpgrading;
    protected int retryCount;
    protected SelectionCriterias selectionCriteria;
    protected int rssiThreshold;
    protected boolean running;
    protected boolean tagSelected;
    protected MacCommands macCommands;
    protected boolean readEnabled;
    protected Operations operations;
    protected DeviceInfo deviceSettings;
    protected MemValues memValues;
    protected SbParameterUtils sbCommands;
    protected SledBarcodeParser sdCommands;
    protected SbMemoryMap sbMemory;
    protected SettingResponseThread radioCommands;
    protected String deviceName;
    protected boolean sdUpgrade;
    protected boolean accessActive;
    protected boolean ready;
    protected DeviceInfo paramUtils;
    /**
     * A per-instance lock, unlike the three static ones above, so two instances never block each
     * other on it.
     */
    protected final Object writeLock = new Object();
    protected SettingResponseThread indySettingResponseThread;
    protected InventoryStopResponseThread inventoryStopResponseThread;

    protected abstract boolean isAccessCmdRunning();

    protected abstract boolean closeBarcodeController();

    protected abstract void setAccessCmdRunning(boolean running);

    protected abstract void postMessage(int what, int arg1, int arg2, Object obj);

    /**
     * The send operations take a raw byte array and return an int whose meaning the subclass
     * defines.
     */
    protected abstract int sendPacket(byte[] data);

    protected abstract boolean openBarcodeController(BCResumeListener listener);

    protected abstract int sendResponseFrame(byte[] response);

    protected abstract int sendCommandFrame(byte[] response);

    protected abstract int sendRfidFwBegin(byte[] response);

    protected abstract int sendRfidFwData(byte[] response);

    protected abstract void notifyTag(String memoryBankInHex, String mEpcId);

    protected abstract int sendRfidPackageFwEnd(byte[] response);

    protected abstract int sendRfidFwEnd(byte[] response);

    protected abstract int sendSledFwBegin(byte[] response);

    protected abstract int sendSledFwData(byte[] response);

    protected abstract int sendSdFwEnd(byte[] response);

    protected abstract int sendSledFwEnd(byte[] response);

    protected abstract void onConnect();

    protected abstract void onAccessCmdTimeout();

    protected abstract void onAccessCmdFailed();

    protected abstract void writeRegisterValue(short address, long value);

    protected abstract void setRegisterValue(short address, long value);

    protected abstract void setParamValue(int param, int value);

    protected abstract int getParamValue(int param);

    protected abstract void sendMessage(int what, int arg1, int arg2, Object obj);

    protected abstract void logStatus(String text);

    protected abstract String getModelName();

    protected abstract int getBarcodeState();

    protected abstract int getWriteTimeout();

    protected abstract void handleMessage2(Message msg);

    protected abstract void setBarcodeState(int state);

    /**
     * Package-private constructor. Every boolean it assigns is set to false, and the unassigned
     * flags initialized, running and ready also start false by default.
     */
    SledCommandBase() {
        this.retryCount = 0;
        this.errorCount = 0;
        this.inventoryActive = false;
        this.accessActive = false;
        this.lockRequested = false;
        this.tagSelected = false;
        this.writeEnabled = false;
        this.readEnabled = false;
        this.abortRequested = false;
        // Starts at -100, and nothing in this class changes it.
        this.rssiThreshold = -100;
        this.dynMode = false;
        // Each instance gets its own new three-byte array, so changing one instance's copy leaves
        // the others untouched.
        this.defaultParams = new byte[]{(byte) 0, (byte) 32, (byte) 0};
        this.sdUpgrade = false;
        this.fwUpgrading = false;
    }
}
