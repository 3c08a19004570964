/*
 * Process-wide store of the pogo grip state fed by UEventManager, plus the logic that reacts to
 * grip attach and detach while UART mode is on. initProjectName enables it only for project
 * "SQ610", and the listener stores the raw state in gripState, which RFIDSDKManager reads through
 * isGripState(). After the first callback, an attach powers the grip line and posts a main-thread
 * message. That message retries switching the reader to "UProtocol" every 3 seconds until it
 * succeeds or gripState changes. A detach powers the grip off and switches to "royalRay" if the
 * screen is on.
 */
package com.obrovik.usdk;

import android.device.DeviceManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.usdk.receiver.ScreenUtils;
import com.obrovik.usdk.util.InitStatus;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;

public class UEventUtils {

    private static UEventUtils mUEventUtils;
    /**
     * 是否首次检测
     */
    private boolean firstGripFlag = true;
    /**
     * Raw listener state: -1 before the first callback, then 0 connected, 1 disconnected, or -1
     * when the attach file is missing.
     */
    private int gripState  = -1;
    private boolean mIsNewDevice = false;
    private boolean isUART = true;
    /**
     * The code last sent toward the app's ModelInfoCallback; 3 means the grip is attached but
     * switching to it failed.
     */
    private int isGripState = 1;

    public UEventUtils(){}

    public static UEventUtils getInstance(){
        if (mUEventUtils == null) {
            mUEventUtils = new UEventUtils();
        }
        return mUEventUtils;
    }


    public boolean isNewDevice() {
        return mIsNewDevice;
    }

    public void setIsUART(boolean isUART) {
        this.isUART = isUART;
    }

    public int isGripState() {
        // Returns gripState, not the isGripState field.
        return gripState;
    }

    public String initProjectName() {
        // Reset so the first callback from this registration is only recorded.
        firstGripFlag = true;
        String mProjectName = null;
        try {
            DeviceManager deviceManager = new DeviceManager();
            mProjectName = deviceManager.getSettingProperty("pwv.project");
            if (mProjectName != null) {
                if (mProjectName.equals("SQ610")) {
                    //事件监听，用来控制pogo授权
                    mIsNewDevice = true;
                    event610();
                }
            }
        } catch (Throwable e) {
        }
        return mProjectName;
    }

    private void event610() {
        UEventManager uEventManager = new UEventManager();
        uEventManager.addModuleListener(new UEventListener() {
            @Override
            public void listener(int state) {
                // In Bluetooth mode the whole callback is skipped, so gripState keeps its old
                // value.
                if (isUART) {
                gripState = state;
                // State 0 only records the code; state 1 also notifies the app at once.
                if(state != -1){
                    if(state == 0){
                        isGripState = 0;
                    }else if(state == 1){
                        isGripState = 1;
                        RFIDSDKManager.getInstance().callbackModelInfoCallback(isGripState);
                    }
                }
                // The first callback arrives synchronously inside addModuleListener during init,
                // which powers and connects on its own.
                if(firstGripFlag){
                    firstGripFlag = false;
                    return;
                }
                //如果6.1 需要先eventlistener 判断是否是有效的grip 存在上电后listener 无效状态
                    if (InitStatus.getInitStatusUART()) {
                        // Cancels any pending retry; for example, a detach during the retry loop
                        // stops it.
                        gripHandler.removeCallbacksAndMessages(null);
                        if (gripState == 0) {
                            OtgUtils.setPOGOPINGripEnable(true);
                            gripHandler.removeMessages(MSG_CON);
                            // The first switch attempt runs 100 ms after the grip is powered.
                            gripHandler.sendEmptyMessageDelayed(MSG_CON, 100);
                        } else {
                            OtgUtils.setPOGOPINGripEnable(false);

                            // With the screen off no switch happens; screenOn later takes the
                            // "royalRay" path because gripState is 1.
                            if (ScreenUtils.getInstance().getScreenStatus()) {
                                RFIDSDKManager.getInstance().switchDevice(true, "royalRay");
                            }
                        }
                    }
                }
            }
        });
    }

    private boolean checkGripBoot() {
        // isGrip is false, so inventory is stopped before the current reader disconnects.
        boolean can = RFIDSDKManager.getInstance().switchDevice(false, "UProtocol");
        if (can) {
            return can;
        } else {
            LogUtils.v("UHF", " canRead() and  canWrite()    no   usb ");
        }
        return false;
    }

    private final int MSG_CON = 0;
    /**
     * Runs on the main looper, so retries are serialized with other main-thread work.
     */
    private Handler gripHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CON:
                    // Checked again because the grip may detach between posting and handling.
                    if(gripState == 0){
                        //是否处于亮屏状态
                        if (ScreenUtils.getInstance().getScreenStatus()) {

                            // On success, boot validation is handed to mBootGripListener and the
                            // loop ends.
                            if (checkGripBoot()) {
                                //增加对底层确认是否是有效grip
                                RFIDSDKManager.getInstance().addBootGripListener();
                                break;
                            }
                            // Reports 3 once per failing streak; three failed attempts in a row
                            // give one callback.
                            if(isGripState!=3) {
                                isGripState = 3;
                                RFIDSDKManager.getInstance().callbackModelInfoCallback(isGripState);
                            }
                            gripHandler.removeMessages(MSG_CON);
                            gripHandler.sendEmptyMessageDelayed(MSG_CON, 3000);
                        } else {
                            // With the screen off no attempt is made, but polling continues every
                            // 3 seconds.
                            gripHandler.removeMessages(MSG_CON);
                            gripHandler.sendEmptyMessageDelayed(MSG_CON, 3000);
                        }
                    }

                    break;
            }
        }
    };

}
