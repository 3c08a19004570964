package com.rscja.team.qcom.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.Arrays;
import java.util.Locale;

/**
 * The UHF module on the handheld's UART, reached through the device API; the base of the custom
 * UART readers (QcomUHFUARTUAE, QcomUHFCSYX, QcomUHFJieCe, QcomUHFTamperAPI, UHFUartTemperatureTag).
 * Tags come from the device API as records
 * [status][?][PC+EPC length][PC:2][EPC][user length][user][RSSI:2][antenna:2, low byte first].
 */
public class RegisterAccess implements IUHFOfAndroidUart {
    private static final String TAG = StringUtility.TAG_PREFIX + "RegisterAccess";

    /**
     * The InventoryModeEntity mode the module was last set to.
     */
    protected int inventoryMode = InventoryModeEntity.MODE_EPC;

    private final DeviceAPI deviceAPI = DeviceAPI.getInstance();
    /**
     * One record per read. readTagFromBuffer locks this array instead of the object, so polling
     * never waits on stopInventory or inventorySingleTag.
     */
    private final byte[] receiveBuffer = new byte[512];
    /**
     * Volatile because the polling thread reads it without the object lock; clearing it ends that
     * thread's loop.
     */
    private volatile boolean inventorying = false;
    private ConnectionStatus connectStatus = ConnectionStatus.DISCONNECTED;
    private IUHFInventoryCallback inventoryCallback = null;

    /**
     * Only subclasses create it; nothing opens the port until init is called.
     */
    protected RegisterAccess() throws ConfigurationException {
    }

    protected DeviceAPI getDeviceAPI() {
        return deviceAPI;
    }

    /**
     * Opens the module on DeviceConfiguration.uartPath_RFID (the device API's default when null).
     */
    @Override
    public synchronized boolean init(Context context) {
        // Only 0 from UHFOpen counts as open; any other value leaves the status DISCONNECTED.
        boolean opened = deviceAPI.UHFOpen(DeviceConfiguration.uartPath_RFID) == 0;
        connectStatus = opened ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
        return opened;
    }

    @Override
    public synchronized boolean free() {
        // The polling thread sees the cleared flag on its next loop. Returns true whatever
        // UHFStopInventory or UHFClose report.
        stopInventory();
        deviceAPI.UHFClose();
        connectStatus = ConnectionStatus.DISCONNECTED;
        return true;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return connectStatus;
    }

    /**
     * With a callback set, startInventoryTag hands it every tag read until the inventory stops;
     * without one the tags stay in the buffer for readTagFromBuffer.
     */
    @Override
    public synchronized void setInventoryCallback(IUHFInventoryCallback callback) {
        this.inventoryCallback = callback;
    }

