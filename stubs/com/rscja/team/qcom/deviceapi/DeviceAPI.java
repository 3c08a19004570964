package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.UhfModuleStandIn;

/**
 * Stand-in for the native device API under RegisterAccess (the UHF module on the handheld's
 * UART), which is not in the repo. It drives a UhfModuleStandIn (tags from the file named by
 * -Dnexusrfid.tags). Results are 0 for success; a tag comes as a record
 * [status=0][0][PC+EPC length][PC:2][EPC][user length][user][RSSI:2][antenna:2, low byte first],
 * the layout QcomUHFUARTUAE parses, with RSSI = 65535 - 10 * |dBm| (0 when the file gives none).
 * The tags of the file carry no sensor data, so the temperature and pressure sensor calls find
 * none: no records, null reads, -1 writes.
 */
public class DeviceAPI {
    private static DeviceAPI instance;
    private final UhfModuleStandIn module = new UhfModuleStandIn();

    private DeviceAPI() {
    }

    public static synchronized DeviceAPI getInstance() {
        if (instance == null) {
            instance = new DeviceAPI();
        }
        return instance;
    }

    /**
     * Opens the module on uart; null is the module's default port "UART".
     */
    public int UHFOpen(String uart) {
        return module.open(uart == null ? "UART" : uart) ? 0 : -1;
    }

    public int UHFClose() {
        module.close();
        return 0;
    }

    public int UHFSetPower(int power) {
        return module.setPower(power) ? 0 : -1;
    }

    public int UHFStartInventory() {
        return module.startInventory() ? 0 : -1;
    }

    public int UHFStopInventory() {
        return module.stopInventory() ? 0 : -1;
    }

    /**
     * Accepts any inventory mode while the module is open; the tags of the file have no user or
     * reserved memory to add to the records.
     */
    public int UHFSetEPCUserMode(char mode, int addr, int len, int arg1, int arg2) {
        return module.isOpen() ? 0 : -1;
    }

    /**
     * Copies the oldest buffered tag's record into buffer and returns its length; -1 when none.
     */
    public int UHFGetReceived_EX2(byte[] buffer) {
        UhfModuleStandIn.Tag tag = module.readBuffer();
        if (tag == null) {
            return -1;
        }
        byte[] record = record(tag);
        if (record.length > buffer.length) {
            return -1;
        }
        System.arraycopy(record, 0, buffer, 0, record.length);
        return record.length;
    }

    /**
     * The record of one tag from a single round (one char per byte); null when none answers.
     */
    public char[] UHFInventorySingleEPCTIDUSER(int arg1, int arg2) {
        UhfModuleStandIn.Tag tag = module.inventoryOnce();
        if (tag == null) {
            return null;
        }
        byte[] record = record(tag);
        char[] data = new char[record.length];
        for (int i = 0; i < record.length; i++) {
            data[i] = (char) (record[i] & 0xFF);
        }
        return data;
    }

    public int UHFInventoryTempTag(char repeatTime, char[] param) {
        return module.startInventory() ? 0 : -1;
    }

    public int UHFInventoryTempTag2(char repeatTime, char[] param) {
        return module.startInventory() ? 0 : -1;
    }

    public int UHFGetTempTagReceived(char[] data) {
        return 0;
    }

    public int UHFGetTempTagReceived2(char[] data) {
        return 0;
    }

    public char[] UHFGetCalibrationData(char[] pwd, char startAdd, char[] count) {
        return null;
    }

    public int UHFWriteCalibrationData(char[] pwd, char startAdd, char[] count, char[] data) {
        return -1;
    }

    public char[] UHFGetOnChipRSSI(char[] pwd, char add, char[] mem) {
        return null;
    }

    public char[] UHFGetOnChipRSSIAndTempCode(char[] pwd, char add, char[] mem) {
        return null;
    }

    public char[] UHFGetSensorCode(char[] pwd, char add, char[] mem) {
        return null;
    }

    public char[] UHFGetTempertureCode(char[] pwd, char add, char[] mem) {
        return null;
    }

    private static byte[] record(UhfModuleStandIn.Tag tag) {
        byte[] epc = new byte[tag.epc.length() / 2];
        for (int i = 0; i < epc.length; i++) {
            epc[i] = (byte) Integer.parseInt(tag.epc.substring(i * 2, i * 2 + 2), 16);
        }
        int pc = (((epc.length + 1) / 2) << 11) & 0xF800;
        int rssi = tag.rssi == null ? 0 : 65535 - Math.round(Math.abs(tag.rssi) * 10);
        byte[] record = new byte[3 + 2 + epc.length + 1 + 2 + 2];
        record[2] = (byte) (2 + epc.length);
        record[3] = (byte) (pc >> 8);
        record[4] = (byte) pc;
        System.arraycopy(epc, 0, record, 5, epc.length);
        int i = 5 + epc.length;
        record[i++] = 0;
        record[i++] = (byte) (rssi >> 8);
        record[i++] = (byte) rssi;
        record[i++] = 1;
        record[i] = 0;
        return record;
    }
}
