package co.kr.veldazo.sled;
import android.util.Log;

import java.util.Random;

class BTProtocol extends SledCommandBase {
    private static final String TAG = BTProtocol.class.getSimpleName();

    protected static final Object lock = new Object();

    private boolean busy;

    int cmdType;
    int lastCommand;
    int cmdFlags;

    String deviceAddress;

    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler = new BTHandler(this);

    int state = 0;

    int STATE_ONE = 1;

    int mode = 2;

    protected int bcState = 0;

    ITriggerAction triggerAction = null;

    private BluetoothInterface bluetoothInterface;

    private int setRinInvCfg()
    {
        SledLog.log(3, false, TAG, "removeSelection");
        if (selectionCriteria != null) {
            selectionCriteria.getCriteria().clear();
        }
        int returnValue = 0;
        for (int i = 7; i >= 0; i--) {
            writeRegister(2048, i);

            returnValue += writeRegister(
                    2049,
                    HstBitFields.encodeTagMaskDescCfgEnabled() |
                            HstBitFields.encodeTagMaskDescCfgTarget(4)
                            |
                            HstBitFields.encodeTagMaskDescCfgAction(0)
                            |
                            HstBitFields.encodeTagMaskDescCfgRfu1(0)
            );
            returnValue += writeRegister(
                    2050,
                    HstBitFields.encodeTagMaskBankBank(selectMask.getBank())
                            |
                            HstBitFields.encodeTagMaskBankRfu1(0)

            );
            returnValue += writeRegister(
                    2051, selectMask.getPointer()
            );
            returnValue += writeRegister(
                    2052,
                    HstBitFields.encodeTagMaskLen(selectMask.getLength())
                            |
                            HstBitFields.encodeTagMaskLenRfu1(0)
            );
            writeMaskRegister((short) 2053, selectMask.getMaskData(), selectMask.getMaskSize());
            writeRegister(2048, i);
            writeRegister(2049, 0);
        }
        return returnValue;
    }

    protected int setQValue(String hex_qvalue, String hex_qminvalue, String hex_qmaxvalue)
    {
        SledLog.log(3, false, TAG, "setQvalue");
        int temp = writeRegister(
                2305,
                HstBitFields.encodeInvCfgAlgo(1)
                        |
                        HstBitFields.encodeInvCfgRep(0)
                        |
                        HstBitFields.encodeInvCfgRfu1(0)
        );
        temp += writeRegister(2306, 1);
        temp += writeRegister(
                2307,
                HstBitFields.encodeInvAlgParm0Algo1StartQ(ByteUtil2.parseHex(hex_qvalue))
                        |
                        HstBitFields.encodeInvAlgParm0Algo1MaxQ(ByteUtil2.parseHex(hex_qmaxvalue))
                        |
                        HstBitFields.encodeInvAlgParm0Algo1MinQ(ByteUtil2.parseHex(hex_qminvalue))
                        |
                        HstBitFields.encodeInvAlgParm0Algo1TMult(4)
                        |
                        HstBitFields.encodeInvAlgParm0Algo1Rfu1(0)
        );
        temp += writeRegister(
                2308,
                HstBitFields.encodeInvAlgParm1Algo1Retry(0)
                        |
                        HstBitFields.encodeInvAlgParm1Algo1Rfu1(0)

        );
        temp += writeRegister(2310, 0);
        temp += writeRegister(1799, 0);

        return temp;
    }

    private int softReset() {
        SledLog.log(3, true, TAG, "RF_SoftReset");
        byte[] command = radioCommands.getSoftResetCommand();
        if (command != null && command.length > 0) {
            return sendCommand(command);
        }
        return 0;
    }

    private int radioReboot() {
        SledLog.log(3, false, TAG, "RF_RadioReboot");
        byte[] command = radioCommands.getRebootCommand();
        if (command != null && command.length > 0) {
            return sendCommand(command);
        }
        return 0;
    }

