/*
 * Adapts the RFID reader interface onto a shared transport and protocol layer. Connecting over BLE
 * or a fixed serial port builds a PrinterDevices description with a callback, hands it to the
 * TransManager singleton, and once the link is up asks the ProtocolReaderManager singleton for the
 * firmware version and then runs setSharePreParameter. Connection outcomes reach the caller's
 * InitListener through a main-looper Handler, so onStatus always runs on the UI thread. Most
 * reader operations first call isReaderInit, which only asks TransManager whether the link is up,
 * then delegate to ProtocolReaderManager, returning -1, null or an empty string when it is down.
 * The inventory password instead goes through Reader.RRlib's parameter block and
 * SharedPreferencesUtils.
 */
package com.obrovik.usdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rfid.transpacket.ReaderParameter;
import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.WorkRegion;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.io.bean.ExVersionInfo;
import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.listener.CallbackListener;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.io.trans.TransManager;
import com.obrovik.usdk.io.utils.ConnMethod;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.Reader;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.SPKey;
import com.obrovik.usdk.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin facade: it keeps almost no reader state of its own, so the transport and protocol
 * singletons decide every result returned here. Several instances would share those singletons and
 * the static callback field below.
 */
public class RFIDUProtocolImpl implements RFIDFactory {
    private static final String TAG = "UProtImpl";
    private Context mContext;
    /**
     * Gates the private log helper; while true, every guarded call writes a verbose line, because
     * isReaderInit logs the link state each time it runs.
     */
    private boolean isDebug = true;
    /**
     * Captured once in the constructor and used by both connect paths; disConnect, isConnected and
     * isReaderInit call TransManager.getInstance() afresh instead of reading this field.
     */
    TransManager transManager = null;
    /**
     * Assigned only by connectBLE. connectSerialPort does not set it, so serial status messages go
     * to whatever listener an earlier connectBLE left here, or are dropped by the handler when
     * none was ever set.
     */
    private InitListener mStatusListener;
    /**
     * Static, so one registration is shared by every instance of this class; unregisterCallback
     * clears it only when handed the very same object that was registered.
     */
    private static IRfidCallback mIRfidCallback;
    /**
     * The one message code the handler reacts to; arg1 carries the outcome, 0 for a successful
     * link and -1 for a failure.
     */
    private final int MSG_INIT_STATUS = 0;
    private InventorySceneMode mInventorySceneMode = InventorySceneMode.BATTERY_LIFE;

    /**
     * Builds no connection and does no I/O: it only grabs the transport singleton and gives the
     * protocol manager the context, so a connect method must run before any guarded call can
     * succeed.
     */
    public RFIDUProtocolImpl(Context context) {
        mContext = context;
        transManager = TransManager.getInstance();
        ProtocolReaderManager.getInstance().initContext(mContext);
    }

