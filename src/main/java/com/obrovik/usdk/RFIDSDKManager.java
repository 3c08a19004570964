/*
 * Singleton entry point that initializes, powers, connects and tears down the RFID reader. init
 * and screenOn pick module "UProtocol" when the device is new and gripState is 0, otherwise
 * "royalRay". They then power the pogo pin through OtgUtils and invoke RfidManager methods by name
 * through DeclaredMethodUtils. release and screenOFF disconnect, power off and drop the singleton.
 * UEventUtils drives switchDevice, addBootGripListener and callbackModelInfoCallback as a grip
 * comes and goes; setSwitchCallback and mBootGripListener report status codes 0 to 3 to the app's
 * ModelInfoCallback.
 */
package com.obrovik.usdk;

import android.content.Context;
import android.util.Log;

import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.io.listener.BootGripListener;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.receiver.ScreenUtils;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.util.DeclaredMethodUtils;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.InitStatus;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;
import com.obrovik.usdk.util.SPKey;
import com.obrovik.usdk.util.ScanHeadUtils;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.SoundTool;
import com.obrovik.usdk.util.StateCons;

public class RFIDSDKManager {

    private RfidManager mRfidManager;
    private InitListener mListener;
    private Context mContext;
    // 单例实体
    private static volatile RFIDSDKManager mInstance;