    private int abortOperation() {
        SledLog.log(3, false, TAG, "RF_RadioAbortOperation");
        byte[] command = radioCommands.getAbortCommand();
        if (command != null && command.length > 0) {
            sendCommand(command);
        }
        waitForResult(5000L);
        return ByteUtil2.parseHex(getResponse());
    }

    // Random value in [0, |range|]; a negative range spreads it over [-|range|, |range|]
    private double uniform(double range) {
        SledLog.log(3, false, TAG, "uniform");
        double value = (new Random().nextInt() & 0x7fff) / 32767.0 * Math.abs(range);
        if (range < 0.0) {
            return Math.abs(range) - value * 2.0;
        }
        return value;
    }

    private int saveFrequencyHoppingTable() {

        SledLog.log(Log.DEBUG, false, TAG, "indy_save_frequency_hopping_table");
        Thread saveFrequencyHoppingTableThread = new Thread() {
            @Override
            public void run() {
                setReady(true);
                sendMessage(0, 21, 0, null);

                int result = setFrequencyHoppingTable(2, true);
                if (result != 0) {
                    SledLog.log(0, false, TAG, "Region setting error nResult = " + result);
                    setReady(false);
                    sendMessage(0, 22, -1, null);
                    return;
                }

                int region = sbMemory.getGlobalBand();
                int flag = getParamValue(region) == 1 ? 336003840 : 336003328;

                writeCommand((short) 172, 250);
                for (int channel = 0; channel < 50; channel++) {
                    int enable_channel;
                    if (channel < sbMemory.getMaxChannel()) {
                        enable_channel = 3;
                        writeCommand((short) (188 + channel * 3), enable_channel);
                        int region_channel_config = 3;
                        if (region == 5) {
                            if (sbMemory.getChannelArrayValue(channel) < 10) {
                                region_channel_config = (sbMemory.getStartFreq()
                                        + (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(channel)))
                                        | (sbMemory.getPllDivideRatio() << 16);
                            } else {
                                region_channel_config = ((3661
                                        + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(channel) - 10)))
                                        | (sbMemory.getPllDivideRatio() << 16));
                            }
                        } else if (region == 32) {
                            if (sbMemory.getChannelArrayValue(channel) < 12) {
                                region_channel_config = (sbMemory.getStartFreq()
                                        + (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(channel)))
                                        | (sbMemory.getPllDivideRatio() << 16);
                            } else {
                                region_channel_config = ((3701
                                        + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(channel) - 12)))
                                        | (sbMemory.getPllDivideRatio() << 16));
                            }
                        } else if (region == 13 || region == 14) {
                            if (sbMemory.getChannelArrayValue(channel) < 3) {
                                if (sbMemory.getChannelArrayValue(channel) == 0) {
                                    region_channel_config = (sbMemory.getStartFreq())
                                            | (sbMemory.getPllDivideRatio() << 16);
                                } else if (sbMemory.getChannelArrayValue(channel) == 1) {
                                    region_channel_config = (0x23DC)
                                            | (sbMemory.getPllDivideRatio() << 16);
                                } else if (sbMemory.getChannelArrayValue(channel) == 2) {
                                    region_channel_config = (0x23E8)
                                            | (sbMemory.getPllDivideRatio() << 16);
                                }
                            } else {
                                region_channel_config = ((9204
                                        + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(channel) - 3)))
                                        | (sbMemory.getPllDivideRatio() << 16));
                            }
                        } else {
                            region_channel_config = (sbMemory.getStartFreq()
                                    + (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(channel)))
                                    | (sbMemory.getPllDivideRatio() << 16);
                        }
                        writeCommand((short) (189 + channel * 3), region_channel_config);
                        writeCommand((short) (190 + channel * 3), flag);
                    } else {
                        enable_channel = 1;
                        writeCommand((short) (188 + channel * 3), enable_channel);
                    }
                }
                writeCommand((short) 172, sbMemory.getGlobalBand());

                getOemSetting2(11);
                setReady(false);
                sendMessage(0, 22, 0, null);

            }
        };
        saveFrequencyHoppingTableThread.setName("save_hopping");
        saveFrequencyHoppingTableThread.start();
        return 0;

    }

    private int setFrequencyHoppingTable(int applicableFrequencyStandard, boolean lbtOn) {
        SledLog.log(Log.DEBUG, false, TAG, "indy_set_frequency_hopping_table");

        int region = sbMemory.getGlobalBand();
        int i;

        if (region == -1) {
            sbMemory.setGlobalBand(1);
            region = sbMemory.getGlobalBand();
        }

        switch (region) {
            case 0:
                sbMemory.setMaxChannel(6);
                sbMemory.setStartFreq(9173);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 1:
            case 31:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 2:
            case 33:
            case 35:
                sbMemory.setMaxChannel(50);
                sbMemory.setStartFreq(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 3:
                sbMemory.setMaxChannel(12);
                sbMemory.setStartFreq(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 4:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(3701);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 5:
                sbMemory.setMaxChannel(35);
                sbMemory.setStartFreq(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 6:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(3693);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 7:
                sbMemory.setMaxChannel(16);
                sbMemory.setStartFreq(7365);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(48);
                break;
            case 8:
            case 19:
            case 22:
            case 25:
                sbMemory.setMaxChannel(10);
                sbMemory.setStartFreq(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 9:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(8651);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 10:
                sbMemory.setMaxChannel(6);
                sbMemory.setStartFreq(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 11:
            case 15:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 12:
                sbMemory.setMaxChannel(1);
                sbMemory.setStartFreq(9163);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 13:
                sbMemory.setMaxChannel(6);
                sbMemory.setStartFreq(9168);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 14:
                sbMemory.setMaxChannel(19);
                sbMemory.setStartFreq(9168);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 16:
                sbMemory.setMaxChannel(8);
                sbMemory.setStartFreq(3677);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 17:
                sbMemory.setMaxChannel(2);
                sbMemory.setStartFreq(8677);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 18:
                sbMemory.setMaxChannel(11);
                sbMemory.setStartFreq(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 20:
                sbMemory.setMaxChannel(25);
                sbMemory.setStartFreq(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 21:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(3673);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 23:
                sbMemory.setMaxChannel(17);
                sbMemory.setStartFreq(9156);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 24:
            case 27:
                sbMemory.setMaxChannel(12);
                sbMemory.setStartFreq(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 26:
                sbMemory.setMaxChannel(22);
                sbMemory.setStartFreq(3665);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 28:
                sbMemory.setMaxChannel(10);
                sbMemory.setStartFreq(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 29:
            case 36:
                sbMemory.setMaxChannel(3);
                sbMemory.setStartFreq(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 30:
                sbMemory.setMaxChannel(12);
                sbMemory.setStartFreq(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 32:
                sbMemory.setMaxChannel(17);
                sbMemory.setStartFreq(3653);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 34:
                sbMemory.setMaxChannel(10);
                sbMemory.setStartFreq(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 37:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 39:
                sbMemory.setMaxChannel(18);
                sbMemory.setStartFreq(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            default:
                return -1;
        }

        // Fill the channel array with a random order of distinct channels
        sbMemory.clearChannelArray();
        for (i = 0; i < sbMemory.getMaxChannel(); i++) {
            int rNum = (int) uniform(sbMemory.getMaxChannel());
            int j;
            for (j = 0; j < i; j++) {
                if (sbMemory.getChannelArrayValue(j) == rNum) {
                    break;
                }
            }

            if (j == i) {
                sbMemory.setChannelArrayValue(i, rNum);
            } else {
                --i;
            }
        }

        if (applicableFrequencyStandard == 0) {
            SledLog.log(0, true, TAG, "FS_NONE error");
            return -1;
        }

        int numUseChannel;
        if (applicableFrequencyStandard == 2) {
            numUseChannel = 50;
        } else {
            numUseChannel = sbMemory.getMaxChannel();
        }

        int value_CHNone;
        if (getParamValue(region) == 1) {
            value_CHNone = 336003840;
        } else {
            value_CHNone = 336003328;
        }
        int returnValue;

        if (sbMemory.getHopping()) {
            returnValue = 0;
            for (int i2 = 0; i2 < numUseChannel; i2++) {
                writeRegister(3073, i2);
                if (region == 5) {
                    if (sbMemory.getChannelArrayValue(i2) < 10) {
                        writeRegister(3075, (sbMemory.getStartFreq() +
                                (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(i2))) | (sbMemory.getPllDivideRatio() << 16));
                    } else {
                        writeRegister(3075, (3661 + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(i2) - 10))) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else if (region == 32) {
                    if (sbMemory.getChannelArrayValue(i2) < 12) {
                        writeRegister(3075, (sbMemory.getStartFreq() +
                                (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(i2))) | (sbMemory.getPllDivideRatio() << 16));
                    } else {
                        writeRegister(3075, (3701 + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(i2) - 12))) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else if (region != 13 && region != 14) {
                    writeRegister(3075, (sbMemory.getStartFreq() +
                            (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(i2))) | (sbMemory.getPllDivideRatio() << 16));
                } else if (sbMemory.getChannelArrayValue(i2) < 3) {
                    if (sbMemory.getChannelArrayValue(i2) == 0) {
                        writeRegister(3075, (sbMemory.getStartFreq()) | (sbMemory.getPllDivideRatio() << 16));
                    } else if (sbMemory.getChannelArrayValue(i2) == 1) {
                        writeRegister(3075, (0x23DC) |
                                (sbMemory.getPllDivideRatio() << 16));
                    } else if (sbMemory.getChannelArrayValue(i2) == 2) {
                        writeRegister(3075, (0x23E8) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else {
                    writeRegister(3075, (9204 + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(i2) - 3))) |
                            (sbMemory.getPllDivideRatio() << 16));
                }
                writeRegister(3076, value_CHNone);
                int v2 = lbtOn && i2 < sbMemory.getMaxChannel() ? 1 : 0;
                returnValue = writeRegister(
                        3074,
                        v2
                );
            }
        } else {
            returnValue = 0;
            for (int i2 = 0; i2 < numUseChannel; i2++) {
                writeRegister(3073, i2);
                if (region == 5) {
                    if (i2 < 10) {
                        writeRegister(3075, (sbMemory.getStartFreq() +
                                (sbMemory.getChannelSpacing() * i2)) | (sbMemory.getPllDivideRatio() << 16));
                    } else {
                        writeRegister(3075, (3661 + (sbMemory.getChannelSpacing() * (i2 - 10))) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else if (region == 32) {
                    if (i2 < 12) {
                        writeRegister(3075, (sbMemory.getStartFreq() +
                                (sbMemory.getChannelSpacing() * i2)) | (sbMemory.getPllDivideRatio() << 16));
                    } else {
                        writeRegister(3075, (3701 + (sbMemory.getChannelSpacing() * (i2 - 12))) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else if (region != 13 && region != 14) {
                    writeRegister(3075, (sbMemory.getStartFreq() +
                            (sbMemory.getChannelSpacing() * i2)) | (sbMemory.getPllDivideRatio() << 16));
                } else if (i2 < 3) {
                    if (i2 == 0) {
                        writeRegister(3075, (sbMemory.getStartFreq()) | (sbMemory.getPllDivideRatio() << 16));
                    } else if (i2 == 1) {
                        writeRegister(3075, (0x23DC)
                                | (sbMemory.getPllDivideRatio() << 16));
                    } else if (i2 == 2) {
                        writeRegister(3075, (0x23E8)
                                | (sbMemory.getPllDivideRatio() << 16));
                    }
                } else {
                    writeRegister(3075, (9204 + (sbMemory.getChannelSpacing() * (i2 - 3))) |
                            (sbMemory.getPllDivideRatio() << 16));
                }
                writeRegister(3076, value_CHNone);
                int v2 = i2 == sbMemory.getChannelNumber() ? 1 : 0;
                returnValue = writeRegister(
                        3074,
                        v2
                );
            }

        }

        if (returnValue <= 0) {
            SledLog.log(0, true, TAG, "Region data write error = " + returnValue);
            return -1;
        } else {
            return 0;
        }

    }

    private int setLinkProfile() {
        SledLog.log(Log.DEBUG, false, TAG, "indy_set_link_profile");
        writeCommand((short) (0x009F), 0x01111110);
        return writeCommand((short) 0x008C, (sbMemory.getLinkProfile() << 8) | 0x01);
    }

    private int setPowerLimitation() {
        SledLog.log(Log.DEBUG, false, TAG, "indy_set_power_limitation");
        return (writeCommand((short) (0x00A6), sbMemory.getPowerLimitation()));
    }

    private int setBaudRate() {
        SledLog.log(Log.DEBUG, false, TAG, "indy_set_baud_rate");
        return (writeCommand((short) (0x00A4), sbMemory.getBaudRate()));
    }

    protected int fireTriggerAction(int connectionRequest) {
        if (triggerAction != null) {
            triggerAction.onTriggerAction(connectionRequest);
            return 0;
        }
        return -1;
    }

    protected void clearTriggerAction() {
        triggerAction = null;
        sbMemory.setEnableTriggerAction(null);
    }

    protected int setTriggerAction(ITriggerAction action) {
        triggerAction = action;

        return 0;
    }

    protected int indyPress() {
        SledLog.log(Log.DEBUG, false, TAG, "indyPress");

        if (!isSledAvailable()) {
            return -1;
        }

        sendMessage(1, 41, 0, null);
        return 0;
    }

    protected int indyRelease() {
        SledLog.log(Log.DEBUG, false, TAG, "indyRelease");

        if (!isSledAvailable()) {
            return -1;
        }

        sendMessage(1, 42, 0, null);
        return 0;
    }

    protected int newTriggerPress() {
        SledLog.log(Log.DEBUG, false, TAG, "newTriggerPress");

        if (!isSledAvailable()) {
            return -1;
        }

        sendMessage(4, 86, 0, null);
        return 0;
    }

    protected int newTriggerRelease() {
        SledLog.log(Log.DEBUG, false, TAG, "newTriggerRelease");

        if (!isSledAvailable()) {
            return -1;
        }

        sendMessage(4, 87, 0, null);
        return 0;
    }

    protected void onBatteryChanged(int soc) {
        SledLog.log(Log.DEBUG, false, TAG, "batteryChanged value = " + soc);
        sendMessage(1, 43, soc, null);
    }

    protected void onModeChanged(int mode) {
        SledLog.log(Log.DEBUG, false, TAG, "modeChanged value = " + mode);
        if (mode == 0 || mode == 1)
            sendMessage(1, 45, mode, null);
    }

    protected void onHotswapChanged(int hotswapState) {
        SledLog.log(Log.DEBUG, false, TAG, "hotswapChanged value = " + hotswapState);
        if (hotswapState == 0 || hotswapState == 1) {
            busy = (hotswapState == 0);
            sendMessage(1, 69, hotswapState, null);
        }

    }

    protected void onInventoryStateChanged(int inventoryState) {
        if (getWriteTimeout() == 2 || getWriteTimeout() == 0) {
            setParamValue(0, getWriteTimeout());

            if (inventoryState == 20)
                inventoryState = -37;
            SledLog.log(0, true, TAG, "sledInventoryStateChanged reason = " + inventoryState);
            sendMessage(1, 46, inventoryState, null);
        }
    }

    protected int indyInventoryRssi(boolean rssi, boolean tid, int power) {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventory 3");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        sendPacket(new byte[]{});
        bluetoothInterface.resetIgnoreAbort2();
        setParamValue(2, 0x0000);

        memValues.setDefault();

        memValues.setRFCommand(18);

        rssiEnabled = rssi;
        flagOne = tid;
        flagTwo = false;
        flagThree = false;
        flagFour = false;
        flagFive = false;

        if (rssi) {
            writeRegister(1792, 65535);
        } else {
            writeRegister(1792, 1);
        }

        int powerMinusdB = (power * (-10));
        int dB = ~powerMinusdB + 1;
        String hexRSSI = ByteUtil2.toHexString(dB);
        int threshold = ByteUtil2.parseInt(ByteUtil2.formatHex(hexRSSI), 16);
        SledLog.log(3, true, TAG, "threshold = " + threshold);

        int nStatus = writeRegister(2311, 0x0012);
        SledLog.log(3, true, TAG, "BT ENABLE INV WITH RSSI_FILTERING = " + nStatus);

        nStatus = writeRegister(2312, threshold);
        SledLog.log(3, true, TAG, "BT ENABLE INV WITH RSSI_THRESHOLD = " + nStatus);

        SledCommandBase.configureRadio();

        writeRegister(61440, 15);

        return 0;
    }

    protected int indyInventoryWithFlags(boolean rssi, boolean tid, boolean jimo, boolean dpo,
                                         boolean rf, boolean fastT) {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventory 2");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        sendPacket(new byte[]{});
        bluetoothInterface.resetIgnoreAbort2();
        setParamValue(2, 0x0000);

        memValues.setDefault();

        memValues.setRFCommand(18);

        rssiEnabled = rssi;
        flagOne = tid;
        flagTwo = jimo;
        flagThree = dpo;
        flagFour = rf;
        flagFive = fastT;

        if (rssi) {
            writeRegister(1792, 65535);
        } else {
            writeRegister(1792, 1);
        }
        if (fastT) {
            writeRegister(513, 530);
        } else {
            writeRegister(513, 528);
        }
        SledCommandBase.configureRadio();

        writeRegister(61440, 15);

        return 0;
    }

    protected int indyInventory() {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventory");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        sendPacket(new byte[]{});
        bluetoothInterface.resetIgnoreAbort2();
        setParamValue(2, 0x0000);

        memValues.setDefault();

        memValues.setRFCommand(18);

        SledCommandBase.configureRadio();
        writeRegister(61440, 15);

        return 0;
    }

    protected int indyStop() {
        SledLog.log(Log.DEBUG, false, TAG, "indyStop::state = " + getWriteTimeout());

        if (!isSledAvailable()) {
            return -1;
        }
        int nStatus = writeRegister(2311, 0x0000);
        SledLog.log(3, true, TAG, "BT STOP INV_RSSI_FILTERING = " + nStatus);

        nStatus = writeRegister(2312, 0x0000);
        SledLog.log(3, true, TAG, "BT STOP INV_RSSI_FILTERING_THRESHOLD = " + nStatus);

        if (getWriteTimeout() == 2) {
            memValues.setDefault();
            memValues.setRFCommand(1);
            if (rssiEnabled) {
                boolean isAborted = abortOperation() == 0;
                if (isAborted) {
                    sendPacket(new byte[]{});
                    return 0;
                } else {
                    return -17;
                }
            } else {
                setParamValue(0, getWriteTimeout());
                sendPacket(new byte[]{});
                ByteUtil2.sleep(300L);
                return 0;
            }
        } else if (getWriteTimeout() == 1) {
            memValues.setDefault();
            memValues.setRFCommand(1);
            setParamValue(0, 13238271);
            ByteUtil2.sleep(300L);
            bluetoothInterface.communicationThread.cancel();

            return 0;
        } else {
            return -11;
        }
    }

    protected int indyInventoryCustomRead(int cmd_type, int cmd, int arg, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventoryCustomRead");


        if (!isSledAvailable()) {
            return -1;
        }

        this.cmdType = cmd_type;
        this.lastCommand = cmd;
        this.cmdFlags = arg;
        this.deviceAddress = RFPassword;

        setParamValue(0, 13238271);
        setParamValue(1, 0x0000);
        SledCommandBase.configureRadio();
        memValues.setDefault();
        memValues.setRFCommand(47);

        bluetoothInterface.communicationThread.cancel();

        SledCommandBase.configureRadio();

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.parsePassword(RFPassword);

        writeRegister(2562, cmd_type);
        writeRegister(2563, cmd);
        writeRegister(2564, arg);
        /* ACCESS PASSWORD */
        writeRegister(2566, word8);


        writeRegister(61440, 1);

        return 0;
    }

    protected int indyCustomReadRaw(int commandType, int command, int configurationParameters, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventoryCustomRead");

        SledCommandBase.configureRadio();

        memValues.setDefault();
        memValues.setRFCommand(47);

        SledCommandBase.configureRadio();

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.parsePassword(RFPassword);

        writeRegister(2562, commandType);
        writeRegister(2563, command);
        writeRegister(2564, configurationParameters);
        /* ACCESS PASSWORD */
        writeRegister(2566, word8);

        writeRegister(61440, 1);

        return 0;
    }



    protected int indyRead(int memoryBanks, int memoryAddr, int memoryLen, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyRead");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        setParamValue(4, 0x0000);

        SledCommandBase.configureRadio();

        memValues.setDefault();

        memValues.setRFCommand(13);

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.parsePassword(RFPassword);

        writeRegister(2562, memoryBanks);
        writeRegister(2563, memoryAddr);
        writeRegister(2564, memoryLen);

        writeRegister(2566, word8);

        writeRegister(61440, 16);

        return 0;
    }

    protected int indyWrite(int memoryBanks, int memoryAddr, String writedData, String RFPassword, int nType) {
        SledLog.log(Log.DEBUG, false, TAG, "indyWrite");

        if (!isSledAvailable()) {
            return -1;
        }

        SledCommandBase.configureRadio();

        memValues.setDefault();

        memValues.setRFCommand(nType);

        int writedDataLength = writedData.length();

        if ((writedDataLength % 4) != 0) {
            return -1;
        }
        writedDataLength = writedDataLength / 4;

        int bankWrData, wrData, rvWrData;

        char[] charBuff = writedData.toCharArray();
        int[] wrDataTemp = new int[100];
        ByteUtil2.toWordArray(wrDataTemp, charBuff);

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.parsePassword(RFPassword);

        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0x0000);

        writeRegister(2562, memoryBanks);
        writeRegister(2563, memoryAddr);
        writeRegister(2566, word8);
        writeRegister(2564, writedDataLength);

        for (int i = 0; i < writedDataLength; i++) {
            rvWrData = i;
            wrData = wrDataTemp[i];
            /* ((rv_data<<16) | data) */
            bankWrData = ((rvWrData << 16) | wrData);
            writeRegister((short) (2569 + i), bankWrData);
        }

        writeRegister(61440, 17);
        return 0;
    }

    protected int indyLock(String maskData, String actionData, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyLock");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        setParamValue(16, 0x0000);

        SledCommandBase.configureRadio();

        memValues.setDefault();

        memValues.setRFCommand(12);

        char[] actionBuf = actionData.toCharArray();
        char[] maskBuf = maskData.toCharArray();
        int[] isActionBuf = new int[16];
        ByteUtil2.toWordArray(isActionBuf, actionBuf);
        int[] isMaskBuf = new int[16];
        ByteUtil2.toWordArray(isMaskBuf, maskBuf);

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.parsePassword(RFPassword);

        /* MASK DATA - action and mask data */
        int mbData = isActionBuf[0] | (isMaskBuf[0] << 10);

        writeRegister(2566, word8);
        writeRegister(2565, mbData);
        writeRegister(61440, 18);
        return 0;
    }

    protected int indyKill(String killData, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyKill");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        setParamValue(32, 0x0000);

        SledCommandBase.configureRadio();

        memValues.setDefault();

        memValues.setRFCommand(10);

        /* KILL PASSWORD */
        int word5 = ByteUtil2.parseKillPassword(killData);
        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.parsePassword(RFPassword);

        writeRegister(2567, word5);
        writeRegister(2566, word8);
        writeRegister(61440, 19);

        return 0;
    }

}
