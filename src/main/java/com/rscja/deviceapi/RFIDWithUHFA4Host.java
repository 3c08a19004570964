/*
 * Acts as a single process-wide front for a UHF reader that can be reached either over a network
 * link or over a serial port, and forwards every IUHFA4 call to whichever transport was chosen
 * last. setUart or setIPAndPort picks the transport: each frees and drops the other transport,
 * stores the new one in delegate and replays the four remembered callbacks onto it. Until one of
 * them runs, delegate is null and every forwarding method returns a fixed fallback such as false,
 * null, -1, 0, an empty string or an empty list instead of touching hardware. Every access to
 * delegate happens while holding the instance lock, so calls from different threads run one at a
 * time.
 */
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.GPIStateEntity;
import com.rscja.deviceapi.entity.GPOEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.ReaderIPEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.WifiConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IGPIStateCallback;
import com.rscja.deviceapi.interfaces.IUHFA4;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements IUHFA4 by delegation only; the class itself sends nothing to a reader and keeps no
 * device state beyond which transport is active and which callbacks the caller registered.
 */
public class RFIDWithUHFA4Host implements IUHFA4 {
    /**
     * Lazily created by getInstance; because the constructor is private, this is the only instance
     * the class can hand out.
     */
    private static RFIDWithUHFA4Host rfidWithUHFA4Host = null;
    /**
     * Set by setIPAndPort and set back to null by setUart after being freed, so after either
     * setter at most one of this field and rfidWithUHFA4RS232 is non-null.
     */
    private RFIDWithUHFA4NetWork rfidWithUHFA4NetWork = null;
    /**
     * Comes from RFIDWithUHFA4RS232.getInstance rather than a constructor, so it is the shared
     * serial-port object; setIPAndPort frees it and clears this reference.
     */
    private RFIDWithUHFA4RS232 rfidWithUHFA4RS232 = null;
    /**
     * The transport every forwarding method talks to; it always equals one of the two transport
     * fields, or null before any setter has run.
     */
    private IUHFA4 delegate = null;

    /**
     * Set to null by setIPAndPort; setUart leaves it as it is.
     */
    private String uart = null;
    /**
     * Set to null by setUart; setIPAndPort leaves it as it is.
     */
    private String ip = null;
    /**
     * Remembered so setUart and setIPAndPort can hand it to a newly chosen transport; without this
     * copy, a callback registered before the switch would stay only on the transport that was just
     * freed.
     */
    private ConnectionStatusCallback btStatusCallback = null;
    /**
     * Replayed onto each new delegate in the same way as btStatusCallback, so inventory results
     * keep going to the caller's listener after a transport switch.
     */
    private IUHFInventoryCallback inventoryCallback = null;
    /**
     * Replayed onto each new delegate so firmware upgrade progress reaches the listener even when
     * it was registered before a transport was chosen.
     */
    private IUpgradeProgress iUpgradeProgress = null;
    /**
     * Replayed onto each new delegate so GPI state changes keep going to the caller's listener
     * after a transport switch.
     */
    private IGPIStateCallback uhfGPIOStateCallback = null;

    /**
     * Private so callers must go through getInstance, which keeps transport choice and callbacks
     * shared across the process.
     */
    private RFIDWithUHFA4Host() {
    }

    /**
     * Returns the current transport or null; every forwarding method checks this for null before
     * it calls through.
     */
    private IUHFA4 getIUHFA4() {
        return delegate;
    }

    /**
     * Uses double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static RFIDWithUHFA4Host getInstance() {
        if (rfidWithUHFA4Host == null) {
            // Locks on the class object rather than an instance because no instance may exist yet
            // at this point.
            synchronized (RFIDWithUHFA4Host.class) {
                if (rfidWithUHFA4Host == null) {
                    rfidWithUHFA4Host = new RFIDWithUHFA4Host();
                }
            }
        }

        return rfidWithUHFA4Host;
    }

    /**
     * Passes the callback to the current transport at once if there is one, and always stores it
     * so the next setUart or setIPAndPort can attach it; a callback set before any transport
     * exists therefore takes effect only when a setter runs.
     */
    @Override
    public synchronized void setConnectionStatusCallback(ConnectionStatusCallback callback) {
        if (getIUHFA4() != null) {
            getIUHFA4().setConnectionStatusCallback(callback);
        }
        this.btStatusCallback = callback;
    }

