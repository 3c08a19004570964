package co.kr.veldazo.sled;
import android.net.Uri;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfo;
import co.kr.veldazo.sled.packageUpdate.UpdateCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class BTProtocol extends BaseProtocol {

    private static final String TAG;

	protected static final Object lock;

	/**
	 * One shared handler pair is used per protocol instance. The update threads below report their
	 * progress through sendMessage and sendHandlerMessageDelayed.
	 */
	protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler2 = new BTHandler(this);

   int cmdType;
   String deviceAddress;
    int cmdFlags;
    int state = 0;
   int lastCommand;
    int mode = 2;
    ITriggerAction triggerAction = null;
    private ArrayList<String> channelList;

    /**
     * Starts an asynchronous RFID firmware update from the "RFID" entry of a package list. It
     * returns -1 when the sled is unavailable, -13 when the URI cannot be opened, and 0 otherwise.
     * A package list without an RFID entry counts as done: onComplete fires immediately and no
     * thread is started.
     */
    protected int updatePackageRfid(Uri uri, final List<PkgEntryInfo> packages, final UpdateCallback handler) {
        DebugLog.log(3, false, TAG, "UpdatePackageRFIDFW ");

        if (!isSledAvailable()) {
            return -1;
        }

        InputStream fwStream = null;
        try {
            // The stream opened here only probes that the URI is readable. The worker re-opens the
            // URI by itself, and this stream is never closed.
            fwStream = context.getContentResolver()
                    .openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fwStream == null) {
            return -13;
        }

        final PkgEntryInfo pkg = findPackageEntry(packages, "RFID");
        if (pkg == null) {
            DebugLog.log(3, true, TAG, "@UpdatePackageRFIDFW::RFID Pkg is null");
            handler.onComplete(uri, packages);
            return 0;
        } else {
            DebugLog.log(3, true, TAG, "@UpdatePackageRFIDFW::pkg = " + pkg.toString());
        }

        Thread updateRfidFW = new Thread() {
            @Override
            public void run() {
                boolean startResult;
                boolean result = false;
                boolean endResult;
                // This delay runs before any firmware command is sent. Every update thread in this
                // class waits the same 900 ms.
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);
                // Protocol versions 1 and 2 use different begin, write and end sequences. Any
                // other version fails the start and still runs the end step, which then also
                // reports false.
                int type = getProtocolVersion();
                if (type == 1) {
                    startResult = updater.beginRfidFWUpgradeOld();
                } else if (type == 2) {
                    startResult = updater.beginRfidFWUpgradeUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
                } else {
                    startResult = false;
                }

                // Ready is raised before the write and lowered only after the register read. It
                // stays up even when the start step fails.
                setReady(true);
                if (startResult) {
                    sendMessage(0, 23, 0, null);

                    if (type == 1) {
                        result = updater.upgradeRfidFWOldUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
                    } else if (type == 2) {
                        result = updater.upgradeRfidFWUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
                    }

                } else {
                    sendMessage(0, 23, -1, null);
                }

                // The end step always runs, even after a failed start or write, so the device is
                // taken out of update mode on every path.
                if (type == 1) {
                    endResult = updater.endRfidFWUpgradeOld();
                } else if (type == 2) {
                    endResult = updater.endRfidFWUpgrade();
                } else {
                    endResult = false;
                }

                // The register is re-read after the update and before ready is cleared, so the
                // device state is refreshed while the session is still held.
                getRegSetting(36);
                setReady(false);

                DebugLog.log(3, true, TAG, "@UpdatePackageRFIDFW::startResult = " + startResult + " ,result = " + result + " ,endResult = " + endResult);
                if (startResult && result && endResult) {
                    // The final result message is delayed by 25 seconds, while the callback fires
                    // immediately. Callers listening for message 25 therefore learn the outcome
                    // later than the callback does.
                    sendHandlerMessageDelayed(0, 25, 0, null, 25 * 1000);
                    handler.onComplete(uri, packages);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 25 * 1000);
                    handler.onError("@RFID update fail");
                }
            }
        };
        updateRfidFW.setName("UpdatePackageRFIDFW");
        updateRfidFW.start();

        return 0;
    }

    /**
     * Starts an asynchronous sled firmware update from a URI. The return codes are the same as for
     * the RFID update. isUseSDCard only selects the message codes: 66 and 68 for the SD card, 48
     * and 50 otherwise.
     */
    protected int updateSledFirmware(Uri uri, boolean is2Step, boolean isUseSDCard) {
        DebugLog.log(3, false, TAG, "sledUpdateFW 2");

        if (!isSledAvailable()) {
            return -1;
        }

        InputStream fwStream = null;
        try {
            fwStream = context.getContentResolver()
                    .openInputStream(uri);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fwStream == null) {
            return -13;
        }

        String fwCmdString = null;
        // The command string depends on the protocol version. For any other version it stays null
        // and is passed to FirmwareUpdater as null.
        int type = getProtocolVersion();
        if (type == 1) {
            fwCmdString = processLegacyCmdString((byte) 0x00);

        } else if (type == 2) {
            fwCmdString = processSdCmdString((byte) 0x00);
        }

        final String finalFwCmdString = fwCmdString;
        Thread updateIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                boolean beginResult;
                boolean writeResult = false;
                boolean endResult;

                FirmwareUpdater updater = new FirmwareUpdater(BTProtocol.this, finalFwCmdString, is2Step, isUseSDCard);

                beginResult = updater.beginFwUpgradeFromUri(context, uri);
                setReady(true);

                if (beginResult) {
                    if (isUseSDCard) {
                        sendMessage(1, 66, 0, null);
                    } else {
                        sendMessage(1, 48, 0, null);
                    }

                    writeResult = updater.sendFwStream(context, uri);
                } else {
                    if (isUseSDCard) {
                        sendMessage(1, 66, -1, null);
                    } else {
                        sendMessage(1, 48, -1, null);
                    }
                }

                // The end step runs whatever the earlier results were. Success is reported 2
                // seconds late, while failure is reported at once.
                endResult = updater.endFwUpgrade();
                setReady(false);

                if (beginResult && writeResult && endResult) {
                    if (isUseSDCard) {
                        sendHandlerMessageDelayed(1, 68, 0, null, 2000);
                    } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 2000);
                    }

                } else {
                    if (isUseSDCard) {
                        sendMessage(1, 68, -1, null);
                    } else {
                        sendMessage(1, 50, -1, null);
                    }
                }
            }
        };
        updateIndyFW.setName("sledUpdateFW 2");
        updateIndyFW.start();

        return 0;
    }

    /**
     * Starts a file-based firmware upgrade. -13 means the path does not exist. Progress arrives as
     * message 23, and the final result arrives 4 seconds later as message 25.
     */
    protected int upgradeIndyFirmwareFile(final String path) {
        DebugLog.log(3, false, TAG, "indyUpgradeFW 1");

        if (!isSledAvailable()) {
            return -1;
        }

        if (!new File(path).exists()) {
            return -13;
        }

        Thread upgradeIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);

                boolean beginResult = updater.beginFWUpgrade();
                boolean upgradeResult;
                setReady(true);

                if (beginResult) {
                    sendMessage(0, 23, 0, null);
                    upgradeResult = updater.upgradeFWFromFile(path);

                } else {
                    sendMessage(0, 23, -1, null);
                    upgradeResult = false;
                }

                boolean endResult = updater.endFWUpgrade();

                // This path re-reads through getRegSetting2, whereas the E710 and RFID paths use
                // getRegSetting.
                getRegSetting2(36);
                setReady(false);

                if (beginResult && upgradeResult && endResult) {
                    sendHandlerMessageDelayed(0, 25, 0, null, 4 * 1000);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 4 * 1000);
                }
            }
        };
        upgradeIndyFW.setName("indyUpdateFW 1");
        upgradeIndyFW.start();
        return 0;
    }

    /**
     * This is the URI variant of upgradeIndyFirmwareFile. It uses the same begin, write and end
     * sequence and the same message codes.
     */
    protected int upgradeIndyFirmwareUri(final Uri uri) {
        DebugLog.log(3, false, TAG, "indyUpgradeFW 2");

        if (!isSledAvailable()) {
            return -1;
        }

        InputStream fwStream = null;
        try {
            fwStream = context.getContentResolver()
                    .openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fwStream == null) {
            return -13;
        }

        Thread upgradeIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);

                boolean beginResult = updater.beginFWUpgrade();
                boolean upgradeResult;
                setReady(true);

                if (beginResult) {
                    sendMessage(0, 23, 0, null);
                    upgradeResult = updater.upgradeFWFromUri(context, uri);

                } else {
                    sendMessage(0, 23, -1, null);
                    upgradeResult = false;
                }

                boolean endResult = updater.endFWUpgrade();

                getRegSetting2(36);
                setReady(false);
                if (beginResult && upgradeResult && endResult) {
                    sendHandlerMessageDelayed(0, 25, 0, null, 4 * 1000);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 4 * 1000);
                }
            }
        };
        upgradeIndyFW.setName("indyUpdateFW 2");
        upgradeIndyFW.start();
        return 0;
    }

    /**
     * This is the E710 file upgrade. The begin step already receives the path, unlike the generic
     * begin step.
     */
    protected int updateIndyFirmwareE710File(final String path) {
        DebugLog.log(3, false, TAG, "indyUpdateFWE710 1");

        if (!isSledAvailable()) {
            return -1;
        }

        if (!new File(path).exists()) {
            return -13;
        }

        Thread upgradeIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);

                boolean beginResult = updater.upgradeFWBeginE710(path);
                boolean upgradeResult;
                setReady(true);

                if (beginResult) {
                    sendMessage(0, 23, 0, null);
                    upgradeResult = updater.upgradeFWE710(path);

                } else {
                    sendMessage(0, 23, -1, null);
                    upgradeResult = false;
                }

                boolean endResult = updater.endFWUpgradeE710();

                getRegSetting(36);
                setReady(false);

                if (beginResult && upgradeResult && endResult) {
                    sendHandlerMessageDelayed(0, 25, 0, null, 4 * 1000);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 4 * 1000);
                }
            }
        };
        upgradeIndyFW.setName("indyUpdateFWE710 1");
        upgradeIndyFW.start();
        return 0;
    }

    /**
     * This is the E710 URI upgrade. It mirrors the E710 file variant but reads through the content
     * resolver.
     */
    protected int updateIndyFirmwareE710Uri(final Uri uri) {
        DebugLog.log(3, false, TAG, "indyUpdateFWE710 2");

        if (!isSledAvailable()) {
            return -1;
        }

        InputStream fwStream = null;
        try {
            fwStream = context.getContentResolver()
                    .openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fwStream == null) {
            return -13;
        }

        Thread upgradeIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);

                boolean beginResult = updater.upgradeFWBeginE710Uri(context, uri);
                boolean upgradeResult;
                setReady(true);

                if (beginResult) {
                    sendMessage(0, 23, 0, null);
                    upgradeResult = updater.upgradeFWE710Uri(context, uri);

                } else {
                    sendMessage(0, 23, -1, null);
                    upgradeResult = false;
                }

                boolean endResult = updater.endFWUpgradeE710();

                getRegSetting(36);
                setReady(false);

                if (beginResult && upgradeResult && endResult) {
                    sendHandlerMessageDelayed(0, 25, 0, null, 4 * 1000);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 4 * 1000);
                }
            }
        };
        upgradeIndyFW.setName("indyUpdateFWE710 2");
        upgradeIndyFW.start();
        return 0;
    }

    /**
     * Sends command 0x00 0x36 and waits up to 400 ms. channelList is cleared first so that the
     * response handler can refill it. A failed write restores the write timeout and returns -1.
     */
    protected int internalGetRegEnableChannelE710() {
        setParamValue(0x0000, getWriteTimeout());
        memValues.clear();
        memValues.setOperation(0);
        setParamValue(0x0200, 0);

        channelList.clear();

        int writeResult = buildCommand(new byte[]{
                0x00, 0x36
        });

        if (writeResult <= 0) {
            setParamValue(0x0000, getWriteTimeout());
            return -1;
        }

        waitForResponse(400L);

        DebugLog.log(3, false, TAG, "end internalGetRegEnableChannelE710");

        // writeResult is always positive here, so this branch always returns 0.
        if (writeResult > 0)
            return 0;
        else
            return -1;
    }

    /**
     * This is the same as the enable-channel query, but it sends command 0x35.
     */
    protected int internalGetRegDefaultChannelsE710() {
        setParamValue(0x0000, getWriteTimeout());
        memValues.clear();
        memValues.setOperation(0);
        setParamValue(0x0200, 0);

        channelList.clear();

        int writeResult = buildCommand(new byte[]{
                0x00, 0x35
        });

        if (writeResult <= 0) {
            setParamValue(0x0000, getWriteTimeout());
            return -1;
        }

        waitForResponse(400L);

        DebugLog.log(3, false, TAG, "end internalGetRegDefaultChannelsE710");

        if (writeResult > 0)
            return 0;
        else
            return -1;
    }

    /**
     * Reads OEM setting 0x0b before the query and restores it afterwards. On failure it returns
     * null without restoring the setting. The result is a snapshot of whatever channelList held
     * after the wait.
     */
    protected String[] indyGetRegDefaultChannelsE710() {
        DebugLog.log(3, false, TAG, "indyGetRegDefaultChannelsE710");

        int oldBarcodeTimeout = getOemSetting(0x0b);
        ByteUtil2.sleepMillis(20);

        if (internalGetRegDefaultChannelsE710() == 0) {
            restoreOemSetting(oldBarcodeTimeout);

            String[] list = new String[channelList.size()];
            for (int i = 0; i < channelList.size(); i++) {
                list[i] = channelList.get(i);
            }
            return list;
        } else {
            return null;
        }
    }

    protected String[] indyGetRegEnableChannelE710() {
        DebugLog.log(3, false, TAG, "indyGetRegEnableChannelE710");

        int oldBarcodeTimeout = getOemSetting(0x0b);
        ByteUtil2.sleepMillis(20);

        if (internalGetRegEnableChannelE710() == 0) {
            restoreOemSetting(oldBarcodeTimeout);

            String[] list = new String[channelList.size()];
            for (int i = 0; i < channelList.size(); i++) {
                list[i] = channelList.get(i);
            }
            return list;
        } else {
            return null;
        }
    }

    protected String[] getRegionChannels(int regionIdx) {
        DebugLog.log(0x00, true, TAG, "region Idx = " + regionIdx);
        configureRegion(regionIdx);

        // create random list of channel index
        sbMemory.clearChannelIndexes();
        // Builds a random permutation of 0..count-1 by rejection. On a duplicate, i is decremented
        // and then re-incremented, so the same slot is drawn again. The loop only ends once every
        // index is unique, so its running time is unbounded in the worst case.
        for (int i = 0; i < sbMemory.getChannelCount(); ) {
            int index = (int) randomUniform(sbMemory.getChannelCount());
            boolean isDuplicate = false;
            for (int j = 0; j < i; j++) {
                if (sbMemory.getChannelIndex(j) == index) {
                    isDuplicate = true;
                    i--;
                    break;
                }
            }
            if (!isDuplicate) {
                sbMemory.setChannelIndex(i, index);
            }
            i++;
        }

        // Each computed frequency is stored at its shuffled slot, so the returned array lists the
        // channels in random order rather than by frequency.
        String[] channelList = new String[sbMemory.getChannelCount()];
        for (int i = 0; i < sbMemory.getChannelCount(); i++) {
            int frequency;
            // For region 5, the first 10 channels step up from the start frequency and the rest
            // restart at 3661. Example: i = 12 gives 3661 + 2 * 2 = 3665, which over divider 24 is
            // 916.25, returned as "91625".
            if (regionIdx == 5) {
                if (i < 10)
                    frequency = (sbMemory.getStartFrequency() + (sbMemory.getFrequencyStep() * i)) | (sbMemory.getFrequencyDivider() << 16);
                else
                    frequency = (3661 + (sbMemory.getFrequencyStep() * (i - 10))) | (sbMemory.getFrequencyDivider() << 16);
            } else if (regionIdx == 32) {
                // For region 32, the first 12 channels follow the start frequency and channels
                // from i = 12 onward continue from 3701.
                if (i < 12)
                    frequency = (sbMemory.getStartFrequency() + (sbMemory.getFrequencyStep() * i)) | (sbMemory.getFrequencyDivider() << 16);
                else
                    frequency = (3701 + (sbMemory.getFrequencyStep() * (i - 12))) | (sbMemory.getFrequencyDivider() << 16);
            } else if (regionIdx == 13 || regionIdx == 14) {
                // For regions 13 and 14, the first three channels are fixed values and the fourth
                // onward step up from 9204. Example for region 14 at i = 3: 9204 / 10 = 920.4,
                // returned as "9204". The final else inside the i < 3 branch is never reached.
                if (i < 3) {
                    if (i == 0)
                        frequency = sbMemory.getStartFrequency() | (sbMemory.getFrequencyDivider() << 16);
                    else if (i == 1)
                        frequency = 9180 | (sbMemory.getFrequencyDivider() << 16);
                    else if (i == 2)
                        frequency = 9192 | (sbMemory.getFrequencyDivider() << 16);
                    else
                        frequency = sbMemory.getStartFrequency() | (sbMemory.getFrequencyDivider() << 16);
                } else {
                    frequency = (9204 + (sbMemory.getFrequencyStep() * (i - 3))) | (sbMemory.getFrequencyDivider() << 16);
                }
            } else {
                frequency = (sbMemory.getStartFrequency() + (sbMemory.getFrequencyStep() * i)) | (sbMemory.getFrequencyDivider() << 16);
            }

            // Frequency packs the divider in the high 16 bits and the base in the low 16 bits; the
            // channel value is low * 6 / high. Example: 9173 | (60 << 16) gives 9173 * 6 / 60 =
            // 917.3, and removing the dot leaves "9173".
            channelList[sbMemory.getChannelIndex(i)] = Double.toString(((double) (frequency & 0x0000FFFF) * (double) 6) / (double) (frequency >> 16)).replaceAll("\\.", "");
        }

        return channelList;
    }

    /**
     * Combines the channel list with the on/off flags for the current region, keeping only the
     * channels whose flag is 1. It returns null for an unknown region. If either register query
     * returns null, indexing into it throws.
     */
    protected String[] getEnabledChannels() {
        ArrayList<String> channels = new ArrayList<String>();

        int region = getOemSetting2(0x0b);
        if (configureRegion(region) == -1)
            return null;

        String[] totalChannelList = getRegChannelSetting(66);
        int[] totalChannelOn = getRegIsOnChannel(67);

        for (int i = 0; i < sbMemory.getChannelCount(); i++) {
            // Both arrays are expected to hold channel-count entries, because they are sized from
            // sbMemory after configureRegion.
            if (totalChannelOn[i] == 1)
                channels.add(totalChannelList[i]);
        }

        return channels.toArray(new String[channels.size()]);
    }

    /**
     * Reads every channel string for the configured region, one register round-trip per channel.
     */
    protected String[] getRegChannelSetting(int op) {
        DebugLog.log(3, false, TAG, "indyGetRegChannelSetting");

        if (!isSledAvailable())
            return null;

        setParamValue(0x0000, getWriteTimeout());
        memValues.clear();
        memValues.setOperation(op);
        String[] channelSettingList = getChannelSettings();
        DebugLog.log(3, false, TAG, "end indyGetRegEnableChannelSetting");

        return channelSettingList;
    }

    protected int[] getRegIsOnChannel(int op) {
        DebugLog.log(3, false, TAG, "indyGetRegIsONChannel");

        if (!isSledAvailable())
            return null;

        setParamValue(0x0000, getWriteTimeout());
        memValues.clear();
        memValues.setOperation(op);

        int[] channelOnList = getChannelOnFlags();
        DebugLog.log(3, false, TAG, "end indyGetRegIsONChannel");

        return channelOnList;
    }

    private String[] getChannelSettings() {
        ArrayList<String> channelSettings = new ArrayList<String>();
        for (int i = 0; i < sbMemory.getChannelCount(); i++)
            channelSettings.add(getRegSettingChannel(66, i));

        return channelSettings.toArray(new String[channelSettings.size()]);
    }

    private int[] getChannelOnFlags() {
        int[] channelOnFlags = new int[sbMemory.getChannelCount()];

        for (int i = 0; i < sbMemory.getChannelCount(); i++)
            channelOnFlags[i] = Integer.parseInt(getRegSettingOnChannel(67, i));

        return channelOnFlags;
    }

    /**
     * Selects the channel through register 0x0C01 and then reads 0x0C03. Any op other than 66
     * leaves result at 0 and returns null. The value is taken from getModelName, which the
     * response handler appears to fill.
     */
    protected String getRegSettingChannel(int op, int channelIdx) {
        DebugLog.log(3, false, TAG, "indyGetRegSettingChannel");
        if (!isSledAvailable())
            return null;
		
		int result = 0;

        setParamValue(0x0200, 0);

        switch (op) {
            case 66:
                writeRegister(0x0C01, channelIdx);
                result = readRegister(0x0C03);
                break;
        }

        if (result <= 0) {
            setParamValue(0x0000, getWriteTimeout());
            return null;
        }

        // A wait of 0 ms is passed here, unlike the 400 ms used by the bulk queries.
        waitForResponse(0L);
        DebugLog.log(3, false, TAG, "end indyGetRegSettingChannel");

        if (getModelName() == null)
            return null;

        return getModelName();
    }

    /**
     * This is the same as getRegSettingChannel, but it uses op 67 and reads the on flag from
     * register 0x0C02.
     */
    protected String getRegSettingOnChannel(int op, int channelIdx) {
        DebugLog.log(3, false, TAG, "indyGetRegSettingOnChannel");
        if (!isSledAvailable())
            return null;
		
		int result = 0;

        setParamValue(0x0200, 0);

        switch (op) {
            case 67:
                writeRegister(0x0C01, channelIdx);
                result = readRegister(0x0C02);
                break;
        }

        if (result <= 0) {
            setParamValue(0x0000, getWriteTimeout());
            return null;
        }

        waitForResponse(0L);
        DebugLog.log(3, false, TAG, "end indyGetRegSettingOnChannel");

        if (getModelName() == null)
            return null;

        return getModelName();
    }

    /**
     * Loads the channel count, start frequency, step and divider for a region code into sbMemory.
     * It returns -1 for an unknown code and leaves sbMemory unchanged in that case. A region of -1
     * means the region is read back via loadRegionInfo(1) before the switch runs.
     */
    private int configureRegion(int region) {
        if (region == -1) {
            // After this reload the region may still be a code the switch does not list, and then
            // the method returns -1.
            sbMemory.loadRegionInfo(1);
            region = sbMemory.getRegion();
        }

        switch (region) {
            case 0:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(9173);
                sbMemory.setFrequencyStep(6);
                sbMemory.setFrequencyDivider(60);
                break;
            case 1:
            case 31:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setFrequencyStep(6);
                sbMemory.setFrequencyDivider(60);
                break;
            case 2:
            case 33:
            case 35:
                sbMemory.setChannelCount(50);
                sbMemory.setStartFrequency(3611);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 3:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3681);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 4:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3701);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 5:
                sbMemory.setChannelCount(35);
                sbMemory.setStartFrequency(3611);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 6:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3693);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 7:
                sbMemory.setChannelCount(16);
                sbMemory.setStartFrequency(7365);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(48);
                break;
            case 8:
            case 19:
            case 22:
            case 25:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3681);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 9:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8651);
                sbMemory.setFrequencyStep(6);
                sbMemory.setFrequencyDivider(60);
                break;
            case 10:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(3681);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 11:
            case 15:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setFrequencyStep(6);
                sbMemory.setFrequencyDivider(60);
                break;
            case 12:
                sbMemory.setChannelCount(1);
                sbMemory.setStartFrequency(9163);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(60);
                break;
            case 13:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(9168);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(60);
                break;
            case 14:
                sbMemory.setChannelCount(19);
                sbMemory.setStartFrequency(9168);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(60);
                break;
            case 16:
                sbMemory.setChannelCount(8);
                sbMemory.setStartFrequency(3677);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 17:
                sbMemory.setChannelCount(2);
                sbMemory.setStartFrequency(8677);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(60);
                break;
            case 18:
                sbMemory.setChannelCount(11);
                sbMemory.setStartFrequency(3689);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 20:
                sbMemory.setChannelCount(25);
                sbMemory.setStartFrequency(3661);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 21:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3673);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 23:
                sbMemory.setChannelCount(17);
                sbMemory.setStartFrequency(9156);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(60);
                break;
            case 24:
            case 27:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3689);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 26:
                sbMemory.setChannelCount(22);
                sbMemory.setStartFrequency(3665);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 28:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3675);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 29:
            case 36:
                sbMemory.setChannelCount(3);
                sbMemory.setStartFrequency(8663);
                sbMemory.setFrequencyStep(6);
                sbMemory.setFrequencyDivider(60);
                break;
            case 30:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3661);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 32:
                sbMemory.setChannelCount(17);
                sbMemory.setStartFrequency(3653);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 34:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3681);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            case 37:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8663);
                sbMemory.setFrequencyStep(6);
                sbMemory.setFrequencyDivider(60);
                break;
            case 38:
                sbMemory.setChannelCount(3);
                sbMemory.setStartFrequency(9163);
                sbMemory.setFrequencyStep(12);
                sbMemory.setFrequencyDivider(60);
                break;
            case 39:
                sbMemory.setChannelCount(18);
                sbMemory.setStartFrequency(3675);
                sbMemory.setFrequencyStep(2);
                sbMemory.setFrequencyDivider(24);
                break;
            default:
                return -1;
        }

        return 0;
    }
}
