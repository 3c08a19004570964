/*
 * Manages a grip RFID module through the RfidReaderMange singleton. It reports grip attach or
 * detach events, powers the module on and off, reboots it, reads its model and version, and relays
 * battery and module status. monitorRFDT50Status must come first: it creates and initializes
 * rfidReaderMange and starts monitoring. Until then, and after closeModelStatus, the power, reboot
 * and version methods do nothing and getRfidModel returns "". Battery and status reports are
 * posted to a main-looper Handler. The Handler caches the last battery level and charge state, so
 * callers see only changes, and it stores each module status in modelStatus before passing it on.
 */
package com.obrovik.usdk.rfid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obrovik.rfid.RfidModuleVersionInfoCallBack;
import com.obrovik.rfid.RfidReaderMange;
import com.obrovik.rfid.RfidReaderMangeModuleInfoCallBack;
import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.usdk.grip.RFID53RStatusCallBack;
import com.obrovik.usdk.grip.RFID53RVersionInfoCallBack;
import com.obrovik.usdk.listener.GripStateListener;
import com.obrovik.usdk.util.LogUtils;

import java.util.Map;

/**
 * 描述:RFDT50远场RFID手柄 管理类
 */
public class RFIDGripManager {

    /**
     * Shared instance returned by getInstance(). The public constructor still allows separate
     * instances, each with its own rfidReaderMange and callbacks.
     */
    private static volatile RFIDGripManager mInstance;
    private RfidReaderMange rfidReaderMange;


    public RFIDGripManager() {
    }
    public static RFIDGripManager getInstance() {
        if (mInstance == null) {
            synchronized (RFIDGripManager.class) {
                mInstance = new RFIDGripManager();
            }
        }
        return mInstance;
    }

    private static String TAG = "RFIDGripManager";

    private int initSleepMS = 1500;

    /**
     * Goes to the RfidReaderMange singleton directly, so it works before monitoring starts.
     * initModelStatus later sets logging to false, which overrides an earlier true.
     */
    public void setEnableLog(boolean enable) {
        RfidReaderMange.getInstance().setEnableLog(enable);
    }


    /**
     * 监听RFDT50和手柄接触情况，状态变化时回调
     * 1:RFDT50手柄分离  0:RFDT50手柄合上 -1:不支持RFDT50手柄检测
     *
     * @param mStateListener
     */
    public void moduleState53R(GripStateListener mStateListener) {
        // Each call registers another UEvent listener, each with its own state field, so a
        // change is reported once per listener.
        UEventManager mUEventManager = new UEventManager();
        mUEventManager.addModuleListener(new UEventListener() {
            // Starts at -1, so a first event of 0 or 1 is reported, while a first event of -1
            // stays silent. For example, events 1, 1, 0 give two callbacks: 1, then 0.
            private int state = -1;

            @Override
            public void listener(int event) {
                LogUtils.v(TAG, "moduleState ==>  " + state + "  " + event);
                if (state != event) {
                    state = event;
                    if (mStateListener != null) {
                        mStateListener.listener(state);
                    }
                }
            }
        });
    }

    /**
     * Last module status received, "0" to "3" parsed to 0–3. It starts at 1 before any status
     * report.
     */
    public int modelStatus = 1;
    /**
     * Static and set only while null, so the context from the first monitorRFDT50Status call is
     * used for every later initialize.
     */
    private static Context mContext;

    /**
     * 监听RFDT50手柄模块状态
     *
     * @param mRFID53RStatusCallBack
     */
    public void monitorRFDT50Status(Context context, final RFID53RStatusCallBack mRFID53RStatusCallBack) {
        Log.v("USDKManager", "monitorRFDT50Status()");
        if (mContext == null) {
            mContext = context;
        }
        // Replaces any earlier status callback. Reports already queued on the handler go to the
        // new one.
        this.mRFID53RStatusCallBack = mRFID53RStatusCallBack;
        initModelStatus();
    }


