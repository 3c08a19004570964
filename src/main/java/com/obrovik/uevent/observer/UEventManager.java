/*
 * Watches kernel uevents for a pogo-pin accessory and reports its state to one listener as an
 * integer: 0 connected, 1 disconnected, -1 when the attach file is missing. addModuleListener
 * creates a DeviceManager if needed and picks sysfs paths from the "pwv.project" setting property,
 * cached in mProjectName. If the attach file exists, it registers a UEventObserver on the matching
 * DEVPATH and reports the current state at once. Each event re-reads the pogo id file through
 * getSettingProperty with a "File-" prefix. callState drops repeats, so the listener only hears
 * changes.
 */
package com.obrovik.uevent.observer;

import android.device.DeviceManager;
import android.os.UEventObserver;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * @Package: com.obrovik.uevent.observer
 * @ClassName: UEventManager
 */
public class UEventManager {

    private String TAG = "UEventManager";
    private UEventObserver uEventObserver;
    private DeviceManager mDeviceManager;
    private String mProjectName;
    private UEventListener moduleStateListener;
    /**
     * Last state delivered to the listener; starting at -2 lets the first 0, 1 or -1 pass the
     * duplicate check in callState.
     */
    private int mState = -2;

    /**
     * Project values are compared with equals; any other value, null or empty uses the 53S paths.
     */
    private final String SQ53S = "SQ53S";
    private final String SQ610 = "SQ610";

    /**
     * 以下是两个平台需要用到的路径
     */
    //pogoid_event路径：
    private final String mPogoidEventPogoid_53S = "/sys/devices/virtual/pogoid_event/pogoid_event/pogoid";
    /**
     * On 610 the same file is both the existence check and the value source, as mPogoidPogoid_610
     * shows.
     */
    private final String mPogoidEventPogoid_610 = "/sys/kernel/oem_urv/pogo/backup_pogo_attach_detach";

    private final String mPogoidPogoid_53S = "/sys/class/pogo/pogo_pin/pogo_id";
    private final String mPogoidPogoid_610 = "/sys/kernel/oem_urv/pogo/backup_pogo_attach_detach";

    /**
     * Kernel device paths are matched as "DEVPATH=" filters and carry no /sys prefix.
     */
    private final String mPogoidEvent_53S = "/devices/virtual/pogoid_event/pogoid_event";
    private final String mPogoidEvent_610 = "/devices/virtual/backpogo_event_class/backpogo_event";


    /**
     * The listener is stored before observing because callState drops every state while it is
     * null. A second call replaces the listener, but the observer is only created once.
     */
    public void addModuleListener(UEventListener moduleStateListener) {
        try {
            // A failure here is swallowed and mDeviceManager stays null. getProjectName then
            // throws inside its own catch, the name stays null, and the 53S paths are used.
            if (mDeviceManager == null) {
                mDeviceManager = new DeviceManager();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.moduleStateListener = moduleStateListener;
        File mPogoidEventPogoidFile = new File(getPogoidEventPogoid());
        // Example: project "SQ610" with no backup_pogo_attach_detach file gives the listener -1,
        // and no observer is registered.
        if (mPogoidEventPogoidFile.exists()) {
            //有监听文件，说明是新的设备，可以进行pogo授权之类的操作
            setModuleListener();
        } else {
            //当前的设备不具备pogo授权操作
            callState(-1);
        }
    }

    private String getPogoidEventPogoid() {
        String projectName = getProjectName();
        if (!TextUtils.isEmpty(projectName)) {
            if (projectName.equals(SQ53S)) {
                return mPogoidEventPogoid_53S;
            } else if (projectName.equals(SQ610)) {
                return mPogoidEventPogoid_610;
            }
        }

        return mPogoidEventPogoid_53S;
    }

    /**
     * Only a non-empty name is cached, so a null result is fetched again on the next call.
     */
    private String getProjectName() {
        if (TextUtils.isEmpty(mProjectName)) {
            try {
                mProjectName = mDeviceManager.getSettingProperty("pwv.project");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Log.v(TAG, "ProjectName :" + mProjectName);
        }
        return mProjectName;
    }

    /**
     * Gives the file whose content is the pogo id; callers prefix it with "File-" for
     * getSettingProperty.
     */
    private String getPogoidPogoid() {
        String projectName = getProjectName();
        if (!TextUtils.isEmpty(projectName)) {
            if (projectName.equals(SQ53S)) {
                return mPogoidPogoid_53S;
            } else if (projectName.equals(SQ610)) {
                return mPogoidPogoid_610;
            }
        }
        return mPogoidEventPogoid_53S;
    }


    /**
     * Gives the value appended to "DEVPATH=" when observing.
     */
    private String getPogoidEvent() {
        String projectName = getProjectName();
        if (!TextUtils.isEmpty(projectName)) {
            if (projectName.equals(SQ53S)) {
                return mPogoidEvent_53S;
            } else if (projectName.equals(SQ610)) {
                return mPogoidEvent_610;
            }
        }
        return mPogoidEventPogoid_53S;
    }


    /**
     * 绑定pogo模块的事件监听
     */
    private void setModuleListener() {
        try {
            if (uEventObserver == null) {
                uEventObserver = new UEventObserver() {
                    @Override
                    public void onUEvent(UEvent event) {
                        try {
                            // The value is re-read rather than parsed from the event, so any
                            // uevent on this path triggers a fresh read.
                            String pogoId = mDeviceManager.getSettingProperty("File-" + getPogoidPogoid());
                            if (TextUtils.isEmpty(pogoId)) {
                                pogoId = "";
                            }
                            // Only a trimmed "0" counts as connected. For example "0\n" gives
                            // state 0, while "1", null or "" gives 1.
                            boolean isConnected = TextUtils.equals(pogoId.trim(), "0");
                            callbackState(isConnected);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                };
                uEventObserver.startObserving("DEVPATH=" + getPogoidEvent());
                // Reports the state synchronously right after registering. checkModuleState 0 maps
                // to state 0; 1, -1 and -2 all map to state 1.
                callbackState(checkModuleState() == 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * @return 0:Pogo已经连接；1：Pogo已经断开；-1:监听文件不存在；-2:系统错误
     */
    private int checkModuleState() {
        try {
            if (new File(getPogoidEventPogoid()).exists()) {
                // Uses its own DeviceManager rather than mDeviceManager.
                DeviceManager deviceManager = new DeviceManager();
                String pogoId = deviceManager.getSettingProperty("File-" + getPogoidPogoid());
                Log.d(TAG, "checkModuleState: "+pogoId);
                if (TextUtils.isEmpty(pogoId)) {
                    pogoId = "";
                }
                boolean isConnected = TextUtils.equals(pogoId.trim(), "0");
                return isConnected ? 0 : 1;
            } else {
                return -1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // -2 is reached only when something above throws.
        return -2;
    }


    private void callbackState(boolean isConnected) {
        int state = isConnected ? 0 : 1;
        callState(state);
    }

    private void callState(int state) {
        // For example, two events that both read "0" produce a single callback.
        if (null == moduleStateListener || mState == state) {
            return;
        }
        mState = state;
        if (null != moduleStateListener) {
            moduleStateListener.listener(mState);
        }
    }

}
