package co.kr.veldazo.sled;
import android.os.Handler;

public class BTReader extends AbstractReader implements IBluetoothManager {

    private static final String TAG;
    private static BTReader instance = null;
    private Handler handler;
    private BTProtocol protocol;
    private BtSettings helper;

    private boolean initialized = false;

    /**************** RFControl fuction **************/
    @Override
    public int RF_SetINVTimeout(int RFINVTimeout) {
        DebugLog.log(
                3, true, TAG, "RF_SetINVTimeout"
        );

        // The range is 6000 to 600000 ms inclusive. For example, 5999 returns -3 before any state
        // is checked.
        if (RFINVTimeout > 600000 || RFINVTimeout < 6000) {
            DebugLog.log(
                    0, true, TAG, "RFINVTimeout range = 6000 ~ 600000 milliseconds"
            );
            return -3;
        }

        // Unlike the other setters, this one skips the Bluetooth enabled, connected, blocked and
        // hotswap checks. It only requires checkCondition and no other command running.
        if (!this.checkCondition()) {
            return -7;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else {
            int ret;
            // The value is sent the same way for every protocol version, without a version switch.
            ret = this.protocol.setSetting2(50, Integer.toString(RFINVTimeout));
            return ret;
        }
    }

    @Override
    public int RF_GetRadioPowerState() {
        DebugLog.log(
                3, true, TAG, "RF_GetRadioPowerState"
        );
        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int ret = -1;
            // An unknown protocol version falls through and returns -1.
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    ret = this.protocol.getRegSetting2(31);
                    break;
                case 2:
                    ret = this.protocol.getRegSetting(31);
                    break;
            }

            return ret;
        }
    }

    @Override
    public int RF_SetRadioPowerState(int RadioPower) {
        DebugLog.log(
                3, true, TAG, "RF_SetRadioPowerState"
        );
        // The power must be 5 to 30 inclusive.
        if (RadioPower > 30 || RadioPower < 5) {
            DebugLog.log(
                    0, true, TAG, "RadioPower range = SDConsts.RFPower.MIN_POWER ~ SDConsts.RFPower.MAX_POWER"
            );
            return -3;
        } else if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int ret = -1;
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Protocol 1 takes the power in tenths and protocol 2 in hundredths. For
                    // example, 20 is sent as "200" or "2000".
                    ret = this.protocol.setRegSettingAlt(31, Integer.toString(RadioPower * 10), null, null, "0");
                    break;
                case 2:
                    ret = this.protocol.setRegSetting(31, Integer.toString(RadioPower * 100), null, null, "0");
                    break;
            }
            return ret;
        }
    }

    @Override
    public int RF_SetEnableAntennaPort(int RFAntenna) {
        // The whole call, including the serial and type lookups, holds this instance's lock, so
        // antenna get and set calls do not overlap with each other.
        synchronized (this) {
            DebugLog.log(
                    3, true, TAG, "RF_SetEnableAntennaPort = " + RFAntenna
            );

            String tmp = SD_GetHostSerialNumber();
            int type = SD_GetType();

            // Only type 1 passes this gate. Every other type returns -36 before any connection
            // check runs.
            if (type == 1) {
                // without a serial number the antenna range is not checked
                if (tmp != null) {
                    // FX50 is tested before X40, so a serial number containing both gets the wider
                    // range of 1 to 4.
                    if (tmp.contains("FX50")) {
                        if (RFAntenna > 4 || RFAntenna < 1) {
                            DebugLog.log(
                                    0, true, TAG, "RFID Antenna range = SDConsts.RFAntenna.ANTENNA_INTERNAL_1 ~ SDConsts.RFAntenna.ANTENNA_EXTERNAL_2"
                            );
                            return -3;
                        }
                    } else if (tmp.contains("X40")) {
                        if (RFAntenna > 2 || RFAntenna < 1) {
                            DebugLog.log(
                                    0, true, TAG, "RFID Antenna range = SDConsts.RFAntenna.ANTENNA_INTERNAL_1 ~ SDConsts.RFAntenna.ANTENNA_INTERNAL_2"
                            );
                            return -3;
                        }
                    } else {
                        // A type 1 reader whose serial number names neither model returns -36. A
                        // null serial number skips the range check but still reaches the protocol
                        // switch.
                        return -36;
                    }
                }
            } else {
                return -36;
            }
            // Only exceptions from the connection checks and the protocol call are caught here,
            // and they become -1. The serial and type lookups above run outside the try.
            try {
                if (!this.BT_IsEnabled()) {
                    return -15;
                } else if (!this.isBTConnected()) {
                    return -5;
                } else if (!this.checkCondition()) {
                    return -7;
                } else if (isCommandBlocked()) {
                    return -4;
                } else if (isOtherCommandRunning()) {
                    return -4;
                } else if (checkHotswapState()) {
                    return -37;
                } else {

                    int result = -1;

                    switch (this.protocol.getProtocolVersion()) {
                        case 1:
                            // Protocol 1 has no antenna register, so it reports -36 after all the
                            // connection checks pass.
                            result = -36;
                            break;
                        case 2:
                            result = this.protocol.setRegSetting(87, Integer.toString(RFAntenna), null, null, "0");
                            break;
                    }

                    return result;
                }
            } catch (Exception ex) {
                DebugLog.log(
                        0, true, TAG, "Exception ..."
                );

                return -1;
            }
        }
    }

    @Override
    public int RF_GetEnableAntennaPort() {
        synchronized (this) {
            DebugLog.log(
                    3, true, TAG, "RF_GetEnableAntennaPort"
            );

            try {
                if (!this.BT_IsEnabled()) {
                    return -15;
                } else if (!this.isBTConnected()) {
                    return -5;
                } else if (!this.checkCondition()) {
                    return -7;
                } else if (isCommandBlocked()) {
                    return -4;
                } else if (isOtherCommandRunning()) {
                    return -4;
                } else if (checkHotswapState()) {
                    return -37;
                } else {
                    int result = -1;

                    switch (this.protocol.getProtocolVersion()) {
                        case 1:
                            result = -36;
                            break;
                        case 2:
                            result = this.protocol.getRegSetting(88);
                            break;
                    }

                    return result;
                }
            } catch (Exception ex) {
                DebugLog.log(
                        0, true, TAG, "Exception ..."
                );

                return -1;
            }
        }
    }

    private int checkLBTOnPossibility() {
        int result;
        DebugLog.log(
                3, true, TAG, "CheckLBTOnPossiblity"
        );
        switch (this.protocol.getProtocolVersion()) {
            case 1:
                // Only protocol 1 has this check. Any other version yields -1, which fails the
                // comparison in RF_SetLBTValue.
                result = this.protocol.getOemSetting2(0x4e);
                break;
            default:
                result = -1;
        }

        return result;
    }

    @Override
    public int RF_GetLBTSValue() {
        DebugLog.log(
                3, true, TAG, "RF_GetLBTSValue"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getOemSetting2(68);
                    break;
                case 2:
                    result = this.protocol.getOemSetting(68);
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetLBTValue(int LBTS) {
        DebugLog.log(
                3, true, TAG, "RF_SetLBTValue"
        );

        // Only 0, 1 and 3 are accepted. A value of 2 is rejected like any other number.
        if (LBTS != 0 && LBTS != 1 && LBTS != 3) {
            DebugLog.log(
                    0, true, TAG, "LBT value = 0 or 1 or 3 "
            );
            return -3;
        } else if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;

            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // LBT can only be switched on once its OEM part is registered
                    if (this.checkLBTOnPossibility() != -2134966272) {
                        DebugLog.log(
                                3, true, TAG, "it have to register LBT's OEM part!"
                        );
                        return -1;
                    }
                    DebugLog.log(
                            3, true, TAG, "it can LBT-ON"
                    );
                    // Only protocol 1 goes through the registration check. Protocol 2 writes the
                    // value directly.
                    result = this.protocol.setOemSetting2(68, Integer.toString(LBTS));
                    break;
                case 2:
                    result = this.protocol.setOemSetting(68, Integer.toString(LBTS));
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetDYNRFMode() {
        DebugLog.log(
                3, true, TAG, "RF_GetDYNRFMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;

            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // The dynamic RF settings in registers 0x45 to 0x48 are supported only on
                    // protocol 1.
                    result = this.protocol.getRegSetting2(0x45);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetDYNRFMode(int DYNMode) {
        DebugLog.log(
                3, true, TAG, "RF_SetDYNMode"
        );
        // Only 0 and 1 are accepted. The range is checked before the Bluetooth state, so a bad
        // value returns -3 even when disconnected.
        if (DYNMode <= 1 && DYNMode >= 0) {
            if (!this.BT_IsEnabled()) {
                return -15;
            } else if (!this.isBTConnected()) {
                return -5;
            } else if (!this.checkCondition()) {
                return -7;
            } else if (this.isCommandBlocked()) {
                return -4;
            } else if (this.isOtherCommandRunning()) {
                return -4;
            } else if (this.checkHotswapState()) {
                return -37;
            } else {
                int ret = -1;
                switch(this.protocol.getProtocolVersion()) {
                    case 1:
                        ret = this.protocol.setRegSettingAlt(0x45, Integer.toString(DYNMode), null, null, "0");
                        break;
                    case 2:
                        ret = -36;
                        break;
                }

                return ret;
            }
        } else {
            DebugLog.log(
                    0, true, TAG, "DYN RFmode range = SDConsts.DYNMode.NO_DYNAMIC_MODE ~ SDConsts.DYNMode.INIT_DYNAMIC_MODE"
            );
            return -3;
        }
    }

    @Override
    public int RF_GetDYNStartQ() {
        DebugLog.log(
                3, true, TAG, "RF_GetDYNStartQ"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x46);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetDYNStartQ(int DYNStartQ) {
        DebugLog.log(
                3, true, TAG, "RF_SetDYNStartQ"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // The value is passed on without a range check, and only protocol 1 writes it.
                    result = this.protocol.setRegSettingAlt(0x46, Integer.toString(DYNStartQ), null, null, "0");
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetDYNModeSquence() {
        DebugLog.log(
                3, true, TAG, "RF_GetDYNModeSquence"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x47);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetDYNModeSquence(int DYNMODESQ) {
        DebugLog.log(
                3, true, TAG, "RF_SetDYNModeSquence"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // As with the other dynamic-mode setters, the value is not range-checked, and
                    // protocol 2 gets -36.
                    result = this.protocol.setRegSettingAlt(0x47, Integer.toString(DYNMODESQ), null, null, "0");
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetDYNModeMinMaxMode() {
        DebugLog.log(
                3, true, TAG, "RF_GetDYNModeMinMaxMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x48);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetDYNModeMinMaxMode(int MODEMINMAX) {
        DebugLog.log(
                3, true, TAG, "RF_SetDYNModeMinMaxMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // There is no range check here. Protocol 2 returns -36.
                    result = this.protocol.setRegSettingAlt(0x48, Integer.toString(MODEMINMAX), null, null, "0");
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_UpdateDYNProfile(String buffer) {
        DebugLog.log(
                3, true, TAG, "RF_UpdateDYNProfile"
        );

        // A null buffer is rejected before any connection check. An empty string is passed on as
        // is.
        if (buffer == null) {
            return -3;
        }
        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.updateDynProfile(buffer);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_UpdateDYNProfile() {
        DebugLog.log(
                3, true, TAG, "RF_UpdateDYNProfile"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.updateDynProfileAll();
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_WriteOemReg(int OEM_regNumber) {
        DebugLog.log(
                3, true, TAG, "RF_WriteOemReg"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // Only register numbers 0 and 1 exist. Any other number, and any protocol 2
                    // reader, returns -36.
                    if (OEM_regNumber == 0) {
                        result = this.protocol.writeOemReg0();
                    } else if (OEM_regNumber == 1) {
                        result = this.protocol.writeOemReg1();
                    } else {
                        result = -36;
                    }
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetRFMode() {
        DebugLog.log(
                3, true, TAG, "RF_GetRFMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getOemSetting2(24);
                    // Protocol 1 can hold raw mode 4, which is reported as 2. RF_SetRFMode relies
                    // on the same equivalence.
                    if (result == 4) {
                        DebugLog.log(
                                3, true, TAG, "RF_GetRFMode::change mode"
                        );
                        result = 2;
                    }
                    break;
                case 2:
                    // the reader's raw mode values are mapped to the SDK's mode numbers
                    result = this.protocol.getOemSetting(24);
                    // Any raw value outside the table, including a negative error code from
                    // getOemSetting, is returned as -1. A failed read is therefore reported the
                    // same way as an unknown mode.
                    switch(result) {
                        case 5:
                            result = 1;
                            break;
                        case 7:
                            result = 2;
                            break;
                        case 11:
                            result = 3;
                            break;
                        case 13:
                            result = 0;
                            break;
                        case 255:
                            result = 4;
                            break;
                        default:
                            result = -1;
                    }
                    break;
                default:
                    result = -1;
            }
            return result;
        }
    }

    @Override
    public int RF_SetRFMode(int RFMode) {
        DebugLog.log(
                3, true, TAG, "RF_SetRFMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            // also the value kept when Autoset is not supported by the RFID version
            int newRFMode = 5;
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    if (RFMode <= 4 && RFMode >= 0) {
                        int curRFMode = this.protocol.getOemSetting2(24);
                        DebugLog.log(
                                0, true, TAG, "### curRFMode = " + curRFMode
                        );
                        // A raw 4 is counted as mode 2, matching RF_GetRFMode. Without this,
                        // asking for mode 2 while the reader holds 4 would rewrite it instead of
                        // returning 0 early.
                        if (curRFMode == 4) {
                            curRFMode = 2;
                        }

                        // If the requested mode already matches the current one, the method
                        // returns 0 without sending a write.
                        if (curRFMode != RFMode) {
                            if (RFMode == 2) {
                                int regRFMode = this.protocol.getOemSetting2(0x4F);
                                DebugLog.log(
                                        0, true, TAG, "regRFMode = " + regRFMode + " ,RFMode = " + RFMode
                                );
                                // Mode 2 is written as raw 4 only when OEM register 0x4F reads
                                // exactly this value. Otherwise the requested number is written
                                // unchanged.
                                if (regRFMode == -2146041330) {
                                    newRFMode = 4;
                                    DebugLog.log(
                                            0, true, TAG, "chRFMode = " + newRFMode
                                    );
                                } else {
                                    newRFMode = RFMode;
                                }
                            } else {
                                newRFMode = RFMode;
                            }
                        } else {
                            return 0;
                        }
                        result = this.protocol.setOemSetting2(24, Integer.toString(newRFMode));
                    } else {
                        DebugLog.log(
                                0, true, TAG, "RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.PR_ASK_3"
                        );
                        result = -3;
                    }
                    break;
                case 2:
                    if (RFMode <= 4 && RFMode >= 0) {
                        // This maps SDK mode numbers to the reader's raw values, and must stay the
                        // inverse of the table in RF_GetRFMode: 0 to 13, 1 to 5, 2 to 7, 3 to 11,
                        // and 4 to 255.
                        switch(RFMode) {
                            case 0:
                                newRFMode = 13;
                                break;
                            case 1:
                                newRFMode = 5;
                                break;
                            case 2:
                                newRFMode = 7;
                                break;
                            case 3:
                                newRFMode = 11;
                                break;
                            case 4:
                                // The register value is turned into a string and parsed back with
                                // ByteUtil2.strToInt2 before the compare. A change to either
                                // conversion shifts which versions get 255.
                                String RFVer = Integer.toString(this.protocol.getRegSetting(22));
                                DebugLog.log(
                                        3, true, TAG, "RF mode is selected Autoset, RFID version = " + RFVer
                                );

                                if (ByteUtil2.strToInt2(RFVer) >= 205230904) {
                                    newRFMode = 255;
                                } else {
                                    DebugLog.log(
                                            3, true, TAG, RFVer + " version is not supported"
                                    );
                                }
                                break;
                        }

                        result = this.protocol.setOemSetting(24, Integer.toString(newRFMode));
                    } else {
                        DebugLog.log(
                                0, true, TAG, "RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.AUTO_SET"
                        );
                        result = -3;
                    }
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetRFExpansionMode() {
        DebugLog.log(
                3, true, TAG, "RF_GetRFExpansionMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // The expansion mode exists only on protocol 2. Protocol 1 returns -36 and an
                    // unknown version returns -1.
                    result = -36;
                    break;
                case 2:
                    result = this.protocol.getOemSetting(90);
                    break;
                default:
                    result = -1;
            }

            return result;
        }
    }

    @Override
    public int RF_SetRFExpansionMode(int ExpansionMode) {
        DebugLog.log(
                3, true, TAG, "RF_SetRFExpansionMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = -36;
                    break;
                case 2:
                    // 0x5a is the same register as the 90 read by RF_GetRFExpansionMode. The value
                    // is written without a range check.
                    result = this.protocol.setOemSetting(0x5a, Integer.toString(ExpansionMode));
                    break;
                default:
                    result = -1;
            }

            return result;
        }
    }

    @Override
    public int RF_GetSingulationControl() {
        DebugLog.log(
                3, true, TAG, "RF_GetSingulationControl"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(33);
                    break;
                case 2:
                    result = this.protocol.getRegSetting(33);
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetMinSingulationControl() {
        DebugLog.log(
                3, true, TAG, "RF_GetMinSingulationControl"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // Registers 0x1a and 0x1c are read the same way on both protocols, and only
                    // the accessor differs.
                    result = this.protocol.getRegSetting2(0x1a);
                    break;
                case 2:
                    result = this.protocol.getRegSetting(0x1a);
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetMaxSingulationControl() {
        DebugLog.log(
                3, true, TAG, "RF_GetMaxSingulationControl"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x1c);
                    break;
                case 2:
                    result = this.protocol.getRegSetting(0x1c);
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetSingulationControl(int min, int mid, int max) {
        DebugLog.log(
                3, true, TAG, "RF_SetSingulationControl"
        );

        // a max of 0 stands for the highest singulation value
        int checkMax = max;
        // A max of 0 is widened to 15 only for the range checks. The original max is still used
        // where it is needed.
        if (max == 0) {
            checkMax = 0xf;
        }

        // The bounds are checked against checkMax, so a max of 0 passes as long as min and mid are
        // within 0 to 15. The first clause also requires min to be at least mid, so the first
        // value can never be smaller than the second.
        if (min >= mid && min <= checkMax && min >= 0 &&
                min <= 15 && mid <= checkMax && mid <= 15 &&
                mid >= 0 && max <= 15 && max >= 0) {
            if (!this.BT_IsEnabled()) {
                return -15;
            } else if (!this.isBTConnected()) {
                return -5;
            } else if (!this.checkCondition()) {
                return -7;
            } else if (isCommandBlocked()) {
                return -4;
            } else if (isOtherCommandRunning()) {
                return -4;
            } else if (checkHotswapState()) {
                return -37;
            } else {
                int result = -1;
                switch(this.protocol.getProtocolVersion()) {
                    case 1:
                        // Protocol 1 writes max itself, so the 0 is first replaced by 15 here. The
                        // check below then repeats the outer one against that value.
                        if (max == 0) {
                            max = 15;
                        }

                        if (min >= mid && min <= max && min >= 0 && min <= 15 &&
                                mid <= max && mid <= 15 && mid >= 0 &&
                                max <= 15 && max >= 0) {
                            result = this.protocol.setRegSettingAlt(0x21, Integer.toString(min), Integer.toString(mid), Integer.toString(max), "0");
                        } else {
                            DebugLog.log(
                                    0, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION"
                            );
                            result = -3;
                        }
                        break;
                    case 2:
                        // Protocol 2 only rechecks min, because the outer check already bounded
                        // mid and max. It sends checkMax, so a max of 0 reaches the reader as 15,
                        // just as in the protocol 1 branch.
                        if (min >= 0 && min <= 15) {
                            result = this.protocol.setRegSetting(0x21, Integer.toString(min), Integer.toString(mid), Integer.toString(checkMax), "0");
                        } else {
                            DebugLog.log(
                                    0, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION"
                            );
                            result = -3;
                        }
                }

                return result;
            }
        } else {
            DebugLog.log(
                    0, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION"
            );
            return -3;
        }
    }
}