    private void initModelStatus() {
        if (rfidReaderMange == null) {
            rfidReaderMange = RfidReaderMange.getInstance();
        }
        // initialize is called again on every monitorRFDT50Status call, with the first stored
        // context.
        rfidReaderMange.initialize(mContext);
        try {
            // 电量和模块状态转到主线程处理
            rfidReaderMange.startMonitorModuleInfo(new RfidReaderMangeModuleInfoCallBack() {
                @Override
                public void onReadBatteryInfo(Map<String, Object> map) {
                    // Posts the battery data to the main looper, so the status callback always
                    // runs on the main thread. The casts unbox the map values, so a missing
                    // BatteryLevel or BatteryStatus entry throws a NullPointerException.
                    Message message = mHandler.obtainMessage();
                    message.what = BATTERY_INFO;
                    Bundle bundle = new Bundle();
                    bundle.putInt("level", (Integer) map.get("BatteryLevel"));
                    bundle.putInt("status", (Integer) map.get("BatteryStatus"));
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onModuleStatus(String iStatus) {
                    Message message = mHandler.obtainMessage();
                    message.what = BASE_STATUS;
                    message.obj = iStatus;
                    mHandler.sendMessage(message);
                }
            });

            if (rfidReaderMange != null) {
                // Turns library logging off once monitoring has started, whatever setEnableLog set
                // before.
                rfidReaderMange.setEnableLog(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int BATTERY_INFO = 0x01;
    private static final int BASE_STATUS = 0x02;
    private final int STOP_FINISH = 0x03;
    /**
     * -1 means nothing has been reported yet, so the first real battery reading always reaches the
     * callback.
     */
    private int mlevel = -1;
    private int mBatteryChangeState = -1;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BATTERY_INFO:
                    Bundle mBundle = msg.getData();
                    int level = mBundle.getInt("level");
                    int status = mBundle.getInt("status");
                    // Reports a reading when the level or the charge status differs from the
                    // cached pair. For example, (80, 0) is reported as (80, true); a repeated (80,
                    // 0) is dropped; then (80, 1) is reported as (80, false). The level branch and
                    // the status branch update the cache the same way.
                    if (mlevel != level) {
                        mlevel = level;
                        mBatteryChangeState = status;
                        if (mRFID53RStatusCallBack != null) {
                            mRFID53RStatusCallBack.onReadBatteryInfo(level, status == 0 ? true : false);
                        }
                    } else if (mBatteryChangeState != status) {
                        mlevel = level;
                        mBatteryChangeState = status;
                        if (mRFID53RStatusCallBack != null) {
                            mRFID53RStatusCallBack.onReadBatteryInfo(level, status == 0 ? true : false);
                        }
                    }
                    break;
                case BASE_STATUS:
                    // Only the strings "0" to "3" update modelStatus and notify. Any other string
                    // is ignored. A null obj would throw, because switch on a String dereferences
                    // it.
                    switch ((String) msg.obj) {
                        case "0":
                            modelStatus = 0;
                            if (mRFID53RStatusCallBack != null) {
                                mRFID53RStatusCallBack.onModuleStatus(modelStatus);
                            }
                            break;
                        case "1":
                            modelStatus = 1;
                            if (mRFID53RStatusCallBack != null) {
                                mRFID53RStatusCallBack.onModuleStatus(modelStatus);
                            }
                            break;
                        case "2":
                            modelStatus = 2;
                            // Status "2" resets the battery cache, so the next battery reading is
                            // reported even if it matches the last one.
                            clearState();
                            if (mRFID53RStatusCallBack!=null){
                                mRFID53RStatusCallBack.onModuleStatus(modelStatus);
                            }
                            break;
                        case "3":
                            modelStatus = 3;
                            if (mRFID53RStatusCallBack!=null){
                                mRFID53RStatusCallBack.onModuleStatus(modelStatus);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * RFDT50模块 上电
     */
    public void enableRFIDModule() {
        // Does nothing until monitorRFDT50Status has created rfidReaderMange, and again after
        // closeModelStatus.
        if (rfidReaderMange != null) {
            rfidReaderMange.enableRFIDModule();
        }
    }

    /**
     * 关闭RFDT50模块
     */
    public void disableRFIDModule() {
        if (rfidReaderMange != null) {
            rfidReaderMange.disableRFIDModule();
        }
    }


    /**
     * 获取RFDT50模块型号
     */
    public String getRfidModel() {
        if (rfidReaderMange != null) {
            return rfidReaderMange.getRfidModel();
        }
        // Returns an empty string, not null, when monitoring is not running.
        return "";
    }

    /**
     * 重启RFDT50模块
     */
    public void rebootModule() {
        if (rfidReaderMange != null) {
            rfidReaderMange.rebootModule();
        }
    }

    private RFID53RVersionInfoCallBack mRFID53RVersionInfoCallBack;

    /**
     * 获取固件版本
     * 说明：该接口支持获取当前模块的固件版本
     *
     * @param callBack void onVersionInfo(String versionInfo);
     */
    public void getModuleVersion(RFID53RVersionInfoCallBack callBack) {
        // Stored in a field, not captured, so if the method is called twice before a reply, every
        // reply goes to the latest callback.
        this.mRFID53RVersionInfoCallBack = callBack;
        if (rfidReaderMange != null) {
            rfidReaderMange.getModuleVersion(new RfidModuleVersionInfoCallBack() {
                @Override
                public void onVersionInfo(String s) {
                    if (mRFID53RVersionInfoCallBack != null) {
                        mRFID53RVersionInfoCallBack.onVersionInfo(s);
                    }
                }
            });
        }
    }

    private RFID53RStatusCallBack mRFID53RStatusCallBack;

    /**
     * Resets the cached battery level and status to -1, so the next battery reading is reported.
     */
    private void clearState(){
        mlevel = -1;
        mBatteryChangeState = -1;
    }


    /**
     * 关闭连接RFDT50模块
     */
    public void closeModelStatus() {
        // After release the field is null, so power, reboot, model and version calls do nothing
        // until monitorRFDT50Status runs again. mContext and the status callback are kept.
        if (rfidReaderMange != null) {
            rfidReaderMange.release();
            rfidReaderMange = null;
        }
    }
}
