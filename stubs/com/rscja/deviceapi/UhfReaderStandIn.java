/*
 * Gives the reader front classes one shared body: inventory, the ANT1 power, the select filter and
 * EPC reads go to a UhfModuleStandIn, and most other settings are only stored in fields. A
 * subclass sets address, then init opens the module at String.valueOf(address) and reports
 * CONNECTED or DISCONNECTED to the status callback; free reports DISCONNECTED only if the module
 * was open. Most setters go through ifOpen, and most getters answer -1 or null while closed. The
 * stored settings are never passed to the module, so they don't change which tags it reports,
 * unlike the library, whose settings go to the reader.
 */
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.AntennaConnectState;
import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.GPIStateEntity;
import com.rscja.deviceapi.entity.GPOEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.ReaderIPEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.WifiConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IGPIStateCallback;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the reader front classes of the library whose transports and frames are not in
 * the repo (RFIDWithUHFUART, RFIDWithUHFUSB, the RFIDWithUHFUrx and RFIDWithUHFA4 transports). Each
 * reader drives its own UhfModuleStandIn, reached at the address its subclass sets (a serial port,
 * a USB device, an IP and port); the members are the union of what IUHFURx, IUHFA4 and the app call.
 *
 * Settings are kept while the reader is open and refused (false) while it is closed. What the
 * module can't do is answered as a failure: it has no firmware to update (uhfJump2Boot,
 * uhfStartUpdate, uhfUpdating ... false), no thermometer (getTemperature -1), no wired inputs, and
 * its tags come from the run-time file, which it does not write (writeData, eraseData, lockMem,
 * killTag, uhfBlockPermalock ... false); readData reads the EPC bank.
 */
public abstract class UhfReaderStandIn {
    static final String STAND_IN_VERSION = "UHF module stand-in";

    protected final UhfModuleStandIn module = new UhfModuleStandIn();
    /**
     * Where the module is reached; set by the subclass (setUart, setUsbDevice, setIPAndPort).
     */
    protected Object address;

    private ConnectionStatusCallback<Object> statusCallback;
    private InventoryModeEntity inventoryMode = new InventoryModeEntity.Builder().build();
    private final Map<AntennaEnum, Integer> antennaPower = new EnumMap<>(AntennaEnum.class);
    private List<AntennaState> antennaStates = Collections.singletonList(new AntennaState(AntennaEnum.ANT1, true));
    private FastInventoryEntity fastInventory;
    private Gen2Entity gen2;
    private ReaderIPEntity destIp;
    private ReaderIPEntity readerIp;
    private WifiConfig wifiConfig;
    private String csn;
    private boolean fastId;
    private boolean tagFocus;
    private boolean beep = true;
    private boolean wifiOn;
    private boolean gpiReverse;
    private boolean buzzerOn;
    private byte relayStatus;
    private final boolean[] outputs = new boolean[6];
    private int frequencyMode;
    private int rfLink;
    private int protocol;
    private int cw;
    private int workMode;
    private int servicePort;
    private int[] triggerWorkModePara = new int[4];
    private float freHop;

    // ---- connection

    public boolean init(Context context) {
        if (address == null) {
            return false;
        }
        boolean opened = module.open(String.valueOf(address));
        report(opened ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED);
        return opened;
    }

    public boolean free() {
        boolean wasOpen = module.isOpen();
        module.close();
        if (wasOpen) {
            report(ConnectionStatus.DISCONNECTED);
        }
        return true;
    }

    public ConnectionStatus getConnectStatus() {
        return module.isOpen() ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
    }

    @SuppressWarnings("unchecked")
    public void setConnectionStatusCallback(ConnectionStatusCallback callback) {
        this.statusCallback = callback;
    }

    private void report(ConnectionStatus status) {
        ConnectionStatusCallback<Object> callback = statusCallback;
        if (callback != null) {
            callback.getStatus(status, address);
        }
    }

    /**
     * Closes and opens the module again.
     */
    public boolean rebootDevice() {
        if (!module.isOpen()) {
            return false;
        }
        module.close();
        return module.open(String.valueOf(address));
    }

    // ---- inventory

    public void setInventoryCallback(IUHFInventoryCallback callback) {
        module.setListener(callback == null ? null : tag -> callback.callback(toTagInfo(tag)));
    }

    public boolean startInventoryTag() {
        return module.startInventory();
    }

