/*
 * Presents one IUHFURx reader interface and forwards each call to whichever reader backend is
 * active: a network reader, a serial UART reader, or a USB-to-UART reader. The transport-selection
 * methods (the init overloads that take an address or a USB device, setIPAndPort, setUart and
 * setUsbDevice) free the backends of the other transports and obtain the chosen one. They then
 * make it the target of forwarding and reattach the remembered connection-status and inventory
 * callbacks. Until one of them runs, forwarded calls return false, null or -1 without reaching any
 * hardware. Forwarding and switching both lock the same instance, so a call never overlaps a
 * transport switch. The nested ManageMultipleDevice keeps separate network readers in a map keyed
 * by IP address, so several readers can be driven at once.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.rscja.deviceapi.entity.AntennaConnectState;
import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.ReaderIPEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFURx;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements IUHFURx itself, so callers use the same interface whether they talk to this facade or
 * to a backend directly.
 */
public class RFIDWithUHFUrxHost implements IUHFURx {
    public static final String ACTION_USB_PERMISSION = "com.rscja.USB_PERMISSION";

    /**
     * Used only by the log line in getUsbDeviceList.
     */
    private static final String TAG = "RFIDWithUHFUrxHost";

    /**
     * Created lazily by getInstance and shared by every caller for the life of the process.
     */
    private static RFIDWithUHFUrxHost instance = null;

    /**
     * Network backend. Re-selecting the network transport reuses this object; switching to UART or
     * USB frees it and sets it to null.
     */
    private RFIDWithUHFUrxNetwork rfidWithUHFUrxNetwork = null;


    /**
     * UART backend, fetched from its own getInstance. It is freed and cleared whenever the network
     * or USB transport is selected.
     */
    private RFIDWithUHFUrxUart rfidWithUHFUrxUart = null;
    /**
     * USB-to-UART backend, fetched from its own getInstance. It is freed and cleared whenever the
     * network or UART transport is selected.
     */
    private RFIDWithUHFUrxUsbToUart rfidWithUHFUrxUsbToUart = null;


    /**
     * Remembered so that each newly selected backend receives it, even if it was set before any
     * transport existed.
     */
    private ConnectionStatusCallback btStatusCallback = null;
    /**
     * Remembered for the same reason as btStatusCallback, and reapplied on every transport switch.
     */
    private IUHFInventoryCallback inventoryCallback = null;

    /**
     * Returns the active backend. Every caller reads it while holding this instance's lock, so it
     * sees the value last written by a switching method.
     */
    private IUHFURx getIUHFURx() {
        return iuhfuRx;
    }

    /**
     * Null until a transport-selection method runs. No method here sets it back to null, so after
     * free() calls still go to the backend that was released.
     */
    private IUHFURx iuhfuRx = null;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private RFIDWithUHFUrxHost() {

    }

