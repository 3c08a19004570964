package co.kr.veldazo.sled;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

// BTReader is the BT SLED implementation of the reader API.
public class BTReader extends AbstractReader implements IBluetoothManager {
    private static final String TAG = BTReader.class.getSimpleName();
    private static BTReader instance;
    private Context context;
    private BTProtocol protocol;
    private ReaderConfig paramStore;
    private Handler handler;
    private ScanSettings2 helper;
    private boolean initialized = false;

    /**
     * Reads the sticky battery broadcast by registering a null receiver. It returns -1 on any
     * exception, including a null intent, and returns 0 when the level extra is missing.
     */
    private int getBatteryLevel() {
        int level;
        try {
            Intent batteryIntent = null;
            // From android O, registerReceiver method is changed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                DebugLog.log(3, true, TAG, "BT::checkBatteryLevel 0");
                // On API 26 and above this call passes an export flag. Older platforms use the
                // two-argument form.
                batteryIntent = context.registerReceiver(null,
                                                         new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                                                         Context.RECEIVER_EXPORTED);
            } else {
                DebugLog.log(3, true, TAG, "BT::checkBatteryLevel 1");
                batteryIntent = context.registerReceiver(null,
                                                         new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        } catch (Exception e) {
            DebugLog.log(0, true, TAG, "BT::checkBatteryLevel Exception ...");
            level = -1;
        }
        return level;
    }

    private boolean isRfr900File(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        // The length is cast to int, and the whole file is read into a single buffer.
        int size = (int) file.length();
        byte[] bytes = new byte[size];

        try {
            InputStream inputStream = new FileInputStream(file);
            inputStream.read(bytes);
            inputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        // The last 15 bytes of the file hold the model name.
        if (bytes.length > 15) {
            byte[] hex = new byte[15];
            System.arraycopy(bytes, bytes.length - hex.length, hex, 0, hex.length);
            String str = bytesToHex(hex);
            if (str != null) {
                if (str.contains("RFR900")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isRfr900Uri(Uri uri) {
        InputStream uriStream = null;
        try {
            uriStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (uriStream == null) {
            return false;
        }

        int size;
        byte[] bytes;
        try {
            // The buffer size comes from available(), so only the bytes the stream reports as
            // available are checked.
            size = uriStream.available();
            bytes = new byte[size];
            uriStream.read(bytes);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        // The last 15 bytes of the file hold the model name.
        if (bytes.length > 15) {
            byte[] hex = new byte[15];
            System.arraycopy(bytes, bytes.length - hex.length, hex, 0, hex.length);
            String str = bytesToHex(hex);
            if (str != null) {
                if (str.contains("RFR900")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each byte is formatted as two hex digits, parsed back in radix 16 and cast to a char. The
     * result has one char per byte, so ASCII bytes read as text, for example 0x52 becomes 'R'.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append((char) ByteUtil2.strToIntRadix(String.format("%02X", bytes[i]),
                                                               16));
        }
        return stringBuilder.toString();
    }

    /**
     * Serials without "RFR900", and any serial with "RFR900-", may change to any region. Other
     * serials may change only to a region whose code appears in the serial. Codes outside 0..9 are
     * always refused.
     */
    private boolean isRegionChangeAllowed(int region, String serialNumber) {
        // Serial numbers without RFR900 are not restricted.
        if (!serialNumber.contains("RFR900")) {
            DebugLog.log(0, true, TAG, "BT RFR900/RFR971 first check TRUE");
            return true;
        }
        if (serialNumber.contains("RFR900-")) {
            // General RFR900/971 model can change the region.
            return true;
        }
        switch (region) {
        case 0: // FCC
            if (!serialNumber.contains("RFR900N") && !serialNumber.contains("RFR900SN") && !serialNumber.contains("RFR901N") && !serialNumber.contains("RFR901SN") && !serialNumber.contains("RFR971N") && !serialNumber.contains("RFR971SN")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to FCC");
                return false;
            }
            break;
        case 1: // EU
            if (!serialNumber.contains("RFR900W") && !serialNumber.contains("RFR900SW") && !serialNumber.contains("RFR901W") && !serialNumber.contains("RFR901SW") && !serialNumber.contains("RFR971W") && !serialNumber.contains("RFR971SW")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to EU");
                return false;
            }
            break;
        case 2: // JAPAN_1
            if (!serialNumber.contains("RFR900J1") && !serialNumber.contains("RFR900SJ1") && !serialNumber.contains("RFR901J1") && !serialNumber.contains("RFR901SJ1") && !serialNumber.contains("RFR971J1") && !serialNumber.contains("RFR971SJ1")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to JAPAN_1");
                return false;
            }
            break;
        case 3: // JAPAN_2
            if (!serialNumber.contains("RFR900J2") && !serialNumber.contains("RFR900SJ2") && !serialNumber.contains("RFR901J2") && !serialNumber.contains("RFR901SJ2") && !serialNumber.contains("RFR971J2") && !serialNumber.contains("RFR971SJ2")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to JAPAN_2");
                return false;
            }
            break;
        case 4: // CHINA
            // "RFR900C" also matches "RFR900CL", so the CL serials are excluded here to keep them
            // out of CHINA. They are handled under CHILE instead.
            if ((serialNumber.contains("RFR900C") || serialNumber.contains("RFR900SC") || serialNumber.contains("RFR901C") || serialNumber.contains("RFR901SC") || serialNumber.contains("RFR971C") || serialNumber.contains("RFR971SC")) && !serialNumber.contains("RFR900CL")) {
                break;
            }
            DebugLog.log(0, true, TAG, "This RFRxxx can't change to CHINA");
            return false;
        case 5: // EGYPT
            if (!serialNumber.contains("RFR900EG") && !serialNumber.contains("RFR900SEG") && !serialNumber.contains("RFR901EG") && !serialNumber.contains("RFR901SEG") && !serialNumber.contains("RFR971EG") && !serialNumber.contains("RFR971SEG")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to EGYPT");
                return false;
            }
            break;
        case 6: // ALGERIA
            if (!serialNumber.contains("RFR900DZ") && !serialNumber.contains("RFR900SDZ") && !serialNumber.contains("RFR901DZ") && !serialNumber.contains("RFR901SDZ") && !serialNumber.contains("RFR971DZ") && !serialNumber.contains("RFR971SDZ")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to ALGERIA");
                return false;
            }
            break;
        case 7: // MOROCCO
            if (!serialNumber.contains("RFR900MA") && !serialNumber.contains("RFR900SMA") && !serialNumber.contains("RFR901MA") && !serialNumber.contains("RFR901SMA") && !serialNumber.contains("RFR971MA") && !serialNumber.contains("RFR971SMA")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to MOROCCO");
                return false;
            }
            break;
        case 8: // CHILE
            if (!serialNumber.contains("RFR900CL") && !serialNumber.contains("RFR900SCL") && !serialNumber.contains("RFR901CL") && !serialNumber.contains("RFR901SCL") && !serialNumber.contains("RFR971CL") && !serialNumber.contains("RFR971SCL")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to CHILE");
                return false;
            }
            break;
        case 9: // IL
            if (!serialNumber.contains("RFR900IL") && !serialNumber.contains("RFR900SIL") && !serialNumber.contains("RFR901IL") && !serialNumber.contains("RFR901SIL") && !serialNumber.contains("RFR971IL") && !serialNumber.contains("RFR971SIL")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to other region except IL.");
                return false;
            }
            break;
        default:
            DebugLog.log(0, true, TAG, "This device has abnormal serial number");
            return false;
        }
        return true;
    }

    /**
     * Unlike isRegionChangeAllowed there is no unrestricted pre-check, so every serial must carry
     * the code of the requested region.
     */
    private boolean isRegionChangeAllowedAlt(int expectedRegion, String serialNumber) {
        switch (expectedRegion) {
        case 0: // FCC
            // "RFR901WLAUNBA011" is accepted for FCC even though it has no N code. The EU case
            // below excludes this same serial.
            if (!serialNumber.contains("RFR901N") && !serialNumber.contains("RFR901SN") && !serialNumber.contains("RFR900N") && !serialNumber.contains("RFR900SN") && !serialNumber.contains("RFR901WLAUNBA011") && !serialNumber.contains("RFR971N")
                        && !serialNumber.contains("RFR971SN")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to FCC");
                return false;
            }
            break;
        case 1: // EU
            if ((serialNumber.contains("RFR901W") || serialNumber.contains("RFR901SW") || serialNumber.contains("RFR900W") || serialNumber.contains("RFR900SW") || serialNumber.contains("RFR971W") || serialNumber.contains("RFR971SW"))
                && !serialNumber.contains("RFR901WLAUNBA011")) {
                break;
            }
            DebugLog.log(0, true, TAG, "This RFRxxx can't change to EU");
            return false;
        case 2: // JAPAN_1
            if (!serialNumber.contains("RFR901J1") && !serialNumber.contains("RFR901SJ1") && !serialNumber.contains("RFR900J1") && !serialNumber.contains("RFR900SJ1") && !serialNumber.contains("RFR971J1") && !serialNumber.contains("RFR971SJ1")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to JAPAN_1");
                return false;
            }
            break;
        case 3: // JAPAN_2
            if (!serialNumber.contains("RFR901J2") && !serialNumber.contains("RFR901SJ2") && !serialNumber.contains("RFR900J2") && !serialNumber.contains("RFR900SJ2") && !serialNumber.contains("RFR971J2") && !serialNumber.contains("RFR971SJ2")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to JAPAN_2");
                return false;
            }
            break;
        case 4: // CHINA
            // "RFR901C" also matches "RFR901CL", so the CL serials are excluded from CHINA.
            if ((serialNumber.contains("RFR901C") || serialNumber.contains("RFR901SC") || serialNumber.contains("RFR900C") || serialNumber.contains("RFR900SC") || serialNumber.contains("RFR971C") || serialNumber.contains("RFR971SC"))
                && !serialNumber.contains("RFR901CL")) {
                break;
            }
            DebugLog.log(0, true, TAG, "This RFRxxx can't change to CHINA");
            return false;
        case 5: // EGYPT
            if (!serialNumber.contains("RFR901EG") && !serialNumber.contains("RFR901SEG") && !serialNumber.contains("RFR900EG") && !serialNumber.contains("RFR900SEG") && !serialNumber.contains("RFR971EG") && !serialNumber.contains("RFR971SEG")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to EGYPT");
                return false;
            }
            break;
        case 6: // ALGERIA
            if (!serialNumber.contains("RFR901DZ") && !serialNumber.contains("RFR901SDZ") && !serialNumber.contains("RFR900DZ") && !serialNumber.contains("RFR900SDZ") && !serialNumber.contains("RFR971DZ") && !serialNumber.contains("RFR971SDZ")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to ALGERIA");
                return false;
            }
            break;
        case 7: // MOROCCO
            if (!serialNumber.contains("RFR901MA") && !serialNumber.contains("RFR901SMA") && !serialNumber.contains("RFR900MA") && !serialNumber.contains("RFR900SMA") && !serialNumber.contains("RFR971MA") && !serialNumber.contains("RFR971SMA")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to MOROCCO");
                return false;
            }
            break;
        case 8: // CHILE
            if (!serialNumber.contains("RFR901CL") && !serialNumber.contains("RFR901SCL") && !serialNumber.contains("RFR900CL") && !serialNumber.contains("RFR900SCL") && !serialNumber.contains("RFR971CL") && !serialNumber.contains("RFR971SCL")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to CHILE");
                return false;
            }
            break;
        case 9: // IL
            if (!serialNumber.contains("RFR901IL") && !serialNumber.contains("RFR901SIL") && !serialNumber.contains("RFR900IL") && !serialNumber.contains("RFR900SIL") && !serialNumber.contains("RFR971IL") && !serialNumber.contains("RFR971SIL")) {
                DebugLog.log(0, true, TAG, "This RFRxxx can't change to other region except IL.");
                return false;
            }
            break;
        default:
            DebugLog.log(0, true, TAG, "This device has abnormal serial number");
            return false;
        }
        return true;
    }

    // Saves the current scanner settings and applies fixed ones when backup is set,
    // otherwise writes the saved settings back.
    private int syncSettings(boolean backup) {
        // When backup is set, each setting is read and stored in helper before it is overwritten,
        // so a restore can put it back. The first negative read or nonzero write returns at once,
        // which leaves the settings partly changed.
        int ret = 0, mask, timeout, mode, time;
        ScanSettings2 temp = this.helper;
        // temp keeps the helper as it was on entry. On backup a new helper is made only if none
        // exists, and a restore runs only if a helper already existed.
        if (backup) {
            if (temp == null) {
                this.helper = new ScanSettings2();
            }

            // scanMode
            mode = protocol.getRegSetting2(33);
            if (mode < 0) {
                return mode;
            }
            this.helper.setScanMode(mode);

            // symbologyMask
            mask = protocol.getRegSetting2(26);
            if (mask < 0) {
                return mask;
            }
            this.helper.setSymbologyMask(mask);

            // decodeTimeout
            timeout = protocol.getRegSetting2(28);
            if (timeout < 0) {
                return timeout;
            }
            this.helper.setDecodeTimeout(timeout);

            // Register 33 takes scan mode, symbology mask and decode timeout together, so all
            // three are read before this one write replaces them.
            ret = protocol.setRegSettingStrings(33,
                    Integer.toString(1),
                    Integer.toString(0),
                    Integer.toString(15), "0");
            if (ret != 0) {
                return ret;
            }

            // ledMode
            String setting = protocol.getSettingString(52);
            // An empty string from the device counts as a failed read and gives -1, which is
            // returned as the error.
            if ("".equals(setting)) {
                mode = -1;
            } else {
                mode = ByteUtil2.strToInt2(setting);
            }
            if (mode < 0) {
                return mode;
            }
            this.helper.setLedMode(mode);
            ret = protocol.setSetting2(52,
                    Integer.toString(0));
            if (ret != 0) {
                return ret;
            }

            // vibrateMode
            mode = protocol.getRegSetting2(19);
            if (mode < 0) {
                return mode;
            }
            this.helper.setVibrateMode(mode);

            ret = protocol.setRegSettingStrings(19,
                    Integer.toString(50), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            // beepVolume
            mode = protocol.getRegSetting2(31);
            if (mode < 0) {
                return mode;
            }
            this.helper.setBeepVolume(mode);

            ret = protocol.setRegSettingStrings(31, Integer.toString(
                    300), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            // triggerMode
            mode = protocol.getRegSetting2(40);
            if (mode < 0) {
                return mode;
            }
            this.helper.setTriggerMode(mode);

            ret = protocol.setRegSettingStrings(40, Integer.toString(
                    1), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            // retryCount
            setting = protocol.getSettingString(39);
            if ("".equals(setting)) {
                time = -1;
            } else {
                time = ByteUtil2.strToInt2(setting);
            }
            if (time < 0) {
                return time;
            }
            this.helper.setRetryCount(time);
            ret = protocol.setSetting2(39,
                    Integer.toString(3));
            if (ret != 0) {
                return ret;
            }
            // Marks that saved settings are waiting to be restored. The restore branch clears this
            // flag and then resets the helper.
            this.helper.setResultPending(true);
        } else if (temp != null) {
            // The scan mode comes from temp and the other values from this.helper. On this branch
            // they are the same object.
            ret = protocol.setRegSettingStrings(33,
                    Integer.toString(temp.getScanMode()),
                    Integer.toString(this.helper.getSymbologyMask()),
                    Integer.toString(this.helper.getDecodeTimeout()), "0");
            if (ret != 0) {
                return ret;
            }

            ret = protocol.setSetting2(52,
                    Integer.toString(this.helper.getLedMode()));
            if (ret != 0) {
                return ret;
            }

            ret = protocol.setRegSettingStrings(19,
                    Integer.toString(this.helper.getVibrateMode()), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            // The stored beep volume is multiplied by ten on the way back. For example, a stored
            // 30 is written as "300".
            ret = protocol.setRegSettingStrings(31,
                    Integer.toString(this.helper.getBeepVolume() * 10), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            ret = protocol.setRegSettingStrings(40,
                    Integer.toString(this.helper.getTriggerMode()), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            ret = protocol.setSetting2(39,
                    Integer.toString(this.helper.getRetryCount()));
            if (ret != 0) {
                return ret;
            }
            this.helper.setResultPending(false);
            this.helper.reset();
        }
        return ret;
    }

    // Sends the flash start packet, then the start-flash command.
    private int buildCommandPacket(int mode) {
        int dataLength = 0;
        byte[] flashProtocol = new byte[1];
        byte[] subCmd = new byte[1];
        byte[] length = new byte[4];
        byte[] start = new byte[2];
        byte[] chip = new byte[1];
        byte[] communication = new byte[1];
        byte[] once = new byte[1];
        byte[] commandPacket = null;

        if (mode == 32) {
            flashProtocol[0] = (byte) (ByteUtil2.intToBcdByte(
                    32) & 0xFF);
            subCmd[0] = (byte) (ByteUtil2.intToBcdByte(
                    27) & 0xFF);
            length = ByteUtil2.intToBytes4(913250);
            start = ByteUtil2.intToBytes2(500);

            chip[0] = (byte) (ByteUtil2.intToBcdByte(
                    17) & 0xFF);
            communication[0] = (byte) (ByteUtil2.intToBcdByte(
                    24) & 0xFF);
            once[0] = (byte) (ByteUtil2.intToBcdByte(
                    1) & 0xFF);

            dataLength = 17;

            byte[] selectsectionIds = new byte[dataLength];

            // Ids 1..11, then 24..29 for the last six entries.
            for (int i = 0; i < dataLength; i++) {
                // Index 0..10 gives ids 1..11 and index 11..16 gives 24..29. For example, i = 11
                // gives 11 + 13 = 24 and i = 16 gives 29.
                if (i >= 11
                        && i <= 16) {
                    selectsectionIds[i]
                            = (byte) (ByteUtil2.intToBcdByte(i + 13) & 0xFF);
                } else {
                    selectsectionIds[i]
                            = (byte) (ByteUtil2.intToBcdByte(i + 1) & 0xFF);
                }
            }

            commandPacket = selectsectionIds;
        }

        // The header is 1 + 1 + 4 + 2 + 1 + 1 + 1 = 11 bytes, so for mode 32 the packet is 17 + 11
        // = 28 bytes.
        byte[] pureCommandPacket = new byte[dataLength + 11];
        int pos = 0;

        System.arraycopy(flashProtocol, 0, pureCommandPacket, pos, flashProtocol.length);
        pos += flashProtocol.length;

        System.arraycopy(subCmd, 0, pureCommandPacket, pos, subCmd.length);
        pos += subCmd.length;

        System.arraycopy(length, 0, pureCommandPacket, pos, length.length);
        pos += length.length;

        System.arraycopy(start, 0, pureCommandPacket, pos, start.length);
        pos += start.length;

        System.arraycopy(chip, 0, pureCommandPacket, pos, chip.length);
        pos += chip.length;

        System.arraycopy(communication, 0, pureCommandPacket, pos, communication.length);
        pos += communication.length;

        System.arraycopy(once, 0, pureCommandPacket, pos, once.length);
        pos += once.length;

        // The section ids start at offset 11, right after the last header field, and the order of
        // these copies must match the header layout.
        System.arraycopy(commandPacket, 0, pureCommandPacket, pos, dataLength);

        ByteUtil2.checkBytes(pureCommandPacket, pureCommandPacket.length);

        // The start packet must go out before the start-flash command that follows.
        processSDCmdE710((byte) -46, pureCommandPacket);
        return protocol.processSdCommandData((byte) -45, ByteUtil2.intToBytes4(20250123));
    }

    /**
     * The checks run in a fixed order and each has its own code: Bluetooth off -15, not connected
     * -5, condition -7, busy -4. power is used only by protocol 2.
     */
    public int RF_StartCarrierWave(int power) {
        int mode;
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            protocol.startCarrierWave();
        } else if (mode == 2) {
            protocol.setOemSetting(74, String.valueOf(power));
        }

        // Returns 0 whatever the protocol call did, including for an unknown protocol version.
        return 0;
    }

    public int RF_StopCarrierWave() {
        DebugLog.log(3, true, TAG, "RF_StopCarrierWave");
        int mode;
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        // A write timeout of 2097152 makes this return -1 before any stop command is sent.
        if (protocol.getWriteTimeout() == 2097152) {
            return -1;
        }
        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            protocol.stopCarrierWave();
        } else if (mode == 2) {
            protocol.setOemSetting(75, null);
        }
        return 0;
    }

    /**
     * value is the power limit from 0 to 30. If the device already reports that value, nothing is
     * written and 0 is returned.
     */
    private int setRfPowerLimit(int value) {
        DebugLog.log(3, true, TAG, "RF_SetPowerLimitation");
        int mode;
        int val;

        if (value > 30 || value < 0) {
            DebugLog.log(0, true, TAG, "RFPower range = 0 ~ SDConsts.RFPower.MAX_POWER");
            return -3;
        }
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }

        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            val = protocol.getOemSetting2(44);
            if (val == value) {
                return 0;
            }

            // Protocol 1 scales the value by 10 when writing, for example 25 becomes "250". The
            // read-back is compared against the unscaled value.
            return protocol.setOemSetting2(
                    43, Integer.toString(value * 10));
        } else if (mode == 2) {
            val = protocol.getOemSetting(44);
            if (val == value) {
                return 0;
            }

            // Protocol 2 scales by 100, for example 25 becomes "2500".
            return protocol.setOemSetting(43,
                    Integer.toString((value * 100)));
        }
        // Any protocol version other than 1 or 2 gives -1.
        return -1;
    }

    /**
     * Protocol 1 returns -36 (not supported). Hot-swap state gives -37 and non-RFID mode gives -6.
     */
    public int RF_IMPJ_M775_Authenticate(String tamId) {
        DebugLog.log(3, true, TAG, "RF_IMPJ_M775_Authenticate");
        int mode;

        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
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
        if(!isRFIDMode()) {
            return -6;
        }

        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            return -36;
        } else if (mode == 2) {
            return protocol.authenticateImj(tamId);
        }
        return -1;
    }

    /**
     * Both duplicate-inventory calls always return -36 on this reader.
     */
    @Override
    public int RF_DisableDuplicateInventory() {
        return -36;
    }

    @Override
    public int RF_EnableDuplicateInventory() {
        return -36;
    }

    private int checkTamType(int value) {
        DebugLog.log(3, true, TAG, "check_ND_TamType");
        // Only 1 and 2 are accepted, and anything else gives -3.
        if (value > 2 || value < 1) {
            DebugLog.log(0, true, TAG, "RFTamType range = SDConsts.RFTamType.TAM1 ~ " +
                    "SDConsts.RFTamType.TAM2");
            return -3;
        }
        return 0;
    }

    private int checkKeyData(String keyData) {
        int len;
        DebugLog.log(3, true, TAG, "check_ND_KeyData");
        len = keyData.length();
        // Only a length of exactly 32 passes, and a null keyData would throw.
        if (len % 8 != 0 || len != 32) {
            return -3;
        } else {
            DebugLog.log(3, true, TAG, "RFkeyData length = " + len);
            return 0;
        }
    }

    private int checkMemType2(int memtype) {
        DebugLog.log(3, true, TAG, "check_ND_MemType");
        // Only 1..3 are accepted.
        if (memtype > 3 || memtype < 1) {
            DebugLog.log(0, true, TAG, "RFNDMemType range = SDConsts.RFNDMemType.EPC ~ " +
                    "SDConsts.RFMemType.USER");
            return -3;
        }
        return 0;
    }

    private int checkPtrPos(int ptrPosition) {
        DebugLog.log(3, true, TAG, "check_ND_PtrPos");
        // Only 0 and 1 are accepted.
        if (ptrPosition > 1 || ptrPosition <
                0) {
            DebugLog.log(0, true, TAG, "RFBlockStartPos range = " +
                    "SDConsts.RFTamBlockPtr.PTR_0WORD ~ SDConsts.RFTamBlockPtr.PTR_4WORD");
            return -3;
        }
        return 0;
    }

    private int checkPtrLen(int ptrLength) {
        DebugLog.log(3, true, TAG, "check_ND_PtrLen");
        // Only 0 and 1 are accepted.
        if (ptrLength > 1 || ptrLength <
                0) {
            DebugLog.log(0, true, TAG, "RFNDMemLen range = " +
                    "SDConsts.RFTamBlockLen.BLOCK_4WORD ~ SDConsts.RFTamBlockLen.BLOCK_8WORD");
            return -3;
        }
        return 0;
    }

    /**
     * Error codes come back as numeric strings, for example "-7". Unlike the other methods, the
     * connection is checked after the busy checks.
     */
    public String getModuleName() {
        DebugLog.log(3, true, TAG, "getModuleName");
        int mode, ret;
        if (!checkCondition()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (!isBTConnected()) {
            return Integer.toString(-5);
        }

        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            ret = protocol.getOemSetting2(77);

            // Only these two values map to names. Any other value, and every result under protocol
            // 2, returns "Not Supported API".
            if (ret == 4326160) {
                return "BURM900";
            }
            if (ret == 5374732) {
                return "IDRO900";
            }
            return "Not Supported API";
        } else if (mode == 2) {
            return "Not Supported API";
        }
        return "Error";
    }

    // Bluetooth Specific Functions
    // registers callback listeners
    public int registerTriggerAction(ITriggerAction outer) {
        // A null listener gives -3 and no protocol gives -1. Either way nothing is registered.
        if (outer == null) {
            return -3;
        }
        if (protocol != null) {
            protocol.setTriggerAction(outer);
        } else {
            return -1;
        }
        return 0;
    }

    // unregisters callback listeners
    public void unregisterTriggerAction() {
        // With no protocol this only logs, so calling it before setup is harmless.
        if (protocol != null) {
            protocol.clearTriggerAction();
        } else {
            DebugLog.log(3, true, TAG, "unregisterTriggerAction::mBt is null!");
        }
    }

    @Override
    public int SD_GetConnectionType() {
        // Always -1 for this reader.
        return -1;
    }

    @Override
    public int SD_GetType() {
        return 0;
    }
}