    /**
     * Same store-and-forward pattern as setConnectionStatusCallback, so the order of registering
     * the callback and choosing a transport does not matter.
     */
    @Override
    public synchronized void setInventoryCallback(IUHFInventoryCallback callback) {
        if (getIUHFA4() != null) {
            getIUHFA4().setInventoryCallback(callback);
        }
        this.inventoryCallback = callback;
    }

    /**
     * Same store-and-forward pattern; the stored listener is replayed with the others when the
     * transport changes.
     */
    @Override
    public synchronized void setUpgradeProgress(IUpgradeProgress upgradeProgress) {
        if (getIUHFA4() != null) {
            getIUHFA4().setUpgradeProgress(upgradeProgress);
        }
        this.iUpgradeProgress = upgradeProgress;
    }

    /**
     * Same store-and-forward pattern for GPI state notifications.
     */
    @Override
    public synchronized void setGPIStateCallback(IGPIStateCallback callback) {
        if (getIUHFA4() != null) {
            getIUHFA4().setGPIStateCallback(callback);
        }
        this.uhfGPIOStateCallback = callback;
    }

    /**
     * Holds the instance lock for the whole transfer of this data block, so no other forwarded
     * call can reach the transport in the middle of it.
     */
    @Override
    public boolean setUpgradeUHFServiceData(byte[] data) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setUpgradeUHFServiceData(data);
        }
    }

    /**
     * Returns false without a transport, so the caller cannot tell "no transport chosen" apart
     * from a rejected setting.
     */
    @Override
    public boolean setGen2(Gen2Entity entity) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setGen2(entity);
        }
    }

    /**
     * Returns null when no transport is chosen; callers must check for null before reading the
     * entity.
     */
    @Override
    public Gen2Entity getGen2() {
        synchronized (this) {
            if (getIUHFA4() == null) return null;
            return this.getIUHFA4().getGen2();
        }
    }

    @Override
    public FastInventoryEntity getFastInventoryMode() {
        synchronized (this) {
            if (getIUHFA4() == null) return null;
            return this.getIUHFA4().getFastInventoryMode();
        }
    }

    @Override
    public boolean setFastInventoryMode(FastInventoryEntity entity) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setFastInventoryMode(entity);
        }
    }

    /**
     * Uses -1 as the no-transport result, the same sentinel that getCW, getRFLink and getProtocol
     * use.
     */
    @Override
    public int getFrequencyMode() {
        synchronized (this) {
            if (getIUHFA4() == null) return -1;
            return this.getIUHFA4().getFrequencyMode();
        }
    }

    @Override
    public boolean setEthernetConfigInfo(ReaderIPEntity entity) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setEthernetConfigInfo(entity);
        }
    }

    /**
     * Forwards the reboot request and leaves delegate unchanged, so later calls go to the same
     * transport object.
     */
    @Override
    public boolean rebootDevice() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().rebootDevice();
        }
    }

    /**
     * Returns null, not a ConnectionStatus value, when no transport has been chosen.
     */
    @Override
    public ConnectionStatus getConnectStatus() {
        synchronized (this) {
            if (getIUHFA4() == null) return null;
            return this.getIUHFA4().getConnectStatus();
        }
    }

    /**
     * @return 1 for network, 2 for serial port, 0 if no connection was configured
     */
    public int getConnectionType() {
        // Checks the network field first. Because each setter clears the other transport field, at
        // most one of the two tests can succeed through this class; for example, setIPAndPort
        // followed by setUart leaves only the serial field set, so this returns 2.
        synchronized (this) {
            if (null != rfidWithUHFA4NetWork) {
                return 1;
            }
            if (null != rfidWithUHFA4RS232) {
                return 2;
            }
        }
        // Reached with the lock already released, only when neither transport field was set.
        return 0;
    }

    /**
     * Switches to the serial transport. The network transport is freed before the serial one is
     * set up, and delegate is reassigned before the callbacks are replayed, because getIUHFA4
     * reads delegate and the replay must reach the new transport.
     */
    public synchronized void setUart(String uart) {
        this.ip = null;
        // Freeing here means calling setUart while the network link is active closes that link;
        // calling setUart again leaves the serial object in place and only reconfigures it.
        if (rfidWithUHFA4NetWork != null) {
            rfidWithUHFA4NetWork.free();
            rfidWithUHFA4NetWork = null;
        }
        // Reuses the serial object when it already exists, so repeated setUart calls do not fetch
        // the instance again.
        if (rfidWithUHFA4RS232 == null) {
            rfidWithUHFA4RS232 = RFIDWithUHFA4RS232.getInstance();
        }
        delegate = rfidWithUHFA4RS232;
        rfidWithUHFA4RS232.setUart(uart);
        // All four stored callbacks are passed on even when they were never set, so the new
        // transport receives null for those.
        this.getIUHFA4().setConnectionStatusCallback(btStatusCallback);
        this.getIUHFA4().setInventoryCallback(inventoryCallback);
        this.getIUHFA4().setGPIStateCallback(uhfGPIOStateCallback);
        this.getIUHFA4().setUpgradeProgress(iUpgradeProgress);
    }

    /**
     * Not part of IUHFA4; it calls the concrete transport field that matches delegate's runtime
     * type, so it returns null both when no transport exists and when delegate is neither known
     * type.
     */
    public String getEthernetMac() {
        synchronized (this) {
            if (getIUHFA4() == null) return null;
            // Tests delegate, not the field, so the branch follows the transport chosen last;
            // through the setters, delegate and the matching field always refer to the same
            // object.
            if (getIUHFA4() instanceof RFIDWithUHFA4RS232) {
                return rfidWithUHFA4RS232.getEthernetMac();
            }
            if (getIUHFA4() instanceof RFIDWithUHFA4NetWork) {
                return rfidWithUHFA4NetWork.getEthernetMac();
            }
            return null;
        }
    }

    /**
     * Switches to the network transport, mirroring setUart. The serial transport is freed first, a
     * network object is created if none exists, delegate is reassigned, and only then are the
     * stored callbacks replayed.
     */
    public synchronized void setIPAndPort(String ip, int port) {
        this.uart = null;
        if (rfidWithUHFA4RS232 != null) {
            rfidWithUHFA4RS232.free();
            rfidWithUHFA4RS232 = null;
        }
        if (rfidWithUHFA4NetWork == null) {
            // A new network object is created here only when the field is null, which happens on
            // the first network setup and after each switch from serial, since setUart clears this
            // field.
            rfidWithUHFA4NetWork = new RFIDWithUHFA4NetWork();
        }
        delegate = rfidWithUHFA4NetWork;
        // The ip and port arguments go straight to the transport; this class does not keep them.
        rfidWithUHFA4NetWork.setIPAndPort(ip, port);
        this.getIUHFA4().setConnectionStatusCallback(btStatusCallback);
        this.getIUHFA4().setInventoryCallback(inventoryCallback);
        this.getIUHFA4().setGPIStateCallback(uhfGPIOStateCallback);
        this.getIUHFA4().setUpgradeProgress(iUpgradeProgress);
    }

    /**
     * Because every forwarding method holds the same lock, a stopInventory call from another
     * thread waits until any forwarded call in progress has returned.
     */
    @Override
    public boolean stopInventory() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().stopInventory();
        }
    }

    /**
     * Returns false when no transport has been chosen, so starting an inventory requires setUart
     * or setIPAndPort first.
     */
    @Override
    public boolean startInventoryTag() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().startInventoryTag();
        }
    }

    @Override
    public boolean isInventorying() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().isInventorying();
        }
    }

    /**
     * Returns null when there is no transport, the same result a caller must already handle when
     * no tag is found.
     */
    @Override
    public UHFTAGInfo inventorySingleTag() {
        synchronized (this) {
            if (getIUHFA4() == null) return null;
            return this.getIUHFA4().inventorySingleTag();
        }
    }

    /**
     * Returns null when no transport is chosen; with one, each call makes one request to the
     * transport.
     */
    @Override
    public UHFTAGInfo readTagFromBuffer() {
        synchronized (this) {
            if (getIUHFA4() == null) return null;
            return this.getIUHFA4().readTagFromBuffer();
        }
    }

    /**
     * The lock is held only for one chunk, so between chunks of an upgrade other threads' calls
     * can reach the transport; the order of uhfStartUpdate, uhfUpdating and uhfStopUpdate is left
     * entirely to the caller.
     */
    @Override
    public boolean uhfUpdating(byte[] bytes) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().uhfUpdating(bytes);
        }
    }

    /**
     * Forwards the start of an upgrade sequence; returns false without a transport.
     */
    @Override
    public boolean uhfStartUpdate() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().uhfStartUpdate();
        }
    }

    @Override
    public boolean uhfStopUpdate() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().uhfStopUpdate();
        }
    }

    /**
     * The no-argument and int overloads both forward unchanged to the matching delegate overload.
     */
    @Override
    public boolean uhfJump2Boot() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().uhfJump2Boot();
        }
    }

    @Override
    public boolean uhfJump2Boot(int mode) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().uhfJump2Boot(mode);
        }
    }

    /**
     * All ten arguments are passed through unchanged; this class neither validates the filter
     * fields nor checks the mask length.
     */
    @Override
    public boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int readLock, int bank, int ptr, int range, byte[] mask) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().uhfBlockPermalock(accessPwd, filterBank, filterPtr, filterCnt, filterData, readLock, bank, ptr, range, mask);
        }
    }

    /**
     * Returns false if called before setUart or setIPAndPort, because init is forwarded to the
     * transport rather than creating one; choose the transport first, then call init.
     */
    @Override
    public boolean init(Context context) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().init(context);
        }
    }

    /**
     * Frees only the current transport and keeps delegate and both transport fields set, so
     * getConnectionType keeps reporting the same type and later calls still go to the freed
     * transport object.
     */
    @Override
    public boolean free() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().free();
        }
    }

    @Override
    public boolean openWifi() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().openWifi();
        }
    }

    @Override
    public boolean closeWifi() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().closeWifi();
        }
    }

    @Override
    public boolean enableBeep() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().enableBeep();
        }
    }

    @Override
    public boolean disableBeep() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().disableBeep();
        }
    }

    @Override
    public boolean isEnableBeep() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().isEnableBeep();
        }
    }

    /**
     * Returns -1 rather than 0 without a transport, so a real power reading of 0 stays
     * distinguishable.
     */
    @Override
    public int getCW() {
        synchronized (this) {
            if (getIUHFA4() == null) return -1;
            return this.getIUHFA4().getCW();
        }
    }

    @Override
    public boolean setCW(int db) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setCW(db);
        }
    }

    @Override
    public boolean setAntennaPower(AntennaEnum antenna, int db) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setAntennaPower(antenna, db);
        }
    }

    /**
     * Unlike getCW, the no-transport fallback here is 0, which cannot be told apart from a
     * reported power of 0.
     */
    @Override
    public int getAntennaPower(AntennaEnum antenna) {
        synchronized (this) {
            if (getIUHFA4() == null) return 0;
            return this.getIUHFA4().getAntennaPower(antenna);
        }
    }

    @Override
    public boolean setWifiConfigInfo(WifiConfig config) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setWifiConfigInfo(config);
        }
    }

    /**
     * Returns an empty string, not null, when no transport is chosen, as the other String getters
     * in this class also do.
     */
    @Override
    public String getVersion() {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().getVersion();
        }
    }

    @Override
    public int getRFLink() {
        synchronized (this) {
            if (getIUHFA4() == null) return -1;
            return this.getIUHFA4().getRFLink();
        }
    }

    @Override
    public boolean setRFLink(int link) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setRFLink(link);
        }
    }

    @Override
    public boolean setFrequencyMode(int index) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setFrequencyMode(index);
        }
    }

    @Override
    public int getProtocol() {
        synchronized (this) {
            if (getIUHFA4() == null) return -1;
            return this.getIUHFA4().getProtocol();
        }
    }

    @Override
    public boolean setProtocol(int protocol) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setProtocol(protocol);
        }
    }

    @Override
    public boolean setEPCMode() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setEPCMode();
        }
    }

    @Override
    public boolean setEPCAndTIDMode() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setEPCAndTIDMode();
        }
    }

    @Override
    public boolean setEPCAndTIDUserMode(InventoryModeEntity entity) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setEPCAndTIDUserMode(entity);
        }
    }

    @Override
    public InventoryModeEntity getEPCAndTIDUserMode() {
        synchronized (this) {
            if (getIUHFA4() == null) return null;
            return this.getIUHFA4().getEPCAndTIDUserMode();
        }
    }

    @Override
    public boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String data) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().writeData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt, data);
        }
    }

    @Override
    public boolean blockWriteData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String data) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().blockWriteData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt, data);
        }
    }

    @Override
    public boolean writeDataToEpc(String accessPwd, String newEpc) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().writeDataToEpc(accessPwd, newEpc);
        }
    }

    @Override
    public boolean writeDataToEpc(String password, int bank, int startAddress, int writeDataCount, String writeData, String epc) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().writeDataToEpc(password, bank, startAddress, writeDataCount, writeData, epc);
        }
    }

    @Override
    public boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, String lockCode) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().lockMem(accessPwd, filterBank, filterPtr, filterCnt, filterData, lockCode);
        }
    }

    @Override
    public boolean eraseData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().eraseData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt);
        }
    }

    @Override
    public boolean killTag(String accessPassword) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().killTag(accessPassword);
        }
    }

    @Override
    public boolean setTagFocus(boolean enable) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setTagFocus(enable);
        }
    }

    @Override
    public boolean setFastID(boolean enable) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setFastID(enable);
        }
    }

    @Override
    public boolean setFreHop(float fre) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setFreHop(fre);
        }
    }

    @Override
    public boolean setFilter(int bank, int start, int length, String filterData) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setFilter(bank, start, length, filterData);
        }
    }

    /**
     * Returns 0 when there is no transport, which cannot be told apart from a reading of 0.
     */
    @Override
    public int getTemperature() {
        synchronized (this) {
            if (getIUHFA4() == null) return 0;
            return this.getIUHFA4().getTemperature();
        }
    }

    @Override
    public boolean setANT(List<AntennaState> antennaStates) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setANT(antennaStates);
        }
    }

    /**
     * Collections.EMPTY_LIST is a shared immutable list, so a caller that tries to add to the
     * no-transport result gets UnsupportedOperationException.
     */
    @Override
    public List<AntennaState> getANT() {
        synchronized (this) {
            if (getIUHFA4() == null) return Collections.EMPTY_LIST;
            return this.getIUHFA4().getANT();
        }
    }

    /**
     * Unlike getANT, this list getter returns null rather than an empty list when no transport
     * exists, so callers need a null check here.
     */
    @Override
    public List<AntennaPowerEntity> getAntennaPower() {
        synchronized (this) {
            if (getIUHFA4() == null) return null;
            return this.getIUHFA4().getAntennaPower();
        }
    }

    @Override
    public String getWifiInfo() {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().getWifiInfo();
        }
    }

    @Override
    public String getAndroidDeviceHardwareVersion() {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().getAndroidDeviceHardwareVersion();
        }
    }

    /**
     * A void method, so when no transport is chosen the call returns silently and the caller gets
     * no sign that the buzzer did not sound.
     */
    @Override
    public void setBuzzerOn(int count) {
        synchronized (this) {
            if (getIUHFA4() == null) return;
            this.getIUHFA4().setBuzzerOn(count);
        }
    }

    @Override
    public void setBuzzerOff() {
        synchronized (this) {
            if (getIUHFA4() == null) return;
            this.getIUHFA4().setBuzzerOff();
        }
    }

    @Override
    public String getEthernetIpConfig() {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().getEthernetIpConfig();
        }
    }

    @Override
    public String getWifiIpConfig() {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().getWifiIpConfig();
        }
    }

    @Override
    public boolean setEthernetIpDynamicAssign() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setEthernetIpDynamicAssign();
        }
    }

    @Override
    public boolean startUpgradeUHFService() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().startUpgradeUHFService();
        }
    }

    @Override
    public void readyUpgradeUHFService() {
        synchronized (this) {
            if (getIUHFA4() == null) return;
            this.getIUHFA4().readyUpgradeUHFService();
        }
    }

    @Override
    public String getUHFServiceVersion() {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().getUHFServiceVersion();
        }
    }

    @Override
    public String readData(String accessPwd, int bank, int ptr, int cnt) {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().readData(accessPwd, bank, ptr, cnt);
        }
    }

    @Override
    public boolean setUHFServicePort(int port) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setUHFServicePort(port);
        }
    }

    @Override
    public String getCsn() {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().getCsn();
        }
    }

    @Override
    public boolean setCsn(String csn) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setCsn(csn);
        }
    }

    /**
     * Returns the same immutable empty list as getANT when no transport exists.
     */
    @Override
    public List<GPIStateEntity> inputStatus() {
        synchronized (this) {
            if (getIUHFA4() == null) return Collections.EMPTY_LIST;
            return this.getIUHFA4().inputStatus();
        }
    }

    /**
     * Also silent when there is no transport; the list is passed through unchanged.
     */
    @Override
    public void outputOnAndOff(List<GPOEntity> list) {
        synchronized (this) {
            if (getIUHFA4() == null) return;
            this.getIUHFA4().outputOnAndOff(list);
        }
    }

    @Override
    public void setGPIStateReverse(boolean reverse) {
        synchronized (this) {
            if (getIUHFA4() == null) return;
            this.getIUHFA4().setGPIStateReverse(reverse);
        }
    }

    @Override
    public ReaderIPEntity getReaderCurrentIp() {
        synchronized (this) {
            if (getIUHFA4() == null) return null;
            return this.getIUHFA4().getReaderCurrentIp();
        }
    }

    @Override
    public boolean factoryReset() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().factoryReset();
        }
    }

    /**
     * Forwarded like the device calls, so it returns an empty string whenever no transport has
     * been chosen.
     */
    @Override
    public String generateLockCode(ArrayList<Integer> list, int mem) {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().generateLockCode(list, mem);
        }
    }

    /**
     * Each output on/off method makes one forwarded call and returns false without a transport.
     */
    @Override
    public boolean output1On() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().output1On();
        }
    }

    @Override
    public boolean output1Off() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().output1Off();
        }
    }

    @Override
    public boolean output2On() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().output2On();
        }
    }

    @Override
    public boolean output2Off() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().output2Off();
        }
    }

    @Override
    public boolean output3On() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().output3On();
        }
    }

    @Override
    public boolean output3Off() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().output3Off();
        }
    }

    @Override
    public boolean output4On() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().output4On();
        }
    }

    @Override
    public boolean output4Off() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().output4Off();
        }
    }

    @Override
    public boolean outputWgData0On() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().outputWgData0On();
        }
    }

    @Override
    public boolean outputWgData0Off() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().outputWgData0Off();
        }
    }

    @Override
    public boolean outputWgData1On() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().outputWgData1On();
        }
    }

    @Override
    public boolean outputWgData1Off() {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().outputWgData1Off();
        }
    }

    /**
     * This overload and the filtered writeData overload above forward to separate delegate
     * methods; which one runs depends only on the argument list.
     */
    @Override
    public boolean writeData(String password, int bank, int startAddress, int writeDataCount, String writeData) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().writeData(password, bank, startAddress, writeDataCount, writeData);
        }
    }

    @Override
    public boolean killTag(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().killTag(accessPwd, filterBank, filterPtr, filterCnt, filterData);
        }
    }

    @Override
    public boolean lockMem(String lockCode, String accessPassword) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().lockMem(lockCode, accessPassword);
        }
    }

    @Override
    public String readData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt) {
        synchronized (this) {
            if (getIUHFA4() == null) return "";
            return this.getIUHFA4().readData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt);
        }
    }

    /**
     * Forwards the EPC-keyed erase overload; the filtered eraseData overload above is a separate
     * delegate method.
     */
    @Override
    public boolean eraseData(String epc, int mem, int startWordAddr, int wordCount) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().eraseData(epc, mem, startWordAddr, wordCount);
        }
    }

    /**
     * The int overload and the entity overload of setEPCAndTIDUserMode forward to separate
     * delegate methods; both return false without a transport.
     */
    @Override
    public boolean setEPCAndTIDUserMode(int wordAddr, int wordCount) {
        synchronized (this) {
            if (getIUHFA4() == null) return false;
            return this.getIUHFA4().setEPCAndTIDUserMode(wordAddr, wordCount);
        }
    }
}