    @Override
    public void connectBLE(Context context, String macAddress, InitListener statusListener) {
        // Stored before the connection starts so that the callbacks, which may fire on another
        // thread, find the listener in place when they post their status.
        mStatusListener = statusListener;
        // Auto-connect is requested, and the callback below is the only channel through which this
        // asynchronous path reports success or failure.
        PrinterDevices ble = new PrinterDevices.Build()
                .setContext(context)
                .setConnMethod(ConnMethod.BLE_BLUETOOTH)
                .setMacAddress(macAddress)
                .setAutoConnect(true)
                .setCallbackListener(new CallbackListener() {
                    @Override
                    public void onConnecting() {

                    }

                    @Override
                    public void onSuccess(PrinterDevices printerDevices) {
                        // The handler is created by its field initializer, which runs before the
                        // constructor body, so it is in place by the time any connection callback
                        // fires.
                        if( mHandler != null ) {
                            // obtainMessage takes a pooled Message already targeted at this
                            // handler; arg1 0 becomes onStatus(true), while obj carries the MAC
                            // address that handleMessage does not read.
                            Message msg = mHandler.obtainMessage(MSG_INIT_STATUS);
                            msg.arg1 = 0;
                            msg.obj = printerDevices.getMacAddress();
                            mHandler.sendMessage(msg);
                        }
                        // Runs on the callback's own thread right after the status is queued, so
                        // the listener may be told the link is up before the firmware query and
                        // setSharePreParameter have finished.
                        toGetFW();
                    }

                    @Override
                    public void onReceive(byte[] data) {
                        // Raw bytes arriving through this connection callback are only logged and
                        // not parsed here.
                        LogUtils.v(TAG, " onReceive() XXXXXXXXXXXXXXXXXXXX    ");
                    }

                    @Override
                    public void onFailure() {
                        // Failure is posted with arg1 -1, which handleMessage turns into
                        // onStatus(false); the text in obj is not read by the handler.
                        if( mHandler != null ) {
                            Message msg = mHandler.obtainMessage(MSG_INIT_STATUS);
                            msg.arg1 = -1;
                            msg.obj = "ble disconnnect";
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onDisconnect() {

                    }
                }).build();
        // The return of this call is not examined, unlike the serial path; the outcome is known
        // only through the callbacks above.
        transManager.connectThread(ble);
    }


    /**
     * Both connect paths call this once the link is up. The version string returned here is
     * discarded, so the call is made only for its exchange with the reader, and it runs before
     * setSharePreParameter.
     */
    private void toGetFW() {
        ProtocolReaderManager.getInstance().getFirmwareVersion();
        ProtocolReaderManager.getInstance().setSharePreParameter();
    }

    /**
     * Synchronous, unlike connectBLE: it blocks in transManager.connect and returns that result,
     * on a fixed device path at 115200 baud, besides posting status through the callbacks.
     */
    @Override
    public boolean connectSerialPort() {
        LogUtils.v(TAG, "connectSerialPort()     ");
        // Unlike the BLE builder, no context or MAC address is set here, so getMacAddress in
        // onSuccess may have nothing to report.
        PrinterDevices socket = new PrinterDevices.Build()
                .setConnMethod(ConnMethod.SERIALPORT)
                .setSerialPort("/dev/ttyHS2")
                .setBaudrate(115200)
                .setAutoConnect(true)
                .setCallbackListener(new CallbackListener() {
                    @Override
                    public void onConnecting() {

                    }

                    @Override
                    public void onSuccess(PrinterDevices printerDevices) {
                        // Same success message as the BLE path; it only reaches a listener if an
                        // earlier connectBLE stored one.
                        if( mHandler != null ) {
                            Message msg = mHandler.obtainMessage(MSG_INIT_STATUS);
                            msg.arg1 = 0;
                            msg.obj = printerDevices.getMacAddress();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onReceive(byte[] data) {
                        LogUtils.v(TAG, " onReceive() XXXXXXXXXXXXXXXXXXXX    ");
                    }

                    @Override
                    public void onFailure() {
                        // Failure is reported with arg1 -1, giving onStatus(false) when a listener
                        // is set.
                        if( mHandler != null ) {
                            Message msg = mHandler.obtainMessage(MSG_INIT_STATUS);
                            msg.arg1 = -1;
                            msg.obj = "ble disconnnect";
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onDisconnect() {

                    }
                }).build();
        LogUtils.v(TAG, "transManager.connect()     ");
        // The callbacks may also fire during this call; the returned flag alone decides whether
        // the firmware query runs.
        boolean isConnect = transManager.connect(socket);
        // The firmware query and setSharePreParameter run only after a successful connect; on
        // failure the reader is left untouched and false is returned.
        if(isConnect){
            toGetFW();
        }
        return isConnect;
    }

    @Override
    public boolean disConnect() {
        log("disConnect() ");
        // Closes the shared transport, after which isReaderInit reports false and every guarded
        // call returns its fallback value.
        TransManager.getInstance().close();
        return false;
    }

    @Override
    public boolean isConnected() {
        // Same test as isReaderInit but without the debug log line.
        return TransManager.getInstance().isConnect();
    }

    @Override
    public int sendCommand(byte[] CmdData) {
        if (!isReaderInit()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int startInventory(int session) {
        log("startInventory()    Session:" + session);
        if (isReaderInit()) {
            if (ProtocolReaderManager.getInstance().setSession(session) == 0)
                return ProtocolReaderManager.getInstance().startInventory();
            else
                log("startInventory()    paramter   ");
        }
        return -1;
    }

    @Override
    public int stopInventory() {
        log("stopInventory() ");
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().stopInventory();
        }
        return -1;
    }

    /**
     * Returns an empty string, not null, when the link is down, unlike most String getters here
     * which return null.
     */
    @Override
    public String getFirmwareVersion() {
        if (isReaderInit()) {
            log("getFirmwareVersion");
            return ProtocolReaderManager.getInstance().getFirmwareVersion();
        }
        return "";
    }

    /**
     * Null when the link is down, so callers must check before reading the region data.
     */
    @Override
    public RfidDate getFrequencyRegion() {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().getFrequencyRegion();
        }
        return null;
    }

    // Only the first argument is passed on to the reader
    @Override
    public int SetWorkRegion(byte region, byte reserved1, byte reserved2, byte reserved3){
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().SetWorkRegion(region);
        }
        return -1;
    }

    @Override
    public WorkRegion getWorkRegion() {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().getWorkRegion();
        }
        return null;
    }

    /**
     * Null rather than an empty string when disconnected, unlike getFirmwareVersion.
     */
    @Override
    public String getReaderTemperature() {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().getReaderTemperature();
        }
        return null;
    }

    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        if (!isReaderInit()) {
            return null;
        }
        return null;
    }

    @Override
    public int iso180006BLockTag(String EPC, int address) {
        if (!isReaderInit()) {
            return -1;
        }
        return -1;
    }

    @Override
    public int iso180006BQueryLockTag(String UID, int address, int target) {
        if (!isReaderInit()) {
            return -1;
        }
        return -1;
    }

    @Override
    public String iso180006BReadTag(String UID, int address, int len) {
        if (!isReaderInit()) {
            return "";
        }
        return "";
    }

    @Override
    public int iso180006BWriteTag(String UID, int address, int len, String data) {
        if (!isReaderInit()) {
            return -1;
        }
        return -1;
    }

    /**
     * The access password is passed through as given; any format check happens in the protocol
     * manager.
     */
    @Override
    public int killTag(String epcId, String accessPwd) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().killTag(epcId, accessPwd);
        }
        return -1;
    }