    /**
     * release and screenOFF null mInstance, so a later call builds a new instance without the
     * previous listener, context or callback.
     */
    public static RFIDSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (RFIDSDKManager.class) {
                mInstance = new RFIDSDKManager();
            }
        }
        return mInstance;
    }


    private RFIDSDKManager() {
        Log.v("ver", "v_"+getSDKVersion());
    }

    /**
     * @param context      app context
     * @param initListener init listener
     */
    public void init(Context context, InitListener initListener) {
        // Must run first. On project "SQ610" it sets isNewDevice and registers the uevent
        // listener, whose first callback arrives synchronously, so isGripState() below already
        // holds the initial pogo state.
        UEventUtils.getInstance().initProjectName();
        //初始化为UART
        setIsUART(true);

        mListener = initListener;
        mContext = context;
        initRfidManager();

        StateCons.mInitSuccessOnceRay = false;
        // Set before connecting so UEventUtils reacts to later grip uevents.
        InitStatus.setInitStatusUART(true);

        // Stored RSSI values are reset to 0 for both the reader and the grip.
        SharedPreferencesUtils.putInt(mContext, SPKey.RSSI, 0);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_RSSI, 0);

        ScreenUtils.getInstance().initContext(mContext);
        ScreenUtils.getInstance().initScreenReceiver();
        if (mRfidManager != null) {

            // gripState 0 on a new device takes the grip path and returns. States 1, -1 and -2
            // fall through to the "royalRay" connect below.
            if(UEventUtils.getInstance().isNewDevice()){
                if(UEventUtils.getInstance().isGripState() == 0){
                    //授权pogo
                    DeclaredMethodUtils.declaredMethodString(mRfidManager, "setModule", "UProtocol");
                    // The module is selected first, then powered, then connected; the init
                    // listener receives the connect result.
                    powerON();
                    DeclaredMethodUtils.declaredMethodInit(mRfidManager, "toConnectForGrip", mListener);
                    return;
                }else if(UEventUtils.getInstance().isGripState() == 1){
                    //连接模块
                }else {
                    LogUtils.v("RFIDSDKManager","gripState : "+UEventUtils.getInstance().isGripState());
                }
            }
            DeclaredMethodUtils.declaredMethodString(mRfidManager, "setModule", "royalRay");
            powerON();
            DeclaredMethodUtils.declaredMethodInit(mRfidManager, "toConnect", mListener);
        }
    }

    /**
     * While UART is false, UEventUtils ignores every grip uevent.
     */
    private void setIsUART(boolean isUART) {
        UEventUtils.getInstance().setIsUART(isUART);
    }

    //停止盘点 释放
    public void release() {
        // The UART flag is cleared first so UEventUtils stops acting on grip changes during
        // teardown.
        InitStatus.setInitStatusUART(false);
        ScreenUtils.getInstance().cancelScreenReceiver();
        StateCons.mInitSuccessOnceRay = false;
        disConnect();
        SoundTool.getInstance().release();
        Handle53R.disConnect53RHandle();
        powerOFF();
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /*
     * 实现屏幕复原： unsafe 可不实现， UART实现后用户首次化初始化RFID也能正常重新上电并初始化；
     * */
    protected void screenOn() {
        // Follows init but passes a null listener, skips the preference reset and project lookup,
        // and uses this instance's mContext.
        setIsUART(true);
        initRfidManager();
        if (mRfidManager != null) {

            if(UEventUtils.getInstance().isNewDevice()){
                if(UEventUtils.getInstance().isGripState() == 0){
                    //授权pogo
                    DeclaredMethodUtils.declaredMethodString(mRfidManager, "setModule", "UProtocol");
                    powerON();
                    DeclaredMethodUtils.declaredMethodInit(mRfidManager, "toConnectForGrip", null);
                    return;
                }else if(UEventUtils.getInstance().isGripState() == 1){
                    //连接模块
                }else {
                    LogUtils.v("RFIDSDKManager","gripState : "+UEventUtils.getInstance().isGripState());
                }
            }
            DeclaredMethodUtils.declaredMethodString(mRfidManager, "setModule", "royalRay");
            powerON();
            DeclaredMethodUtils.declaredMethodInit(mRfidManager, "toConnect", null);
        }

    }

    /*
     * 实现屏幕息屏关闭RFID操作。
     * */
    protected void screenOFF() {
        // Unlike release, this keeps the screen receiver and UART flag, so PowerControls.powerUp
        // can reconnect later.
        disConnect();
        powerOFF();
        if (mInstance != null) {
            mInstance = null;
        }
    }


    //区分534和610的上下电操作
    private boolean powerON() {
        //3.1机器 先判断pogo 授权的grip  上电后一定要用下行命令判断是否是有效的grip
        if(UEventUtils.getInstance().isNewDevice() && UEventUtils.getInstance().isGripState() == 0){
            // The grip power line is used only when a new device reports gripState 0; every other
            // case powers the plain pogo pin.
            return OtgUtils.setPOGOPINGripEnable(true);
        }else{
            return OtgUtils.setPOGOPINEnable(true);
        }

    }

    private boolean powerOFF() {

        //3.1机器 先判断pogo 授权的grip  判断是否是有效的grip
        if(UEventUtils.getInstance().isNewDevice()){
            // New devices also switch the grip line off; only the pogo pin result is returned.
            OtgUtils.setPOGOPINGripEnable(false);
        }
        return OtgUtils.setPOGOPINEnable(false);

    }


    /**
     * Bluetooth path: UART is set to false so grip uevents are ignored, the module is always
     * "UProtocol", and no pogo power is applied.
     */
    public void initBTtoMac(Context mContext, String mac, InitListener initListener) {
        //初始化为BT
        setIsUART(false);

        this.mContext = mContext;
        SharedPreferencesUtils.putInt(mContext, SPKey.RSSI, 0);
        SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_RSSI, 0);
        initRfidManager();
        //当BT初始化成功后认为UART未初始化成功
        InitStatus.setInitStatusUART(false);
        if (mRfidManager != null) {
            DeclaredMethodUtils.declaredMethodString(mRfidManager, "setModule", "UProtocol");
            DeclaredMethodUtils.declaredMethodBle(mRfidManager, "connectBLE", mContext, mac, initListener);
        }
    }

    /**
     * The manager is re-fetched on each call because disConnect clears the field.
     */
    private void initRfidManager() {
        mRfidManager = RfidManager.getInstance(mContext);
    }

    public void isSupport53R(boolean isSupport) {
        Handle53R.isSupport53R(isSupport);
    }

    public RfidManager getRfidManager() {
        // Re-fetching means this refreshes the field even after disConnect cleared it.
        initRfidManager();
        return mRfidManager;
    }

    /**
     * Returns false when no manager is held; the field is cleared whatever the result.
     */
    private boolean disConnect() {
        boolean isDisconnect = false;
        if (mRfidManager != null) {
            isDisconnect = mRfidManager.disConnect();
        }

        mRfidManager = null;

        return isDisconnect;
    }

    public String getSDKVersion() {
        return BuildConfig.BUILD_DATE;
    }

    public void enableScanHead(boolean isEnable) {
        ScanHeadUtils.enableScanHead(isEnable);
    }


    /**
     *  某些应用存在两种读写模块，待机应用后台时如果时rayson模块则立刻断开，如果时grip模块则保持连接状态
     */
    protected boolean switchDevice(boolean isGrip,String module) {
         /*
         * 断开时需要依据是否是一直循环在复位Grip， 是否是长连接；
         * 非长连接：断开时先停止盘点再断开；
         * */
        if (mRfidManager != null && mRfidManager.isConnected()) {
            // A grip reader keeps its inventory running; other readers stop inventory before the
            // disconnect. Both cases disconnect, but mRfidManager is not cleared.
            if (!isGrip) {
                mRfidManager.stopInventory();
            }
            LogUtils.v("UHF", "listener disConnect:" + mRfidManager.disConnect());
        }

        /**
         * 多阅读器切换设备
         */
        DeclaredMethodUtils.declaredMethodString(mRfidManager, "setModule", module);
        powerON();
        // The result of the reflected "switchConnGrip" decides whether UEventUtils.checkGripBoot
        // stops its retry loop.
        if (DeclaredMethodUtils.declaredMethod(mRfidManager, "switchConnGrip")) {
            return true;
        }
        return false;
    }

    /**
     *
     * 回调grip连接状态
     */
    protected void callbackModelInfoCallback(int isGripState){
        // Codes sent here come from UEventUtils: 1 on detach and 3 when switching to the grip
        // failed.
        if (modelInfoCallback != null){
            modelInfoCallback.onModuleStatus(isGripState);
        }
    }


    private ModelInfoCallback modelInfoCallback;
    /**
     * Replays the current state at once: gripState 1 sends 1. gripState 0 sends 0, then 2 if the
     * reader is connected. -1 or -2 sends nothing. The callback is then handed to RfidManager when
     * one exists.
     */
    public void setSwitchCallback(ModelInfoCallback modelInfoCallback) {
        this.modelInfoCallback = modelInfoCallback;
        if (modelInfoCallback != null){
            if(UEventUtils.getInstance().isGripState() == 1){
                this.modelInfoCallback.onModuleStatus(1);
            }else if(UEventUtils.getInstance().isGripState() == 0){
                this.modelInfoCallback.onModuleStatus(0);

                if(mRfidManager != null){
                    if(mRfidManager.isConnected()){
                        this.modelInfoCallback.onModuleStatus(2);
                    }else {
                        Log.i("TAG","setSwitchCallback()  mRfidManager is no connect " );
                    }
                }else {
                    Log.i("TAG","setSwitchCallback()  mRfidManager == null " );

                }
            }
        }
        if(mRfidManager !=null){
            mRfidManager.setSwitchCallback(modelInfoCallback);
        }
    }

    /*
     *  是否是有效的grip 监听
     * */
    private BootGripListener mBootGripListener = new BootGripListener() {
        @Override
        public void shutdown(int isSupport) {
            if(modelInfoCallback != null){
                if(isSupport == 0){
                    modelInfoCallback.onModuleStatus(2);
                }else if(isSupport == 1){
                    modelInfoCallback.onModuleStatus(3);
                }
            }
        }
    };

    /*
    * 注册底层 grip 有效性监听
    * */
    protected void addBootGripListener() {
        // Registered by UEventUtils only after switchDevice to "UProtocol" succeeds.
        ProtocolReaderManager.getInstance().setBootGripListener(mBootGripListener);
    }

}
