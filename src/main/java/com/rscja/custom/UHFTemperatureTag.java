/*
 * Starts a looping inventory of temperature-sensing UHF tags over BLE and turns each reported tag
 * into a TemperatureTagInfo with a computed temperature. The singleton installs two inner BLE
 * inventory classes; their startInventoryTag sends a temperature start command carrying powerBytes
 * while powerEnabled is set, and the plain start command otherwise. startTemperatureInventory
 * checks the link, retries adapterBle and getMainboardVersion, packs the power, sets powerEnabled
 * and installs TagInfoCallback before starting. stopInventory clears powerEnabled. TagInfoCallback
 * decodes calibration values from the TID and a sensor word from user data, then forwards the
 * result to the callback given to setTemperatureCallback.
 */
package com.rscja.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.ble.Ble51InventoryBase;
import com.rscja.team.qcom.ble.Ble52InventoryBase;
import com.rscja.team.qcom.deviceapi.UhfDeviceBase;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.Locale;

/**
 * UHF盘点温标
 */
public class UHFTemperatureTag extends UhfDeviceBase {

    /**
     * Lazily created shared instance, built once under the class lock by getInstance.
     */
    private static UHFTemperatureTag instance = null;
    private String logTag = UHFTemperatureTag.class.getSimpleName();

    /**
     * Both BLE slots get the temperature-aware subclasses, and uhfBle starts on the 5.1 variant.
     */
    private UHFTemperatureTag() {

        this.rfidWithUHFBLEN52_qcom = new Ble52InventoryTag();
        this.rfidWithUHFBLEN51_qcom = new Ble51InventoryTag();
        this.uhfBle = this.rfidWithUHFBLEN51_qcom;
    }

    public static UHFTemperatureTag getInstance() {
        if (instance == null) {
            synchronized (UHFTemperatureTag.class) {
                if (instance == null) {
                    instance = new UHFTemperatureTag();
                }
            }
        }
        return instance;
    }

    /**
     * Power times 100 as a 16-bit big-endian pair, read by both inner classes when powerEnabled is
     * true.
     */
    private byte[] powerBytes = new byte[2];
    private InventoryTemperatureTagCallback temperatureCallback = null;
    /**
     * One reusable adapter converting base inventory results into TemperatureTagInfo.
     */
    private TagInfoCallback infoCallback = new TagInfoCallback();

    /**
     * 开始循环盘点温度标签
     *
     * @param power 功率
     * @return true:成功  false:失败
     */
    public synchronized boolean startTemperatureInventory(int power) {
        LogUtility_qcom.myLogDebug(logTag, "inventoryTemperatureTag! power=" + power);

        // Rejects any state other than CONNECTED before doing work.
        if (connectionStatus != ConnectionStatus.CONNECTED)
            return false;

        if (isInventorying()) {
            LogUtility_qcom.myLogErr(logTag, "正在盘点中!");
            return false;
        }

        // Up to three adapterBle attempts; once one succeeds, up to three getMainboardVersion
        // attempts follow, and the link is rechecked before every attempt so a drop aborts at
        // once.
        for (int i = 0; i < 3; i++) {

            if (connectionStatus != ConnectionStatus.CONNECTED)
                return false;

            if (this.adapterBle()) {
                for (int j = 0; j < 3; j++) {

                    if (connectionStatus != ConnectionStatus.CONNECTED)
                        return false;

                    if (this.getMainboardVersion()) {

                        // Example: power 30 gives 3000 = 0x0BB8, so powerBytes becomes {0x0B,
                        // 0xB8}; values above 655 exceed 16 bits and only the low 16 bits are
                        // kept.
                        int pow = power * 100;
                        powerBytes[0] = (byte) ((pow >> 8) & 0xFF);
                        powerBytes[1] = (byte) (pow & 0xFF);
                        // Must be set before startInventoryTag, because the inner classes read it
                        // to choose the temperature command.
                        this.powerEnabled = true;
                        // Installed before starting so the first reported tags already go through
                        // the conversion.
                        this.uhfBle.setInventoryCallback(infoCallback);
                        return this.uhfBle.startInventoryTag();
                    }
                }
                LogUtility_qcom.myLogErr(logTag, "获取主板版本失败!");
                return false;
            }
        }
        LogUtility_qcom.myLogErr(logTag, "获取蓝牙版本失败!");
        return false;
    }

    /**
     * Selects the temperature start command; set by startTemperatureInventory, cleared by
     * stopInventory.
     */
    private boolean powerEnabled = false;

    /**
     * BLE 5.2 variant that resets the retryCount and index counters before sending the chosen
     * start command.
     */
    public class Ble52InventoryTag extends Ble52InventoryBase {

