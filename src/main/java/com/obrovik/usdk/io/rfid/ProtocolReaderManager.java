/*
 * Drives a handheld RFID reader over a link held by TransManager. Commands go out as hex text
 * built with CMDPkg and SendToPacket, and replies come back as text. Nearly every public command
 * follows the same steps: check the link with isReaderInit, write the command through writeBle,
 * then poll CacheData under a command type number for up to 700 ms and turn the reply into a code,
 * number or string. Incoming bytes take the other path. onReceive queues them as upper-case hex on
 * a ThreadDataProcessor that has this object as its listener, and takeReceive splits each string
 * with ToCMDType into barcodes, tag reads and command replies. Tag reads pass an RSSI floor and an
 * optional duplicate filter before reaching the registered IRfidCallback. Inventory settings are
 * mirrored in SharedPreferences, and a main-looper Handler re-sends them, or restarts inventory,
 * after the link reports a reconnect.
 */
package com.obrovik.usdk.io.rfid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.FBInfo;
import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.RegionInfo;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.WorkRegion;
import com.obrovik.usdk.bean.enums.CountryCode;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.impl.config.ProtocolConfig;
import com.obrovik.usdk.io.bean.ExVersionInfo;
import com.obrovik.usdk.io.bean.ResultBean;
import com.obrovik.usdk.io.listener.BatteryGripListener;
import com.obrovik.usdk.io.listener.BootGripListener;
import com.obrovik.usdk.io.BleUtils.ConnectState;
import com.obrovik.usdk.io.listener.DataListener;
import com.obrovik.usdk.io.listener.DataResListener;
import com.obrovik.usdk.io.listener.KeyEventListener;
import com.obrovik.usdk.io.listener.ProcessorListener;
import com.obrovik.usdk.io.packet.ByteUtils;
import com.obrovik.utils.ByteUtil;
import com.obrovik.usdk.io.packet.CMDPkg;
import com.obrovik.usdk.io.packet.DecryUtils;
import com.obrovik.usdk.io.packet.EnumType;
import com.obrovik.usdk.io.packet.SendToPacket;
import com.obrovik.usdk.io.packet.ThreadDataProcessor;
import com.obrovik.usdk.io.packet.ToCMDType;
import com.obrovik.usdk.io.queue.CacheData;
import com.obrovik.usdk.io.scan.BarcodeCallback;
import com.obrovik.usdk.io.trans.TransManager;
import com.obrovik.usdk.io.utils.TestListener;
import com.obrovik.usdk.parameters.DefParameterProt;
import com.obrovik.usdk.rfid.Reader;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.FBCalculationUtils;
import com.obrovik.usdk.rfid.util.HardwareTool;
import com.obrovik.usdk.util.Applications;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.SPKey;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.SoundTool;
import com.obrovik.usdk.util.StringTool;
import com.obrovik.usdk.util.UBXLog;
import com.obrovik.usdk.util.URssiUtils;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * USDK API 协议接口
 */
public class ProtocolReaderManager implements DataResListener, ProcessorListener {

    private final String TAG = ProtocolReaderManager.class.getSimpleName();

    /**
     * Set on the first getInstance call and returned from then on. The constructor is public, so
     * other instances can exist, but they share the two static callback fields below.
     */
    private static ProtocolReaderManager mProtocolReaderManager;

    public static ProtocolReaderManager getInstance() {
        if (mProtocolReaderManager == null) {
            mProtocolReaderManager = new ProtocolReaderManager();
        }
        return mProtocolReaderManager;
    }

    /**
     * Needed by every SharedPreferences read and write in this class. initContext(Context) sets
     * it, and isReaderInit fills it from the application context while it is still null. Methods
     * that skip isReaderInit, such as getCurrentInvMode and getInventoryRssiLimit, rely on an
     * earlier call having set it.
     */
    private Context mContext;
    /**
     * Static, so every instance delivers its tag reads and end-of-inventory notices to this one
     * callback. registerCallback replaces it; unregisterCallback clears it only when given the
     * same object.
     */
    private static IRfidCallback mIRfidCallback;
    /**
     * Static like mIRfidCallback; takeReceive hands it each decoded barcode as the bytes of its
     * string.
     */
    private static BarcodeCallback mBarcodeCallback;
    /**
     * Snapshot written by isReaderInit from TransManager.isConnect(); isConnected() returns it
     * without asking again.
     */
    private volatile boolean isConnected = false;
    private int logswitch = 1;
    /**
     * init() submits it and registers this object as its listener; onReceive feeds it one
     * upper-case hex string per received buffer.
     */
    private ThreadDataProcessor mThreadDataProcessor = new ThreadDataProcessor();
    /**
     * Set when a start command gets an OK reply; cleared by a successful stop or by
     * StopReadCallBack. The connection listener reads it when the link drops to decide whether
     * inventory should resume after a reconnect.
     */
    private boolean inventorying = false;
    /**
     * RSSI floor reloaded from preferences at each inventory start; callbackOnInventoryTag returns
     * early for reads below it.
     */
    private int mRssiLimit = 0;

    private BatteryGripListener mBatteryGripListener;//电池把手监听

    private KeyEventListener mKeyEventListener;

    private boolean SLEEP_ON = true;

    /**
     * Last state number from the connection listener; -1 from init() until the first report
     * arrives.
     */
    private int connectStateValue = -1;

    /**
     * Marks that the link dropped while inventory was running. A state-100 report within 30
     * seconds then restarts inventory; after that MSG_CONNECT_STATE clears the flag.
     */
    private boolean isContinueInv=false;

    /**
     * Message codes for mHandler. Each is posted with a delay, so removeMessages can still cancel
     * it before it runs.
     */
    private final int MSG_DELAY_CLEAR_INV_FILED = 0;
    private final int MSG_CONNECT_STATE = 1;
    private final int MSG_RESTART_INV = 2;
    private final int MSG_INIT_PAR = 3;

    /**
     * Used both as the message code and as the delay in milliseconds of the BATTERY_LIFE timer; it
     * does not clash with codes 0 to 3 above.
     */
    private final int MSG_5000ms = 5000;

    /**
     * Runs the delayed work on the main looper. The checks are separate ifs rather than an else
     * chain, but a message matches only one code, and the restart and init branches return early.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DELAY_CLEAR_INV_FILED) {
                // Posted 100 ms after a stop. StopReadCallBack removes any other pending copy
                // first, so when stopInventory posts two copies, onInventoryTagEnd still runs
                // once.
                StopReadCallBack();
            }
            if (msg.what == MSG_CONNECT_STATE) {
                // Thirty seconds after a drop during inventory the resume request expires, so a
                // later reconnect only re-sends parameters.
                isContinueInv = false;
            }
            if (msg.what == MSG_RESTART_INV) {
                // Saved parameters are re-sent first so the restarted inventory runs with them;
                // both results are only logged.
                int retSIP = setSharePreParameter();
                log("ConnectState    retSIP : " + retSIP);

                int retInv = startInventory();
                log("ConnectState    retInv : " + retInv);
                return;
            }
            if (msg.what == MSG_INIT_PAR) {
                // Re-sends every saved setting after a state-0 report or a reconnect with no
                // inventory to resume.
                int retinit = setSharePreParameter();
                log("ConnectState retinit : " + retinit);
                return;
            }
            if (msg.what == MSG_5000ms) {
                // Acts only while the saved mode is BATTERY_LIFE and DevType does not report the
                // module as short. It passes ProtocolConfig the map of EPCs read so far with a
                // false flag, then re-posts itself, so it repeats every 5000 ms until the mode
                // changes. startRead posts the first run.
                if (getCurrentInvMode() == InventorySceneMode.BATTERY_LIFE && !DevType.isShortModule(Reader.mReaderType)) {
                    boolean inInventory = false;
                    ProtocolConfig.getInstance().setInventoryIngChangeConfig(map, inInventory);
                    mHandler.removeMessages(MSG_5000ms);
                    mHandler.sendEmptyMessageDelayed(MSG_5000ms, 5000);
                }
            }
        }
    };

    /**
     * Set by setOfflineMode. When true, the inventory start, stop, single-round, LED and scene
     * methods return errorOffline without sending. takeReceive also answers each batch of barcodes
     * or tags with answerOfflineDataTrans.
     */
    private boolean mOfflineMode = false;
    private int errorOffline = -101;
    /**
     * Reply timeout in milliseconds for the polling helpers. With a 20 ms sleep before each check,
     * that is about 35 checks per command.
     */
    private long mEndTime700 = 700L;

    /**
     * //参数设置部分
     */
    private String F_IvtType = "IV";//模式
    /**
     * Two-letter field tags. setInventoryParameter sends each one as the hex of its characters
     * followed by two hex digits of value. getInventoryParameter strips the same tag from each
     * comma-separated reply entry and parses the rest as decimal.
     */
    private String F_WordPtr = "WD";//起始地址
    private String F_Length = "LE";//长度
    private String F_Memory = "MM";
    private String F_Session = "SS";
    private String F_QValue = "QV";
    private String F_Target = "TG";
    private String F_ScanTime = "ST";
    private String F_Antenna = "AN";
    private String F_Interval = "IT";
    private String F_Power = "PW";
    private String F_Password = "PX";

    /**
     * getInventoryParameter reads DT and PF back but has no case for TF, AQ or RG, so those fields
     * of its result keep their RfidParameter defaults.
     */
    private String F_dwellTime = "DT";
    private String F_TxoffTime = "TF";
    private String F_AddQueryCount = "AQ";
    private String F_Profile = "PF";
    private String F_Range = "RG";

    /**
     * Returned by forGetResultReturnInts when a reply arrives without OK in it.
     */
    private int ERROR_12 = -12;

    /**
     * Passed to ToCMDType.pullCMD with every received string; while true, takeReceive also copies
     * each tag read into tag6C.
     */
    private boolean isFindTag = false;
    private Tag6C tag6C = null;
    /**
     * Written by checkVersion from a version string; it stays at 1.2 when parsing fails.
     */
    private double mfirmare = 1.2;
    /**
     * Version text cached by getFirmwareVersion, with its V removed, for getParterInfo.
     */
    private String mfirmareString = "";

    /**
     * Power taken from segment 1 of the firmware reply; -1 until getFirmwareVersion parses one.
     */
    private int mPowerInt = -1;
    /**
     * Starts at 113, and every assignment in this class stores 113 again.
     * getSupportMaxOutputPower, getParterInfo and the DYNProfEspec checks read it.
     */
    private int mReaderType = 113;
    /**
     * Replaced by the region's max_power_dbm when SetWorkRegion(String) succeeds, and saved under
     * KEY_MAX_POWER.
     */
    private int mPowerLimit = 33;

    /*qvalue范围*/
    private int minQvalue = 0;
    /**
     * Fixed bounds returned by getInventoryWithMinQvalue and getInventoryWithMaxQvalue; no method
     * here changes them.
     */
    private int maxQvalue = 15;

    /**
     * Stored and returned by the LBTforJP methods; no command sends it to the reader.
     */
    private int LBTforJPValue = 0;

    /**
     * Held locally by the DYNProfEspec methods; no command sends either value to the reader.
     */
    private boolean DYNProfEspecSwitch = false;
    private int DYNProfEspecVal = 0;

    /**
     * While TestSendCmdResult runs, takeReceive stores each non-empty command reply under
     * type_Test instead of passing it to ToCMDType.dealCMD.
     */
    private boolean isTestFlag = false;
    /**
     * CacheData key for test replies. It sits above every other key used here, the largest of
     * which is 501.
     */
    private final int type_Test = 1000000;

    /**
     * Building the object starts the receive pipeline through init(). A Context must still come
     * from initContext or isReaderInit before any preference-backed method runs.
     */
    public ProtocolReaderManager() {
        init();
    }

    public void setSleepON(boolean SLEEP_ON) {
        this.SLEEP_ON = SLEEP_ON;
    }

    public boolean isSleepON() {
        return SLEEP_ON;
    }

