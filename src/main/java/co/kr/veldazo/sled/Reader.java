package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * The entry point for the sled built into the handheld. It drives SerProtocol over the serial
 * link of the "sled" system service; results come back on the caller's Handler (what 0 for RF
 * messages, what 1 for sled messages).
 */
public class Reader {
    private static final String TAG = Reader.class.getSimpleName();

    /**
     * Held by the forced sled close (SerProtocol's MSG_SLED_CLOSE) and by open and close here, so
     * they never interleave.
     */
    protected static final Object syncLock = new Object();
    /**
     * Taken only by getReader here, while it swaps the context and handler of an existing
     * instance.
     */
    protected static final Object lock = new Object();

    /**
     * Set only by getReader, and stays null until a call with a non-null context and handler.
     */
    private static Reader instance = null;

    private Context context;
    private Handler handler;
    /**
     * Null until SD_Open and again after SD_Close; every RF and SD call checks it through
     * isConnected first.
     */
    private SerProtocol protocol;

    /**
     * Private, so getReader is the only way in; the protocol is made later by SD_Open.
     */
    private Reader(Context context, Handler handler) {
        SledLog.log(3, true, TAG, "Reader");
        this.context = context;
        this.handler = handler;
    }

    /**
     * The same object is returned on every call with a non-null context and handler; later calls
     * hand it the new context and handler. Null arguments return null.
     */
    public static synchronized Reader getReader(Context context, Handler handler) {
        SledLog.log(3, true, TAG, "getReader");
        // Copied to a local, so instance is written only once the reader has its context and
        // handler.
        Reader sInstance = instance;

        if (context != null && handler != null) {
            if (sInstance == null) {
                sInstance = new Reader(context, handler);
            } else {
                // Taken inside this synchronized method, so here lock is always acquired after the
                // Reader class monitor.
                synchronized (lock) {
                    SerProtocol serProtocol = sInstance.protocol;
                    if (serProtocol != null) {
                        // A write timeout of 2 means an inventory is running; it is stopped before
                        // the context and handler change under it.
                        if (serProtocol.getWriteTimeout() == 2) {
                            sInstance.RF_StopInventory();
                        }
                        // The existing protocol is kept and pointed at the new context and
                        // handler; the serial link is not reopened here.
                        serProtocol.reInit(context, handler);
                    }
                    sInstance.context = context;
                    sInstance.handler = handler;
                }
            }
            instance = sInstance;
            return instance;
        }
        // Both arguments must be non-null; the existing instance, if any, is left unchanged.
        SledLog.log(0, true, TAG, "getReader argument Error");
        return null;
    }

    /**
     * Needs both a protocol and a sled answer; a protocol alone does not count as connected.
     */
    private boolean isConnected() {
        return protocol != null && protocol.isSledAvailable();
    }

    /**
     * Opens the serial link to the sled: R2000 is tried first and Exxx when it does not answer.
     */
    public boolean SD_Open() {
        SledLog.log(3, true, TAG, "SD_Open");
        synchronized (syncLock) {
            // A protocol is made only once; a second SD_Open reuses it. With no context or
            // handler, none is made and false comes back.
            if (context != null && handler != null && protocol == null) {
                protocol = new SerProtocol(context, handler);
            }
            if (protocol == null) {
                return false;
            }
            return protocol.openSledIntegrated();
        }
    }

    /**
     * Reads without syncLock, so the answer can change at once during an open or close on another
     * thread.
     */
    public int SD_GetConnectState() {
        SledLog.log(3, true, TAG, "SD_GetConnectState");
        return isConnected() ? SDConsts.SDConnectState.CONNECTED : SDConsts.SDConnectState.DISCONNECTED;
    }

    /**
     * Tells the sled the link is going down, then closes the link. The protocol stays until
     * SD_Close.
     */
    public int SD_Disconnect() {
        SledLog.log(3, true, TAG, "SD_Disconnect");
        synchronized (syncLock) {
            if (!isConnected()) {
                return SDConsts.SDResult.ALREADY_DISCONNECTED;
            }
            // Types 1 and 2 send the same code 113 through different calls; any other type skips
            // the notice but still closes.
            switch (protocol.getProtocolType()) {
                case 1:
                    protocol.processSdCmd((byte) 113);
                    break;
                case 2:
                    protocol.sendSDCommand((byte) 113);
                    break;
                default:
                    break;
            }
            // -1 when the close fails; the protocol object is kept in either case.
            return protocol.closeSledInternal() ? SDConsts.SDResult.SUCCESS : -1;
        }
    }