    /**
     * 同步创建实例
     */
    public static RFIDWithUHFUrxHost getInstance() {
        // The unlocked first check skips locking once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RFIDWithUHFUrxHost.class) {
                if (instance == null) {
                    instance = new RFIDWithUHFUrxHost();
                }
            }
        }
        return instance;
    }



    /**
     * Write data to the Block area
     */
    @Override
    public boolean blockWriteData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int bank, int ptr, int cnt, String data) {
        // Every forwarding method follows this pattern. It locks the instance, returns a fallback
        // when no transport is selected, and otherwise passes the arguments through unchanged. The
        // lock is held for the whole backend call, so a slow reader operation delays every other
        // call on the facade.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                // The same false that a failed write returns, so callers cannot tell "no transport
                // chosen" apart from a write the reader rejected.
                return false;
            }
            return getIUHFURx().blockWriteData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt, data);
        }
    }


    @Override
    public boolean disableBeep() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().disableBeep();
        }
    }


    @Override
    public boolean enableBeep() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().enableBeep();
        }
    }


    /**
     * Clear Tag Data
     */
    @Override
    public boolean eraseData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int bank, int ptr, int cnt) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().eraseData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt);
        }

    }


    /**
     * Reset to factory settings
     */
    @Override
    public boolean factoryReset() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().factoryReset();
        }
    }


    /**
     * Releases the active backend but leaves it selected. Later calls therefore still reach it
     * instead of returning the no-transport fallback.
     */
    @Override
    public boolean free() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().free();
        }
    }


    /**
     * Generate lock code
     *
     * @param memoryBanks 区域集合
     * @param type 锁类型
     * @return
     */
    @Override
    public String generateLockCode(ArrayList<Integer> memoryBanks, int type) {
        // Returns null when no backend is selected. A null result therefore does not always come
        // from the reader.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().generateLockCode(memoryBanks, type);
        }
    }


    /**
     * 获取各个天线状态
     */
    @Override
    public List<AntennaState> getANT() {
        // Returns null, not an empty list, when no transport is selected, so callers must check
        // for null before iterating.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getANT();
        }
    }




    @Override
    public List<AntennaConnectState> getAntennaConnectState() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getAntennaConnectState();
        }
    }


    /**
     * Returns -1 with no backend. A power value from a real reader is only known from the backend,
     * so -1 is the facade's marker for "not available".
     */
    @Override
    public int getAntennaPower(AntennaEnum ant) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return -1;
            }
            return getIUHFURx().getAntennaPower(ant);
        }
    }


    @Override
    public int getCW() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return -1;
            }
            return getIUHFURx().getCW();
        }
    }


    /**
     * Returns null with no transport, not a disconnected status, so callers checking the state
     * must handle null first.
     */
    @Override
    public ConnectionStatus getConnectStatus() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getConnectStatus();
        }
    }


    @Override
    public ReaderIPEntity getDestIP() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getDestIP();
        }
    }


    @Override
    public InventoryModeEntity getEPCAndTIDUserMode() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getEPCAndTIDUserMode();
        }
    }


    /**
     * -1 here means no transport was selected, not a code reported by the reader.
     */
    @Override
    public int getErrCode() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return -1;
            }
            return getIUHFURx().getErrCode();
        }
    }


    @Override
    public FastInventoryEntity getFastInventoryMode() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getFastInventoryMode();
        }
    }


    @Override
    public int getFrequencyMode() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return -1;
            }
            return getIUHFURx().getFrequencyMode();
        }
    }


    @Override
    public Gen2Entity getGen2() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getGen2();
        }
    }

    @Override
    public byte[] getInputStatus() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getInputStatus();
        }
    }

    @Override
    public int getProtocol() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return -1;
            }
            return getIUHFURx().getProtocol();
        }
    }


    @Override
    public int getRFLink() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return -1;
            }
            return getIUHFURx().getRFLink();
        }
    }


    /**
     * 获取下位机版本信息
     *
     * @return
     */
    @Override
    public String getSTM32Version() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getSTM32Version();
        }
    }

    /**
     * 获取温度
     *
     * @return 0以下一般表示错误
     */
    @Override
    public int getTemperature() {
        // The -1 fallback is below zero, so callers that follow the documented convention treat
        // "no transport selected" as an error reading.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return -1;
            }
            return getIUHFURx().getTemperature();
        }
    }

    /**
     * 获取触发模式中时间参数
     */
    @Override
    public int[] getTriggerWorkModePara() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getTriggerWorkModePara();
        }
    }

    /**
     * 获取已连接的设备的IP与端口
     *
     * @return
     */
    @Override
    public ReaderIPEntity getUhfReaderIP() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getUhfReaderIP();
        }
    }


    /**
     * 获取USB设备列表
     * @param context
     * @return
     */
    public List<UsbDevice> getUsbDeviceList(Context context) {
        // Does not use any backend, so it works before a transport is chosen. It lets callers pick
        // a UsbDevice to pass to setUsbDevice or init(UsbDevice, Context).
        synchronized (this) {
            // Returns null, not an empty list, when no context is given.
            if (context == null) {
                return null;
            }
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            // The system map is keyed by device name. Its values are copied into a new list, so
            // the caller may change the result; the order follows HashMap iteration, which is not
            // defined.
            HashMap<String, UsbDevice> deviceModaHashMap = manager.getDeviceList();

            Iterator<UsbDevice> deviceIterator = deviceModaHashMap.values().iterator();
            List<UsbDevice> deviceList = new ArrayList<>();
            while (deviceIterator.hasNext()) {
                UsbDevice device = deviceIterator.next();
                deviceList.add(device);
                LogUtility_qcom.myLogInfo(TAG, "getDeviceList getDeviceName=" + device.getDeviceName());
            }
            return deviceList;
        }
    }

    /**
     * Get firmware version
     */
    @Override
    public String getVersion() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getVersion();
        }
    }


    @Override
    public int getWorkMode() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return -1;
            }
            return getIUHFURx().getWorkMode();
        }
    }

    /**
     * Initialization device
     *
     * @param netIpAddr
     * @param netIpPort
     * @return
     */
    public synchronized boolean init(String netIpAddr, int netIpPort) {
        // Frees the UART and USB backends first, so only the network transport holds a connection
        // after this call.
        if (rfidWithUHFUrxUart != null) {
            rfidWithUHFUrxUart.free();
            rfidWithUHFUrxUart = null;
        }

        if (rfidWithUHFUrxUsbToUart != null) {
            rfidWithUHFUrxUsbToUart.free();
            rfidWithUHFUrxUsbToUart = null;
        }

        // Reuses an existing network backend instead of building a new one. Repeated init calls
        // therefore go through the same object.
        if (rfidWithUHFUrxNetwork == null) {
            rfidWithUHFUrxNetwork = new RFIDWithUHFUrxNetwork();
        }
        // Selected before init runs, so the network backend stays active and receives calls even
        // if the connection attempt returns false.
        iuhfuRx = rfidWithUHFUrxNetwork;
        boolean r = rfidWithUHFUrxNetwork.init(netIpAddr, netIpPort);
        // Callbacks are reattached after init returns, whether or not it succeeded, so the stored
        // ones follow the newly selected backend.
        iuhfuRx.setConnectionStatusCallback(btStatusCallback);
        iuhfuRx.setInventoryCallback(inventoryCallback);
        return r;
    }

    /**
     * Inventory a single tag
     *
     * @return
     */
    @Override
    public UHFTAGInfo inventorySingleTag() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().inventorySingleTag();
        }
    }


    @Override
    public boolean isEnableBeep() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().isEnableBeep();
        }
    }


    /**
     * Is inventorying
     * @return
     */
    @Override
    public boolean isInventorying() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().isInventorying();
        }
    }

    @Override
    public boolean killTag(String accessPassword) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().killTag(accessPassword);
        }
    }


    @Override
    public boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            String lockCode) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().lockMem(accessPwd, filterBank, filterPtr, filterCnt, filterData, lockCode);
        }
    }


    /**
     * Read data
     */
    @Override
    public String readData(String accessPwd, int bank, int ptr, int cnt) {
        // Unfiltered read. The result string, or null with no transport, comes straight from the
        // backend.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().readData(accessPwd, bank, ptr, cnt);
        }
    }


    @Override
    public UHFTAGInfo readTagFromBuffer() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().readTagFromBuffer();
        }
    }

    /**
     * 设置天线启用状态
     *
     * @param antList
     * @return
     */
    @Override
    public boolean setANT(List<AntennaState> antList) {
        // Passes the list through as given; an empty or null list is handled only by the backend.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setANT(antList);
        }
    }


    @Override
    public boolean setAntennaPower(AntennaEnum ant, int power) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setAntennaPower(ant, power);
        }
    }


    @Override
    public boolean setCW(int cw) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setCW(cw);
        }
    }


    /**
     * Set the connection status callback
     * @param btStatusCallback
     */
    @Override
    public synchronized void setConnectionStatusCallback(ConnectionStatusCallback<Object> btStatusCallback) {
        // Forwards to the current backend when there is one, and always stores the callback so
        // later transport switches reapply it. A null argument is stored and forwarded as well.
        if (getIUHFURx() != null)
        {
            getIUHFURx().setConnectionStatusCallback(btStatusCallback);
        }
        this.btStatusCallback = btStatusCallback;
    }


    @Override
    public boolean setDestIP(ReaderIPEntity ipEntity) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setDestIP(ipEntity);
        }
    }


    @Override
    public boolean setEPCAndTIDMode() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setEPCAndTIDMode();
        }
    }


    @Override
    public boolean setEPCAndTIDUserMode(int startAddr, int len) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setEPCAndTIDUserMode(startAddr, len);
        }
    }


    @Override
    public boolean setEPCMode() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setEPCMode();
        }
    }


    @Override
    public boolean setFastID(boolean istrue) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setFastID(istrue);
        }
    }


    @Override
    public boolean setFastInventoryMode(FastInventoryEntity fastInventoryEntity) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setFastInventoryMode(fastInventoryEntity);
        }
    }


    @Override
    public boolean setFilter(int membank, int ptr, int cnt, String maskingData) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setFilter(membank, ptr, cnt, maskingData);
        }
    }


    @Override
    public boolean setFreHop(float cm) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setFreHop(cm);
        }
    }


    @Override
    public boolean setFrequencyMode(int index) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setFrequencyMode(index);
        }
    }


    @Override
    public boolean setGen2(Gen2Entity gen2Entity) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setGen2(gen2Entity);
        }
    }


    /**
     * Same switching steps as init(String, int), but it only hands the address to the network
     * backend without connecting. ManageMultipleDevice pairs setIPAndPort with a later
     * init(Context), and the same order applies here.
     */
    public synchronized void setIPAndPort(String netIpAddr, int netIpPort) {
        if (rfidWithUHFUrxUart != null) {
            rfidWithUHFUrxUart.free();
            rfidWithUHFUrxUart = null;
        }

        if (rfidWithUHFUrxUsbToUart != null) {
            rfidWithUHFUrxUsbToUart.free();
            rfidWithUHFUrxUsbToUart = null;
        }

        if (rfidWithUHFUrxNetwork == null) {
            rfidWithUHFUrxNetwork = new RFIDWithUHFUrxNetwork();
        }
        iuhfuRx = rfidWithUHFUrxNetwork;
        // Only records the address. Connecting needs a later init call, which reaches this backend
        // through init(Context).
        rfidWithUHFUrxNetwork.setIPAndPort(netIpAddr, netIpPort);
        iuhfuRx.setConnectionStatusCallback(btStatusCallback);
        iuhfuRx.setInventoryCallback(inventoryCallback);
    }


    /**
     * Set inventory callback
     *
     * @param callback
     */
    @Override
    public synchronized void setInventoryCallback(IUHFInventoryCallback callback) {
        // Same store-and-forward rule as setConnectionStatusCallback, so the callback survives
        // later transport switches.
        if (getIUHFURx() != null)
        {
            getIUHFURx().setInventoryCallback(callback);
        }
        this.inventoryCallback = callback;
    }


    @Override
    public boolean setProtocol(int ptl) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setProtocol(ptl);
        }
    }


    @Override
    public boolean setRFLink(int profile) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setRFLink(profile);
        }
    }


    @Override
    public boolean setRelayStatus(byte status) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setRelayStatus(status);
        }
    }


    @Override
    public boolean setTagFocus(boolean isOpen) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setTagFocus(isOpen);
        }
    }


    /**
     * 设置触发模式中的时间参数
     *
     * @param idle
     * @param filter
     * @param interval
     * @param reset
     * @return
     */
    @Override
    public boolean setTriggerWorkModePara(int idle, int filter, int interval, int reset) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setTriggerWorkModePara(idle, filter, interval, reset);
        }
    }


    /**
     * Initialization device
     *
     * @param serialPort
     */
    public synchronized void setUart(String serialPort) {
        // Unlike the network paths, this frees and clears the network backend. A later network
        // selection therefore builds a new network object.
        if (rfidWithUHFUrxUsbToUart != null) {
            rfidWithUHFUrxUsbToUart.free();
            rfidWithUHFUrxUsbToUart = null;
        }

        if (rfidWithUHFUrxNetwork != null) {
            rfidWithUHFUrxNetwork.free();
            rfidWithUHFUrxNetwork = null;
        }

        if (rfidWithUHFUrxUart == null) {
            rfidWithUHFUrxUart = RFIDWithUHFUrxUart.getInstance();
        }
        // Selected before setUart runs, so the UART backend receives calls even if opening the
        // port does not succeed.
        iuhfuRx = rfidWithUHFUrxUart;
        rfidWithUHFUrxUart.setUart(serialPort);
        iuhfuRx.setConnectionStatusCallback(btStatusCallback);
        iuhfuRx.setInventoryCallback(inventoryCallback);
    }

    /**
     * 设置已连接的设备的IP与端口
     *
     * @param ipEntity
     * @return
     */
    @Override
    public boolean setUhfReaderIP(ReaderIPEntity ipEntity) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setUhfReaderIP(ipEntity);
        }
    }


    /**
     * Initialization device
     */
    public synchronized void setUsbDevice(UsbDevice device) {
        // Frees the UART and network backends before taking the USB-to-UART singleton, so only one
        // transport holds a connection.
        if (rfidWithUHFUrxUart != null) {
            rfidWithUHFUrxUart.free();
            rfidWithUHFUrxUart = null;
        }

        if (rfidWithUHFUrxNetwork != null) {
            rfidWithUHFUrxNetwork.free();
            rfidWithUHFUrxNetwork = null;
        }

        if (rfidWithUHFUrxUsbToUart == null) {
            rfidWithUHFUrxUsbToUart = RFIDWithUHFUrxUsbToUart.getInstance();
        }
        iuhfuRx = rfidWithUHFUrxUsbToUart;
        // Only hands over the device. A connection is made through init(UsbDevice, Context), or
        // through init(Context) once this backend is selected.
        rfidWithUHFUrxUsbToUart.setUsbDevice(device);
        iuhfuRx.setConnectionStatusCallback(btStatusCallback);
        iuhfuRx.setInventoryCallback(inventoryCallback);
    }

    /**
     * 设置工作模式
     *
     * @param mode
     * @return
     */
    @Override
    public boolean setWorkMode(int mode) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setWorkMode(mode);
        }
    }


    /**
     * The lock is released when the backend call returns. That lets stopInventory and
     * readTagFromBuffer get in while tags are being read.
     */
    @Override
    public boolean startInventoryTag() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().startInventoryTag();
        }
    }


    /**
     * Stop inventory
     */
    @Override
    public boolean stopInventory() {
        // Waits for this instance's lock, so if another thread is inside a slow backend call, the
        // stop request is delayed until that call returns.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().stopInventory();
        }
    }


    @Override
    public boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int readLock, int bank, int ptr, int range, byte[] mask) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().uhfBlockPermalock(accessPwd, filterBank, filterPtr, filterCnt, filterData, readLock, bank, ptr, range, mask);
        }
    }


    @Override
    public boolean uhfJump2Boot() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().uhfJump2Boot();
        }
    }


    @Override
    @Deprecated
    public boolean uhfJump2BootSTM32() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().uhfJump2BootSTM32();
        }
    }

    /**
     * Update the start
     * @return
     */
    @Override
    public boolean uhfStartUpdate() {
        // No order between uhfJump2Boot, uhfStartUpdate, uhfUpdating and uhfStopUpdate is checked
        // here. Each one is forwarded on its own as soon as the lock is free.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().uhfStartUpdate();
        }
    }

    /**
     * End of update
     * @return
     */
    @Override
    public boolean uhfStopUpdate() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().uhfStopUpdate();
        }
    }

    /**
     * Update the firmware
     * @param fireware
     * @return
     */
    @Override
    public boolean uhfUpdating(byte[] fireware) {
        // The firmware array is passed to the backend as given, without a null or length check.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().uhfUpdating(fireware);
        }
    }


    /**
     * Write data
     * @param password
     * @param bank
     * @param startAddress
     * @param writeDataCount
     * @param writeData
     * @return
     */
    @Override
    public boolean writeData(String password, int bank, int startAddress, int writeDataCount, String writeData) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().writeData(password, bank, startAddress, writeDataCount, writeData);
        }
    }


    @Override
    public boolean writeDataToEpc(String password, int bank, int startAddress, int writeDataCount, String writeData, String epc) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().writeDataToEpc(password, bank, startAddress, writeDataCount, writeData, epc);
        }
    }


    /**
     * Short form without a filter. The overload with filterBank, filterPtr, filterCnt and
     * filterData selects the target tag first.
     */
    @Override
    public boolean eraseData(String accessPwd, int bank, int ptr, int cnt) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().eraseData(accessPwd, bank, ptr, cnt);
        }
    }


    /**
     * Get the antenna power
     * @return
     */
    @Override
    public List<AntennaPowerEntity> getAntennaPower() {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().getAntennaPower();
        }
    }

    /**
     * Filtered form of killTag(String), letting the backend pick one tag by matching filterData at
     * filterPtr in filterBank.
     */
    @Override
    public boolean killTag(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().killTag(accessPwd, filterBank, filterPtr, filterCnt, filterData);
        }
    }


    /**
     * @param lockCode
     * @param accessPassword 访问密码 [Char] [4 byte]
     * @return
     */
    @Override
    public boolean lockMem(String lockCode, String accessPassword) {
        // The argument order is lockCode then password, the reverse of the filtered lockMem where
        // the password comes first and lockCode last. Swapping them compiles without error because
        // both are Strings.
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().lockMem(lockCode, accessPassword);
        }
    }


    /**
     * Filtered read, returning null when no transport is selected, just as the unfiltered readData
     * does.
     */
    @Override
    public String readData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int bank, int ptr, int cnt) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return null;
            }
            return getIUHFURx().readData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt);
        }
    }


    @Override
    public boolean setEPCAndTIDUserMode(InventoryModeEntity inventoryModeEntity) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().setEPCAndTIDUserMode(inventoryModeEntity);
        }
    }


    @Override
    public boolean startInventoryTag(InventoryParameter entity) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().startInventoryTag(entity);
        }
    }


    /**
     * JUMP TO BOOT to update
     * @param mode selects the firmware to update
     * @return
     */
    @Override
    public boolean uhfJump2Boot(int mode) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().uhfJump2Boot(mode);
        }
    }

    @Override
    public boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
            int bank, int ptr, int cnt, String data) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().writeData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt, data);
        }
    }

    @Override
    public boolean writeDataToEpc(String accessPwd, String newEpc) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().writeDataToEpc(accessPwd, newEpc);
        }
    }


    /**
     * Initialization device
     *
     * @param netIpAddr
     * @param netIpPort
     * @param flag
     * @return
     */
    public synchronized boolean init(String netIpAddr, int netIpPort, boolean flag) {
        // Same switching steps as init(String, int), plus a flag passed through unchanged. Its
        // effect is decided entirely by the network backend.
        if (rfidWithUHFUrxUart != null) {
            rfidWithUHFUrxUart.free();
            rfidWithUHFUrxUart = null;
        }

        if (rfidWithUHFUrxUsbToUart != null) {
            rfidWithUHFUrxUsbToUart.free();
            rfidWithUHFUrxUsbToUart = null;
        }

        if (rfidWithUHFUrxNetwork == null) {
            rfidWithUHFUrxNetwork = new RFIDWithUHFUrxNetwork();
        }
        iuhfuRx = rfidWithUHFUrxNetwork;
        boolean r = rfidWithUHFUrxNetwork.init(netIpAddr, netIpPort, flag);
        iuhfuRx.setConnectionStatusCallback(btStatusCallback);
        iuhfuRx.setInventoryCallback(inventoryCallback);
        return r;
    }

    /**
     * Initialization device
     */
    public synchronized void init(UsbDevice device, Context context) {
        // Same switching as setUsbDevice, but it calls the backend's init with the device and
        // context instead of only recording the device.
        if (rfidWithUHFUrxUart != null) {
            rfidWithUHFUrxUart.free();
            rfidWithUHFUrxUart = null;
        }

        if (rfidWithUHFUrxNetwork != null) {
            rfidWithUHFUrxNetwork.free();
            rfidWithUHFUrxNetwork = null;
        }

        if (rfidWithUHFUrxUsbToUart == null) {
            rfidWithUHFUrxUsbToUart = RFIDWithUHFUrxUsbToUart.getInstance();
        }
        iuhfuRx = rfidWithUHFUrxUsbToUart;
        rfidWithUHFUrxUsbToUart.init(device, context);
        iuhfuRx.setConnectionStatusCallback(btStatusCallback);
        iuhfuRx.setInventoryCallback(inventoryCallback);
    }

    /**
     * Does not pick a transport. It initialises whichever backend is already selected and returns
     * false if none is.
     */
    @Override
    public boolean init(Context context) {
        synchronized (this) {
            if (getIUHFURx() == null)
            {
                return false;
            }
            return getIUHFURx().init(context);
        }
    }




    /**
     * Manages several network readers, keyed by IP address.
     */
    public static class ManageMultipleDevice {
        /**
         * Each value is its own RFIDWithUHFUrxNetwork, separate from the facade singleton's
         * network backend. Devices here do not affect, and are not affected by, the outer
         * instance.
         */
        private HashMap<String, IUHFURx> mDeviceMap = new HashMap<>();
        /**
         * Passed to every device's init(Context) in connectAll.
         */
        private Context mContext = null;

        public ManageMultipleDevice(Context context) {
            mContext = context;
        }

        /** 只添加不初始化设备.
         *
         * @param netIpAddr
         * @param netIpPort
         * @return
         */
        public boolean addDevice(String netIpAddr, int netIpPort) {
            // Locks on the same monitor as the synchronized methods, so adding a device cannot
            // overlap connectAll or a removal. It either returns true or throws, never false.
            synchronized (ManageMultipleDevice.this) {
                // The duplicate check runs before IP validation, so a repeated key fails as a
                // duplicate even when it is not a valid address. The port is not validated at all.
                if (mDeviceMap.containsKey(netIpAddr)) {
                    throw new RuntimeException("device already exists!");
                }

                if (!StringUtility.isIP(netIpAddr)) {
                    throw new RuntimeException("Invalid ip address:" + netIpAddr);
                }

                // Only records the address. Nothing connects until connectAll, or until
                // init(Context) is called on the object returned by getDevice.
                RFIDWithUHFUrxNetwork urrWork = new RFIDWithUHFUrxNetwork();
                urrWork.setIPAndPort(netIpAddr, netIpPort);
                mDeviceMap.put(netIpAddr, urrWork);
                return true;
            }
        }

        /**
         *
         * 根据添加的设备初始化所有设备.单个设备初始化失败不会取消对其它设备的初始化.
         */
        public synchronized void connectAll() {
            // The result of each init is ignored, so connectAll reports no failures. The order in
            // which devices connect follows HashMap iteration.
            for (String key : mDeviceMap.keySet()) {
                mDeviceMap.get(key).init(mContext);
            }
        }

        /**
         * Frees every device but keeps the map entries, so connectAll can reconnect them with
         * their stored addresses.
         */
        public synchronized void disconnectAll() {
            for (String key : mDeviceMap.keySet()) {
                mDeviceMap.get(key).free();
            }
        }


        /**
         * 未验证设备是否有初始化
         *
         * @param netIpAddr 设备IP地址
         * @return
         */
        public synchronized IUHFURx getDevice(String netIpAddr) {
            // Returns null for an unknown address. A returned device may never have been
            // connected.
            return mDeviceMap.get(netIpAddr);
        }

        public synchronized int getDeviceCount() {
            // Counts every added device, connected or not.
            return mDeviceMap.size();
        }

        /**
         *
         * @param key 设备在设备列表的key
         * @return
         */
        public synchronized boolean isDeviceExist(String key) {
            return mDeviceMap.containsKey(key);
        }


        /**
         * Frees each device before clearing the map, so no reader is left holding a connection
         * once it can no longer be looked up.
         */
        public boolean removeAllDevice() {
            synchronized (ManageMultipleDevice.this) {
                for (String key : mDeviceMap.keySet()) {
                    mDeviceMap.get(key).free();
                }
                mDeviceMap.clear();
                return true;
            }
        }


        public synchronized boolean removeDevice(String key) {
            // Checked first so that free is never called on a missing entry; an unknown key simply
            // returns false.
            if (mDeviceMap.containsKey(key) == false)
                return false;
            mDeviceMap.get(key).free();
            if (mDeviceMap.remove(key) == null)
                return false;
            else
                return true;
        }

        /**
         * Applies only to devices in the map at the time of the call. Devices added later must be
         * given the callback separately.
         */
        public synchronized void setConnectionStatusCallbackAll(ConnectionStatusCallback callback) {
            for (String key : mDeviceMap.keySet()) {
                mDeviceMap.get(key).setConnectionStatusCallback(callback);
            }
        }

        /**
         * Like setConnectionStatusCallbackAll, this covers only the devices present now, not ones
         * added afterward.
         */
        public synchronized void setInventoryCallbackAll(IUHFInventoryCallback callback) {
            for (String key : mDeviceMap.keySet()) {
                mDeviceMap.get(key).setInventoryCallback(callback);
            }
        }
    }
}
