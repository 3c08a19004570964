/*
 * Acts as a front end over one RFID reader backend, held in the static mRFIDFactory and chosen by
 * the mModule flag: "royalRay" builds an RFIDRoyalRayImpl and "UProtocol" builds an
 * RFIDUProtocolImpl. Connection starts on worker threads. They wait initSleepTime, build a fresh
 * backend and open its serial port, then report the outcome through an InitListener. Most public
 * methods first call isMethodConnect, which can power the module and block, then check that a
 * backend exists, forward to it and turn a missing backend or a thrown exception into -1, null or
 * "". Timed inventory arms a main-looper Handler message that later calls stopInventory.
 * Inventory-tuning setters are gated by supportSettingInvParamter and return 0x104 unless the
 * scene mode is custom.
 */
package com.obrovik.usdk.rfid;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.UEventUtils;
import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.WorkRegion;
import com.obrovik.usdk.bean.enums.CountryCode;
import com.obrovik.usdk.bean.enums.FrequencyRegion;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.impl.RFIDFactory;
import com.obrovik.usdk.impl.RFIDRoyalRayImpl;
import com.obrovik.usdk.impl.RFIDUProtocolImpl;
import com.obrovik.usdk.io.bean.ExVersionInfo;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.receiver.ScreenUtils;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;
import com.obrovik.usdk.util.SPKey;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.SoundTool;
import com.obrovik.usdk.util.StateCons;
import com.obrovik.usdk.util.WriteState;

import java.util.ArrayList;
import java.util.List;

public class RfidManager {

    /**
     * Singleton slot filled only by getInstance. The public constructors do not store themselves
     * here, yet switchConnGrip reads it to fetch module info, so that path expects getInstance to
     * have run.
     */
    private static RfidManager mRfidManager;
    /**
     * Static context assigned only by the Context constructor. Factory construction, SoundTool
     * init and the preference reads and writes all use it, so instances made through the other
     * constructors inherit whatever an earlier instance stored.
     */
    private static Context mContext;
    private final String TAG = RfidManager.class.getSimpleName();
    /**
     * True for the wired (POGO pin) path. isMethodConnect only checks and restores module power
     * while this is true; connectBLE clears it, so later calls skip the power step entirely.
     */
    private boolean isURAT = true;
    /**
     * Last callback given to registerCallback. It is kept because the backend object is replaced
     * on reconnect, and switchConnGrip re-registers it on the new one; unregisterCallback clears
     * it.
     */
    private static IRfidCallback mIRfidCallback;
    /**
     * Selects which backend initFactory and reInitFactory build; any value other than the two
     * known strings leaves mRFIDFactory null and makes connection fail.
     */
    private static String mModule = "royalRay";
    private InitListener mStatusListener;
    /**
     * Static, so every RfidManager instance talks to the same backend. It is swapped for a new
     * object on each initFactory or reInitFactory call, which drops anything registered on the old
     * one.
     */
    private static RFIDFactory mRFIDFactory;
    /**
     * Static listener set by setSwitchCallback and notified only from switchConnGrip after a
     * successful serial connect.
     */
    private static   ModelInfoCallback modelInfoCallback;
    /**
     * Milliseconds to wait after powering the module before talking to it; the Context constructor
     * resets it by platform level, other constructors leave the last value (200 at class load).
     */
    private static  int initSleepTime = 200;
    private   final int MSG_TIMEOUT = 0;
    /**
     * Bound to the main looper so the delayed timeout stop runs on the main thread no matter which
     * thread started the inventory.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the timeout message stops inventory; stopInventory in turn removes any pending
            // timeout message, so a stop is never issued twice by the timer.
            if (msg.what == MSG_TIMEOUT) {
                stopInventory();
            }
        }
    };
    /**
     * Timeout in milliseconds; the 300 default is always overwritten by startInventoryWithTimeout
     * before any message is scheduled.
     */
    private int mTimeoutInv = 300;
    /**
     * While true, the inventory-parameter setters consult the scene mode; no method in this class
     * assigns it, so that check stays active.
     */
    private boolean isSupportLimit = true;

    /**
     * Leaves mContext and initSleepTime at whatever static values earlier instances set.
     */
    public RfidManager() {
    }

    /**
     * Only records the context and picks the power-up delay; it does not power or connect the
     * module.
     */
    public RfidManager(Context context) {

        mContext = context;
        // Worked case: on platform level 34 every power-up waits 1700 ms, on level 35 or higher it
        // waits 200 ms.
        if (Build.VERSION.SDK_INT >= 35) {
            initSleepTime  = 200;
        }else {
            initSleepTime  = 1700;
        }
        Log.v(TAG, "Build.VERSION : " + Build.VERSION.SDK_INT);
    }

    public RfidManager(InitListener mStatusListener) {

        // The listener is stored before init() starts its thread, so the background connect can
        // report to it.
        this.mStatusListener = mStatusListener;
        // Connects at once on a worker thread; this constructor never sets mContext, so the
        // backend is built with a context stored by an earlier instance, or null if none.
        init();
    }