        @Override
        public boolean startInventoryTag() {

            // An inventory already running counts as success and nothing is resent.
            if (isInventorying()) {
                return true;
            }

            this.retryCount = 0;
            this.index = 0;

            LogUtility_qcom.myLogDebug(logTag, "temp52 startInventoryTag being");
            byte[] inventorySendData = null;
            if (powerEnabled)
                inventorySendData = UHFTemperatureTag.this.uhfProtocolParse.getStartInventoryTempTagSendData(UHFTemperatureTag.this.powerBytes);
            else
                inventorySendData = UHFTemperatureTag.this.uhfProtocolParse.getStartInventoryTagSendData();
            try {
                // Sends at most twice: a first failure waits 200 ms and retries, a second failure
                // leaves started false and returns false; after a success it waits 100 ms before
                // the reader thread starts.
                for (int i = 0; i < 2 && !sender.send(inventorySendData); i++) {
                    if (i == 1) {
                        LogUtility_qcom.myLogDebug(logTag, "startInventoryTag fail");
                        this.started = false;
                        return false;
                    }
                    Thread.sleep(200);
                }
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // started is set before the thread is launched, so the thread sees an active run.
            this.started = true;
            this.startInventoryThread();
            return true;
        }
    }

    /**
     * BLE 5.1 variant with the same send-and-retry rules; it clears pendingData instead of
     * counters and builds commands with its own protocolParse.
     */
    public class Ble51InventoryTag extends Ble51InventoryBase {

        @Override
        public boolean startInventoryTag() {

            if (isInventorying()) {
                return true;
            }

            LogUtility_qcom.myLogDebug(logTag, "temp51 startInventoryTag being");
            this.pendingData = null;
            byte[] inventorySendData = null;
            if (powerEnabled)
                inventorySendData = protocolParse.getStartInventoryTempTagSendData(UHFTemperatureTag.this.powerBytes);
            else
                inventorySendData = protocolParse.getStartInventoryTagSendData();
            try {
                for (int i = 0; i < 2 && !sender.send(inventorySendData); i++) {
                    if (i == 1) {
                        LogUtility_qcom.myLogDebug(logTag, "startInventoryTag fail");
                        this.started = false;
                        return false;
                    }
                    Thread.sleep(200);
                }
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.started = true;
            this.startInventoryThread();
            return true;
        }
    }

    /**
     * A null callback makes TagInfoCallback drop every tag.
     */
    public synchronized void setTemperatureCallback(InventoryTemperatureTagCallback callback) {
        this.temperatureCallback = callback;
    }

    @Override
    public synchronized boolean stopInventory() {
        // Cleared first so a later plain start through the base class sends the ordinary command
        // rather than the temperature one.
        powerEnabled = false;
        return super.stopInventory();
    }

    private class TagInfoCallback implements IUHFInventoryCallback {
        @Override
        public void callback(UHFTAGInfo uhftagInfo) {

            if (temperatureCallback != null) {
                try {
                    TemperatureTagInfo tagInfo = new TemperatureTagInfo();
                    tagInfo.setType(1);
                    tagInfo.setEpc(uhftagInfo.getEPC());
                    tagInfo.setRssi(uhftagInfo.getRssi());
                    // TID plus user hex must total 28 characters: 16 for eight TID bytes, then
                    // three 4-character words; any other length forwards the tag with only type,
                    // EPC and RSSI set and temperature 0.
                    String data = uhftagInfo.getTid() + uhftagInfo.getUser();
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

                        // In the 48-bit value, bits 36–47 give factory_calibration_0 (12 bits),
                        // bits 25–35 factory_calibration_1 (11 bits), bits 2–12 result_0 (11
                        // bits), and bits 13–24 feed a below.
                        int factory_calibration_0 = (int) ((info >> 36) & 0xFFFL);
                        int factory_calibration_1 = (int) ((info >> 25) & 0x7FFL);
                        int result_0 = (int) ((info >> 2) & 0x7FFL);

                        byte[] senorData = StringUtility.hexString2Bytes(tagInfo.getCodeC());
                        // The sensor reading is codeC read as a 16-bit big-endian number.
                        int result_1 = ((senorData[0] & 0XFF) << 8) | (senorData[1] & 0XFF);


                        // A zero divisor returns early, so the tag is dropped and no callback
                        // fires.
                        int a = (int) ((info >> 13) & 0xFFFL) - factory_calibration_0;
                        if (a == 0) {
                            return;
                        }
                        // Example: factory_calibration_0=1000, bits 13–24=2000 (a=1000),
                        // factory_calibration_1=1100, result_0=1300, result_1=1500 gives
                        // (1300−1100)/1000×500=100, then (1100+100−800)/10 = 40.0.
                        float temperature = ((float) (factory_calibration_1 + (result_0 - factory_calibration_1) / (float) a * (result_1 - factory_calibration_0)) - 800) / 10;
                        // Formats with Locale.US so the decimal separator is a dot that
                        // Float.valueOf can parse, which rounds to two decimals.
                        temperature = Float.valueOf(String.format(Locale.US, "%.2f", temperature));
                        tagInfo.setTemperature(temperature);

                    }
                    // Any exception here, from hex parsing or from the user callback itself, is
                    // silently swallowed.
                    temperatureCallback.callback(tagInfo);
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Plain holder filled by TagInfoCallback; type is always 1 and the TID-derived fields stay
     * null when the data length check fails.
     */
    public static class TemperatureTagInfo {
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
        void callback(TemperatureTagInfo info);
    }
}