    /**
     * Closes the sled and drops the protocol, so a later call needs SD_Open again.
     */
    public boolean SD_Close() {
        SledLog.log(3, true, TAG, "SD_Close");
        synchronized (syncLock) {
            // Also false when SD_Open never made a protocol or SD_Close already dropped it.
            if (protocol == null) {
                return false;
            }
            boolean closed = protocol.closeSled();
            // Dropped even when the close failed, so the next SD_Open builds a fresh protocol.
            protocol = null;
            return closed;
        }
    }

    /**
     * @param state 1 to add the RSSI to each tag read, 0 to leave it out
     */
    public int RF_SetRssiTrackingState(int state) {
        SledLog.log(Log.DEBUG, true, TAG, "RF_SetRssiTrackingState");
        // Only 0 and 1 pass; the range is checked before the link, so a bad state gives
        // ARGUMENT_ERROR even when disconnected.
        if (!(state >= 0 && state <= 1)) {
            SledLog.log(0, true, TAG, "RFRssi range = SDConsts.RFRssi.ON or SDConsts.RFRssi.OFF");
            return SDConsts.RFResult.ARGUMENT_ERROR;
        }
        if (!isConnected()) {
            return SDConsts.RFResult.SD_NOT_CONNECTED;
        }
        // Both types write setting 17; only the setter call differs.
        switch (protocol.getProtocolType()) {
            case 1:
                return protocol.setSetting2(17, Integer.toString(state));
            case 2:
                return protocol.setSetting(17, Integer.toString(state));
            default:
                return -1;
        }
    }

    /**
     * @param radioPower power in dBm, 5 to 30
     */
    public int RF_SetRadioPowerState(int radioPower) {
        SledLog.log(Log.DEBUG, true, TAG, "RF_SetRadioPowerState");
        // The range is checked before the link, as in the RSSI setter.
        if (radioPower > 30 || radioPower < 5) {
            SledLog.log(0, true, TAG, "RF_SetRadioPowerState range = 5 ~ 30");
            return SDConsts.RFResult.ARGUMENT_ERROR;
        }
        if (!isConnected()) {
            return SDConsts.RFResult.SD_NOT_CONNECTED;
        }
        switch (protocol.getProtocolType()) {
            case 1:
                // Type 1 takes tenths: 30 dBm is sent as "300".
                return protocol.setRegSetting(31, Integer.toString(radioPower * 10), null, null, "0");
            case 2:
                // Type 2 takes hundredths: 30 dBm is sent as "3000".
                return protocol.setRegSettingMulti(31, Integer.toString(radioPower * 100), null, null, "0");
            default:
                return -1;
        }
    }

    /**
     * Starts an inventory; each tag read comes back as message what 0, arg1 5.
     */
    public int RF_PerformInventory(boolean powerSafe, boolean disableParking, boolean disableHopping) {
        SledLog.log(3, true, TAG, "RF_PerformInventory");
        if (!isConnected()) {
            return SDConsts.RFResult.SD_NOT_CONNECTED;
        }
        switch (protocol.getProtocolType()) {
            case 1:
                // Command 1 reads the battery level; 7 or less is too low to run the radio.
                if (protocol.processSdCmd((byte) 1) <= 7) {
                    return SDConsts.RFResult.LOW_BATTERY;
                }
                // A failed selection set-up returns -1 before any start command goes out.
                if (!protocol.enableSelectionForInv(disableParking, 18)) {
                    return -1;
                }
                return protocol.startInventoryWithFlags(powerSafe, disableHopping, false, false, false, false);
            case 2:
                // Type 2 applies the same battery threshold through its own send call.
                if (protocol.sendSDCommand((byte) 1) <= 7) {
                    return SDConsts.RFResult.LOW_BATTERY;
                }
                if (!protocol.enableSelection(disableParking, 18)) {
                    return -1;
                }
                // Type 2 has an extra enableFastMode(false) step before the start; its failure
                // also returns -1.
                if (!protocol.enableFastMode(false)) {
                    return -1;
                }
                return protocol.startInventory(powerSafe, disableHopping, false, false, false, false);
            default:
                return -1;
        }
    }

    /**
     * On R2000 a stop that finds the radio busy returns -11; the stop still goes out.
     */
    public int RF_StopInventory() {
        SledLog.log(3, true, TAG, "RF_StopInventory");
        // Returns -1 when not connected, where the other RF calls return SD_NOT_CONNECTED.
        if (!isConnected()) {
            return -1;
        }
        switch (protocol.getProtocolType()) {
            case 1:
                return protocol.stopInventory();
            case 2:
                return protocol.stopInventory2();
            default:
                return -1;
        }
    }
}