    @Override
    public int lockTag(String epc, String accessPwd, int flag, int action) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().lockTag(epc, accessPwd, flag, action);
        }
        return -1;
    }

    /**
     * Null when disconnected, so a null TagResult means either no link or whatever the manager
     * returns on its own failure.
     */
    @Override
    public TagResult readTag(String epc, int address, int len, int target,String pwd) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().readTag(epc, address, len, target,pwd);
        }
        return null;
    }

    // 设置频段
    @Override
    public int setFrequencyRegion(int FreqRegion, int MaxChansnel, int MinFreq) {
        // The three values go to the manager unchanged; any range checking on region, channel
        // count or minimum frequency happens there.
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().setFrequencyRegion(FreqRegion, MaxChansnel, MinFreq);
        }
        return -1;
    }

    /**
     * Not guarded by isReaderInit, so it answers even with no link, from whatever the protocol
     * manager holds at that moment.
     */
    @Override
    public int getSupportMaxOutputPower() {
        return ProtocolReaderManager.getInstance().getSupportMaxOutputPower();
    }

    @Override
    public int setOutputPower(int power) {
        // The power value is passed through unchecked; compare with getSupportMaxOutputPower for
        // the upper bound the module reports.
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().setOutputPower(power);
        }
        return -1;
    }

    @Override
    public int getOutputPower() {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().getOutputPower();
        }
        return -1;
    }

    @Override
    public int writeTag(String epc, String accessPwd, int flag, int address, String data) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().writeTag(epc, accessPwd, flag, address, data);
        }
        return -1;
    }

    @Override
    public void registerCallback(IRfidCallback iIrfidCall, int flags) {
        if (null != iIrfidCall) {
            mIRfidCallback = iIrfidCall;
            ProtocolReaderManager.getInstance().registerCallback(mIRfidCallback);
        }
    }

    @Override
    public void unregisterCallback(IRfidCallback iIrfidCall, int flags) {
        // Exceptions from the manager's unregister are caught and printed, so this method never
        // throws; by then the static reference has already been cleared.
        try {
            // Identity comparison: only the exact object that was registered is removed, and a
            // different or null callback leaves the registration untouched.
            if (null != iIrfidCall && mIRfidCallback == iIrfidCall) {
                mIRfidCallback = null;
                ProtocolReaderManager.getInstance().unregisterCallback(iIrfidCall, flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int setQueryMemoryBank(QueryMemBank memoryBank, int target, int action) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().setQueryMode(memoryBank, target, action);
        }
        return -1;
    }

    /**
     * Null when disconnected, which callers cannot tell apart from a null the manager might
     * return.
     */
    @Override
    public QueryMemBank getQueryMemoryBank() {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().getQueryMode();
        }
        return null;
    }

    @Override
    public boolean isReaderInit() {
        boolean isBleConnect = TransManager.getInstance().isConnect();
        log("isReaderInit() isBleConnect : " + isBleConnect);
        return isBleConnect;
    }

    @Override
    public String getModule() {
        return ProtocolReaderManager.getInstance().getModule();
    }

    /**
     * Writes only while isDebug is set, at verbose level under this class's tag.
     */
    private void log(String msg) {
        if (isDebug) LogUtils.v(TAG, msg);
    }

    /**
     * Writes the EPC of whichever tag the reader reaches, with no EPC or TID selector in the
     * arguments.
     */
    @Override
    public int writeEpcString(String AccessPwd, String WriteData) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().writeEpcString(AccessPwd, WriteData);
        }
        return -1;
    }

    @Override
    public int writeEpc(String paramString1, String paramString2) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().writeEpc(paramString1, paramString2);
        }
        return -1;
    }

    /**
     * Selects the tag by TID rather than EPC; bank, address, password and data go through
     * unchanged.
     */
    @Override
    public int writeTagByTid(String tid, int membank, int address, String accessPwd, String data) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().writeTagByTid(tid, membank, address, accessPwd, data);
        }
        return -1;
    }

    @Override
    public int setScanInterval(int ms) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().setScanInterval(ms);
        }
        return -1;
    }

    @Override
    public int getScanInterval() {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().getScanInterval();
        }
        return -1;
    }

    @Override
    public int GetReaderType() {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().GetReaderType();
        }
        return -1;
    }

    @Override
    public int startRead() {
        return ProtocolReaderManager.getInstance().startRead();
    }

    @Override
    public int scanRfid() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().scanRfid();
        }
        return -1;
    }

    /**
     * The whole parameter object is handed over; null when disconnected is avoided only because
     * the guard returns -1 first.
     */
    @Override
    public int setInventoryParameter(RfidParameter parameter) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setInventoryParameter(parameter);
        }
        return -1;
    }

    @Override
    public RfidParameter getInventoryParameter() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getInventoryParameter();
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getDeviceId();
        }
        return null;
    }

    /**
     * Five custom-region values are passed in order to the manager; none are checked here.
     */
    @Override
    public int setCustomRegion(int fmin, int stepSize, int channelNum, int freqHoppingTable, int baseFrequencyPoint) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setCustomRegion(fmin, stepSize, channelNum, freqHoppingTable, baseFrequencyPoint);
        }
        return -1;
    }

    @Override
    public CustomRegionBean getCustomRegion() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getCustomRegion();
        }
        return null;
    }

    @Override
    public int getProfile() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getProfile();
        }
        return -1;
    }

    @Override
    public int setProfile(int profile) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setProfile(profile);
        }
        return -1;
    }

    @Override
    public int addMask(int memBank, int pwdsRandomAddress, int maskLen, String maskData) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().addMask(memBank, pwdsRandomAddress, maskLen, maskData);
        }
        return -1;
    }

    @Override
    public int clearMask() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().clearMask();
        }
        return -1;
    }

    /**
     * Returns null when disconnected; the data length is passed as a String, exactly as the
     * manager expects it.
     */
    @Override
    public String readDataByTid(String tid, int func, int memBank, int pwdsRandomAddress, String dataLen) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().readDataByTid(tid, func, memBank, pwdsRandomAddress, dataLen);
        }
        return null;
    }

    @Override
    public int setFocus(int value) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setFocus(value);
        }
        return -1;
    }

    @Override
    public int getFocus() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getFocus();
        }
        return -1;
    }

    @Override
    public int setRange(int value) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setRange(value);
        }
        return -1;
    }

    @Override
    public int getRange() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getRange();
        }
        return -1;
    }

    @Override
    public int killTagByTid(String tid, String pwds) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().killTagByTid(tid, pwds);
        }
        return -1;
    }

    @Override
    public int lockbyTID(String tid, int func, int pwdsRandomAddress, String pwds) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().lockbyTID(tid, func, pwdsRandomAddress, pwds);
        }
        return -1;
    }

    @Override
    public int inventorySingle() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().inventorySingle();
        }
        return -1;
    }

    @Override
    public int setDwellTime(int time) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setDwellTime(time);
        }
        return -1;
    }

    @Override
    public int getDwellTime() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getDwellTime();
        }
        return -1;
    }

    @Override
    public int setInventoryWithScanTime(int time) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setInventoryWithScanTime(time);
        }
        return -1;
    }

    @Override
    public int getInventoryWithScanTime() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getInventoryWithScanTime();
        }
        return -1;
    }

    @Override
    public int startInventoryLed(int type, List<String> myEPCList) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().startInventoryLed(type, myEPCList);
        }
        return -1;
    }

    @Override
    public int startInventoryLedMix(int type, List<String> myEPCList) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().startInventoryLedMix(type, myEPCList);
        }
        return -1;
    }

    @Override
    public int stopInventoryLed() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().stopInventoryLed();
        }
        return -1;
    }

    @Override
    public void enableLog(boolean isEnable) {
        ProtocolReaderManager.getInstance().enableLog(isEnable);
    }

    @Override
    public int inventoryOnce(int area, int address, int len, int minTime, int maxTime, int session) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().inventoryOnce(area, address, len, minTime, maxTime, session);
        }
        return -1;
    }

    @Override
    public int inventoryOnceMix(int area, int address, int len, int minTime, int maxTime, byte[] bMask, int session, String mask) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().inventoryOnceMix(area, address, len, minTime, maxTime, bMask, session, mask);
        }
        return -1;
    }

    @Override
    public TagResult maskReadTag(int dataMBank, int dataAddress, int dataLen, String pcEPC, int maskMBank, int maskAddress, int maskLen, String accessPwd) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().maskReadTag(dataMBank, dataAddress, dataLen, pcEPC, maskMBank, maskAddress, maskLen, accessPwd);
        }
        return null;
    }

    @Override
    public int maskWriteTag(int maskMBank, String maskDatas, int maskStartAddress, int maskLen, String accessPwd, int writeMBank, int writeAddress, int writeLen, String writeData) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().maskWriteTag(maskMBank, maskDatas, maskStartAddress, maskLen, accessPwd, writeMBank, writeAddress, writeLen, writeData);
        }
        return -1;
    }

    @Override
    public int lightUpLedTag(String tid, String accessPwd, int ledType ) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().lightUpLedTag(tid, accessPwd, ledType);
        }
        return -1;
    }

    @Override
    public int enableRF(boolean enable) {
        if(!isReaderInit()){
            return -1;
        }
        return -1;
    }

    @Override
    public int writeTagEpc(String oldEpc, String newEpc, String pwds) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().writeTagEpc(oldEpc, newEpc, pwds);
        }
        return -1;
    }

    @Override
    public int writeTagEpcByTid(String tid, String epc, String pwds) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().writeTagEpcByTid(tid, epc, pwds);
        }
        return -1;
    }

    @Override
    public Tag6C FindEPC(String tid) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().FindEPC(tid);
        }
        return null;
    }

    @Override
    public Tag6C FindEPC2(String tid) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().FindEPC2(tid);
        }
        return null;
    }

    @Override
    public Tag6C FindTID(String epc) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().FindTID(epc);
        }
        return null;
    }

    @Override
    public Tag6C FindEPCByMask(int addr, int len, int type, String mask) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().FindEPCByMask(addr, len, type, mask);
        }
        return null;
    }

    @Override
    public Tag6C FindEPC2ByMask(int addr, int len, int type, String mask) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().FindEPC2ByMask(addr, len, type, mask);
        }
        return null;
    }

    @Override
    public AuthRes authenticate(String epc, String pwds) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().authenticate(epc, pwds);
        }
        return null;
    }

    @Override
    public int getModuleType() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getModuleType();
        }
        return -1;
    }

    @Override
    public int getCheckAnt(byte[] inventoryParameter) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getCheckAnt(inventoryParameter);
        }
        return -1;
    }

    @Override
    public int setCheckAnt(int AntNum) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setCheckAnt(AntNum);
        }
        return -1;
    }

    @Override
    public int setBaudRate(int baudrate) {
        if(isReaderInit()){
            return -1;
        }
        return -1;
    }

    @Override
    public int measureReturnLoss(byte[] MearsureParameter) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().measureReturnLoss(MearsureParameter);
        }
        return -1;
    }

    @Override
    public int protectedMode(String pwds, int mode, String datas) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().protectedMode(pwds, mode, datas);
        }
        return -1;
    }

    @Override
    public int setCfgParameter(int Cfg, int Area, String Pwd, int Config) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setCfgParameter(Cfg, Area, Pwd, Config);
        }
        return -1;
    }

    @Override
    public int setCfgMask(int maskSource, int maskOffset, int maskLength, String maskData) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setCfgMask(maskSource, maskOffset, maskLength, maskData);
        }
        return -1;
    }

    @Override
    public int clearCfgMask() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().clearCfgMask();
        }
        return -1;
    }
    @Override
    public int startSceneMode(int model) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().startSceneMode(model);
        }
        return -1;
    }

    @Override
    public int stopSceneMode() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().stopSceneMode();
        }
        return -1;
    }

    @Override
    public TagResult readTagExt(String EPC, int func, int mem, int len, String pwds) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().readTagExt(EPC, func, mem, len, pwds);
        }
        return null;
    }

    @Override
    public int writeTagExt(String EPC, String datas, int func, int mem, String pwds) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().writeTagExt(EPC, datas, func, mem, pwds);
        }
        return -1;
    }

    @Override
    public int setInventoryWithTarget(int target) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setInventoryWithTarget(target);
        }
        return -1;
    }

    @Override
    public int getInventoryWithTarget() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getInventoryWithTarget();
        }
        return -1;
    }

    /**
     * Only the length is checked: a non-empty 8-character string is accepted, while for example
     * "1234" (length 4) or an empty string returns 0xff. A disconnected reader returns -1 before
     * the length check runs.
     */
    @Override
    public int setInventoryWithPassword(String pwds) {
        if(isReaderInit()){
            if(!TextUtils.isEmpty(pwds) && pwds.length() == 8) {
                // Read-modify-write of the library's inventory parameter block, so every field
                // other than Password keeps its current value.
                ReaderParameter r = Reader.RRlib.GetInventoryPatameter();
                r.Password = pwds;
                Reader.RRlib.SetInventoryPatameter(r);
                // Stored in shared preferences only after it has been written to the library, so a
                // saved password always matches one that was applied.
                SharedPreferencesUtils.putString(mContext, SPKey.PASSWORD, pwds);
                return  0;
            }else{
                return 0xff;
            }
        }
        return -1;
    }

    @Override
    public String getInventoryWithPassword() {
        if(isReaderInit()){
            ReaderParameter r = Reader.RRlib.GetInventoryPatameter();
            return r.Password;
        }
        // When disconnected a fixed eight-character default is returned rather than null, and the
        // stored preference is not consulted.
        return "00000000";
    }

    @Override
    public int SetWorkRegion(int region){
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().SetWorkRegion(region);
        }
        return -1;
    }

    @Override
    public int SetWorkRegion(String region) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().SetWorkRegion(region);
        }
        return -1;
    }

    @Override
    public ParterInfo getParterInfo() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getParterInfo();
        }
        return null;
    }

    @Override
    public void addDataCallback(DataCallback callback) {

    }

    @Override
    public int setInventorySceneMode(InventorySceneMode mInventoryMode) {
        if(isReaderInit()){
            if(mInventoryMode == null) return 0xff;
            // Kept locally before the manager call, whatever result the manager then returns.
            mInventorySceneMode = mInventoryMode;
            return ProtocolReaderManager.getInstance().setInventoryMode(mInventoryMode);
        }
        return -1;
    }

    @Override
    public InventorySceneMode getInventoryMode() {
        return ProtocolReaderManager.getInstance().getInventoryMode();
    }

    @Override
    public boolean supportSettingInvParamter() {
        if(isSupportLimit) {
            return ProtocolReaderManager.getInstance().getCurrentInvMode() == InventorySceneMode.CUSTOM_MODE;
        }else{
            return true;
        }
    }

    @Override
    public int setInventoryWithStartQvalue(int qvalue) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setInventoryWithStartQvalue(qvalue);
        }
        return -1;
    }

    @Override
    public int getInventoryWithStartQvalue() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getInventoryWithStartQvalue();
        }
        return -1;
    }

    @Override
    public int setInventoryWithSession(int session) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setSession(session);
        }
        return -1;
    }

    @Override
    public int getInventoryWithSession() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getSession();
        }
        return -1;
    }

    @Override
    public int setInventoryWithStartQvalue(int startQvalue, int min, int max) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setInventoryWithStartQvalue(startQvalue, min, max);
        }
        return -1;
    }

    @Override
    public int getInventoryWithMinQvalue() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getInventoryWithMinQvalue();
        }
        return -1;
    }

    @Override
    public int getInventoryWithMaxQvalue() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getInventoryWithMaxQvalue();
        }
        return -1;
    }

    @Override
    public int eraseTag(String tid, String pwd, int offset, int len, int memBank) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().eraseTag(tid, pwd, offset, len, memBank);
        }
        return -1;
    }

    @Override
    public int setLBTforJPVaule(int value) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setLBTforJPVaule(value);
        }
        return -1;
    }

    @Override
    public int getLBTforJPVaule() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getLBTforJPVaule();
        }
        return -1;
    }

    @Override
    public int setDYNProfEspecEnable(boolean enable) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setDYNProfEspecEnable(enable);
        }
        return -1;
    }

    @Override
    public boolean getDYNProfEspecEnable() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getDYNProfEspecEnable();
        }
        return false;
    }

    @Override
    public int setDYNProfEspecVaule(int value) {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().setDYNProfEspecVaule(value);
        }
        return -1;
    }

    @Override
    public int getDYNProfEspecVaule() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getDYNProfEspecVaule();
        }
        return -1;
    }

    @Override
    public int resetConfigToDefaults() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().resetConfigToDefaults();
        }
        return -1;
    }

    @Override
    public int moduleReboot() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().moduleReboot();
        }
        return -1;
    }

    /**
     * Only read by supportSettingInvParamter; with it true, inventory parameters count as settable
     * just in CUSTOM_MODE.
     */
    private boolean isSupportLimit = true;
    @Override
    public boolean isSupportInventoryRssiLimit() {
        return true;
    }

    @Override
    public int setInventoryRssiLimit(int limit) {
        if (isReaderInit()) {
            return ProtocolReaderManager.getInstance().setInventoryRssiLimit(limit);
        }
        return -1;
    }

    @Override
    public int getInventoryRssiLimit() {
        return ProtocolReaderManager.getInstance().getInventoryRssiLimit();
    }

    @Override
    public void isDuplicateData(boolean data) {
        ProtocolReaderManager.getInstance().isDuplicateData(data);
    }

    @Override
    public ExVersionInfo getEx10Version() {
        if(isReaderInit()){
            return ProtocolReaderManager.getInstance().getEx10Version();
        }
        return null;
    }

    @Override
    public Tag6B iso180006BInventorySingle() {//尚未实现
        return null;
    }

    @Override
    public int setInventoryMatchData(int offset, List<String> badTagList) {
        return 0;
    }

    @Override
    public int getShortRangeFlag(int flag, String paramString1, String paramString2, int data1, int data2, byte pwdsRandomAddress,String len, int data3) {
        return 0;
    }

    @Override
    public int setShortRangeFlag(int value, String paramString1, String paramString2, int data1, int data2, byte pwdsRandomAddress,String len, int data3, int data4) {
        return 0;
    }

    @Override
    public int getCfgParameter(int value, byte[] enable, int[] inventoryParameter){
        return 0;
    }

    @Override
    public int getPowerBoost() {
        return 0;
    }

    @Override
    public int setPowerBoost(int single) {
        return 0;
    }

    @Override
    public String[] getReaderProtectedMode() {//尚未实现
        return null;
    }

    @Override
    public int setReaderProtectedMode(int Password, int hightPacket, String lowPacket) {
        return 0;
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public int setTagQueting(int data, int Antnum) {
        return 0;
    }

    @Override
    public int getTagQueting() {
        return 0;
    }

    @Override
    public int marginRead(int maskSource, String paramString1, int paramInt3, int maskOffset, byte dataSource, String paramString2, String maskLength, int maskLen, int maskData, int paramInt7, String paramString4) {//尚未实现
        return 0;
    }

    @Override
    public int setImpinjScanParam(int antNum, int antStatus, int tagDeepQuery, int part, int drMode, int qContinuous, int value) {
        return 0;
    }

    @Override
    public int getImpinjScanParam(int Antnum, int AntStauts, int TagDeepQueret, int part, int DRMode, int QContinuous) {
        return 0;
    }
    /**
     * 模块不支持
     */
    @Override
    public int setExtProfile(int profile) {
        return 0;
    }
    /**
     * 模块不支持
     */
    @Override
    public int getExtProfile() {
        return 0;
    }

    /**
     * Bound to the main looper, so handleMessage and the listener's onStatus run on the UI thread
     * whichever thread the connection callbacks use.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only status messages are handled; any other code is ignored after the default
            // handling.
            if (msg.what == MSG_INIT_STATUS) {
                // With no listener stored the status is dropped, as happens on the serial path
                // when connectBLE was never called.
                if (null != mStatusListener) {
                    int status = msg.arg1;
                    // arg1 0 from onSuccess becomes true, and -1 from onFailure becomes false; obj
                    // is not read.
                    mStatusListener.onStatus(status == 0 ? true : false);
                }
            }
        }
    };


}
