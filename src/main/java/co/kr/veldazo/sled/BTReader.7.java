package co.kr.veldazo.sled;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import java.util.Arrays;
import java.util.List;

/**
 * This is the Bluetooth-connected reader. Every public command below runs the same guard sequence
 * before sending anything: Bluetooth enabled (-15), then connected (-5), then checkCondition (-7),
 * then command blocked (-4), then another command running (-4), then hotswap state (-37). Only
 * after all of these pass does it dispatch on protocol version 1 or 2; any other version returns
 * -1. Keep this order when adding commands, because callers see the first failing check's code.
 */
public class BTReader extends AbstractReader implements IBluetoothManager {

    private static final String TAG;

    /**
     * This holds the single shared instance of the reader.
     */
    private static BTReader instance;
    private boolean initialized = false;

    private BTProtocol protocol;
    private BtSettings helper;

    private Context context;
    private Handler handler;

    /**
     * 펌웨어 업데이트
     *
     */
    @Deprecated
    public int SD_UpdateSLEDBootloader(String path) {
        // Protocol version 2 rejects bootloader updates with -36. Only version 1 performs them.
        DebugLog.log(3, true, TAG, "SD_UpdateSLEDBootloader");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (path == null) {
            return -3;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        // The update runs only when SD_GetChargeState returns exactly 1. Any other value,
        // including a negative error code from that call, yields -14.
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                // The two flags passed here are (false, true). The smart firmware update passes
                // (true, false), so the two entry points differ only in these flags and in the
                // file check.
                return protocol.updateSledFirmwareFromPath(path, false, true);
            case 2:
                return -36;
            default:
                return -1;
        }
    }

    /**
     * 펌웨어 업데이트
     *
     */
    @Deprecated
    public int SD_UpdateSLEDBootloader(Uri uri) {
        DebugLog.log(3, true, TAG, "SD_UpdateSLEDBootloader");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        // This test looks only at the string form of the URI. An empty string passes it.
        if (uri.toString() == null) {
            return -3;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return protocol.updateSledFirmware(uri, false, true);
            case 2:
                return -36;
            default:
                return -1;
        }
    }

    @Override
    @Deprecated
    public int SD_SmartUpdateSLEDFirmware(String path) {
        DebugLog.log(3, true, TAG, "SD_SmartUpdateSLEDFirmware");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (path == null) {
            return -3;
        }
        // A path that is not null must also pass the RFR900 file check. Both failures return the
        // same -3, and only this one is logged.
        if (!isRfr900File(path)) {
            DebugLog.log(0, true, TAG, "File is not available");
            return -3;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return protocol.updateSledFirmwareFromPath(path, true, false);
            case 2:
                return -36;
            default:
                return -1;
        }
    }

