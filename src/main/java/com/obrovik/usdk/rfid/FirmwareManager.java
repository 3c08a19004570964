/*
 * Runs firmware updates for the reader, its Ex10 chip and the device, from a file path or an
 * in-memory byte array. Each file method reads the whole file into memory, reports code 20 if that
 * fails, and otherwise hands the bytes to its byte-array counterpart. The reader and Ex10 byte
 * methods choose a route from gripState: the value 1 goes to FWRoyalRay; any other value goes to
 * FWUProtocol. The BLE and device methods always use FWUProtocol. A FWUProtocol update runs at
 * once if the RFID manager is connected. Otherwise it connects first, with init for the serial
 * methods or initBTtoMac for the BLE methods, waits 100 ms, then sends, or reports code 13 if
 * connecting fails. gripState only changes after the constructor finds the matching project name
 * and registers the grip event listener.
 */
package com.obrovik.usdk.rfid;

import android.content.Context;
import android.device.DeviceManager;
import android.os.SystemClock;
import android.util.Log;

import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.listener.FWUpdateCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.update.FWRoyalRay;
import com.obrovik.usdk.rfid.update.FWUProtocol;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class FirmwareManager {
    private final String TAG = "FirmwareManager";
    /**
     * Port path kept in step with grip events by event610: grip closed (event 0) selects the
     * second port, and any other event restores the default.
     */
    private String mComPort = "/dev/ttyHSL0";
    private int mBaudRate = 115200;
    /**
     * Starts at 1, so update requests go to FWRoyalRay until a grip event arrives. After that it
     * holds the last event: -1 not supported, 0 grip closed, 1 grip separated.
     */
    private int gripState = 1;
    private static volatile FirmwareManager mInstance;
    /**
     * Set to true only when the project property matches the name checked in getProjectName.
     */
    private boolean mIsNewDevice = false;

    /**
     * Lazily created singleton. release() sets mInstance to null, so the next call builds a new
     * instance, which reads the project property again and may register another grip listener.
     */
    public static FirmwareManager getInstance() {
        if (mInstance == null) {
            synchronized (FirmwareManager.class) {
                mInstance = new FirmwareManager();
            }
        }
        return mInstance;
    }

    private FirmwareManager(){
        getProjectName();
    }

    /**
     * Reads the "pwv.project" setting through DeviceManager. Only an exact match turns on
     * mIsNewDevice and registers the grip event listener. Any Throwable is swallowed, so a device
     * without this API or property still builds the manager and keeps the default gripState of 1.
     */
    private String getProjectName() {
        String projectName = null;
        try {
            DeviceManager mDeviceManager = new DeviceManager();
            projectName = mDeviceManager.getSettingProperty("pwv.project");
            if (projectName!=null){
                if (projectName.equals("SQ610")){
                    mIsNewDevice = true;
                    event610();
                }
            }
        } catch (Throwable e) {
        }
        return projectName;
    }

    /**
     * 通过File来进行固件升级,这种方式简单但调用的时候可能出现ANR.
     */
    public void updateReaderFirmwareByFile(Context context, FWUpdateCallback callback, String binName, String strFilePath) {
        // Reads the file on the calling thread, which is why the Javadoc warns about ANR on the
        // main thread.
        LogUtils.i(TAG, "updateReaderFirmwareByFile()");
        byte[] buff = null;

        // Copies the file in 1024-byte chunks. A missing or unreadable file throws, leaving buff
        // null. An empty file gives a zero-length array, which is not null and is still passed on
        // for updating.
        try {
            FileInputStream fi = new FileInputStream(strFilePath);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            byte[] b = new byte[1024];
            int length;
            while ((length = fi.read(b)) != -1) {
                bout.write(b, 0, length);
            }
            buff = bout.toByteArray();

            fi.close();
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only this file step checks the callback for null. The byte-level connect paths call
        // myCallback.updateResult(13) directly, so callers that may hit a failed connection must
        // pass a callback.
        if (buff == null) {
            if (callback != null) {
                // 20: 读取固件文件失败
                callback.updateResult(20);
            }
            Log.e(TAG, "updateReaderFirmwareByFile:  Error in reading the file");
        } else
            updateReaderFirmwareByByte(context, callback, binName, buff);
    }

    /**
     * 通过Byte字节流来进行固件升级
     *
     * @param context
     * @param myCallback
     * @param binName
     * @param fileBuff
     */
    public void updateReaderFirmwareByByte(Context context, final FWUpdateCallback myCallback, final String binName, final byte[] fileBuff) {
        LogUtils.v(TAG, "updateReaderFirmwareByByte:  gripState == " + gripState);
        // With gripState 1 the update goes straight to FWRoyalRay, with no connection check and no
        // init here.
        if (gripState == 1) {
            FWRoyalRay.getInstance().updateReaderFirmwareByByte(myCallback, binName, fileBuff);
            return;
        }

        // Reuses a live connection when there is one. Otherwise init connects, and the update
        // continues inside onStatus, so it can finish after this method has returned.
        if (RFIDSDKManager.getInstance().getRfidManager()!=null && RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
            FWUProtocol.getInstance().updateReaderFirmwareByByte(myCallback, binName, fileBuff);
        }else {



            RFIDSDKManager.getInstance().init(context, new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    if (status){
                        // Waits 100 ms after a successful connect before the first firmware packet
                        // is sent.
                        SystemClock.sleep(100);
                        FWUProtocol.getInstance().updateReaderFirmwareByByte(myCallback, binName, fileBuff);
                    }else {
                        // 13: 连接读写器失败
                        myCallback.updateResult(13);
                    }

                }
            });
        }
    }


    /**
     * 设置的时候可能出现ANR
     * 通过File来设置UHF固件。
     */
    public void updateEx10ChipFirmwareByFile(Context context, FWUpdateCallback callback, String strFilePath) {
        LogUtils.i(TAG, "updateEx10ChipFirmwareByFile() ");
        // Same read-then-delegate flow as the reader file method, except the chip update takes no
        // binName.
        byte[] buff = null;
        try {
            FileInputStream fi = new FileInputStream(strFilePath);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int length;
            while ((length = fi.read(b)) != -1) {
                bout.write(b, 0, length);
            }
            buff = bout.toByteArray();
            fi.close();
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read reports code 20 and returns early, so updateEx10ChipFirmwareByByte is
        // never called with null.
        if (buff == null) {
            if (callback != null) {
                callback.updateResult(20);
            }
            Log.i(TAG, "updateEx10ChipFirmwareByFile:  Error in reading the file");
            return;
        }

        updateEx10ChipFirmwareByByte(context, callback, buff);
    }

    /**
     * 设置后台固件
     * param szbuff:固件数据
     */
    public void updateEx10ChipFirmwareByByte(Context context, final FWUpdateCallback myCallback, final byte[] szbuff) {
        LogUtils.i(TAG, "updateEx10ChipFirmwareByByte:  gripState == " + gripState);
        // Routes the same way as updateReaderFirmwareByByte: gripState 1 goes to FWRoyalRay's chip
        // update, and anything else goes to FWUProtocol.
        if (gripState == 1) {
            FWRoyalRay.getInstance().updateEx10ChipFirmwareByByte(myCallback, szbuff);
            return;
        }

        if (RFIDSDKManager.getInstance().getRfidManager()!=null && RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
            FWUProtocol.getInstance().updateEx10ChipFirmwareByByte(myCallback, szbuff);
        }else {
            // The connect path and the 100 ms wait match the reader update. A failed connect
            // reports 13 through myCallback.
            RFIDSDKManager.getInstance().init(context, new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    if (status){
                        SystemClock.sleep(100);
                        FWUProtocol.getInstance().updateEx10ChipFirmwareByByte(myCallback, szbuff);
                    }else {
                        myCallback.updateResult(13);
                    }

                }
            });

        }
    }


    /**
     * 设置的时候可能出现ANR
     * 通过File来进行固件升级。
     */
    public void updateBLEReaderFirmwareByFile(Context context,String macAddress, FWUpdateCallback callback, String binName, String strFilePath) {
        LogUtils.i(TAG, "updateBLEReaderFirmwareByFile()");
        // BLE variant of the file read. Its failure log reuses the serial method's name, but the
        // result code is the same 20.
        byte[] buff = null;
        try {
            FileInputStream fi = new FileInputStream(strFilePath);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            byte[] b = new byte[1024];
            int length;

            while ((length = fi.read(b)) != -1) {
                bout.write(b, 0, length);
            }

            buff = bout.toByteArray();

            fi.close();
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (buff == null) {
            if (callback != null) {
                callback.updateResult(20);
            }
            Log.i(TAG, "updateReaderFirmwareByFile:  Error in reading the file");
        } else
            updateBLEReaderFirmwareByByte(context, macAddress, callback, binName, buff);
    }

    /**
     * 用于升级固件
     * 连接失败，返回升级失败
     */
    public void updateBLEReaderFirmwareByByte(Context context, String macAddress, final FWUpdateCallback myCallback, final String binName, final byte[] fileBuff) {
        LogUtils.i(TAG, "updateBLEReaderFirmwareByByte()    " + macAddress);
        // Never checks gripState, so a BLE update always goes through FWUProtocol. If not
        // connected, it connects to the given MAC address with initBTtoMac.
        if (RFIDSDKManager.getInstance().getRfidManager()!=null && RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
            FWUProtocol.getInstance().updateReaderFirmwareByByte(myCallback, binName, fileBuff);
        }else {

            RFIDSDKManager.getInstance().initBTtoMac(context, macAddress, new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    if (status){
                        // The 100 ms pause between a successful Bluetooth connect and the start of
                        // the upload matches the serial paths.
                        SystemClock.sleep(100);
                        FWUProtocol.getInstance().updateReaderFirmwareByByte(myCallback, binName, fileBuff);
                    }else {
                        myCallback.updateResult(13);
                    }
                }
            });
        }
    }


    /**
     * 设置的时候可能出现ANR
     * @param context
     * @param macAddress
     * @param callback
     * @param strFilePath
     */
    public void updateBLEEx10ChipFirmwareByFile(Context context, String macAddress, FWUpdateCallback callback, String strFilePath) {
        LogUtils.i(TAG, "updateBLEEx10ChipFirmwareByFile() " + macAddress);
        // Reads the chip firmware file for the BLE path in the same chunked way as the other file
        // methods.
        byte[] buff = null;


        try {
            FileInputStream fi = new FileInputStream(strFilePath);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int length;
            while ((length = fi.read(b)) != -1) {
                bout.write(b, 0, length);
            }
            buff = bout.toByteArray();
            fi.close();
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (buff == null) {
            if (callback != null) {
                callback.updateResult(20);
            }
            Log.i(TAG, "updateBLEEx10ChipFirmwareByFile:  Error in reading the file");
            return;
        }
        updateBLEEx10ChipFirmwareByByte(context, macAddress, callback, buff);
    }


    /**
     * 设置后台固件
     * <p>
     * 连接失败，返回升级失败
     * param szbuff:固件数据
     *
     * @param macAddress
     * @param myCallback
     * @param szbuff
     */
    public void updateBLEEx10ChipFirmwareByByte(Context context, String macAddress, final FWUpdateCallback myCallback, final byte[] szbuff) {
        LogUtils.i(TAG, "updateBLEEx10ChipFirmwareByByte() " + macAddress);


        // Like the BLE reader update, this ignores gripState and connects by MAC only when no
        // manager is connected.
        if(RFIDSDKManager.getInstance().getRfidManager()!=null &&  RFIDSDKManager.getInstance().getRfidManager().isConnected()){
            FWUProtocol.getInstance().updateEx10ChipFirmwareByByte(myCallback, szbuff);
        }else {

            RFIDSDKManager.getInstance().initBTtoMac(context, macAddress, new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    if (status){
                        SystemClock.sleep(100);
                        FWUProtocol.getInstance().updateEx10ChipFirmwareByByte(myCallback, szbuff);
                    }else {
                        myCallback.updateResult(13);
                    }
                }
            });

        }
    }

    /**
     * Releases the SDK connection, then switches off pogo-pin power and grip power. Dropping the
     * singleton means the next getInstance() starts with gripState reset to 1.
     */
    public void release() {
        RFIDSDKManager.getInstance().release();
        OtgUtils.setPOGOPINEnable(false);
        OtgUtils.setPOGOPINGripEnable(false);

        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Each grip event overwrites gripState, which changes the route of later reader and Ex10
     * updates. Event 1 keeps FWRoyalRay; event 0 or -1 switches to FWUProtocol. For example,
     * closing the grip (0) sends the next updateReaderFirmwareByByte through FWUProtocol.
     * Separating it again (1) sends the next update back to FWRoyalRay.
     */
    private void event610() {
        UEventManager mUEventManager = new UEventManager();
        mUEventManager.addModuleListener(new UEventListener() {
            @Override
            public void listener(int event) {
                gripState = event;
                String EVENT_STRING = "";
                switch (event) {
                    case -1:
                        EVENT_STRING = "设备不支持";
                        break;
                    case 0:
                        EVENT_STRING = "手柄合上";
                        break;
                    case 1:
                        EVENT_STRING = "手柄分离";
                        break;
                }
                LogUtils.v("UHF", "listener()   event == " + event + "  " + EVENT_STRING);
                if (event == 0) {
                    mComPort = "/dev/ttyHS2";
                } else {
                    mComPort = "/dev/ttyHSL0";
                }
            }
        });
    }

    /**
     * Device firmware file step. It shares the chunked read and the code 20 failure report with
     * the other file methods.
     */
    public void updateDeviceFirmwareByFile(Context context, FWUpdateCallback callback, String strFilePath) {
        LogUtils.i(TAG, "updateDeviceFirmwareByFile()");
        byte[] buff = null;
        try {
            FileInputStream fi = new FileInputStream(strFilePath);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int length;
            while ((length = fi.read(b)) != -1) {
                bout.write(b, 0, length);
            }
            buff = bout.toByteArray();
            fi.close();
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (buff == null) {
            if (callback != null) {
                callback.updateResult(20);
            }
            Log.i(TAG, "updateDeviceFirmwareByFile:  Error in reading the file");
            return;
        }

        updateDeviceFirmwareByByte(context, callback, buff);
    }

    /**
     * 用于升级设备固件
     *
     * @param myCallback
     * @param fileBuff   固件数据
     */
    public void updateDeviceFirmwareByByte(Context context, final FWUpdateCallback myCallback, final byte[] fileBuff) {
        // Device firmware always goes through FWUProtocol, whatever gripState is. It connects with
        // init when no connected manager exists and reports 13 if that fails.
        LogUtils.i(TAG, "updateDeviceFirmwareByByte()    ");
        if (RFIDSDKManager.getInstance().getRfidManager()!=null && RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
            FWUProtocol.getInstance().updateDeviceFirmwareByByte(myCallback,fileBuff);
        }else {



            RFIDSDKManager.getInstance().init(context, new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    if (status){
                        SystemClock.sleep(100);
                        FWUProtocol.getInstance().updateDeviceFirmwareByByte(myCallback, fileBuff);
                    }else {
                        myCallback.updateResult(13);
                    }

                }
            });
        }
    }
}
