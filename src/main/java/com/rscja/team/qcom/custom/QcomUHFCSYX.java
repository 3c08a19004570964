/*
 * Wraps the register-access UHF reader so that tags carrying authentication data come back as
 * authentication response objects, either from one single inventory or streamed to a registered
 * callback. A caller sets the callback before startInventoryTag, because the polling thread is
 * created only when one is present. That thread reads the reader's tag buffer, converts each tag
 * through readAuthenticationTagFromBuffer and hands it to the callback. It keeps going until
 * inventory stops or stopInventory or free clears the shared thread reference. getInstance lazily
 * creates the one instance that callers share.
 */
package com.rscja.team.qcom.custom;

import android.util.Log;

import com.rscja.custom.UHFCSYX;
import com.rscja.custom.interfaces.IUHFCSYX;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RegisterAccess;

public class QcomUHFCSYX extends RegisterAccess implements IUHFCSYX {
    /**
     * Shared instance; stays null when construction throws ConfigurationException, and the next
     * getInstance call tries again.
     */
    private static QcomUHFCSYX instance;
    private String logTag = "UHFCSYX_qcom";

    /**
     * Read by the polling thread for every tag; it must be set before startInventoryTag or no
     * polling thread is started.
     */
    private UHFCSYX.IUHFInventoryCallback inventoryCallback;
    private boolean started = false;
    /**
     * The polling thread compares itself with this field on each pass, so setting it to null or to
     * a newer thread ends the old loop; volatile so the running thread sees the change.
     */
    private volatile InventoryThread inventoryThread = null;

    protected QcomUHFCSYX() throws ConfigurationException {
        super();
    }

    /**
     * Only drops the thread reference; the thread ends on its next pass, as it is no longer the
     * current one.
     */
    @Override
    public synchronized boolean free() {
        boolean free = super.free();
        if (inventoryThread != null) {
            inventoryThread = null;
        }
        return free;
    }

    /**
     * 盘存单个标签，返回标签及认证响应信息
     */
    @Override
    public UHFCSYX.TagAuthenticationResponseInfo inventorySingleTagResponseInfo() {
        // A null result when no tag answers passes through the conversion below as a null
        // response.
        UHFTAGInfo mTid = super.inventorySingleTag();
        return readAuthenticationTagFromBuffer(mTid);
    }

    /**
     * Converts one tag under the instance lock; null input gives null, which the polling thread
     * takes as an empty buffer and sleeps.
     */
    public UHFCSYX.TagAuthenticationResponseInfo readAuthenticationTagFromBuffer(UHFTAGInfo data) {
        synchronized (this) {
            UHFCSYX.TagAuthenticationResponseInfo authenticationResponseInfo = null;
            if (data != null) {
                authenticationResponseInfo = new UHFCSYX.TagAuthenticationResponseInfo();

                // When authentication data is present, its shortened TID, response and message hex
                // strings are copied next to the tag itself.
                if (data.getM775AuthenticationInfo() != null) {
                    authenticationResponseInfo.setUhftagInfo(data);
                    authenticationResponseInfo.setShortenedTidHex(data
                            .getM775AuthenticationInfo().getShortenedTidHex());
                    authenticationResponseInfo.setResponseHex(data
                            .getM775AuthenticationInfo().getResponseHex());
                    authenticationResponseInfo.setMessageHex(data
                            .getM775AuthenticationInfo().getMessageHex());

                } else {   // 无认证信息时只返回标准标签数据
                    authenticationResponseInfo.setUhftagInfo(data);
                }
            }
            return authenticationResponseInfo;
        }

    }

    @Override
    public void setInventoryCallback(UHFCSYX.IUHFInventoryCallback inventoryCallback) {
        this.inventoryCallback = inventoryCallback;

    }

    @Override
    public boolean setInventoryMessageMode() {
        // Any non-zero return code from the device API is logged and reported as false.
        int res = getDeviceAPI().UHFSetEPCUserMode((char) 0x03, 0x00, 0, 0, 0);
        if (res != 0) {
            Log.e(logTag, "setInventoryMessageMode() err :" + res);
            return false;
        }
        return true;
    }

    @Override
    public boolean startInventoryTag() {
        boolean res =  super.startInventoryTag();
        // With no callback, no thread starts and tags stay in the buffer for the caller to read.
        if (res && inventoryCallback != null) {
            // Because stopInventory clears the reference, a restart can create a new thread while
            // the old one is still leaving its loop; the old one stops at its next check.
            if (inventoryThread == null) {
                inventoryThread = new InventoryThread();
                inventoryThread.start();
            }
        }
        return res;
    }

    @Override
    public synchronized boolean stopInventory() {
        boolean stopInventory = super.stopInventory();
        if (inventoryThread !=null){
            inventoryThread = null;
        }
        return stopInventory;
    }

    /**
     * Returns the shared instance, creating it on the first call; a failed construction prints the
     * stack trace and returns null.
     */
    public synchronized static QcomUHFCSYX getInstance() {
        if (instance == null) {
            synchronized (QcomUHFCSYX.class) {
                if (instance == null) {
                    try {
                        instance = new QcomUHFCSYX();
                    } catch (ConfigurationException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    class InventoryThread extends Thread {
        @Override
        public void run() {
            Log.d(logTag, "start InventoryThread!");
            // Polls until inventory stops or this thread is no longer the current one, pausing
            // 10 ms only when the buffer is empty, so the loop does not spin.
            while (isInventorying() && inventoryThread == this) {
                UHFTAGInfo packet = readTagFromBuffer();
                final UHFCSYX.TagAuthenticationResponseInfo authenticationResponseInfo = readAuthenticationTagFromBuffer(packet);
                if (authenticationResponseInfo != null) {
                    // The callback is read again for each tag, so clearing it during inventory
                    // discards later tags instead of throwing.
                    if (inventoryCallback != null)
                        inventoryCallback.callback(authenticationResponseInfo);
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            Log.d(logTag, "end InventoryThread!");
        }
    }
}
