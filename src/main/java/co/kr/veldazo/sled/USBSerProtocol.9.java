package co.kr.veldazo.sled;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

class USBSerProtocol extends BaseProtocol {
    private static final String TAG;
    public static boolean debugEnabled;
    int errorCode;
    protected int mode;
    int state = 0;
    protected static final Object lock;
    private boolean accessCmdRunning = false;
    protected final SerialHandler handler4 = new SerialHandler(this);
    private Thread workerThread;
    ITriggerAction triggerAction;
    byte[] buffer;
    int retryCount2;
    int bytesRead;
    int bank;

    class ChannelConfig {
        ChipType mode;
        int value;
        int argument;
        int type;
        int timeout;

        ChannelConfig(int type, int argument, int value, int timeout, ChipType mode) {
            super();
            this.type = type;
            this.argument = argument;
            this.value = value;
            this.timeout = timeout;
            this.mode = mode;
        }
    }

    private int setFrequencyHoppingTable(int i, boolean flag) {
        DebugLog.log(3, false, TAG, "indy_set_frequency_hopping_table");

        int chipType = sbMemory.getRegionCode();
        int j, tmp;
        if (chipType == -1) {
            sbMemory.setRegionCode(1);
            chipType = sbMemory.getRegionCode();
        }
        switch (chipType) {
            case 0:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(9173);
                sbMemory.setChannelSpacing(6);
                sbMemory.setFrequencyFactor(60);
                break;

            case 8:
            case 19:
            case 22:
            case 25:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 21:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3673);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 6:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3693);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 4:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3701);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 3:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 28:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 32:
                sbMemory.setChannelCount(17);
                sbMemory.setStartFrequency(3653);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 26:
                sbMemory.setChannelCount(22);
                sbMemory.setStartFrequency(3665);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 30:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 5:
                sbMemory.setChannelCount(35);
                sbMemory.setStartFrequency(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 2:
                sbMemory.setChannelCount(50);
                sbMemory.setStartFrequency(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 7:
                sbMemory.setChannelCount(16);
                sbMemory.setStartFrequency(7365);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(48);
                break;

            case 20:
                sbMemory.setChannelCount(25);
                sbMemory.setStartFrequency(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 34:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 33:
            case 35:
                sbMemory.setChannelCount(50);
                sbMemory.setStartFrequency(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 23:
                sbMemory.setChannelCount(17);
                sbMemory.setStartFrequency(9156);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(60);
                break;

            case 15:
            case 31:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setFrequencyFactor(60);
                break;

            case 10:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 36:
            case 29:
                sbMemory.setChannelCount(3);
                sbMemory.setStartFrequency(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setFrequencyFactor(60);
                break;

            case 37:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setFrequencyFactor(60);
                break;

            case 1:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setFrequencyFactor(60);
                break;

            case 13:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(9168);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(60);
                break;

            case 9:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8651);
                sbMemory.setChannelSpacing(6);
                sbMemory.setFrequencyFactor(60);
                break;

            case 38:
                sbMemory.setChannelCount(3);
                sbMemory.setStartFrequency(9163);
                sbMemory.setChannelSpacing(12);
                sbMemory.setFrequencyFactor(60);
                break;

            case 27:
            case 24:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 11:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setFrequencyFactor(60);
                break;

            case 18:
                sbMemory.setChannelCount(11);
                sbMemory.setStartFrequency(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 17:
                sbMemory.setChannelCount(2);
                sbMemory.setStartFrequency(8677);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(60);
                break;

            case 39:
                sbMemory.setChannelCount(18);
                sbMemory.setStartFrequency(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 14:
                sbMemory.setChannelCount(19);
                sbMemory.setStartFrequency(9168);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(60);
                break;

            case 16:
                sbMemory.setChannelCount(8);
                sbMemory.setStartFrequency(3677);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(24);
                break;

            case 12:
                sbMemory.setChannelCount(1);
                sbMemory.setStartFrequency(9163);
                sbMemory.setChannelSpacing(2);
                sbMemory.setFrequencyFactor(60);
                break;

            default:
                return -1;
        }
        sbMemory.clearHoppingTable();
        // fill the hopping table with a random order of distinct channel indices
        for (j = 0; j < sbMemory.getChannelCount(); j++) {
            boolean flag1 = true;
            tmp = (int) randomUniform((double) sbMemory.getChannelCount());
            int k = 0;
            do {
                if (k >= j)
                    break;
                if (sbMemory.getHoppingChannel(k) != tmp) {
                    k++;
                    continue;
                }
                flag1 = false;
                break;
            } while (true);
            if (flag1)
                sbMemory.setHoppingChannel(j, tmp);
            else
                j--;
        }
        if (i == 0) {
            DebugLog.log(0, true, TAG, "FS_NONE error");
            return -1;
        }
        int count;
        if (i == 2)
            count = 50;
        else
            count = sbMemory.getChannelCount();
        int control;
        if (getParamValue(chipType) == 1)
            control = 336003840;
        else
            control = 336003328;
        int result = 0;
        if (sbMemory.isHoppingEnabled()) {
            for (int ch = 0; ch < count; ch++) {
                writeRegister(0xc01, ch);
                if (chipType == 5) {
                    if (sbMemory.getHoppingChannel(ch) < 10)
                        writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * sbMemory.getHoppingChannel(ch) | sbMemory.getFrequencyFactor() << 16);
                    else
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (sbMemory.getHoppingChannel(ch) - 10) + 3661 | sbMemory.getFrequencyFactor() << 16);
                } else if (chipType == 32) {
                    if (sbMemory.getHoppingChannel(ch) < 12)
                        writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * sbMemory.getHoppingChannel(ch) | sbMemory.getFrequencyFactor() << 16);
                    else
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (sbMemory.getHoppingChannel(ch) - 12) + 3701 | sbMemory.getFrequencyFactor() << 16);
                } else if (chipType == 13 || chipType == 14) {
                    if (sbMemory.getHoppingChannel(ch) < 3) {
                        if (sbMemory.getHoppingChannel(ch) == 0) {
                            writeRegister(0xc03, sbMemory.getStartFrequency() | sbMemory.getFrequencyFactor() << 16);
                        } else if (sbMemory.getHoppingChannel(ch) == 1) {
                            writeRegister(0xc03, sbMemory.getFrequencyFactor() << 16 | 0x23dc);
                        } else if (sbMemory.getHoppingChannel(ch) == 2) {
                            writeRegister(0xc03, sbMemory.getFrequencyFactor() << 16 | 0x23e8);
                        }
                    } else {
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (sbMemory.getHoppingChannel(ch) - 3) + 9204 | sbMemory.getFrequencyFactor() << 16);
                    }

                } else
                    writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * sbMemory.getHoppingChannel(ch) | sbMemory.getFrequencyFactor() << 16);
                writeRegister(0xc04, control);
                result = writeRegister(0xc02, flag && ch < sbMemory.getChannelCount() ? 1 : 0);
            }

        } else {
            for (int ch = 0; ch < count; ch++) {
                writeRegister(0xc01, ch);
                if (chipType == 5) {
                    if (ch < 10)
                        writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * ch | sbMemory.getFrequencyFactor() << 16);
                    else
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (ch - 10) + 3661 | sbMemory.getFrequencyFactor() << 16);
                } else if (chipType == 32) {
                    if (ch < 12)
                        writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * ch | sbMemory.getFrequencyFactor() << 16);
                    else
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (ch - 12) + 3701 | sbMemory.getFrequencyFactor() << 16);
                } else if (chipType == 13 || chipType == 14) {
                    if (ch < 3) {
                        if (ch == 0) {
                            writeRegister(0xc03, sbMemory.getStartFrequency() | sbMemory.getFrequencyFactor() << 16);
                        } else if (ch == 1) {
                            writeRegister(0xc03, sbMemory.getFrequencyFactor() << 16 | 0x23dc);
                        } else if (ch == 2) {
                            writeRegister(0xc03, sbMemory.getFrequencyFactor() << 16 | 0x23e8);
                        }
                    } else {
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (ch - 3) + 9204 | sbMemory.getFrequencyFactor() << 16);
                    }
                } else
                    writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * ch | sbMemory.getFrequencyFactor() << 16);
                writeRegister(0xc04, control);

                result = writeRegister(0xc02, ch == sbMemory.getFixedChannel() ? 1 : 0);

            }

        }

        if (result <= 0) {
            DebugLog.log(0, true, TAG, "Region data write error = " + result);
            return -1;
        }
        return 0;
    }

    protected int notifyTriggerAction(int i) {
        ITriggerAction action = triggerAction;
        if (action != null) {
            action.onTriggerAction(i);
        } else {
            return -1;
        }
        return 0;
    }

    protected void clearTriggerAction() {
        triggerAction = null;
        sbMemory.setSwitchActionCommand((SwitchActionCommand) null);
    }

    protected int setTriggerAction(ITriggerAction action) {
        triggerAction = action;
        return 0;
    }

    protected int pressIndyTrigger() {
        DebugLog.log(3, false, TAG, "indyPress");
        if (!isAvailable()) {
            return -1;
        } else {
            sendMessage(1, 41, 0, null);
            return 0;
        }
    }

    protected int releaseIndyTrigger() {
        DebugLog.log(3, false, TAG, "indyRelease");
        if (!isAvailable()) {
            return -1;
        } else {
            sendMessage(1, 42, 0, null);
            return 0;
        }
    }

    protected int pressNewTrigger() {
        DebugLog.log(3, false, TAG, "newTriggerPress");
        if (!isAvailable()) {
            return -1;
        } else {
            sendMessage(4, 86, 0, null);
            return 0;
        }
    }

    protected int releaseNewTrigger() {
        DebugLog.log(3, false, TAG, "newTriggerRelease");
        if (!isAvailable()) {
            return -1;
        } else {
            sendMessage(4, 87, 0, null);
            return 0;
        }
    }

    protected void notifyBatteryChanged(int i) {
        DebugLog.log(3, false, TAG, "batteryChanged value = " + i);
        sendMessage(1, 43, i, null);
    }

    protected void notifyModeChanged(int i) {
        DebugLog.log(3, false, TAG, "modeChanged value = " + i);
        if (i == 0 || i == 1) {
            sendMessage(1, 45, i, null);
        }
    }

    protected void notifyHotswapChanged(int i) {
        DebugLog.log(3, false, TAG, "hotswapChanged value = " + i);
        if (i == 0 || i == 1) {
            boolean flag;
            if (i == 0) {
                flag = true;
            } else {
                flag = false;
            }
            accessCmdRunning = flag;
            sendMessage(1, 69, i, null);
        }
    }

    protected void notifyInventoryStateChanged(int i) {
        int currentState = getWriteTimeout();
        if (currentState == 2 || currentState == 0) {
            setParamValue(0, getWriteTimeout());
            if (i == 20)
                i = -37;
            DebugLog.log(0, true, TAG, "sledInventoryStateChanged reason = " + i);
            sendMessage(1, 46, i, null);
        }
    }

    protected int startIndyInventory() {
        DebugLog.log(3, false, TAG, "indyInventory");
        if (!isAvailable())
            return -1;
        setParamValue(0, getWriteTimeout());
        sendPacket(new byte[]{});
        setParamValue(2, 0);
        memValues.reset();
        memValues.setCommand(18);
        BaseProtocol.clearBuffers();
        writeRegister(0xf000, 15);
        return 0;
    }

    protected int stopIndyInventory() {
        String s = TAG;
        DebugLog.log(3, false, s, (new StringBuilder()).append("indyStop::GetState() = ").append(getWriteTimeout()).toString());
        if (!isAvailable()) {
            return -1;
        }
        DebugLog.log(3, false, s, (new StringBuilder()).append("STOP INV_RSSI_FILTERING = ").append(writeRegister(2311, 0)).toString());
        DebugLog.log(3, false, s, (new StringBuilder()).append("STOP INV_RSSI_FILTERING_THRESHOLD = ").append(writeRegister(2312, 0)).toString());
        if (getWriteTimeout() != 2 && getWriteTimeout() != 0) {
            if (getWriteTimeout() == 1) {
                memValues.reset();
                memValues.setCommand(1);
                setParamValue(0, 13238271);
                ByteUtil2.sleepMillis(300L);
                ((InventoryThread) workerThread).stopInventory();
            } else {
                return -11;
            }
        } else {
            memValues.reset();
            memValues.setCommand(1);
            if (indyEnabled) {
                if (stopTriggerInventory() == 0) {
                    sendPacket(new byte[]{});
                    return 0;
                } else {
                    return -17;
                }
            } else {
                setParamValue(0, getWriteTimeout());
                sendPacket(new byte[]{});
                ByteUtil2.sleepMillis(300L);
            }
        }
        return 0;
    }

    protected int startIndyInventoryCustomRead(int i, int j, int k, String s) {
        DebugLog.log(3, false, TAG, "indyInventoryCustomRead");
        BaseProtocol.clearBuffers();
        memValues.reset();
        memValues.setCommand(47);
        BaseProtocol.clearBuffers();
        int value = ByteUtil2.makeAccessPassword(s);
        writeRegister(0xa02, i);
        writeRegister(0xa03, j);
        writeRegister(0xa04, k);
        writeRegister(0xa06, value);
        writeRegister(0xf000, 1);
        return 0;
    }

    @Override
    protected void setRegisterValue(short s, long l1) {
        applyTimeout(s, l1);
    }

    protected int updateFirmware(final String path, final boolean ignoreSameVersion, final boolean updateSd) {
        DebugLog.log(3, false, TAG, "sledUpdateFW 1");
        if (!isAvailable())
            return -1;
        if (!new File(path).exists())
            return -13;
        String v = null;
        if (state == 0) {
            int statusSd = getSdStatus();
            if (statusSd == 1) {
                v = getSdCommandString((byte) 0);
            } else if (statusSd == 2) {
                v = sendSdCommandString((byte) 0);
            }
        } else if (state == 1) {
            v = sendSdCommandString((byte) 0);
        }
        final String currectVersion = v;
        Thread thread = new Thread() {

            public void run() {
                boolean flag, flag1, flag2;
                ByteUtil2.sleepMillis(900L);
                FirmwareUpdater firmwareupdater = new FirmwareUpdater(USBSerProtocol.this, currectVersion, ignoreSameVersion, updateSd);
                flag = firmwareupdater.upgradeFwBegin(path);
                setReady(true);
                if (flag) {
                    if (updateSd)
                        sendMessage(1, 66, 0, null);
                    else
                        sendMessage(1, 48, 0, null);
                    flag1 = firmwareupdater.sendFwFile(path);
                } else {
                    if (updateSd)
                        sendMessage(1, 66, -1, null);
                    else
                        sendMessage(1, 48, -1, null);
                    flag1 = false;
                }
                flag2 = firmwareupdater.endFwUpgrade();
                setReady(false);
                if (flag && flag1 && flag2) {
                    if (updateSd) {
                        sendMessageDelayed(1, 68, 0, null, 2000L);
                    } else {
                        sendMessageDelayed(1, 50, 0, null, 2000L);
                    }
                } else if (updateSd) {
                    sendMessage(1, 68, -1, null);
                } else {
                    sendMessage(1, 50, -1, null);
                }

            }
        };
        thread.setName("sledUpdateFW 1");
        thread.start();
        return 0;
    }

    protected int updateFirmwareFromUri(final Uri uri, final boolean ignoreSameVersion, final boolean updateSd) {
        DebugLog.log(3, false, TAG, "sledUpdateFW 2");
        if (!isAvailable())
            return -1;
        InputStream fw = null;
        try {
            fw = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }

        if (fw == null) {
            return -13;
        }
        String v = null;
        if (state == 0) {
            int statusSd = getSdStatus();
            if (statusSd == 1) {
                v = getSdCommandString((byte) 0);
            } else if (statusSd == 2) {
                v = sendSdCommandString((byte) 0);
            }
        } else if (state == 1) {
            v = sendSdCommandString((byte) 0);
        }
        final String currectVersion = v;
        Thread thread = new Thread() {

            public void run() {
                boolean flag, flag1, flag2;
                ByteUtil2.sleepMillis(900L);
                FirmwareUpdater firmwareupdater = new FirmwareUpdater(USBSerProtocol.this, currectVersion, ignoreSameVersion, updateSd);
                flag = firmwareupdater.beginFwUpgradeFromUri(context, uri);
                setReady(true);
                if (flag) {
                    if (updateSd)
                        sendMessage(1, 66, 0, null);
                    else
                        sendMessage(1, 48, 0, null);
                    flag1 = firmwareupdater.sendFwStream(context, uri);
                } else {
                    if (updateSd)
                        sendMessage(1, 66, -1, null);
                    else
                        sendMessage(1, 48, -1, null);
                    flag1 = false;
                }
                flag2 = firmwareupdater.endFwUpgrade();
                setReady(false);
                if (flag && flag1 && flag2) {
                    if (updateSd) {
                        sendMessageDelayed(1, 68, 0, null, 2000L);
                    } else {
                        sendMessageDelayed(1, 50, 0, null, 2000L);
                    }
                } else if (updateSd) {
                    sendMessage(1, 68, -1, null);
                } else {
                    sendMessage(1, 50, -1, null);
                }

            }
        };
        thread.setName("sledUpdateFW 2");
        thread.start();
        return 0;
    }

    protected int updateFirmwareE710(final String path) {
        DebugLog.log(3, false, TAG, "indyUpdateFWE710 1");
        if (!isAvailable()) {
            return -1;
        }
        if (!new File(path).exists()) {
            return -13;
        }
        Thread thread = new Thread() {

            public void run() {
                boolean flag, flag1, flag2;
                ByteUtil2.sleepMillis(900L);
                E710FirmwareUpdater e710firmwareupdater = new E710FirmwareUpdater(USBSerProtocol.this);
                flag = e710firmwareupdater.upgradeFWBeginE710(path);
                setReady(true);
                if (flag) {
                    sendMessage(0, 23, 0, null);
                    flag1 = e710firmwareupdater.upgradeFWE710(path);
                } else {
                    sendMessage(0, 23, -1, null);
                    flag1 = false;
                }
                flag2 = e710firmwareupdater.endFWUpgradeE710();
                getRegSetting(36);
                setReady(false);
                if (flag && flag1 && flag2) {
                    sendMessageDelayed(0, 25, 0, null, 4000L);
                } else {
                    sendMessageDelayed(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFWE710 1");
        thread.start();
        return 0;
    }

    protected int updateFirmwareE710FromUri(final Uri uri) {
        DebugLog.log(3, false, TAG, "indyUpdateFWE710 2");
        if (!isAvailable()) {
            return -1;
        }
        InputStream fw = null;
        try {
            fw = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }

        if (fw == null) {
            return -13;
        }

        Thread thread = new Thread() {

            public void run() {
                boolean flag, flag1, flag2;
                ByteUtil2.sleepMillis(900L);
                E710FirmwareUpdater e710firmwareupdater = new E710FirmwareUpdater(USBSerProtocol.this);
                flag = e710firmwareupdater.upgradeFWBeginE710Uri(context, uri);
                setReady(true);
                if (flag) {
                    sendMessage(0, 23, 0, null);
                    flag1 = e710firmwareupdater.upgradeFWE710Uri(context, uri);
                } else {
                    sendMessage(0, 23, -1, null);
                    flag1 = false;
                }
                flag2 = e710firmwareupdater.endFWUpgradeE710();
                getRegSetting(36);
                setReady(false);
                if (flag && flag1 && flag2) {
                    sendMessageDelayed(0, 25, 0, null, 4000L);
                } else {
                    sendMessageDelayed(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFWE710 2");
        thread.start();
        return 0;
    }

    protected String getIndySetting(int i) {
        DebugLog.log(3, false, TAG, "indyGetSetting");
        if (!isAvailable())
            return null;
        String s;
        switch (i) {
            case 5:
                s = String.format("", new Object[]{sbMemory.getPowerLevel()});
                break;

            case 17:
                s = String.format("", new Object[]{sbMemory.getDutyCycle()});
                break;

            case 21:
                s = "";
                break;

            case 25:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getToggleMode())});
                break;

            case 50:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getInventoryTime())});
                break;

            case 51:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getIdleTime())});
                break;

            case 52:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getSearchMode())});
                break;

            case 45:
                byte abyte0[] = new byte[4];
                for (int j = 0; j < 4; j++)
                    abyte0[j] = (byte) (0xff & sbMemory.getAccessPassword() >> 24 - j * 8);

                s = String.format("", new Object[]{sbMemory.getAccessPassword() <= 0 ? "0" : ByteUtil2.bytesToHex(abyte0)});
                break;

            case 38:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getSessionValue())});
                break;

            case 39:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getTargetValue())});
                break;

            case 61:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.isHoppingEnabled() ? 1 : 0)});
                break;

            case 62:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getFixedChannel())});
                break;

            case 63:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getChannelSize())});
                break;

            default:
                s = "";
                break;
        }
        return s;
    }

    protected int getIndyOemSetting(int i) {
        String s = TAG;
        DebugLog.log(3, false, s, "indyGetOemSetting");
        if (!isAvailable())
            return -1;
        setParamValue(0, getWriteTimeout());
        setParamValue(2048, 0);
        memValues.reset();
        memValues.setCommand(i);
        switch (i) {
            case 11:
                i = readOemData((short) 0xac);
                break;

            case 24:
                i = readOemData((short) 0x8c);
                break;

            case 35:
                i = readOemData((short) 164);
                break;

            case 44:
                i = readOemData((short) 166);
                break;

            case 68:
                i = readOemData((short) 963);
                break;

            case 79:
                i = readOemData((short) 1536);
                break;

            default:
                switch (i) {
                    case 84:
                        i = readOemData((short) 182);
                        break;

                    case 85:
                        i = readOemData((short) 382);
                        break;

                    case 86:
                        i = readOemData((short) 425);
                        break;

                    case 87:
                        i = readOemData((short) 470);
                        break;

                    case 77:
                        i = readOemData((short) 55);
                        break;

                    case 78:
                        i = readOemData((short) 348);
                        break;

                    default:
                        setParamValue(0, getWriteTimeout());
                        return -1;
                }
                break;
        }
        if (i <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }
        startIndySettingResponseThread(0L);
        DebugLog.log(3, false, s, "end indyGetOemSetting");
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }

    }

}