    /**
     * 检查模块上电状态，未上电时上电并等待
     * @return false 本次刚上电  true 已上电
     */
    private boolean isMethodConnect() {
        // Power is checked only on the wired path. No caller here uses the returned flag; the
        // method matters for its side effect of switching power on and waiting.
        if (isURAT) {//RR method connect
            boolean isEnabled = WriteState.getEnableStatus();
            if (!isEnabled) {
                // The outcome of powerON is ignored; after the wait the method reports false
                // whether or not power actually came on.
                powerON();
                try {
                       // Sleeps on the caller's thread, so the first reader call after a
                       // power-down stalls that thread for initSleepTime, for example 1700 ms on
                       // older platform levels.
                       SystemClock.sleep(initSleepTime);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return false;
            }
        }
        return true;

    }

    /**
     * On devices that UEventUtils marks as new, a grip state of 0 selects the grip variant of the
     * POGO pin switch and any other state the plain one; other devices always use the plain
     * switch.
     */
    private boolean powerON() {
        if (UEventUtils.getInstance().isNewDevice()) {
            return UEventUtils.getInstance().isGripState() == 0 ?
                    OtgUtils.setPOGOPINGripEnable(true) :
                    OtgUtils.setPOGOPINEnable(true);
        } else {
            return OtgUtils.setPOGOPINEnable(true);
        }

    }


    /**
     * 切换设备
     */
    private void setModule(String moduleFlag) {
        // Changes only the flag; the backend keeps its old class until initFactory or
        // reInitFactory runs again.
        mModule = moduleFlag;
    }

    /**
     * @param initListener
     */
    private void toConnect(InitListener initListener) {
        // Listener variant of the wired connect: forces the "royalRay" backend, then on a worker
        // thread waits, runs the Handle53R step and opens the serial port.
        isURAT = true;
        mStatusListener = initListener;
        setModule("royalRay");
        new Thread() {
            @Override
            public void run() {
                try {
                    SystemClock.sleep(initSleepTime);
                    Handle53R.connect53RHandle();
                    boolean connect = connectSerialPort();
                    // onStatus runs on the worker thread, not the main thread; if anything throws
                    // first, the listener is never called.
                    if (mStatusListener != null)
                        mStatusListener.onStatus(connect);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Runs on the caller's thread right away, before the background connect has finished.
        SoundTool.getInstance().init(mContext);
    }

    private void toConnect() {
        // Same sequence as the listener variant, but the connect result is discarded.
        isURAT = true;
        setModule("royalRay");
        new Thread() {
            @Override
            public void run() {
                try {
                    SystemClock.sleep(initSleepTime);
                    Handle53R.connect53RHandle();
                    // With the screen reported off, no connect is attempted and the previous
                    // backend object stays in place.
                    if (ScreenUtils.getInstance().getScreenStatus()) {
                        boolean connect = connectSerialPort();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * @param initListener 用于对接Protocol 天线
     */
    private void toConnectForGrip(InitListener initListener) {
        // Grip variant for the "UProtocol" backend: it waits a fixed 100 ms instead of
        // initSleepTime and skips the Handle53R step.
        isURAT = true;
        mStatusListener = initListener;
        setModule("UProtocol");
        new Thread() {
            @Override
            public void run() {
                try {
                    SystemClock.sleep(100);
                    // connectSerialPort builds a fresh RFIDUProtocolImpl because mModule was just
                    // set above.
                    boolean connect = connectSerialPort();
                    if (mStatusListener != null)
                        mStatusListener.onStatus(connect);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }.start();
        SoundTool.getInstance().init(mContext);
    }

    /**
     * 用于对接Protocol 天线
     */
    private void toConnectForGrip() {
        // Like the listener grip variant, but it waits initSleepTime, only connects while the
        // screen is on and discards the result.
        isURAT = true;
        setModule("UProtocol");
        new Thread() {
            @Override
            public void run() {
                try {
                    SystemClock.sleep(initSleepTime);
                    if (ScreenUtils.getInstance().getScreenStatus()) {
                        boolean connect = connectSerialPort();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }


    /**
     * @param context  上下文
     * @param mac      要配对的设备mac地址
     * @param listener 初始化回调，异步的
     */
    private void connectBLE(Context context, String mac, InitListener listener) {
        // The listener is stored before reInitFactory, and isURAT is cleared, so afterwards no
        // reader call tries to restore wired power.
        mStatusListener = listener;
        isURAT = false;
        // reInitFactory returns false only for an unknown mModule; then nothing connects and the
        // listener is not called here.
        boolean b = reInitFactory();
        if (!b) {
            return;
        }
        // reInitFactory has already built a new backend, so this check asks the newly created
        // object whether it is connected.
        if (mRFIDFactory != null && mRFIDFactory.isConnected()) {
            LogUtils.v(TAG, "connectCom()     isConnected ");
            return;
        }
        // The backend reports the outcome through the listener asynchronously; this method itself
        // returns nothing.
        mRFIDFactory.connectBLE(context, mac, listener);
        SoundTool.getInstance().init(mContext);
    }

    /**
     * Checks only that a backend object exists, not that it is connected; callers still need the
     * backend's own result codes.
     */
    private boolean isReaderInit() {
        if (mRFIDFactory == null) {
            log("factory is null");
            return false;
        }
        return true;
    }

    private void log(String s) {
        LogUtils.v(TAG, s);
    }

    /**
     * The context is used only on the first call; later calls return the same instance and ignore
     * their argument.
     */
    public static RfidManager getInstance(Context context) {
        if (mRfidManager == null) {
            mRfidManager = new RfidManager(context);
        }
        return mRfidManager;
    }

    private void init() {
        // Always targets the "royalRay" backend, whatever flag was set before.
        setModule("royalRay");
        new Thread() {
            @Override
            public void run() {
                try {
                    // Switches the plain POGO pin directly rather than through powerON, so this
                    // path never picks the grip variant.
                    boolean result = OtgUtils.setPOGOPINEnable(true);
                    SystemClock.sleep(initSleepTime);
                    long curTime = System.currentTimeMillis();
                    Handle53R.connect53RHandle();
                    boolean connect = connectSerialPort();
                    // Called on the worker thread; exceptions skip it, so a listener may never
                    // hear back.
                    if (mStatusListener != null)
                        mStatusListener.onStatus(connect);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 切换天线连接
     */
    private boolean switchConnGrip() {
        // Rebuilds the backend for the current mModule. On a fresh serial connect it pushes module
        // details to modelInfoCallback, then re-registers the stored data callback, and it returns
        // the connect result.
        boolean result = reInitFactory();
        if (!result) {
            return false;
        }
        // Asked of the object just created by reInitFactory, so it reflects that new instance's
        // state.
        if (mRFIDFactory != null && mRFIDFactory.isConnected()) {
            LogUtils.v(TAG, "switchConnGrip()     isConnected ");
            return true;
        }
        boolean connect = mRFIDFactory.connectSerialPort();
        if (connect) {
            if (modelInfoCallback != null) {
                // Worked case: "UProtocol" gives arId 1, so onInfo(1, firmware, power) is followed
                // by onModuleStatus(2); "royalRay" gives arId 0 and no status call.
                int arId = mModule.equals("UProtocol") ? 1 : 0;
                // getParterInfo runs isMethodConnect first, so this can power the module and wait
                // before the info arrives.
                ParterInfo parterInfo = mRfidManager.getParterInfo();
                if (parterInfo != null) {
                    modelInfoCallback.onInfo(arId, parterInfo.firmare, parterInfo.power);
                    if (arId == 1) {
                        modelInfoCallback.onModuleStatus(2);
                    }
                } else {
                    LogUtils.v(TAG, "parterInfo  ==  null");
                }
            } else {
                LogUtils.v(TAG, "modelInfoCallback  ==  null");
            }
        }
        // Needed because the backend was just replaced and the old registration went with it; the
        // same hashCode key is used as in registerCallback, so a later unregister with the same
        // object matches.
        if (mIRfidCallback != null) {
            mRFIDFactory.registerCallback(mIRfidCallback, mIRfidCallback.hashCode());
        }
        return connect;
    }


    /**
     * Builds a new backend every time before connecting, so any earlier backend object and its
     * registrations are discarded.
     */
    private boolean connectSerialPort() {
        boolean isInit = initFactory();
        if (!isInit) {
            // Reached only when mModule matches neither known flag.
            LogUtils.v(TAG, "connectSerialPort()     initFactory()  --> false");
            return false;
        }
        if (mRFIDFactory != null && mRFIDFactory.isConnected()) {
            LogUtils.v(TAG, "connectSerialPort()     isConnected");
            return true;
        }
      // Result comes straight from the backend's serial open.
      return   mRFIDFactory.connectSerialPort();
    }

    private boolean initFactory() {
        // Worked case: mModule "UProtocol" fails the first equals check and builds
        // RFIDUProtocolImpl; "royalRay" builds RFIDRoyalRayImpl.
        if (TextUtils.equals(mModule, "royalRay")) {
            mRFIDFactory = new RFIDRoyalRayImpl(mContext);
        } else if (TextUtils.equals(mModule, "UProtocol")) {
            mRFIDFactory = new RFIDUProtocolImpl(mContext);
        } else {
            LogUtils.v(TAG, " mRFIDFactory =====> null");
            mRFIDFactory = null;
            return false;
        }
        return true;
    }

    private boolean reInitFactory() {
        // Same mapping as initFactory; this copy also logs the flag and the singleton reference
        // for tracing.
        LogUtils.v(TAG, "reInitFactory  mModule : " + mModule + "   " + mRfidManager);
        if (TextUtils.equals(mModule, "royalRay")) {
            mRFIDFactory = new RFIDRoyalRayImpl(mContext);
        } else if (TextUtils.equals(mModule, "UProtocol")) {
            mRFIDFactory = new RFIDUProtocolImpl(mContext);
        } else {
            LogUtils.v(TAG, "reInitFactory  mRFIDFactory =====> null");
            mRFIDFactory = null;
            return false;
        }
        return true;
    }

    /////////////下面是rfid的方法
    //是否为串口设备
    public boolean isSerialDevice() {
        // True for "royalRay" and for every other value except "UProtocol"; for example a flag of
        // "x" still reports a serial device, and only "UProtocol" yields false.
        return TextUtils.equals(mModule, "royalRay") || !TextUtils.equals(mModule, "UProtocol");
    }

    /***
     * 发送命令
     *
     * @param cmd
     * @return
     */
    public int sendCommand(byte[] cmd) {
        // Raw command bytes go to the backend unchanged; -1 means no backend or a thrown
        // exception, other values are the backend's own.
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.sendCommand(cmd);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 断开连接
     *
     * @return
     */
    public boolean disConnect() {
        // Does not power the module first, so disconnecting never wakes it.
        if (!isReaderInit()) {
            LogUtils.e(TAG, " disConnect()    noInit");
            return false;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.disConnect();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Reached only when the backend threw; after a normal disconnect the object is kept, so
        // isReaderInit still passes for later calls.
        mRFIDFactory = null;
        return false;
    }

    /**
     * 判断是否连接到读写器
     *
     * @return
     */
    public boolean isConnected() {
        // No power step here, so asking for connection state never switches the module on.
        if (!isReaderInit()) {
            LogUtils.e(TAG, " isConnected()    noInit");
            return false;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.isConnected();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 启动开关触发盘点标签(单次触发)
     */
    public int startInventory() {
        // Delegates to startRead, the same backend call as the deprecated startRead; unlike
        // startInventoryWithTimeout it arms no timer.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.startRead();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 开始盘存标签
     *
     * @param profile 0 高灵敏度快速识别、1 标签数量快速上传、
     * 2 阅读器可以自动增加标签dwell、3 始终连接模式
     */
    @Deprecated
    public int startInventory(int profile) {
        // Forwards the profile number unchanged; see the javadoc for the four values.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.startInventory(profile);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }


    /**
     * 停止盘存标签
     */
    public int stopInventory() {
        // Cancels any pending timeout first, so a manual stop made before the deadline prevents
        // the timer from firing later.
        removeTimeoutHandler();
        // No power step here, so stopping never wakes a powered-down module.
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.stopInventory();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 获取固件版本号
     *
     * @return
     */
    public String getFirmwareVersion() {
        // Every failure path yields "", so callers cannot tell a failure apart from a backend that
        // reports an empty version.
        isMethodConnect();
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.getFirmwareVersion();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 获取频率区域，频率起始位置（频点值，依据产品有所差异）,频率结束位置（频点值）
     *
     * @return
     */
    public FrequencyRegion getFrequencyRegion() {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDFactory != null) {
            try {
                // The backend returns raw region and channel bytes, which are converted into a
                // FrequencyRegion below.
                RfidDate rfidDate = mRFIDFactory.getFrequencyRegion();
                if (rfidDate != null) {
                    // fromRegion maps the region code; when it finds no match, null is returned
                    // and the channel bounds are not applied.
                    FrequencyRegion fromRegion = FrequencyRegion.fromRegion(rfidDate.getbtRegion());
                    if (fromRegion != null) {
                        // Channel indices come from the backend's start and end values, not from
                        // the region's defaults.
                        fromRegion.setMinChannelIndex(rfidDate.getbtFrequencyStart());
                        fromRegion.setMaxChannelIndex(rfidDate.getbtFrequencyEnd());
                    }
                    return fromRegion;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取当前功率
     *
     * @return 功率值
     */
    public int getOutputPower() {
        // -1 covers a missing backend, a thrown exception, or a backend that itself returns -1.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.getOutputPower();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 获取阅读器当前温度
     *
     * @return
     */
    public String getReaderTemperature() {
        // null on any failure; the string format is the backend's.
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.getReaderTemperature();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 盘存单个6B标签
     */
    public Tag6B iso180006BInventorySingle() {
        // null when there is no backend, when the call throws, or when the backend finds no tag.
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.iso180006BInventorySingle();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;

            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 盘存多个6B标签
     */
    public ArrayList<Tag6B> iso180006BInventory() {
        // null signals failure here, as distinct from whatever list the backend returns when it
        // finds no tags.
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.iso180006BInventory();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 锁定6B标签
     *
     * @param uID      标签的UID
     * @param subBytes 锁定属性
     */
    public int iso180006BLockTag(String uID, int subBytes) {
        // Forwards the UID and lock attribute unchanged; -1 on missing backend or exception.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.iso180006BLockTag(uID, subBytes);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 查询6B标签锁定状态
     *
     * @param startAddress 起始区域地址
     * @param endAddress   结束区域地址
     */
    public int iso180006BQueryLockTag(String uID, int startAddress, int endAddress) {
        // The address range is passed as given; no ordering check is made here.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.iso180006BQueryLockTag(uID, startAddress, endAddress);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 读取6B标签
     *
     * @param startAddress 起始区域地址
     * @param length       读取数据的长度
     */
    public String iso180006BReadTag(String uID, int startAddress, int length) {
        // "" on any failure, so an empty read and a failure look the same to the caller.
        isMethodConnect();
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.iso180006BReadTag(uID, startAddress, length);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 写入6B标签
     *
     * @param uID          6B标签的UID
     * @param startAddress 起始地址
     * @param length       数据长度参数
     * @param data         数据hexStr
     */
    public int iso180006BWriteTag(String uID, int startAddress, int length, String data) {
        // Length and hex data go to the backend unchecked; validation, if any, happens there.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.iso180006BWriteTag(uID, startAddress, length, data);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * kill 6C标签
     *
     * @param accessPassword 标签访问密码
     */
    public int killTag(String epc, String accessPassword) {
        // Forwards the EPC and access password; -1 on missing backend or exception.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.killTag(epc, accessPassword);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 锁定6C标签
     *
     * @param epc
     * @param accessPassword  访问密码
     * @param lockMemBank     要锁定的区域
     * @param lockType        锁定类型
     */
    public int lockTag(String epc, String accessPassword, int lockMemBank, int lockType) {
        // Bank and lock type are passed as plain integers, so their meaning is defined by the
        // backend.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.lockTag(epc, accessPassword, lockMemBank, lockType);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 读取6C标签
     *
     * @param accessPassword 访问密码
     * @param memBank        标签数据区域
     * @param startAddr      起始区域地址（字地址）
     * @param length         读取数据的长度（字地址）
     */

    public TagResult readTag(String epc, int memBank, int startAddr, int length,
                             String accessPassword) {
        // Never returns null: a freshly constructed TagResult is returned when there is no backend
        // or the call throws, so callers must inspect its fields.
        isMethodConnect();
        TagResult tagResult = new TagResult();
        if (!isReaderInit()) {
            return tagResult;
        }
        if (mRFIDFactory != null) {
            try {
                // Argument order is rearranged here, with epc and the bank and address values
                // before the password, to match the backend signature.
                tagResult = mRFIDFactory.readTag(epc,memBank, startAddr, length, accessPassword);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return tagResult;
    }


    /**
     * 读取6C标签
     *
     * @param accessPassword 访问密码
     * @param memBank        标签数据区域
     * @param startAddr      起始区域地址（字地址）
     * @param length         读取数据的长度（字地址）
     */
    @Deprecated
    public String readTag(String epc, String accessPassword, int memBank, int startAddr,
                          int length) {
        // Unlike the newer overload it skips isReaderInit and relies only on the null check; it
        // takes the password second and returns just the data field.
        isMethodConnect();
        TagResult tagResult = new TagResult();
        if (mRFIDFactory != null) {
            try {
                tagResult = mRFIDFactory.readTag(epc, memBank, startAddr, length, accessPassword);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // With no backend or after an exception, this is the data field of an empty TagResult.
        return tagResult.data;
    }

    /**
     * 返回扩展数据
     *
     * @param epc
     * @param memBank   标签数据区域
     * @param startAddr 起始地址
     * @param length    读取数据长度
     * @param password  访问密码
     */
    public TagResult readTagExt(String epc, int memBank, int startAddr, int length,
                                String password) {
        // Returns the backend's extended result directly; an empty TagResult stands in for
        // failure, never null.
        isMethodConnect();
        TagResult tagResult = new TagResult();
        if (!isReaderInit()) {
            return tagResult;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.readTagExt(epc,memBank, startAddr, length, password);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return tagResult;
    }

    /**
     * 设置频率区域
     *
     * @param frequencyRegion 频率范围
     * @param minChannel      最小频率值 （频点值，不同厂家有区别）
     * @param maxChannel      最大频率值（频点值，不同产品有区别）
     */
    public int setFrequencyRegion(FrequencyRegion frequencyRegion, int minChannel,
                                  int maxChannel) {
        // Sends the enum's numeric region code with the channel bounds; a null region throws
        // inside the try and becomes -1.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.setFrequencyRegion(frequencyRegion.getRegion(), minChannel,
                        maxChannel);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取设备支持的最大功率
     *
     * @return
     */
    public int getSupportMaxOutputPower() {
        // Only Throwable is caught here, which still covers null pointer exceptions; failure is
        // -1.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.getSupportMaxOutputPower();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 设置功率
     *
     * @param power 功率值
     */
    public int setOutputPower(int power) {
        // The power value is forwarded unchecked; range limits are up to the backend, see
        // getSupportMaxOutputPower.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.setOutputPower(power);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 写入6C标签
     *
     * @param accessPassword 访问密码
     * @param memBank        标签数据区
     * @param startAddr      起始地址（字地址）
     * @param data           数据（字单位） 4字16进制数（一个汉字）
     */

    public int writeTag(String epc, String accessPassword, int memBank, int startAddr,
                        String data) {
        // Forwards in the caller's argument order; -1 on missing backend or exception.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.writeTag(epc, accessPassword, memBank, startAddr, data);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 拓展 WRITE 接口
     *
     * @param epc
     * @param accessPassword  8访问密码
     * @param memBank         1   0：密码 1：epc 2：tid 3：user
     * @param startAddr       1   起始模块数
     * @param data            数据：只支持16进制字符串格式
     */
    public int writeTagExt(String epc, String accessPassword, int memBank, int startAddr,
                           String data) {
        // Per the javadoc, memBank 0 to 3 selects password, EPC, TID or user memory; the value is
        // passed unchecked.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.writeTagExt(epc, accessPassword, memBank, startAddr, data);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取模块属性
     *
     * @return
     */
    public String getModuleFirmware() {
        // No isReaderInit call; a missing backend gives "", and the call is not wrapped in try, so
        // backend exceptions reach the caller.
        isMethodConnect();
        if (mRFIDFactory == null) {
            return "";
        }
        String module = mRFIDFactory.getModule();
        // Backend module name mapping: empty gives "unknown", "rodinBell" gives "L", "royalRay"
        // gives "R", and any other name gives "".
        if (TextUtils.isEmpty(module)) {
            return "unknown";
        } else if (TextUtils.equals(module, "rodinBell")) {
            return "L";
        } else if (TextUtils.equals(module, "royalRay")) {
            return "R";
        } else {
            return "";
        }
    }

    /**
     * 注册一个数据返回监听
     *
     * @param callback
     */
    public void registerCallback(IRfidCallback callback) {
        // The callback is stored only when a backend exists, and before hashCode runs, so passing
        // null stores null and the resulting exception is swallowed.
        isMethodConnect();
        if (mRFIDFactory != null) {
            try {
                mIRfidCallback = callback;
                // The callback's hashCode is the registration key; unregisterCallback must be
                // given the same object to match it.
                mRFIDFactory.registerCallback(callback, callback.hashCode());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注销数据返回监听
     *
     * @param callback
     */
    public void unregisterCallback(IRfidCallback callback) {
        // The isReaderInit result is ignored; it only logs when no backend exists.
        isMethodConnect();
        isReaderInit();
        if (mRFIDFactory != null) {
            try {
                mRFIDFactory.unregisterCallback(callback, callback.hashCode());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Cleared even when no backend call ran, so switchConnGrip will not re-register it.
        mIRfidCallback = null;
    }

    /**
     * 注册监听,用于在同线程进行数据返回
     *
     * @param dataCallback
     */
    public void addDataCallback(DataCallback dataCallback) {
        isMethodConnect();
        isReaderInit();
        if (mRFIDFactory != null) {
            try {
                // Not stored locally, so unlike registerCallback it is not restored when the
                // backend object is replaced.
                mRFIDFactory.addDataCallback(dataCallback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards both EPC strings; it and writeEpc differ only in which backend method they call.
     */
    public int writeEpcString(String oldEpc, String newEpc) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.writeEpcString(oldEpc, newEpc);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * -1 on missing backend or exception, otherwise the backend's result.
     */
    public int writeEpc(String oldEpc, String newEpc) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.writeEpc(oldEpc, newEpc);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Targets the tag by TID and forwards the EPC address, length and password unchanged.
     */
    public int writeTagByTid(String tid, int enAddr, int enLen, String epc,
                             String accessPassword) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.writeTagByTid(tid, enAddr, enLen, epc, accessPassword);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 设置标签盘存之间的寻卡速度
     *   0   默认关闭
     *   1   60ms
     *   2   100ms
     *   3   200ms
     *   4   500ms
     *   5   700ms
     *   6   1000ms
     *   7   1500ms
     *
     * @param interval
     * @return
     */
    protected int setScanInterval(int interval) {
        // Protected and gated: outside custom scene mode it returns 0x104 without contacting the
        // module; for example interval 3 selects 200 ms per the table above.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (!supportSettingInvParamter())
            return 0x104;
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.setScanInterval(interval);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取标签盘存之间的寻卡速度
     *
     * @return
     */
    protected int getScanInterval() {
        // Reading is not gated by scene mode, only setting is.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.getScanInterval();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 设置盘存查询模式
     *
     * @param mode 0 盘存EPC 1 盘存EPC+TID 2 盘存EPC+用户区
     */
    @Deprecated
    public int setQueryMode(int mode) {
        // Maps the old mode to a bank with pointer 0: mode 0 gives EPC with length 0, mode 1 gives
        // EPC_TID with length 6, mode 2 gives EPC_USER with length 6.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                QueryMemBank queryMemBank = null;
                int len = 0;
                switch (mode) {
                    case 0:
                        queryMemBank = QueryMemBank.EPC;
                        break;
                    case 1:
                        queryMemBank = QueryMemBank.EPC_TID;
                        len = 6;
                        break;
                    case 2:
                        queryMemBank = QueryMemBank.EPC_USER;
                        len = 6;
                        break;
                    // Any other mode sends a null bank with length 6; the backend's reaction
                    // decides the result, and a thrown exception becomes -1.
                    default:
                        len = 6;
                        break;
                }
                return mRFIDFactory.setQueryMemoryBank(queryMemBank, 0, len);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 设置盘存查询模式
     *
     * @param memoryBank : {@link QueryMemBank}
     * @param ptr
     * @param len        Only impact on (EPC_TID, EPC_USER)
     * @return
     */
    public int setQueryMemoryBank(QueryMemBank memoryBank, int ptr, int len) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // Per the javadoc, len only affects the combined EPC_TID and EPC_USER modes.
                return mRFIDFactory.setQueryMemoryBank(memoryBank, ptr, len);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取盘存查询模式
     *
     * @return 0 盘存EPC 1 盘存TID 2 盘存用户区
     */
    @Deprecated
    public int getQueryMode() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // Calls the public getter, which runs isMethodConnect a second time.
                QueryMemBank queryMemoryBank = getQueryMemoryBank();
                if (queryMemoryBank != null)
                    return queryMemoryBank.ordinal();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取盘存查询模式
     *
     * @return
     */
    public QueryMemBank getQueryMemoryBank() {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDFactory != null) {
            try {
                // null on missing backend or exception.
                return mRFIDFactory.getQueryMemoryBank();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取阅读器类型
     *
     * @return
     */
    public int getReaderType() {
        // 0x71 is the fallback for both a missing backend and an exception, so it cannot be told
        // apart from a backend that reports the same value.
        isMethodConnect();
        if (!isReaderInit()) {
            return 0x71;
        }
        if (mRFIDFactory != null) {
            try {
                // The backend method name differs in case from this wrapper.
                return mRFIDFactory.GetReaderType();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return 0x71;
    }

    /**
     * 开始盘存
     */
    @Deprecated
    public int startRead() {
        // Same backend call as startInventory(); kept only for older callers.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.startRead();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 开始盘存
     *
     * @param timeout 超时多少秒停止 0表示不超时 秒钟
     */
    public int startInventoryWithTimeout(int timeout) {
        // Timeout is in seconds: values below 0 or above 36000 return 0xff without starting;
        // worked case 30 becomes a 30000 ms deadline, and 0 means run until stopInventory.
        log("startInventoryWithTimeout() " + timeout);
        // startRead below calls isMethodConnect again, so the power check runs twice on this path.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (timeout < 0 || timeout > 36000) {
            return 0xff;
        }
        // The largest accepted value, 36000 seconds, gives 36,000,000 ms, which fits in an int.
        mTimeoutInv = timeout * 1000;
        int result = startRead();
        //停止盘存时移除消息
        if (result == 0) {
            //timeout = 0表示不超时
            if (mTimeoutInv != 0 && mHandler != null) {
                // Clears any earlier deadline first so only the latest start's timeout is pending.
                mHandler.removeMessages(MSG_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeoutInv);

            }
        }
        return result;
    }

    /**
     * 扫描单个标签
     *
     * @return
     */
    public int scanRfid() {
        // Single-tag scan; -1 on missing backend or exception.
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.scanRfid();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 设置盘存标签参数
     *
     * @param rfidParameter
     * @return
     */
    @Deprecated
    public int setInventoryParameter(RfidParameter rfidParameter) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // Parameter object is passed through unchanged.
                return mRFIDFactory.setInventoryParameter(rfidParameter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获得盘存标签参数
     */
    @Deprecated
    public RfidParameter getInventoryParameter() {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDFactory != null) {
            try {
                // null on missing backend or exception.
                return mRFIDFactory.getInventoryParameter();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取读写器ID
     *
     * @return
     */
    public String getDeviceId() {
        isMethodConnect();
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDFactory != null) {
            try {
                // "" on missing backend or exception.
                return mRFIDFactory.getDeviceId();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 设置自定义频率区域
     * rfidSdk
     *
     * @param region     区域参数
     * @param minTable   最小频率点
     * @param maxTable   最大频率点
     * @param freSmplNum 频点个数
     * @return
     */
    public int setCustomRegion(int region, int minTable, int maxTable, int freSmplNum) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // A fixed 255 is inserted as the backend's second argument, so callers supply only
                // region, bounds and point count.
                return mRFIDFactory.setCustomRegion(region, 255, minTable, maxTable, freSmplNum);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取自定义频率区域
     * rfidSdk
     *
     * @return
     */
    public CustomRegionBean getCustomRegion() {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDFactory != null) {
            try {
                // null on missing backend or exception.
                return mRFIDFactory.getCustomRegion();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取读写器盘存标签的配置
     * rfidSdk
     *
     * @return 0 高灵敏度快速识别、 1 标签数量快速上传、
     * 2 阅读器可以自动增加标签dwell、 3 始终连接模式
     */
    public RfidProfile getProfile() {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDFactory != null) {
            try {
                // The raw number is logged, then converted by RfidProfile.fromIndex, which decides
                // what unknown numbers map to.
                int profile = mRFIDFactory.getProfile();
                log("profile " + profile);
                return RfidProfile.fromIndex(profile);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 设置读写器盘存标签的配置
     * rfidSdk
     *
     * @param index 0 高灵敏度快速识别、 1 标签数量快速上传、
     *              2 阅读器可以自动增加标签dwell、 3 始终连接模式
     * @return
     */
    public int setProfile(RfidProfile index) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Gated like the other tuning setters: returns 0x104 unless the scene mode is custom.
        if (!supportSettingInvParamter())
            return 0x104;
        if (mRFIDFactory != null) {
            try {
                // A null profile throws here and is turned into -1 by the catch.
                return mRFIDFactory.setProfile(index.value());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 添加过滤
     * rfidSdk
     *
     * @param memoryBank 过滤区域
     * @param startIndex 开始下标
     * @param lenBits    数据长度
     * @param data       过滤数据 16进制
     * @return
     */
    public int addMask(int memoryBank, int startIndex, int lenBits, String data) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // Bank, start bit, bit length and hex data are forwarded unchanged.
                return mRFIDFactory.addMask(memoryBank, startIndex, lenBits, data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 清空过滤
     * rfidSdk
     *
     * @return
     */
    public int clearMask() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // Removes all masks in one backend call.
                return mRFIDFactory.clearMask();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 具有过滤功能读取数据
     * rfidSdk
     *
     * @param tid
     * @param areaId
     * @param romAddress
     * @param data
     * @param accessPassword
     * @return
     */
    public String readDataByTid(String tid, int areaId, int romAddress,
                                int data, String accessPassword) {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDFactory != null) {
            try {
                // null on missing backend or exception.
                return mRFIDFactory.readDataByTid(tid, areaId, romAddress, data, accessPassword);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 设置关注模式
     * rfidSdk
     *
     * @return
     */
    public int setTagFocus(int enable) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // Forwards to the backend's setFocus; the enable value is not range-checked here.
                return mRFIDFactory.setFocus(enable);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取关注模式
     * rfidSdk
     *
     * @return
     */
    public int getTagFocus() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // -1 on missing backend or exception.
                return mRFIDFactory.getFocus();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    /**
     * 判断模块是否正常
     *
     * @return true--正常  false--未连接到模块 或 未打开写状态开关
     */
    public boolean isLive() {
        // No power step, so this only reports on the module and never wakes it.
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDFactory != null) {
            try {
                return mRFIDFactory.isLive();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 设置发射功率
     * rfidSdk
     *
     * @return 0 设置成功 1 设置失败 255
     */
    public int setRange(int power) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // -1 on missing backend or exception; other codes per the javadoc come from the
                // backend.
                return mRFIDFactory.setRange(power);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取发射功率
     * rfidSdk
     *
     * @return 0 设置成功 1 设置失败 255
     */
    public int getRange() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null) {
            try {
                // Reads the backend's current range value.
                return mRFIDFactory.getRange();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    /**
     * 根据tid销毁标签
     * rfidSdk
     *
     * @return 0 设置成功 1 设置失败 255
     */
    public int killTagByTid(String killPwd, String tid) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Not wrapped in try, so unlike the earlier wrappers a backend exception propagates to the
        // caller.
        if (mRFIDFactory != null)
            return mRFIDFactory.killTagByTid(killPwd, tid);
        return -1;
    }

    /**
     * 根据tid锁定标签
     * rfidSdk
     *
     * @param accessPassword
     * @param area
     * @param action
     * @param pwd
     * @return
     */
    public int lockByTID(String accessPassword, int area, int action, String pwd) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Forwards to the backend's lockbyTID; exceptions propagate to the caller.
        if (mRFIDFactory != null)
            return mRFIDFactory.lockbyTID(accessPassword, area, action, pwd);
        return -1;
    }


    /**
     * 盘存一次并且返回结果
     * rfidSdk
     *
     * @return
     */
    public int inventorySingle() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Single inventory round; the tags themselves arrive through the registered callbacks or
        // the backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.inventorySingle();
        return -1;
    }

    /**
     * 设置单个epc标签停留时间
     * rfidSdk
     *
     * @return
     */
    protected int setDwellTime(int dwellTime) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Gated: returns 0x104 outside custom scene mode without contacting the module.
        if (!supportSettingInvParamter())
            return 0x104;
        if (mRFIDFactory != null)
            return mRFIDFactory.setDwellTime(dwellTime);
        return -1;
    }

    /**
     * 获取单个epc标签停留时间
     * rfidSdk
     *
     * @return
     */
    protected int getDwellTime() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Reading dwell time is not gated.
        if (mRFIDFactory != null)
            return mRFIDFactory.getDwellTime();
        return -1;
    }

    /**
     * 设置盘存扫面时间和盘存一次时间的比值
     * rfidSdk
     *
     * @return
     */
    protected int setInventoryWithScanTime(int scanTime) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Unlike dwell time, this setter is not subject to the scene-mode gate.
        if (mRFIDFactory != null)
            return mRFIDFactory.setInventoryWithScanTime(scanTime);
        return -1;
    }

    /**
     * 获取盘存扫面时间和盘存一次时间的比值
     * rfidSdk
     *
     * @return
     */
    protected int getInventoryWithScanTime() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Value comes straight from the backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.getInventoryWithScanTime();
        return -1;
    }

    /**
     * TAG 点灯接口
     * rfidSdk
     *
     * @return
     */
    public int startInventoryLed(int mode, List<String> hexList) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Only modes 0 and 1 are forwarded; for example mode 2 returns -1 without contacting the
        // backend.
        if (mRFIDFactory != null && mode >= 0 && mode <= 1)
            return mRFIDFactory.startInventoryLed(mode, hexList);
        return -1;
    }

    /**
     * TAG & TID 混合点灯接口
     * rfidSdk
     *
     * @return
     */
    public int startInventoryLedMix(int mode, List<String> hexList) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Same mode check as startInventoryLed before the mixed call.
        if (mRFIDFactory != null && mode >= 0 && mode <= 1)
            return mRFIDFactory.startInventoryLedMix(mode, hexList);
        return -1;
    }

    /**
     * 停止TAG点灯
     *
     * @return
     */
    public int stopInventoryLed() {
        // No power step here, matching stopInventory.
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null)
            return mRFIDFactory.stopInventoryLed();
        return -1;
    }

    /**
     * 使用jni层打印Log
     *
     * @param enable
     */
    public void enableLog(boolean enable) {
        isMethodConnect();
        if (!isReaderInit()) {
            return;
        }
        // Toggles logging in the backend; nothing is returned to show success.
        if (mRFIDFactory != null)
            mRFIDFactory.enableLog(enable);
    }

    /**
     * 协议 Custom  点灯
     *
     * @param mode
     * @param sessions
     * @param target
     * @param q
     * @param findEpcCount
     * @param time
     * @return
     */
    public int inventoryOnce(int mode, int sessions, int target, int q, int findEpcCount, int time) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // All six inventory values are forwarded unchanged; exceptions propagate.
        if (mRFIDFactory != null)
            return mRFIDFactory.inventoryOnce(mode, sessions, target, q, findEpcCount, time);
        return -1;
    }

    /**
     * 获取协议 Custom  盘存一次
     *
     * @param mode
     * @param sessions
     * @param target
     * @param q
     * @param findEpcCount
     * @param maskArea
     * @param len
     * @param data
     * @return int
     */
    public int inventoryOnceMix(int mode, int sessions, int target, int q, int findEpcCount, byte[] maskArea, int len, String data) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Mask area bytes, length and data are passed straight through.
        if (mRFIDFactory != null)
            return mRFIDFactory.inventoryOnceMix(mode, sessions, target, q, findEpcCount, maskArea, len, data);
        return -1;
    }

    /**
     * MASK 功能 读标签
     *
     * @param membankEpc     激活标签EPC MASK(通过对Tag EPC 过滤计算得出)
     * @param bitAddrEpc     MASK计算能区   0: 无   1:  EPC   2:  EPC + tid
     * @param lenEpcBits     MASK 库存标签数量
     * @param data           要匹配的数据
     * @param memBankDate    数据取地址
     * @param enAddr         待取的内存池启始地址
     * @param enLen          待取的内存池数据长度
     * @param rpdata         MASK数据（通过对Tag EPC 过滤计算得出）
     * @return ReadBank
     */
    public TagResult maskReadTag(int membankEpc, int bitAddrEpc, int lenEpcBits, String data, int memBankDate, int enAddr,
                                 int enLen, String rpdata) {
        isMethodConnect();
        // Failure is an empty TagResult, never null; backend exceptions are not caught here.
        TagResult tagResult = new TagResult();
        if (!isReaderInit()) {
            return tagResult;
        }
        if (mRFIDFactory != null)
            return mRFIDFactory.maskReadTag(membankEpc, bitAddrEpc, lenEpcBits, data, memBankDate, enAddr, enLen, rpdata);
        return tagResult;
    }

    /**
     * MASK 功能 写标签
     *
     * @param loAccessPassword
     * @param memBankEpc     激活标签EPC MASK(通过对Tag EPC 过滤计算得出)
     * @param bitAddrEpc     MASK计算能区   0: 无   1:  EPC   2:  EPC + tid
     * @param lenEpcBits     MASK 库存标签数量
     * @param data           要匹配的数据
     * @param area           要写的区域
     * @param memBankDate    MASK计算能区   0: 无   1:  EPC   2:  EPC + tid
     * @param enAddr         待取的内存池启始地址
     * @param rfdata         MASK数据（通过对Tag EPC 过滤计算得出）
     * @return
     */
    public int maskWriteTag(String loAccessPassword, int memBankEpc, int bitAddrEpc, int lenEpcBits, String data, int area, int memBankDate,
                            int enAddr, String rfdata) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        if (mRFIDFactory != null)
            return mRFIDFactory.maskWriteTag(lenEpcBits, loAccessPassword, memBankEpc, bitAddrEpc, data, area, memBankDate, enAddr, rfdata);
        return -1;
    }

    /**
     * 点亮LED标签
     *
     * @param epc       epc
     * @param tid       tid 长度要12byte
     * @param closeTime 点灯时间 单位为ms，以100ms为单位下发
     * @return
     */
    public int lightUpLedTag(String epc, String tid, int closeTime) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Empty EPC or TID, or a non-positive time, is rejected with -1 before the backend is
        // called.
        if (TextUtils.isEmpty(epc) || TextUtils.isEmpty(tid) || closeTime <= 0) {
            Log.i(TAG, "lightUpLedTag: parameters is invalid");
            return -1;
        }
        // Time is sent in 100 ms units with integer division: 1550 ms becomes 15, and 50 ms passes
        // the check above but is sent as 0.
        if (mRFIDFactory != null)
            return mRFIDFactory.lightUpLedTag(epc, tid, closeTime / 100);
        return -1;
    }

    /**
     * 设置 TAG读取Rf 开关
     *
     * @param state
     * @return
     */
    public int enableRF(boolean state) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Forwards the RF on/off state unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.enableRF(state);
        return -1;
    }

    /**
     * 根据 epc 写 epc
     * @param toAccessPassWord 要写的二进制Epc 长度不小于2
     * @param accessPassword   要写的二进制Epc 长度不小于2
     * @param hexString  PC + epc 如  3000 FFFF FFFF FFFF FFFF FFFF
     * @return
     */
    public int writeTagEpc(String toAccessPassWord, String accessPassword, String hexString) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Forwards both passwords and the PC-plus-EPC hex string unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.writeTagEpc(toAccessPassWord,accessPassword, hexString);
        return -1;
    }

    /**
     * 根据 tid 写 epc
     * @param tid 要写的二进制TID 长度不小于2
     * @param accessPassword   要写的二进制Epc 长度不小于2
     * @param hexString  PC + epc 如  3000 FFFF FFFF FFFF FFFF FFFF
     * @return
     */
    public int writeTagEpcByTid(String tid, String accessPassword, String hexString) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Selects the tag by TID; the hex string carries PC and EPC per the javadoc.
        if (mRFIDFactory != null)
            return mRFIDFactory.writeTagEpcByTid(tid,accessPassword,hexString);
        return -1;
    }

    /**
     * 匹配epc
     *
     * @param epc
     * @return
     */
    public Tag6C findEpc(String epc) {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        // Forwards to the backend's FindEPC; null on missing backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.FindEPC(epc);
        return null;
    }

    /**
     * 匹配tid
     *
     * @param tid
     * @return
     */
    public Tag6C findTID(String tid) {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        // Forwards to FindTID; exceptions propagate.
        if (mRFIDFactory != null)
            return mRFIDFactory.FindTID(tid);
        return null;
    }

    /**
     * 匹配epc2
     *
     * @param epc
     * @return
     */
    public Tag6C findEPC2(String epc) {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        // Forwards to FindEPC2; null on missing backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.FindEPC2(epc);
        return null;
    }

    /**
     * FIND EPC
     *
     * @param epcloadpw
     * @param epcbitaddr
     * @param epcbitlen
     * @param epcpw
     * @return
     */
    public Tag6C findEPCByMask(int epcloadpw, int epcbitaddr, int epcbitlen, String epcpw) {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        // Mask values are forwarded unchanged to FindEPCByMask.
        if (mRFIDFactory != null)
            return mRFIDFactory.FindEPCByMask(epcloadpw, epcbitaddr, epcbitlen, epcpw);
        return null;
    }

    /**
     * FIND EPC2
     *
     * @param epcloadpw
     * @param epcbitaddr
     * @param epcbitlen
     * @param epcpw
     * @return
     */
    public Tag6C findEPC2ByMask(int epcloadpw, int epcbitaddr, int epcbitlen, String epcpw) {
        isMethodConnect();
        if (!isReaderInit()) {
            return null;
        }
        // Same as findEPCByMask but calls FindEPC2ByMask.
        if (mRFIDFactory != null)
            return mRFIDFactory.FindEPC2ByMask(epcloadpw, epcbitaddr, epcbitlen, epcpw);
        return null;
    }

    /**
     * @param key     加密厂商的appkey
     * @param hexData 需要加密的约定数据，此数据由和硬件芯片双方约定的协议来衡量
     * @return AuthRes
     */
    public AuthRes authenticate(String key, String hexData) {
        isMethodConnect();
        isMethodConnect();
        // No isReaderInit check; null means no backend exists.
        if (mRFIDFactory != null)
            return mRFIDFactory.authenticate(key, hexData);
        return null;
    }


    /**
     * 获取模块类型
     *
     * @return
     */
    public int getModuleType() {
        isMethodConnect();
        // -1 when there is no backend; otherwise the backend's type code.
        if (mRFIDFactory != null)
            return mRFIDFactory.getModuleType();
        return -1;
    }

    /**
     * 模块自检接口
     *
     * @return
     */
    public int getCheckAnt(byte[] antArray) {
        isMethodConnect();
        // The caller's array is passed straight to the backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.getCheckAnt(antArray);
        return -1;
    }

    /**
     * 设置模块自检接口
     *
     * @return
     */
    public int setCheckAnt(int ant) {
        isMethodConnect();
        // Antenna value forwarded unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.setCheckAnt(ant);
        return -1;
    }

    /**
     * 设置波特率
     *
     * @param baurate
     * @return
     */
    public int setBaudRate(int baurate) {
        isMethodConnect();
        // Rate forwarded unchanged; no list of allowed rates is checked here.
        if (mRFIDFactory != null)
            return mRFIDFactory.setBaudRate(baurate);
        return -1;
    }


    /**
     * 天线校准接口
     *
     * @param antArray [0]=1 开始检测<br>
     *                 [1]=0表示检测中，[1]=1 表示检测识别<br>
     *                 [2]=功率值0<br>
     *                 [3]=0<br>
     *                 [4]=功率值1<br>
     *                 [5]=0<br>
     *                 [6]=功率值2<br>
     *                 [7]=0<br>
     *                 [8]=功率值3<br>
     *                 [9]=0<br>
     *                 [10]=功率值4<br>
     *                 [11]=0<br>
     *                 [12]=功率值5<br>
     *                 [13]=0<br>
     * @return
     *
     */
    public int measureReturnLoss(byte[] antArray) {
        isMethodConnect();
        // The caller's array is handed to the backend as is; its layout is described in the
        // javadoc.
        if (mRFIDFactory != null)
            return mRFIDFactory.measureReturnLoss(antArray);
        return -1;
    }


    /**
     * 是否禁用RFID蜂鸣声
     * isEnable true 开启声音  false 关闭声音
     */
    public int setBeepEnable(boolean isEnable) {
        // Affects only the local sound player, not the reader, and always reports 0.
        SoundTool.getInstance().setEnable(isEnable);
        return 0;
    }

    /*
     * 设置盘存蜂鸣声音大小
     @param volume  音量  0-10 ，0代表静音
     *@return 0 设置成功   -1  设置失败
     *
     */
    public int setBeepVolume(int volume) {
        // Result comes from SoundTool; the reader is not involved.
        return SoundTool.getInstance().setVolume(volume);
    }


    /**
     * 播放蜂鸣声
     */
    public void startBeep() {
        // Plays sound id 1 through the same player the beep settings control.
        SoundTool.getInstance().playSound(1);
    }

    /**
     * 权限管理接口
     *
     * @param accessPassword       当前标签密码
     * @param protectedMode        需要设置的保护模式
     * @param protectedModePassWrd 当前保护模式密码
     * @return
     */
    public int protectedMode(String accessPassword, int protectedMode, String protectedModePassWrd) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Both passwords and the mode number are forwarded unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.protectedMode(accessPassword, protectedMode, protectedModePassWrd);
        return -1;
    }


    /**
     * 重新设置配置参数
     *
     * @param cfgIndex   CFG区索引 - 0~3
     * @param flag       标志: 0x0001：ANT掩码 0x0002：子命令掩码 0x0004：MASK区掩码 0x0008：MASK数据掩码
     * @param data       子命令4个字节 data(8字节):数据格式,低数据在前：子命令 +内存区+ 起始地址+ 长度
     * @param mask       ANT掩码 MASK区掩码 MASK数据掩码  头字节支持0、1、2、4、8、16 分别对应ANT1、~ANT5、ANT6 8个字节
     * @return
     */
    public int setCfgParameter(int cfgIndex, int flag, String data, int mask) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // CFG index, flag, data and mask are forwarded with no range checks here.
        if (mRFIDFactory != null)
            return mRFIDFactory.setCfgParameter(cfgIndex, flag, data, mask);
        return -1;
    }

    /**
     * 设置cfg数据掩码
     *
     * @param cfgIndex         CFG区索引 - 0~3
     * @param cfgMask          ANT掩码 MASK区掩码 MASK数据掩码  头字节支持0、1、2、4、8、16 分别对应ANT1、~ANT5、ANT6 8个字节
     * @param EffectiveDataLen 设置掩码后有效数据长度
     * @param data             72字节：ANT掩码8字节 +子命令掩码8字节 + MASK区掩码8字节 + MASK数据掩码48字节
     * @return
     */
    public int setCfgMask(int cfgIndex, int cfgMask, int EffectiveDataLen, String data) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Forwarded unchanged; the data layout is described in the javadoc.
        if (mRFIDFactory != null)
            return mRFIDFactory.setCfgMask(cfgIndex, cfgMask, EffectiveDataLen, data);
        return -1;
    }

    /**
     * 清除数据cfg掩码
     *
     * @return
     */
    public int clearCfgMask() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Clears all CFG masks in one backend call.
        if (mRFIDFactory != null)
            return mRFIDFactory.clearCfgMask();
        return -1;
    }


    /**
     * 启动盘存场景模式
     *
     * @param scencMode 场景模式: 0：普通模式 1：本次模式 2：其他模式 3：自定义模式(值为自定义模式推荐的CFG索引)
     * @return 0：成功 -1：失败
     */
    public int startSceneMode(int scencMode) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Scene mode number is forwarded unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.startSceneMode(scencMode);
        return -1;
    }

    /**
     * 停止盘存场景模式
     *
     * @return 0：成功 -1：失败
     */
    public int stopSceneMode() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // -1 when no backend exists.
        if (mRFIDFactory != null)
            return mRFIDFactory.stopSceneMode();
        return -1;
    }

    /**
     * 协议模块设置会话成功率
     *
     * @param sessionRate 0 A 1be 2B  3AB  4BA
     * @return 1 成功  0失败
     */
    public int setInventoryWithTarget(int sessionRate) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Gated: 0x104 outside custom scene mode.
        if (!supportSettingInvParamter())
            return 0x104;
        if (mRFIDFactory != null)
            return mRFIDFactory.setInventoryWithTarget(sessionRate);
        return -1;
    }

    /**
     * 协议模块获取会话成功率
     *
     * @return 0 A 1be 2B  3AB  4BA
     */
    public int getInventoryWithTarget() {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Reading is not gated.
        if (mRFIDFactory != null)
            return mRFIDFactory.getInventoryWithTarget();
        return -1;
    }

    /**
     * 协议模块设置盘存访问密码
     *
     * @param password
     * @return
     */
    public int setInventoryWithPassword(String password) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // Password forwarded unchanged; not gated by scene mode.
        if (mRFIDFactory != null)
            return mRFIDFactory.setInventoryWithPassword(password);
        return -1;
    }

    /**
     * 协议模块获取盘存访问密码
     *
     * @return
     */
    public String getInventoryWithPassword() {
        isMethodConnect();
        if (!isReaderInit()) {
            // Falls back to "00000000" rather than null, so callers always get a string.
            return "00000000";
        }
        if (mRFIDFactory != null)
            return mRFIDFactory.getInventoryWithPassword();
        return "00000000";
    }

    /**
     * 设置当前模块区域
     *
     * @param countryCode
     * @return
     */
    public int setWorkRegion(CountryCode countryCode) {
        isMethodConnect();
        if (!isReaderInit()) {
            return -1;
        }
        // The enum constant's name is sent as the region string, so renaming a CountryCode
        // constant changes what the module receives.
        String strWorkRegion = null;
        try {
            strWorkRegion = countryCode.name();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null countryCode throws inside the try, leaves the string null and ends here with
        // 0xff.
        if (TextUtils.isEmpty(strWorkRegion)) return 0xff;
        if (mRFIDFactory != null) {
            return mRFIDFactory.SetWorkRegion(strWorkRegion);
        }
        return -1;
    }

    /**
     * 获取当前模块区域
     *
     * @return
     */
    public CountryCode getWorkRegion() {
        isMethodConnect();
        // No isReaderInit; returns null when the backend, its region or the country code is
        // missing.
        if (mRFIDFactory != null) {
            WorkRegion workRegion = mRFIDFactory.getWorkRegion();
            if (workRegion != null && workRegion.getCountryCode() != null)
                return workRegion.getCountryCode();
        }
        return null;
    }

    /**
     * 设置初始Q参数
     *
     * @param qValue
     * @return
     */
    public int setInventoryWithStartQvalue(int qValue) {
        isMethodConnect();
        // No isReaderInit; -1 when there is no backend, and 0x104 when the gate refuses.
        if (mRFIDFactory != null) {
            if (!supportSettingInvParamter()) {
                return 0x104;
            }
            return mRFIDFactory.setInventoryWithStartQvalue(qValue);
        }
        return -1;
    }

    /**
     * 获取初始Q参数
     *
     * @return
     */
    public int getInventoryWithStartQvalue() {
        isMethodConnect();
        // -1 when there is no backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.getInventoryWithStartQvalue();
        return -1;
    }

    /**
     * 设置盘存会话编号
     *
     * @param sessionValue
     * @return
     */
    public int setInventoryWithSession(int sessionValue) {
        isMethodConnect();
        // Same ordering as the Q setter: backend presence first, then the scene-mode gate.
        if (mRFIDFactory != null) {
            if (!supportSettingInvParamter()) {
                return 0x104;
            }
            return mRFIDFactory.setInventoryWithSession(sessionValue);
        }
        return -1;
    }

    /**
     * 获取盘存会话编号
     *
     * @return
     */
    public int getInventoryWithSession() {
        isMethodConnect();
        // -1 when there is no backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.getInventoryWithSession();
        return -1;
    }

    /**
     * 设置rssi指示值
     *
     * @param isdBm true 信号强度 单位dBm  默认  false 百分比
     */
    public void setRssiInDbm(boolean isdBm) {
        // Updates both the in-memory flag that getRssiInDbm reads and the preference entry under
        // SPKey.KEY_IS_DBM, using mContext.
        StateCons.isdBm = isdBm;
        SharedPreferencesUtils.putBoolean(mContext, SPKey.KEY_IS_DBM, isdBm);
    }

    /**
     * 获取rssi指示值
     *
     * @return
     */
    public boolean getRssiInDbm() {
        // Reads only the in-memory flag, not the stored preference.
        return StateCons.isdBm;
    }

    /**
     * 获取启动信息
     *
     * @return
     */
    public ParterInfo getParterInfo() {
        isMethodConnect();
        // null when there is no backend; also used by switchConnGrip to report firmware and power.
        if (mRFIDFactory != null)
            return mRFIDFactory.getParterInfo();
        return null;
    }

    /**
     * 擦除标签内容
     *
     * @param epc      epc
     * @param accessPW accessPW
     * @param areaId   chossed area id
     * @param startIdx start index
     * @param len        about to  data size (2 bytes aligned)
     * @return 0 success  -1 fail
     */
    public int eraseTag(String epc, String accessPW, int areaId, int startIdx, int len) {
        isMethodConnect();
        // Per the javadoc, len counts data aligned to 2 bytes; it is not checked here.
        if (mRFIDFactory != null)
            return mRFIDFactory.eraseTag(epc, accessPW, areaId, startIdx, len);
        return -1;
    }


    /**
     * 设置盘存场景模式
     *
     * @param mode
     * @return
     */
    public int setInventorySceneMode(InventorySceneMode mode) {
        isMethodConnect();
        // Not subject to the scene-mode gate.
        if (mRFIDFactory != null) {
            return mRFIDFactory.setInventorySceneMode(mode);
        }
        return -1;
    }

    /**
     * 获取盘存场景模式
     *
     * @return
     */
    public InventorySceneMode getInventorySceneMode() {
        isMethodConnect();
        if (mRFIDFactory != null) {
            // Forwards to the backend's getInventoryMode.
            return mRFIDFactory.getInventoryMode();
        }
        return null;
    }

    /**
     * 判断是否支持设置盘存Rssi限制
     * @return
     */
    public boolean isSupportInventoryRssiLimit() {
        isMethodConnect();
        // false when there is no backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.isSupportInventoryRssiLimit();
        return false;
    }

    /**
     * 设置盘存Rssi限制
     *
     * @param rssi
     * @return
     */
    public int setInventoryRssiLimit(int rssi) {
        isMethodConnect();
        if (mRFIDFactory != null) {
            // Capability is checked before the scene-mode gate, so 261 (0x105) means unsupported
            // and 0x104 means not in custom mode; the call re-runs isMethodConnect.
            if (!isSupportInventoryRssiLimit()) {
                Log.d(TAG, "isSupportInventoryRssiLimit  false");
                return 261;
            }
            if (!supportSettingInvParamter()) {
                return  0x104;
            }
            return mRFIDFactory.setInventoryRssiLimit(rssi);
        }
        return -1;
    }

    /**
     * 获取盘存Rssi限制
     *
     * @return
     */
    public int getInventoryRssiLimit() {
        isMethodConnect();
        // -1 when there is no backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.getInventoryRssiLimit();
        return -1;
    }

    /**
     * 设置切换Callback
     *
     * @param callback
     */
    public void setSwitchCallback(ModelInfoCallback callback) {
        // Stored statically so it reaches switchConnGrip whichever instance set it.
        modelInfoCallback = callback;
    }


    /**
     * 设置是否过滤重复的数据
     *
     * @param isDuplicatData
     */
    public void isDuplicateData(boolean isDuplicatData) {

        isMethodConnect();
        // Forwards the duplicate-filter flag; nothing is returned to confirm it.
        if (mRFIDFactory != null)
            mRFIDFactory.isDuplicateData(isDuplicatData);

    }


    /**
     * 获取EX10版本号
     *
     * @return
     */
    public ExVersionInfo getEx10Version() {
        isMethodConnect();
        if (mRFIDFactory != null) {
            return mRFIDFactory.getEx10Version();
        }
        // Returns a new empty ExVersionInfo rather than null when there is no backend.
        return new ExVersionInfo();
    }

    /**
     * 设置短距指令
     */
    public int setShortRangeFlag(int accessPWD, String bank, String para, int addr, int len1, byte len2, String pdata, int hostShortRangFlag, int tagShortRangFlag) {
        isMethodConnect();
        // All nine short-range values are forwarded unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.setShortRangeFlag(accessPWD, bank, para, addr, len1, len2, pdata, hostShortRangFlag, tagShortRangFlag);

        return -1;
    }


    /**
     * shortRangeFlag =0xff  获取短距模式
     *
     * @return
     */
    public int getShortRangeFlag(int accessPWD, String bank, String para, int addr, int len1, byte len2, String pdata, int shortRangFlag) {
        isMethodConnect();
        // Per the javadoc, a flag of 0xff queries the current short-range mode.
        if (mRFIDFactory != null)
            return mRFIDFactory.getShortRangeFlag(accessPWD, bank, para, addr, len1, len2, pdata, shortRangFlag);
        return -1;
    }


    /**
     * 边缘读取
     */
    public int marginRead(int accessPWD, String bank, int addr, int len1, byte len2, String pdata, String membank, int loopTime, int targetTagNum, int targetTagCount, String tagData) {
        isMethodConnect();
        // All arguments are forwarded unchanged; -1 when there is no backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.marginRead(accessPWD, bank, addr, len1, len2, pdata, membank, loopTime, targetTagNum, targetTagCount, tagData);
        return -1;
    }

    /**
     * 设置盘存 模式参数
     * 0 [0x00] 高灵敏性快速识别
     * 1 [0x01] 标签数量快速上报
     * 2 [0x02] 能够降低最大压抑掉落点
     * 0FA0xh 保留
     * 2 [0x03] 增加自动驻留时间
     * 0FA0xh 保留
     * 3 [0x04] 永远在线
     * 0FA0x5h 设置盘存通用参数
     */
    public int setExtProfile(int profile) {
        isMethodConnect();
        // Unlike setProfile, this setter is not gated by scene mode.
        if (mRFIDFactory != null)
            return mRFIDFactory.setExtProfile(profile);
        return -1;
    }

    /**
     * 获取盘存 模式参数
     * 0 [0x00] 高灵敏性快速识别
     * 1 [0x01] 标签数量快速上报
     * 2 [0x02] 能够降低最大压抑掉落点
     * 0FA0xh 保留
     * 2 [0x03] 增加自动驻留时间
     * 0FA0xh 保留
     * 3 [0x04] 永远在线
     * 0FA0x5h 设置盘存通用参数
     */
    public int getExtProfile() {
        isMethodConnect();
        // -1 when there is no backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.getExtProfile();
        return -1;
    }

    /**
     * 发射功率提升
     */
    public int setPowerBoost(int on) {
        isMethodConnect();
        // Forwards the on value unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.setPowerBoost(on);
        return -1;
    }

    /**
     * 获取发射功率提升
     */
    public int getPowerBoost() {
        isMethodConnect();
        // -1 when there is no backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.getPowerBoost();
        return -1;
    }

    /**
     * impinj 快速寻卡
     */
    public int setImpinjScanParam(int rfIc, int session, int keepInventory, int roSoration, int tagTransitTimedOut, int tagPopulation, int tagDensity) {
        isMethodConnect();
        // Seven scan-tuning values are forwarded unchanged; not gated.
        if (mRFIDFactory != null)
            return mRFIDFactory.setImpinjScanParam(rfIc, session, keepInventory, roSoration, tagTransitTimedOut, tagPopulation, tagDensity);
        return -1;
    }

    /**
     * 获取 impinj 快速寻卡
     */
    public int getImpinjScanParam(int target, int session, int matchRep, int wait, int npreMatch, int continueCnt) {
        isMethodConnect();
        // Takes six values, a different set from the setter, and forwards them unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.getImpinjScanParam(target, session, matchRep, wait, npreMatch, continueCnt);
        return -1;
    }

    /**
     * 设置盘存 MATCH数据
     */
    public int setInventoryMatchData(int enableMatchData, List<String> tagList) {
        isMethodConnect();
        // The enable flag and tag list go straight to the backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.setInventoryMatchData(enableMatchData, tagList);
        return -1;
    }


    /**
     * 设置标签静默模式
     */
    public int setTagQueting(int mode, int period) {
        isMethodConnect();
        // Mode and period forwarded unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.setTagQueting(mode, period);
        return -1;
    }

    public int getTagQueting() {
        isMethodConnect();
        // -1 when there is no backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.getTagQueting();
        return -1;

    }

    /**
     * 设置模块保护模式
     */
    public int setReaderProtectedMode(int type, int porModePwdJudgment, String setReaderProMode) {
        isMethodConnect();
        // Type, password check value and mode string forwarded unchanged.
        if (mRFIDFactory != null)
            return mRFIDFactory.setReaderProtectedMode(type, porModePwdJudgment, setReaderProMode);
        return -1;
    }

    /**
     * 获取模块保护模式
     */
    public String[] getReaderProtectedMode() {
        isMethodConnect();
        // null when there is no backend.
        if (mRFIDFactory != null)
            return mRFIDFactory.getReaderProtectedMode();
        return null;
    }


    /**
     * 移除Handler消息
     */
    private void removeTimeoutHandler() {
        // Shared by stopInventory so a manual stop cancels any pending timeout.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIMEOUT);
        }
    }

    //获取盘存方式 是否支持设置盘存参数
    private boolean supportSettingInvParamter() {

        // For "royalRay" the stored scene mode decides, for "UProtocol" the protocol manager's
        // current mode decides, and only CUSTOM_MODE allows tuning.
        if (isSupportLimit) {
            if (TextUtils.equals(mModule, "royalRay")) {
                // With no stored value the default is BATTERY_LIFE, so a fresh install refuses the
                // gated setters with 0x104 until custom mode is chosen.
                int mode = SharedPreferencesUtils.getInt(mContext, SPKey.INVENTORY_SCENE_MODE, InventorySceneMode.BATTERY_LIFE.getValue());
                InventorySceneMode sceneMode = InventorySceneMode.fromValue(mode);
                if (sceneMode == InventorySceneMode.CUSTOM_MODE) {
                    return true;
                }
                Log.d(TAG, "supportInvMode rr  fasle");
                return false;

            } else if (TextUtils.equals(mModule, "UProtocol")) {
                // Reads the live mode from ProtocolReaderManager rather than from preferences.
                if (ProtocolReaderManager.getInstance().getCurrentInvMode()==InventorySceneMode.CUSTOM_MODE) {
                    return true;
                }
                Log.d(TAG, "supportInvMode  prot  fasle");

                return false;
            }
        }
        // Reached for any other mModule value or when isSupportLimit is false; tuning is then
        // allowed.
        return true;
    }

}
