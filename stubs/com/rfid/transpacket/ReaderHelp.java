package com.rfid.transpacket;

import com.obrovik.standin.TagsFile;
import com.obrovik.usdk.bean.ReadTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor reader library class ReaderHelp, which drives the UHF module over the
 * serial port it is connected to (the wire protocol is inside that library and not in the tree).
 * This stand-in is a module with no serial link: it keeps the settings it is given (power,
 * inventory parameters, profiles, region, config blocks ...) and answers their reads; an
 * inventory (StartRead, InventorySingle_G2, ScanRfid, InventoryOnce, InventoryMix_G2) reports the
 * tags of the nexusrfid.tags file, read at run time, through the TagCallback, with the RSSI as
 * the library reports it (the dBm value as a signed byte read unsigned). FindEPC/FindEPC2/FindTID
 * look for a tag in that file.
 * It has no tag memory and no firmware: tag memory operations (read, write, lock, kill, erase,
 * authenticate, ISO 6B) and firmware updates answer NO_TAG_MEMORY. Calls while not connected
 * answer NOT_CONNECTED (0x30, which the adapter treats as a lost link).
 */
public class ReaderHelp {
    public static final int OK = 0;
    public static final int NOT_CONNECTED = 0x30;
    public static final int NO_TAG_MEMORY = 0xFE;
    public static final int BAD_PARAMETER = 0xFF;
    /** Module type reported by GetReaderType. */
    public static final int READER_TYPE = 40;
    static final byte[] VERSION = {2, 5};
    static final long ROUND_MS = 100;

    private volatile boolean connected;
    private volatile TagCallback callback;
    private volatile Thread reading;
    private ReaderParameter parameter = new ReaderParameter();
    private int power = 30;
    private byte beep = 1;
    private int band = 1;
    private int maxFre = 49;
    private int minFre = 0;
    private int profile = 1;
    private int extProfile = 1;
    private int baudRate = 5;
    private int checkAnt;
    private int powerBoost;
    private int tagFocus;
    private int[] tagQueting = {0, 0};
    private int[] protectedMode = {0, 0};
    private byte[] protectedPassword = new byte[4];
    private byte[] powerOffset = {0, 0};
    private byte[] impinjScanParam = new byte[6];
    private int[] customRegion = {0, 0, 0, 0};
    private int logSwitch;
    private final Map<Integer, byte[]> config = new HashMap<>();
    private final List<MaskClass> masks = new ArrayList<>();

    public ReaderHelp() {
    }

    // ---- link ----

    public int Connect(String port, int baud, int log) {
        if (port == null || port.isEmpty()) return NOT_CONNECTED;
        logSwitch = log;
        connected = true;
        return OK;
    }

    public int DisConnect() {
        stopReading(false);
        connected = false;
        return OK;
    }

    public boolean isConnect() {
        return connected;
    }

    public void SetCallBack(TagCallback callback) {
        this.callback = callback;
    }

    public void SetLogSwitch(int on) {
        logSwitch = on;
    }

    public int SetBaudRate(int baud) {
        if (!connected) return NOT_CONNECTED;
        baudRate = baud;
        return OK;
    }

    // ---- information ----

    public int GetReaderInformation(byte[] version, byte[] outPower, byte[] maxFre, byte[] minFre, byte[] beep) {
        if (!connected) return NOT_CONNECTED;
        version[0] = VERSION[0];
        version[1] = VERSION[1];
        outPower[0] = (byte) power;
        maxFre[0] = (byte) this.maxFre;
        minFre[0] = (byte) this.minFre;
        beep[0] = this.beep;
        return OK;
    }

    public int GetReaderType() {
        return connected ? READER_TYPE : -1;
    }

    public int GetEx10Version(byte[] version, byte[] chipType) {
        if (!connected) return NOT_CONNECTED;
        version[0] = VERSION[0];
        version[1] = VERSION[1];
        chipType[0] = 0;
        return OK;
    }

    public String GetDeviceID() {
        return connected ? "STANDIN-" + Integer.toHexString(System.identityHashCode(this)).toUpperCase() : "";
    }

    public String GetRFIDTempreture() {
        return connected ? "25" : "";
    }

