/*
 * Declares the operations an RFID reader implementation offers: connecting over a serial port or
 * BLE, running inventories, reading, writing, locking, killing and erasing tags, and configuring
 * power, region, profile, session and related module settings. Most methods report their outcome
 * as an int. Reads return a TagResult, Tag6C, Tag6B or String. Asynchronous results reach the
 * caller through an IRfidCallback registered per type or through a DataCallback. Continuous
 * operations are bracketed by matching start and stop calls.
 */
package com.obrovik.usdk.impl;

import android.content.Context;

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
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import java.util.ArrayList;
import java.util.List;

public interface RFIDFactory {

    boolean getDYNProfEspecEnable();

    /**
     * Nothing is returned, so the caller learns the connection outcome only through initListener
     * or by asking isConnected afterwards.
     */
    void connectBLE(Context context, String macAddress, InitListener initListener);

    void enableLog(boolean bFlag);

    boolean isReaderInit();

    /**
     * The six values arrive as plain ints, which Java passes by value, so this getter cannot hand
     * them back through its arguments; only the int return carries a result.
     */
    int getImpinjScanParam(int mode, int ivt_len, int retry, int timeout, int sen_low, int sen_high);

    /**
     * Takes the same six values as getImpinjScanParam, plus status.
     */
    int setImpinjScanParam(int mode, int ivt_len, int retry, int timeout, int sen_low, int sen_high, int status);

    int  lightUpLedTag(String epcStr, String pwd,int timeout);

    /**
     * Both LED inventory starts take the same mode and port list, and both are ended by
     * stopInventoryLed.
     */
    int  startInventoryLed(int mode, List<String> port_list);
    int  startInventoryLedMix(int mode, List<String> port_list);

    int  stopInventoryLed();

    int setCustomRegion(int StartFre, int StopFre, int FreQty, int Space, int LBT);

    CustomRegionBean getCustomRegion();

    int getShortRangeFlag(int offsets, String tid, String pwd, int mem, int nlen, byte state, String epc, int time);

    int setShortRangeFlag(int offsets, String tid, String pwd, int mem, int nlen, byte state, String epc,int pkg, int time);

    int setFrequencyRegion(int hop_time, int hop_tablem, int timeout);

    /**
     * setCfgMask, setCfgParameter, getCfgParameter and clearCfgMask form their own group, separate
     * from addMask and clearMask.
     */
    int setCfgMask(int Index, int Startaddr, int Length, String sMask);
    int setCfgParameter(int MemBank, int EntryLen, String EntryData, int timeout);

    /**
     * addr and timeout are arrays, so an implementation can write values into them for the caller
     * to read after the call.
     */
    int getCfgParameter(int MemBank, byte[] addr, int[] timeout);

    int clearCfgMask();

    int clearMask();

    /**
     * The four mask values used here (memory bank, start address, length, data string) recur in
     * maskWriteTag, maskReadTag and the ByMask find methods.
     */
    int addMask(int mask_mem, int mask_addr, int mask_datalens, String maskdatas);

    /**
     * The target fields come first and the mask fields last, which is the reverse of maskReadTag,
     * so arguments must not be copied positionally between the two.
     */
    int maskWriteTag(int mem, String data, int start_addr, int dataslen, String pswd, int mask_mem, int mask_addr, int mask_datalens, String maskdatas);

    TagResult maskReadTag(int mask_mem, int mask_addr, int mask_datalens, String maskdatas, int mem, int start_addr, int dataslen, String pswd);

    int moduleReboot();

    int enableRF(boolean bFlag);

    int getOutputPower();

    int getInventoryRssiLimit();
    int getInventoryWithMinQvalue();
    int getInventoryWithMaxQvalue();
    /**
     * This is an overload of setInventoryWithStartQvalue; the single-argument form appears further
     * down.
     */
    int setInventoryWithStartQvalue(int mArg1, int mArg2, int mArg3);
    int setInventoryRssiLimit(int range);
    int setQueryMemoryBank(QueryMemBank queryMemBank, int queryTarget, int session);
    /**
     * Callbacks are keyed by type, and unregisterCallback takes the same type to remove one.
     */
    void registerCallback(final IRfidCallback rfidCallback, int type);
    int getInventoryWithStartQvalue();
    int getInventoryWithTarget();
    String getInventoryWithPassword();
    String getReaderTemperature();
    int getInventoryWithSession();
    int getInventoryWithScanTime();
    int setInventoryWithPassword(String password);
    int setInventoryWithTarget(int target);
    int setInventoryWithScanTime(int scanTime);

 /**
  * The mask data is passed as a byte array here, while the other mask methods take a String.
  */
 int inventoryOnceMix(int antenna, int session, int target, int mask_datalens, int mask_mem, byte[] maskdatas, int maskaddr, String pswd);

    InventorySceneMode getInventoryMode();

    int setInventoryWithSession(int session);
    int setInventoryWithStartQvalue(int qValue);
    int getScanInterval();

    int setScanInterval(int interval);

    /**
     * Returns every ISO 18000-6B tag found; iso180006BInventorySingle returns only one.
     */
    ArrayList<Tag6B> iso180006BInventory();

    Tag6B iso180006BInventorySingle();

    int iso180006BWriteTag(final String uid, final int address, final int len, final String values);

    String iso180006BReadTag(final String uid, final int address, final int len);

