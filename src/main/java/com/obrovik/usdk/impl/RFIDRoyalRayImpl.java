package com.obrovik.usdk.impl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rfid.transpacket.MaskClass;
import com.obrovik.usdk.bean.ReadTag;
import com.rfid.transpacket.ReaderParameter;
import com.rfid.transpacket.TagCallback;
import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.FBInfo;
import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.RegionInfo;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.WorkRegion;
import com.obrovik.usdk.bean.enums.CountryCode;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.bean.enums.Target;
import com.obrovik.usdk.impl.config.RRConfig;
import com.obrovik.usdk.io.bean.ExVersionInfo;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.Reader;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.DataTransform;
import com.obrovik.usdk.rfid.util.FBCalculationUtils;
import com.obrovik.usdk.rfid.util.HardwareTool;
import com.obrovik.usdk.util.Applications;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.SPKey;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.SoundTool;
import com.obrovik.usdk.util.StateCons;
import com.obrovik.usdk.util.StringTool;
import com.obrovik.usdk.util.URssiUtils;
import com.obrovik.utils.ByteUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class RFIDRoyalRayImpl implements RFIDFactory {

    /**
     * Both listeners are static, so they are shared by every instance of this class;
     * registerCallback and addDataCallback each clear the other field, so at most one of them is
     * set through these methods, and TagCallbackImpl reads them on whatever thread the library
     * calls back on.
     */
    private static DataCallback mDataCallback;
    private static IRfidCallback mIRfidCallback;
    /**
     * Gates the verbose log() output only; logError always writes. enableLog changes this value
     * and also switches the library's own logging.
     */
    private boolean isDebug = true;
    private final String TAG = "RRImpl";
    /**
     * Serial device path and baud rate used by every Connect call in libConnect and connectRepeat;
     * nothing in this class changes them after construction.
     */
    private String serialPort ="/dev/ttyHSL0";
    private int baud =115200;
    /**
     * Volatile so that a value written by connect or disconnect on one thread is seen by
     * isReaderInit on any other thread, including the reconnect thread and the library callback
     * thread.
     */
    private volatile boolean isConnected =false;
    /**
     * The single callback object registered on the library after each successful
     * connectSerialPort; its inner methods read and write this instance's maps and flags.
     */
    private TagCallbackImpl mTagCallback =new TagCallbackImpl();
    /*Log开关  1开  0关 */
    private int logswitch = 1;
    /**
     * True from a successful start until stopInventory, the library's StopReadCallBack, or a new
     * connect. startInventory will not start twice while it is set, and setInventorySceneMode
     * stops a running inventory before it changes mode.
     */
    private boolean inventorying = false;
    /** 信号限 */
    private int mRssiLimit = 0;
    /**
     * Guard that makes checkReturnValue start at most one reconnect thread at a time; the thread
     * sets it back to true when it finishes.
     */
    boolean isLibConnect = true;
    /**
     * Only read by stopInventoryLed, which writes cwDelayTime / 100 as a single config byte; with
     * the value 20 that integer division gives 0.
     */
    private int cwDelayTime = 20;
    /**
     * Reset to -1 on each connect, then set from the output-power byte that getFirmwareVersion
     * reads; getParterInfo reports it without querying the reader.
     */
    private int mPowerInt =-1;
    /**
     * Starts at 33 and is replaced by the region's max_power_dbm when SetWorkRegion(String)
     * succeeds, which also stores it under SPKey.KEY_MAX_POWER.
     */
    private int mPowerLimit =33;
    /**
     * While true, supportSettingInvParamter reports true only in CUSTOM_MODE; nothing in this
     * class sets it to false.
     */
    private boolean isSupportLimit = true;
    /**
     * Minimum and maximum Q are kept only in these fields: the three-argument
     * setInventoryWithStartQvalue sets them and the getters return them, but only the start Q is
     * sent to the library.
     */
    private int minQvalue =0;
    private int maxQvalue =15;

    /**
     * These three values are stored locally by their setters and returned by their getters; of
     * them, only setDYNProfEspecVaule also writes to the reader's inventory parameters.
     */
    private int  LBTforJPValue =0;
    private boolean DYNProfEspecSwitch =false;
    private int DYNProfEspecVal =0;

    /**
     * Firmware number threshold for setRange and isSupportInventoryRssiLimit. The firmware string
     * is built with a two-digit minor part, so version bytes {1, 5} give "1.05" = 1.05, which is
     * below 1.4, while {1, 40} give "1.40" = 1.4, which passes.
     */
    private final double mFirwLimit =1.4;

    /**
     * The maps are sized so that about 20000 entries fit without rehashing: 20000 / 0.75 + 1 =
     * 26667 initial capacity.
     */
    private int expectedSize = 20000;//预估条码量
    private  float loadFactor = 0.75f;//负载因子
    private int initialCapacity = (int) (expectedSize / loadFactor) + 1;//容量
    /**
     * map holds EPCs seen in the current run in the two special mode and module combinations; it
     * is passed to RRConfig on start and by each periodic Handler tick. mapDuplicate holds
     * EPC+memId keys for deduplication. clearData empties both at each start, and StopReadCallBack
     * also empties map.
     */
    private ConcurrentMap<String, String> map = new ConcurrentHashMap<>(initialCapacity, loadFactor);
    private ConcurrentMap<String, String> mapDuplicate = new ConcurrentHashMap<>(initialCapacity, loadFactor);
    /**
     * what codes for the two Handler loops: 0 is the 5-second loop and 1 is the 500 ms loop.
     */
    private int MSG_5000ms =0;
    private int MSG_500ms =1;
    /**
     * Runs on the main looper, so the periodic RRConfig calls happen on the main thread. Each tick
     * re-checks that the stored mode and module type still match; if so, it calls RRConfig with
     * the current map and false and reschedules itself. Calling removeCallbacksAndMessages(null)
     * first keeps only one message pending, and the loop ends when the mode no longer matches or
     * stopInventory removes the messages.
     */
    private Handler mHandler =new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_5000ms){
                if(getCurrentInvMode() == InventorySceneMode.BATTERY_LIFE
                        && !DevType.isShortModule(Reader.mReaderType)){
                    RRConfig.getInstance().setInventoryIngChangeConfig(Reader.RRlib,map,false);
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(MSG_5000ms,5000);
                }
            }else if(msg.what == MSG_500ms){
                if(getCurrentInvMode() == InventorySceneMode.FASTEST_READ
                        && DevType.isShortModule(Reader.mReaderType)){
                    RRConfig.getInstance().setInventoryIngChangeConfigISShort(Reader.RRlib,map,false);
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(MSG_500ms,500);
                }
            }
        }
    };
    /**
     * When true, TagCallbackImpl passes each EPC+memId pair to the listeners only once per run;
     * mapDuplicate is cleared at each start, so the same tag is reported again in the next run.
     */
    private boolean mIsDuplicate =false;
    /**
     * May be null at construction; initContext fills it from the application object before
     * SharedPreferences are used, and the SharedPreferences-based settings depend on it.
     */
    private  Context mContext;

    /**
     * Builds FBCalculationUtils' lookup tables up front, because getWorkRegion and both
     * SetWorkRegion overloads look up band information there.
     */
    public RFIDRoyalRayImpl(Context mContext) {
        this.mContext = mContext;
        FBCalculationUtils.initHashMap();
    }

    @Override
    public boolean isReaderInit() {
        boolean connectResult = Reader.RRlib != null &&  isConnected ;
        if (!connectResult) logError("isConnected "+isConnected);
        initContext();
        return connectResult ;
    }

    @Override
    public boolean connectSerialPort() {
        initContext();
        mPowerInt =-1;
        inventorying = false;
        int iRet = libConnect();
        if (iRet == 0) {
            // Must be set before the following calls, because getFirmwareVersion and GetReaderType
            // begin with isReaderInit and would return early while the flag is still false.
            isConnected = true;
            Reader.RRlib.SetCallBack(mTagCallback);
            SystemClock.sleep(10);
            getFirmwareVersion();
            // Reader.mReaderType is static, so later connects reuse the type read the first time
            // instead of asking again.
            if(Reader.mReaderType == -1){
                SystemClock.sleep(5);
                GetReaderType();
            }
            logError("conn   mInitSuccessOnceRay  :  "+ StateCons.mInitSuccessOnceRay);
            if(!StateCons.mInitSuccessOnceRay){
                setInitSetting();// init sdk
            }
        } else {
            isConnected = false;
        }

        if (!isConnected) {
            logError("conn   " + serialPort + "  " + baud + "     iRet : " + iRet);
        } else {
            if(!StateCons.mInitSuccessOnceRay) Log.v(TAG,"conn   " + Reader.mfirmareString+"  "+Reader.EX10ChipType+"  "+Reader.EX10ChipFirmware );
            StateCons.mInitSuccessOnceRay = true;
        }
        return isConnected;
    }

    /**
     * Makes up to three Connect attempts: two back to back, then one more after a one-second
     * pause. It returns the last result code, where 0 means connected; it does not change
     * isConnected.
     */
    private int libConnect() {
        int iRet = Reader.RRlib.Connect(serialPort, baud, logswitch);
        if (iRet != 0) {
            iRet = Reader.RRlib.Connect(serialPort, baud, logswitch);
            if (iRet != 0) {
                SystemClock.sleep(1000);
                iRet = Reader.RRlib.Connect(serialPort, baud, logswitch);
            }
        }

        return iRet;
    }

    /**
     * Every command result passes through here, but only the value 0x30 acts. It clears
     * isLibConnect and starts a thread that calls libConnect; if that fails, the thread waits five
     * seconds before reopening the gate, so further 0x30 results in that window start no new
     * thread. isConnected and the callback registration are left as they are.
     */
    private void checkReturnValue(int iRet) {
        if (iRet == 0x30) {
            if (isLibConnect) {
                isLibConnect = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        logError("iRet :  "+iRet+"     libConnect()");
                        int iRet = libConnect();
                        if (iRet != 0) {
                            SystemClock.sleep(5000);
                        }
                        isLibConnect = true;
                    }
                }).start();
            }
        }
    }

    /**
     * getEx10Version must run first because setInventoryMode takes Reader.EX10ChipType, which it
     * fills. The stored memory-bank selection and the power-offset check follow. Each step is
     * separated by a short sleep.
     */
    private void  setInitSetting(){
        logError("init set");
        SystemClock.sleep(5);
        getEx10Version();
        SystemClock.sleep(5);
        RRConfig.getInstance().setInventoryMode(mContext,Reader.RRlib,getCurrentInvMode(), Reader.EX10ChipType,Reader.mReaderType,Reader.mfirmare);
        SystemClock.sleep(5);
        setDefInvMemBank();
        setOffsetPowerLimit();
        SystemClock.sleep(10);
    }

    /**
     * Restores the last saved inventory memory-bank choice; with nothing saved it uses ordinal 0,
     * start 0 and length 0. setQueryMemoryBank then saves the same three values back.
     */
    private void setDefInvMemBank() {
        int iMemBank = SharedPreferencesUtils.getInt(mContext, SPKey.INVENTORY_MEM_BANK,0);
        int iStartAddress = SharedPreferencesUtils.getInt(mContext, SPKey.INVENTORY_MEM_BANK_STARTADDRESS,0);
        int iLength = SharedPreferencesUtils.getInt(mContext, SPKey.INVENTORY_MEM_BANK_LENGTH,0);
        setQueryMemoryBank(QueryMemBank.fromOrdinal(iMemBank), iStartAddress, iLength);
    }

    /**
     * A two-attempt connect with a one-second gap that only updates inventorying and isConnected;
     * unlike connectSerialPort it does not register the tag callback or read firmware.
     */
    private boolean connectRepeat() {
        inventorying = false;
        int iRet = Reader.RRlib.Connect(serialPort, baud, logswitch);
        if (iRet != 0) {
            SystemClock.sleep(1000);
            iRet = Reader.RRlib.Connect(serialPort, baud, logswitch);
        }

        if (iRet == 0) {
            isConnected = true;
        } else {
            isConnected = false;
        }
        if (!isConnected) {
            logError("connectRe " + "  " + serialPort + "  " + baud + "    iRet : " + iRet);
        }
        return isConnected;
    }

    /**
     * Runs only when HardwareTool.getPowerOffset() is false. If the module reports a positive
     * first offset byte, it writes the hardware power limit with a zero second byte. Then, if the
     * current output power is above that limit, it lowers the RF power to the limit; for example,
     * a limit of 30 and a current power of 33 lead to SetRfPower(30).
     */
    private void setOffsetPowerLimit() {
        if(!HardwareTool.getPowerOffset()){
            log("ofs "+HardwareTool.getPowerOffset());
            int powerLimit = HardwareTool.getPowerLimit();
            if (Reader.RRlib != null && Reader.RRlib.isConnect()) {
                byte[] color = new byte[2];
                byte[] value = new byte[2];
                int getOffsetResult= Reader.RRlib.GetPowerOffset(color,value);
                int currentPower = getOutputPower();
                log("f-get  "+getOffsetResult+"  "+value[0]+"  "+currentPower);
                if (value[0] > 0){
                    int setOffsetResult =Reader.RRlib.SetPowerOffset((byte)powerLimit,(byte)0);
                    log("f-set  "+setOffsetResult);
                }

                if (currentPower > powerLimit){
                    int setPowerResult =Reader.RRlib.SetRfPower((byte)powerLimit);
                    log("f-retP  "+setPowerResult);
                }
            }
        }
    }

    @Override
    public boolean disConnect() {
        boolean isDiscon = true;
        try {
            if (Reader.RRlib != null) {
                int iResult = Reader.RRlib.DisConnect();
                if (iResult != 0) {
                    isDiscon = false;
                }
                log("disConnect:" + iResult);
            }else {
                log("disConnect()"+ " "+" Reader.RRlib == null ");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            logError("disConnect()"+ " "+" Throwable:"+e.getMessage());
        }
        isConnected = false;
        return isDiscon;
    }

    @Override
    public boolean isConnected() {
        if (!isConnected) Log.d(TAG,"isConnected: "+ isConnected);
        return isConnected;
    }

    @Override
    public int sendCommand(byte[] cmd) {
        if (!isReaderInit()) return -1;
        log("sendCommand:" + StringTool.byteArrayToString(cmd, 0, cmd.length));
        int iResult = -1;
        isReaderInit();
        return iResult ;
    }

    @Override
    public int startInventory(int session) {
        if(!isReaderInit()) return -1;
        clearData();
        int iResult = 0;
        if (!inventorying) {
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            readerParameter.Session = session;
            Reader.RRlib.SetInventoryPatameter(readerParameter);
            log("startInventory() " + "  btSession:" + session);
            RRConfig.getInstance().clearInventoryChangeConfig();
            iResult = startScanWithMode();
            if (iResult == 0) inventorying = true;
        }
        checkReturnValue(iResult);
        return iResult;
    }

    /**
     * Reloads the RSSI threshold, then starts reading. On success, BATTERY_LIFE on a non-short
     * module applies the first RRConfig change (true) and arms the 5-second loop, and FASTEST_READ
     * on a short module does the same with the 500 ms loop. Other combinations start no timer.
     */
    private int startScanWithMode() {
        mRssiLimit = SharedPreferencesUtils.getInt(mContext, SPKey.RSSI,0);
        int iResult = Reader.RRlib.StartRead();
        if(iResult != 0){
            logError("StartRead()   "+iResult);
        }else {
            if(getCurrentInvMode() == InventorySceneMode.BATTERY_LIFE
                    && !DevType.isShortModule(Reader.mReaderType)){
                RRConfig.getInstance().setInventoryIngChangeConfig(Reader.RRlib,map,true);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(MSG_5000ms,5000);
            }else if(getCurrentInvMode() == InventorySceneMode.FASTEST_READ
                    && DevType.isShortModule(Reader.mReaderType)){
                RRConfig.getInstance().setInventoryIngChangeConfigISShort(Reader.RRlib,map,true);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(MSG_500ms,500);
            }
        }
        checkReturnValue(iResult);
        return iResult;
    }

    /**
     * Stops the library's read loop and clears the running flag; stopInventory ignores the value
     * returned here.
     */
    private int stopScanWithMode() {
        int iResult = -1;
        Reader.RRlib.StopRead();
        log("");
        inventorying = false;
        return iResult;
    }

    @Override
    public int stopInventory() {
        if (isReaderInit()) {
            stopScanWithMode();
            RRConfig.getInstance().clearInventoryChangeConfig();
            mHandler.removeCallbacksAndMessages(null);
        }
        return 0;
    }

    /**
     * Called from StopReadCallBack, and acts only for FASTEST_READ on a short module. It puts the
     * saved power (default 24) back into the inventory parameters and sends it with the 0x80 bit
     * set; for 24 that is 24 | 0x80 = 152.
     */
    private void stopToRestoreParameters() {
        if (getCurrentInvMode() == InventorySceneMode.FASTEST_READ
                && DevType.isShortModule(Reader.mReaderType)){
            int iPower = SharedPreferencesUtils.getInt(mContext, SPKey.POWER, 24);
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            readerParameter.Power =iPower;
            logError("stopInventory() "+iPower);
            Reader.RRlib.SetInventoryPatameter(readerParameter);
            Reader.RRlib.SetRfPower((byte) (iPower | 0x80));
        }
    }

    /**
     * 获取固件版本号
     *
     * @return 固件版本号
     */
    @Override
    public String getFirmwareVersion() {
        if (isReaderInit()) {
            try {
                byte[] ReaderVersion = new byte[2];
                byte[] OutPower = new byte[1];
                byte[] MaxFre = new byte[1];
                byte[] MinFre = new byte[1];
                byte[] BeepEn = new byte[1];
                int iResult = Reader.RRlib.GetReaderInformation(ReaderVersion, OutPower, MaxFre, MinFre, BeepEn);
                if (iResult == 0) {
                    try {
                        mPowerInt =OutPower[0];
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String majorVersion = String.valueOf(ReaderVersion[0] & 0xff);
                    String minorVersion = String.valueOf(ReaderVersion[1] & 0xff);
                    String mfirmareString = majorVersion + "." + (minorVersion.length() == 1 ? ("0" + minorVersion) : minorVersion);
                    Reader.mfirmareString = mfirmareString;
                    checkVersion(mfirmareString);
                    return mfirmareString;
                }
                return "";
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     *
     * @param mfirmare 2.0
     */
    private void checkVersion(String mfirmare){
        if(!TextUtils.isEmpty(mfirmare)){
            try {
                Reader.mfirmare = Double.valueOf(mfirmare);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getReaderTemperature() {
        if (isReaderInit()) {
            try {
                String t = Reader.RRlib.GetRFIDTempreture();
                log("getReaderTemperature:" + t);
                return t;
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
        return "";
    }

    @Override
    public Tag6B iso180006BInventorySingle() {
        log("iso180006BInventorySingle()");
        if (!isReaderInit()) return null;
        String str = "";
        Tag6B tag6B = null;
        byte[] CUId = new byte[10];
        int iResult = Reader.RRlib.InventorySingle_6B(CUId);
        if (iResult == 0) {
            str = StringTool.bytes2HexString(CUId);
            tag6B = new Tag6B();
            tag6B.setUid(str.substring(2, 18));
            tag6B.setRssi(StringTool.hexStringToAlgorism(str.substring(18)));
        }
        log("iso180006BInventory() " + "   " + " iso180006BInventorySingle()  ret == " + iResult + "    uidList:" + str);
        return tag6B;
    }

    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        log("iso180006BInventory()");
        if (!isReaderInit()) return null;
        byte[] TransCmd = new byte[8];
        byte[] TagUidBuf = new byte[256];
        int[] TagNum = new int[1];

        int iResult = Reader.RRlib.InventoryMutiple_6B((byte) 0X01, (byte) 0X00, (byte) 0X08, TransCmd, TagUidBuf, TagNum);
        String str = "";
        int count = TagNum[0];
        if (count > 0) {
            str = StringTool.bytes2HexString(TagUidBuf);
        }

        log("iso180006BInventory() " + "   " + " InventoryMutiple_6B()  ret == " + iResult + "   count == " + count + "   uidStr:" + str);
        ArrayList<Tag6B> uidlist = new ArrayList<>();
        String str1 = "";
        Tag6B tag6B = null;
        for (int i = 0; i < count; i++) {
            str1 = str.substring(i * 20, (i + 1) * 20);
            tag6B = new Tag6B();
            tag6B.setUid(str1.substring(2, 18));
            tag6B.setRssi(StringTool.hexStringToAlgorism(str1.substring(18)));
            uidlist.add(tag6B);
        }
        return uidlist;
    }

    @Override
    public int iso180006BLockTag(String addr, int LockOpt) {
        log("iso180006BLockTag()");
        if (!isReaderInit()) return -1;
        int result =-1;
        try {
            byte[] TagUid = ConvertUtils.hexStringToBytes(addr);
            for (int i = 0; i < 5; i++) {
                result = Reader.RRlib.Lock_6B((byte) LockOpt, TagUid);
                if (result == 0) break;
            }
        }catch (Throwable e){
            e.printStackTrace();
            result = 0xFF;
        }

        return result;
    }

    @Override
    public int iso180006BQueryLockTag(String addr, int LockOpt, int QueryResult) {
        log("iso180006BQueryLockTag()");
        if (!isReaderInit()) return -1;
        int result = -1;
        byte[] QueryOption =new byte[1];
        try {
            byte[] TagUid = ConvertUtils.hexStringToBytes(addr);
            for (int i = 0; i < 5; i++) {
                result = Reader.RRlib.CheckLock_6B((byte) LockOpt, TagUid, QueryOption);
                if (result == 0) {
                    QueryResult=QueryOption[0];
                    break;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            result = 0xFF;
        }

        return result;
    }

    @Override
    public String iso180006BReadTag(String addr, int Address, int Length) {
        log("iso180006BInventory()");
        if (!isReaderInit()) return "";
        String str = "";
        byte[] data = new byte[Length & 0xff];
        try {
            byte[] TagUid = ConvertUtils.hexStringToBytes(addr);
            for (int i = 0; i < 5; i++) {
                int result = Reader.RRlib.ReadData_6B((byte) Address, TagUid, (byte) Length, data);
                if (result == 0) {
                    byte[] data1 = new byte[Length];
                    System.arraycopy(data, 0, data1, 0, Length);
                    str = StringTool.bytes2HexString(data1);
                    break;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        return str;
    }

    @Override
    public int iso180006BWriteTag(String addr, int Address, int Length, String data_in) {
        try {
            byte[] TagUid = ConvertUtils.hexStringToBytes(addr);
            byte[] data = ConvertUtils.hexStringToBytes(data_in);
            int result = -1;
            for (int i = 0; i < 5; i++) {
                result = Reader.RRlib.WriteData_6B((byte) Address, TagUid, (byte) Length, data);
                log("WriteData_6B:"+result);
                if (result == 0) break;
            }
            return result;
        }catch (Throwable e){
            e.printStackTrace();
        }

        return 0xFF;
    }

    @Override
    public int killTag(String epc, String pwd) {
        int result = -1;
        if (isReaderInit()) {
            result = 0xFF;
            if(TextUtils.isEmpty(pwd)){
                logError("killTag:  "+0xFF+"    isEmpty");
                return 0xFF;
            }
            try {
                byte[] epcId = ConvertUtils.hexStringToBytes(epc);
                byte[] killPwd = ConvertUtils.hexStringToBytes(pwd);
                byte epcLen = (epcId != null) ? (byte) (epcId.length / 2) : 0x00;
                byte[] llRet = new byte[1];
                result = Reader.RRlib.Kill_G2(epcLen, epcId, killPwd, llRet);
                if(result != 0){
                    logError("killTag:"+result+"  "+llRet[0]);
                }
                result = getErrcodeConverFC(result,llRet);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        checkReturnValue(result);
        return result;
    }

    @Override
    public int lockTag(String addr, String paw_in, int DataMask, int DataAct) {
        int iResult = -1;
        if (isReaderInit()) {
            try {
                byte[] epc = ConvertUtils.hexStringToBytes(addr);
                byte[] llErrorCode = ConvertUtils.hexStringToBytes(paw_in);
                byte epcLen = (epc != null) ? (byte) (epc.length / 2) : 0x00;
                byte[] password = new byte[2];
                iResult = Reader.RRlib.Lock_G2(epcLen, epc, (byte) DataMask, (byte) DataAct, llErrorCode, password);
                iResult = getErrcodeConverFC(iResult,password);
            } catch (Throwable e) {
                e.printStackTrace();
                iResult = 0xFF;
            }
            if (iResult != 0){
                logError("lockTag:"+iResult);
            }
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public int writeTag(String addr, String paw_in, int bank, int startadd, String dataStr) {
        int iResult = -1;
        if (isReaderInit()) {
            try {
                if(TextUtils.isEmpty(paw_in) || TextUtils.isEmpty(dataStr)){
                    logError("writeTag:  "+0xFF+"    isEmpty");
                    return 0xFF;
                }
                if (startadd > 0xff){
                    logError("writeTag   startAdd : "+startadd);
                    return 0xFF;
                }
                byte address = (byte) (startadd & 0xFF);
                int lenData = dataStr.length();
                int remain = lenData % 4;
                int quotient = lenData / 4;
                if(remain != 0){
                    iResult = 0xFF;
                    logError("writeTag:  "+iResult+"    lenData == "+lenData);
                    return iResult;
                }
                if (lenData > 128) {
                    int bei = lenData / 128;
                    int yu = lenData % 128;
                    String spl;
                    for (int i = 0; i < bei; i++) {
                        spl = dataStr.substring(i * 128, (i + 1) * 128);
                        int startAdd = address + i * 32;
                        for (int j = 0; j < 2; j++) {
                            iResult = Reader.RRlib.WriteData_G2(spl, addr, (byte) bank, startAdd, paw_in);
                            if (iResult == 0) break;
                            log("writeTag:  writeTag " + iResult + "   i == " + i + "     startAdd == " + startAdd+"     spl:"+spl);
                        }
                        if (iResult != 0) {
                            break;
                        }
                    }
                    if (iResult == 0 && yu > 0) {
                        spl = dataStr.substring(bei * 128);
                        for (int j = 0; j < 2; j++) {
                            iResult = Reader.RRlib.WriteData_G2(spl, addr, (byte) bank, address + bei * 32, paw_in);
                            if (iResult == 0) break;
                            log("writeTag:  WriteData_G2 " + iResult + "   bei == " + bei);
                        }

                    }
                } else {
                    // For shorter data on a tag whose EPC is over 60 hex characters, the tag is
                    // selected through maskWriteTag on memory 1 using its first 60 characters.
                    // maskWriteTag multiplies 8 and 60 by four, giving address 32 and length 240,
                    // the same values writeTagExt passes directly.
                    if(!TextUtils.isEmpty(addr) && addr.length() > 60){
                       String mask = addr.substring(0, 60);
                       iResult = maskWriteTag(  quotient,  dataStr,  bank,  address,   paw_in, 1,  8,  60,mask);
                    } else {
                        iResult = Reader.RRlib.WriteData_G2(dataStr, addr, (byte) bank, address, paw_in);
                    }
                }
                if (iResult != 0) logError("writeTag:" + iResult + "   lenWrite == " + lenData);
            } catch (Throwable e) {
                e.printStackTrace();
                logError("writeTag:"+iResult+"  "+" Throwable:"+e.getMessage());
            }
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public int writeTagExt(String addr, String paw_in, int bank, int startadd, String dataStr) {
        int iResult = -1;
        if (isReaderInit()) {
            try {
                if(TextUtils.isEmpty(paw_in) || TextUtils.isEmpty(dataStr)){
                    logError("writeTagExt:  "+0xFF+"    isEmpty");
                    return 0xFF;
                }
                int lenData = dataStr.length();
                if(lenData % 4 != 0){
                    iResult = 0xFF;
                    logError("writeTag:  "+iResult+"    lenData == "+lenData);
                    return iResult;
                }

                if(!TextUtils.isEmpty(addr) && addr.length() > 60){
                    String str = addr.substring(0, 60);
                    byte[] epcMask =DataTransform.hexStringToBytes(str);
                    byte[] adMask ={0x00,0x20};
                    byte btWordCnt = (byte) (lenData / 4);
                    byte[] epc = ConvertUtils.hexStringToBytes(addr);
                    byte[] pwd = ConvertUtils.hexStringToBytes(paw_in);
                    byte epcLen = (epc != null) ? (byte) (epc.length / 2) : 0x00;

                    byte[] warning = new byte[1];
                    byte[] btWordAdd = new byte[] {(byte) (startadd>>8),(byte) (startadd)};
                    byte[] data = ConvertUtils.hexStringToBytes(dataStr);
                    iResult = Reader.RRlib.ExtWriteData_G2(btWordCnt, (byte)-1, null, (byte) bank, btWordAdd, data , pwd, (byte)1, adMask,(byte)0xf0,epcMask,warning);
                    logError("writeTagExt()  btWordAdd : "+startadd+"      ret : " + iResult +"       "+warning[0]);
                }else {
                    byte btWordCnt = (byte) (lenData / 4);
                    byte[] epc = ConvertUtils.hexStringToBytes(addr);
                    byte[] pwd = ConvertUtils.hexStringToBytes(paw_in);
                    byte epcLen = (epc != null) ? (byte) (epc.length / 2) : 0x00;

                    byte[] warning = new byte[1];
                    byte[] btWordAdd = new byte[] {(byte) (startadd>>8),(byte) (startadd)};
                    byte[] data = ConvertUtils.hexStringToBytes(dataStr);
                    iResult = Reader.RRlib.ExtWriteData_G2(btWordCnt,  epcLen,epc, (byte) bank, btWordAdd, data , pwd, (byte)0, null,(byte)0,null,warning);
                    if (iResult != 0) logError("writeTagExt()  btWordAdd : "+startadd+"      ret : " + iResult +"       "+warning[0]);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                logError("writeTagExt:"+iResult+"  "+" Throwable:"+e.getMessage());
            }
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public TagResult readTag(String addr, int btMemBank, int btWordAdd, int btWordCnt, String passwordStr) {

        TagResult tagResult = new TagResult();
        log("readTag：  " + "btMemBank:" + btMemBank + ", btWordAdd:" + btWordAdd +
                ", epc:" + addr + ", btWordCnt:" + btWordCnt);
        if (isReaderInit()) {
            if (btWordAdd > 0xff){
                logError("readTag startAdd : "+btWordAdd);
                tagResult.setCode(0xFF);
                return  tagResult ;
            }
            byte btWordAddr = (byte) (btWordAdd & 0xFF);
            byte btWordCount = (byte) (btWordCnt & 0xFF);

            byte pwdLen = 0;
            int result = -1;
            byte[] epc = new byte[]{};
            if (!TextUtils.isEmpty(addr)) {
                pwdLen = (byte) (addr.length() / 4);
                epc  =ConvertUtils.hexStringToBytes(addr);
            }
            try {
                byte[] password = ConvertUtils.hexStringToBytes(passwordStr);
                if (btWordCnt <= 32) {
                    if(!TextUtils.isEmpty(addr) && addr.length() > 60 ){
                        String str = addr.substring(0, 60);
                        tagResult = maskReadTag( btMemBank,  btWordAddr,  btWordCnt,  passwordStr,1,8, 60,str);
                        if(tagResult.code != 0){
                            logError("readTag:  "+tagResult.code);
                        }
                        return tagResult;
                    }else {

                    byte[] errorCode1 = new byte[1];
                    byte[] data1 = new byte[btWordCount * 2];
                    result = Reader.RRlib.ReadData_G2(pwdLen, epc, (byte) btMemBank, btWordAddr, btWordCount, password, (byte)0, null, (byte)0, null, data1, errorCode1);
                    if (result != 0) logError("readTag:   "+result);

                    if (result == 0) {
                        String str = ConvertUtils.bytesToHexString(data1, 0, data1.length);
                        tagResult.setCode(0);
                        tagResult.data = str;
                        return tagResult;
                    } else {
                        result =getErrcodeConverFC(result,errorCode1);
                        tagResult.setCode(result);
                    }
                    }

                } else {
                    int bei = btWordCnt / 32;
                    int yu = btWordCnt % 32;
                    String str = "";
                    byte[] data = null;
                    for (int i = 0; i < bei; i++) {
                        byte[] errorCode = new byte[1];
                        int startAdd = btWordAddr + i * 32;
                        for (int j = 0; j < 2; j++) {
                            data = new byte[btWordCount * 2];
                            result = Reader.RRlib.ReadData_G2(pwdLen, epc, (byte) btMemBank, (byte) startAdd, (byte) 32, password,(byte)0,null,(byte)0,null, data, errorCode);
                            if (result == 0) {
                                str = str + ConvertUtils.bytesToHexString(data, 0, data.length);
                                break;
                            }
                            if (result != 0) logError("readTag:" + "      i == " + i + "     startAdd == " + startAdd + "     readStr:" + null);
                        }
                        if (result != 0) {
                            result = getErrcodeConverFC(result,errorCode);
                            tagResult.setCode(result);
                            checkReturnValue(result);
                            return tagResult;
                        }

                    }

                    if (yu > 0) {
                        byte[] errorCode = new byte[1];
                        int startAdd = btWordAddr + bei * 32;
                        for (int i = 0; i < 2; i++) {
                            data = new byte[btWordCount * 2];
                            result = Reader.RRlib.ReadData_G2(pwdLen, epc, (byte) btMemBank, (byte) startAdd, (byte) yu, password,(byte)0,null,(byte)0,null, data, errorCode);
                            if (result == 0) {
                                str = str + ConvertUtils.bytesToHexString(data, 0, data.length);
                                break;
                            }
                            logError("readTag:  " + "ReadData_G2" + "    yu == " + yu+"  ret : "+result);
                        }
                        if (result != 0) {
                            result =getErrcodeConverFC(result,errorCode);
                            tagResult.setCode(result);
                            return tagResult;
                        }
                    }
                    tagResult.setCode(0);
                    tagResult.data = str;
                }
            }catch (Throwable e){
                e.printStackTrace();
                logError("readTag:"+"   Throwable:"+e.getMessage());
            }

        }
        checkReturnValue(tagResult.code);
        return tagResult;
    }

    @Override
    public TagResult readTagExt(String addr, int btMemBank, int btWordAdd, int btWordCnt, String passwordStr) {
        TagResult tagResult = new TagResult();
        log("readTagExt：  " + "btMemBank:" + btMemBank + ", btWordAdd:" + btWordAdd +
                ", epc:" + addr + ", btWordCnt:" + btWordCnt);
        if (isReaderInit()) {
            byte[] epc = ConvertUtils.hexStringToBytes(addr);
            byte[] pwd = ConvertUtils.hexStringToBytes(passwordStr);
            byte epcLen = (epc != null) ? (byte) (epc.length / 2) : 0x00;
            try {
                int result ;
                if(!TextUtils.isEmpty(addr) && addr.length() > 60 ){
                    byte[] epcMask =DataTransform.hexStringToBytes(addr.substring(0, 60));
                    byte[] adMask ={0x00,0x20};
                    byte[] data = new byte[1];

                    byte btWordCount= (byte) (btWordCnt & 0xFF);

                    byte[] data1 = new byte[btWordCount * 2];

                    byte[] btWordAdd1 = new byte[] {(byte) (btWordAdd>>8),(byte) (btWordAdd) };
                    result  = Reader.RRlib.ExtReadData_G2((byte) -1,null,(byte) btMemBank,btWordAdd1,btWordCount, pwd, (byte) 1,adMask, (byte) 0xf0,epcMask,data1,data);
                    if (result !=0) {

                        result = getErrcodeConverFC(result,data);
                        tagResult.setCode(result);
                    }else {

                        String str = ByteUtil.bytes2HexString(data1);
                        tagResult.setCode(0);
                        tagResult.data = str;
                    }
                    if (result !=0)logError("readTagExt     ret : " + result + "   " + data[0]);
                }else {

                    byte[] errorCode = new byte[1];
                    byte btWordCount= (byte) (btWordCnt & 0xFF);
                    byte[] data1 = new byte[btWordCount * 2];

                    byte[] btWordAdd1 = new byte[] {(byte) (btWordAdd>>8),(byte) (btWordAdd) };
                    result = Reader.RRlib.ExtReadData_G2(epcLen, epc, (byte) btMemBank, btWordAdd1, btWordCount, pwd, (byte) 0,null, (byte) 0,null, data1, errorCode);
                    if (result != 0){
                        result = getErrcodeConverFC(result,errorCode);
                        tagResult.setCode(result);
                    }else {
                        String str = ByteUtil.bytes2HexString(data1);
                        tagResult.setCode(0);
                        tagResult.data = str;
                    }
                    if (result != 0){
                       logError("readTagExt     ret : " + result + "   " + errorCode[0]);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                log("readTagExt:"+" "+"  Throwable:"+e.getMessage());
            }
        }
        checkReturnValue(tagResult.code);
        return tagResult;
    }

    /**
     * @param btRegion
     * @param btFrequencyStart 起始频点
     * @param btFrequencyEnd   结束频点
     */
    @Override
    public int setFrequencyRegion(int btRegion, int btFrequencyStart, int btFrequencyEnd) {
        int iResult = -1;
        if (isReaderInit()) {
            log("setFrequencyRegion btRegion:" + btRegion + ", btStartRegion:" + btFrequencyStart +
                    ", btEndRegion:" + btFrequencyEnd);
            try {
                iResult = Reader.RRlib.SetRegion((byte) btRegion, (byte) btFrequencyEnd, (byte) btFrequencyStart);
                if (iResult != 0) logError("setFrequencyRegion:" + iResult);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        checkReturnValue(iResult);
        return iResult;
    }

    /**
     * 获取频段信息
     */
    @Override
    public RfidDate getFrequencyRegion() {
        RfidDate rfiddate = null;
        int iResult = -1;
        if (isReaderInit()) {
            try {
                byte[] ReaderVersion = new byte[2];
                byte[] OutPower = new byte[1];
                byte[] MaxFre = new byte[1];
                byte[] MinFre = new byte[1];
                byte[] BeepEn = new byte[1];
                iResult = Reader.RRlib.GetReaderInformation(ReaderVersion, OutPower, MaxFre, MinFre, BeepEn);
                if (iResult == 0) {
                    rfiddate = new RfidDate();
                    int Range = MaxFre[0];
                    log("getFrequencyRegion  brandIndex : "+Range);
                    rfiddate.setbtRegion((byte) Range);
                    rfiddate.setbtWorkAntenna((byte) 0xAA);
                    rfiddate.setbtFrequencyStart(MinFre[0]);
                    rfiddate.setbtFrequencyEnd(MaxFre[0]);
                    log("getFrequencyRegion  MinFre : "+MinFre[0]);

                    String majorVersion = String.valueOf(ReaderVersion[0]);
                    String minorVersion = String.valueOf(ReaderVersion[1]);
                    rfiddate.setVersion(majorVersion + "." + minorVersion);

                    log("getFrequencyRegion  Version : "+rfiddate.getVersion());
                    rfiddate.setPower(OutPower[0]);
                    log("getFrequencyRegion  Power[0] : "+OutPower[0]);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (iResult != 0){
            logError("getFrequencyRegion  "+iResult);
        }
        checkReturnValue(iResult);
        return rfiddate;
    }

    @Override
    public int getSupportMaxOutputPower(){
        return DevType.getModuleMaxPower(Reader.mReaderType);
    }

    /**
     * @param iStartAddress 起始地址
     * @param iLength       长度
     */
    @Override
    public int setQueryMemoryBank(QueryMemBank iMemBank, int iStartAddress, int iLength) {
        if (!isReaderInit()) return -1;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        if (iMemBank == QueryMemBank.EPC) {
            log("setQueryMode()" + "  " + "查询EPC");
            readerParameter.IvtType = 0;
        } else if(iMemBank == QueryMemBank.EPC_TID){
            log("setQueryMode()" + "  " + "混合查询TID");
            readerParameter.IvtType = 1;
            readerParameter.Memory = 2;
            readerParameter.WordPtr = iStartAddress;
            readerParameter.Length = iLength;
        }else if(iMemBank == QueryMemBank.EPC_USER){
            readerParameter.IvtType = 1;
            readerParameter.Memory = 3;
            readerParameter.WordPtr = iStartAddress;
            readerParameter.Length = iLength;
        }else if(iMemBank == QueryMemBank.EPC_RESERVED){
            readerParameter.IvtType = 1;
            readerParameter.Memory = 0;
            readerParameter.WordPtr = iStartAddress;
            readerParameter.Length = iLength;
        }else if(iMemBank == QueryMemBank.EPC_EPC){
            readerParameter.IvtType = 1;
            readerParameter.Memory = 1;
            readerParameter.WordPtr = iStartAddress;
            readerParameter.Length = iLength;
        }else if(iMemBank == QueryMemBank.FASTTID){
            log("setQueryMode()" + "  " + "查询EPC");
            readerParameter.IvtType = 2;
        }

        InventorySceneMode invMode =getCurrentInvMode();
        if(invMode == InventorySceneMode.FASTEST_READ || invMode == InventorySceneMode.BALANCED_PERFORMANCE){
            if(readerParameter.IvtType == 1){
                if(readerParameter.Session > 3){
                    readerParameter.Session = SESSION.S1;
                }
            }else {
                readerParameter.Session = 253; //0xfd
            }
        }

        Reader.RRlib.SetInventoryPatameter(readerParameter);
        SharedPreferencesUtils.putInt(mContext, SPKey.INVENTORY_MEM_BANK,iMemBank.ordinal());
        SharedPreferencesUtils.putInt(mContext, SPKey.INVENTORY_MEM_BANK_STARTADDRESS,iStartAddress);
        SharedPreferencesUtils.putInt(mContext, SPKey.INVENTORY_MEM_BANK_LENGTH,iLength);
        return 0;
    }

    @Override
    public QueryMemBank getQueryMemoryBank() {
        log("getQueryMode");
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        if (readerParameter.IvtType == 0) return QueryMemBank.EPC;
        else if (readerParameter.IvtType == 1) {
            if(readerParameter.Memory==1){
                QueryMemBank queryMode = QueryMemBank.EPC_EPC;
                queryMode.setStartAddress(readerParameter.WordPtr);
                queryMode.setReadLength(readerParameter.Length);
                return queryMode;
            }else if(readerParameter.Memory==2){
                QueryMemBank queryMode = QueryMemBank.EPC_TID;
                queryMode.setStartAddress(readerParameter.WordPtr);
                queryMode.setReadLength(readerParameter.Length);
                return queryMode;
            }else if(readerParameter.Memory==3){
                QueryMemBank queryMode = QueryMemBank.EPC_USER;
                queryMode.setStartAddress(readerParameter.WordPtr);
                queryMode.setReadLength(readerParameter.Length);
                return queryMode;
            }else if(readerParameter.Memory==0){
                QueryMemBank queryMode = QueryMemBank.EPC_RESERVED;
                queryMode.setStartAddress(readerParameter.WordPtr);
                queryMode.setReadLength(readerParameter.Length);
                return queryMode;
            }
        } else if (readerParameter.IvtType == 2) {
            return QueryMemBank.FASTTID;
        }
        return null;
    }

    @Override
    public int GetReaderType() {
        if (!isReaderInit()) return -1;
        int i = Reader.RRlib.GetReaderType();
        Reader.mReaderType = i;
        return Reader.mReaderType;
    }

    /**
     * @param btPower 设置输出功率：db
     */
    @Override
    public int setOutputPower(int btPower) {
        int iResult = -1;
        if (isReaderInit()) {
            int limitMaxPower = HardwareTool.getPowerLimit();
            if (btPower < 0 || btPower > limitMaxPower) {
                log("setOutputPower    255      "+btPower+"           "+limitMaxPower);
                return 0xFF;
            }
            if(DevType.isPDASystemEN() && btPower > 30){
                return 0xFF;
            }
            if(HardwareTool.getWritePowerHardware()){
                iResult = Reader.RRlib.SetRfPower((byte) btPower);
            }else {
                iResult = Reader.RRlib.SetRfPower((byte) (btPower | 0x80));
            }

            if (iResult == 0) {
                ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
                readerParameter.Power = btPower;
                Reader.RRlib.SetInventoryPatameter(readerParameter);
                SharedPreferencesUtils.putInt(mContext, SPKey.POWER, btPower);
            }
            if (iResult != 0){
                logError("setOutputPower:" + btPower+", iRet:"+iResult+"     "+HardwareTool.getWritePowerHardware());
            }
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public int getOutputPower() {
        if (isReaderInit()) {
            byte[] ReaderVersion = new byte[2];
            byte[] OutPower = new byte[1];
            byte[] MaxFre = new byte[1];
            byte[] MinFre = new byte[1];
            byte[] BeepEn = new byte[1];
            int iResult = Reader.RRlib.GetReaderInformation(ReaderVersion, OutPower, MaxFre, MinFre, BeepEn);
            if (iResult == 0)
                return OutPower[0];
            else {
                logError("getOutputPower  iRet : "+iResult );
                checkReturnValue(iResult);
                if(iResult<0)return iResult;
                return -1;}
        }
        return -1;
    }

    @Override
    public void registerCallback(IRfidCallback mIRfidCallback, int listenerMask) {
        if (mIRfidCallback != null) {
            RFIDRoyalRayImpl.mIRfidCallback = mIRfidCallback;
            mDataCallback = null;
        }
    }

    @Override
    public void addDataCallback(DataCallback mDataCallback) {
        if(mDataCallback != null){
            RFIDRoyalRayImpl.mDataCallback = mDataCallback;
            mIRfidCallback = null;
        }
    }

    @Override
    public void unregisterCallback(IRfidCallback iRfidCallback, int listenerMask) {
        try {
            if(iRfidCallback != null && mIRfidCallback == iRfidCallback){
                mIRfidCallback = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public String getModule() {
        return "royalRay";
    }

    /**
     * The library calls tagCallback for each tag read and StopReadCallBack when reading ends; both
     * use the outer instance's maps, flags and listeners.
     */
    private class TagCallbackImpl implements TagCallback {
        @Override
        public void tagCallback(ReadTag readTag) {
            // Order of steps: RSSI filter, null memId replaced by "", optional deduplication,
            // sound, listener delivery, then recording the EPC in map for the periodic RRConfig
            // calls. The dedup key is EPC followed by memId, so EPC "3000" with no memory data
            // gives "3000". Any exception, including one thrown by a listener, is caught here so
            // it never reaches the library's thread.
            try {
                if ((int) readTag.rssi >= mRssiLimit) {
                    if(readTag.memId == null) readTag.memId ="";
                    if(mIsDuplicate){
                        String dedupKey = readTag.epcId+readTag.memId;
                        if(mapDuplicate.containsKey(dedupKey)) return;
                        else mapDuplicate.put(dedupKey,"");
                    }
                    if (SoundTool.getInstance().getEnable()) {
                        SoundTool.getInstance().playSound(1);
                    }
                    if (mIRfidCallback != null) {
                        // The raw RSSI is converted to dBm only for delivery; the threshold check
                        // above compares the raw value.
                        int dBm = URssiUtils.converDbm(readTag.rssi);
                        log("mIRfidCallback    "+readTag.epcId+", "+readTag.memId+", "+dBm);
                        mIRfidCallback.onInventoryTag(readTag.epcId,readTag.memId, dBm);
                    }
                    if (mDataCallback != null) {
                        int dBm = URssiUtils.converDbm(readTag.rssi);
                        log("mDataCallback     "+readTag.epcId+", "+readTag.memId+", "+dBm+", "+readTag.phase+", "+readTag.FreqKhz);
                        // The data callback gets a copy in the project's own ReadTag type, which
                        // also carries phase, frequency, PC word and protocol type; the
                        // IRfidCallback listener gets only EPC, memory data and dBm.
                        com.obrovik.usdk.bean.ReadTag tag =new com.obrovik.usdk.bean.ReadTag();
                        tag.epcId = readTag.epcId;tag.memId = readTag.memId;tag.rssi = dBm;tag.phase = readTag.phase;tag.FreqKhz = readTag.FreqKhz;
                        tag.PC_Word = readTag.PC_Word; tag.ProType =readTag.ProType;
                        mDataCallback.onInventoryTag(tag);
                    }

                    if (mIRfidCallback == null && mDataCallback == null){
                        logError("ALL  Callback == null "+readTag.epcId);
                    }
                    // EPCs are recorded only in the same two mode and module combinations that arm
                    // the Handler loops, and map is what those loops pass to RRConfig; the key is
                    // the EPC alone, without memId.
                    if (getCurrentInvMode() == InventorySceneMode.BATTERY_LIFE
                            && !DevType.isShortModule(Reader.mReaderType)){
                        if(!map.containsKey(readTag.epcId)){
                            map.put(readTag.epcId,"");
                        }
                    }else if (getCurrentInvMode() == InventorySceneMode.FASTEST_READ
                            && DevType.isShortModule(Reader.mReaderType)){
                        if(!map.containsKey(readTag.epcId)){
                            map.put(readTag.epcId,"");
                        }
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

        }

        @Override
        public void StopReadCallBack() {
            inventorying = false;
            log(" StopReadCallBack() ");
            map.clear();
            stopToRestoreParameters();
            try {
                if (mIRfidCallback != null) {
                    mIRfidCallback.onInventoryTagEnd();
                }
                if (mDataCallback != null) {
                    mDataCallback.onInventoryTagEnd();
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * log output goes through LogUtils only when isDebug is set, while logError always writes at
     * debug level through android.util.Log.
     */
    private void log(String text) {
        if (isDebug) LogUtils.v(TAG, text);
    }

    private void logError(String text) {
        Log.d(TAG,text);
    }

    @Override
    public int writeEpcString(String paw_in, String newEpc) {
        int iResult = -1;
        if (isReaderInit()) {
            iResult = Reader.RRlib.WriteEPC_G2(paw_in, newEpc);
            if (iResult != 0) logError("writeEpcString:" + iResult);
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public int writeEpc(String newEpc, String paw_in) {
        int iResult = -1;
        if (isReaderInit()) {
            iResult = 0xFF;
            if(TextUtils.isEmpty(newEpc)){
                logError("writeEpc:  "+0xFF+"    isEmpty");
                return 0xFF;
            }
            int lenData = newEpc.length();
            if(lenData % 4 != 0){
                logError("writeEpc:  "+0xFF+"    lenData == "+lenData);
                return 0xFF;
            }
            byte[] errorCode =new byte[1];
            try {
                int ret = Reader.RRlib.WriteEPC_G2((byte) (newEpc.length() / 4), ConvertUtils.hexStringToBytes(newEpc), ConvertUtils.hexStringToBytes(paw_in),errorCode);
                if (ret != 0)logError("writeEpc: "+ret+"  "+errorCode[0]);
                iResult =getErrcodeConverFC(ret,errorCode);
            }catch (Throwable e){
                e.printStackTrace();
            }
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public int writeTagByTid(String addr, int bank, int startadd, String paw_in, String dataStr) {
        int iResult = -1;
        if (isReaderInit()) {
            if(TextUtils.isEmpty(addr) || TextUtils.isEmpty(paw_in) || TextUtils.isEmpty(dataStr)){
                return 0xFF;
            }
            int lenData = dataStr.length();
            if(lenData % 4 != 0){
                logError("writeTagByTid:  "+0xFF+"    lenData == "+lenData);
                return 0xFF;
            }
            byte[] pwd = ConvertUtils.hexStringToBytes(paw_in);
            if (lenData > 128) {
                int bei = lenData / 128;
                int yu = lenData % 128;
                String spl;
                for (int i = 0; i < bei; i++) {
                    spl = dataStr.substring(i * 128, (i + 1) * 128);
                    int startAdd = startadd + i * 32;
                    for (int j = 0; j < 2; j++) {
                        iResult = Reader.RRlib.WriteDataByTID(addr, (byte) bank, (byte) startAdd, pwd, spl);
                        if (iResult == 0) break;
                        logError("writeTagByTid:  " + iResult + "   i == " + i + "     startAdd == " + startAdd+"     spl:"+spl);
                    }
                    if (iResult != 0) {
                        break;
                    }
                }
                if (iResult == 0 && yu > 0) {
                    spl = dataStr.substring(bei * 128);
                    for (int j = 0; j < 2; j++) {
                        iResult = Reader.RRlib.WriteDataByTID(addr, (byte) bank, (byte) (startadd + bei * 32), pwd, spl);
                        if (iResult == 0) break;
                        logError("writeTagByTid:   " + iResult + "   bei == " + bei);
                    }
                }
            } else {
                iResult = Reader.RRlib.WriteDataByTID(addr, (byte) bank, (byte) startadd, pwd, dataStr);
            }
            if (iResult != 0) logError("writeTagByTid:" + iResult + "   lenWrite == " + lenData);
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public int setScanInterval(int dwellTime) {
        if (isReaderInit()) {
            if (dwellTime < 0) return 0xFF;
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            readerParameter.Interval = dwellTime;
            Reader.RRlib.SetInventoryPatameter(readerParameter);
            return 0;
        }

        return -1;
    }

    @Override
    public int getScanInterval() {
        if (isReaderInit()) {
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            return readerParameter.Interval;
        }
        return -1;
    }

    @Override
    public int startRead() {
        long sTime = System.currentTimeMillis();
        int iResult = -1;
        if (isReaderInit()) {
            clearData();
            if (Reader.RRlib != null) {
                RRConfig.getInstance().clearInventoryChangeConfig();
                iResult = startScanWithMode();
                if (iResult == 0) inventorying = true;
            }
            sTime = System.currentTimeMillis();
        }
        return iResult;
    }

    @Override
    public int scanRfid() {
        if(isReaderInit()){
            clearData();
            log("ScanRfid() ");
            int iResult = 0;
            if (Reader.RRlib != null) {
                mRssiLimit = SharedPreferencesUtils.getInt(mContext, SPKey.RSSI,0);
                ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
                int lastScanTime = readerParameter.ScanTime;
                readerParameter.Target = (byte)Target.TARGET_AB;
                readerParameter.ScanTime = 5;
                Reader.RRlib.SetInventoryPatameter(readerParameter);
                long sTime = System.currentTimeMillis();

                Reader.RRlib.ScanRfid();

                readerParameter.ScanTime = lastScanTime;
                readerParameter.Target = (byte)SharedPreferencesUtils.getInt(mContext, SPKey.TARGET, Target.TARGET_AB);
                Reader.RRlib.SetInventoryPatameter(readerParameter);
            }
            return iResult;
        }
        return -1;
    }

    @Override
    public int setInventoryParameter(RfidParameter mParameter) {
        if(!isReaderInit())return -1;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        if(mParameter.IvtType != -100) readerParameter.IvtType = mParameter.IvtType;
        if(mParameter.Interval != -100) readerParameter.Interval = mParameter.Interval;
        if(mParameter.Length != -100) readerParameter.Length = mParameter.Length;
        if(mParameter.MaskLen != -100) readerParameter.MaskLen = mParameter.MaskLen;
        if(mParameter.MaskMem != -100) readerParameter.MaskMem = mParameter.MaskMem;
        if(mParameter.Memory != -100) readerParameter.Memory = mParameter.Memory;
        if(!mParameter.Password.equals("00000000")) readerParameter.Password = mParameter.Password;
        if(mParameter.QValue != -100) readerParameter.QValue = mParameter.QValue;
        if(mParameter.ScanTime != -100) readerParameter.ScanTime = mParameter.ScanTime;
        if(mParameter.Session != -100) readerParameter.Session = mParameter.Session;
        if(mParameter.WordPtr != -100) readerParameter.WordPtr = mParameter.WordPtr;
        if(mParameter.MaskAdr != null) readerParameter.MaskAdr = mParameter.MaskAdr;
        if(mParameter.MaskData != null) readerParameter.MaskData = mParameter.MaskData;
        if(mParameter.dwellTime != -100) readerParameter.dwellTime = mParameter.dwellTime;
        if(mParameter.Profile != -100) readerParameter.Profile = mParameter.Profile;
        if(mParameter.Target != -100) readerParameter.Target = (byte)mParameter.Target;
        Reader.RRlib.SetInventoryPatameter(readerParameter);
        return 0;
    }

    @Override
    public RfidParameter getInventoryParameter() {
        if(!isReaderInit())return null;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        if(readerParameter != null){
            RfidParameter mParameter = new RfidParameter();
            mParameter.MaskData = readerParameter.MaskData;
            mParameter.WordPtr = readerParameter.WordPtr;
            mParameter.Session = readerParameter.Session;
            if(251 <= mParameter.Session && mParameter.Session <= 255){ //0xfb-0xff
                Log.v("auto",mParameter.Session+"(s)");
                mParameter.Session = SESSION.S1;
            }
            mParameter.MaskAdr = readerParameter.MaskAdr;
            mParameter.ScanTime = readerParameter.ScanTime;
            mParameter.QValue = readerParameter.QValue;
            mParameter.Password = readerParameter.Password;
            mParameter.Memory = readerParameter.Memory;
            mParameter.MaskMem = readerParameter.MaskMem;
            mParameter.MaskLen = readerParameter.MaskLen;
            mParameter.ComAddr = readerParameter.ComAddr;
            mParameter.Length = readerParameter.Length;
            mParameter.Interval = readerParameter.Interval;
            log("Interval --> "+readerParameter.Interval);
            mParameter.IvtType = readerParameter.IvtType;
            mParameter.Antenna = readerParameter.Antenna;
            mParameter.dwellTime = readerParameter.dwellTime;
            mParameter.Target = (int)readerParameter.Target;
            mParameter.Profile = readerParameter.Profile;
            return mParameter;
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        String id = "";
        if(isReaderInit()){
            id = Reader.RRlib.GetDeviceID();
        }
        return id;
    }

    /**
     * 设置自定义区域频率
     * @param flag OemFlag
     * @param band
     * @param FreSpace
     * @param FreNum
     * @param StartFre
     * @return 错误码   0:执行成功
     */
    @Override
    public int setCustomRegion(int flag, int band, int FreSpace, int FreNum, int StartFre) {
        if(!isReaderInit()) return -1;
        Log.i(TAG,"setCustomRegion"+" "+"flags:"+flag+"  "+"band:"+band+" "+"FreSpace:"+FreSpace+"  "+"FreNum:"+FreNum+"  "+"StartFre:"+StartFre);
        try {
            if(StartFre <= 0||FreNum <= 0 ||FreSpace <= 0 || FreNum > 60){
                logError("setCustomRegion:"+"  "+"parameters is invalid");
                return 0xFF;
            }
            if(!(FreSpace == 1 && FreNum == 1)){
                if(Reader.EX10ChipType == 3 || Reader.EX10ChipType == 5 || Reader.EX10ChipType == 7 || Reader.EX10ChipType == 9){
                    if(FreSpace % 125 != 0){
                        logError("setCustomRegion The parameter needs to be an integer multiple of 125");
                        return 0xFF;
                    }else FreSpace = FreSpace / 125;
                }else {
                    if(FreSpace % 100 != 0){
                        logError("setCustomRegion The parameter needs to be an integer multiple of 100");
                        return 0xFF;
                    }else FreSpace = FreSpace / 100;

                }
            }

            int ret = Reader.RRlib.SetCustomRegion((byte)flag, band,FreSpace,FreNum,StartFre);
            checkReturnValue(ret);
            return ret;
        }catch (Throwable e){
            e.printStackTrace();
            return 0xFF;
        }
    }

    /**
     * 获取自定义频点信息
     * @return
     */
    @Override
    public CustomRegionBean getCustomRegion() {
        if(!isReaderInit()) return null;
        try {
            CustomRegionBean bean =new CustomRegionBean();
            int r = Reader.RRlib.GetCustomRegion(bean.band,bean.FreSpace,bean.FreNum,bean.StartFre);
            if(r !=0){
                logError("getCustomRegion"+" "+"fail:"+r);
                checkReturnValue(r);
                return null;
            }
            log("getCustomRegion"+" "+"parameters:"+bean.FreSpace[0]+" "+bean.FreNum[0]+" "+bean.StartFre[0]);
            if(bean.FreNum[0] == 1 && bean.FreSpace[0] == 1 ){
                return bean;
            }else {
                if(Reader.EX10ChipType == 3 || Reader.EX10ChipType == 5 || Reader.EX10ChipType == 7 || Reader.EX10ChipType == 9){
                    bean.FreSpace[0] = bean.FreSpace[0] * 125;
                }else {
                    bean.FreSpace[0] = bean.FreSpace[0] * 100;
                }
            }
            return bean;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getProfile() {
        if(!isReaderInit())return -1;
        byte[] prof = new byte[1];
        int[] exProf =new int[1];
        if(Reader.EX10ChipType == 3 || Reader.EX10ChipType == 5 || Reader.EX10ChipType == 7 ){
            if(Reader.mfirmare >=2.0){
                int ret = Reader.RRlib.GetExtProfile(exProf);
                if(ret ==0)return exProf[0];
                else { checkReturnValue(ret);logError("getExtProfile"+"  "+ret);}
                return -1;
            }
        }
        int i = Reader.RRlib.GetProfile(prof);
        if(i ==0) return prof[0];
        else logError("getProfile"+"  "+i);
        return -1;
    }

    @Override
    public int setProfile(int prof) {
        if(!isReaderInit())return -1;
        int i = -1;
        if((Reader.EX10ChipType == 3 || Reader.EX10ChipType == 5 || Reader.EX10ChipType == 7) && Reader.mfirmare >=2.0){
            i = Reader.RRlib.SetExtProfile((byte)0x01, prof);
            if(i !=0)logError("SetExtProfile"+"  "+i);
        }else {
            i = Reader.RRlib.SetProfile((byte)prof);
            if(i !=0)logError("SetProfile"+"  "+i);
        }
        if(i ==0){
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            readerParameter.Profile = prof;
            Reader.RRlib.SetInventoryPatameter(readerParameter);
            SharedPreferencesUtils.putInt(mContext, SPKey.Profile,prof);
        }
        checkReturnValue(i);
        return i;
    }

    @Override
    public int addMask(int Mem, int startAdd, int MaskLen_in, String MaskData_in) {
        if(!isReaderInit()) return -1;
        try {
            if(MaskLen_in <= 0 || MaskLen_in %2 !=0 ) {
                logError("addMask"+"  "+"length"+" "+MaskLen_in);
                return 0xFF;
            }
            if(TextUtils.isEmpty(MaskData_in)){
                logError("addMask"+"  "+"data : "+MaskData_in);
                return 0xFF;
            }

            int MaskDataLen = MaskData_in.length();
            if(MaskDataLen <=0 || MaskDataLen %2 !=0){
                logError("addMask"+"  "+"data.len"+" "+MaskDataLen);
                return 0xFF;
            }
            if(MaskDataLen > MaskLen_in) {
                MaskData_in = MaskData_in.substring(0,MaskLen_in);
            }else if(MaskDataLen < MaskLen_in){
                MaskLen_in = MaskDataLen;
            }

            byte[] data = DataTransform.hexStringToBytes(MaskData_in);

            if(data ==null) {
                logError("addMask"+"  "+"data"+" "+MaskData_in);
                return 0xFF;
            }

            startAdd = startAdd * 4 ;

            MaskClass mask = new MaskClass();
            mask.MaskAdr[0] = (byte) (startAdd >> 8);
            mask.MaskAdr[1] = (byte) startAdd;
            mask.MaskMem = (byte) Mem;
            mask.MaskLen = (byte) (MaskLen_in * 4);
            mask.MaskData = data;

            log("addMask: " + mask.MaskAdr[0] + "  " + mask.MaskAdr[1] + " " + mask.MaskMem + " " + mask.MaskLen + "  " + Arrays.toString(mask.MaskData));

            Reader.RRlib.AddMaskList(mask);
            return 0;
        }catch (Throwable e){
            e.printStackTrace();
        }

        return 0xFF;
    }
    @Override
    public int clearMask() {
        if(!isReaderInit()) return -1;
        Reader.RRlib.ClearMaskList();
        return 0;
    }

    @Override
    public int setCfgMask(int maskMem, int maskAdr, int maskLen, String maskData) {
        if(!isReaderInit())return -1;
        int ret =-1;
        try {
            if(maskLen <=0 || maskLen % 2 !=0) return 0xFF;
            maskAdr = maskAdr * 4 ;
            maskLen = maskLen * 4;
            byte[] data = new byte[256];
            data[0] = (byte) maskMem;
            data[1] = (byte)(maskAdr >> 8);
            data[2] = (byte)(maskAdr & 0xff);
            data[3] = (byte) maskLen;

            byte dataLen = (byte) (int)((maskLen +7)/8);
            byte[] bytes = DataTransform.hexStringToBytes(maskData);
            if(bytes !=null){
                System.arraycopy(bytes, 0, data, 4, dataLen);
            }

            ret = Reader.RRlib.SetCfgParameter((byte) 1, (byte) 11, data, 4 + dataLen);
            if (ret != 0) logError("setCfgMask: " + data[0] + "," + data[1] + "," + data[2] + "," + data[3] + "," + Arrays.toString(bytes) + "  iRet == " + ret);
            checkReturnValue(ret);
            return ret;
        }catch (Throwable e){
            e.printStackTrace();
            logError("setCfgMask()"+"   "+"Throwable: "+e.getMessage());
        }
        return 0xFF;
    }

    @Override
    public int clearCfgMask() {
        if(!isReaderInit())return -1;
        int ret =-1;
        try {
            byte[] data = new byte[256];//epc bank startAdd len

            data[0] = 1;
            data[1] = 0;//maskAdr
            data[2] = 32;
            data[3] = 0;//maskLen*4
            byte dataLen = 4;
            ret = Reader.RRlib.SetCfgParameter((byte) 1, (byte) 11, data, dataLen);
            if (ret != 0) logError("clearCfgMask"+"  "+ret);
            checkReturnValue(ret);
            return ret;
        }catch (Throwable e){
            e.printStackTrace();
            logError("clearCfgMask()"+"   "+"Throwable: "+e.getMessage());
        }

        return 0xFF;
    }

    @Override
    public String readDataByTid(String tid, int memBank, int startAddress, int length, String password) {
        if(!isReaderInit()) return null;
        try {
            byte[] bytes = ConvertUtils.hexStringToBytes(password);
            return   Reader.RRlib.ReadDataByTID(tid,(byte)memBank,(byte)startAddress,(byte)length,bytes);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean isLive() {
        boolean isLive = isReaderInit();
        if(isLive){
            byte[] ReaderVersion = new byte[2];
            byte[] OutPower = new byte[1];
            byte[] MaxFre = new byte[1];
            byte[] MinFre = new byte[1];
            byte[] BeepEn = new byte[1];
            int iResult = Reader.RRlib.GetReaderInformation(ReaderVersion, OutPower, MaxFre, MinFre, BeepEn);
            isLive = iResult == 0;
        }
        return isLive;
    }

    @Override
    public int setRange(int range) {
        int ret = -1;
        if(isReaderInit()){
            if(Reader.mfirmare >= mFirwLimit){
                byte[] data ={0,0,0,(byte)range};
                ret = Reader.RRlib.SetCfgParameter((byte)0x00,(byte)0x10,data ,4);
            }else ret = 261;//当前版本过滤
        }
        checkReturnValue(ret);
        return ret;
    }

    @Override
    public int getRange() {
        if(!isReaderInit())return -1;
        byte[] data = new byte[250];

        int[] len = new int[1];
        int i = Reader.RRlib.GetCfgParameter((byte) 16, data, len);
        log("getRange()"+"  "+"i:"+i);
        if(i ==0 && len[0] == 4) return data[3] & 0xff;
        else {
            if(i !=0){
                logError("getRange()"+"   "+i);
                checkReturnValue(i);
                return -i;
            }
            return -0x30;
        }

    }

    @Override
    public int killTagByTid(String tid, String password) {
        if(!isReaderInit())return -1;
        int result = 0xFF;
        if(TextUtils.isEmpty(tid)){
            logError("killTagByTid:  "+0xFF+"    isEmpty");
            return 0xFF;
        }
        int lenData = tid.length();
        if(lenData % 4 != 0){
            logError("killTagByTid:  "+0xFF+"    lenData == "+lenData);
            return 0xFF;
        }
        byte maskLen = (byte) (tid.length() / 4);
        try {
            byte[] epcId = ConvertUtils.hexStringToBytes(tid);
            byte[] killPwd = ConvertUtils.hexStringToBytes(password);
            byte[] llRet = new byte[1];
            result = Reader.RRlib.KillbyTID(maskLen, epcId, killPwd, llRet);
            if(result != 0){
                logError("killTagByTid():"+result+"  "+llRet[0]);
            }
            result = getErrcodeConverFC(result,llRet);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        checkReturnValue(result);
        return result;
    }

    @Override
    public int lockbyTID(String tid, int memBank, int lockType, String password) {
        if(!isReaderInit())return -1;
        int result = 0xFF;
        if(TextUtils.isEmpty(tid)){
            logError("lockbyTID:  "+0xFF+"    isEmpty");
            return 0xFF;
        }
        int lenData = tid.length();
        if(lenData % 4 != 0){
            logError("lockbyTID:  "+0xFF+"    lenData == "+lenData);
            return 0xFF;
        }
        byte maskLen = (byte) (tid.length() / 4);
        try {
            byte[] epcId = ConvertUtils.hexStringToBytes(tid);
            byte[] killPwd = ConvertUtils.hexStringToBytes(password);
            byte[] llRet = new byte[1];
            result = Reader.RRlib.LockbyTID((byte)maskLen,epcId,(byte)memBank,(byte)lockType, killPwd,llRet);
            if(result != 0){
                logError("lockbyTID():"+result+"  "+llRet[0]);
            }
            result = getErrcodeConverFC(result,llRet);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        checkReturnValue(result);
        return result;
    }

    @Override
    public int inventorySingle() {
        if(!isReaderInit()) return -1;
        int result =-1;
        clearData();
        try {
            mRssiLimit = SharedPreferencesUtils.getInt(mContext, SPKey.RSSI,0);
            ReaderParameter rp = Reader.RRlib.GetInventoryPatameter();
            int mTime = rp.ScanTime;
            rp.ScanTime = 2;
            rp.Target = (byte)Target.TARGET_AB;
            Reader.RRlib.SetInventoryPatameter(rp);
            long s = System.currentTimeMillis();

            Reader.RRlib.InventorySingle_G2();

            long e = System.currentTimeMillis();
            logError("InventorySingle_G2   time : "+(e - s));
            rp.Target = (byte)SharedPreferencesUtils.getInt(mContext, SPKey.TARGET, Target.TARGET_AB);
            rp.ScanTime = mTime;
            Reader.RRlib.SetInventoryPatameter(rp);

            result = 0;
        }catch (Throwable e){
            e.printStackTrace();
        }
        log("inventorySingle()"+":"+result);
        return 0;
    }

    @Override
    public int setDwellTime(int time) {
        if(!isReaderInit()) return -1;
        int result =-1;
        try {
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            readerParameter.dwellTime = time;
            Reader.RRlib.SetInventoryPatameter(readerParameter);
            result = 0;
        }catch (Throwable e){
            e.printStackTrace();
        }
        log("setDwellTime()"+":"+result);
        return result;
    }

    @Override
    public int getDwellTime() {
        if(!isReaderInit()) return -1;
        int result =-1;
        try {
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            result = readerParameter.dwellTime;
        }catch (Throwable e){
            e.printStackTrace();
        }
        log("getDwellTime()"+":"+result);
        return result;
    }

    @Override
    public int setInventoryWithScanTime(int scanTime) {
        if(!isReaderInit()) return -1;
        int result =-1;
        try {
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            readerParameter.ScanTime = scanTime;
            Reader.RRlib.SetInventoryPatameter(readerParameter);
            result = 0;
        }catch (Throwable e){
            e.printStackTrace();
        }
        log("setInventoryWithScanTime()"+":"+result);
        return result;
    }

    @Override
    public int getInventoryWithScanTime() {
        if(!isReaderInit()) return -1;
        int result =-1;
        try {
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            result = readerParameter.ScanTime;
        }catch (Throwable e){
            e.printStackTrace();
        }
        log("getInventoryWithScanTime()"+":"+result);
        return result;
    }

    @Override
    public int startInventoryLed(int color,List<String> eList) {
        if (!isReaderInit()) return -1;
        return startInvLed(color,eList,0);
    }

    @Override
    public int startInventoryLedMix(int color, List<String> eList) {
        if (!isReaderInit()) return -1;
        return startInvLed(color,eList,1);
    }

    /**
     * Accepts up to 50 EPCs. Each becomes a mask on memory 1 at address 0x0020 with a length of
     * four per hex character, so a 24-character EPC gives 96. Two config writes (item 0x07 with
     * {0, 50, 0} and item 0x15 with 0x14) come before the start, and their results are
     * overwritten, so only StartInventoryLed's code is returned.
     */
    private int startInvLed(int color,List<String> eList,int mode){
        clearData();

        int ret = -1;
        if (isReaderInit()) {
            List<MaskClass> maskList =new ArrayList<>();
            if(eList !=null && eList.size() >0){
                if(eList.size() >50) return 0xFF;
                for (String s:eList){
                    MaskClass mask = new MaskClass();
                    mask.MaskAdr[0] = 0;
                    mask.MaskAdr[1] = 32;
                    mask.MaskMem = 1;
                    mask.MaskLen = (byte) (s.length()*4);
                    mask.MaskData = DataTransform.hexStringToBytes(s);
                    maskList.add(mask);
                }
            }

            byte[] data = new byte[256];
            data[0] = 0x00;
            data[1] = 50;
            data[2] = 0;
            ret = Reader.RRlib.SetCfgParameter((byte) 1, (byte) 0x07, data, 3);
            data[0] = 0x14;
            ret = Reader.RRlib.SetCfgParameter((byte) 1, (byte) 0x15, data, 1);

            ret =Reader.RRlib.StartInventoryLed(color,maskList,mode);
            if(ret !=0)logError("StartInventoryLed"+"  "+ret);
            checkReturnValue(ret);
            return ret;
        }
        return ret;
    }

    @Override
    public int stopInventoryLed() {
        if (isReaderInit()) {
            Reader.RRlib.StopInventoryLed();
            SystemClock.sleep(100);
            byte[] data = new byte[256];
            data[0] = 0x01;
            Reader.RRlib.SetCfgParameter((byte) 1, (byte) 0x16, data, 1);
            data[0] = (byte)(cwDelayTime /100);
            int ret = Reader.RRlib.SetCfgParameter((byte) 1, (byte) 0x15, data, 1);
            if(ret != 0)logError("StopInventoryLed()"+"  "+ret);
            return 0;
        }
        return -1;
    }

    @Override
    public void enableLog(boolean debug) {
        isDebug = debug;
        LogUtils.enableLog(isDebug);
        if(isReaderInit()){
            Reader.RRlib.SetLogSwitch(debug ? 1 : 0);
        }
    }

    @Override
    public int inventoryOnce(int mQValue, int session, int mTarget, int RESERV0, int mTime, int mMode) {
        if(!isReaderInit()) return -1;
        int ret = -1;
        try {
            byte RESERV1 = (byte) 0x80;//恒为0x80
            ret = Reader.RRlib.InventoryOnce((byte)mQValue, (byte)session, (byte)mTarget, (byte)RESERV0, RESERV1, (byte)mTime,(byte)mMode);
        }catch (Throwable e){
            e.printStackTrace();
        }
        if(ret !=0)logError("InventoryOnce():"+ret);
        checkReturnValue(ret);
        return ret;
    }

    @Override
    public int inventoryOnceMix(int mQValue, int session, int mTarget, int RESERV0, int addressType, byte[] RESERV1, int mTime, String password) {
        if(!isReaderInit()) return -1;
        int ret = -1;
        try {
            byte[] pwd = ConvertUtils.hexStringToBytes(password);
            ret = Reader.RRlib.InventoryMix_G2((byte)mQValue, (byte)session, (byte)mTarget, (byte)RESERV0, (byte)addressType, RESERV1, (byte)mTime,pwd);
        }catch (Throwable e){
            e.printStackTrace();
        }
        if(ret !=0)logError("InventoryOnce():"+ret);
        checkReturnValue(ret);
        return ret;
    }

    @Override
    public TagResult maskReadTag(int btMemBank, int btWordAdd, int btWordCnt, String passwordStr, int MaskMem, int MaskAdr, int MaskLen, String MaskData) {
        TagResult tagResult = new TagResult();
        if(isReaderInit()) {
            int maskLen = MaskLen;
            if(maskLen <= 0 || maskLen % 2 !=0) {
                tagResult.setCode(0xFF);
                return tagResult;
            }
            byte[] password1 = ConvertUtils.hexStringToBytes(passwordStr);
            if(password1 ==null) {
                tagResult.setCode(0xFF);
                return tagResult;
            }
            int len = btWordCnt * 2;
            byte[] data1 = new byte[len];
            byte[] errorCode = new byte[1];

            int maskAdr = MaskAdr * 4;
            byte[] maskAddr1 = new byte[] {(byte) (maskAdr >> 8), (byte) maskAdr};

            byte btWordCount = (byte) (btWordCnt & 0xFF);
            byte[] maskData = DataTransform.hexStringToBytes2(MaskData);

            int result = Reader.RRlib.ReadData_G2((byte)-1,null,(byte)btMemBank,(byte)btWordAdd,btWordCount,password1,(byte)MaskMem,maskAddr1,(byte)(maskLen*4),maskData,data1,errorCode);
            if (result != 0) logError("maskReadTag():"+result+"   "+errorCode[0]);
            if(result == 0){
                String s1 = ConvertUtils.bytesToHexString(data1, 0, data1.length);
                tagResult.setCode(0);
                tagResult.data = s1;
                return tagResult;
            }
            result = getErrcodeConverFC(result,errorCode);
            tagResult.setCode(result);
        }
        checkReturnValue(tagResult.code);
        return tagResult;
    }
    @Override
    public int  maskWriteTag(int btWordCnt, String dataStr, int btMemBank, int btWordAdd, String passwordStr, int MaskMem, int MaskAdr, int MaskLen, String MaskData){
        if(!isReaderInit()) return -1;
        int maskLen = MaskLen;
        if(maskLen <= 0 || maskLen % 2 !=0) return 0xFF;
        byte[] password = ConvertUtils.hexStringToBytes(passwordStr);
        if(password ==null) return 0xFF;
        byte[] data = ConvertUtils.hexStringToBytes(dataStr);
        if(data ==null) return 0xFF;
        int iResult = -1;
        byte[] warning = new byte[1];
        byte maskMem = (byte) MaskMem;
        int maskAdr1 = MaskAdr * 4;
        byte[] MaskAddr = new byte[] {(byte) (maskAdr1 >> 8), (byte) maskAdr1};
        byte btWordAddr1  = (byte) btWordAdd;

        byte btWordMaskLen = (byte) (maskLen * 4);
        byte[] maskData = DataTransform.hexStringToBytes2(MaskData);
        byte btWordCount1 = (byte) btWordCnt;
        iResult = Reader.RRlib.WriteData_G2(btWordCount1,(byte)-1,null,(byte)btMemBank,btWordAddr1,data,password,maskMem,MaskAddr,btWordMaskLen,maskData,warning);
        if (iResult != 0)logError("maskWriteTag():"+iResult+"   "+warning[0]);
        checkReturnValue(iResult);
        return iResult;
    }
    @Override
    public int lightUpLedTag(String epc, String paw_in, int MainResp) {
        int iResult = -1;
        if (isReaderInit()) {
            iResult = Reader.RRlib.LedOn_kx2005x(epc, paw_in, (byte) MainResp);
            if (iResult != 0) logError("LedTag "+iResult);
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public int enableRF(boolean rfid) {
        if (isReaderInit()) {
            if (rfid) return Reader.RRlib.RFControll((byte) 0x01);
            else return Reader.RRlib.RFControll((byte) 0x00);
        }
        return -1;
    }

    @Override
    public int writeTagEpc(String addr, String paw_in, String dataStr) {
        int iResult = -1;
        if (isReaderInit()) {
            if(TextUtils.isEmpty(addr) || TextUtils.isEmpty(paw_in) || TextUtils.isEmpty(dataStr)){
                logError("writeTagEpc:  "+0xFF+"    isEmpty");
                return 0xFF;
            }
            int lenData = dataStr.length();
            if(lenData % 4 != 0){
                logError("writeTagEpc:  "+0xFF+"    lenWrite == "+lenData);
                return 0xFF;
            }
            String PC = ConvertUtils.getPC(dataStr);
            dataStr = PC + dataStr;
            iResult = Reader.RRlib.WriteData_G2(dataStr, addr, (byte) 1, 1, paw_in);
            if (iResult != 0) logError("writeTagEpc:" + iResult);
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public int writeTagEpcByTid(String addr, String paw_in, String dataStr) {
        int iResult = -1;
        if (isReaderInit()) {
            if(TextUtils.isEmpty(addr) || TextUtils.isEmpty(paw_in) || TextUtils.isEmpty(dataStr)){
                logError("writeTagEpcByTid:  "+0xFF+"    isEmpty");
                return 0xFF;
            }
            int lenData = dataStr.length();
            if(lenData % 4 != 0){
                logError("writeTagEpcByTid:  "+0xFF+"    lenData == "+lenData);
                return 0xFF;
            }
            String PC = ConvertUtils.getPC(dataStr);
            dataStr = PC + dataStr;
            byte[] pwd = ConvertUtils.hexStringToBytes(paw_in);
            iResult = Reader.RRlib.WriteDataByTID(addr, (byte) 1, (byte) 1, pwd, dataStr);
            if (iResult != 0) logError("writeTagEpcByTid:" + iResult);
            checkReturnValue(iResult);
        }
        return iResult;
    }

    @Override
    public Tag6C FindEPC(String epc) {
        Tag6C tag6C = null;
        if(isReaderInit()){
            if(TextUtils.isEmpty(epc)) {
                logError("FindEPC   epc:  "+epc);
                return tag6C;
            }
            int ep1 = epc.length();
            if(ep1 %4 !=0 ){
                logError("FindEPC:  It is not a multiple length of 16bits");
                return tag6C;
            }
            ReadTag read = Reader.RRlib.FindEPC(epc);
            if(read !=null){
                tag6C =new Tag6C();
                tag6C.epcId = read.epcId ;
                tag6C.memId = read.memId ;
                tag6C.rssi = URssiUtils.converDbm(read.rssi);
                tag6C.antId = read.antId ;
                tag6C.phase = read.phase ;
            }
        }
        return tag6C;
    }

    @Override
    public Tag6C FindEPC2(String epc) {
        Tag6C tag6C = null;
        if(isReaderInit()){
            if(TextUtils.isEmpty(epc)) {
                logError("FindEPC   epc:  "+epc);
                return tag6C;
            }
            int ep1 = epc.length();
            if(ep1 %4 !=0 ){
                logError("FindEPC2:  It is not a multiple length of 16bits");
                return tag6C;
            }
            ReadTag read = Reader.RRlib.FindEPC2(epc);
            if(read !=null){
                tag6C =new Tag6C();
                tag6C.epcId = read.epcId ;
                tag6C.memId = read.memId ;
                tag6C.rssi = URssiUtils.converDbm(read.rssi);
                tag6C.antId = read.antId ;
                tag6C.phase = read.phase ;

                tag6C.FreqKhz = read.FreqKhz;
                tag6C.PC_Word = read.PC_Word;
                tag6C.ProType = read.ProType;
            }
        }
        return tag6C;
    }

    @Override
    public Tag6C FindTID(String tid) {
        Tag6C tag6C = null;
        if(isReaderInit()){
            if(TextUtils.isEmpty(tid)) {
                logError("FindTID   tid:  "+tid);
                return tag6C;
            }
            int ep1 = tid.length();
            if(ep1 %4 !=0 ){
                logError("FindTID:  It is not a multiple length of 16bits");
                return tag6C;
            }
            ReadTag read = Reader.RRlib.FindTID(tid);
            if(read !=null){
                tag6C =new Tag6C();
                tag6C.epcId = read.epcId ;
                tag6C.memId = read.memId ;
                tag6C.rssi = URssiUtils.converDbm(read.rssi);
                tag6C.antId = read.antId ;
                tag6C.phase = read.phase ;
            }
        }
        return tag6C;
    }

    @Override
    public Tag6C FindEPCByMask(int Mem, int startWord, int length, String data) {
        Tag6C tag6C = null;
        if(isReaderInit()){
            if(TextUtils.isEmpty(data)) {
                logError("FindEPCByMask   data:  "+data);
                return tag6C;
            }
            byte[] bytes = DataTransform.hexStringToBytes(data);
            ReadTag read = Reader.RRlib.FindEPC((byte) Mem, startWord*4, length*4, bytes);
            if(read !=null){
                tag6C =new Tag6C();
                tag6C.epcId = read.epcId ;
                tag6C.memId = read.memId ;
                tag6C.rssi = URssiUtils.converDbm(read.rssi);
                tag6C.antId = read.antId ;
                tag6C.phase = read.phase ;
            }
        }
        return tag6C;
    }

    @Override
    public Tag6C FindEPC2ByMask(int Mem, int startWord, int length, String data) {
        Tag6C tag6C = null;
        if(isReaderInit()){
            if(TextUtils.isEmpty(data)) {
                logError("FindEPC2ByMask   data:  "+data);
                return tag6C;
            }
            byte[] bytes = DataTransform.hexStringToBytes(data);
            ReadTag read = Reader.RRlib.FindEPC2((byte) Mem, startWord*4, length*4, bytes);
            if(read !=null){
                tag6C =new Tag6C();
                tag6C.epcId = read.epcId ;
                tag6C.memId = read.memId ;
                tag6C.rssi = URssiUtils.converDbm(read.rssi);
                tag6C.antId = read.antId ;
                tag6C.phase = read.phase ;
            }
        }
        return tag6C;
    }

    @Override
    public AuthRes authenticate(String epc, String secureInfo) {
        AuthRes authRes = new AuthRes(-1,"","");
        if(isReaderInit()){
            try {
                SecureRandom secureRandom =new SecureRandom();
                byte[] challenge =new byte[6];
                for(int i =0;i<6;i++){
                    challenge[i] = (byte) secureRandom.nextInt(256);
                }
                challenge[0] &= 0x03;
                challenge[0] |= 0x04;
                String random = ConvertUtils.bytesToHexString(challenge, 0, challenge.length);
                byte[] length = new byte[1];
                byte[] response = new byte[16];
                int[] isScan = new int[1];
                int result = 0x30;
                if(secureInfo == null || secureInfo.length() !=8) {
                    authRes.setCode(0xFF);
                    return authRes;
                }
                byte[] secureInfo1 = ConvertUtils.hexStringToBytes(secureInfo);
                for (int i =0;i<5;i++){
                    result = Reader.RRlib.Authenticate_G2(epc,(byte)1,(byte)1,(byte)1,(byte)0x30,challenge,secureInfo1,length,response,isScan);
                    if (result ==0)break;
                }
                if(result ==0){
                    int len = 0xff&length[0];
                    byte[] rsp = new byte[len];
                    System.arraycopy(response, 0, rsp, 0, len);
                    String respC = ConvertUtils.bytesToHexString(rsp, 0, rsp.length);
                    authRes.setCode(result);
                    authRes.setRandom(random);
                    authRes.setResponse(respC);
                    return authRes;
                }else {authRes.setCode(result);return authRes;}

            }catch (Throwable e){
               e.toString();
                return authRes;
            }
        }
        return authRes;
    }


    @Override
    public int getModuleType() {
        if (isReaderInit()) {
            return Reader.mReaderType;
        }
        return -1;
    }


    @Override
    public int setCheckAnt(int ant) {
        if(!isReaderInit())return -1;
        int i = Reader.RRlib.SetCheckAnt((byte) ant);
        return i;
    }


    @Override
    public int getCheckAnt(byte[] Ant) {
        if(!isReaderInit())return -1;
        int i = Reader.RRlib.GetCheckAnt(Ant);
        return i;
    }


    @Override
    public int setBaudRate(int cmdBaudRate) {
        if(!isReaderInit())return -1;
        int i = Reader.RRlib.SetBaudRate(cmdBaudRate);
        return i;
    }

    @Override
    public int measureReturnLoss(byte[] RLoss) {
        if(!isReaderInit())return -1;
        byte[] ant =new byte[1];
        int i = Reader.RRlib.MeasureReturnLoss(RLoss, (byte) 0, ant);
        if(i ==0){
            return ant[0];
        }else if(i !=0) {
            logError("measureReturnLoss()"+"   "+"iRet:  "+i+"   "+ant[0]);
        }
        return i;
    }


    @Override
    public int protectedMode(String sPasswd, int btNewMode, String btNewEPC) {
        int i = -1;
        if(isReaderInit()){
            int[] rsp =new int[1];
            byte[] epc = ConvertUtils.hexStringToBytes(btNewEPC);
            i = Reader.RRlib.Protected_mode_G2(sPasswd,(byte)btNewMode,epc,rsp);
            if(i !=0)logError("Protected_mode_G2()"+"   "+"iRet:  "+i);
        }
        checkReturnValue(i);
        return i;
    }

    @Override
    public int setCfgParameter(int cmd_type, int cmd, String data, int length) {
        int i =-1;
        if(isReaderInit()){
            byte[] param = ConvertUtils.hexStringToBytes(data);
            i = Reader.RRlib.SetCfgParameter((byte) cmd_type, (byte) cmd, param, length);
            if(i !=0)logError("SetCfgParameter()"+"   "+"iRet:  "+i);
        }
        checkReturnValue(i);
        return i;
    }

    @Override
    public int getCfgParameter(int cmd_type, byte[] data, int[] length) {
        int i =-1;
        if(isReaderInit()){
            i = Reader.RRlib.GetCfgParameter((byte) cmd_type, data, length);
        }
        if(i !=0)logError("getCfgParameter()"+"   "+"iRet:  "+i);
        checkReturnValue(i);
        return i;
    }

    @Override
    public int startSceneMode(int btScene) {
        int i =-1;
        if(isReaderInit()){
            byte[] param =new byte[]{0x12,(byte)0xFD};
            int r = Reader.RRlib.SetCfgParameter((byte)0, (byte)0x09, param, 2);
            i = Reader.RRlib.StartSceneMode((byte)(btScene & 0xFF));
            if(i !=0)logError("startSceneMode()"+"   "+"iRet:  "+i+"   fCmdRet : "+r);
        }
        checkReturnValue(i);
        return i;
    }

    @Override
    public int stopSceneMode() {
        if(isReaderInit()){
            Reader.RRlib.StopSceneMode();
            return 0;
        }
        return -1;
    }

    @Override
    public int setInventoryWithTarget(int target) {
        if(!isReaderInit()) return -1;
        if(target <0 || target >3) return 0xFF;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        readerParameter.Target =(byte)target;
        Reader.RRlib.SetInventoryPatameter(readerParameter);
        SharedPreferencesUtils.putInt(mContext, SPKey.TARGET, target);
        return 0;
    }

    @Override
    public int getInventoryWithTarget() {
        if(!isReaderInit()) return -1;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        return readerParameter.Target;
    }

    @Override
    public int setInventoryWithPassword(String pass) {
        if(!isReaderInit()) return -1;
        if(TextUtils.isEmpty(pass) ||pass.length() !=8 )return 0xFF;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        readerParameter.Password =pass;
        Reader.RRlib.SetInventoryPatameter(readerParameter);
        SharedPreferencesUtils.putString(mContext, SPKey.PASSWORD, pass);
        return 0;
    }

    @Override
    public String getInventoryWithPassword() {
        if(!isReaderInit()) return "00000000";
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        return readerParameter.Password;
    }

    @Override
    public int SetWorkRegion(byte OemFlag, byte brandIndex, byte  MaxFre, byte MinFre) {
        int i = -1;
        if(isReaderInit()){
            log("SetWorkRegion()"+":   "+"flag == "+OemFlag+"   band == "+brandIndex+"   MaxFre == "+MaxFre+"  MinFre == "+MinFre);
            try {
                i = Reader.RRlib.SetWorkRegion(OemFlag, brandIndex, MaxFre, MinFre);
                if(i !=0)logError("SetWorkRegion()"+":   iRet : "+i);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        checkReturnValue(i);
        return i;
    }

    @Override
    public WorkRegion getWorkRegion() {
        WorkRegion workRegion = null;
        if(!isReaderInit()) return workRegion;
        byte[] brandIndex  = new byte[1];
        byte[] MaxFre = new byte[1];
        byte[] MinFre =  new byte[1];
        try {
            int i = Reader.RRlib.GetWorkRegion(brandIndex, MaxFre, MinFre);
            if(i !=0) {
                logError("GetWorkRegion()" + ":   iRet == " + i);
                checkReturnValue(i);
            }

            if(i==0){
                workRegion =new WorkRegion();
                int Index = brandIndex[0];
                workRegion.setBand((byte)Index);
                workRegion.setMaxfre(MaxFre[0]);
                workRegion.setMinfre(MinFre[0]);
                FBInfo fbInfo = FBCalculationUtils.getfb(Index);
                if(fbInfo != null){
                    workRegion.setMinFreq(fbInfo.minFreq);
                    workRegion.setMaxFreq(FBCalculationUtils.formatDouble2(fbInfo.maxFreq));
                }

                if(mContext !=null){
                    String key_cnty = SharedPreferencesUtils.getString(mContext,SPKey.KEY_CNTY,"");
                    int key_band = SharedPreferencesUtils.getInt(mContext,SPKey.KEY_BAND,0);
                    int key_max_power = SharedPreferencesUtils.getInt(mContext,SPKey.KEY_MAX_POWER,-1);
                    if(key_band == workRegion.getBand()){
                        workRegion.setRegion(key_cnty);
                        workRegion.setCountryCode(CountryCode.fromCode(key_cnty));
                    }else {
                        workRegion.setRegion("");
                        workRegion.setCountryCode(null);
                    }
                    workRegion.setMaxPower(key_max_power);
                }else {log("getWorkRegion()"+"    "+"mContext == null  ");}
                return workRegion;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return workRegion;
    }

    @Override
    public int SetWorkRegion(int band) {
        int i = -1;
        if(isReaderInit()){
            FBInfo fbInfo = FBCalculationUtils.getfb(band);
            if(fbInfo ==null || fbInfo.maxfre < 0 ) i = 0xFF;
            else i = SetWorkRegion((byte) 0, (byte) band, (byte) fbInfo.maxfre, (byte) fbInfo.minfre);
        }
        checkReturnValue(i);
        return i;
    }

    @Override
    public int SetWorkRegion(String cnty) {
        log("SetWorkRegion()"+":   "+"CNTY == "+cnty);
        int i = -1;
        if(isReaderInit()){
            i = 0xFF;
            if(!TextUtils.isEmpty(cnty) && FBCalculationUtils.GetFrequencyBand().containsKey(cnty)){
                String regionStr = Reader.RRlib.GetRegionInformation(cnty);
                log("SetWorkRegion(String)"+":       "+"KEY_CNTY"+" : "+cnty);
                RegionInfo info = FBCalculationUtils.readLine(regionStr);
                if(info !=null){
                    FBInfo fbInfo = FBCalculationUtils.getfb(info.region_enum);
                    if (fbInfo !=null && FBCalculationUtils.formatDouble2(fbInfo.maxFreq) > 0 ){
                        i = SetWorkRegion((byte) 0, (byte) info.region_enum, (byte) fbInfo.maxfre, (byte) fbInfo.minfre);

                        if(i == 0){
                            mPowerLimit = info.max_power_dbm;
                            if(mContext !=null){
                                SharedPreferencesUtils.putString(mContext,SPKey.KEY_CNTY,cnty);
                                SharedPreferencesUtils.putInt(mContext,SPKey.KEY_BAND,info.region_enum);
                                SharedPreferencesUtils.putInt(mContext,SPKey.KEY_MAX_POWER,mPowerLimit);
                            }else {
                                log("SetWorkRegion()   "+"  mContext == null  ");
                            }
                        }
                    }

                    log("SetWorkRegion(String)"+":       regionInfo:"+info.toString());

                }else {
                    log( "SetWorkRegion()"+":   regionInfo == null");
                }
            }
        }
        if(i !=0) logError("SetWorkRegion(String)"+":   iRet == "+i);
        return i;
    }

    @Override
    public ParterInfo getParterInfo() {
        ParterInfo parterInfo = new ParterInfo();
        parterInfo.firmare = Reader.mfirmareString;
        parterInfo.power = mPowerInt;
        parterInfo.readerType = Reader.mReaderType;
        log("getParterInfo()"+" "+parterInfo.firmare+"   "+parterInfo.power+"   "+parterInfo.readerType);
        return parterInfo;
    }

    /**
     * Profile 4 becomes 0xFE, 5 becomes 0xFD and 6 becomes 0xFC; other values are sent as they
     * are, together with the current Q value, in config item 0x09.
     */
    private void setSceneMode(int sceneMode){
        byte QValue = (byte) Reader.RRlib.GetInventoryPatameter().QValue;
        byte Profile = (byte) sceneMode;
        if(Profile ==0x04)Profile =(byte)(0xFE);
        if(Profile ==0x05)Profile =(byte)(0xFD);
        if(Profile ==0x06)Profile =(byte)(0xFC);
        byte[] data = new byte[256];
        data[0] = QValue;
        data[1] = Profile;
        int r = Reader.RRlib.SetCfgParameter((byte) 1, (byte) 0x09, data, 2);
        if(r !=0) logError("setSceneMode"+" "+r);
        checkReturnValue(r);
    }

    @Override
    public int setInventorySceneMode(InventorySceneMode mode) {
        int iret = -1;
        if (isReaderInit()) {
            if(mode == null){
                return 0xff;
            }
            if(inventorying){
                stopInventory();
            }
            iret = RRConfig.getInstance().setInventoryMode(mContext, Reader.RRlib, mode, Reader.EX10ChipType,Reader.mReaderType, Reader.mfirmare);
        }
        if (iret != 0){ logError("setInventoryMode()" + "   " + mode.getValue()+"      iRet : "+iret);}
        return iret;
    }

    @Override
    public InventorySceneMode getInventoryMode() {
        if(isReaderInit()){
            return getCurrentInvMode();
        }
        return null;
    }

    @Override
    public boolean supportSettingInvParamter() {
        if(isSupportLimit){
            return getCurrentInvMode() == InventorySceneMode.CUSTOM_MODE;
        }else {
            return true;
        }
    }

    /**
     * Reads the saved mode on every call (default BATTERY_LIFE), including from the Handler and
     * once per tag in the callback, so a change is seen at once.
     */
    private InventorySceneMode getCurrentInvMode() {
        return InventorySceneMode.fromValue(
                SharedPreferencesUtils.getInt(mContext, SPKey.INVENTORY_SCENE_MODE,InventorySceneMode.BATTERY_LIFE.getValue()));
    }

    @Override
    public int setInventoryWithStartQvalue(int qvalue) {
        if(!isReaderInit()) return -1;
        if(qvalue <0 || qvalue >15) return 0xFF;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        readerParameter.QValue =qvalue;
        Reader.RRlib.SetInventoryPatameter(readerParameter);
        SharedPreferencesUtils.putInt(mContext, SPKey.QValue, qvalue);
        return 0;
    }

    @Override
    public int getInventoryWithStartQvalue() {
        if(!isReaderInit()) return -1;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        return readerParameter.QValue;
    }

    @Override
    public int setInventoryWithSession(int session) {
        if(!isReaderInit()) return -1;
        if( 0 <= session && session <=3 || 251<=session && session<=255){//0xfb-0xff
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            readerParameter.Session =session;
            Reader.RRlib.SetInventoryPatameter(readerParameter);
            SharedPreferencesUtils.putInt(mContext, SPKey.SESSION, session);
        }else {
            return 0xFF;
        }
        return 0;
    }

    @Override
    public int getInventoryWithSession() {
        if(!isReaderInit()) return -1;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        if(readerParameter !=null){
            int s = readerParameter.Session;
            if(251<=s && s<=255){//0xfb-0xff
                Log.v("auto",s+"(s)");
                s = SESSION.S1;
            }
            return s;
        }else return 0xFF;
    }

    @Override
    public int setInventoryWithStartQvalue(int qvalue, int minQvalue, int maxQvalue) {
        if(!isReaderInit()) return -1;
        if( qvalue <0 || qvalue >15 || minQvalue<0 || minQvalue>=15|| maxQvalue<=0 || maxQvalue>15 || minQvalue > maxQvalue) return 0xFF;
        this.minQvalue = minQvalue;
        this.maxQvalue = maxQvalue;
        ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
        readerParameter.QValue = qvalue;
        Reader.RRlib.SetInventoryPatameter(readerParameter);
        return 0;
    }

    @Override
    public int getInventoryWithMinQvalue() {
        if(!isReaderInit()) return -1;
        return minQvalue;
    }

    @Override
    public int getInventoryWithMaxQvalue() {
        if(!isReaderInit()) return -1;
        return maxQvalue;
    }

    @Override
    public int eraseTag(String epc, String pwd,int memBank, int startAddress, int length) {
        if(!isReaderInit()) return -1;
        byte[] epcId;
        byte[] killPwd;
        byte epcLen;
        try {
            epcId = ConvertUtils.hexStringToBytes(epc);
            killPwd = ConvertUtils.hexStringToBytes(pwd);
            epcLen = (epcId != null) ? (byte) (epcId.length / 2) : 0x00;
        }catch (Exception e){
            e.printStackTrace();
            return 0xFF;
        }

        byte[] llRet = new byte[1];
        int result  = Reader.RRlib.BlockErase_G2(epcLen,epcId,(byte)memBank,(byte)startAddress,(byte)length, killPwd,llRet);
        if(result != 0){
            logError("eraseTag"+"  "+result);
        }
        result = getErrcodeConverFC(result,llRet);
        checkReturnValue(result);
        return result;
    }

    @Override
    public int setLBTforJPVaule(int LBTforJPValue) {
        if(!isReaderInit()) return -1;
        this.LBTforJPValue = LBTforJPValue;
        return -1;
    }

    @Override
    public int getLBTforJPVaule() {
        if(!isReaderInit()) return -1;
        return LBTforJPValue;
    }

    @Override
    public int setDYNProfEspecEnable(boolean DYNProfEspecSwitch) {
        if(!isReaderInit()) return -1;
        if(Reader.mReaderType == 0x71||Reader.mReaderType == 0x7E||Reader.mReaderType == 0x70||Reader.mReaderType == 0x31||Reader.mReaderType == 0x6A){
            this.DYNProfEspecSwitch = DYNProfEspecSwitch;
            return 0;
        }
        return 0xFF;
    }

    @Override
    public boolean getDYNProfEspecEnable() {
        if(!isReaderInit()) return false;
        return DYNProfEspecSwitch;
    }

    @Override
    public int setDYNProfEspecVaule(int DYNProfEspecVal) {
        if(!isReaderInit()) return -1;
        if(DYNProfEspecVal <0 || DYNProfEspecVal >5) return 0xFF;
        if(Reader.mReaderType == 0x71||Reader.mReaderType == 0x7E||Reader.mReaderType == 0x70||Reader.mReaderType == 0x31||Reader.mReaderType == 0x6A){
            this.DYNProfEspecVal = DYNProfEspecVal;
            ReaderParameter readerParameter = Reader.RRlib.GetInventoryPatameter();
            if(DYNProfEspecVal ==0){
                if(Reader.mReaderType == 0x31 || Reader.mReaderType == 0x6A ){
                    readerParameter.Session =254;
                }else {
                    readerParameter.Session =253;
                }
            }else if(DYNProfEspecVal ==1){
                if(Reader.mReaderType == 0x31 || Reader.mReaderType == 0x6A){
                    readerParameter.Session =254;
                }else {
                    readerParameter.Session =253;
                }
            }
            Reader.RRlib.SetInventoryPatameter(readerParameter);
            return -1;
        }
        return 0xFF;
    }

    @Override
    public int getDYNProfEspecVaule() {
        if(!isReaderInit()) return -1;
       return DYNProfEspecVal;
    }

    @Override
    public int resetConfigToDefaults() {
        if(!isReaderInit()) return -1;
        ReaderParameter readerParameter = new ReaderParameter();
        Reader.RRlib.SetInventoryPatameter(readerParameter);
        RRConfig.getInstance().setInventoryMode(mContext, Reader.RRlib, InventorySceneMode.BATTERY_LIFE, Reader.EX10ChipType,Reader.mReaderType, Reader.mfirmare);
        return 0;
    }

    @Override
    public int moduleReboot() {// not supported
         isReaderInit();
         return 0xFF;
    }

    @Override
    public boolean isSupportInventoryRssiLimit(){
        if(Reader.mfirmare >= mFirwLimit){
            return true;
        }else return false;
    }

    @Override
    public int setInventoryRssiLimit(int Rssi){
        if(!isReaderInit()) return -1;
            int range = URssiUtils.converRssiToRange(Rssi);
            int x = setRange(range);
            if(x == 0 ){
                logError("limit : "+Rssi);
                SharedPreferencesUtils.putInt(mContext, SPKey.RSSI,Rssi);
            }else logError("range: "+x+"   "+Rssi+"   "+range);
            return x;
    }

    @Override
    public int getInventoryRssiLimit() {
        return SharedPreferencesUtils.getInt(mContext, SPKey.RSSI,0);
    }

    @Override
    public void connectBLE(Context context, String address, InitListener initListener){

    }

    /**
     * Called at every start so that deduplication and the periodic RRConfig calls see only tags
     * from the current run.
     */
    private void clearData(){
        map.clear();
        mapDuplicate.clear();
    }

    /**
     * Fills mContext from the application object only when it is null, and logs if no context
     * could be found.
     */
    private void initContext(){
        if(mContext == null){
            Application application = Applications.context();
            if(application != null){
                mContext = application.getApplicationContext();
            }else {
                application = Applications.context();
                if(application != null) mContext =application.getApplicationContext();
            }
            if(mContext == null) LogUtils.v(TAG,  "return  context == null ");
        }
    }

    /**
     * Only result 0xFC is changed: error byte 0x0B gives 2 and 0x00 gives 6, while other bytes,
     * and every other result, pass through unchanged. For example, (0xFC, {0x0B}) returns 2, and
     * (5, {0x0B}) returns 5. errorCode must have at least one element.
     */
    private int getErrcodeConverFC(int result,byte[] errorCode){
        if(result == 0xFC){
            log("Errorcode : "+errorCode[0]);
            if(errorCode[0] == 0x0B){
                return 2;
            }else if(errorCode[0] ==0x00){
                return 6;
            }
        }
        return result;
    }

    @Override
    public void isDuplicateData(boolean mIsDuplicate){
        this.mIsDuplicate = mIsDuplicate;
        log("isDuplicateData() : "+this.mIsDuplicate);
    }

    @Override
    public ExVersionInfo getEx10Version(){
        ExVersionInfo info =new ExVersionInfo();
        info.code = -1;
        if(isReaderInit() && DevType.isExMode(Reader.mReaderType)){
            byte[] version = new byte[2];
            byte[] chipType = new byte[1];
            info.code = Reader.RRlib.GetEx10Version(version,chipType);
            if(info.code == 0){
                String majorVersion = String.valueOf(version[0]);
                String minorVersion = String.valueOf(version[1]);
                info.versionInfo = majorVersion+"."+minorVersion;
                info.type = chipType[0];
                Reader.EX10ChipType = info.type;
                Reader.EX10ChipFirmware = info.versionInfo;
            }
        }
        return info;
    }

    @Override
    public int setShortRangeFlag(int SessionId, String WriteIDHex, String WritePassword, int BankID, int WordAdd, byte LenBit, String WriteMaskIDHex, int TimeOut, int ShortRangeFlag) {
        if(!isReaderInit()) return -1;
        int i = -1;
        byte[] writeId =DataTransform.hexStringToBytes(WriteIDHex);
        byte[] writePassword =DataTransform.hexStringToBytes(WritePassword);
        WordAdd =WordAdd *4;
        byte[] writeMaskID =DataTransform.hexStringToBytes(WriteMaskIDHex);
        byte[] writeAdd = new byte[]{(byte) (WordAdd >>8), (byte) (WordAdd)};
        LenBit *= 4;
        byte[] errorcode = new byte[1];
        i = Reader.RRlib.SetShortRangeFlag((byte) (SessionId & 0xff),writeId,writePassword,(byte) (BankID & 0xff),writeAdd,
                LenBit,writeMaskID,(byte) (TimeOut & 0xff),(byte) (ShortRangeFlag & 0xff), errorcode);

        if(i != 0)log("setShortRangeFlag()"+"  "+"iRet : "+i+"   "+errorcode[0]);
        i =getErrcodeConverFC(i,errorcode);
        checkReturnValue(i);
        return i;
    }

    @Override
    public int getShortRangeFlag(int SessionId, String WriteIDHex, String WritePassword, int BankID, int WordAdd, byte LenBit, String WriteMaskIDHex, int TimeOut) {
        if(!isReaderInit()) return -1;
        int i = -1;
        byte[] writeId =DataTransform.hexStringToBytes(WriteIDHex);
        byte[] writePassword =DataTransform.hexStringToBytes(WritePassword);
        WordAdd =WordAdd *4;
        byte[] writeMaskID =DataTransform.hexStringToBytes(WriteMaskIDHex);
        byte[] writeAdd = new byte[]{(byte) (WordAdd >>8), (byte) (WordAdd)};
        LenBit *= 4;
        byte[] readerShortRangeFlag = new byte[1];
        byte[] errorcode = new byte[1];
        i = Reader.RRlib.GetShortRangeFlag((byte) (SessionId & 0xff),writeId,writePassword,(byte) (BankID & 0xff),writeAdd,
                LenBit,writeMaskID,(byte) (TimeOut & 0xff),readerShortRangeFlag, errorcode);

        if(i != 0)log("getShortRangeFlag()"+"  "+"iRet : "+i+"   "+errorcode[0]);
        i =getErrcodeConverFC(i,errorcode);
        if(i == 0)i =readerShortRangeFlag[0];
        checkReturnValue(i);
        return i;
    }

    @Override
    public int marginRead(int session, String readId, int b_select, int read_bank, byte option, String readPwd, String readMaskId, int read_offset, int read_count, int timeout, String out) {
        if(!isReaderInit()) return -1;
        int i = -1;
        byte[] readIdHex =DataTransform.hexStringToBytes(readId);
        byte[] readPwdHex =DataTransform.hexStringToBytes(readPwd);
        byte[] readMaskIdHex =DataTransform.hexStringToBytes(readMaskId);
        byte[] readOutHex =DataTransform.hexStringToBytes(out);
        int SetParamAdd = read_count * 4;
        byte[] SetParamAddByte =new byte[]{(byte) (SetParamAdd>>8),(byte) (SetParamAdd)};
        byte lenbit = (byte) (timeout * 4 & 0xff);
        byte[] errorcode = new byte[1];
        i =Reader.RRlib.MarginRead_G2((byte) (session&0xff),readIdHex,(byte) (b_select & 0xff),read_bank* 4,option,readPwdHex,readMaskIdHex,(byte)(read_offset & 0xff),SetParamAddByte,lenbit,readOutHex,errorcode);

        if(i !=0) log("marginRead()"+"  "+"iRet : "+i+"   "+errorcode[0]);
        i = getErrcodeConverFC(i,errorcode);
        checkReturnValue(i);
        return i;
    }

    @Override
    public int setExtProfile(int prof) {
        if(!isReaderInit()) return -1;
        int setResult = Reader.RRlib.SetExtProfile((byte)1,prof);
        if(setResult !=0){
            logError("setExtProfile()"+"     "+setResult);
        }else {
            SharedPreferencesUtils.putInt(mContext, SPKey.Profile,prof);
        }
        checkReturnValue(setResult);
        return setResult;
    }

    @Override
    public int getExtProfile() {
        if(!isReaderInit()) return -1;
        int [] exProf =new int[1];
        int ret = Reader.RRlib.GetExtProfile(exProf);
        if(ret ==0)return exProf[0];
        else { logError("getExtProfile()"+"  "+ret); }
        return -1;
    }

    @Override
    public int setPowerBoost(int i) {
        if(!isReaderInit()) return -1;
        return Reader.RRlib.SetPowerBoost((byte) 0x00, (byte) i);
    }

    @Override
    public int getPowerBoost() {
        if(!isReaderInit()) return -1;
        byte[] bytes = new byte[1];
        int i = Reader.RRlib.GetPowerBoost(bytes);
        if(i ==0)return bytes[0];
        else checkReturnValue(i);
        return i;
    }

    @Override
    public int setFocus(int i) {
        int setResult =-1;
        if(isReaderInit()){
            setResult = Reader.RRlib.SetTagFocus((byte)0x00, (byte)i);
        }
        checkReturnValue(setResult);
        return setResult;
    }

    @Override
    public int getFocus() {
        if(isReaderInit()){
            byte[] bytes = new byte[1];
            int i = Reader.RRlib.GetTagFocus(bytes);
            if(i ==0)return bytes[0];
            else {checkReturnValue(i);return i;}
        }
        return -1;
    }

    @Override
    public int setImpinjScanParam(int Adr, int Tid, int Epc, int Security, int BlockPerm, int BlockPermPtr, int BlockPermMaskLen) {
        if(!isReaderInit()){
            return -1;
        }
        int setResult =-1;
        byte[] bytes = new byte[6];
        Reader.RRlib.SetCfgParameter((byte)0x01, (byte)0x19,bytes, 6);

        setResult= Reader.RRlib.SetImpinjScanParam((byte)Adr,(byte)Tid,(byte)Epc,(byte)Security,(byte)BlockPerm,(byte)BlockPermPtr,(byte)BlockPermMaskLen);
        if (setResult !=0)logError("setImpinjScanParam()"+"    "+"iRet : "+setResult);
        checkReturnValue(setResult);
        return setResult;
    }

    @Override
    public int getImpinjScanParam(int Param1, int Param2, int Param3, int Param4, int Param5, int Param6) {
        int getResult =-1;
        if(!isReaderInit()) return getResult;
        byte[] bytes = new byte[1];
        byte[] bytes1 = new byte[1];
        byte[] bytes2 = new byte[1];
        byte[] bytes3 = new byte[1];
        byte[] bytes4 = new byte[1];
        byte[] bytes5 = new byte[1];
        getResult = Reader.RRlib.GetImpinjScanParam(bytes,bytes1,bytes2,bytes3,bytes4,bytes5);
        if(getResult !=0){
            checkReturnValue(getResult);
            logError("getImpinjScanParam()"+"    "+"iRet : "+getResult);
        }

        if(getResult ==0){
            Param1 =bytes[0];
            Param2 =bytes1[0];
            Param3 =bytes2[0];
            Param4 =bytes3[0];
            Param5 =bytes4[0];
            Param6 =bytes5[0];
        }
        return getResult;
    }

    @Override
    public int setInventoryMatchData(int Mem, List<String> data) {
        int setResult = -1;
        if (isReaderInit()) {
            List<MaskClass> maskList =new ArrayList<>();
            byte mem = (byte)Mem;
            if(data !=null && data.size() >0){
                if(data.size() >5) return 0xFF;
                for (String str:data){
                    MaskClass mask = new MaskClass();
                    mask.MaskAdr[0] = 0;
                    mask.MaskAdr[1] = 32;
                    mask.MaskMem = 1;
                    mask.MaskLen = (byte) (str.length()*4);
                    mask.MaskData = DataTransform.hexStringToBytes(str);
                    maskList.add(mask);
                }
            }
            setResult = Reader.RRlib.SetInventoryMatchData(mem,maskList);
            if(setResult !=0)logError("setInventoryMatchData"+"  "+setResult);
        }
        checkReturnValue(setResult);
        return setResult;
    }

    @Override
    public int setTagQueting(int s, int time) {
        if(isReaderInit()){
            int setResult = Reader.RRlib.SetTagQueting((byte) s, (byte) time);
            if(setResult !=0)logError("setTagQueting"+"    "+setResult);
            checkReturnValue(setResult);
            return setResult;
        }
        return -1;
    }

    @Override
    public int getTagQueting() {
        if(isReaderInit()){
            byte[] bytes = new byte[1];
            int getResult = Reader.RRlib.GetTagQueting(bytes);
            if(getResult ==0)return bytes[0];
            else {checkReturnValue(getResult);logError("setTagQueting"+"    "+getResult);return getResult;}
        }
        return -1;
    }

    @Override
    public int setReaderProtectedMode(int mode, int TOTim, String pass) {
        int setResult =-1;
        if (isReaderInit()) {
            if(TextUtils.isEmpty(pass)|| pass.length() !=8)return 0xFF;
            byte[] bytes = DataTransform.hexStringToBytes(pass);
            setResult = Reader.RRlib.SetReaderProtectedMode((byte) mode, (byte) TOTim, bytes);
            if(setResult !=0)logError("setReaderProtectedMode"+"    "+setResult);
        }
        checkReturnValue(setResult);
        return setResult;
    }

    @Override
    public String[] getReaderProtectedMode() {
        if(isReaderInit()){
            byte[] bytes = new byte[4];
            byte[] mode = new byte[1];
            int getResult = Reader.RRlib.GetReaderProtectedMode(mode,bytes);
            String s = ByteUtil.bytes2HexString(bytes);
            if(getResult ==0){
                return new String[]{String.valueOf(mode[0]),s};
            }else {checkReturnValue(getResult);return null;}
        }
       return null;
    }
}