    public String GetRegionInformation(String country) {
        if (!connected) return "";
        return ".name = \"" + country + "\",\n.region_enum = " + band + ",\n.max_power_dbm = 33,\n";
    }

    // ---- settings ----

    public ReaderParameter GetInventoryPatameter() {
        synchronized (this) {
            return parameter.copy();
        }
    }

    public void SetInventoryPatameter(ReaderParameter p) {
        if (p == null) return;
        synchronized (this) {
            parameter = p.copy();
        }
    }

    /**
     * Bit 0x80 asks for a power that is not kept over a restart; the value is the low 7 bits.
     */
    public int SetRfPower(byte value) {
        if (!connected) return NOT_CONNECTED;
        int p = value & 0x7F;
        if (p > 33) return BAD_PARAMETER;
        power = p;
        return OK;
    }

    public int SetProfile(byte value) {
        if (!connected) return NOT_CONNECTED;
        profile = value;
        return OK;
    }

    public int GetProfile(byte[] out) {
        if (!connected) return NOT_CONNECTED;
        out[0] = (byte) profile;
        return OK;
    }

    public int SetExtProfile(byte save, int value) {
        if (!connected) return NOT_CONNECTED;
        extProfile = value;
        return OK;
    }

    public int GetExtProfile(int[] out) {
        if (!connected) return NOT_CONNECTED;
        out[0] = extProfile;
        return OK;
    }

    public int SetCfgParameter(byte save, byte cmd, byte[] data, int length) {
        if (!connected) return NOT_CONNECTED;
        if (data == null || length < 0 || length > data.length) return BAD_PARAMETER;
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        synchronized (config) {
            config.put(cmd & 0xFF, copy);
        }
        return OK;
    }

    public int GetCfgParameter(byte cmd, byte[] data, int[] length) {
        if (!connected) return NOT_CONNECTED;
        byte[] value;
        synchronized (config) {
            value = config.get(cmd & 0xFF);
        }
        if (value == null) value = new byte[0];
        int n = Math.min(value.length, data.length);
        System.arraycopy(value, 0, data, 0, n);
        length[0] = n;
        return OK;
    }

    public int GetPowerOffset(byte[] color, byte[] value) {
        if (!connected) return NOT_CONNECTED;
        color[0] = powerOffset[0];
        value[0] = powerOffset[1];
        return OK;
    }

    public int SetPowerOffset(byte color, byte value) {
        if (!connected) return NOT_CONNECTED;
        powerOffset = new byte[]{color, value};
        return OK;
    }

    public int SetRegion(byte band, byte maxFre, byte minFre) {
        if (!connected) return NOT_CONNECTED;
        if ((minFre & 0xFF) > (maxFre & 0xFF)) return BAD_PARAMETER;
        this.band = band;
        this.maxFre = maxFre & 0xFF;
        this.minFre = minFre & 0xFF;
        return OK;
    }

    public int SetWorkRegion(byte oemFlag, byte band, byte maxFre, byte minFre) {
        return SetRegion(band, maxFre, minFre);
    }

    public int GetWorkRegion(byte[] band, byte[] maxFre, byte[] minFre) {
        if (!connected) return NOT_CONNECTED;
        band[0] = (byte) this.band;
        maxFre[0] = (byte) this.maxFre;
        minFre[0] = (byte) this.minFre;
        return OK;
    }

    public int SetCustomRegion(byte flag, int band, int freSpace, int freNum, int startFre) {
        if (!connected) return NOT_CONNECTED;
        customRegion = new int[]{band, freSpace, freNum, startFre};
        return OK;
    }

    public int GetCustomRegion(int[] band, int[] freSpace, int[] freNum, int[] startFre) {
        if (!connected) return NOT_CONNECTED;
        band[0] = customRegion[0];
        freSpace[0] = customRegion[1];
        freNum[0] = customRegion[2];
        startFre[0] = customRegion[3];
        return OK;
    }

    public int SetCheckAnt(byte value) {
        if (!connected) return NOT_CONNECTED;
        checkAnt = value;
        return OK;
    }

    public int GetCheckAnt(byte[] out) {
        if (!connected) return NOT_CONNECTED;
        out[0] = (byte) checkAnt;
        return OK;
    }