    /**
     * Registers a connection callback with TransManager. State 0 re-sends saved parameters after 1
     * s. State 100 does the same, unless inventory was running at the last drop, in which case it
     * restarts inventory after 2 s. Any other state while inventorying sets isContinueInv and
     * posts its 30 s expiry. Example: drop at t=0 during inventory and state 100 at t=12 s gives
     * parameters plus startInventory at t=14 s. State 100 at t=40 s gives parameters only.
     */
    public void listenerConnectState() {
        TransManager.getInstance().setConnectState(new ConnectState() {
            @Override
            public void state(int i) {
                connectStateValue = i;
                log("ConnectState  state : "  + i);
                if (i == 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_INIT_PAR, 1000);
                } else if (i == 100) {
                    if (isContinueInv) {
                        mHandler.sendEmptyMessageDelayed(MSG_RESTART_INV, 2 * 1000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_INIT_PAR, 1000);
                    }
                } else {
                    if (inventorying) {
                        isContinueInv = true;
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_STATE, 30 * 1000);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds an RfidParameter from preferences, using DefParameterProt defaults for missing
     * keys, and sends it through setInventoryParameter, which writes the same values back on
     * success. The RSSI floor is not included, because inventory starts read it on their own.
     * Returns setInventoryParameter's code, or -1 when unlinked.
     */
    public int setSharePreParameter() {
        RfidParameter rfidParameter = new RfidParameter();
        rfidParameter.Session = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_SESSION, DefParameterProt.Session_Def);
        rfidParameter.Interval = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_Interval, DefParameterProt.Interval_Def);
        rfidParameter.dwellTime = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_dwellTime, DefParameterProt.dwellTime_Def);
        rfidParameter.ScanTime = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_ScanTime, DefParameterProt.ScanTime_Def);
        rfidParameter.QValue = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_QValue, DefParameterProt.QValue_Def);
        rfidParameter.IvtType = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_IvtType, DefParameterProt.IvtType_Def);
        rfidParameter.Memory = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_Memory, DefParameterProt.Memory_Def);
        rfidParameter.WordPtr = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_WordPtr, DefParameterProt.WordPtr_Def);
        rfidParameter.Length = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_Length, DefParameterProt.Length_Def);
        rfidParameter.Profile = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_Profile, DefParameterProt.Profile_Def);
        rfidParameter.Target = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_TARGET, DefParameterProt.Target_Def);
        rfidParameter.Range = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_Range, DefParameterProt.Range_Def);
        rfidParameter.Power = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_POWER, DefParameterProt.Power_Def);
        rfidParameter.Password = SharedPreferencesUtils.getString(mContext, SPKey.GRIP_Password, DefParameterProt.Password_Def);
        return setInventoryParameter(rfidParameter);
    }

    /**
     * Supplies the Context for preference access. initContext() only fills a null field, so a
     * Context passed here is kept.
     */
    public void initContext(Context context) {
        mContext = context;
    }

    /**
     * Clears offline mode and the connection state, then starts the processor. It registers this
     * object as both the processor's listener and TransManager's data listener. Finally it builds
     * the FBCalculationUtils tables before any band lookup by the region methods.
     */
    private void init() {
        log("BaseReaderBleManager init()");
        this.mOfflineMode = false;
        connectStateValue = -1;
        mThreadDataProcessor.submit();
        mThreadDataProcessor.setProcessorListener(this);
        TransManager.getInstance().setDataListener(this);
        FBCalculationUtils.initHashMap();
    }

    /**
     * Called first by nearly every command method. It refreshes isConnected from TransManager and
     * fills mContext when it is still null. A false result makes the caller return its own
     * not-connected value: usually -1, but null, an empty string, BATTERY_LIFE or a default object
     * in some getters.
     */
    public boolean isReaderInit() {
        boolean isConnect = TransManager.getInstance().isConnect();
        if (!isConnect) {
            log("isReaderInit() isConnected == false");
        }
        isConnected = isConnect;
        initContext();
        return isConnected;
    }

    /**
     * Returns the value saved by the last isReaderInit call without querying TransManager, so it
     * can lag behind the real link.
     */
    public boolean isConnected() {
        log("isConnected:" + isConnected);
        return isConnected;
    }

    public int sendCommand(byte[] cmd) {
        if (!isReaderInit()) {
            return -1;
        }
        log("sendCommand:" + StringTool.byteArrayToString(cmd, 0, cmd.length));
        isReaderInit();
        int iRet = -1;
        return iRet;
    }

    /**
     * Only changes the local flag; nothing is sent to the reader. Always returns 0.
     */
    public int setOfflineMode(boolean enable) {
        mOfflineMode = enable;
        return 0;
    }

    /**
     * Checked before the link by the inventory-related methods, so offline mode returns -101 even
     * with no reader attached.
     */
    private boolean isOfflineTrans() {
        if (mOfflineMode) {
            log("isOfflineTrans()");
        }
        return mOfflineMode;
    }

    /**
     * Starts continuous inventory. It clears stale replies and tag maps, reloads the RSSI floor,
     * cancels a pending end callback and resets ProtocolConfig's change config, then sends the
     * start command and waits under type 3. Returns 0 on an OK reply and sets inventorying. Other
     * results: -101 offline or unlinked at write time, -1 when unlinked or on timeout, -102 on a
     * failed write, otherwise errorReturn's code.
     */
    public int startInventory() {
        if (isOfflineTrans()) {
            return errorOffline;
        }
        // Clearing happens before the link check, so even a call that returns -1 discards queued
        // replies and the tag maps.
        CacheData.clearMap();
        clearData();
        log("startInventory() ");
        if (!isReaderInit()) {
            return -1;
        }
        mRssiLimit = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_RSSI, 0);
        // Cancels an end-of-inventory callback left from a recent stop. Otherwise it could fire
        // 100 ms into this new inventory and report it as ended.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_DELAY_CLEAR_INV_FILED);
        }

        ProtocolConfig.getInstance().clearInventoryChangeConfig();

        String cmd = CMDPkg.SetCMD("RFDSTARTIVT!", "");
        int iRet = writeBle(cmd);

        if (iRet == 0) {
            // Type 3 is also the reply type startRead waits for, since both send the same start
            // command.
            iRet = forSetResultReturnInts(3);
            if (iRet == 0) {
                inventorying = true;
            }
        }

        log("startInventory()  ret : " + iRet);
        return iRet;
    }

    /**
     * Sends the stop command and waits under type 4, resending once when the first reply is not
     * OK. A successful first write schedules the 100 ms end callback even if the retry fails.
     * inventorying is cleared here only when the final result is 0. Returns -1 when unlinked.
     */
    public int stopInventory() {
        if (isOfflineTrans()) {
            return errorOffline;
        }
        if (isReaderInit()) {

            String cmd = CMDPkg.SetCMD("RFDSTOPIVT!", "");
            int iRet = writeBle(cmd);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(4);
                if (iRet != 0) {
                    iRet = writeBle(cmd);
                    if (iRet == 0) {
                        iRet = forSetResultReturnInts(4);
                    }
                }
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLEAR_INV_FILED, 100);
            }
            if (iRet == 0) {
                inventorying = false;
                // A second post when the result is 0. Whichever copy runs first removes the other,
                // so only one end callback happens.
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLEAR_INV_FILED, 100);
            }
            log("stopInventory()  ret : " + iRet);
            return iRet;
        }
        return -1;
    }

    /**
     * Queries module information under type 27 and returns the version text without its V, or an
     * empty string on any failure. DecryUtils.parseHexString splits the reply into hex segments,
     * and each is decoded to text. A segment that fails to parse is skipped and the rest still
     * apply. mfirmareString is updated when a version was found, and mPowerInt takes the parsed
     * power.
     */
    public String getFirmwareVersion() {
        if (isReaderInit() == false)
            return "";
        log("getFirmwareVersion");
        try {
            String cmd = CMDPkg.GetCMD("RFDINF?");
            int iRet = writeBle(cmd);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(27).data;
                if (!TextUtils.isEmpty(reply)) {
                    RfidDate rfidDate = new RfidDate();
                    String ver = "";
                    try {
                        List<String> segments = DecryUtils.parseHexString(reply);
                        for (int i = 0; i < segments.size(); i++) {
                            String segment = segments.get(i);
                            try {
                                String segmentText = new String(ByteUtils.hexStr2Bytes(segment));

                                if (i == 0) { //模块版本编号
                                    ver = segmentText.replace("V", "");
                                    rfidDate.setVersion(ver);
                                } else if (i == 1) {//功率
                                    rfidDate.setPower(Integer.parseInt(segmentText));
                                } else if (i == 2) {
                                    // Segments 2 to 4 are decimal text narrowed to byte, so 200 is
                                    // stored as -56. Here segment 3 is the end bound and 4 the
                                    // start; getFrequencyRegion's reply uses the opposite order.
                                    rfidDate.setbtRegion(((byte) Integer.parseInt(segmentText)));
                                } else if (i == 3) {
                                    rfidDate.setbtFrequencyEnd(((byte) Integer.parseInt(segmentText)));
                                } else if (i == 4) {
                                    rfidDate.setbtFrequencyStart(((byte) Integer.parseInt(segmentText)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(ver)) {
                            mfirmareString = ver;
                        }
                        mPowerInt = rfidDate.getPower();
                        return ver;
                    } catch (Exception e) {
                        Log.e(TAG, "解析错误: " + e.getMessage());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses the text as a double into mfirmare. Empty input returns early, and unparsable input
     * leaves the old value.
     */
    private void checkVersion(String firmare) {
        log("      checkVersion() --> firmare == " + firmare);
        if (TextUtils.isEmpty(firmare))
            return;
        try {
            mfirmare = Double.valueOf(firmare);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last OK of the type 28 reply. Returns null when unlinked, when
     * the write fails or when an exception is thrown. On timeout it returns whatever data the
     * TagResult constructor left.
     */
    public String getReaderTemperature() {
        if (isReaderInit() == false)
            return null;
        try {
            String cmd = CMDPkg.GetCMD("RFDTEM?");
            int iRet = writeBle(cmd);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(28).data;
                return reply;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Kills a tag chosen by EPC. It packs the selector length in words, the EPC hex and the
     * password, then waits under type 30. An empty password returns 255 without sending, and
     * exceptions return 255. Word length is the byte count halved: a 24-hex-character EPC is 12
     * bytes, so 6 words, sent as 06.
     */
    public int killTag(String kill, String password) {
        if (isReaderInit() == false)
            return -1;

        if (TextUtils.isEmpty(password)) {
            log("killTag:  " + 255 + "    isEmpty");
            return 255;
        }
        try {
            byte[] epcArray = ConvertUtils.hexStringToBytes(kill);
            byte[] pwArray = ConvertUtils.hexStringToBytes(password);
            int lenEpc = 0;
            if (epcArray != null) {
                lenEpc = epcArray.length / 2;
            }
            byte[] databuf = new byte[1];
            String args = SendToPacket.pack(new String[]{
                    toHex2Len(lenEpc),
                    kill, password});

            String cmd = CMDPkg.SetCMDAndArg("RFDKTG!", args);
            int iRet = writeBle(cmd);

            log("killTag:  iRet:" + iRet);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(30);
            } else {
                log("killTag:" + iRet);
                if (iRet == 252) {
                    int flag = databuf[0];
                    if (flag == 11) {
                        iRet = 2;
                    } else {
                        iRet = flag;
                    }
                }
            }

            return iRet;
        } catch (Throwable e) {
            e.printStackTrace();
            return 255;
        }
    }

    /**
     * Lock command for an EPC-selected tag. It packs selector word length, selector, lock value,
     * lock type and access password in that order and reads the reply under type 31. A null
     * selector conversion gives length 0, and exceptions return 255.
     */
    public int lockTag(String querypcepcstr, String accessPwd, int lock, int lockType) {
        if (isReaderInit() == false)
            return -1;

        try {
            byte[] epcArray = ConvertUtils.hexStringToBytes(querypcepcstr);
            byte[] pwArray = ConvertUtils.hexStringToBytes(accessPwd);
            byte iLenEpc;
            if (epcArray != null) {
                iLenEpc = (byte) (epcArray.length / 2);
            } else {
                iLenEpc = 0;
            }
            byte[] databuf = new byte[2];
            String args = SendToPacket.pack(new String[]{
                    toHex2Len(iLenEpc),
                    querypcepcstr,
                    toHex2Len(lock),
                    toHex2Len(lockType),
                    accessPwd

            });

            String cmd = CMDPkg.SetCMDAndArg("RFDLKG!", args);
            int iRet = writeBle(cmd);

            log("lockTag:  iRet:" + iRet);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(31);
            } else {
                if (iRet == 252) {
                    iRet = databuf[0];
                }
            }
            log("lockTag:" + iRet);
            return iRet;
        } catch (Throwable e) {
            e.printStackTrace();
            return 255;
        }
    }

    /**
     * Writes words into a bank of an EPC-selected tag and waits under type 6. These return 255
     * without sending: an empty password or data, a start address above 255, and data that is not
     * whole words. Returns -1 when unlinked.
     */
    public int writeTag(String querypcepcstr, String password, int mem, int startaddr, String data) {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(data)) {
            log("writeTag:  " + 255 + "    isEmpty");
            return 255;
        }

        int word = startaddr;
        int lenWd = word;
        // A start address above 255 cannot fit the two-hex-digit field.
        if (lenWd > 255) {
            return 255;
        }

        int lenData = data.length();
        try {
            // Data must be whole 16-bit words of four hex characters each: 12 characters pass as 3
            // words, 10 are rejected.
            if (lenData % 4 != 0) {
                log("writeTag:  " + 255 + "    lenData == " + lenData);
                return 255;
            }
            int lenWrite = lenData / 4;
            if (TextUtils.isEmpty(querypcepcstr) == false) {
                // Selectors longer than 60 hex characters (15 words) go to maskWriteTag. It
                // matches the first 60 characters only, with filter 1 and mask start word 8, so
                // bit address 32.
                if (querypcepcstr.length() > (15 * 4)) {
                    String subPc = querypcepcstr.substring(0, (15 * 4));
                    return maskWriteTag(mem, password, startaddr, lenWrite,
                            data, 1, 8, (15 * 4), subPc);
                }
            }

            // Short selectors send data, selector, bank, start address and password, in that
            // order.
            String args = SendToPacket.pack(new String[]{
                    data,
                    querypcepcstr,
                    toHex2Len(mem),
                    toHex2Len(startaddr),
                    password
            });

            String cmd = CMDPkg.SetCMDAndArg("RFDWDG!", args);

            iRet = writeBle(cmd);

            log("writeTag:  iRet:" + iRet);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(6);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            log("writeTag:" + iRet + "   Throwable:" + e.getMessage());
        }
        return iRet;

    }

    /**
     * Extended write answered under type 32. Data must be whole words as in writeTag, but there is
     * no 255 limit on the address: it goes out as two big-endian bytes, so 300 is sent as 01 2C.
     * Selectors over 60 hex characters are matched by their first 60 through a bit mask; shorter
     * ones are sent whole with their word length.
     */
    public int writeTagExt(String querypcepcstr, String accessPwd, int btMemBank, int btWordAdd, String data) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        if (TextUtils.isEmpty(accessPwd) || TextUtils.isEmpty(data)) {
            log("writeTagExt:  " + 255 + "    isEmpty");
            return 255;
        }
        int lenData = data.length();
        try {
            if (lenData % 4 != 0) {
                log("writeTagExt:  " + 255 + "    lenData == " + lenData);
                return 255;
            }
            int iLenData = lenData / 4;
            if (!TextUtils.isEmpty(querypcepcstr)) {
                if (querypcepcstr.length() > (15 * 4)) {
                    String subPc = querypcepcstr.substring(0, (15 * 4));
                    // High byte first: (btWordAdd >> 8) then the low byte, each narrowed to byte.
                    byte btArryPtr[] = {(byte) (btWordAdd >> 8), (byte) (btWordAdd)};

                    // Same mask start that maskWriteTag computes for word 8: 8 × 4 = 32 = 0x0020.
                    // The 0xF0 sent later is the matching length, 60 × 4 = 240 bits.
                    byte lenButAryPtr[] = {0x00, 0x20};

                    String args = SendToPacket.pack(new String[]{
                            toHex2Len((byte) (iLenData & 0xFF)),
                            toHex2Len(255),
                            "",
                            toHex2Len(btMemBank),
                            ByteUtil.bytes2HexString(btArryPtr),
                            data,
                            accessPwd,
                            toHex2Len(1),
                            ByteUtil.bytes2HexString(lenButAryPtr),
                            toHex2Len(0xF0),
                            subPc
                    });

                    String cmd = CMDPkg.SetCMDAndArg("RFDEWD!", args);

                    iRet = writeBle(cmd);

                    log("writeTagExt:  iRet:" + iRet);
                    if (iRet == 0) {
                        iRet = forSetResultReturnInts(32);
                    }

                    return iRet;
                }
            }

            // Full-selector path. The mask length is the selector's byte count halved, or 0 when
            // the conversion returns null.
            byte[] epcArray = ConvertUtils.hexStringToBytes(querypcepcstr);
            ConvertUtils.hexStringToBytes(accessPwd);
            byte iLenEpc;
            if (epcArray != null) {
                iLenEpc = (byte) (epcArray.length / 2);
            } else {
                iLenEpc = 0;
            }

            byte lenButAryPtr[] = {(byte) (btWordAdd >> 8), (byte) (btWordAdd)};
            byte dataBuf[] = new byte[1];
            ConvertUtils.hexStringToBytes(data);

            // iLenData is the data length in words, so 16 hex characters give 4, sent as 04.
            String filterId = toHex2Len((byte) (iLenData & 0xFF));
            String maskLenth = toHex2Len(iLenEpc);
            String iBuffer = toHex2Len(btMemBank);
            String addr = ByteUtil.bytes2HexString(lenButAryPtr);
            String balstr = toHex2Len(0);
            String bocError = toHex2Len(0);

            String args = SendToPacket.pack(new String[]{
                    filterId,
                    maskLenth,
                    querypcepcstr,
                    iBuffer,
                    addr,
                    data,
                    accessPwd,
                    balstr,
                    "",
                    bocError,
                    ""/*TID*/
            });

            String cmd = CMDPkg.SetCMDAndArg("RFDEWD!", args);

            iRet = writeBle(cmd);

            log("writeTagExt:  iRet:" + iRet);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(32);
            } else {
                log("writeTagExt()  btWordAdd : " + btWordAdd + "      ret : " + iRet + "       " + dataBuf[0]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            log("writeTagExt:" + iRet + "   Throwable:" + e.getMessage());
        }
        return iRet;
    }

    /**
     * Reads words from a bank of an EPC-selected tag. Without a link it returns a TagResult
     * untouched by this method; a start address above 255 gives code 255. Selectors over 60 hex
     * characters are read through maskReadTag with their first 60 characters. Otherwise the reply
     * under type 5 becomes the result, and a failed write puts writeBle's code into it.
     */
    public TagResult readTag(String querypcepcstr, int mem, int startaddr, int bytecount, String password) {
        TagResult dataResult = new TagResult();
        log("readTag：  btMemBank:" + mem + ", btWordAdd:" + startaddr +
                ", epc:" + querypcepcstr + ", btWordCnt:" + bytecount);

        if (!isReaderInit()) {
            return dataResult;
        }
        int lenBt = startaddr;
        if (lenBt > 255) {
            dataResult.setCode(255);
            return dataResult;
        }
        // The word count is cut to its low byte: 300 becomes 44 (0x2C).
        byte maskLen = (byte) (bytecount & 0xFF);
        try {
            if (TextUtils.isEmpty(querypcepcstr) == false) {
                if (querypcepcstr.length() > (15 * 4)) {
                    String queryFPC = querypcepcstr.substring(0, 15 * 4);
                    return maskReadTag(mem, startaddr, maskLen, password, 1, 8, (15 * 4), queryFPC);
                }
            }

            String cmdString = CMDPkg.SetCMDAndArg("RFDRDG!", SendToPacket.pack(new String[]{
                    querypcepcstr,
                    toHex2Len(mem),
                    toHex2Len(startaddr),
                    toHex2Len(maskLen),
                    password
            }));
            int iRet = writeBle(cmdString);
            log("readTag:  ret:" + iRet);

            if (iRet == 0) {
                dataResult = forGetResultReturnStrings(5);
            } else {
                dataResult.setCode(iRet);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            log("readTag:   Throwable:" + e.getMessage());
        }
        return dataResult;
    }

    /**
     * Two upper-case hex digits for 0 to 255, so 10 gives 0A. Values above 255 print more digits
     * (300 gives 12C). A negative int, such as a byte cast of 0xF0, prints eight digits
     * (FFFFFFF0), which changes the width of the packed field.
     */
    private String toHex2Len(int value) {
        return String.format("%02X", value);
    }

    private String toHex4Len(int value) {
        return String.format("%04X", value);
    }

    /**
     * Eight hex digits with zero padding, so 1000 gives 000003E8; setCustomRegion uses it for the
     * start frequency.
     */
    private String toHex8Len(int value) {
        return String.format("%08X", value);
    }

    /**
     * Converts the hex command text to bytes and hands them to TransManager without waiting for
     * any reply; callers poll for that afterwards. Returns 0 when the write is accepted, -101 with
     * no link, and -102 when writeDataImmediately reports failure. Non-zero codes are logged
     * through both LogUtils and UBXLog.
     */
    private int writeBle(String cmdString) {

        int iRet = 0;


        if (TransManager.getInstance().isConnect() == false) {
            iRet = -101;
        } else {
            DecryUtils.setClearFiled();
            byte[] writeBuf = ByteUtils.hexStr2Bytes(cmdString);
            boolean res = TransManager.getInstance().writeDataImmediately(writeBuf);
            if (res == false) {
                iRet = -102;
            } else {
                iRet = 0;
            }
        }

        if (iRet != 0) {
            LogUtils.e(TAG, "writeBle   ret  == " + iRet);
            UBXLog.print(TAG + "writeBle   ret  == " + iRet);
        }
        return iRet;
    }

    /**
     * Extended read answered under type 33. It splits into a 60-character mask path and a
     * full-selector path, as writeTagExt does, and the word count is cut to one byte. If the write
     * fails, the TagResult code is left as the constructor set it.
     */
    public TagResult readTagExt(String querypcepcstr, int btMemBank, int btWordAdd, int btWordCnt, String accessPwd) {
        TagResult dataResult = new TagResult();
        log("readTagExt：  btMemBank:" + btMemBank + ", btWordAdd:" + btWordAdd +
                ", epc:" + querypcepcstr + ", btWordCnt:" + btWordCnt);

        if (!isReaderInit()) {
            return dataResult;
        }

        byte[] epcArray = ConvertUtils.hexStringToBytes(querypcepcstr);
        byte[] pwArray = ConvertUtils.hexStringToBytes(accessPwd);
        byte iLenEpc;
        if (epcArray != null) {
            iLenEpc = (byte) (epcArray.length / 2);
        } else {
            iLenEpc = 0;
        }

        try {
            if (TextUtils.isEmpty(querypcepcstr) == false) {
                if (querypcepcstr.length() > (15 * 4)) {
                    String subString = querypcepcstr.substring(0, (15 * 4));

                    //btWordAdd原地址为word.换成8位字节
                    byte lenButAryPtr[] = {(byte) (btWordAdd >> 8), (byte) (btWordAdd)};

                    String args = SendToPacket.pack(new String[]{
                            toHex2Len(255),//过滤器功能
                            "",
                            toHex2Len(btMemBank),
                            ByteUtil.bytes2HexString(lenButAryPtr),
                            toHex2Len((byte) (btWordCnt & 0xFF)),
                            accessPwd,
                            toHex2Len(1),
                            ConvertUtils.bytesToHexString(new byte[]{(byte) 0x00, (byte) 0x20}),
                            toHex2Len(0xF0),
                            subString
                    });

                    String cmd = CMDPkg.SetCMDAndArg("RFDERD!", args);

                    int iRet = writeBle(cmd);
                    log("readTagExt:  ret:" + iRet);
                    if (iRet == 0) {
                        dataResult = forGetResultReturnStrings(33);
                        log("readTagExt:  strData:" + dataResult.code + "    ret : " + iRet);
                    }

                    return dataResult;
                }
            }


            // Full-selector path. The mask length is the selector's byte count halved, or 0 when
            // the conversion returns null; the word address goes big-endian.
            byte lenButAryPtr[] = {(byte) (btWordAdd >> 8), (byte) (btWordAdd)};


            String maskAddr = toHex2Len(iLenEpc);
            String iBuffer = toHex2Len(btMemBank);
            String addr = ByteUtil.bytes2HexString(lenButAryPtr);
            String balstr = toHex2Len((byte) (btWordCnt & 0xFF));
            String bocError = toHex2Len(0);
            String bank = toHex2Len(0);

            String args = SendToPacket.pack(new String[]{
                    maskAddr,
                    querypcepcstr,
                    iBuffer,
                    addr,
                    balstr,
                    accessPwd,
                    bank,
                    "",
                    bocError,
                    ""
                    /*TID*/
            });

            String cmd = CMDPkg.SetCMDAndArg("RFDERD!", args);
            int iRet = writeBle(cmd);
            log("readTagExt:  ret:" + iRet);
            if (iRet == 0) {
                dataResult = forGetResultReturnStrings(33);
                log("readTagExt:  strData:" + dataResult.code);
            }


        } catch (Throwable e) {
            e.printStackTrace();
            log("readTagExt:   Throwable:" + e.getMessage());
        }

        return dataResult;
    }

    /**
     * Sends the three numbers as decimal text joined by dashes and waits under type 13; arguments
     * 1, 0 and 10 give 1-0-10. Returns -1 when unlinked or on exception.
     */
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        if (!isReaderInit()) {
            return -1;
        }
        int ret = -1;

        log("setFrequencyRegion btRegion:" + btRegion + ", btStartRegion:" + btStartRegion + ", btEndRegion:" + btEndRegion);
        try {
            String str = btRegion + "-" + btStartRegion + "-" + btEndRegion;
            Log.v(TAG, "setStandFrequency() : " + str);
            String cmd = CMDPkg.SetCMD("RFDFRE!", btRegion + "-" + btStartRegion + "-" + btEndRegion);
            ret = writeBle(cmd);
            if (ret == 0) {
                ret = forSetResultReturnInts(13);
            } else {
                log("setFrequencyRegion:" + ret);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Expects exactly three dash-separated decimal fields in the order region, start, end; any
     * other count gives null. Values are narrowed to byte, so 200 is stored as -56.
     */
    public RfidDate getFrequencyRegion() {


        if (!isReaderInit()) {
            return null;
        }

        log("getFrequencyRegion");
        RfidDate rfidDate = null;
        try {
            String cmd = CMDPkg.GetCMD("RFDFRE?");
            int iRet = writeBle(cmd);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(14).data;
                if (!TextUtils.isEmpty(reply)) {
                    String[] strsplits = reply.split("-");
                    if (strsplits != null && strsplits.length == 3) {
                        rfidDate = new RfidDate();
                        rfidDate.setbtRegion(((byte) Integer.parseInt(strsplits[0])));
                        rfidDate.setbtFrequencyStart(((byte) Integer.parseInt(strsplits[1])));
                        rfidDate.setbtFrequencyEnd(((byte) Integer.parseInt(strsplits[2])));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rfidDate;
    }

    /**
     * Maps a QueryMemBank choice onto inventory type and memory fields. EPC is type 0 and FASTTID
     * type 2. The four mixed modes are type 1 with memory 0 for reserved, 1 for EPC, 2 for TID and
     * 3 for user, plus the start word and length. Only these fields, and Session in two scene
     * modes, are set before the single setInventoryParameter call.
     */
    public int setQueryMode(QueryMemBank mode, int startaddr, int lenth) {
        if (isReaderInit() == false)
            return -1;

        RfidParameter inventoryParam = new RfidParameter();

        if (mode == QueryMemBank.EPC_TID) {
            log("setQueryMode()  混合查询TID");
            inventoryParam.IvtType = 1;
            inventoryParam.Memory = 2;
            inventoryParam.WordPtr = startaddr;
            inventoryParam.Length = lenth;
        } else if (mode == QueryMemBank.EPC) {
            log("setQueryMode()  查询EPC");
            inventoryParam.IvtType = 0;
        } else if (mode == QueryMemBank.FASTTID) {
            log("setQueryMode()  FastID");
            inventoryParam.IvtType = 2;
        } else if (mode == QueryMemBank.EPC_USER) {
            inventoryParam.IvtType = 1;
            inventoryParam.Memory = 3;
            inventoryParam.WordPtr = startaddr;
            inventoryParam.Length = lenth;
        } else if (mode == QueryMemBank.EPC_EPC) {
            inventoryParam.IvtType = 1;
            inventoryParam.Memory = 1;
            inventoryParam.WordPtr = startaddr;
            inventoryParam.Length = lenth;
        } else if (mode == QueryMemBank.EPC_RESERVED) {
            inventoryParam.IvtType = 1;
            inventoryParam.Memory = 0;
            inventoryParam.WordPtr = startaddr;
            inventoryParam.Length = lenth;
        }

        // In FASTEST_READ and BALANCED_PERFORMANCE the session is adjusted. With type 1, a session
        // above 3 becomes S1; with any other type, 253 is sent. Example: EPC only in FASTEST_READ
        // gives type 0 and Session 253.
        final InventorySceneMode invMode = getCurrentInvMode();
        if (invMode == InventorySceneMode.FASTEST_READ
                || invMode == InventorySceneMode.BALANCED_PERFORMANCE) {
            if (inventoryParam.IvtType == 1) {
                if (inventoryParam.Session > 3) {
                    inventoryParam.Session = SESSION.S1;
                }
            } else {
                inventoryParam.Session = 253;
            }

        }

        int iRet = setInventoryParameter(inventoryParam);
        if (iRet != 0) {
            logError("setQueryMode  " + mode.ordinal() + "  " + iRet);
        } else {
            // Mode, start and length are saved only after the reader accepts them. The mode is
            // stored by enum ordinal, so reordering QueryMemBank changes what a saved number
            // means.
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_INVENTORY_MEM_BANK, mode.ordinal());
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_INVENTORY_MEM_BANK_STARTADDRESS, startaddr);
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_INVENTORY_MEM_BANK_LENGTH, lenth);
        }
        return iRet;
    }

    /**
     * Rebuilds the query mode from a fresh parameter query. It returns EPC when the query fails,
     * and null for a type-1 memory outside 0 to 3 or an unknown type.
     */
    public QueryMemBank getQueryMode() {
        log("getQueryMode");
        RfidParameter inventoryParam = getInventoryParameter();
        if (inventoryParam == null)
            return QueryMemBank.EPC;

        if (inventoryParam.IvtType == 0) {
            return QueryMemBank.EPC;
        } else if (inventoryParam.IvtType == 1) {
            if (inventoryParam.Memory == 1) {
                QueryMemBank mode = QueryMemBank.EPC_EPC;
                // QueryMemBank constants are shared, so the address and length stored here stay on
                // the enum constant for every later caller.
                mode.setStartAddress(inventoryParam.WordPtr);
                mode.setReadLength(inventoryParam.Length);
                return mode;
            } else if (inventoryParam.Memory == 2) {
                QueryMemBank mode = QueryMemBank.EPC_TID;
                mode.setStartAddress(inventoryParam.WordPtr);
                mode.setReadLength(inventoryParam.Length);
                return mode;
            } else if (inventoryParam.Memory == 3) {
                QueryMemBank mode = QueryMemBank.EPC_USER;
                mode.setStartAddress(inventoryParam.WordPtr);
                mode.setReadLength(inventoryParam.Length);
                return mode;
            } else if (inventoryParam.Memory == 0) {
                QueryMemBank mode = QueryMemBank.EPC_RESERVED;
                mode.setStartAddress(inventoryParam.WordPtr);
                mode.setReadLength(inventoryParam.Length);
                return mode;
            }
        } else if (inventoryParam.IvtType == 2) {
            return QueryMemBank.FASTTID;
        }
        return null;
    }

    /**
     * Without a link it returns the cached type and sends nothing; with one it sends the device
     * query under type 34 and logs the reply.
     */
    public int GetReaderType() {
        if (isReaderInit() == false)
            return mReaderType;

        String cmd = CMDPkg.GetCMD("RFDEVR?");
        int iRet = writeBle(cmd);
        if (iRet == 0) {
            String reply = forGetResultReturnStrings(34).data;
            log("GetReaderType  " + reply);
            // the reported device type does not change the reader type of this protocol
            mReaderType = 113;
        }
        return mReaderType;
    }

    /**
     * Returns null when unlinked. Otherwise code stays -1 unless the type 34 reply splits on a
     * comma into exactly two parts. For V2.1,TYPE5 the result holds versionInfo 2.1, type 5 and
     * code 0. A type name not listed leaves type unset but still sets code 0.
     */
    public ExVersionInfo getEx10Version() {

        ExVersionInfo exVersionInfo = new ExVersionInfo();
        exVersionInfo.code = -1;

        if (isReaderInit() == false)
            return null;

        String cmd = CMDPkg.GetCMD("RFDEVR?");
        int iRet = writeBle(cmd);
        if (iRet == 0) {
            String reply = forGetResultReturnStrings(34).data;
            log("GetReaderType  " + reply);
            if (!TextUtils.isEmpty(reply)) {
                String[] tmp = reply.split(",");
                if (tmp != null && tmp.length == 2) {
                    String sysversion = tmp[0];
                    String prodevice = tmp[1];
                    if (!TextUtils.isEmpty(sysversion)) {
                        sysversion = sysversion.replace("V", "");
                        exVersionInfo.versionInfo = sysversion;
                    }
                    if (prodevice.equals("TYPE7")) {
                        exVersionInfo.type = 7;
                    } else if (prodevice.equals("TYPE5")) {
                        exVersionInfo.type = 5;
                    } else if (prodevice.equals("TYPE3")) {
                        exVersionInfo.type = 3;
                    } else if (prodevice.equals("TYPE9")) {
                        exVersionInfo.type = 9;
                    }
                    exVersionInfo.code = 0;
                }
            }
            mReaderType = 113;
        }
        return exVersionInfo;
    }

    /**
     * A null callback is ignored, so it cannot be used to clear the current one;
     * unregisterCallback does that.
     */
    public void registerCallback(IRfidCallback callback) {
        if (callback != null) {
            mIRfidCallback = callback;
        }
    }

    public void registerBarcodeCallback(BarcodeCallback callback) {
        if (callback != null) {
            mBarcodeCallback = callback;
        }

    }

    /**
     * Clears the callback only when given the object that is currently registered; any other
     * object is ignored. The flags argument is not used.
     */
    public void unregisterCallback(IRfidCallback callback, int flags) {
        try {
            if (callback == null || mIRfidCallback != callback) {
                return;
            }
            mIRfidCallback = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getModule() {
        return "UProtocol";
    }

    /**
     * Verbose logging through LogUtils, which enableLog switches. logError below goes straight to
     * android.util.Log.d instead.
     */
    private void log(String log) {
        LogUtils.v(TAG, log);
    }

    private void logError(String log) {
        Log.d(TAG, log);
    }

    /**
     * Sends the two strings unchecked as arguments, in the order writeEpc uses for data and
     * password, and waits under type 35.
     */
    public int writeEpcString(String paramString1, String paramString2) {
        if (isReaderInit() == false)
            return -1;
        String args[] = new String[]{paramString1, paramString2};
        String cmdString = CMDPkg.SetCMDAndArg("RFDWRE!", SendToPacket.pack(args));
        int iRet = writeBle(cmdString);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(35);
        } else {
            log("writeEpcString:" + iRet);
        }
        return iRet;
    }

    /**
     * Checked form of writeEpcString. Data must be non-empty whole words of four hex characters
     * each. The password is passed as given, the reply is read under type 35, and exceptions
     * return 255.
     */
    public int writeEpc(String writeData, String password) {
        if (isReaderInit() == false)
            return -1;

        if (TextUtils.isEmpty(writeData)) {
            log("writeEpc:  " + 255 + "    isEmpty");
            return 255;
        }
        int lenWrite = writeData.length();
        if ((lenWrite % 4) != 0) {
            log("writeEpc:  " + 255 + "    lenData == " + lenWrite);
            return 255;
        }

        byte databuf[] = new byte[1];
        try {
            String args[] = new String[]{writeData, password};
            String cmdString = CMDPkg.SetCMDAndArg("RFDWRE!", SendToPacket.pack(args));
            int iRet = writeBle(cmdString);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(35);
            } else {
                log("writeEpc:" + iRet);
                if (iRet == 252) {
                    int flag = databuf[0];
                    if (flag == 11) {
                        iRet = 2;
                    } else {
                        iRet = flag;
                    }
                }
            }
            return iRet;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 255;
    }

    /**
     * Writes into a tag chosen by TID. It packs TID, address, length, EPC and password, in that
     * order, and waits under type 36. A length above 255 returns 255. The multiple-of-four check
     * applies to the access password, not the EPC: an 8-character password passes and a
     * 6-character one returns 255.
     */
    public int writeTagByTid(String tid, int enAddr, int enLen, String epc, String accessPassword) {
        if (isReaderInit() == false)
            return -1;
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(epc) || TextUtils.isEmpty(accessPassword)) {
            return 255;
        }
        int word = enLen;
        int lenWd = word;
        if (lenWd > 255) {
            return 255;
        }

        int lenData = accessPassword.length();
        if ((lenData % 4) != 0) {
            log("writeTagByTid:  " + 255 + "    lenData == " + lenData);
            return 255;
        }
        byte[] curPass = ConvertUtils.hexStringToBytes(epc);

        String args[] = new String[]{tid, toHex2Len(enAddr), toHex2Len(enLen), epc, accessPassword};
        String cmdString = CMDPkg.SetCMDAndArg("RFDWDT!", SendToPacket.pack(args));
        int iRet = writeBle(cmdString);
        log("writeTag:  iRet:" + iRet);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(36);
        } else {
            log("writeTagByTid:" + iRet + "   lenWrite == " + lenData);
        }
        return iRet;
    }

    /**
     * Like startInventory, it clears CacheData and the tag maps, reloads the RSSI floor and sends
     * the start command under type 3. It does not cancel a pending end callback or reset
     * ProtocolConfig's change config. Returns -1 when unlinked.
     */
    public int startRead() {
        if (isOfflineTrans()) {
            return errorOffline;
        }
        CacheData.clearMap();
        clearData();
        int iRet = -1;
        if (isReaderInit()) {
            mRssiLimit = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_RSSI, 0);
            String cmd = CMDPkg.SetCMD("RFDSTARTIVT!", "");
            iRet = writeBle(cmd);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(3);
                if (iRet == 0) {
                    inventorying = true;
                    // In BATTERY_LIFE, on modules that are not short, ProtocolConfig is told
                    // inventory is running with the current tag map, and the 5 s handler timer is
                    // restarted.
                    if (getCurrentInvMode() == InventorySceneMode.BATTERY_LIFE && !DevType.isShortModule(Reader.mReaderType)) {
                        ProtocolConfig.getInstance().setInventoryIngChangeConfig(map,true);
                        mHandler.removeMessages(MSG_5000ms);
                        mHandler.sendEmptyMessageDelayed(MSG_5000ms, 5000);
                    }
                }
            }
        }
        log("StartRead() ret : " + iRet);
        return iRet;
    }

    /**
     * One inventory round. It clears the tag maps but not CacheData, reloads the RSSI floor, sends
     * the round command and waits under type 37. inventorying is left unchanged.
     */
    public int scanRfid() {
        if (isOfflineTrans()) {
            return errorOffline;
        }

        clearData();
        if (isReaderInit() == false)
            return -1;
        log("ScanRfid() ");
        mRssiLimit = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_RSSI, 0);

        String cmdString = CMDPkg.GetCMD("RFDITO!");
        int iRet = writeBle(cmdString);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(37);
        }
        return iRet;
    }

    /**
     * Sends only the selected fields of rfidParameter as one RFDPAR! command, then saves those
     * fields to preferences after an OK under type 9. Each field adds the hex of its two-letter
     * tag plus two hex digits, in the order IV, IT, LE, MM, QV, ST, SS, WD, PW, DT, TF, PF, TG,
     * RG, PX. Example: QValue 4 and Session 1, with everything else at -100, give
     * stringToHex(QV)+04 then stringToHex(SS)+01.
     */
    public int setInventoryParameter(RfidParameter rfidParameter) {
        int iRet = -1;

        if (!isReaderInit()) {
            return iRet;
        }


        int IvtType = -1;
        int Interval = -1;
        int Length = -1;
        int Memory = -1;
        int QValue = -1;
        int ScanTime = -1;
        int Sessionone = -1;
        int WordPtr = -1;
        int Power = -1;
        int dwellTime = -1;
        int TxoffTime = -1;
        int Profile = -1;
        byte btTarget = -1;
        int iRange = -1;
        String pass = "";

        StringBuilder paramsbuilder = new StringBuilder();
        StringBuilder logSilder = new StringBuilder();

        // -100 means leave the field out; any other value, including -1, is sent.
        if (rfidParameter.IvtType != -100) {
            IvtType = rfidParameter.IvtType;
            paramsbuilder.append(ByteUtils.stringToHex(F_IvtType) + toHex2Len(rfidParameter.IvtType));
            logSilder.append(F_IvtType + rfidParameter.IvtType + ",");
        }
        if (rfidParameter.Interval != -100) {
            Interval = rfidParameter.Interval;
            paramsbuilder.append(ByteUtils.stringToHex(F_Interval) + toHex2Len(rfidParameter.Interval));
            logSilder.append(F_Interval + rfidParameter.Interval + ",");
        }
        if (rfidParameter.Length != -100) {
            Length = rfidParameter.Length;
            paramsbuilder.append(ByteUtils.stringToHex(F_Length) + toHex2Len(rfidParameter.Length));
            logSilder.append(F_Length + rfidParameter.Length + ",");
        }

        if (rfidParameter.Memory != -100) {
            Memory = rfidParameter.Memory;
            paramsbuilder.append(ByteUtils.stringToHex(F_Memory) + toHex2Len(rfidParameter.Memory));
            logSilder.append(F_Memory + rfidParameter.Memory + ",");
        }

        if (rfidParameter.QValue != -100) {
            QValue = rfidParameter.QValue;
            paramsbuilder.append(ByteUtils.stringToHex(F_QValue) + toHex2Len(rfidParameter.QValue));
            logSilder.append(F_QValue + rfidParameter.QValue + ",");
        }
        if (rfidParameter.ScanTime != -100) {
            ScanTime = rfidParameter.ScanTime;
            paramsbuilder.append(ByteUtils.stringToHex(F_ScanTime) + toHex2Len(ScanTime));
            logSilder.append(F_ScanTime + rfidParameter.ScanTime + ",");
        }
        if (rfidParameter.Session != -100) {
            paramsbuilder.append(ByteUtils.stringToHex(F_Session) + toHex2Len(rfidParameter.Session));
            Sessionone = rfidParameter.Session;
            logSilder.append(F_Session + rfidParameter.Session + ",");
        }
        if (rfidParameter.WordPtr != -100) {
            WordPtr = rfidParameter.WordPtr;
            paramsbuilder.append(ByteUtils.stringToHex(F_WordPtr) + toHex2Len(WordPtr));
            logSilder.append(F_WordPtr + rfidParameter.WordPtr + ",");
        }

        if (rfidParameter.Power != -100) {
            Power = rfidParameter.Power;
            paramsbuilder.append(ByteUtils.stringToHex(F_Power) + toHex2Len(Power));
            logSilder.append(F_Power + rfidParameter.Power + ",");
        }

        if (rfidParameter.dwellTime != -100) {
            dwellTime = rfidParameter.dwellTime;
            paramsbuilder.append(ByteUtils.stringToHex(F_dwellTime) + toHex2Len(dwellTime));
            logSilder.append(F_dwellTime + rfidParameter.dwellTime + ",");
        }
        if (rfidParameter.TxoffTime != -100) {
            TxoffTime = rfidParameter.TxoffTime;
            paramsbuilder.append(ByteUtils.stringToHex(F_TxoffTime) + toHex2Len(TxoffTime));
            logSilder.append(F_TxoffTime + rfidParameter.TxoffTime + ",");
        }

        if (rfidParameter.Profile != -100) {
            Profile = rfidParameter.Profile;
            paramsbuilder.append(ByteUtils.stringToHex(F_Profile) + toHex2Len(Profile));
            logSilder.append(F_Profile + rfidParameter.Profile + ",");
        }

        if (rfidParameter.Target != -100) {
            btTarget = (byte) rfidParameter.Target;
            paramsbuilder.append(ByteUtils.stringToHex(F_Target) + toHex2Len(rfidParameter.Target));
            logSilder.append(F_Target + rfidParameter.Target + ",");
        }

        if (rfidParameter.Range != -100) {
            int iRssi = rfidParameter.Range;
            iRange = iRssi;
            // Range arrives as an RSSI and is converted by URssiUtils for sending, while the raw
            // RSSI is the value saved.
            paramsbuilder.append(ByteUtils.stringToHex(F_Range) + toHex2Len(URssiUtils.converRssiToRange(iRssi)));
            logSilder.append(F_Range + rfidParameter.Range + ",");
        }


        // A password is sent only when it has exactly eight characters and is not 00000000. It is
        // appended as given, not as a two-digit value.
        if (!TextUtils.isEmpty(rfidParameter.Password) &&
                !rfidParameter.Password.equals("00000000") &&
                rfidParameter.Password.length() == 8) {
            pass = rfidParameter.Password;
            paramsbuilder.append(ByteUtils.stringToHex(F_Password) + rfidParameter.Password);
            logSilder.append(F_Password + rfidParameter.Password + ",");
        }

        String paramStr = paramsbuilder.toString();
        String logStr = logSilder.toString();
        logError("setInventoryParameter:  logSting: " + logStr);

        // When no field was selected, nothing is sent and the result is 255.
        if (TextUtils.isEmpty(paramStr) == false) {
            String cmdString = CMDPkg.SetCMDAndArg("RFDPAR!", paramStr);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(9);
            }


            // Saving uses -1 as the not-sent marker, so a field sent with value -1 is not saved.
            // TxoffTime is sent but has no preference entry.
            if (iRet == 0) {
                if (IvtType != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_IvtType, IvtType);
                }
                if (Memory != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Memory, Memory);
                }
                if (!TextUtils.isEmpty(pass)) {
                    if (pass.length() == 8) {
                        SharedPreferencesUtils.putString(mContext, SPKey.GRIP_Password, pass);
                    }
                }
                if (WordPtr != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_WordPtr, WordPtr);
                }
                if (Length != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Length, Length);
                }
                if (Sessionone != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_SESSION, Sessionone);
                }
                if (QValue != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_QValue, QValue);
                }
                if (ScanTime != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_ScanTime, ScanTime);
                }
                if (Interval != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Interval, Interval);
                }
                if (Power != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_POWER, Power);
                }
                if (dwellTime != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_dwellTime, dwellTime);
                }
                if (Profile != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Profile, Profile);
                }
                // Target is held in a byte, so 255 becomes -1 and is treated as not sent when
                // saving.
                if (btTarget != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_TARGET, btTarget);
                }
                if (iRange != -1) {
                    SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Range, iRange);
                }
            } else {
                logError("setInventoryParameter:  iRet:" + iRet);
            }
            return iRet;
        }
        return 255;
    }

    /**
     * Sends interval, scan time, dwell time and off time together, in the order IT, ST, DT, TF,
     * waiting under type 9 without saving anything. Arguments 1, 2, 3 and 4 send IT 01, ST 03, DT
     * 02 and TF 04.
     */
    public int setInventoryParameterChnage(int interval, int dwellTime, int scanTime, int TxoffTime) {
        if (isReaderInit() == false)
            return -1;

        String paramIntervalStr = ByteUtils.stringToHex(F_Interval) + toHex2Len(interval);
        String scanTimeStr = ByteUtils.stringToHex(F_ScanTime) + toHex2Len(scanTime);
        String dwellTimeStr = ByteUtils.stringToHex(F_dwellTime) + toHex2Len(dwellTime);
        String TxoffTimeStr = ByteUtils.stringToHex(F_TxoffTime) + toHex2Len(TxoffTime);

        String paramString = paramIntervalStr + scanTimeStr + dwellTimeStr + TxoffTimeStr;
        String cmd = CMDPkg.SetCMDAndArg("RFDPAR!", paramString);
        int iRet = writeBle(cmd);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(9);
        }
        if (iRet != 0) {
            logError("inv cg : " + iRet);
            return iRet;
        }
        return iRet;
    }

    /**
     * Requests the current parameters under type 10 and parses a comma-separated reply of
     * tag-prefixed decimal entries, such as QV4 or SS1, into a new RfidParameter. Returns null
     * when unlinked, on write failure, on timeout or for an empty reply. AN fills Antenna, a field
     * setInventoryParameter does not send.
     */
    public RfidParameter getInventoryParameter() {
        RfidParameter rfidParameter = null;

        if (!isReaderInit()) {
            return null;
        }

        int iRet = -1;

        String cmdString = CMDPkg.GetCMD("RFDPAR?");
        iRet = writeBle(cmdString);
        if (iRet == 0) {
            String valueStr = forGetResultReturnStrings(10).data;
            if (!TextUtils.isEmpty(valueStr)) {
                String[] values = valueStr.split(",");
                if (values != null && values.length > 0) {
                    rfidParameter = new RfidParameter();
                    for (int i = 0; i < values.length; i++) {
                        String content = values[i];
                        // Entries are tested in this order and the first tag found anywhere in an
                        // entry wins. The rest is parsed as decimal, so a non-numeric remainder
                        // throws NumberFormatException out to the caller.
                        if (content.contains(F_IvtType)) {//询查模式
                            int IvtType = Integer.parseInt(content.replace(F_IvtType, ""));
                            rfidParameter.IvtType = IvtType;
                        } else if (content.contains(F_Memory)) {
                            int Memory = Integer.parseInt(content.replace(F_Memory, ""));
                            rfidParameter.Memory = ((byte) Memory);
                        } else if (content.contains(F_Session)) {
                            //会话
                            int S = Integer.parseInt(content.replace(F_Session, ""));
                            rfidParameter.Session = S;
                            // Session values from 251 to 255 are reported as SESSION.S1 rather
                            // than as sent.
                            if (251 <= rfidParameter.Session && rfidParameter.Session <= 255) {
                                Log.v("auto", rfidParameter.Session + "(s)");
                                rfidParameter.Session = SESSION.S1;
                            }
                        } else if (content.contains(F_QValue)) {
                            int Q = Integer.parseInt(content.replace(F_QValue, ""));
                            rfidParameter.QValue = Q;
                        } else if (content.contains(F_Target)) {
                            int Target = Integer.parseInt(content.replace(F_Target, ""));
                            rfidParameter.Target = Target;
                        } else if (content.contains(F_ScanTime)) {
                            int Target = Integer.parseInt(content.replace(F_ScanTime, ""));
                            rfidParameter.ScanTime = Target;
                        } else if (content.contains(F_Antenna)) {
                            int Target = Integer.parseInt(content.replace(F_Antenna, ""));
                            rfidParameter.Antenna = Target;
                        } else if (content.contains(F_Interval)) {
                            int Target = Integer.parseInt(content.replace(F_Interval, ""));
                            rfidParameter.Interval = Target;
                        } else if (content.contains(F_Power)) {
                            int Target = Integer.parseInt(content.replace(F_Power, ""));
                            rfidParameter.Power = Target;
                        } else if (content.contains(F_dwellTime)) {
                            int DT = Integer.parseInt(content.replace(F_dwellTime, ""));
                            rfidParameter.dwellTime = DT;
                        } else if (content.contains(F_WordPtr)) {
                            int WP = Integer.parseInt(content.replace(F_WordPtr, ""));
                            rfidParameter.WordPtr = WP;
                        } else if (content.contains(F_Length)) {
                            int LE = Integer.parseInt(content.replace(F_Length, ""));
                            rfidParameter.Length = LE;
                        } else if (content.contains(F_Profile)) {
                            int LE = Integer.parseInt(content.replace(F_Profile, ""));
                            rfidParameter.Profile = LE;
                        } else if (content.contains(F_Password)) {
                            String PASS = content.replace(F_Password, "");
                            rfidParameter.Password = PASS;
                        }
                    }
                    // Returned even when no entry matched a known tag, in which case every field
                    // keeps its RfidParameter default.
                    return rfidParameter;
                } else {
                    Log.e(TAG, "参数获取结果 空集合  ");
                }
            }
        }
        return rfidParameter;
    }


    /**
     * Sets a custom channel plan under type 38. Start, count and spacing must be positive, with at
     * most 60 channels; otherwise it returns -2. Unless spacing and count are both 1, the spacing
     * must be a multiple of 125 and is sent divided by 125, so 250 is sent as 2 and 300 returns
     * 255.
     */
    public int setCustomRegion(int protocol, int nBand, int FreSpace, int FreNum, int StartFre) {
        if (isReaderInit() == false)
            return -1;

        Log.i(TAG, "setCustomRegion" + " flags:" + protocol + "  band:" + nBand + " FreSpace:" + FreSpace + "  FreNum:" + FreNum + "  StartFre:" + StartFre);
        try {
            if (StartFre <= 0 || FreNum <= 0 || FreSpace <= 0 || FreNum > 60) {
                Log.i(TAG, "setCustomRegion:" + "  parameters is invalid");
                return -2;
            }
            if (FreSpace != 1 || FreNum != 1) {
                if (FreSpace % 125 != 0) {
                    Log.i(TAG, "setCustomRegion The parameter needs to be an integer multiple of 125");
                    return 255;
                }
                FreSpace = FreSpace / 125;
            }

            String args[] = new String[]{
                    toHex2Len(protocol),
                    toHex2Len(nBand),
                    toHex2Len(FreSpace),
                    toHex2Len(FreNum),
                    toHex8Len(StartFre),

            };


            String cmdString = CMDPkg.SetCMDAndArg("RFDCRG!", SendToPacket.pack(args));
            int iRet = writeBle(cmdString);
            log("setCustomRegion:     " + nBand + "  " + StartFre + "   " + FreSpace + "   " + FreNum + "    iRet:" + iRet);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(38);
            }
            return iRet;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 255;
    }

    /**
     * Reads spacing, channel count and start as three comma-separated hex fields under type 39.
     * Any other shape, or a failed parse, gives null. The spacing is multiplied back by 125 unless
     * spacing and count are both 1, so 2 with 4 channels becomes 250.
     */
    public CustomRegionBean getCustomRegion() {
        if (isReaderInit() == false)
            return null;
        int iRet = -1;
        CustomRegionBean regionBean = null;
        try {
            try {
                String cmdString = CMDPkg.GetCMD("RFDCRG?");
                iRet = writeBle(cmdString);
                if (iRet == 0) {
                    String reply = forGetResultReturnStrings(39).data;
                    if (!TextUtils.isEmpty(reply)) {
                        String[] tmp = reply.split(",");
                        if (tmp != null && tmp.length == 3) {
                            regionBean = new CustomRegionBean();
                            regionBean.FreSpace = new int[]{Integer.parseInt(tmp[0], 16)};
                            regionBean.FreNum = new int[]{Integer.parseInt(tmp[1], 16)};
                            regionBean.StartFre = new int[]{Integer.parseInt(tmp[2], 16)};

                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (regionBean == null) {
                log("getCustomRegion fail:" + iRet);
                return null;
            }
            Log.i(TAG, "getCustomRegion" + " parameters:" + regionBean.FreSpace[0] + " " + regionBean.FreNum[0] + " " + regionBean.StartFre[0]);
            if (regionBean.FreNum[0] != 1 || regionBean.FreSpace[0] != 1) {
                regionBean.FreSpace[0] = regionBean.FreSpace[0] * 125;
            }
            return regionBean;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the PF value from a full parameter query, or -1 when unlinked or the query fails. A
     * reply without PF gives the RfidParameter default.
     */
    public int getProfile() {
        int iRet = -1;
        if (isReaderInit()) {
            RfidParameter rfidParameter = getInventoryParameter();
            if (rfidParameter != null) {
                iRet = rfidParameter.Profile;
            }
        }
        log("getProfile:  ret:" + iRet);
        return iRet;
    }

    /**
     * Sends only the profile through setInventoryParameter, which has already saved it on success;
     * the later save writes the same value again.
     */
    public int setProfile(int profile) {
        int iRet = -1;
        if (isReaderInit()) {
            RfidParameter rfidParameter = new RfidParameter();
            rfidParameter.Profile = profile;
            iRet = setInventoryParameter(rfidParameter);
        }
        if (iRet != 0) {
            logError("setProfile:  " + iRet + "   " + profile);
        } else {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Profile, profile);
        }
        return iRet;
    }

    /**
     * The maximum that DevType lists for mReaderType, which is 113 in this class. setOutputPower
     * checks against HardwareTool.getPowerLimit instead.
     */
    public int getSupportMaxOutputPower() {
        return DevType.getModuleMaxPower(mReaderType);
    }

    /**
     * Accepts 0 up to HardwareTool.getPowerLimit() and returns 255 outside that range. It sends
     * the power as decimal text, waits under type 11, and saves the value after an OK.
     */
    public int setOutputPower(int power) {
        if (isReaderInit() == false)
            return -1;

        int iRet = -1;
        int maxpower = HardwareTool.getPowerLimit();
        if (power < 0 || power > maxpower) {
            logError("setOutputPower:" + power + ", iRet:" + -1);
            return 255;
        }

        String cmdString = CMDPkg.SetCMD("RFDPWR!", String.valueOf(power));
        iRet = writeBle(cmdString);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(11);
        }
        if (iRet == 0) {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_POWER, power);
            log("setOutputPower:" + power + ", iRet:" + iRet);
        } else {
            logError("setOutputPower:" + power + ", iRet:" + iRet);
        }
        return iRet;
    }

    /**
     * Returns the decimal after OK under type 12. Otherwise: -12 for a reply without OK, -1 on
     * timeout or when unlinked, or writeBle's code when the write fails.
     */
    public int getOutputPower() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("RFDPWR?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forGetResultReturnInts(12);
            }
        }
        log("getPower:  ret:" + iRet);
        return iRet;
    }

    /**
     * Polls CacheData every 20 ms for a reply under cmdType for up to mEndTime700 ms. The first
     * reply found decides: 0 if it contains OK, otherwise errorReturn's code. A timeout leaves -1.
     */
    private int forSetResultReturnInts(int cmdType) {
        int result = -1;

        long timeStart = System.currentTimeMillis();
        do {
            long timeCurrent = System.currentTimeMillis() - timeStart;
            if (timeCurrent < mEndTime700) {
                SystemClock.sleep(20);
                if (CacheData.isContains(cmdType)) {
                    String valueStr = CacheData.getContent(cmdType);
                    log("valueStr : " + valueStr);

                    // Removed as soon as it is read, so a later command of the same type cannot
                    // see this reply.
                    CacheData.remove(cmdType);
                    if (valueStr.contains("OK")) {
                        result = 0;
                    } else {
                        result = errorReturn(valueStr);
                    }
                    break;
                }
            } else {
                break;
            }
        } while (true);
        return result;
    }

    /**
     * Same polling as forSetResultReturnInts, but the text after the last OK is parsed as a
     * decimal: ...OK42 gives 42. A bare OK fails to parse and leaves -1, a reply without OK gives
     * -12, and a timeout gives -1.
     */
    private int forGetResultReturnInts(int cmdType) {
        int result = -1;
        long timeStart = System.currentTimeMillis();
        do {
            long timeCurrent = System.currentTimeMillis() - timeStart;
            if (timeCurrent < mEndTime700) {
                SystemClock.sleep(20);
                if (CacheData.isContains(cmdType)) {
                    String valueStr = CacheData.getContent(cmdType);
                    CacheData.remove(cmdType);
                    log("valueStr : " + valueStr);
                    if (valueStr.contains("OK")) {
                        valueStr = valueStr.substring(valueStr.lastIndexOf("OK") + 2);
                        try {
                            result = Integer.valueOf(valueStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        result = ERROR_12;
                    }
                    break;
                }
            } else {
                break;
            }
        } while (true);
        return result;
    }

    /**
     * An OK reply sets code 0 and data to the text after the last OK, so ...OK1-2-3 gives 1-2-3. A
     * reply without OK only records errorReturn's code and waiting continues, so a later OK within
     * the 700 ms still wins.
     */
    private TagResult forGetResultReturnStrings(int cmdType) {
        TagResult dataResult = new TagResult();
        long timeStart = System.currentTimeMillis();
        do {
            long timeCurrent = System.currentTimeMillis() - timeStart;
            if (timeCurrent < mEndTime700) {
                SystemClock.sleep(20);
                if (CacheData.isContains(cmdType)) {
                    String valueStr = CacheData.getContent(cmdType);
                    CacheData.remove(cmdType);
                    log("valueStr : " + valueStr);
                    if (valueStr.contains("OK")) {
                        valueStr = valueStr.substring(valueStr.lastIndexOf("OK") + 2);
                        dataResult.setCode(0);
                        dataResult.data = valueStr;
                        break;
                    } else {
                        // an error answer is kept, waiting goes on until a later answer or the timeout
                        dataResult.setCode(errorReturn(valueStr));
                    }
                }
            } else {
                break;
            }
        } while (true);
        return dataResult;
    }

    /**
     * Returns the raw reply text with no OK check, or an empty string when nothing arrives within
     * mEndTime700.
     */
    private String forGetResultReturnData(int cmdType) {
        long timeStart = System.currentTimeMillis();
        String valueStr = "";
        do {
            long timeCurrent = System.currentTimeMillis() - timeStart;
            if (timeCurrent < mEndTime700) {
                SystemClock.sleep(20);
                if (CacheData.isContains(cmdType)) {
                    valueStr = CacheData.getContent(cmdType);
                    CacheData.remove(cmdType);
                    log("valueStr : " + valueStr);
                    break;
                }
            } else {
                break;
            }
        } while (true);
        return valueStr;
    }
    /**
     * Same as above with a caller-chosen timeout in milliseconds; getCmdResultDataUpgrades passes
     * 5000.
     */
    private String forGetResultReturnData(int cmdType, int outTime) {
        long timeStart = System.currentTimeMillis();
        String valueStr = "";
        do {
            long timeCurrent = System.currentTimeMillis() - timeStart;
            if (timeCurrent < outTime) {
                SystemClock.sleep(20);
                if (CacheData.isContains(cmdType)) {
                    valueStr = CacheData.getContent(cmdType);
                    CacheData.remove(cmdType);
                    log("valueStr : " + valueStr);
                    break;
                }
            } else {
                break;
            }
        } while (true);
        return valueStr;
    }

    /**
     * Sends QValue alone with no range check, unlike setInventoryWithStartQvalue(int), which
     * rejects values outside 0 to 15 with 255.
     */
    public int setQValue(int qValue) {
        int iRet = -1;
        if (isReaderInit()) {
            RfidParameter rfidParameter = new RfidParameter();
            rfidParameter.QValue = qValue;
            iRet = setInventoryParameter(rfidParameter);
        }
        if (iRet != 0) {
            logError("setQValue:  " + iRet + "   " + qValue);
        } else {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_QValue, qValue);
        }
        return iRet;
    }

    /**
     * Reads QV from a full parameter query; -1 when unlinked or when the query returns nothing.
     */
    public int getQValue() {
        int iRet = -1;
        if (isReaderInit()) {
            RfidParameter rfidParameter = getInventoryParameter();
            if (rfidParameter != null) {
                iRet = rfidParameter.QValue;
            }
        }
        log("getQValue:  ret:" + iRet);
        return iRet;
    }

    /**
     * Appends the value as decimal text to the command, so 30 is sent as 30, and waits under type
     * 300. The power-off and beep setters below follow the same pattern with types 302 and 304.
     */
    public int setSleepTime(int sleepTime) {
        int iRet = -1;
        if (isReaderInit()) {
            String father = "SLPTIM!";
            String child = String.valueOf(sleepTime);
            String cmdString = CMDPkg.SetCMD(father, child);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(300);
            }
        }
        log("setSleepTime:  ret:" + iRet);
        return iRet;
    }

    /**
     * Reads the decimal after OK under type 301. The power-off and beep getters use types 303 and
     * 305 the same way, returning -1 when unlinked or writeBle's code on a failed write.
     */
    public int getSleepTime() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("SLPTIM?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forGetResultReturnInts(301);
            }
        }
        log("getSleepTime:  ret:" + iRet);
        return iRet;
    }

    public int setPowerOffTime(int powerOffTime) {
        int iRet = -1;
        if (isReaderInit()) {
            String father = "PWRTIM!";
            String child = String.valueOf(powerOffTime);
            String cmdString = CMDPkg.SetCMD(father, child);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(302);
            }
        }
        log("setPowerOffTime:  ret:" + iRet);
        return iRet;
    }

    public int getPowerOffTime() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("PWRTIM?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forGetResultReturnInts(303);
            }
        }
        log("getPowerOffTime:  ret:" + iRet);
        return iRet;
    }

    public int setBeepRange(int range) {
        int iRet = -1;
        if (isReaderInit()) {
            String father = "BEPVOL!";
            String child = String.valueOf(range);
            String cmdString = CMDPkg.SetCMD(father, child);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(304);
            }
        }
        log("setBeepRange:  ret:" + iRet);
        return iRet;
    }

    public int getBeepRange() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("BEPVOL?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forGetResultReturnInts(305);
            }
        }
        log("getBeepRange:  ret:" + iRet);
        return iRet;
    }

    /**
     * Same pattern as setQValue for the DT field: send alone, then save again on success.
     */
    public int setDwellTime(int dwellTime) {
        int iRet = -1;
        if (isReaderInit()) {
            RfidParameter rfidParameter = new RfidParameter();
            rfidParameter.dwellTime = dwellTime;
            iRet = setInventoryParameter(rfidParameter);
        }
        if (iRet != 0) {
            logError("setDwellTime:  " + iRet + "   " + dwellTime);
        } else {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_dwellTime, dwellTime);
        }
        return iRet;
    }

    public int getDwellTime() {
        int iRet = -1;
        if (isReaderInit()) {
            RfidParameter rfidParameter = getInventoryParameter();
            if (rfidParameter != null) {
                iRet = rfidParameter.dwellTime;
            }
        }
        log("getDwellTime:  ret:" + iRet);
        return iRet;
    }

    /**
     * Same pattern for ST; getInventoryWithScanTime reads it back.
     */
    public int setInventoryWithScanTime(int scanTime) {
        int iRet = -1;
        if (isReaderInit()) {
            RfidParameter rfidParameter = new RfidParameter();
            rfidParameter.ScanTime = scanTime;
            iRet = setInventoryParameter(rfidParameter);
        }
        if (iRet != 0) {
            logError("setInventoryWithScanTime:  " + iRet + "   " + scanTime);
        } else {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_ScanTime, scanTime);
        }
        return iRet;
    }

    /**
     * Does not call isReaderInit itself. getInventoryParameter does, and returns null when
     * unlinked, which gives -1 here.
     */
    public int getInventoryWithScanTime() {
        int iRet = -1;
        RfidParameter rfidParameter = getInventoryParameter();
        if (rfidParameter != null) {
            iRet = rfidParameter.ScanTime;
        }
        log("getInventoryWithScanTime    " + iRet);
        return iRet;
    }

    /**
     * Sends only SS; a value from 251 to 255 is stored as given but read back by getSession as 1.
     */
    public int setSession(int session) {
        int iRet = -1;

        if (isReaderInit()) {
            RfidParameter rfidParameter = new RfidParameter();
            rfidParameter.Session = session;
            iRet = setInventoryParameter(rfidParameter);
        }
        if (iRet != 0) {
            logError("setSession:  " + iRet + "   " + session);
        } else {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_SESSION, session);
        }
        return iRet;
    }

    public int getSession() {
        int iRet = -1;

        if (isReaderInit()) {
            RfidParameter rfidParameter = getInventoryParameter();
            if (rfidParameter != null) {
                iRet = rfidParameter.Session;
                // Values from 251 to 255 are reported as 1.
                if (251 <= iRet && iRet <= 255) {
                    Log.v("auto", iRet + "(s)");
                    iRet = 1;
                }
            }
        }
        log("getSession:  ret:" + iRet);
        return iRet;
    }

    /**
     * Same pattern for IT, saving the interval after an OK reply.
     */
    public int setScanInterval(int interval) {
        int iRet = -1;

        if (isReaderInit()) {
            RfidParameter rfidParameter = new RfidParameter();
            rfidParameter.Interval = interval;
            iRet = setInventoryParameter(rfidParameter);
        }
        if (iRet != 0) {
            logError("setScanInterval:  " + iRet + "   " + interval);
        } else {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Interval, interval);
        }
        return iRet;
    }

    public int getScanInterval() {
        int iRet = -1;

        if (isReaderInit()) {
            RfidParameter rfidParameter = getInventoryParameter();

            if (rfidParameter != null) {
                iRet = rfidParameter.Interval;
            }
        }
        log("getScanInterval:  ret:" + iRet);
        return iRet;
    }

    /**
     * Adds a selection mask under type 40. mask_len must be positive and even, otherwise 255 is
     * returned without sending. Word address and length are sent times 4: base 8 and length 24
     * give 20 and 60 in hex. Lengths of 64 and above produce three digits through toHex2Len.
     */
    public int addMask(int maskEnabled, int baseaddr, int mask_len, String pcTemp) {
        if (isReaderInit() == false)
            return -1;

        int iRet = 0;

        try {
            if (mask_len > 0 && mask_len % 2 == 0) {
                String args[] = new String[]{
                        toHex2Len(maskEnabled),
                        toHex2Len(baseaddr * 4),
                        toHex2Len(mask_len * 4),
                        pcTemp
                };

                String cmdString = CMDPkg.SetCMDAndArg("RFDAMK!", SendToPacket.pack(args));

                iRet = writeBle(cmdString);
                log("addMask:  iRet:" + iRet);
                if (iRet == 0) {
                    iRet = forSetResultReturnInts(40);
                }
                return iRet;

            }
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
        return 255;
    }

    /**
     * Sends the clear-mask command and waits under type 41; -1 when unlinked.
     */
    public int clearMask() {
        if (isReaderInit() == false)
            return -1;

        int iRet = 0;

        String cmdString = CMDPkg.GetCMD("RFDCMK!");

        iRet = writeBle(cmdString);

        if (iRet == 0) {
            iRet = forSetResultReturnInts(41);
        }

        return iRet;


    }

    /**
     * Writes a mask through RFDCFP! with index 1 and flag 11, answered under type 63. The body is
     * the entry number, the bit address as two big-endian bytes, the bit length and then the mask
     * bytes. mask_len must be positive and even and is scaled by 4 together with the address.
     * Exceptions and an invalid length return 255.
     */
    public int setCfgMask(int numberNum, int baseaddr, int mask_len, String filfMask) {
        if (isReaderInit() == false)
            return -1;

        int iRet = 0;

        try {
            if (mask_len > 0 && mask_len % 2 == 0) {

                baseaddr = baseaddr * 4;
                mask_len = mask_len * 4;

                // A null conversion fails at .length and lands in the catch, returning 255.
                byte sCfgMask[] = ByteUtil.hexStringToBytes(filfMask);
                byte cMask[] = new byte[4 + sCfgMask.length];
                cMask[0] = (byte) numberNum;
                cMask[1] = (byte) (baseaddr >> 8);
                cMask[2] = (byte) (baseaddr & 0xFF);
                cMask[3] = (byte) mask_len;

                // Mask bytes are the bit length rounded up to whole bytes: 8 words give 32 bits,
                // so 4 bytes; 3 bits would give 1. The mask string must supply at least that many
                // bytes, or arraycopy throws and 255 is returned.
                byte dataLen = (byte) (((mask_len + 7) / 8) & 0xFF);
                if (sCfgMask != null) {
                    System.arraycopy(sCfgMask, 0, cMask, 4, dataLen);
                }

                String args[] = new String[]{
                        toHex2Len(1),
                        toHex2Len(11),
                        ByteUtil.bytes2HexString(cMask),
                        toHex2Len(4 + dataLen)
                };
                String cmdString = CMDPkg.SetCMDAndArg("RFDCFP!", SendToPacket.pack(args));
                iRet = writeBle(cmdString);

                log("writeTag:  iRet:" + iRet);
                if (iRet == 0) {
                    iRet = forSetResultReturnInts(63);
                } else {
                    log("setCfgMask: " + cMask[0] + "," + cMask[1] + "," + cMask[2] + "," + cMask[3] + "," + Arrays.toString(sCfgMask) + "  iRet == " + iRet);
                }

                return iRet;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            log("setCfgMask()   Throwable: " + e.getMessage());
        }

        return 255;

    }

    /**
     * Sends the same layout as setCfgMask: entry number 1, bit address 0x0020 and a zero bit
     * length, so no mask bytes follow. The last argument is the fixed body size, 4.
     */
    public int clearCfgMask() {
        if (isReaderInit() == false)
            return -1;

        int iRet = 0;

        try {
            byte sCfgMask[] = new byte[4];
            sCfgMask[0] = 0X01;
            sCfgMask[1] = 0x00;
            sCfgMask[2] = 0x20;
            sCfgMask[3] = 0x00;

            String args[] = new String[]{
                    toHex2Len(1),
                    toHex2Len(11),
                    ByteUtil.bytes2HexString(sCfgMask),
                    toHex2Len(sCfgMask.length)
            };

            String cmdString = CMDPkg.SetCMDAndArg("RFDCFP!", SendToPacket.pack(args));

            iRet = writeBle(cmdString);

            log("writeTag:  iRet:" + iRet);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(63);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            log("clearCfgMask()   Throwable: " + e.getMessage());
            return 255;
        }
        return iRet;
    }

    /**
     * Reads a bank of a tag chosen by TID under type 44 and returns the text after OK. Returns an
     * empty string when unlinked and null for a start address above 255. On failure it returns an
     * empty string or, on timeout, the TagResult's default data.
     */
    public String readDataByTid(String querypcepcstr, int mem, int startaddr, int bytecount, String access_pwd) {
        if (isReaderInit() == false)
            return "";

        String res5Data = "";
        int lenBt = startaddr;
        if (lenBt > 255) {
            return null;
        }
        try {
            byte[] bPass = ConvertUtils.hexStringToBytes(access_pwd);
            String args[] = new String[]{
                    querypcepcstr,
                    toHex2Len(mem),
                    toHex2Len(startaddr),
                    toHex2Len(bytecount),
                    access_pwd
            };


            String cmdString = CMDPkg.SetCMDAndArg("RFDRDT!", SendToPacket.pack(args));
            int iRet = writeBle(cmdString);
            log("readTag:  ret:" + iRet);
            if (iRet == 0) {
                res5Data = forGetResultReturnStrings(44).data;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res5Data;
    }

    /**
     * RFDCFP! with cfgIndex 0, flag 8, a single data byte and 1 as the last field, matching
     * setCfgParameter's argument order. For example, 1 sends 01. The reply shares type 63 with
     * every other RFDCFP! write.
     */
    public int setFocus(int isOpen) {
        int iRet = -1;

        if (isReaderInit() == false)
            return iRet;

        byte sCfgFocus[] = new byte[1];
        sCfgFocus[0] = (byte) isOpen;

        String args[] = new String[]{
                toHex2Len(0),
                toHex2Len(8),
                ByteUtil.bytes2HexString(sCfgFocus),
                toHex2Len(1)
        };

        String cmdString = CMDPkg.SetCMDAndArg("RFDCFP!", SendToPacket.pack(args));
        iRet = writeBle(cmdString);

        log("setFocus:  iRet:" + iRet);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(63);
        }
        return iRet;
    }

    /**
     * Queries flag 8 and waits for the raw reply under type 70. Once segment 1 has been read, its
     * first byte is returned as a signed value. A reply without OK returns -1. An empty reply, or
     * one that parses to nothing, falls through and returns 0, the write result.
     */
    public int getFocus() {
        int iRet = -1;

        if (isReaderInit() == false)
            return iRet;

        String args[] = new String[]{
                toHex2Len(8)
        };
        String cmdString = CMDPkg.SetCMDAndArg("RFDCFP?", SendToPacket.pack(args));

        iRet = writeBle(cmdString);
        if (iRet == 0) {
            String valueStr = forGetResultReturnData(70);
            log("getFocus:   valueStr " + valueStr);
            if (!TextUtils.isEmpty(valueStr)) {
                if (valueStr.contains("OK")) {
                    valueStr = valueStr.substring(valueStr.lastIndexOf("OK") + 2);
                    if (!TextUtils.isEmpty(valueStr)) {
                        byte f[] = null;
                        try {
                            List<String> segments = DecryUtils.parseHexString(valueStr);
                            for (int i = 0; i < segments.size(); i++) {
                                String segment = segments.get(i);
                                LogUtils.v(TAG, "segment : " + segment);
                                try {
                                    String segmentText = new String(ByteUtils.hexStr2Bytes(segment));
                                    LogUtils.v(TAG, "segment : " + segment + "    vvl : " + segmentText);
                                    if (i == 0) {
                                        Integer.parseInt(segment);
                                    } else if (i == 1) {
                                        byte value[] = ByteUtils.hexStr2Bytes(segment);
                                        f = value;
                                    }
                                    if (f != null && f.length > 0) {
                                        byte value = f[0];
                                        log("getFocus:  f : " + value);
                                        return value;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析错误: " + e.getMessage());
                        }
                    }
                } else {
                    log("getFocus:  err  " + errorReturn(valueStr));
                    return -1;
                }
            }
        }
        log("getFocus:   " + iRet);
        return iRet;
    }

    public boolean isLive() {
        boolean isLive = false;
        if (isReaderInit() == false)
            return isLive;

        byte flag = -1;
        return flag == 0;
    }

    /**
     * RFDCFP! with flag 16 and a four-byte body whose last byte is the range, so 20 is sent as
     * 00000014.
     */
    public int setRange(int range) {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;

        byte sCfgMask[] = new byte[4];
        sCfgMask[0] = 0X00;
        sCfgMask[1] = 0x00;
        sCfgMask[2] = 0x00;
        sCfgMask[3] = (byte) range;

        String args[] = new String[]{
                toHex2Len(0),
                toHex2Len(16),
                ByteUtil.bytes2HexString(sCfgMask),
                toHex2Len(sCfgMask.length)
        };
        String cmdString = CMDPkg.SetCMDAndArg("RFDCFP!", SendToPacket.pack(args));

        iRet = writeBle(cmdString);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(63);
        }

        log("setRange:   " + iRet);
        return iRet;
    }

    /**
     * Reads flag 16 under type 70 and returns the fourth byte of segment 1 as 0 to 255. An OK
     * reply that does not parse gives -48. A reply without OK gives errorReturn's code, and a
     * timeout's empty text gives -1000 through errorReturn.
     */
    public int getRange() {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;

        String args[] = new String[]{
                toHex2Len(16)
        };
        String cmdString = CMDPkg.SetCMDAndArg("RFDCFP?", SendToPacket.pack(args));

        iRet = writeBle(cmdString);
        if (iRet == 0) {
            String valueStr = forGetResultReturnData(70);
            log("getRange:   valueStr " + valueStr);
            if (valueStr.contains("OK")) {
                valueStr = valueStr.substring(valueStr.lastIndexOf("OK") + 2);
                if (!TextUtils.isEmpty(valueStr)) {
                    byte f[] = null;
                    try {
                        List<String> segments = DecryUtils.parseHexString(valueStr);
                        for (int i = 0; i < segments.size(); i++) {
                            String segment = segments.get(i);
                            LogUtils.v(TAG, "segment : " + segment);
                            try {
                                String segmentText = new String(ByteUtils.hexStr2Bytes(segment));
                                LogUtils.v(TAG, "segment : " + segment + "    vvl : " + segmentText);
                                if (i == 0) {
                                    Integer.parseInt(segment);
                                } else if (i == 1) {
                                    byte value[] = ByteUtils.hexStr2Bytes(segment);
                                    f = value;
                                }
                                if (f != null && f.length >= 4) {
                                    int range = f[3] & (0xFF);
                                    log("getRange:  r : " + range);
                                    return range;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "解析错误: " + e.getMessage());
                    }
                }
                return -48;
            } else {
                return errorReturn(valueStr);
            }
        }
        return iRet;
    }

    /**
     * Kills a tag chosen by TID under type 49. The TID must be non-empty whole words, and its
     * length is sent in words: 24 hex characters give 6. Exceptions return 255.
     */
    public int killTagByTid(String querypcepcstr, String access_pwd) {
        if (isReaderInit() == false)
            return -1;

        int iRet = -1;

        byte databuf[] = new byte[1];
        if (TextUtils.isEmpty(querypcepcstr)) {
            log("killTagByTid:  " + 255 + "    isEmpty");
            return 255;
        }
        int iLenEpc = querypcepcstr.length();

        if ((iLenEpc % 4) != 0) {
            log("killTagByTid:  " + 255 + "    lenData == " + iLenEpc);
            return 255;
        }

        int wd = iLenEpc / 4;

        try {
            byte[] tidArray = ConvertUtils.hexStringToBytes(querypcepcstr);
            byte[] curPass = ConvertUtils.hexStringToBytes(access_pwd);
            String args[] = new String[]{
                    toHex2Len(wd),
                    querypcepcstr,
                    access_pwd
            };

            String cmdString = CMDPkg.SetCMDAndArg("RFDKLT!", SendToPacket.pack(args));
            iRet = writeBle(cmdString);
            log("killTagByTid:  iRet:" + iRet);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(49);
            } else {
                log("killTagByTid():" + iRet);
                if (iRet == 252) {
                    int flag = databuf[0];
                    if (flag == 11) {
                        iRet = 2;
                    } else {
                        iRet = flag;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return 255;
        }
        return iRet;

    }

    /**
     * Locks a bank of a tag chosen by TID under type 50, with the same TID length rule as
     * killTagByTid. It packs word length, TID, bank, lock value and password.
     */
    public int lockbyTID(String query, int mem, int lock, String access_pwd) {
        if (isReaderInit() == false)
            return -1;
        byte databuf[] = new byte[1];
        int iRet = -1;

        if (TextUtils.isEmpty(query)) {
            log("lockbyTID:  " + 255 + "    isEmpty");
            return 255;
        }
        int iLenEpc = query.length();

        if ((iLenEpc % 4) != 0) {
            log("lockbyTID:  " + 255 + "    lenData == " + iLenEpc);
            return 255;
        }

        int wd = iLenEpc / 4;
        try {
            byte[] tidArray = ConvertUtils.hexStringToBytes(query);
            byte[] curPass = ConvertUtils.hexStringToBytes(access_pwd);
            String args[] = new String[]{
                    toHex2Len(wd),
                    query,
                    toHex2Len(mem),
                    toHex2Len(lock),
                    access_pwd
            };
            String cmdString = CMDPkg.SetCMDAndArg("RFDLKT!", SendToPacket.pack(args));
            iRet = writeBle(cmdString);
            log("lockbyTID:  iRet:" + iRet);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(50);
            } else {
                log("lockbyTID():" + iRet);
                if (iRet == 252) {
                    int flag = databuf[0];
                    if (flag == 11) {
                        iRet = 2;
                    } else {
                        iRet = flag;
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return 255;
        }
        return iRet;

    }

    /**
     * Runs one inventory round under type 51 without touching inventorying. The RSSI floor is
     * reloaded and the tag maps cleared before the link check.
     */
    public int inventorySingle() {
        if (isOfflineTrans()) {
            return errorOffline;
        }

        mRssiLimit = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_RSSI, 0);
        clearData();
        if (isReaderInit() == false)
            return -1;

        int iRet = -1;

        try {
            String cmdString = CMDPkg.GetCMD("RFDSTIVT!");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(51);
            } else {
                iRet = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            iRet = 0;
        }

        log("inventorySingle():" + iRet);
        return iRet;

    }

    /**
     * Starts LED inventory with the list as tag selectors; the work is done in startInvLed with
     * the third value 0.
     */
    public int startInventoryLed(int cycle, List<String> hexList) {
        log("startInventoryLed()");
        if (isOfflineTrans()) {
            return errorOffline;
        }
        clearData();
        if (isReaderInit() == false)
            return -1;

        int iRet = startInvLed(cycle, hexList, 0);
        return iRet;
    }

    /**
     * Sends one command per list entry and returns the result of the last one, so an earlier
     * failure is hidden by a later success. Each command carries the keep flag, the third value,
     * the list size and the cycle. For three entries the keep flags are 00, 00 and 01, with size
     * 03 each time.
     */
    private int startInvLed(int cycle, List<String> hexList, int btROnly) {
        if (isReaderInit() == false)
            return -1;
        int iRet = -1;

        if (hexList != null && hexList.size() > 0) {
            for (int i = 0; i < hexList.size(); i++) {
                int keepFlag = 0;
                if (i == (hexList.size() - 1)) {
                    keepFlag = 1;
                }
                String args[] = new String[]{
                        toHex2Len(keepFlag),
                        toHex2Len(btROnly),
                        toHex2Len(hexList.size()),
                        toHex2Len(cycle),

                        hexList.get(i)
                };

                String cmdString = CMDPkg.SetCMDAndArg("RFDSTARTLEDIVT!", SendToPacket.pack(args));
                iRet = writeBle(cmdString);
                if (iRet == 0) {
                    iRet = forSetResultReturnInts(52);
                }
                log("startInventoryLed:  iRet:" + iRet);

            }
        } else {
            // A null or empty list still sends one command, with keep flag 1, count 0 and an empty
            // payload.
            String paramSting = "";
            String args[] = new String[]{
                    toHex2Len(1),
                    toHex2Len(btROnly),
                    toHex2Len(0),
                    toHex2Len(cycle),
                    paramSting
            };

            String cmdString = CMDPkg.SetCMDAndArg("RFDSTARTLEDIVT!", SendToPacket.pack(args));

            iRet = writeBle(cmdString);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(52);
            }
            log("startInventoryLed:  iRet:" + iRet);
        }

        return iRet;
    }

    /**
     * Same as startInventoryLed with the third value set to 1.
     */
    public int startInventoryLedMix(int cycle, List<String> hexList) {
        if (isOfflineTrans()) {
            return errorOffline;
        }
        clearData();
        if (isReaderInit() == false)
            return -1;

        int iRet = startInvLed(cycle, hexList, 1);
        return iRet;
    }

    /**
     * Stop command for LED inventory under type 54, with one resend on a non-OK reply. A final 0
     * schedules the 100 ms end callback, as stopInventory does.
     */
    public int stopInventoryLed() {
        if (isOfflineTrans()) {
            return errorOffline;
        }
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("RFDSTOPLEDIVT!");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(54);
                if (iRet != 0) {
                    iRet = writeBle(cmdString);
                    if (iRet == 0) {
                        iRet = forSetResultReturnInts(54);
                    }
                }
            }
        }
        if (iRet == 0) {
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLEAR_INV_FILED, 100);
        }
        log("stopInventoryLed:  ret : " + iRet);
        return iRet;
    }

    /**
     * Switches LogUtils output, which affects log() but not logError().
     */
    public void enableLog(boolean bOpen) {
        LogUtils.enableLog(bOpen);
    }

    public int inventoryOnce(int mode, int queryFlag, int term, int memBank, int asction, int intervalTime) {
        if (isOfflineTrans()) {
            return errorOffline;
        }
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;
        log("InventoryOnce():" + iRet);
        return iRet;
    }

    public int inventoryOnceMix(int mode, int queryFlag, int term, int memBank, int cycle, byte[] paramData, int paramIntervalTime, String queryPC) {
        if (isOfflineTrans()) {
            return errorOffline;
        }
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;

        try {
            byte[] pcArray = ConvertUtils.hexStringToBytes(queryPC);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        log("InventoryOnce():" + iRet);
        return iRet;
    }

    /**
     * Reads a bank of a tag chosen by bit mask under type 55. iMaskLenth must be positive and
     * even, and the password must convert to bytes; otherwise the code is 255. Mask start and
     * length are in words and sent times 4: start 8 becomes 0020 and length 60 becomes F0.
     */
    public TagResult maskReadTag(int btMemBank, int btWordAdd, int btWordCnt, String password, int iFilterId, int iMaskStartAddr, int iMaskLenth, String sMaskTid) {
        TagResult dataResult = new TagResult();
        if (isReaderInit() == false)
            return dataResult;


        if (iMaskLenth > 0 && iMaskLenth % 2 == 0) {
            byte[] epcArray = ConvertUtils.hexStringToBytes(password);
            if (epcArray == null) {
                log("maskReadTag: 2 iRet:" + 255);
                dataResult.setCode(255);
                return dataResult;
            }

            byte[] epcOut = new byte[btWordCnt * 2];
            byte[] RetLength = new byte[1];
            int start1 = iMaskStartAddr * 4;//掩膜-起始字地址
            int len1 = iMaskLenth * 4;

            byte[] tidlength = new byte[]{(byte) (start1 >> 8), (byte) start1};
            byte[] tidAry = ByteUtil.hexStringToBytes2(sMaskTid);

            String args = SendToPacket.pack(new String[]{
                    toHex2Len(255),
                    "00",
                    toHex2Len(btMemBank),
                    toHex2Len(btWordAdd),
                    toHex2Len(btWordCnt),
                    password,
                    toHex2Len((byte) (iFilterId & 0xFF)),
                    ByteUtil.bytes2HexString(tidlength),
                    toHex2Len(len1 & 0xFF),
                    sMaskTid
            });

            String cmd = CMDPkg.SetCMDAndArg("RFDRDM!", args);

            int iRet = writeBle(cmd);
            log("maskReadTag:  iRet:" + iRet);

            if (iRet == 0) {
                dataResult = forGetResultReturnStrings(55);
            } else {
                dataResult.setCode(iRet);
            }

            log("maskReadTag():" + iRet + "   " + RetLength[0]);
        } else {
            log("maskReadTag: 1 iRet:" + 255);
            dataResult.setCode(255);
            return dataResult;
        }
        return dataResult;
    }

    /**
     * Mask-selected write under type 56, using the same mask rules and scaling as maskReadTag. The
     * data and password must both convert to bytes. An invalid mask length or failed conversion
     * returns 255; -1 when unlinked.
     */
    public int maskWriteTag(int btMemBank, String password, int btWordAdd, int btWordCnt, String data, int iFilterId, int iMaskStartAddr, int iMaskLenth, String sMaskTid) {
        if (isReaderInit() == false)
            return -1;
        int iRet = 255;
        if (iMaskLenth > 0 && iMaskLenth % 2 == 0) {
            byte[] dataArray = ConvertUtils.hexStringToBytes(data);
            if (dataArray == null) {
                return 255;
            }
            byte[] epcArray = ConvertUtils.hexStringToBytes(password);
            if (epcArray == null) {
                return 255;
            }
            byte[] RetLength = new byte[1];

            int start1 = (iMaskStartAddr * 4);//掩膜-起始字地址
            int len1 = iMaskLenth * 4;

            byte length[] = new byte[]{(byte) (start1 >> 8), (byte) start1};
            byte tidAry[] = ByteUtil.hexStringToBytes2(sMaskTid);
            String args = SendToPacket.pack(new String[]{
                    toHex2Len(btMemBank),
                    toHex2Len(255),
                    "",
                    toHex2Len(btWordAdd),
                    toHex2Len(btWordCnt),
                    password,
                    data,
                    toHex2Len((byte) (iFilterId & 0xFF)),
                    ByteUtil.bytes2HexString(length),
                    toHex2Len(len1 & 0xFF),
                    sMaskTid
            });

            String cmd = CMDPkg.SetCMDAndArg("RFDWDM!", args);

            iRet = writeBle(cmd);
            log("maskWriteTag:  iRet:" + iRet);
            if (iRet == 0) {
                iRet = forSetResultReturnInts(56);
            } else {
                log("maskWriteTag():" + iRet + "   " + RetLength[0]);
            }


        }
        return iRet;
    }


    /**
     * Sends EPC, TID and the close time in two hex digits under type 57. A failed write returns -1
     * rather than writeBle's code.
     */
    public int lightUpLedTag(String epc, String tid, int closeTime) {
        if (isReaderInit() == false)
            return -1;
        int iRet = -1;
        String[] args = new String[]{epc, tid, toHex2Len(closeTime)};
        String cmd = CMDPkg.SetCMDAndArg("RFDKLWLEDCTRL!", SendToPacket.pack(args));
        iRet = writeBle(cmd);
        log("lightUpLedTag:  iRet:" + iRet);
        if (iRet == 0) {
            return forSetResultReturnInts(57);
        }
        return -1;

    }

    public int enableRF(boolean state) {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;
        return iRet;
    }

    /**
     * Rewrites the EPC bank of a tag chosen by EPC. Whatever ConvertUtils.getPC returns for the
     * new data is put in front, and the write goes to bank 1 at word 1 under type 6. All three
     * strings must be non-empty, and the data must be whole words.
     */
    public int writeTagEpc(String epc, String accessPwd, String data) {
        if (isReaderInit() == false)
            return -1;
        if (TextUtils.isEmpty(epc) || TextUtils.isEmpty(accessPwd) || TextUtils.isEmpty(data)) {
            log("writeTagEpc:  " + 255 + "    isEmpty");
            return 255;
        }

        int lenWrite = data.length();
        if ((lenWrite % 4) != 0) {
            log("writeTagEpc:  " + 255 + "    lenWrite == " + lenWrite);
            return 255;
        }

        String pc = ConvertUtils.getPC(data) + data;
        String sbag = "writeTagEpc:  " +
                "writeDataAct :" + pc +
                "    selectEpc == " + epc + "  password  " + accessPwd;
        String args[] = new String[]{
                pc,
                epc,
                toHex2Len(1),
                toHex2Len(1),
                accessPwd
        };
        log(sbag);

        String cmdString = CMDPkg.SetCMDAndArg("RFDWDG!", SendToPacket.pack(args));
        int iRet = writeBle(cmdString);

        log("writeTag:  iRet:" + iRet);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(6);
        } else {
            log("writeTagEpc:" + iRet);
        }

        return iRet;
    }

    /**
     * TID-selected version of writeTagEpc under type 36. The argument order differs from
     * writeTagByTid: TID, bank 1, word 1, password, then PC plus EPC.
     */
    public int writeTagEpcByTid(String tid, String accessPwd, String epc) {
        if (isReaderInit() == false)
            return -1;

        int iRet = -1;
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(accessPwd) || TextUtils.isEmpty(epc)) {
            log("writeTagEpcByTid:  " + 255 + "    isEmpty");
            return 255;
        }
        int lenData = epc.length();
        if ((lenData % 4) != 0) {
            log("writeTagEpcByTid:  " + 255 + "    lenData == " + lenData);
            return 255;
        }

        String pc = ConvertUtils.getPC(epc) + epc;
        ConvertUtils.hexStringToBytes(accessPwd);
        String args[] = new String[]{
                tid,
                toHex2Len(1),
                toHex2Len(1),
                accessPwd,
                pc
        };


        String cmdString = CMDPkg.SetCMDAndArg("RFDWDT!", SendToPacket.pack(args));

        iRet = writeBle(cmdString);
        log("writeTagEpcByTid:  iRet:" + iRet);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(36);
        } else {
            log("writeTagEpcByTid:" + iRet);
        }
        return iRet;

    }

    /**
     * Locates a tag by EPC under type 58 and builds a Tag6C from the hex reply. Returns null when
     * unlinked, for an empty EPC, or when no reply data arrives.
     */
    public Tag6C FindEPC(String querypcepcstr) {
        if (isReaderInit() == false)
            return null;
        Tag6C tag6C = null;
        String valueStr = "";
        if (TextUtils.isEmpty(querypcepcstr)) {
            log("FindEPC   epc:  " + querypcepcstr);
            return tag6C;
        }
        String args[] = new String[]{querypcepcstr};
        String cmdString = CMDPkg.SetCMDAndArg("RFDFINDEPC!", SendToPacket.pack(args));
        int iRet = writeBle(cmdString);
        log("FindEPC:  iRet:" + iRet);
        if (iRet == 0) {
            valueStr = forGetResultReturnStrings(58).data;
            log("FindEPC:  resSplit : " + valueStr);
            if (!TextUtils.isEmpty(valueStr)) {
                // The first byte gives the length used to cut the reply. For 0E, the end index is
                // 14 × 2 = 28, so characters 2 to 27 are kept. The first two of those are the
                // RSSI, and the EPC starts at character 8 of the kept text.
                int offset = Integer.parseInt(valueStr.substring(0, 2), 16) * 2;
                valueStr = valueStr.substring(2, offset);

                int iRssi = Integer.parseInt(valueStr.substring(0, 2), 16);
                valueStr = valueStr.substring(8);
                tag6C = new Tag6C();
                tag6C.epcId = valueStr;
                tag6C.memId = "";
                tag6C.rssi = URssiUtils.converDbm(iRssi);
            }
        }
        return tag6C;
    }

    /**
     * Same search as FindEPC under type 71, with a longer reply that also carries frequency and
     * phase.
     */
    public Tag6C FindEPC2(String querypcepcstr) {
        if (isReaderInit() == false)
            return null;
        Tag6C tag6C = null;
        String valueStr = "";
        if (TextUtils.isEmpty(querypcepcstr)) {
            log("FindEPC2   epc:  " + querypcepcstr);
            return tag6C;
        }
        String args[] = new String[]{querypcepcstr};
        String cmdString = CMDPkg.SetCMDAndArg("RFDFINDEP2!", SendToPacket.pack(args));
        int iRet = writeBle(cmdString);
        log("FindEPC2:  iRet:" + iRet);
        if (iRet == 0) {
            valueStr = forGetResultReturnStrings(71).data;
            log("FindEPC2:  resSplit : " + valueStr);
            if (!TextUtils.isEmpty(valueStr)) {
                int offset = Integer.parseInt(valueStr.substring(0, 2), 16) * 2;
                valueStr = valueStr.substring(2, offset);

                // Within the kept text: RSSI in characters 0–1, skipped characters 2–5, frequency
                // in kHz in 6–13, phase in 14–17, then the EPC from 18 on, all parsed as hex.
                int iRssi = Integer.parseInt(valueStr.substring(0, 2), 16);
                valueStr.substring(2, 6);
                String freq = valueStr.substring(6, 14);
                String phrase = valueStr.substring(14, 18);
                String epc = valueStr.substring(18);
                tag6C = new Tag6C();
                tag6C.epcId = epc;
                tag6C.memId = "";
                tag6C.rssi = URssiUtils.converDbm(iRssi);
                tag6C.FreqKhz = Integer.parseInt(freq, 16);
                tag6C.phase = Integer.parseInt(phrase, 16);
            }
        }
        return tag6C;
    }

    /**
     * Same layout and parsing as FindEPC, under type 59 with a TID query; the matched ID is stored
     * in epcId.
     */
    public Tag6C FindTID(String paramString) {
        if (isReaderInit() == false)
            return null;
        Tag6C tag = null;
        String tidStr = "";
        if (TextUtils.isEmpty(paramString)) {
            log("FindTID   epc:  " + paramString);
            return tag;
        }
        String[] args = new String[]{paramString};
        String cmdString = CMDPkg.SetCMDAndArg("RFDFINDTID!", SendToPacket.pack(args));
        int iRet = writeBle(cmdString);
        log("FindTID:  iRet:" + iRet);
        if (iRet == 0) {
            tidStr = forGetResultReturnStrings(59).data;
            log("FindTID:  resSplit : " + tidStr);
            if (!TextUtils.isEmpty(tidStr)) {
                int offset = Integer.parseInt(tidStr.substring(0, 2), 16) * 2;
                tidStr = tidStr.substring(2, offset);

                int iRssi = Integer.parseInt(tidStr.substring(0, 2), 16);
                tidStr = tidStr.substring(8);
                tag = new Tag6C();
                tag.epcId = tidStr;
                tag.memId = "";
                tag.rssi = URssiUtils.converDbm(iRssi);
            }
        }
        return tag;
    }

    public Tag6C FindEPCByMask(int pcLength, int maskAddr, int maskLength, String queryFPC) {
        if (isReaderInit() == false)
            return null;

        Tag6C tag = null;
        String tidStr = "";

        if (TextUtils.isEmpty(queryFPC)) {
            log("FindEPCByMask   data:  " + queryFPC);
            return tag;
        }

        int maskAddress = maskAddr * 4;
        int maskLen = maskLength * 4;

        String[] args = new String[]{
                toHex2Len(pcLength),
                toHex2Len(maskAddress),
                toHex2Len(maskLen),
                queryFPC
        };

        String cmdString = CMDPkg.SetCMDAndArg("XXXXXXXXXXXXXXXXX", SendToPacket.pack(args));

        int iRet = writeBle(cmdString);
        log("FindEPCByMask:  iRet:" + iRet);
        if (iRet == 0) {
            tidStr = forGetResultReturnStrings(72).data;
            log("FindEPCByMask:  resSplit : " + tidStr);
        }

        return tag;
    }


    public Tag6C FindEPC2ByMask(int pcLength, int maskAddr, int maskLength, String queryFPC) {
        if (isReaderInit() == false)
            return null;

        Tag6C tag = null;
        String tidStr = "";

        if (TextUtils.isEmpty(queryFPC)) {
            log("FindEPC2ByMask   data:  " + queryFPC);
            return tag;
        }

        int maskAddress = maskAddr * 4;
        int maskLen = maskLength * 4;

        String[] args = new String[]{
                toHex2Len(pcLength),
                toHex2Len(maskAddress),
                toHex2Len(maskLen),
                queryFPC
        };

        String cmdString = CMDPkg.SetCMDAndArg("XXXXXXXXXXXXXXXXX", SendToPacket.pack(args));
        int iRet = writeBle(cmdString);
        log("FindEPC2ByMask:  iRet:" + iRet);
        if (iRet == 0) {
            tidStr = forGetResultReturnStrings(73).data;
            log("FindEPC2ByMask:  resSplit : " + tidStr);
        }

        return tag;
    }

    /**
     * Tag authentication under type 69. The random challenge is six bytes from SecureRandom. gen
     * must be exactly eight characters or the code is 255. On an OK reply the code is 0, random
     * holds the challenge hex and response holds the reply after OK minus its first byte. Any
     * exception leaves code -1.
     */
    public AuthRes authenticate(String paramString1, String gen) {
        AuthRes authRes = new AuthRes(-1, "", "");
        if (isReaderInit() == false)
            return authRes;

        try {
            SecureRandom random = new SecureRandom();
            byte[] random2 = new byte[6];
            for (int i = 0; i < 6; i++) {
                random2[i] = (byte) (random.nextInt(255 + 1) - 0);
            }

            // The first byte keeps only its two low bits and then gets bit 2 set, so it lands in 4
            // to 7: 0xAB becomes 0x03, then 0x07.
            random2[0] = (byte) (random2[0] & 0x03);
            random2[0] = (byte) (random2[0] | 0x04);
            String randomStr = ConvertUtils.bytesToHexString(random2, 0, random2.length);
            if (gen == null || gen.length() != 8) {
                authRes.setCode(255);
                return authRes;
            }
            byte[] pwArray = ConvertUtils.hexStringToBytes(gen);
            String args = SendToPacket.pack(new String[]{
                    paramString1,
                    toHex2Len(1),
                    toHex2Len(1),
                    toHex2Len(1),
                    toHex2Len(0x30),
                    ByteUtil.bytes2HexString(random2),
                    gen
            });

            String cmd = CMDPkg.SetCMDAndArg("RFDAUT!", args);
            int iRet = writeBle(cmd);
            if (iRet != 0) {
                authRes.setCode(iRet);
                return authRes;
            }

            String valueStr = forGetResultReturnData(69);
            log("authenticate:   valueStr " + valueStr);
            if (!TextUtils.isEmpty(valueStr)) {
                if (valueStr.contains("OK")) {
                    // Requires more than two characters after OK, since the first two are dropped
                    // before the response is stored.
                    valueStr = valueStr.substring(valueStr.lastIndexOf("OK") + 2);
                    if (!TextUtils.isEmpty(valueStr) && valueStr.length() > 2) {
                        String resp = valueStr.substring(2);
                        authRes.setCode(0);
                        authRes.setRandom(randomStr);
                        authRes.setResponse(resp);
                        return authRes;
                    }
                } else {
                    authRes.setCode(errorReturn(valueStr));
                    return authRes;
                }
            }
        } catch (Throwable e) {
            e.toString();
        }
        return authRes;
    }

    public int getModuleType() {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;
        return iRet;
    }

    public int setCheckAnt(int ant) {
        int iRet = -1;

        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("XXXXXXXXXXXXXXXXX" + ant);

            iRet = writeBle(cmdString);

            if (iRet == 0) {
                return forGetResultReturnInts(60);
            }
        }

        log("setCheckAnt:  iRet:" + iRet);
        return iRet;
    }

    public int getCheckAnt(byte[] antArray) {
        int iRet = -1;

        if (isReaderInit() == false)
            return iRet;


        String cmdString = CMDPkg.GetCMD("XXXXXXXXXXXXXXXXX");
        iRet = writeBle(cmdString);
        if (iRet == 0) {
            iRet = forGetResultReturnInts(61);
        }

        return iRet;
    }

    public int setBaudRate(int baudRate) {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;



        return iRet;
    }

    public int measureReturnLoss(byte[] paramArrayOfByte) {
        int iRet = -1;

        if (isReaderInit() == false)
            return iRet;

        byte RetLength[] = new byte[1];
        log("measureReturnLoss()   iRet:  " + iRet + "   " + RetLength[0]);
        return iRet;

    }

    public int protectedMode(String paramString1, int paramInt, String paramString2) {
        int iRet = -1;

        if (isReaderInit() == false)
            return iRet;
        byte[] pwArray = ConvertUtils.hexStringToBytes(paramString2);

        String args = SendToPacket.pack(new String[]{
                paramString1,
                toHex2Len(paramInt),
                paramString2,
        });

        String cmd = CMDPkg.SetCMDAndArg("XXXXXXXXXXXXXXXXX", args);

        iRet = writeBle(cmd);

        log("Protected_mode_G2()   iRet:  " + iRet);

        if (iRet == 0) {
            iRet = forSetResultReturnInts(62);
        }

        return iRet;

    }

    /**
     * Generic RFDCFP! write answered under type 63. Fields are cfgIndex, flag (cut to a byte), the
     * data hex and mask, each number in two hex digits.
     */
    public int setCfgParameter(int cfgIndex, int flag, String data, int mask) {
        int iRet = -1;

        if (isReaderInit() == false) {
            return iRet;
        }


        ConvertUtils.hexStringToBytes(data);


        String args[] = new String[]{
                toHex2Len(cfgIndex),
                toHex2Len((byte) (flag & 0xFF)),
                data,
                toHex2Len(mask),
        };

        String cmdString = CMDPkg.SetCMDAndArg("RFDCFP!", SendToPacket.pack(args));

        iRet = writeBle(cmdString);
        log("SetCfgParameter:  iRet:" + iRet);
        if (iRet == 0) {
            return forSetResultReturnInts(63);
        }

        log("SetCfgParameter()   iRet:  " + iRet);

        return iRet;

    }

    /**
     * Starts a scene by number under type 64, subject to the offline and link checks.
     */
    public int startSceneMode(int mode) {
        int iRet = -1;
        if (isOfflineTrans()) {
            return errorOffline;
        }
        if (isReaderInit() == false) {
            return iRet;
        }
        String cmd = CMDPkg.SetCMDAndArg("RFDSTARTSCE!", SendToPacket.pack(new String[]{toHex2Len(mode)}));
        iRet = writeBle(cmd);
        if (iRet == 0) {
            return forSetResultReturnInts(64);
        }

        log("startSceneMode()   iRet:  " + iRet);
        return iRet;
    }

    /**
     * Stops the scene under type 65 with one resend on a non-OK reply, then schedules the 100 ms
     * end callback when the final result is 0.
     */
    public int stopSceneMode() {
        int iRet = -1;
        if (isOfflineTrans()) {
            return errorOffline;
        }
        if (isReaderInit() == false) {
            return iRet;
        }
        String cmd = CMDPkg.GetCMD("RFDSTOPSCE!");
        iRet = writeBle(cmd);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(65);
            if (iRet != 0) {
                iRet = writeBle(cmd);
                if (iRet == 0) {
                    iRet = forSetResultReturnInts(65);
                }
            }
            log("stopSceneMode()   iRet:  " + iRet);

            if (iRet == 0) {
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_CLEAR_INV_FILED, 100);
            }
        }


        return iRet;
    }

    /**
     * Sends only TG; setInventoryParameter saves it on success, and it is saved once more here.
     */
    public int setInventoryWithTarget(int target) {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;
        RfidParameter rfidParameter = new RfidParameter();
        rfidParameter.Target = target;
        iRet = setInventoryParameter(rfidParameter);
        if (iRet != 0) {
            logError("setInventoryWithTarget:  " + iRet + "   " + target);
        } else {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_TARGET, target);
        }
        return iRet;
    }

    /**
     * Returns TG only when it is 0, 1 or 2, and -2 for anything else, including a missing query
     * result. It returns -1 only when unlinked.
     */
    public int getInventoryWithTarget() {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;
        RfidParameter rfidParameter = getInventoryParameter();
        if (rfidParameter != null && rfidParameter.Target != -100) {
            if (rfidParameter.Target >= 0 && rfidParameter.Target <= 2) {
                iRet = rfidParameter.Target;
            }
        }
        if (iRet == -1) {
            iRet = -2;
        }
        return iRet;
    }

    /**
     * Sends only PX. setInventoryParameter drops a password that is not eight characters or is
     * 00000000. Such a value is saved here only when the call still returns 0.
     */
    public int setInventoryWithPassword(String password) {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;
        RfidParameter rfidParameter = new RfidParameter();
        rfidParameter.Password = password;
        iRet = setInventoryParameter(rfidParameter);
        if (iRet != 0) {
            logError("setScanInterval:  " + iRet + "   " + password);
        } else {
            SharedPreferencesUtils.putString(mContext, SPKey.GRIP_Password, password);
        }
        return iRet;
    }

    /**
     * Falls back to 00000000 when unlinked or when the reader reports no password.
     */
    public String getInventoryWithPassword() {
        String pass = "00000000";
        if (isReaderInit() == false)
            return pass;

        RfidParameter rfidParameter = getInventoryParameter();
        if (rfidParameter != null) {
            if (!TextUtils.isEmpty(rfidParameter.Password)) {
                pass = rfidParameter.Password;
            }
        }
        return pass;
    }

    /**
     * Packs flag, band and the two frequency bounds as two hex digits each and waits under type
     * 66. A negative byte, such as band 200 narrowed to -56, prints eight digits through
     * toHex2Len.
     */
    public int SetWorkRegion(byte btFlag, byte band, byte maxfre, byte minfre) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        log("SetWorkRegion():   flag == " + btFlag + "   band == " + band + "   MaxFre == " + maxfre + "  MinFre == " + minfre);
        try {
            String args[] = new String[]{
                    toHex2Len(btFlag),
                    toHex2Len(band),
                    toHex2Len(maxfre),
                    toHex2Len(minfre)
            };
            String cmdString = CMDPkg.SetCMDAndArg("RFDWKRG!", SendToPacket.pack(args));

            iRet = writeBle(cmdString);
            log("SetWorkRegion():  iRet:" + iRet);

            if (iRet == 0) {
                iRet = forSetResultReturnInts(66);
            } else {
                log("SetWorkRegion():   iRet == " + iRet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iRet;
    }

    /**
     * Reads band, max and min under type 67 from entries such as band5, MaxFre10 and MinFre0, and
     * fills in the frequencies from the FBCalculationUtils table. An empty reply gives null. A
     * reply without exactly three entries gives a WorkRegion with only the saved details.
     */
    public WorkRegion getWorkRegion() {
        int iRet = -1;
        WorkRegion workRegion = null;
        if (!isReaderInit()) {
            return workRegion;
        }

        try {
            String cmdString = CMDPkg.GetCMD("RFDWKRG?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(67).data;
                log("GetWorkRegion():   resSplit == " + reply);
                if (!TextUtils.isEmpty(reply)) {

                    String[] strs = reply.split(",");
                    workRegion = new WorkRegion();
                    if (strs != null && strs.length == 3) {
                        int band = Integer.parseInt(strs[0].replace("band", ""));
                        workRegion.setBand(band);
                        workRegion.setMaxfre(Integer.parseInt(strs[1].replace("MaxFre", "")));
                        workRegion.setMinfre(Integer.parseInt(strs[2].replace("MinFre", "")));

                        FBInfo fbInfo = FBCalculationUtils.getfb(band);
                        if (fbInfo != null) {
                            workRegion.setMinFreq(fbInfo.minFreq);
                            workRegion.setMaxFreq(FBCalculationUtils.formatDouble2(fbInfo.maxFreq));
                        }
                    }
                } else {
                    workRegion = null;
                }


                // The saved country is trusted only when the saved band matches the one just read;
                // otherwise region and country code are cleared. The maximum power comes from
                // preferences, -1 when never saved.
                if (mContext != null && workRegion != null) {
                    String cnty = SharedPreferencesUtils.getString(mContext, SPKey.KEY_CNTY, "");
                    int savedBand = SharedPreferencesUtils.getInt(mContext, SPKey.KEY_BAND, 0);
                    int maxpower = SharedPreferencesUtils.getInt(mContext, SPKey.KEY_MAX_POWER, -1);
                    if (savedBand == workRegion.getBand()) {
                        workRegion.setRegion(cnty);
                        workRegion.setCountryCode(CountryCode.fromCode(cnty));
                    } else {
                        workRegion.setRegion("");
                        workRegion.setCountryCode(null);
                    }
                    workRegion.setMaxPower(maxpower);
                } else {
                    log("getWorkRegion()    mContext == null  ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workRegion;
    }

    /**
     * Looks the band up in FBCalculationUtils and sends its bounds with flag 0. An unknown band or
     * a negative maxfre returns 255.
     */
    public int SetWorkRegion(int band) {
        if (!isReaderInit()) {
            return -1;
        }
        FBInfo fbInfo = FBCalculationUtils.getfb(band);
        if (fbInfo == null || fbInfo.maxfre < 0) {
            return 255;
        }
        int minfre = fbInfo.minfre;
        return SetWorkRegion(((byte) 0), ((byte) band), ((byte) fbInfo.maxfre), ((byte) minfre));
    }

    /**
     * Sets the region by country key. Unknown or empty keys give 255. The region JSON supplies the
     * band, which must have a positive maximum frequency. On success the country, band and maximum
     * power are saved so getWorkRegion can report them.
     */
    public int SetWorkRegion(String cnty) {
        int iRet = -1;
        log("SetWorkRegion():   CNTY == " + cnty);
        if (isReaderInit()) {
            iRet = 255;
            if (!TextUtils.isEmpty(cnty) && FBCalculationUtils.GetFrequencyBand().containsKey(cnty)) {
                String json = FBCalculationUtils.GetRegionInformation(cnty);
                log("SetWorkRegion(String):       KEY_CNTY : " + cnty);
                log("SetWorkRegion(String):       json : " + json);
                RegionInfo regionInfo = FBCalculationUtils.readLine(json);

                if (regionInfo != null) {
                    int band = regionInfo.region_enum;
                    FBInfo fbInfo = FBCalculationUtils.getfb(band);

                    if (fbInfo != null && FBCalculationUtils.formatDouble2(fbInfo.maxFreq) > (double) 0.0) {
                        int minfre = fbInfo.minfre;
                        iRet = SetWorkRegion(((byte) 0), ((byte) band), ((byte) fbInfo.maxfre), ((byte) minfre));
                        if (iRet == 0) {
                            mPowerLimit = regionInfo.max_power_dbm;
                            if (mContext != null) {
                                SharedPreferencesUtils.putString(mContext, SPKey.KEY_CNTY, cnty);
                                SharedPreferencesUtils.putInt(mContext, SPKey.KEY_BAND, band);
                                SharedPreferencesUtils.putInt(mContext, SPKey.KEY_MAX_POWER, mPowerLimit);
                            } else {
                                log("SetWorkRegion()     mContext == null  ");
                            }
                        }
                    }
                    log("SetWorkRegion(String):       regionInfo:" + regionInfo.toString());
                } else {
                    log("SetWorkRegion():   regionInfo == null");
                }
            }
        }
        log("SetWorkRegion(String):   iRet == " + iRet);
        return iRet;
    }

    /**
     * Builds the result from cached fields only, with no command: firmware text and power from the
     * last getFirmwareVersion, and reader type 113.
     */
    public ParterInfo getParterInfo() {
        ParterInfo parterInfo = new ParterInfo();
        parterInfo.firmare = mfirmareString;
        parterInfo.power = mPowerInt;
        parterInfo.readerType = mReaderType;
        log("getParterInfo() " + parterInfo.firmare + "   " + parterInfo.power + "   " + parterInfo.readerType);
        return parterInfo;
    }

    /**
     * Hands the mode to ProtocolConfig with enable true and two zero values; a null mode returns
     * 255.
     */
    public int setInventoryMode(InventorySceneMode mode) {
        if (isReaderInit() == false) {
            return -1;
        }
        if (mode == null) {
            return 255;
        }
        boolean enable = true;
        int ret = ProtocolConfig.getInstance().setInventoryMode(mContext, enable, mode, 0, 0);
        return ret;
    }

    /**
     * Reports BATTERY_LIFE when unlinked; otherwise the saved mode.
     */
    public InventorySceneMode getInventoryMode() {
        if (!isReaderInit()) {
            return InventorySceneMode.BATTERY_LIFE;
        }
        return getCurrentInvMode();
    }

    /**
     * Reads the saved mode from preferences with BATTERY_LIFE as the default. There is no link
     * check, and it runs for every tag read and handler tick, so mContext must already be set.
     */
    public InventorySceneMode getCurrentInvMode() {
        int mode = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_INVENTORY_SCENE_MODE, InventorySceneMode.BATTERY_LIFE.getValue());
        logError("getCurrentInvMode() " + mode);
        return InventorySceneMode.fromValue(mode);

    }

    /**
     * Rejects values outside 0 to 15 with 255 before sending QV; saves the value after an OK.
     */
    public int setInventoryWithStartQvalue(int qValue) {
        int iRet = -1;
        if (isReaderInit()) {
            if (qValue < 0 || qValue > 15) {
                iRet = 255;
            } else {
                RfidParameter rfidParameter = new RfidParameter();
                rfidParameter.QValue = qValue;
                iRet = setInventoryParameter(rfidParameter);
            }
        }
        if (iRet != 0) {
            logError("setInventoryWithQvalue:  " + iRet + "   " + qValue);
        } else {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_QValue, qValue);
        }
        return iRet;
    }

    public int getInventoryWithStartQvalue() {
        int iRet = -1;
        if (isReaderInit()) {
            RfidParameter rfidParameter = getInventoryParameter();
            if (rfidParameter != null) {
                iRet = rfidParameter.QValue;
            }
        }
        log("getInventoryWithStartQvalue:  ret:" + iRet);
        return iRet;
    }

    public int setInventoryWithStartQvalue(int minQValue, int startQValue, int maxQValue) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        if (minQValue >= 0 && minQValue <= 15 && startQValue >= 0 && startQValue < 15 && maxQValue > 0 && maxQValue <= 15 && startQValue <= maxQValue) {
            iRet = 0;
        } else {
            iRet = 255;
        }
        return iRet;
    }

    public int getInventoryWithMinQvalue() {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;
        iRet = minQvalue;
        return iRet;
    }

    public int getInventoryWithMaxQvalue() {
        int iRet = -1;
        if (isReaderInit() == false)
            return iRet;
        iRet = maxQvalue;
        return iRet;
    }

    /**
     * Erases words in a bank of a tag chosen by EPC under type 68. It packs selector word length,
     * selector, bank, address, length and password.
     */
    public int eraseTag(String querypcepcstr, String access_pwd, int btMemBank, int btWordAddr, int btLength) {
        if (isReaderInit() == false)
            return -1;

        byte[] epcArray = ConvertUtils.hexStringToBytes(querypcepcstr);
        byte[] pwArray = ConvertUtils.hexStringToBytes(access_pwd);
        byte iLenEpc;
        if (epcArray != null) {
            iLenEpc = (byte) (epcArray.length / 2);
        } else {
            iLenEpc = 0;
        }
        byte[] databuf = new byte[1];
        String args = SendToPacket.pack(new String[]{
                toHex2Len(iLenEpc),
                querypcepcstr,
                toHex2Len(btMemBank),
                toHex2Len(btWordAddr),
                toHex2Len(btLength),
                access_pwd
        });

        String cmd = CMDPkg.SetCMDAndArg("RFDBKE!", args);

        int iRet = writeBle(cmd);

        log("eraseTag:  iRet:" + iRet);
        if (iRet == 0) {
            iRet = forSetResultReturnInts(68);
        } else {
            if (iRet == 252) {
                int flag = databuf[0];
                if (flag == 11) {
                    iRet = 2;
                } else {
                    iRet = flag;
                }
            }
        }
        return iRet;

    }

    public int setLBTforJPVaule(int value) {
        if (!isReaderInit()) {
            return -1;
        }
        LBTforJPValue = value;
        return -1;
    }

    public int getLBTforJPVaule() {
        if (!isReaderInit()) {
            return -1;
        }
        return LBTforJPValue;
    }

    /**
     * Accepts only reader types 113, 126, 112, 49 and 106, returning 255 otherwise. Since
     * mReaderType is 113 here, the check passes.
     */
    public int setDYNProfEspecEnable(boolean value) {
        if (!isReaderInit()) {
            return -1;
        }
        if (mReaderType != 113 && mReaderType != 126 && mReaderType != 112
                && mReaderType != 49 && mReaderType != 106) {
            return 255;
        }
        DYNProfEspecSwitch = value;
        return 0;
    }

    public boolean getDYNProfEspecEnable() {
        if (!isReaderInit()) {
            return false;
        }
        return DYNProfEspecSwitch;
    }

    /**
     * Values outside 0 to 5 return 255 before the reader-type check.
     */
    public int setDYNProfEspecVaule(int value) {
        if (!isReaderInit()) {
            return -1;
        }

        if (value < 0 || value > 5) {
            return 255;
        }
        if (mReaderType != 113 && mReaderType != 126 && mReaderType != 112
                && mReaderType != 49 && mReaderType != 106) {
            return 255;
        }
        DYNProfEspecVal = value;
        return -1;
    }

    public int getDYNProfEspecVaule() {
        if (!isReaderInit()) {
            return -1;
        }
        return DYNProfEspecVal;
    }

    /**
     * Overwrites every saved inventory setting, the RSSI floor included, with DefParameterProt
     * defaults. It then sends them through setSharePreParameter. The RSSI floor takes effect at
     * the next inventory start, not through this send.
     */
    public int resetConfigToDefaults() {
        if (!isReaderInit()) {
            return -1;
        }

        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_IvtType, DefParameterProt.IvtType_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Memory, DefParameterProt.Memory_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_WordPtr, DefParameterProt.WordPtr_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Length, DefParameterProt.Length_Def);

        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_ScanTime, DefParameterProt.ScanTime_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Interval, DefParameterProt.Interval_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_dwellTime, DefParameterProt.dwellTime_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Range, DefParameterProt.Range_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_POWER, DefParameterProt.Power_Def);

        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_TARGET, DefParameterProt.Target_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_SESSION, DefParameterProt.Session_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_QValue, DefParameterProt.QValue_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Profile, DefParameterProt.Profile_Def);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_RSSI, DefParameterProt.RSSI_Def);
        SharedPreferencesUtils.putString(mContext, SPKey.GRIP_Password, DefParameterProt.Password_Def);
        return setSharePreParameter();
    }

    /**
     * Converts the RSSI to a range with URssiUtils and sends it through setRange. Only on success
     * is the RSSI saved as the floor used by later inventory starts.
     */
    public int setInventoryRssiLimit(int rssi) {
        if (!isReaderInit()) {
            return -1;
        }
        int range = URssiUtils.converRssiToRange(rssi);
        int ret = setRange(range);

        if (ret == 0) {
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_RSSI, rssi);
        }
        logError("range: " + ret + "   " + rssi + "   " + range);
        return ret;

    }

    /**
     * Reads the saved floor with 0 as default, without a link check.
     */
    public int getInventoryRssiLimit() {
        return SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_RSSI, 0);
    }

    /**
     * Battery query under type 101; the decimal after OK is returned.
     */
    public int getElectricQuantity() {
        int ret = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("BATQPW?");
            ret = writeBle(cmdString);

            if (ret == 0) {
                ret = forGetResultReturnInts(101);
            }
        }
        log("getElectricQuantity:  ret:" + ret);
        return ret;
    }

    /**
     * Sends a caller-named command through CMDPkg.GetCMD and waits for an OK under the caller's
     * type number.
     */
    public int setCmdResult(String cmdString, int cmdType) {
        int ret = -1;
        if (isReaderInit()) {
            ret = writeBle(CMDPkg.GetCMD(cmdString));

            if (ret == 0) {
                ret = forSetResultReturnInts(cmdType);
            }
        }
        log("setCmdResult()   ret: " + ret);
        return ret;
    }

    /**
     * Returns the text after OK under the given type. Returns null when unlinked or on a failed
     * write, and the TagResult's default data on timeout.
     */
    public String getCmdResult(String cmdString, int cmdType) {
        String ret = null;
        if (isReaderInit()) {
            ret = writeBle(CMDPkg.GetCMD(cmdString)) == 0 ? forGetResultReturnStrings(cmdType).data : null;
        }
        log("getCmdResult()  result: " + ret);
        return ret;
    }
    /**
     * Test mode: while isTestFlag is set, takeReceive stores any non-empty command reply under
     * type_Test, which is polled here for up to 500 ms. The flag is cleared again before
     * returning, so normal reply routing resumes.
     */
    public String TestSendCmdResult(String cmdString) {
        String ret = null;
        isTestFlag = true;
        if (isReaderInit() && writeBle(CMDPkg.GetCMD(cmdString)) == 0) {
            long timeStart = System.currentTimeMillis();
            while (System.currentTimeMillis() - timeStart < 500) {
                SystemClock.sleep(20);
                if (CacheData.isContains(type_Test)) {
                    ret = CacheData.getContent(type_Test);
                    CacheData.remove(type_Test);
                    break;
                }
            }
        }
        log("TestSendCmdResult()  result: " + ret);
        isTestFlag = false;
        return ret;
    }


    /**
     * Returns the raw reply under the given type, with no OK check.
     */
    public String getCmdResultData(String cmdString, int cmdType) {
        String ret = null;
        if (isReaderInit()) {
            ret = writeBle(CMDPkg.GetCMD(cmdString)) == 0 ? forGetResultReturnData(cmdType) : null;
        }
        log("getCmdResultData()  result: " + ret);
        return ret;
    }

    /**
     * Builds the command with GetCMDUpgrades and waits up to 5000 ms for the raw reply.
     */
    public String getCmdResultDataUpgrades(String cmdString, String data, int cmdType) {
        String ret = null;
        if (isReaderInit()) {
            String args = CMDPkg.GetCMDUpgrades(cmdString, data);
            int iRet = writeBle(args);
            log("getCmdResultData()  writeBle : " + iRet + "   " + args);
            ret = 0 == iRet ? forGetResultReturnData(cmdType, 5000) : null;
        }
        log("getCmdResultData()  result: " + ret);
        return ret;
    }

    /**
     * Charge-state query under type 104, returning the decimal after OK.
     */
    public int getIsChange() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("BATCGS?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forGetResultReturnInts(104);
            }
        }
        log("getIsChange:  ret:" + iRet);
        return iRet;
    }

    /**
     * Battery information query under type 105, returning the decimal after OK.
     */
    public int getBatInfo() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("BATINF?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forGetResultReturnInts(105);
            }
        }
        log("getBatInfo:  ret:" + iRet);
        return iRet;
    }

    /**
     * Acknowledges an offline data batch with no reply wait, trying the write up to three times
     * until one succeeds. Called from takeReceive after each barcode or tag batch in offline mode.
     */
    public int answerOfflineDataTrans() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMDFlag("WLSACK!OK",
                    EnumType.ToFlag.TO_FLAG_NONE);
            iRet = writeBle(cmdString);
            if (iRet != 0) {
                iRet = writeBle(cmdString);
                if (iRet != 0) {
                    iRet = writeBle(cmdString);
                }
            }
        }
        log("answerOfflineDataTrans()  ret:" + iRet);
        return iRet;
    }

    /**
     * Sends the enable value as decimal text after the command and waits under type 106.
     */
    public int setSerialRFIDEnable(int enable) {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("RFDENA!" + enable);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(106);
            }
        }
        log("setSerialRFIDEnable:  ret:" + iRet);
        return iRet;
    }

    /**
     * Serial number under type 215. It returns an empty string when unlinked or on a failed write,
     * and the TagResult's default data on timeout. The other version and ID getters below work the
     * same way with types 221, 220, 216, 217, 218 and 222.
     */
    public String getDeviceSN() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("SNOGET?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(215).data;
                return reply;
            }
        }

        log("getVersionSystem:  ret:" + iRet);
        return "";
    }

    public String getScanSN() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("SCNSNO?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(221).data;
                return reply;
            }
        }

        log("getVersionSystem:  ret:" + iRet);
        return "";
    }

    public String getVersionScan() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("SCNVER?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(220).data;
                return reply;
            }
        }

        log("getVersionScan:  ret:" + iRet);
        return "";
    }

    public String getVersionSystem() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("VERSON?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(216).data;
                return reply;
            }
        }

        log("getVersionSystem:  ret:" + iRet);
        return "";
    }

    /**
     * Skips isReaderInit and relies on writeBle's own link check, so an unlinked reader returns an
     * empty string without refreshing isConnected.
     */
    public String getVersionSystemCheckConnect() {
        String cmdString = CMDPkg.GetCMD("VERSON?");
        int iRet = writeBle(cmdString);
        if (iRet == 0) {
            String reply = forGetResultReturnStrings(216).data;
            return reply;
        }
        log("getVersionSystemCheckConnect:  ret:" + iRet + "   version : ");
        return "";
    }

    public String getVersionBLE() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("BTFVER?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(217).data;
                return reply;
            }
        }

        log("getVersionBLE:  ret:" + iRet);
        return "";
    }

    /**
     * Returns the MAC address of TransManager's current device without sending a command.
     */
    public String getBleAddress() {

        if (isReaderInit()) {
            return TransManager.getInstance().getPrinterDevices().getMacAddress();
        }
        log("getVersionBLE:  ret:" + (-1));
        return "";
    }

    public String getVersionRFID() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("RFDVER?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(218).data;
                return reply;
            }
        }

        log("getVersionRFID:  ret:" + iRet);
        return "";
    }

    public String getDeviceId() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("RFDSNO?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(222).data;
                return reply;
            }
        }

        log("getDeviceId:  ret:" + iRet);
        return "";
    }

    /**
     * Power-off command under type 219; modeResetFactory below uses type 223 the same way.
     */
    public int modePowerOff() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("PWROFF!1");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(219);
            }
        }
        log("getVersionRFID:  ret:" + iRet);
        return iRet;
    }

    public int modeResetFactory() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("SYSRET!1");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(223);
            }
        }
        log("getVersionRFID:  ret:" + iRet);
        return iRet;
    }

    /**
     * Sends 1 or 0 after the buzzer command and waits under type 207.
     */
    public int switchBeep(boolean enable) {
        int iRet = -1;
        if (isReaderInit()) {
            int mode = -1;
            if (enable) {
                mode = 1;
            } else {
                mode = 0;
            }
            String cmdString = CMDPkg.GetCMD("TSTBZR!" + mode);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(207);
            }
        }
        log("switchBeep:  ret:" + iRet);
        return iRet;
    }

    public int switchScanMode(int mode) {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("MODCHG!" + mode);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(212);
            }
        }
        log("switchScanMode:  ret:" + iRet);
        return iRet;
    }

    /**
     * Sends 1 to start or 0 to stop the barcode trigger, both under type 213.
     */
    public int startScanBarcode(boolean start) {
        int iRet = -1;
        if (isReaderInit()) {
            if (start == true) {
                String cmdString = CMDPkg.GetCMD("SCNTRG!1");
                iRet = writeBle(cmdString);
                if (iRet == 0) {
                    iRet = forSetResultReturnInts(213);
                }
            } else {
                String cmdString = CMDPkg.GetCMD("SCNTRG!0");
                iRet = writeBle(cmdString);
                if (iRet == 0) {
                    iRet = forSetResultReturnInts(213);
                }
            }
        }
        log("startScanBarcode:  ret:" + iRet);
        return iRet;
    }

    /**
     * Offline-mode switch under type 280; the clear and delay setters below use types 281 and 282.
     */
    public int setOfflineModeOpen(int enable) {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSBAT!" + enable);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(280);
            }
        }
        log("setOfflineModeOpen:  ret:" + iRet);
        return iRet;
    }

    /**
     * Reads the offline-mode state under type 288; the clear and delay getters below use types 289
     * and 290.
     */
    public int getOfflineModeOpen() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSBAT?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forGetResultReturnInts(288);
            }
        }
        log("getOfflineModeOpen:  ret:" + iRet);
        return iRet;
    }

    public int setOfflineTransferClearData(int enable) {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSCLE!" + enable);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(281);
            }
        }
        log("setOfflineTransferClearData:  ret:" + iRet);
        return iRet;
    }

    public int getOfflineTransferClearData() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSCLE?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forGetResultReturnInts(289);
            }
        }
        log("getOfflineTransferClearData:  ret:" + iRet);
        return iRet;
    }

    public int setOfflineTransferDelay(int value) {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSBTD!" + value);
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(282);
            }
        }
        log("setOfflineTransferDelay:  ret:" + iRet);
        return iRet;
    }

    public int getOfflineTransferDelay() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSBTD?");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forGetResultReturnInts(290);
            }
        }
        log("getOfflineTransferDelay:  ret:" + iRet);
        return iRet;
    }

    /**
     * Reads two comma-separated decimals under type 283 and returns them as a two-element array.
     * Any other shape, or a parse failure, gives null.
     */
    public int[] getOfflineQueryNum() {
        if (isReaderInit() == false) {
            return null;
        }

        log("offlineQueryNum");
        try {
            String cmdString = CMDPkg.GetCMD("WLSQFC?");
            int iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(283).data;
                log("offlineQueryNum   resSplit : " + reply);
                if (!TextUtils.isEmpty(reply)) {
                    String[] strs = reply.split(",");
                    if (strs != null && strs.length == 2) {
                        int pack = Integer.parseInt(strs[0]);
                        int rfid = Integer.parseInt(strs[1]);
                        return new int[]{pack, rfid};
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same shape under type 284, but both values are parsed as doubles by
     * StringTool.stringToDouble2.
     */
    public double[] getOfflineQueryMem() {
        if (isReaderInit() == false) {
            return null;
        }

        log("offlineQueryMem");
        try {
            String cmdString = CMDPkg.GetCMD("WLSQUS?");
            int iRet = writeBle(cmdString);
            if (iRet == 0) {
                String reply = forGetResultReturnStrings(284).data;
                log("offlineQueryMem   resSplit : " + reply);
                if (!TextUtils.isEmpty(reply)) {
                    String[] strs = reply.split(",");
                    if (strs != null && strs.length == 2) {
                        double pack = com.obrovik.usdk.util.StringTool.stringToDouble2(strs[0]);
                        double rfid = com.obrovik.usdk.util.StringTool.stringToDouble2(strs[1]);
                        return new double[]{pack, rfid};
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Transfer request with argument 1 under type 285; offlineStartTransferScan sends argument 2
     * under the same type.
     */
    public int offlineStartTransferRFID() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSSBT!1");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(285);
            }
        }
        log("offlineStartTransferRFID:  ret:" + iRet);
        return iRet;
    }

    /**
     * Clear request with argument 1 under type 286; offlineManaulClearRFIDData sends argument 2
     * and waits on the same type.
     */
    public int offlineManaulClearScanData() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSCLF!1");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(286);
            }
        }
        log("offlineManaulClearScanData:  ret:" + iRet);
        return iRet;
    }

    public int offlineManaulClearRFIDData() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSCLF!2");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(286);
            }
        }
        log("offlineManaulClearRFIDData:  ret:" + iRet);
        return iRet;
    }

    public int offlineStartTransferScan() {
        int iRet = -1;
        if (isReaderInit()) {
            String cmdString = CMDPkg.GetCMD("WLSSBT!2");
            iRet = writeBle(cmdString);
            if (iRet == 0) {
                return forSetResultReturnInts(285);
            }
        }
        log("offlineStartTransferScan:  ret:" + iRet);
        return iRet;
    }


    public void setKeyEventListener(KeyEventListener keyEventListener) {
        mKeyEventListener = keyEventListener;
    }

    public KeyEventListener getKeyEventListener() {
        return mKeyEventListener;
    }

    public void setBatteryGripListener(BatteryGripListener batteryGripListener) {
        mBatteryGripListener = batteryGripListener;
    }

    public BatteryGripListener getBatteryGripListener() {
        return mBatteryGripListener;
    }

    private BootGripListener mBootGripListener;

    public void setBootGripListener(BootGripListener listener) {
        mBootGripListener = listener;
    }

    public BootGripListener getBootGripListener() {
        return mBootGripListener;
    }


    /**
     * Maps a non-OK reply to a number, checking FA, ER and ET in that order. The digits after the
     * last occurrence of the key are parsed. An ER or ET value of 0 becomes 252, and no key gives
     * -1000. Examples: ER0 gives 252, ET07 gives 7.
     */
    private int errorReturn(String error) {
        if (error.contains("FA")) {
            return getECode(error, "FA");
        }
        if (error.contains("ER")) {
            int value = getECode(error, "ER");
            if (value == 0) {
                value = 252;
            }
            return value;
        }
        if (error.contains("ET")) {
            int value = getECode(error, "ET");
            if (value == 0) {
                value = 252;
            }
            return value;
        }

        return -1000;
    }


    /**
     * The listener also receives every command reply, unfiltered, from takeReceive under type
     * 19999 with code 0.
     */
    public void setDataListener(DataListener dataListener) {
        mDataListener = dataListener;
    }

    public void setTestListener(TestListener testListener){
        mTestListener = testListener;
    }

    private DataListener mDataListener;

    private TestListener mTestListener;

    private void evaCallback(String res0C, int cmdType, String input) {
        if (mDataListener != null) {
            if (res0C.contains("OK")) {
                mDataListener.result(cmdType, 0, input);
            } else if (res0C.contains("FA")) {
                int value = getECode(res0C, "FA");
                mDataListener.result(cmdType, value, input);
            } else if (res0C.contains("ER")) {
                int value = getECode(res0C, "ER");
                mDataListener.result(cmdType, value, input);
            } else if (res0C.contains("ET")) {
                int value = getECode(res0C, "ET");
                mDataListener.result(cmdType, value, input);
            }

        } else {
            log("DataListener == null  ");
        }
    }

    /**
     * Converts each buffer to upper-case hex, updates the running counters and queues the text for
     * the processor thread. A 20-byte buffer becomes 40 characters and adds 20 to bytes.
     */
    @Override
    public void onReceive(byte[] buffer) {
        String res = ByteUtils.bytes2HexStr(buffer);
        res = res.toUpperCase();

        bytes += res.length()/2;
        pkgs+=1;

        log("count --> pkgs : " + pkgs + "   bytes : " + bytes + "    hex : " +res);

        mThreadDataProcessor.addQueue(res);
    }

    /**
     * Running totals since the last clearPkgData call, used only in the log line above.
     */
    private int bytes = 0;
    private int pkgs = 0;
    public void clearPkgData(){
        bytes = 0;
        pkgs = 0;
    }

    /**
     * Splits queued text into results with ToCMDType.pullCMD and dispatches each one. Type 501
     * entries go to CacheData, barcodes go to the barcode callback, and tag reads go through
     * callbackOnInventoryTag. Command replies are stored for tests, dropped when isInvalid flags
     * them, or handed to ToCMDType.dealCMD. An exception stops processing of the remaining results
     * in that batch.
     */
    @Override
    public void takeReceive(String paramString) {
        List<ResultBean> resultBeans = null;
        try {
            resultBeans = ToCMDType.pullCMD(isFindTag, paramString);

            if (resultBeans != null && resultBeans.size() > 0) {

                for (int i = 0; i < resultBeans.size(); i++) {
                    ResultBean bean = resultBeans.get(i);

                    if (bean != null) {
                        if (bean.type.equals(EnumType.ToType.TO_ASKNONE)) {
                            CacheData.add(501, bean.askNone);
                        } else if (bean.type.equals(EnumType.ToType.TO_SCAN)) {
                            List<String> barcodes = bean.barcodeList;

                            // Callback is read into a local once per barcode, so an unregister
                            // during the loop stops delivery from the next barcode on.
                            for (int j = 0; j < barcodes.size(); j++) {
                                BarcodeCallback barcodeCallback = mBarcodeCallback;
                                if (barcodeCallback != null) {
                                    barcodeCallback.onResult(barcodes.get(j).getBytes());
                                }
                            }

                            if (isOfflineTrans()) {
                                answerOfflineDataTrans();
                            }
                        } else if (bean.type.equals(EnumType.ToType.TO_RFID)) {
                            if ((bean.tagList != null) &&
                                    (bean.tagList.size() > 0)) {
                                int iSize = bean.tagList.size();
                                for (int j = 0; j < iSize; j++) {
                                    String epc = bean.tagList.get(j).epc;
                                    String data = bean.tagList.get(j).data;
                                    int rssi1 = bean.tagList.get(j).rssi;
                                    StringBuilder sb5 = new StringBuilder();
                                    sb5.append(epc + "  " + data + "  " + rssi1);
                                    sb5.append("\n");
                                    if (isFindTag) {
                                        tag6C = new Tag6C();
                                        tag6C.epcId = bean.tagList.get(j).epc;
                                        tag6C.memId = bean.tagList.get(j).data;
                                        int iRssi = URssiUtils.converDbm(bean.tagList.get(j).rssi);
                                        tag6C.rssi = iRssi;
                                    }
                                    callbackOnInventoryTag(epc, data, rssi1);
                                }
                            }

                            // In offline mode each tag batch is acknowledged, even an empty one.
                            if (isOfflineTrans()) {
                                answerOfflineDataTrans();
                            }
                        } else if (bean.type.equals(EnumType.ToType.TO_CMD)) {
                            String res0C = bean.res03;
                            log("res ====> " + res0C);
                            if (mDataListener != null) {
                                // Sent before the empty, test and invalid checks, so the listener
                                // sees replies that are later dropped.
                                mDataListener.result(19999, 0, res0C);
                            }
                            if(TextUtils.isEmpty(res0C)){
                                LogUtils.d(TAG,"return  res : " + res0C);
                            }else{
                                if(isTestFlag){
                                    LogUtils.d(TAG,"isTestFlag >>>>>>>>> " + isTestFlag);
                                    CacheData.add(type_Test, res0C);
                                }else{
                                    if (isInvalid(res0C)) {
                                        log("-- invalid --");
                                    } else {
                                        LogUtils.d(TAG,"dealCMD  : " + bean);
                                        ToCMDType.dealCMD(bean);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    /**
     * Cancels pending end messages, clears inventorying and the BATTERY_LIFE tag map, then tells
     * the callback that inventory ended. Callback exceptions are caught. The handler calls it 100
     * ms after a stop.
     */
    public void StopReadCallBack() {
        mHandler.removeMessages(MSG_DELAY_CLEAR_INV_FILED);
        inventorying = false;
        log(" StopReadCallBack() ");
        // With the map emptied, the next BATTERY_LIFE timer run passes ProtocolConfig an empty
        // set.
        map.clear();
        try {
            IRfidCallback iRfidCallback = mIRfidCallback;
            if (iRfidCallback != null) {
                iRfidCallback.onInventoryTagEnd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills mContext from Applications.context() only while it is null, trying twice before
     * logging that none was found.
     */
    private void initContext() {
        Application application;
        if (this.mContext == null) {
            application = Applications.context();
            if (application != null) {
                this.mContext = application.getApplicationContext();
            } else {
                application = Applications.context();
                if (application != null) {
                    this.mContext = application.getApplicationContext();
                }
            }
            if (mContext == null) {
                Log.v(TAG,"return  context == null ");
            }
        }

    }
    /**
     * When true, callbackOnInventoryTag passes each EPC and data pair only once until the next
     * clearData.
     */
    private boolean mIsDuplicate = false;

    public void isDuplicateData(boolean isDuplicate) {
        this.mIsDuplicate = isDuplicate;
        log("isDuplicateData() : " + this.mIsDuplicate);
    }

    private int interval = 0;
    /**
     * Empties both tag maps; called by the inventory start methods.
     */
    private void clearData(){
        map.clear();
        mapDuplicate.clear();
    }

    /**
     * Filters and delivers one tag read. Null data becomes empty, reads below mRssiLimit are
     * dropped, and with duplicates off a repeated EPC plus data key is dropped. Then the sound
     * plays, the callback runs and, in BATTERY_LIFE, the EPC is recorded in map. Example: floor
     * -70, read at -75 is dropped; read at -60 goes on.
     */
    private void callbackOnInventoryTag(String epcStr1, String data, int rssi) {
        if (data == null) {
            data = "";
        }

        int minRssi = mRssiLimit;
        try {
            if (rssi < minRssi) {
                return;
            }
            if (mIsDuplicate) {
                // The key joins EPC and data, so the same EPC with different memory data counts as
                // new.
                String key = epcStr1 + data;
                if (mapDuplicate.containsKey(key)) {
                    return;
                }
                mapDuplicate.put(key, "");
            }
            if (SoundTool.getInstance().getEnable()) {
                SoundTool.getInstance().playSound(1);
            }

            IRfidCallback iRfidCallback = mIRfidCallback;
            if (iRfidCallback != null) {
                iRfidCallback.onInventoryTag(epcStr1, data, rssi);
            } else {
                log("mIRfidCallback == null ");
            }

            if (getCurrentInvMode() == InventorySceneMode.BATTERY_LIFE) {
                if (!map.containsKey(epcStr1)) {
                    map.put(epcStr1, "");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies containing ?AK or !AK are dropped by takeReceive instead of going to
     * ToCMDType.dealCMD.
     */
    private boolean isInvalid(String res0c){
        if(res0c!=null){
            if(res0c.contains("?AK")){
                return true;
            }
            if(res0c.contains("!AK")){
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the digits after the last occurrence of key as a decimal, so FA12 gives 12.
     * Non-numeric text leaves -1000. Callers check that the key is present first.
     */
    private int getECode(String res0c, String key) {
        int code = -1000;
        String index = res0c.substring(res0c.lastIndexOf(key) + 2);
        try {
            code = Integer.parseInt(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * EPCs read during BATTERY_LIFE inventory. The 5 s timer passes it to ProtocolConfig, and it
     * is cleared at each start and by StopReadCallBack.
     */
    private ConcurrentMap<String, String> map;
    private ConcurrentMap<String, String> mapDuplicate;//UHF重复数据
    private int initialCapacity;//初始长度
    private float loadFactor;//负载因子
    private int expectedSize = 20000;
    {
        //初始长度计算方式是 定义的长度/负载因子+1

        loadFactor = 0.75f;
        // 20000 / 0.75 + 1 = 26667, so the expected 20000 entries stay under the load-factor
        // threshold without resizing.
        initialCapacity = (int) (expectedSize / loadFactor) + 1;
        map = new ConcurrentHashMap<>(initialCapacity, loadFactor);
        mapDuplicate = new ConcurrentHashMap<>(initialCapacity, loadFactor);
    }

    public int moduleReboot() {
        return 255;
    }
}