    int iso180006BLockTag(final String uid, final int address);

    int iso180006BQueryLockTag(final String uid, final int address, final int len);

    int getLBTforJPVaule();
    int setLBTforJPVaule(int param);
    int setInventoryMatchData(int DataLen, List<String> data);
    String getDeviceId();

    String getModule();

    int getDYNProfEspecVaule();

    int setDYNProfEspecVaule(int ISEN);

    int setDYNProfEspecEnable(boolean enable);

    void addDataCallback(DataCallback dataCallback);

    int getExtProfile();

    String getFirmwareVersion();

    boolean supportSettingInvParamter();

    int setInventorySceneMode(InventorySceneMode inventorySceneMode);

    int startSceneMode(int mode);

    int stopSceneMode();

     WorkRegion getWorkRegion();

    int setInventoryParameter(RfidParameter param);

    ExVersionInfo getEx10Version();

    int resetConfigToDefaults();

    int GetReaderType();

    int getModuleType();

    /**
     * The byte array can be filled by the implementation as well as read.
     */
    int  measureReturnLoss(byte[] param);

    Tag6C FindEPC(String epcStr);

    Tag6C FindTID(String tid);

    Tag6C FindEPC2(String epcStr);

    /**
     * Takes the same mask quadruple as addMask instead of an EPC string.
     */
    Tag6C FindEPC2ByMask(int mask_mem, int mask_addr, int mask_datalens, String maskdatas);

    Tag6C FindEPCByMask(int mask_mem, int mask_addr, int mask_datalens, String maskdatas);

    RfidDate getFrequencyRegion();

    int getTagQueting();

    String[] getReaderProtectedMode();

    int setReaderProtectedMode(int mode, int enable, String pswd);
    int killTagByTid(String tid_str,String kpswd);

    String readDataByTid(String tid_str, int sa, int rl, int mb, String rpswd);
    int lockbyTID(String tid, int mb, int bLock, String accesspswd);

    RfidParameter getInventoryParameter();

    AuthRes authenticate(String modeHex, String strChallengeData);
    int protectedMode(String mode,int bProtocl, String epc);

    int setTagQueting(int times,int isp);

    /**
     * The byte array lets an implementation return antenna data alongside the int result.
     */
    int getCheckAnt(byte[] data);

    int setCheckAnt(int mCheckAntMode);

    int setOutputPower(int mOutputPower);
    int setRange(int mRangeMode);
    int getRange();


    /**
     * The write variants order their arguments differently: writeTagByTid puts the password after
     * startAddr, while writeTag and writeTagExt put it second.
     */
    int writeTagExt(String epcStr,String pswd,int memBank,int startAddr,String hexData);
    int writeTagEpc(String oldepcStr, String pswd, String newepcStr);

    int writeTagEpcByTid(String epcStr, String pswd, String newepcStr);
    int writeTag(String epcStr, String pswd, int memBank, int startAddr, String hexData);

    int writeTagByTid(String epcStr, int memBank, int startAddr, String pswd, String hexData);

    int setBaudRate(int baudrate);

    int getDwellTime();

    int setDwellTime(int dwellTime);

    /**
     * retrycount is passed as a String even though the other counts here are ints.
     */
    int marginRead(int mem_bank, String epc, int sa, int rl, byte maskadr, String mstr, String retrycount, int interval, int add, int isRssi, String epcAndTidParam);

    int inventorySingle();


    int getPowerBoost();
    int setPowerBoost(int param);

    int inventoryOnce(int mode, int ivt_len, int retry, int timeout, int sen_low, int sen_high);

    boolean isConnected();

    /**
     * Despite the "is" prefix, this takes a flag and returns nothing, so it sets the behaviour
     * rather than querying it.
     */
    void isDuplicateData(boolean duplicate);

    int getSupportMaxOutputPower();

    int getProfile();
    int getFocus();
    int setFocus(int param);

    int setProfile(int rfidProfile);

    boolean isSupportInventoryRssiLimit();

    boolean connectSerialPort();

    boolean disConnect();
    boolean isLive();

    /**
     * Has the same signature as readTag.
     */
    TagResult readTagExt(String epcStr, int memBank, int startAddr, int dataLen, String pswd);

    int scanRfid();

    void unregisterCallback(IRfidCallback rfidCallback, int type);

    /**
     * Paired with stopInventory, which ends it.
     */
    int startInventory(int mMemoryBank);

    int stopInventory();

    int startRead();

    ParterInfo getParterInfo();

    int sendCommand(byte[] mCmd);

    int writeEpcString(String oldEpc, String epc);

    int writeEpc(String psw, String epc);

    int setExtProfile(int versionIndex);

    QueryMemBank getQueryMemoryBank();

    /**
     * There are three SetWorkRegion overloads: an int, a region string, or a region plus frequency
     * bounds and spacing as bytes.
     */
    int SetWorkRegion(int region_able);

    int SetWorkRegion(String region);

    int SetWorkRegion(byte region, byte minFre, byte maxFre, byte space);

    TagResult readTag(String epcStr, int memBank, int startAddr, int dataLen, String pswd);

    int killTag(String epcStr, String kpswd);

    int lockTag(String epcStr, String pswd, int memBank, int lockType);

    int eraseTag(String epcStr, String pswd, int memBank, int startAddr, int dataLen);

}