    public int SetPowerBoost(byte save, byte value) {
        if (!connected) return NOT_CONNECTED;
        powerBoost = value;
        return OK;
    }

    public int GetPowerBoost(byte[] out) {
        if (!connected) return NOT_CONNECTED;
        out[0] = (byte) powerBoost;
        return OK;
    }

    public int SetTagFocus(byte save, byte value) {
        if (!connected) return NOT_CONNECTED;
        tagFocus = value;
        return OK;
    }

    public int GetTagFocus(byte[] out) {
        if (!connected) return NOT_CONNECTED;
        out[0] = (byte) tagFocus;
        return OK;
    }

    public int SetTagQueting(byte on, byte time) {
        if (!connected) return NOT_CONNECTED;
        tagQueting = new int[]{on, time};
        return OK;
    }

    public int GetTagQueting(byte[] out) {
        if (!connected) return NOT_CONNECTED;
        out[0] = (byte) tagQueting[0];
        if (out.length > 1) out[1] = (byte) tagQueting[1];
        return OK;
    }

    public int SetReaderProtectedMode(byte mode, byte timeout, byte[] password) {
        if (!connected) return NOT_CONNECTED;
        protectedMode = new int[]{mode, timeout};
        if (password != null) protectedPassword = password.clone();
        return OK;
    }

    public int GetReaderProtectedMode(byte[] mode, byte[] password) {
        if (!connected) return NOT_CONNECTED;
        mode[0] = (byte) protectedMode[0];
        if (mode.length > 1) mode[1] = (byte) protectedMode[1];
        System.arraycopy(protectedPassword, 0, password, 0, Math.min(password.length, protectedPassword.length));
        return OK;
    }

    public int SetImpinjScanParam(byte adr, byte tid, byte epc, byte security, byte blockPerm, byte blockPermPtr, byte blockPermMaskLen) {
        if (!connected) return NOT_CONNECTED;
        impinjScanParam = new byte[]{tid, epc, security, blockPerm, blockPermPtr, blockPermMaskLen};
        return OK;
    }

    public int GetImpinjScanParam(byte[] tid, byte[] epc, byte[] security, byte[] blockPerm, byte[] blockPermPtr, byte[] blockPermMaskLen) {
        if (!connected) return NOT_CONNECTED;
        tid[0] = impinjScanParam[0];
        epc[0] = impinjScanParam[1];
        security[0] = impinjScanParam[2];
        blockPerm[0] = impinjScanParam[3];
        blockPermPtr[0] = impinjScanParam[4];
        blockPermMaskLen[0] = impinjScanParam[5];
        return OK;
    }

    public int RFControll(byte on) {
        return connected ? OK : NOT_CONNECTED;
    }

    public int MeasureReturnLoss(byte[] testFreq, byte ant, byte[] returnLoss) {
        if (!connected) return NOT_CONNECTED;
        returnLoss[0] = 0;
        return OK;
    }

    // ---- masks ----

    public void AddMaskList(MaskClass mask) {
        synchronized (masks) {
            masks.add(mask);
        }
    }

    public void ClearMaskList() {
        synchronized (masks) {
            masks.clear();
        }
    }

    public int SetInventoryMatchData(byte mem, List<MaskClass> list) {
        if (!connected) return NOT_CONNECTED;
        synchronized (masks) {
            masks.clear();
            if (list != null) masks.addAll(list);
        }
        return OK;
    }

    /**
     * An EPC mask (bank 1) counts from the start of the EPC bank, whose first 32 bits are the CRC
     * and the PC; masks on other banks can't be checked here and let the tag pass.
     */
    private boolean matchesMasks(String epc) {
        synchronized (masks) {
            for (MaskClass m : masks) {
                if (m.MaskMem != 1 || m.MaskData == null) continue;
                int bitAddr = ((m.MaskAdr[0] & 0xFF) << 8 | (m.MaskAdr[1] & 0xFF)) - 32;
                int bits = m.MaskLen & 0xFF;
                if (bitAddr < 0 || bitAddr % 4 != 0 || bits % 4 != 0) continue;
                String want = hex(m.MaskData).substring(0, Math.min(bits / 4, m.MaskData.length * 2));
                int from = bitAddr / 4;
                if (from + want.length() > epc.length() || !epc.startsWith(want, from)) return false;
            }
        }
        return true;
    }