    @Override
    @Deprecated
    public int SD_SmartUpdateSLEDFirmware(Uri uri) {
        DebugLog.log(3, true, TAG, "SD_SmartUpdateSLEDFirmware");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (uri.toString() == null) {
            return -3;
        }
        // The URI variant uses its own RFR900 check on the URI, and on failure returns the same -3
        // as a null URI string.
        if (!isRfr900Uri(uri)) {
            DebugLog.log(0, true, TAG, "File is not available");
            return -3;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return protocol.updateSledFirmware(uri, true, false);
            case 2:
                return -36;
            default:
                return -1;
        }
    }

    
    /**
     * MODE 키 사용 설정
     *
     */
    @Override
    public int SD_SetModeKeyEnable(int keyState) {
        DebugLog.log(3, true, TAG, "SD_SetModeKeyEnable");

        // The range is checked before any Bluetooth state. An out-of-range value returns -3 even
        // when disconnected. Accepted values are 0 and 1 only.
        if ((keyState > 1)
                || (keyState < 0)) {
            DebugLog.log(0, true, TAG, "SDModeKeyState range = SDConsts.SDModeKeyState.DISABLE ~ SDConsts.SDModeKeyState.ENABLE");

            return -3;
        }
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1:
                // The key state is sent in BCD form. For the accepted values 0 and 1, the BCD byte
                // equals the plain value.
                return processSDCmdWithValue((byte) -109, ByteUtil2.intToBcdByte(keyState));
            case 2:
                return processSDCmdWithValueE710((byte) -109, ByteUtil2.intToBcdByte(keyState));
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetModeKeyEnableState() {
        DebugLog.log(3, true, TAG, "SD_GetModeKeyEnableState");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                // Reading the mode key state returns the command result directly. Error codes from
                // the guards share the same int range as the result.
                return processSDCmd((byte) 21);
            case 2:
                return processSDCmdE710((byte) 21);
            default:
                return -1;
        }
    }

    
    /**
     * 트리거 키 사용 설정
     *
     */
    @Override
    public int SD_SetTriggerKeyEnable(int keyState) {
        DebugLog.log(3, true, TAG, "SD_SetTriggerKeyEnable");

        // This uses the same 0..1 range rule as the mode key, also checked before the connection
        // guards.
        if ((keyState > 1)
                || (keyState < 0)) {
            DebugLog.log(0, true, TAG, "SDTriggerKeyState range = SDConsts.SDTriggerKeyState.DISABLE ~ SDConsts.SDTriggerKeyState.ENABLE");

            return -3;
        }
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmdWithValue((byte) -108, ByteUtil2.intToBcdByte(keyState));
            case 2:
                return processSDCmdWithValueE710((byte) -108, ByteUtil2.intToBcdByte(keyState));
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetTriggerKeyEnableState() {
        DebugLog.log(3, true, TAG, "SD_GetTriggerKeyEnableState");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmd((byte) 22);
            case 2:
                return processSDCmdE710((byte) 22);
            default:
                return -1;
        }
    }

    
    /**
     * 레디어 모듈의 블루투스 이름 설정
     *
     */
    @Override
    public int SD_SetBTName(String name) {
        DebugLog.log(3, true, TAG, "SD_SetBTName");

        // The name length must be 1 to 9 characters, counted in Java chars. A null or empty name
        // or a longer one returns -19, ahead of every connection check.
        if ((name == null) || (name.length() <= 0) || (name.length() > 9)) {
            // The log must not call length on null, so null is printed as text instead.
            DebugLog.log(0, true, TAG, "SD_SetBTName::SledBluetoothDeviceName.length() = " + (name == null ? "null" : name.length()));
            DebugLog.log(0, true, TAG, "SledBluetoothDeviceName length range = 1 ~ SDConsts.BT_NAME_MAX_LENGTH");

            return -19;
        }
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                // The name is sent as the bytes produced by the platform default charset. The byte
                // count can therefore differ from the character count checked above.
                return processSDCmdWithData((byte) -125, name.getBytes());
            case 2:
                return processSDCmdWithDataE710((byte) -125, name.getBytes());
            default:
                return -1;
        }
    }

    
    /**
     * 레디어 모듈의 블루투스 이름 가져오기
     *
     */
    @Override
    public String SD_GetBTName() {
        // String getters report errors as the numeric code in text form, for example "-15". A
        // disconnected reader instead returns the literal "Error", and an unknown protocol version
        // returns null, so callers must handle all three forms.
        DebugLog.log(3, true, TAG, "SD_GetBTName");
        if (BT_IsEnabled() == false) {
            return Integer.toString(-15);
        }
        if (isBTConnected() == false) {
            return "Error";
        }
        if (checkCondition() == false) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmdString((byte) 6);
            case 2:
                return processSDCmdStringE710((byte) 6);
            default:
                return null;
        }
    }

    
    /**
     * 레디어 모듈의 Bluetooth firmware VERSION을 가져옴
     *
     */
    @Override
    public String SD_GetBTVersion() {
        DebugLog.log(3, true, TAG, "SD_GetBTVersion");
        if (BT_IsEnabled() == false) {
            return Integer.toString(-15);
        }
        if (isBTConnected() == false) {
            return "Error";
        }
        if (checkCondition() == false) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmdString((byte) 23);
            case 2:
                return processSDCmdStringE710((byte) 23);
            default:
                return null;
        }
    }

    @Override
    public int SD_ResetConfiguration() {
        DebugLog.log(3, true, TAG, "SD_ResetConfiguration");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                // Reset uses command byte 0xA0 on both protocol versions, and the raw command
                // result is returned.
                return processSDCmd((byte)0xA0);
            case 2:
                return processSDCmdE710((byte)0xA0);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 시리얼 번호를 반환합니다.
     *
     */
    @Override
    public String SD_GetSmartBatterySerial() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatterySerial");
        if (BT_IsEnabled() == false) {
            return Integer.toString(-15);
        }
        if (isBTConnected() == false) {
            return "Error";
        }
        if (checkCondition() == false) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                // On protocol version 1 this returns a fixed text rather than an error code.
                // Callers comparing against numeric strings will not see -36 here.
                return "Not Supported API";
            case 2:
                return processSDCmdStringE710((byte) 75);
            default:
                // Unlike the other string getters, an unknown protocol version yields "Error" here
                // instead of null.
                return "Error";
        }
    }

    
    /**
     * 스마트 배터리의 상태를 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryStatus() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatteryStatus");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        // The smart battery queries exist only on protocol version 2. Version 1 always answers -36
        // without contacting the device.
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 64);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetSmartBatteryVoltage() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatteryVoltage");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 65);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetSmartBatteryPresentStatus() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatteryPresentStatus");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 66);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 베터리레벨을 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryLevel() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatteryLevel");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 67);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 남은 수명을 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryLifeTime() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatteryLifeTime");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 68);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetSmartBatteryHealth() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatteryHealth");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 69);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 온도를 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryTemperature() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatteryTemperature");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 70);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 충전 회수를 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryCycleCnt() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatteryCycleCnt");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 71);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 용량값을 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryCapacity() {
        DebugLog.log(3, true, TAG, "SD_GetSmartBatteryCapacity");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 72);
            default:
                return -1;
        }
    }

    @Override
    public int SB_GetSupportedDevicesInfo() {
        DebugLog.log(3, true, TAG, "SB_GetSupportedDevicesInfo");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                // The device's part-number string (command 9) is turned into a support result. The
                // result is 0 or -36, not the raw string.
                return checkPartNumber(processSDCmdString((byte) 9));
            case 2:
                return checkPartNumber(processSDCmdStringE710((byte) 9));
            default:
                return -1;
        }
    }

    // Returns -36 for listed or unknown part numbers, 0 for other parts of a known family
    private int checkPartNumber(String PartNumber) {
        List<String> RFR900RFM = Arrays.asList("RFR900SNASX", "RFR900SWASX", "RFR900SNAEX", "RFR900SWAEX");
        List<String> RFR971RFM = Arrays.asList("RFR971SNASX", "RFR971SWAEX", "RFR971SWASX", "RFR971SNAEX");
        List<String> RFR901RFM = Arrays.asList("RFR901J1CX4S", "RFR901J1CXH5X", "RFR901WCXH5X", "RFR901WCXVX", "RFR901WCX55R", "RFR901WCX55", "RFR901NCXH5X", "RFR901NCXVX", "RFR901NCX55R", "RFR901NCX55", "RFR901NCAVX", "RFR901WCA55N", "RFR901WCAVX", "RFR901J1CA4S", "RFR901NCA55", "RFR901NCAH5X", "RFR901WCA55", "RFR901WCAH5X", "RFR901J1CAH5X", "RFR901NCAS2", "RFR901WCAS2", "RFR901NCAS5", "RFR901WCAS5", "RFR901NCAS7", "RFR901WCAS7", "RFR901CCAH5X", "RFR901NCAS1", "RFR901WCAS1");

        // The family checks run in this order, and the first prefix found wins. "RFR901" does not
        // contain "RFR900S", so the RFR901 models never reach the first branch.
        if (PartNumber.contains("RFR900S")) {
            // Cutting the string at the first occurrence of the prefix drops any leading
            // characters the device sends. Without it, startsWith would fail for every listed
            // model that has such leading text.
            PartNumber = PartNumber.substring(PartNumber.indexOf("RFR900S"));
            for (String RFR900 : RFR900RFM) {
                if (PartNumber.startsWith(RFR900)) {
                    return -36;
                }
            }
            // A part in the RFR900S family that matches no listed entry is reported as supported
            // (0).
            return 0;
        } else if (PartNumber.contains("RFR971S")) {
            PartNumber = PartNumber.substring(PartNumber.indexOf("RFR971S"));
            for (String RFR971 : RFR971RFM) {
                if (PartNumber.startsWith(RFR971)) {
                    return -36;
                }
            }
            return 0;
        } else if (PartNumber.contains("RFR901")) {
            PartNumber = PartNumber.substring(PartNumber.indexOf("RFR901"));
            for (String RFR901 : RFR901RFM) {
                if (PartNumber.startsWith(RFR901)) {
                    return -36;
                }
            }
            return 0;

        }
        // A part number with none of the three prefixes falls through here and is treated as
        // unsupported (-36).
        return -36;
    }

    
    /**
     * 바코드 설정값을 초기화한다.
     *
     */
    @Override
    public int SB_ResetBarcodeConfiguration() {
        DebugLog.log(3, true, TAG, "SB_ResetBarcodeConfiguration");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1: {
                // On protocol version 1, board type 0 is rejected before any command is sent.
                // Protocol version 2 has no such board check.
                if (getBoardType() == 0) {
                    return -36;
                }
                int ack = processSDCmd((byte) -77);
                // A reply of 0xFF from the device is translated to -36, the same code used for
                // unsupported features. Other replies are passed through unchanged.
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            case 2: {
                int ack = processSDCmdE710((byte) -77);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            default:
                return -1;
        }
    }

    
    /**
     * 바코드 리드 사운드를 사용/미사용 설정하다.
     *
     * @param Enable true:beep(enable), false:beep(disable)
     * @return result
     */
    @Override
    public int SB_EnableBarcodeSound(boolean Enable) {
        DebugLog.log(3, true, TAG, "SB_EnableBarcodeSound");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        // The boolean is sent as a single byte: 1 for enabled and 0 for disabled.
        byte value = Enable ? (byte) 1 : (byte) 0;
        switch (protocol.getProtocolVersion()) {
            case 1: {
                int ack = processSDCmdWithValue((byte) -76, value);
                // This uses the same 0xFF-to-(-36) translation as the barcode reset. Keep it
                // consistent across all barcode commands.
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            case 2: {
                int ack = processSDCmdWithValueE710((byte) -76, value);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            default:
                return -1;
        }
    }

    
    /**
     * 본체 모듈의 바코드 리드 사운드 설정 상태를 반환합니다.
     *
     */
    @Override
    public int SB_GetBarcodeSoundState() {
        DebugLog.log(3, true, TAG, "SB_GetBarcodeSoundState");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1: {
                // The reported sound state is returned as the raw reply, except that 0xFF becomes
                // -36.
                int ack = processSDCmd((byte) -75);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            case 2: {
                int ack = processSDCmdE710((byte) -75);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            default:
                return -1;
        }
    }

    
    /**
     * 본체 모듈의 바코드 스캔 동작을 설정합니다.
     *
     * @param TriggerMode 0 (LEVEL) ~ 3 (AUTOSTAND)
     */
    @Override
    public int SB_SetBarcodeTriggerMode(int TriggerMode) {
        DebugLog.log(3, true, TAG, "SB_SetBarcodeTriggerMode");

        // Valid modes are 0 to 3 inclusive. Out-of-range values return -3 before any Bluetooth
        // state is examined.
        if ((TriggerMode < 0) ||
                (TriggerMode > 3)) {
            DebugLog.log(0, true, TAG, "SBBarcodeTriggerMode range = SBBarcodeTriggerMode.LEVEL ~ SBBarcodeTriggerMode.AUTOSTAND");
            return -3;
        }
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1: {
                // The cast to byte is lossless because the mode was already limited to 0..3.
                int ack = processSDCmdWithValue((byte) -74, (byte) TriggerMode);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            case 2: {
                // Protocol version 2 sends the same command byte and value through its own path
                // and applies the same 0xFF translation.
                int ack = processSDCmdWithValueE710((byte) -74, (byte) TriggerMode);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            default:
                return -1;
        }
    }

}
