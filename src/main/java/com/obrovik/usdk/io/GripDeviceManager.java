/*
 * Gives apps one entry point for the handheld grip. Listener setters pass straight to
 * ProtocolReaderManager. Each query or setting first asks TransManager whether the device is
 * connected; only then is the call forwarded to ProtocolReaderManager. When it is not connected,
 * the call returns a fixed value (-1, an empty string, {-1, -1} or null) without reaching the
 * device. The class keeps no device state of its own, only a debug flag for logging.
 */
package com.obrovik.usdk.io;

import com.obrovik.usdk.io.listener.BatteryGripListener;
import com.obrovik.usdk.io.listener.KeyEventListener;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.io.scan.BarcodeCallback;
import com.obrovik.usdk.io.trans.TransManager;
import com.obrovik.usdk.util.LogUtils;

public class GripDeviceManager {

    private final String TAG = "GripDeviceManager";

    /**
     * Shared instance read by every caller of getInstance.
     */
    private volatile static GripDeviceManager mInstance;

    public static GripDeviceManager getInstance() {
        if (mInstance == null) {
            synchronized (GripDeviceManager.class) {
                mInstance = new GripDeviceManager();
            }
        }
        return mInstance;
    }

    /**
     * Listener and callback setters skip the connection check, so they can be registered before a
     * device connects.
     */
    public void setKeyEventListener(KeyEventListener listener) {
        ProtocolReaderManager.getInstance().setKeyEventListener(listener);
    }

    public void setBatteryGripListener(BatteryGripListener listener) {
        ProtocolReaderManager.getInstance().setBatteryGripListener(listener);
    }

    public void registerBarcodeCallback(BarcodeCallback callback) {
        ProtocolReaderManager.getInstance().registerBarcodeCallback(callback);
    }

    /**
     * 设备是否已经连接
     * isConnect
     */
    public boolean isConnect() {
        // Every guarded method calls this. When isDebug is on, each device call therefore logs a
        // connection check.
        boolean connected = TransManager.getInstance().isConnect();
        log("isConnect() isConnect : " + connected);
        return connected;
    }


    /**
     * Gates log(). Nothing in this class changes it, so logging stays on.
     */
    private boolean isDebug = true;

    private void log(String log) {
        if (isDebug)
            LogUtils.v(TAG, log);
    }

    /**
     * 设置离线模式
     */
    public int setOfflineModeOpen(int modeOpen) {
        // -1 is the fallback when not connected. When connected, the value comes straight from
        // ProtocolReaderManager.
        return isConnect() ? ProtocolReaderManager.getInstance().setOfflineModeOpen(modeOpen) : -1;
    }

    /**
     * 获取离线模式
     */
    public int getOfflineModeOpen() {
        return isConnect() ? ProtocolReaderManager.getInstance().getOfflineModeOpen() : -1;
    }

    /**
     * 设置离线数据传输清除
     */
    public int setOfflineTransferClearData(int clearData) {
        return isConnect() ? ProtocolReaderManager.getInstance().setOfflineTransferClearData(clearData) : -1;
    }

    /**
     * 获取离线数据传输清除
     */
    public int getOfflineTransferClearData() {
        return isConnect() ? ProtocolReaderManager.getInstance().getOfflineTransferClearData() : -1;
    }

    /**
     * 离线数据传输延时
     */
    public int setOfflineTransferDelay(int delay) {
        return isConnect() ? ProtocolReaderManager.getInstance().setOfflineTransferDelay(delay) : -1;
    }
    /**
     * 离线数据传输延时
     */
    public int getOfflineTransferDelay() {
        return isConnect() ? ProtocolReaderManager.getInstance().getOfflineTransferDelay() : -1;
    }

    /**
     * 查询条码/EPC 数量
     */
    public int[] getOfflineQueryNum() {
        // The fallback array has two -1 entries, matching the two counts (barcode and EPC) that
        // the method returns.
        return isConnect() ? ProtocolReaderManager.getInstance().getOfflineQueryNum() : new int[]{-1, -1};
    }

    /**
     * 查询内存
     */
    public double[] getOfflineQueryMem() {
        // Unlike the other getters, this returns null when not connected, so callers must check
        // for null before indexing.
        return isConnect() ? ProtocolReaderManager.getInstance().getOfflineQueryMem() : null;
    }

    /**
     * 开始传输 RFID 数据
     */
    public int offlineStartTransferRFID() {
        return isConnect() ? ProtocolReaderManager.getInstance().offlineStartTransferRFID() : -1;
    }

    /**
     * 开始传输 条码数据
     */
    public int offlineStartTransferScan() {
        return isConnect() ? ProtocolReaderManager.getInstance().offlineStartTransferScan() : -1;
    }