    // ---- inventory ----

    public int StartRead() {
        if (!connected) return NOT_CONNECTED;
        synchronized (this) {
            if (reading != null) return OK;
            Thread t = new Thread("readerhelp-inventory") {
                @Override
                public void run() {
                    while (reading == this && connected) {
                        reportTags();
                        try {
                            Thread.sleep(ROUND_MS);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            };
            t.setDaemon(true);
            reading = t;
            t.start();
        }
        return OK;
    }

    public void StopRead() {
        stopReading(true);
    }

    private void stopReading(boolean notify) {
        Thread t;
        synchronized (this) {
            t = reading;
            reading = null;
        }
        if (t == null) return;
        t.interrupt();
        if (t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
        TagCallback cb = callback;
        if (notify && cb != null) cb.StopReadCallBack();
    }

    /** One inventory round over the tags of the file. */
    private int reportTags() {
        TagCallback cb = callback;
        int n = 0;
        for (TagsFile.Tag tag : TagsFile.read()) {
            if (!matchesMasks(tag.epc)) continue;
            n++;
            if (cb != null) cb.tagCallback(toReadTag(tag));
        }
        return n;
    }

    public int InventorySingle_G2() {
        if (!connected) return NOT_CONNECTED;
        reportTags();
        return OK;
    }

    public int ScanRfid() {
        return InventorySingle_G2();
    }

    public int InventoryOnce(byte q, byte session, byte target, byte reserv0, byte reserv1, byte scanTime, byte mode) {
        return InventorySingle_G2();
    }

    public int InventoryMix_G2(byte q, byte session, byte target, byte reserv0, byte addressType, byte[] reserv1, byte scanTime, byte[] password) {
        return InventorySingle_G2();
    }

    public ReadTag FindEPC(String epc) {
        return find(epc);
    }

    public ReadTag FindEPC2(String epc) {
        return find(epc);
    }

    public ReadTag FindTID(String tid) {
        return null;
    }

    /**
     * Search by a mask on a bank; only an EPC-bank mask can be matched here.
     */
    public ReadTag FindEPC(byte mem, int startBit, int lenBits, byte[] data) {
        if (!connected || mem != 1 || data == null) return null;
        String want = hex(data).substring(0, Math.min(lenBits / 4, data.length * 2));
        int from = startBit / 4 - 8;
        for (TagsFile.Tag tag : TagsFile.read()) {
            if (from >= 0 && tag.epc.startsWith(want, from)) return toReadTag(tag);
        }
        return null;
    }

    public ReadTag FindEPC2(byte mem, int startBit, int lenBits, byte[] data) {
        return FindEPC(mem, startBit, lenBits, data);
    }

    private ReadTag find(String epc) {
        if (!connected || epc == null) return null;
        for (TagsFile.Tag tag : TagsFile.read()) {
            if (tag.epc.equalsIgnoreCase(epc)) return toReadTag(tag);
        }
        return null;
    }

    private ReadTag toReadTag(TagsFile.Tag tag) {
        ReadTag r = new ReadTag();
        r.epcId = tag.epc;
        r.memId = "";
        r.rssi = tag.rssiDbm & 0xFF;
        r.PC_Word = (tag.epc.length() / 4) << 11;
        return r;
    }

    public int StartInventoryLed(int color, List<MaskClass> list, int mode) {
        if (!connected) return NOT_CONNECTED;
        return SetInventoryMatchData((byte) 1, list);
    }

    public int StopInventoryLed() {
        return connected ? OK : NOT_CONNECTED;
    }

    public int StartSceneMode(byte scene) {
        if (!connected) return NOT_CONNECTED;
        return StartRead();
    }

    public int StopSceneMode() {
        StopRead();
        return OK;
    }

    // ---- tag memory and firmware: not available in the stand-in ----

    private int noTagMemory() {
        return connected ? NO_TAG_MEMORY : NOT_CONNECTED;
    }

    public int ReadData_G2(byte epcLen, byte[] epc, byte mem, byte wordPtr, byte num, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, byte[] data, byte[] errorCode) {
        return noTagMemory();
    }

    public int ExtReadData_G2(byte epcLen, byte[] epc, byte mem, byte[] wordPtr, byte num, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, byte[] data, byte[] errorCode) {
        return noTagMemory();
    }

    public int WriteData_G2(String data, String epc, byte mem, int wordPtr, String password) {
        return noTagMemory();
    }

    public int WriteData_G2(byte wordCount, byte epcLen, byte[] epc, byte mem, byte wordPtr, byte[] data, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, byte[] errorCode) {
        return noTagMemory();
    }

    public int ExtWriteData_G2(byte wordCount, byte epcLen, byte[] epc, byte mem, byte[] wordPtr, byte[] data, byte[] password, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, byte[] errorCode) {
        return noTagMemory();
    }

    public int WriteEPC_G2(String password, String epc) {
        return noTagMemory();
    }

    public int WriteEPC_G2(byte wordCount, byte[] epc, byte[] password, byte[] errorCode) {
        return noTagMemory();
    }

    /**
     * The data read as hex text; null, since the stand-in has no tag memory.
     */
    public String ReadDataByTID(String tid, byte mem, byte wordPtr, byte num, byte[] data) {
        return null;
    }

    public int WriteDataByTID(String tid, byte mem, byte wordPtr, byte[] password, String data) {
        return noTagMemory();
    }

    public int Kill_G2(byte epcLen, byte[] epc, byte[] password, byte[] errorCode) {
        return noTagMemory();
    }

    public int KillbyTID(byte tidLen, byte[] tid, byte[] password, byte[] errorCode) {
        return noTagMemory();
    }

    public int Lock_G2(byte epcLen, byte[] epc, byte select, byte setProtect, byte[] password, byte[] errorCode) {
        return noTagMemory();
    }

    public int LockbyTID(byte tidLen, byte[] tid, byte select, byte setProtect, byte[] password, byte[] errorCode) {
        return noTagMemory();
    }

    public int BlockErase_G2(byte epcLen, byte[] epc, byte mem, byte wordPtr, byte num, byte[] password, byte[] errorCode) {
        return noTagMemory();
    }

    public int Authenticate_G2(String epc, byte a, byte b, byte c, byte d, byte[] challenge, byte[] secureInfo, byte[] length, byte[] response, int[] isScan) {
        return noTagMemory();
    }

    public int Protected_mode_G2(String password, byte mode, byte[] epc, int[] response) {
        return noTagMemory();
    }

    public int LedOn_kx2005x(String epc, String password, byte mode) {
        return noTagMemory();
    }

    public int MarginRead_G2(byte session, byte[] id, byte select, int bank, byte option, byte[] password, byte[] maskId, byte offset, byte[] addr, byte lenBits, byte[] readData, byte[] errorCode) {
        return noTagMemory();
    }

    public int SetShortRangeFlag(byte session, byte[] id, byte[] password, byte bank, byte[] addr, byte len, byte[] data, byte a, byte b, byte[] errorCode) {
        return noTagMemory();
    }

    public int GetShortRangeFlag(byte session, byte[] id, byte[] password, byte bank, byte[] addr, byte len, byte[] data, byte a, byte[] out, byte[] errorCode) {
        return noTagMemory();
    }

    public int InventorySingle_6B(byte[] uid) {
        return noTagMemory();
    }

    public int InventoryMutiple_6B(byte condition, byte address, byte mask, byte[] data, byte[] uids, int[] count) {
        return noTagMemory();
    }

    public int ReadData_6B(byte address, byte[] uid, byte num, byte[] data) {
        return noTagMemory();
    }

    public int WriteData_6B(byte address, byte[] uid, byte num, byte[] data) {
        return noTagMemory();
    }

    public int Lock_6B(byte address, byte[] uid) {
        return noTagMemory();
    }

    public int CheckLock_6B(byte address, byte[] uid, byte[] state) {
        return noTagMemory();
    }

    public int UpdateReaderFirmware(String port, int baud, UpdateCallback callback, String file, byte[] data, int type) {
        return noTagMemory();
    }

    public int UpdateEx10ChipFirmware(UpdateCallback callback, byte[] data) {
        return noTagMemory();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
