package co.kr.veldazo.sled;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;

import com.bluebird.keymapper.KeyMapperManager;
import com.bluebird.keymapper.data.KeyMapperData;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BTReader extends AbstractReader implements IBluetoothManager {
    private static final String TAG;
    private static BTReader instance = null;
    private Context context;
    private Handler handler;
    private boolean initialized = false;
    private String cachedAddress;
    private ReaderConfig paramStore;
    private BTProtocol protocol;

    private static final String[] optionNames;

    /**
     * -------------------------------------------------------------------
     * Barcode API
     * -------------------------------------------------------------------
     **/
    @Override
    public int BC_SetBarcodeKeyFormat(int format) {
        DebugLog.log(3, true, TAG, "BC_SetBarcodeKeyFormat");
        if (!(format <= 3 && format >= 0)) {
            DebugLog.log(0, true, TAG, "BC_SetBarcodeKeyFormat range = SDConsts.BCKeyFormat.PTT_SCAN ~ SDConsts.BCKeyFormat.SCAN_SCAN");
            return -3;
        }

        int keyL = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int keyR = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");

        DebugLog.log(0, true, TAG, "BCKeyFormat = " + format);
        KeyMapperManager kmm;
        try {
            // A missing key-mapper class raises NoClassDefFoundError from here, which is handled
            // by the outer catch using the broadcast route.
            kmm = (KeyMapperManager) this.context.getSystemService("keymapper");
            if (kmm == null) {
                return -36;
            }

            // Each case sets both the left and right scan keys, so the pair always ends in a
            // consistent mode: 0 clears both, 1 swaps them, 2 remaps only the right key and 3
            // remaps only the left key.
            switch (format) {
                case 0: {
                    try {
                        kmm.removeKeyMapSetting(keyL);
                        kmm.removeKeyMapSetting(keyR);
                    } catch (NoSuchMethodError e) {
                        DebugLog.log(0, true, TAG, "not supported API.");
                        return -36;
                    } catch (NoClassDefFoundError e) {
                        DebugLog.log(0, true, TAG, "not supported Class.");
                        return -36;
                    } catch (NullPointerException e) {
                        DebugLog.log(0, true, TAG, "NullPointerException");
                        return -36;
                    }
                    break;
                }

                case 1: {
                    try {
                        kmm.setKeyMapping(keyL, keyR);
                        kmm.setKeyMapping(keyR, keyL);
                    } catch (NoSuchMethodError e) {
                        DebugLog.log(0, true, TAG, "not supported API.");
                        return -36;
                    } catch (NoClassDefFoundError e) {
                        DebugLog.log(0, true, TAG, "not supported Class.");
                        return -36;
                    } catch (NullPointerException e) {
                        DebugLog.log(0, true, TAG, "NullPointerException");
                        return -36;
                    }
                    break;
                }

                case 2: {
                    try {
                        kmm.removeKeyMapSetting(keyL);
                        kmm.setKeyMapping(keyR, keyL);
                    } catch (NoSuchMethodError e) {
                        DebugLog.log(0, true, TAG, "not supported API.");
                        return -36;
                    } catch (NoClassDefFoundError e) {
                        DebugLog.log(0, true, TAG, "not supported Class.");
                        return -36;
                    } catch (NullPointerException e) {
                        DebugLog.log(0, true, TAG, "NullPointerException");
                        return -36;
                    }
                    break;
                }

                case 3: {
                    try {
                        kmm.setKeyMapping(keyL, keyR);
                        kmm.removeKeyMapSetting(keyR);
                    } catch (NoSuchMethodError e) {
                        DebugLog.log(0, true, TAG, "not supported API.");
                        return -36;
                    } catch (NoClassDefFoundError e) {
                        DebugLog.log(0, true, TAG, "not supported Class.");
                        return -36;
                    } catch (NullPointerException e) {
                        DebugLog.log(0, true, TAG, "NullPointerException");
                        return -36;
                    }
                    break;
                }

                // Unreachable, because format was range-checked above.
                default: {
                    return 0;
                }

            }
        } catch (NoClassDefFoundError e) {

            /* No KeyMapper on this device: ask the system to switch the key mode by broadcast */
            DebugLog.log(0, true, TAG, "Can't find KeyMapper class");
            // These build values are read but not used in the broadcast.
            String deviceName = Build.DEVICE;
            String productName = Build.PRODUCT;
            String modelName = Build.MODEL;

            Intent i = new Intent();
            i.setAction("com.bluebird.action.key_custom.switch");
            // The mode extra carries the same 0 to 3 value the key-mapper path would apply.
            i.putExtra("mode", format);
            this.context.sendBroadcast(i);

            // A short pause gives the broadcast receiver time to act before the caller continues.
            ByteUtil2.sleepMillis(20L);

            return 0;
        }

        return 0;
    }

    @Override
    public int BC_GetBarcodeKeyFormat() {
        DebugLog.log(3, true, TAG, "BC_GetBarcodeKeyFormat");
        int keyL = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int keyR = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");

        try {
            KeyMapperManager kmm = (KeyMapperManager) this.context.getSystemService("keymapper");
            if (kmm == null) {
                return -36;
            }
            try {
                KeyMapperData l_kmd = kmm.getKeyMapping(keyL);
                KeyMapperData r_kmd = kmm.getKeyMapping(keyR);
                // With no mapping on either key the format is mode 0, which is how the setter's
                // case 0 leaves them.
                if (l_kmd == null && r_kmd == null) {
                    return 0;
                }

                // Mode 1 swaps the keys, so each key must map to the other.
                if (l_kmd != null && l_kmd.getTargetKey() == keyR
                        && r_kmd != null && r_kmd.getTargetKey() == keyL) {
                    return 1;
                }

                // Only the left key remapped to the right corresponds to mode 3, matching the
                // setter.
                if (l_kmd != null && l_kmd.getTargetKey() == keyR
                        && r_kmd == null) {
                    return 3;
                }

                // Only the right key remapped to the left corresponds to mode 2, matching the
                // setter.
                if (l_kmd == null && r_kmd != null
                        && r_kmd.getTargetKey() == keyL) {
                    return 2;
                }

                // Any other mix, such as a key mapped to a third key, is reported as mode 3.
                return 3;
            } catch (NoSuchMethodError e) {
                DebugLog.log(0, true, TAG, "not supported API.");
                return -36;
            } catch (NoClassDefFoundError e) {
                DebugLog.log(0, true, TAG, "not supported Class.");
                return -36;
            } catch (NullPointerException e) {
                DebugLog.log(0, true, TAG, "NullPointerException");
                return -36;
            }
        } catch (NoClassDefFoundError e) {

            /* No KeyMapper on this device: read the key mode from the system property */
            DebugLog.log(0, true, TAG, "Can't find KeyMapper class");

            Class mSystemPropertiesClass;

            try {
                mSystemPropertiesClass = Class.forName("android.os.SystemProperties");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
                return -36;
            }

            Method mSystemPropertiesGet;

            try {
                mSystemPropertiesGet = mSystemPropertiesClass.getMethod("get",
                        String.class, String.class);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
                return -36;
            }

            String result;
            try {
                // SystemProperties.get is static, so the receiver argument is ignored.
                result = (String) mSystemPropertiesGet.invoke(mSystemPropertiesClass,
                        "persist.bluebird.key_custom", "0");
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
                return -36;
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
                return -36;
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
                return -36;
            }

            if (result == null) {
                return -36;
            }
            // The property holds the mode as a decimal string and defaults to "0". A non-numeric
            // value throws NumberFormatException to the caller.
            return Integer.parseInt(result);
        }
    }

    @Override
    public int BC_SetBarcodeTriggerMode(int mode) {
        DebugLog.log(3, true, TAG, "BC_SetBarcodeTriggerMode");
        if (!(mode <= 3 && mode >= 0)) {
            DebugLog.log(0, true, TAG, "BCBarcodeTriggerMode range = SDConsts.BCBarcodeTriggerMode.LEVEL ~ SDConsts.BCBarcodeTriggerMode.AUTOSTAND");
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        }
        // At battery level 4 or lower the command is refused with -12. The same guard order
        // (condition, battery, blocked, busy, hotswap) is repeated across the barcode calls.
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        // A connected sled that is in hotswap state refuses barcode parameter access with -37.
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        // The mode index selects its option name, so mode must stay within optionNames, which the
        // 0 to 3 check above ensures.
        return protocol.barcodeSetParamStr(503, "value", optionNames[mode]);
    }

    @Override
    public int BC_GetBarcodeTriggerMode() {
        DebugLog.log(3, true, TAG, "BC_GetBarcodeTriggerMode");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        String jsonStringResult = protocol.
                barcodeGetParamStr(503, "value");

        // The reply is matched against the option names by position, so the index returned equals
        // the mode that was set.
        for (int i = 0; i < optionNames.length; i++) {
            if (optionNames[i].equals(jsonStringResult)) {
                return i;
            }
        }
        // Error codes come back as strings, so they are recognised after no option name has
        // matched.
        if ("-36".equals(jsonStringResult)) {
            return -36;
        }
        if ("-35".equals(jsonStringResult)) {
            return -35;
        }
        // A null or unrecognised reply yields -1.
        return -1;
    }

    @Override
    public int BC_SetBarcodeMultiScan(int state) {
        DebugLog.log(3, true, TAG, "BC_SetBarcodeMultiScan");
        if (state != 0 && state != 1) {
            DebugLog.log(0, true, TAG, "BCMultiScanState range = SDConsts.BCMultiScanState.DISABLE or SDConsts.BCMultiScanState" + ".ENABLE");
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeSetParamStr(572,
                "value", Integer.toString(state));
    }

    @Override
    public int BC_GetBarcodeMultiScanState() {
        DebugLog.log(3, true, TAG, "BC_GetBarcodeMultiScanState");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeGetParamInt(572, "value");
    }

    @Override
    public int BC_SetBarcodeMultiScanNumber(int number) {
        DebugLog.log(3, true, TAG, "BC_SetBarcodeMultiScanNumber");
        if (!(number <= 10 && number >= 1)) {
            DebugLog.log(0, true, TAG, "BCBarcodeMultiNumber range = SDConsts.BCBarcodeMultiNumber.MIN ~ SDConsts.BCBarcodeMultiNumber.MAX");
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeSetParamStr(573, "value", Integer.toString(number));
    }

    @Override
    public int BC_GetBarcodeMultiScanNumber() {
        DebugLog.log(3, true, TAG, "BC_SetBarcodeMultiScanNumber");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        String jsonStringResult = protocol.barcodeGetParamStr(573, "value");
        if (jsonStringResult == null) {
            return -1;
        }
        if ("-36".equals(jsonStringResult)) {
            return -36;
        }
        if ("-35".equals(jsonStringResult)) {
            return -35;
        }
        // A non-numeric reply other than the listed error codes throws NumberFormatException.
        return Integer.parseInt(jsonStringResult);
    }

    @Override
    public int BC_SetBarcodeMultiScanType(int state) {
        DebugLog.log(3, true, TAG, "BC_SetBarcodeMultiScanType");
        if (state != 0 && state != 1) {
            DebugLog.log(0, true, TAG, "BCMultiScanType range = SDConsts.BCMultiScanType.DISABLE or SDConsts.BCMultiScanType.ENABLE");
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeSetParamStr(574, "value", Integer.toString(state));
    }

    @Override
    public int BC_GetBarcodeMultiScanType() {
        DebugLog.log(3, true, TAG, "BC_GetBarcodeMultiScanType");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeGetParamInt(574, "value");
    }

    @Override
    public int BC_SetBarcodeParam(int paramId, String value) {
        DebugLog.log(3, true, TAG, "BC_SetBarcodeParamStr");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }

        // Unlike the typed setters, the generic parameter calls skip the hotswap check and perform
        // no range validation.
        return protocol.barcodeSetParameter(paramId, value);

    }

    @Override
    public String BC_GetBarcodeParam(int paramId) {
        DebugLog.log(3, true, TAG, "BC_GetBarcodeParam");
        if (!checkCondition()) {
            // String-returning variant: error codes are returned as their decimal text.
            return Integer.toString(-7);
        }
        if (getBatteryLevel() <= 4) {
            protocol.isBusy();
            return Integer.toString(-12);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }

        return protocol.barcodeGetParameter(paramId);
    }

    /**
     * No battery check applies to this query.
     */
    @Override
    public int BC_GetSupportedDevicesInfo() {
        DebugLog.log(3, true, TAG, "BC_GetSupportedDevicesInfo");
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }

        return protocol.barcodeGetSupportedDevicesInfo();
    }

    private void reInit(Context context, Handler handler) {
        DebugLog.log(3, true, TAG, "reInit");
        // A null context or handler marks the reader uninitialized, so later commands fail
        // checkCondition with -7.
        if (context == null || handler == null) {
            DebugLog.log(0, true, TAG, "Error, Create Reader Failed. context or handler is null");
            initialized = false;
        } else {
            this.context = context;
            this.handler = handler;
            this.initialized = true;
            // Clearing the cached version forces isVersionAtLeast to query the newly opened sled.
            this.cachedAddress = null;
            if (paramStore == null) {
                paramStore = new ReaderConfig();
            }
            if (protocol != null) {
                // The sled is reopened only when a protocol object already exists and reports the
                // sled as available.
                if (protocol.isSledAvailable()) protocol.openSled(this.context, this.handler);
            }
        }
    }

    /**
     * -------------------------------------------------------------------
     * Common
     * -------------------------------------------------------------------
     **/

    private boolean isBTConnected() {
        DebugLog.log(3, true, TAG, "isBTConnected");
        // State 2 is treated as connected.
        int realTimeConnectionStatus = this.BT_GetConnectState();
        return realTimeConnectionStatus == 2;
    }

    private boolean isReaderAvailable() {
        DebugLog.log(3, true, TAG, "isReaderAvailable");
        if (this.initialized == false) {
            DebugLog.log(0, true, TAG, "Reader is not available. Retry GetReader.");
        }
        return this.initialized;
    }

    private boolean isBTObjectAvailable() {
        DebugLog.log(3, true, TAG, "isBTObjectAvailable");
        if (this.protocol == null) {
            DebugLog.log(0, true, TAG, "Bluetooth object is not exist");
            return false;
        }
        return true;
    }

    private boolean isRFIDMode() {
        DebugLog.log(3, true, TAG, "isRFIDMode");
        int power = SD_GetTriggerMode();
        // Trigger mode 0 counts as RFID mode.
        if (power == 0) {
            return true;
        } else {
            return false;
        }
    }

    private int getBoardType() {
        DebugLog.log(3, true, TAG, "getBoardType");
        // Sleds whose version date is before 20161104 get board type 0 without sending command 25.
        if (isVersionAtLeast(20161104)) {
            return processSDCmd((byte) 25);
        } else {
            return 0;
        }
    }

    private boolean checkHotswapState() {
        DebugLog.log(3, true, TAG, "checkHotswapState");
        return protocol.isHotswapState();
    }

    /**
     * Commands require both successful initialization and an existing protocol object.
     */
    private boolean checkCondition() {
        boolean conditionResult = false;

        DebugLog.log(3, true, TAG, "checkCondition");
        if (this.isReaderAvailable() && this.isBTObjectAvailable()) {
            conditionResult = true;
        } else {
            conditionResult = false;
        }
        return conditionResult;
    }

    private boolean isOtherCommandRunning() {
        // With no protocol object present, this reports busy, so callers refuse the command.
        boolean result = true;
        if (protocol == null) {
            result = true;
        } else if (protocol.getWriteTimeout() != 0) {
            DebugLog.log(0, true, TAG, "Can't process command. Other command is processing." + protocol.getWriteTimeout());
            DebugLog.log(0, true, TAG, "Current state = " + protocol.getWriteTimeout());
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private boolean isCommandBlocked() {
        boolean result = false;
        if (protocol != null && protocol.isReady2() == true) {
            result = true;
            DebugLog.log(0, true, TAG, "Can't process command. blocked. Other command is processing.");
            DebugLog.log(0, true, TAG, "Current state = " + protocol.getWriteTimeout());
        } else {
            result = false;
        }
        return result;
    }

    private int checkKillPassword(String killPassword) {
        DebugLog.log(3, true, TAG, "checkKillPassword");
        // Both kill and access passwords must be exactly 8 characters, and null is rejected.
        if (killPassword == null || killPassword.length() != 8) {
            DebugLog.log(0, true, TAG, "killPassword length error. Correct length = SDConsts." + "KILL_PASSWORD_LENGTH");
            return -3;
        }
        return 0;
    }

    private int checkAccessPassword(String accessPassword) {
        DebugLog.log(3, true, TAG, "checkAccessPassword");
        if (accessPassword == null || accessPassword.length() != 8) {
            DebugLog.log(0, true, TAG, "accessPassword length error. Correct length = SDConsts." + "ACCESS_PASSWORD_LENGTH");
            return -3;
        }
        return 0;
    }

    private int checkMemType(int memoryType) {
        DebugLog.log(3, true, TAG, "checkMemType");
        // Memory type must be in the range 0 to 3.
        if (!(memoryType <= 3 && memoryType >= 0)) {
            DebugLog.log(0, true, TAG, "RFMemType range = SDConsts.RFMemType" + ".RESERVED ~ SDConsts.RFMemType.USER");
            return -3;
        }
        return 0;
    }

    private int checkSeqID(int drmSeqID) {
        DebugLog.log(3, true, TAG, "checkSeqID");
        // The sequence ID must fit in an unsigned 16-bit value.
        if (!(drmSeqID <= 65535 && drmSeqID >= 0)) {
            DebugLog.log(0, true, TAG, "seqId range = 0 ~ 65535R");
            return -3;
        }
        return 0;
    }

    private String processSBCmdString(byte cmd) {
        DebugLog.log(3, true, TAG, "processSBCmdString b");

        return protocol.sendSBCmdString(cmd);
    }

    private int processSBCmd(byte cmd) {
        DebugLog.log(3, true, TAG, "processSBCmd b");

        return protocol.sendSBCmd(cmd);
    }

    private int processSBCmd(byte cmd, byte[] data) {
        DebugLog.log(3, true, TAG, "processSBCmd b b[]");

        return protocol.sendSBCmd(cmd, data);
    }

    private int processSDCmd(byte cmd) {
        DebugLog.log(3, true, TAG, "processSDCmd b");

        return protocol.sendSDCmd(cmd);
    }

    private int processSDCmd(byte cmd, byte value) {
        DebugLog.log(3, true, TAG, "processSDCmd b b");

        return protocol.sendSDCmd(cmd, value);
    }

    private int processSDCmd(byte cmd, byte[] value) {
        DebugLog.log(3, true, TAG, "processSDCmd b b[]");

        return protocol.sendSDCmd(cmd, value);
    }

    private String processSDCmdString(byte cmd) {
        int TIME_OFF = -1;
        int TIME_OUT = -32;
        DebugLog.log(3, true, TAG, "processSDCmdString b");
        String result = protocol.sendSDCmdString(cmd);

        // These comparisons test reference identity, not string content, so a result equal in text
        // to "-1" or "-32" returns unchanged unless it is the same String object.
        if (result == Integer.toString(TIME_OFF)) {
            return "Error";
        } else if (result == Integer.toString(TIME_OUT)) {
            return "Timeout error";
        }

        return result;
    }

    private String processSBCmdStringE710(byte cmd) {
        DebugLog.log(3, true, TAG, "processSBCmdString b");

        return protocol.sendSBCmdStringE710(cmd);
    }

    private int processSBCmdE710(byte cmd) {
        DebugLog.log(3, true, TAG, "processSBCmdE710 b");

        return protocol.sendSBCmdE710(cmd);
    }

    private int processSBCmdE710(byte cmd, byte[] data) {
        DebugLog.log(3, true, TAG, "processSBCmdE710 b[]");

        return protocol.sendSBCmdE710(cmd, data);
    }

    private int processSDCmdE710(byte cmd) {
        DebugLog.log(3, true, TAG, "processSDCmdE710 b");

        return protocol.sendSDCmdE710(cmd);
    }

    private int processSDCmdE710(byte cmd, byte value) {
        DebugLog.log(3, true, TAG, "processSDCmdE710 b b");

        return protocol.sendSDCmdE710(cmd, value);
    }

    private int processSDCmdE710(byte cmd, byte[] value) {
        DebugLog.log(3, true, TAG, "processSDCmdE710 b b[]");

        return protocol.sendSDCmdE710(cmd, value);
    }

    private String processSDCmdStringE710(byte cmd) {
        int TIME_OFF = -1;
        int TIME_OUT = -32;
        DebugLog.log(3, true, TAG, "processSDCmdStringE710 b");
        String result = protocol.sendSDCmdStringE710(cmd);

        // These comparisons test reference identity, not string content, so a result equal in text
        // to "-1" or "-32" returns unchanged unless it is the same String object.
        if (result == Integer.toString(TIME_OFF)) {
            return "Error";
        } else if (result == Integer.toString(TIME_OUT)) {
            return "Timeout error";
        }

        return result;
    }

    private int mapCommandError(int cmd) {
        int paramValue = protocol.getParamValue(cmd);
        String jsonStringResult;

        jsonStringResult = processSDCmdString((byte) 0x09);

        // A null region string skips the region check and goes straight to the power limit; a
        // non-null string that fails the check returns -1 without touching the power limit.
        if (jsonStringResult != null && !isRegionChangeAllowed(paramValue,
                jsonStringResult))
            return -1;

        // The power ceiling depends first on the value for cmd, then on cmd itself. For example,
        // value 0 with cmd 35 caps at 14, and any unlisted value caps at 30.
        if (paramValue == 7) {
            return this.setRfPowerLimit(26);
        } else if (paramValue == 0) {
            if (cmd == 35) {
                return this.setRfPowerLimit(14);
            } else if (cmd == 33) {
                return this.setRfPowerLimit(20);
            } else if (cmd == 28 || cmd == 22 || cmd == 10) {
                return this.setRfPowerLimit(26);
            } else if (cmd == 34) {
                return this.setRfPowerLimit(27);
            } else if (cmd == 19) {
                return this.setRfPowerLimit(22);
            } else {
                return this.setRfPowerLimit(30);
            }

        } else if (paramValue == 1) {
            if (cmd == 36 || cmd == 37) {
                return this.setRfPowerLimit(26);
            } else {
                return this.setRfPowerLimit(30);
            }
        } else if (paramValue == 3) {
            return this.setRfPowerLimit(24);
        } else if (paramValue == 6) {
            return this.setRfPowerLimit(17);
        } else if (paramValue == 8) {
            return this.setRfPowerLimit(27);
        } else {
            return this.setRfPowerLimit(30);
        }
    }

    private int mapCommandErrorE710(int cmd) {
        int paramValue = protocol.mapCmdToCodeAlt(cmd);
        String jsonStringResult;

        jsonStringResult = processSDCmdStringE710((byte) 0x09);

        // A null region string skips the region check; a non-null string that fails it returns -1
        // before any power limit is set.
        if (jsonStringResult != null && !isRegionChangeAllowedAlt(paramValue,
                jsonStringResult))
            return -1;

        // The limits here mirror mapCommandError, but the value comes from mapCmdToCodeAlt and the
        // region string from the E710 command path.
        if (paramValue == 7) {
            return this.setRfPowerLimit(26);
        } else if (paramValue == 0) {
            if (cmd == 35) {
                return this.setRfPowerLimit(14);
            } else if (cmd == 33) {
                return this.setRfPowerLimit(20);
            } else if (cmd == 28 || cmd == 22 || cmd == 10) {
                return this.setRfPowerLimit(26);
            } else if (cmd == 34) {
                return this.setRfPowerLimit(27);
            } else if (cmd == 19) {
                return this.setRfPowerLimit(22);
            } else {
                return this.setRfPowerLimit(30);
            }

        } else if (paramValue == 1) {
            if (cmd == 36 || cmd == 37) {
                return this.setRfPowerLimit(26);
            } else {
                return this.setRfPowerLimit(30);
            }
        } else if (paramValue == 3) {
            return this.setRfPowerLimit(24);
        } else if (paramValue == 6) {
            return this.setRfPowerLimit(17);
        } else if (paramValue == 8) {
            return this.setRfPowerLimit(27);
        } else {
            return this.setRfPowerLimit(30);
        }
    }

    private boolean isVersionAtLeast(int endVersion) {
        // The version string is fetched once and reused by later checks. reInit clears it so a
        // newly opened sled is queried afresh.
        if (this.cachedAddress == null) {
            this.cachedAddress = SD_GetVersion();
        }

        if (cachedAddress == null || cachedAddress.length() < 15) {
            cachedAddress = null;
            return false;
        }

        // characters 7 to 14 of the version string hold its date number
        String sub = cachedAddress.substring(0, 15);
        try {
            // Characters 7 to 14 are parsed as a decimal date number, e.g. "xxxxxxx20161104..."
            // gives 20161104. The cached string is cleared when it is shorter than 15 characters,
            // so the next call queries SD_GetVersion again.
            int hex = Integer.parseInt(sub.substring(7, sub.length()));
            if (hex >= endVersion) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            DebugLog.log(0, true, TAG, "NumberFormatException");
            return false;
        }
    }

}