    public boolean startInventoryTag(InventoryParameter entity) {
        // The parameter is ignored in this stub; the library passes it to the reader.
        return module.startInventory();
    }

    public boolean stopInventory() {
        return module.stopInventory();
    }

    public boolean isInventorying() {
        return module.isInventorying();
    }

    /**
     * Null once the buffer is empty.
     */
    public UHFTAGInfo readTagFromBuffer() {
        return toTagInfo(module.readBuffer());
    }

    public UHFTAGInfo inventorySingleTag() {
        return toTagInfo(module.inventoryOnce());
    }

    public boolean setFilter(int membank, int ptr, int cnt, String maskingData) {
        return module.setFilter(membank, ptr, cnt, maskingData);
    }

    private static UHFTAGInfo toTagInfo(UhfModuleStandIn.Tag tag) {
        if (tag == null) {
            return null;
        }
        UHFTAGInfo info = new UHFTAGInfo();
        info.setEPC(tag.epc);
        // The PC is computed from the EPC length rather than taken from a tag reply: 24 HEX digits
        // give (24+3)/4 = 6 words, and 6 << 11 = 0x3000. The antenna is always reported as 1.
        info.setPc(String.format(Locale.US, "%04X", ((tag.epc.length() + 3) / 4 << 11) & 0xF800));
        if (tag.rssi != null) {
            info.setRssi(String.format(Locale.US, "%.2f", tag.rssi));
        }
        info.setAnt("1");
        return info;
    }

    // ---- inventory modes and air settings

    private boolean ifOpen(Runnable apply) {
        if (!module.isOpen()) {
            return false;
        }
        apply.run();
        return true;
    }