    /**
     * 设置休眠时间
     */
    public int setSleepTime(int time) {
        return isConnect() ? ProtocolReaderManager.getInstance().setSleepTime(time) : -1;
    }

    /**
     * 获取休眠时间
     */
    public int getSleepTime() {
        return isConnect() ? ProtocolReaderManager.getInstance().getSleepTime() : -1;
    }

    /**
     * 设置断电时间
     */
    public int setPowerOffTime(int time) {
        return isConnect() ? ProtocolReaderManager.getInstance().setPowerOffTime(time) : -1;
    }

    /**
     * 获取断电时间
     */
    public int getPowerOffTime() {
        return isConnect() ? ProtocolReaderManager.getInstance().getPowerOffTime() : -1;
    }

    /**
     * 设置beep范围
     */
    public int setBeepRange(int range) {
        return isConnect() ? ProtocolReaderManager.getInstance().setBeepRange(range) : -1;
    }

    /**
     * 获取beep 范围
     */
    public int getBeepRange() {
        return isConnect() ? ProtocolReaderManager.getInstance().getBeepRange() : -1;
    }


    /**
     * 获取SN
     */
    public String getDeviceSN() {
        // String getters fall back to an empty string, so an empty result can mean either not
        // connected or no value returned.
        return isConnect() ? ProtocolReaderManager.getInstance().getDeviceSN() : "";
    }

    /**
     * 获取扫描的SN
     */
    public String getScanSN() {
        return isConnect() ? ProtocolReaderManager.getInstance().getScanSN() : "";

    }


    /**
     * 获取扫描模版版本
     */
    public String getVersionScan() {
        return isConnect() ? ProtocolReaderManager.getInstance().getVersionScan() : "";

    }

    /**
     * 获取系统版本
     */
    public String getVersionSystem() {
        // Same check and fallback as the ternary getters, plus a log line on the disconnected
        // path.
        if (isConnect()) {
            return ProtocolReaderManager.getInstance().getVersionSystem();
        }
        log("getVersionSystem:  ret:-1");
        return "";

    }

    /**
     * 获取蓝牙系统版本
     */
    public String getVersionBLE() {
        if (isConnect()) {
            return ProtocolReaderManager.getInstance().getVersionBLE();
        }
        log("getVersionSystem:  ret:-1");
        return "";
    }

    /**
     * 获取蓝牙mac地址
     */
    public String getBLEMac() {
        String mac = isConnect() ? ProtocolReaderManager.getInstance().getBleAddress() : "";
        log("getBLEMac()  mac:" + mac);
        return mac;
    }

    /**
     * 获取电量
     */
    public int getElectricQuantity() {
        if (isConnect()) {
            return ProtocolReaderManager.getInstance().getElectricQuantity();
        }
        log("getElectricQuantity:  ret:-1");
        return -1;
    }

    /**
     * 获取充电状态
     */
    public int getIsChange() {
        // The result is logged whether or not the device was connected.
        int ret = isConnect() ? ProtocolReaderManager.getInstance().getIsChange() : -1;
        log("getIsChange:  ret:" + ret);
        return ret;
    }

    /**
     * 恢复出厂
     */
    public int modeResetFactory() {
        // Sends the factory reset only while connected; otherwise it returns -1 and nothing is
        // sent.
        int ret = isConnect() ? ProtocolReaderManager.getInstance().modeResetFactory() : -1;
        log("getVersionSystem:  ret:" + ret);
        return ret;
    }


    /**
     * 离线手动删除扫描数据接口
     */
    public int offlineManaulClearScanData() {
        int ret = isConnect() ? ProtocolReaderManager.getInstance().offlineManaulClearScanData() : -1;
        log("offlineManaulClearScanData:  ret:" + ret);
        return ret;
    }

    /**
     * 离线手动删除RFID 数据接口
     */
    public int offlineManaulClearRFIDData() {
        int ret = isConnect() ? ProtocolReaderManager.getInstance().offlineManaulClearRFIDData() : -1;
        log("offlineManaulClearRFIDData:  ret:" + ret);
        return ret;
    }

    /**
     * 触发扫描与停止
     *
     * @param scan : true 触发扫描  false停止扫描
     */
    public int startScanBarcode(boolean scan) {
        // The same call starts or stops scanning depending on scan. The result and the requested
        // action are logged together.
        int ret = isConnect() ? ProtocolReaderManager.getInstance().startScanBarcode(scan) : -1;
        log("startScanBarcode:  ret:" + ret + "    " + scan);
        return ret;
    }

}