    @Override
    public synchronized boolean startInventoryTag() {
        // Nonzero means the module did not start, so no thread is created and the flag is left
        // unchanged.
        if (deviceAPI.UHFStartInventory() != 0) {
            LogUtility_qcom.myLogErr(TAG, "startInventoryTag failed");
            return false;
        }
        inventorying = true;
        // Copied so that a later setInventoryCallback does not change where this run's tags go.
        final IUHFInventoryCallback callback = inventoryCallback;
        if (callback != null) {
            // One polling thread per start: tags are taken one at a time, and the 10 ms pause
            // follows only an empty read.
            Thread thread = new Thread(() -> {
                while (inventorying) {
                    UHFTAGInfo tag = readTagFromBuffer();
                    if (tag != null) {
                        callback.callback(tag);
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            // An interrupt ends polling without clearing inventorying.
                            return;
                        }
                    }
                }
            }, "uhf-uart-inventory");
            // Daemon, so a thread left polling does not keep the process alive.
            thread.setDaemon(true);
            thread.start();
        }
        return true;
    }

    @Override
    public synchronized boolean stopInventory() {
        // Cleared before calling the module, so polling stops even when the module reports a
        // failure.
        inventorying = false;
        return deviceAPI.UHFStopInventory() == 0;
    }

    @Override
    public boolean isInventorying() {
        // Read without the lock; volatile keeps the value current.
        return inventorying;
    }

    /**
     * Sets the power, then starts an inventory (tags go to the callback set before).
     */
    public synchronized boolean UHFInventoryTempTag(int power) {
        // The power is set first; if that fails, no inventory starts.
        if (deviceAPI.UHFSetPower(power) != 0) {
            return false;
        }
        return startInventoryTag();
    }

    /**
     * The next buffered tag; null once the buffer is empty.
     */
    @Override
    public UHFTAGInfo readTagFromBuffer() {
        synchronized (receiveBuffer) {
            Arrays.fill(receiveBuffer, (byte) 0);
            // -1 means no record. A nonzero first byte is a status that rejects the record.
            int res = deviceAPI.UHFGetReceived_EX2(receiveBuffer);
            if (res == -1 || receiveBuffer[0] != 0) {
                return null;
            }
            // Bytes are widened through & 0xFF so parseTagRecord reads the length bytes as 0..255,
            // not as negative values.
            char[] data = new char[res];
            for (int i = 0; i < res; i++) {
                data[i] = (char) (receiveBuffer[i] & 0xFF);
            }
            return parseTagRecord(data);
        }
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        char[] data = deviceAPI.UHFInventorySingleEPCTIDUSER(0, 0);
        // The first char is a status, and any nonzero value means no tag.
        if (data == null || data[0] != 0) {
            return null;
        }
        return parseTagRecord(data);
    }

    @Override
    public boolean setEPCMode() {
        return setEPCAndTIDUserMode(new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC).build());
    }

    /**
     * Takes effect, and becomes inventoryMode, only when the module accepts it.
     */
    public synchronized boolean setEPCAndTIDUserMode(InventoryModeEntity entity) {
        int res = deviceAPI.UHFSetEPCUserMode((char) entity.getMode(), entity.getReservedOffset(),
                entity.getReservedLength(), 0, 0);
        if (res != 0) {
            LogUtility_qcom.myLogErr(TAG, "setEPCAndTIDUserMode() err :" + res);
            return false;
        }
        // Recorded only after the module accepts the mode, so inventoryMode always matches the
        // last accepted mode.
        inventoryMode = entity.getMode();
        return true;
    }

    /**
     * Null when the record is too short for the lengths it gives. The RSSI is 65535 minus the raw
     * value, in tenths of a dB below 0: raw 0xFC18 gives "-99.90"; outside 0..200 dB it is "N/A".
     */
    protected UHFTAGInfo parseTagRecord(char[] data) {
        if (data == null || data.length < 3) {
            return null;
        }
        // Counts the PC and the EPC together; a value under 2 leaves no room for the PC.
        int pcEpcLen = data[2];
        // PC+EPC starts at index 3, so the user length byte follows them. For example, length 14
        // (2 PC + 12 EPC) puts it at 17.
        int userLenIndex = pcEpcLen + 3;
        if (pcEpcLen < 2 || userLenIndex >= data.length) {
            return null;
        }
        // The user bytes follow their length byte, and the RSSI comes right after them. A user
        // length of 0 at 17 puts the RSSI at 18.
        int rssiIndex = userLenIndex + 1 + data[userLenIndex];
        // Two RSSI bytes and two antenna bytes must follow.
        if (rssiIndex + 4 > data.length) {
            return null;
        }
        UHFTAGInfo tag = new UHFTAGInfo();
        // The PC is always data[3..4]; the EPC takes the rest of the PC+EPC length.
        tag.setPc(hex(data, 3, 5));
        tag.setEPC(hex(data, 5, userLenIndex));
        tag.setUser(hex(data, userLenIndex + 1, rssiIndex));
        // The RSSI is big-endian, unlike the antenna number.
        int raw = (data[rssiIndex] & 0xFF) << 8 | (data[rssiIndex + 1] & 0xFF);
        // 0xFC18 = 64536; 65535 - 64536 = 999; 999 / 10 = 99.9.
        float dbm = (65535 - raw) / 10f;
        // Locale.US keeps the dot as the decimal point. Raw 65535 gives 0, which prints "N/A".
        tag.setRssi(dbm > 0 && dbm < 200 ? String.format(Locale.US, "-%.2f", dbm) : "N/A");
        // Low byte first: bytes 01 00 give "1".
        tag.setAnt(String.valueOf((data[rssiIndex + 3] & 0xFF) << 8 | (data[rssiIndex + 2] & 0xFF)));
        return tag;
    }

    /**
     * to is exclusive, as in Arrays.copyOfRange.
     */
    private static String hex(char[] data, int from, int to) {
        char[] part = Arrays.copyOfRange(data, from, to);
        return StringUtility.chars2HexString(part, part.length);
    }
}