    public boolean setEPCMode() {
        return setEPCAndTIDUserMode(new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC).build());
    }

    public boolean setEPCAndTIDMode() {
        return setEPCAndTIDUserMode(new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC_TID).build());
    }

    public boolean setEPCAndTIDUserMode(int startAddr, int len) {
        return setEPCAndTIDUserMode(new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC_TID_USER).build());
    }

    public boolean setEPCAndTIDUserMode(InventoryModeEntity entity) {
        return ifOpen(() -> inventoryMode = entity);
    }

    public InventoryModeEntity getEPCAndTIDUserMode() {
        return module.isOpen() ? inventoryMode : null;
    }

    public boolean setFastID(boolean enable) {
        return ifOpen(() -> fastId = enable);
    }

    public boolean setTagFocus(boolean enable) {
        return ifOpen(() -> tagFocus = enable);
    }

    public boolean setFastInventoryMode(FastInventoryEntity entity) {
        return ifOpen(() -> fastInventory = entity);
    }

    public FastInventoryEntity getFastInventoryMode() {
        return module.isOpen() ? fastInventory : null;
    }

    public boolean setGen2(Gen2Entity entity) {
        return ifOpen(() -> gen2 = entity);
    }

    public Gen2Entity getGen2() {
        return module.isOpen() ? gen2 : null;
    }

    public boolean setFrequencyMode(int index) {
        return ifOpen(() -> frequencyMode = index);
    }

    public int getFrequencyMode() {
        return module.isOpen() ? frequencyMode : -1;
    }

    public boolean setRFLink(int profile) {
        return ifOpen(() -> rfLink = profile);
    }

    public int getRFLink() {
        return module.isOpen() ? rfLink : -1;
    }

    public boolean setProtocol(int ptl) {
        return ifOpen(() -> protocol = ptl);
    }

    public int getProtocol() {
        return module.isOpen() ? protocol : -1;
    }

    public boolean setFreHop(float fre) {
        return ifOpen(() -> freHop = fre);
    }

    public boolean setCW(int value) {
        return ifOpen(() -> cw = value);
    }

    public int getCW() {
        return module.isOpen() ? cw : -1;
    }

    public boolean setWorkMode(int mode) {
        return ifOpen(() -> workMode = mode);
    }

    public int getWorkMode() {
        return module.isOpen() ? workMode : -1;
    }

    public boolean setTriggerWorkModePara(int idle, int filter, int interval, int reset) {
        return ifOpen(() -> triggerWorkModePara = new int[]{idle, filter, interval, reset});
    }

    public int[] getTriggerWorkModePara() {
        return module.isOpen() ? triggerWorkModePara.clone() : null;
    }

    public boolean enableBeep() {
        return ifOpen(() -> beep = true);
    }

    public boolean disableBeep() {
        return ifOpen(() -> beep = false);
    }

    public boolean isEnableBeep() {
        return module.isOpen() && beep;
    }

    public void setBuzzerOn(int count) {
        ifOpen(() -> buzzerOn = true);
    }

    public void setBuzzerOff() {
        ifOpen(() -> buzzerOn = false);
    }

    public boolean factoryReset() {
        return ifOpen(() -> {
            inventoryMode = new InventoryModeEntity.Builder().build();
            antennaPower.clear();
            module.setFilter(UhfModuleStandIn.BANK_EPC, 0, 0, "");
            beep = true;
        });
    }

    // ---- power and antennas

    /**
     * The power of ANT1, the module's antenna; 1 to 30 dBm.
     */
    public boolean setPower(int power) {
        return setAntennaPower(AntennaEnum.ANT1, power);
    }

    public int getPower() {
        return module.getPower();
    }

    public boolean setAntennaPower(AntennaEnum ant, int power) {
        if (ant == AntennaEnum.ANT1) {
            return module.setPower(power);
        }
        if (!module.isOpen() || power < 1 || power > 30) {
            return false;
        }
        antennaPower.put(ant, power);
        return true;
    }

    public int getAntennaPower(AntennaEnum ant) {
        if (ant == AntennaEnum.ANT1) {
            return module.getPower();
        }
        Integer power = antennaPower.get(ant);
        return module.isOpen() && power != null ? power : -1;
    }

    public List<AntennaPowerEntity> getAntennaPower() {
        if (!module.isOpen()) {
            return null;
        }
        List<AntennaPowerEntity> powers = new ArrayList<>();
        powers.add(new AntennaPowerEntity(AntennaEnum.ANT1, module.getPower()));
        for (Map.Entry<AntennaEnum, Integer> entry : antennaPower.entrySet()) {
            powers.add(new AntennaPowerEntity(entry.getKey(), entry.getValue()));
        }
        return powers;
    }

    public boolean setANT(List<AntennaState> antList) {
        return ifOpen(() -> antennaStates = new ArrayList<>(antList));
    }

    public List<AntennaState> getANT() {
        return module.isOpen() ? antennaStates : null;
    }

    /**
     * The module has one antenna, ANT1.
     */
    public List<AntennaConnectState> getAntennaConnectState() {
        return module.isOpen() ? Collections.singletonList(new AntennaConnectState(AntennaEnum.ANT1, true)) : null;
    }

    // ---- versions and status

    public String getVersion() {
        return module.isOpen() ? STAND_IN_VERSION : null;
    }

    public String getHardwareVersion() {
        return getVersion();
    }

    public String getSTM32Version() {
        return getVersion();
    }

    public String getUHFServiceVersion() {
        return getVersion();
    }

    public String getAndroidDeviceHardwareVersion() {
        return getVersion();
    }

    public int getTemperature() {
        return -1;
    }

    public int getErrCode() {
        return 0;
    }

    // ---- tag memory

    public String readData(String accessPwd, int bank, int ptr, int cnt) {
        // The access password is ignored in this stub, unlike the library, which sends it to the
        // tag. Only the EPC bank is read, from the first tag that passes the current filter.
        return bank == UhfModuleStandIn.BANK_EPC ? module.readEpcBank(ptr, cnt) : null;
    }

    public String readData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int bank, int ptr, int cnt) {
        if (!module.setFilter(filterBank, filterPtr, filterCnt, filterData)) {
            return null;
        }
        return readData(accessPwd, bank, ptr, cnt);
    }

    public boolean writeData(String password, int bank, int startAddress, int writeDataCount, String writeData) {
        return false;
    }

    public boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int bank, int ptr, int cnt, String data) {
        return false;
    }

    public boolean blockWriteData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int bank, int ptr, int cnt, String data) {
        return false;
    }

    public boolean writeDataToEpc(String accessPwd, String newEpc) {
        return false;
    }

    public boolean writeDataToEpc(String password, int bank, int startAddress, int writeDataCount, String writeData, String epc) {
        return false;
    }

    public boolean eraseData(String accessPwd, int bank, int ptr, int cnt) {
        return false;
    }

    public boolean eraseData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int bank, int ptr, int cnt) {
        return false;
    }

    public boolean lockMem(String lockCode, String accessPassword) {
        return false;
    }

    public boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            String lockCode) {
        return false;
    }

    public String generateLockCode(ArrayList<Integer> memoryBanks, int type) {
        return null;
    }

    public boolean killTag(String accessPassword) {
        return false;
    }

    public boolean killTag(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData) {
        return false;
    }

    public boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int readLock, int bank, int ptr, int range, byte[] mask) {
        return false;
    }

    // ---- firmware

    public boolean uhfJump2Boot() {
        return false;
    }

    public boolean uhfJump2Boot(int mode) {
        return false;
    }

    public boolean uhfJump2BootSTM32() {
        return false;
    }

    public boolean uhfStartUpdate() {
        return false;
    }

    public boolean uhfStopUpdate() {
        return false;
    }

    public boolean uhfUpdating(byte[] firmware) {
        return false;
    }

    public void setUpgradeProgress(IUpgradeProgress upgradeProgress) {
    }

    public boolean setUpgradeUHFServiceData(byte[] data) {
        return false;
    }

    public boolean startUpgradeUHFService() {
        return false;
    }

    public void readyUpgradeUHFService() {
    }

    // ---- network

    public boolean setDestIP(ReaderIPEntity ipEntity) {
        return ifOpen(() -> destIp = ipEntity);
    }

    public ReaderIPEntity getDestIP() {
        return module.isOpen() ? destIp : null;
    }

    public boolean setUhfReaderIP(ReaderIPEntity ipEntity) {
        return ifOpen(() -> readerIp = ipEntity);
    }

    public ReaderIPEntity getUhfReaderIP() {
        return module.isOpen() ? readerIp : null;
    }

    public boolean setEthernetConfigInfo(ReaderIPEntity entity) {
        return setUhfReaderIP(entity);
    }

    public ReaderIPEntity getReaderCurrentIp() {
        return getUhfReaderIP();
    }

    public boolean setEthernetIpDynamicAssign() {
        return ifOpen(() -> readerIp = null);
    }

    public String getEthernetIpConfig() {
        return null;
    }

    public String getWifiIpConfig() {
        return null;
    }

    public boolean openWifi() {
        return ifOpen(() -> wifiOn = true);
    }

    public boolean closeWifi() {
        return ifOpen(() -> wifiOn = false);
    }

    public boolean setWifiConfigInfo(WifiConfig config) {
        return ifOpen(() -> wifiConfig = config);
    }

    public String getWifiInfo() {
        return null;
    }

    public boolean setUHFServicePort(int port) {
        return ifOpen(() -> servicePort = port);
    }

    public boolean setCsn(String value) {
        return ifOpen(() -> csn = value);
    }

    public String getCsn() {
        return module.isOpen() ? csn : null;
    }

    // ---- inputs and outputs

    public void setGPIStateCallback(IGPIStateCallback callback) {
    }

    public void setGPIStateReverse(boolean reverse) {
        gpiReverse = reverse;
    }

    /**
     * No inputs are wired to the module.
     */
    public byte[] getInputStatus() {
        return module.isOpen() ? new byte[0] : null;
    }

    public List<GPIStateEntity> inputStatus() {
        return module.isOpen() ? new ArrayList<>() : null;
    }

    public boolean setRelayStatus(byte status) {
        return ifOpen(() -> relayStatus = status);
    }

    public void outputOnAndOff(List<GPOEntity> list) {
        for (GPOEntity entity : list) {
            setOutput(entity.getOutput(), entity.isOn());
        }
    }

    private boolean setOutput(int output, boolean on) {
        if (output < 1 || output > outputs.length) {
            return false;
        }
        return ifOpen(() -> outputs[output - 1] = on);
    }

    public boolean output1On() {
        return setOutput(1, true);
    }

    public boolean output1Off() {
        return setOutput(1, false);
    }

    public boolean output2On() {
        return setOutput(2, true);
    }

    public boolean output2Off() {
        return setOutput(2, false);
    }

    public boolean output3On() {
        return setOutput(3, true);
    }

    public boolean output3Off() {
        return setOutput(3, false);
    }

    public boolean output4On() {
        return setOutput(4, true);
    }

    public boolean output4Off() {
        return setOutput(4, false);
    }

    public boolean outputWgData0On() {
        return setOutput(5, true);
    }

    public boolean outputWgData0Off() {
        return setOutput(5, false);
    }

    public boolean outputWgData1On() {
        return setOutput(6, true);
    }

    public boolean outputWgData1Off() {
        return setOutput(6, false);
    }
}
