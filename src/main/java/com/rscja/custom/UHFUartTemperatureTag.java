/*
 * Runs the same temperature-tag inventory as the BLE version, but over a UART module through the
 * inherited UHFInventoryTempTag command. startTemperatureInventory rejects a disconnected reader
 * or an inventory already running, installs UartTagInfoCallback and passes the power straight
 * through. The callback splits TID plus user hex data, decodes calibration fields from TID bytes
 * 2..7 and a sensor word from codeC, computes a temperature and forwards an UartTemperatureTagInfo
 * to the callback set by setTemperatureCallback. Unlike the BLE version, it has no zero-divisor
 * guard and no exception handling.
 */
package com.rscja.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.deviceapi.RegisterAccess;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.Locale;

/**
 * 基于UART-UHF模块盘点温标
 */
public class UHFUartTemperatureTag extends RegisterAccess {

    /**
     * Lazily created singleton; if the constructor throws ConfigurationException, the error is
     * printed, getInstance returns null and the next call tries again.
     */
    private static UHFUartTemperatureTag instance = null;
    private String logTag = UHFUartTemperatureTag.class.getSimpleName();

    protected UHFUartTemperatureTag() throws ConfigurationException {
    }

    public static UHFUartTemperatureTag getInstance() {
        if (instance == null) {
            synchronized (UHFUartTemperatureTag.class) {
                if (instance == null) {
                    try {
                        instance = new UHFUartTemperatureTag();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    private InventoryTemperatureTagCallback temperatureCallback = null;
    private UartTagInfoCallback infoCallback = new UartTagInfoCallback();

    /**
     * 开始循环盘点温度标签
     *
     * @param power 功率
     * @return true:成功  false:失败
     */
    public synchronized boolean startTemperatureInventory(int power) {
        LogUtility_qcom.myLogDebug(logTag, "inventoryTemperatureTag! power=" + power);

        // Only DISCONNECTED is rejected here, so any other connection state proceeds.
        if (getConnectStatus() == ConnectionStatus.DISCONNECTED)
            return false;

        if (isInventorying()) {
            LogUtility_qcom.myLogErr(logTag, "正在盘点中!");
            return false;
        }

        // Installed before starting so every reported tag is routed through the temperature
        // conversion.
        super.setInventoryCallback(infoCallback);
        // The raw power value is handed on unscaled; any conversion happens inside
        // UHFInventoryTempTag.
        return UHFInventoryTempTag(power);
    }

    @Override
    public synchronized boolean stopInventory() {
        return super.stopInventory();
    }

    public synchronized void setTemperatureCallback(InventoryTemperatureTagCallback callback) {
        this.temperatureCallback = callback;
    }

    private class UartTagInfoCallback implements IUHFInventoryCallback {
        @Override
        public void callback(UHFTAGInfo uhftagInfo) {

            if (temperatureCallback != null) {

                UartTemperatureTagInfo tagInfo = new UartTemperatureTagInfo();
                tagInfo.setType(1);
                tagInfo.setEpc(uhftagInfo.getEPC());
                tagInfo.setRssi(uhftagInfo.getRssi());
                String data = uhftagInfo.getTid() + uhftagInfo.getUser();
                // Requires exactly 28 hex characters, 16 for the TID and three 4-character words;
                // otherwise the tag is forwarded with only type, EPC and RSSI.
                if (data.length() == 28) {
                    tagInfo.setTid(data.substring(0, 16));
                    tagInfo.setCodeA(data.substring(16, 20));
                    tagInfo.setCodeB(data.substring(20, 24));
                    tagInfo.setCodeC(data.substring(24, 28));

                    byte[] tid = StringUtility.hexString2Bytes(tagInfo.getTid());
                    byte b2 = tid[2];
                    byte b3 = tid[3];
                    byte b4 = tid[4];
                    byte b5 = tid[5];
                    byte b6 = tid[6];
                    byte b7 = tid[7];

                    // Calibration values are packed into bytes 2..7 of the TID
                    long info = ((b2 & 0XFFL) << 40) | ((b3 & 0XFFL) << 32) | ((b4 & 0XFFL) << 24) | ((b5 & 0XFFL) << 16) | ((b6 & 0XFFL) << 8) | (b7 & 0XFFL);

                    // Same bit layout as the BLE version: bits 36–47, 25–35 and 2–12 of the 48-bit
                    // TID value, with bits 13–24 used for a.
                    int factory_calibration_0 = (int) ((info >> 36) & 0xFFFL);
                    int factory_calibration_1 = (int) ((info >> 25) & 0x7FFL);
                    int result_0 = (int) ((info >> 2) & 0x7FFL);

                    byte[] senorData = StringUtility.hexString2Bytes(tagInfo.getCodeC());
                    int result_1 = ((senorData[0] & 0XFF) << 8) | (senorData[1] & 0XFF);

                    // With no zero check, a == 0 makes the float division produce an infinite or
                    // NaN temperature instead of skipping the tag.
                    int a = (int) ((info >> 13) & 0xFFFL) - factory_calibration_0;
                    // Example: factory_calibration_0=1000, a=1000, factory_calibration_1=1100,
                    // result_0=1300, result_1=1500 gives (1100 + 0.2×500 − 800)/10 = 40.0.
                    float temperature = ((float) (factory_calibration_1 + (result_0 - factory_calibration_1) / (float) a * (result_1 - factory_calibration_0)) - 800) / 10;
                    temperature = Float.valueOf(String.format(Locale.US, "%.2f", temperature));
                    tagInfo.setTemperature(temperature);
                }
                // With no try/catch here, exceptions from hex parsing or the user callback
                // propagate to whatever invoked this callback.
                temperatureCallback.callback(tagInfo);
            }
        }
    }

    /**
     * Result holder with the same fields as the BLE TemperatureTagInfo; type is always set to 1.
     */
    public static class UartTemperatureTagInfo {
        private String epc;// EPC
        private String tid;// TID
        private String codeA;
        private String codeB;
        private String codeC;// 传感器数据
        private String rssi;// RSSI
        private float temperature;// 温度
        private int type;// 类型

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setEpc(String epc) {
            this.epc = epc;
        }

        public String getEpc() {
            return epc;
        }

        public void setCodeB(String codeB) {
            this.codeB = codeB;
        }

        public void setCodeA(String codeA) {
            this.codeA = codeA;
        }

        public String getCodeA() {
            return codeA;
        }

        public String getCodeC() {
            return codeC;
        }

        public float getTemperature() {
            return temperature;
        }

        public int getType() {
            return type;
        }

        public String getTid() {
            return tid;
        }

        public void setRssi(String rssi) {
            this.rssi = rssi;
        }

        public String getRssi() {
            return rssi;
        }

        public String getCodeB() {
            return codeB;
        }

        public void setCodeC(String codeC) {
            this.codeC = codeC;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }
    }

    /**
     * 盘点温度标签的回调
     */
    public interface InventoryTemperatureTagCallback {
        /**
         * 当盘点温度标签时，会执行此回调函数
         *
         * @param info 标签信息
         */
        void callback(UartTemperatureTagInfo info);
    }
}
