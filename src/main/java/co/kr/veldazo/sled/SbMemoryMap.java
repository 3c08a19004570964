package co.kr.veldazo.sled;

class SbMemoryMap {
    /**
     * The tag is assigned in the static initializer and is passed as the first element of every
     * log call in this class.
     */
    private static final String TAG;
    private String connectedBtInfo;
    private int idleTime;
    private int accessIdleTime;
    private int continueMode;
    private int inventoryTimeout;
    private int accessTimeout;
    private int accessPassword;
    private int linkProfile;
    private int antPort;
    private int powerLevel;
    private int startQValue;
    private int minQValue;
    private int maxQValue;
    private int baudRate;
    private boolean hopping;
    private int onChannel;
    private boolean duplicateInventory;
    private int lbtMode;
    private int gen2XState;
    private int lbtOnPossibility;
    private int rfMode4;
    private int module;
    private int dynRfMode;
    private int dynStartQ;
    private int dynModeSequence;
    private int dynModeQPerMode;
    private int freqState;
    private String[] enableChannelSetting;
    private int[] enableChannelIdxs;
    private String enabledChannel;
    private final SbMemoryMap.RegionChannels[] regionChannelTable;
    private int statusCode;
    private String lastCommandName = null;
    private String lastResponse = null;
    private int settingsVersion;
    private int startFreq;
    private int pllDivideRatio;
    private int sentinel;
    private int channelNumber;
    private int maxChannel;
    private int globalBand;
    private int channelSpacing;
    private int rssiTracking;
    private int session;
    private int toggle;
    private int dwellTime;
    private int[] channelArray;
    private int simpleMode;
    private int inventorySessionTarget;
    private int tagFocus;
    private int powerLimitation;
    private int selectionFlag;
    private SwitchActionCommand enableTriggerAction;
    private int packageVersion;
    private String[] channelLabels;

    /**
     * Only the constructor sets the region table and allocates the channel arrays, so those exist
     * from construction on. Fields it does not assign, such as baudRate, antPort, module,
     * startFreq and maxChannel, start at the Java default of 0. enableChannelSetting,
     * enableChannelIdxs and enabledChannel start as null.
     */
    protected SbMemoryMap() {
        // The inventory timeout is set here, before the logging call and the other defaults.
        // setDefault sets the same 600000 value again, so both places must change together.
        this.inventoryTimeout = 600000;
        // channelArray and channelLabels are sized to 50 together. clearChannelArray relies on the
        // same count.
        this.channelArray = new int[50];
        this.channelLabels = new String[50];
        // The region table is built once per instance and is final, so it cannot be replaced after
        // construction. Each region keeps its own list of channel strings in the order written
        // here. KOR has six entries, while EU and INDIA have four each, and two of the strings
        // appear in both EU and INDIA.
        this.regionChannelTable = new SbMemoryMap.RegionChannels[]{new SbMemoryMap.RegionChannels(SbMemoryMap.Region.KOR, new String[]{"9173", "9179", "9185", "9191", "9197", "9203"}), new SbMemoryMap.RegionChannels(SbMemoryMap.Region.EU, new String[]{"8657", "8663", "8669", "8675"}), new SbMemoryMap.RegionChannels(SbMemoryMap.Region.INDIA, new String[]{"8651", "8657", "8663", "8669"})};
        // statusCode, lastCommandName and lastResponse are set twice within this constructor. Only
        // the last assignment counts, and both use the same values.
        this.statusCode = 0;
        this.lastCommandName = null;
        this.lastResponse = null;
        this.settingsVersion = 1;
        DebugLog.log(3, false, new Object[]{TAG, "Settings"});
        this.idleTime = 100;
        this.accessIdleTime = 10;
        this.continueMode = 1;
        this.accessTimeout = 3000;
        this.accessPassword = 0;
        this.linkProfile = 1;
        // The power level defaults to 300, and setDefault restores the same value.
        this.powerLevel = 300;
        // The Q defaults here keep the start value of 4 within the minimum of 0 and the maximum of
        // 15. The setters below do not enforce that ordering, so callers must keep it themselves.
        this.startQValue = 4;
        this.minQValue = 0;
        this.maxQValue = 15;
        // The sentinel starts at -1 rather than 0, and setDefault restores -1, so 0 is never its
        // reset state.
        this.sentinel = -1;
        // Hopping is on by default, and channel number 3 is the default channel used alongside it.
        this.hopping = true;
        this.channelNumber = 3;
        this.globalBand = 1;
        this.rssiTracking = 1;
        this.session = 0;
        this.toggle = 1;
        this.dwellTime = 200;
        this.simpleMode = 0;
        this.inventorySessionTarget = 0;
        this.powerLimitation = 0;
        this.selectionFlag = 3;
        this.statusCode = 0;
        this.lastCommandName = null;
        this.lastResponse = null;
        // Duplicate inventory starts enabled, and setDefault sets it back to true.
        this.duplicateInventory = true;
    }

    /**
     * This resets the tunable settings to the same values the constructor uses, so a change to one
     * default must be made in both places. It leaves the connection info, baud rate, antenna port,
     * channel tables and region table as they are, and it does not clear channelArray.
     */
    protected void setDefault() {
        DebugLog.log(3, false, new Object[]{TAG, "setDefault"});
        this.idleTime = 100;
        this.accessIdleTime = 10;
        this.accessTimeout = 3000;
        this.inventoryTimeout = 600000;
        this.accessPassword = 0;
        this.powerLevel = 300;
        this.startQValue = 4;
        this.minQValue = 0;
        this.maxQValue = 15;
        this.sentinel = -1;
        this.hopping = true;
        this.channelNumber = 3;
        this.toggle = 1;
        this.dwellTime = 200;
        this.simpleMode = 0;
        this.inventorySessionTarget = 0;
        this.linkProfile = 1;
        this.continueMode = 1;
        this.globalBand = 1;
        this.rssiTracking = 1;
        this.session = 0;
        this.selectionFlag = 3;
        this.statusCode = 0;
        this.lastCommandName = null;
        this.lastResponse = null;
        this.duplicateInventory = true;
    }

    protected String getConnectedBTInfo() {
        DebugLog.log(3, false, new Object[]{TAG, "getConnectedBTInfo"});
        return this.connectedBtInfo;
    }

    // Only the second argument is stored.
    protected void setConnectedBTInfo(String name, String connectedBtInfo) {
        DebugLog.log(3, false, new Object[]{TAG, "setConnectedBTInfo"});
        this.connectedBtInfo = connectedBtInfo;
    }

    protected int getIdleTime() {
        DebugLog.log(3, false, new Object[]{TAG, "getIdleTime"});
        return this.idleTime;
    }

    protected void setIdleTime(int idleTime) {
        DebugLog.log(3, false, new Object[]{TAG, "setIdleTime"});
        this.idleTime = idleTime;
    }

    protected int getAccessIdleTime() {
        DebugLog.log(3, false, new Object[]{TAG, "getAccessIdleTime"});
        return this.accessIdleTime;
    }

    protected int getContinueMode() {
        DebugLog.log(3, false, new Object[]{TAG, "getContinueMode"});
        return this.continueMode;
    }

    protected void setContinueMode(int continueMode) {
        DebugLog.log(3, false, new Object[]{TAG, "setContinueMode"});
        this.continueMode = continueMode;
    }

    protected int getINVTimeout() {
        DebugLog.log(3, false, new Object[]{TAG, "getINVTimeout"});
        return this.inventoryTimeout;
    }

    protected void setINVTimeout(int inventoryTimeout) {
        DebugLog.log(3, false, new Object[]{TAG, "setINVTimeout"});
        this.inventoryTimeout = inventoryTimeout;
    }

    protected int getAccessTimeout() {
        DebugLog.log(3, false, new Object[]{TAG, "getAccessTimeout"});
        return this.accessTimeout;
    }

    protected void setAccessTimeout(int accessTimeout) {
        DebugLog.log(3, false, new Object[]{TAG, "setAccessTimeout"});
        this.accessTimeout = accessTimeout;
    }

    protected int getAccessPassword() {
        DebugLog.log(3, false, new Object[]{TAG, "getAccessPassword"});
        return this.accessPassword;
    }

    protected void setAccessPassword(int accessPassword) {
        DebugLog.log(3, false, new Object[]{TAG, "setAccessPassword"});
        this.accessPassword = accessPassword;
    }

    protected int getLinkProfile() {
        DebugLog.log(3, false, new Object[]{TAG, "getLinkProfile"});
        return this.linkProfile;
    }

    protected void setLinkProfile(int linkProfile) {
        DebugLog.log(3, false, new Object[]{TAG, "setLinkProfile"});
        this.linkProfile = linkProfile;
    }

    protected int getPowerLevel() {
        DebugLog.log(3, false, new Object[]{TAG, "getPowerLevel"});
        return this.powerLevel;
    }

    protected void setPowerLevel(int powerLevel) {
        DebugLog.log(3, false, new Object[]{TAG, "setPowerLevel"});
        this.powerLevel = powerLevel;
    }

    /**
     * antPort can be written here but has no getter in this class.
     */
    protected void setAntPort(int antPort) {
        DebugLog.log(3, false, new Object[]{TAG, "setAntPort"});
        this.antPort = antPort;
    }

    protected boolean getDuplicateInventory() {
        DebugLog.log(3, false, new Object[]{TAG, "getDuplicateInventory"});
        return this.duplicateInventory;
    }

    protected void setDuplicateInventory(boolean duplicateInventory) {
        DebugLog.log(3, false, new Object[]{TAG, "setDuplicateInventory"});
        this.duplicateInventory = duplicateInventory;
    }

    protected void setLBTMode(int lbtMode) {
        DebugLog.log(3, false, new Object[]{TAG, "setLBTMode"});
        this.lbtMode = lbtMode;
    }

    protected int getLBTMode() {
        DebugLog.log(3, false, new Object[]{TAG, "getLBTMode"});
        return this.lbtMode;
    }

    protected void setGen2XState(int gen2XState) {
        DebugLog.log(3, false, new Object[]{TAG, "setGen2XState"});
        this.gen2XState = gen2XState;
    }

    protected int getGen2XState() {
        DebugLog.log(3, false, new Object[]{TAG, "getGen2XState"});
        return this.gen2XState;
    }

    protected void setLBTOnPossiblity(int lbtOnPossibility) {
        DebugLog.log(3, false, new Object[]{TAG, "setLBTOnPossiblity"});
        this.lbtOnPossibility = lbtOnPossibility;
    }

    protected int getLBTOnPossiblity() {
        DebugLog.log(3, false, new Object[]{TAG, "getLBTOnPossiblity"});
        return this.lbtOnPossibility;
    }

    protected void setRFMode4(int rfMode4) {
        DebugLog.log(3, false, new Object[]{TAG, "setRFMode4"});
        this.rfMode4 = rfMode4;
    }

    protected int getRFMode4() {
        DebugLog.log(3, false, new Object[]{TAG, "getRFMode4"});
        return this.rfMode4;
    }

    protected void setModule(int module) {
        DebugLog.log(3, false, new Object[]{TAG, "setModule"});
        this.module = module;
    }

    protected int getModule() {
        DebugLog.log(3, false, new Object[]{TAG, "getModule"});
        return this.module;
    }

    protected void setDYNRFMode(int dynRfMode) {
        DebugLog.log(3, false, new Object[]{TAG, "setDYNRFMode"});
        this.dynRfMode = dynRfMode;
    }

    protected int getDYNRFMode() {
        DebugLog.log(3, false, new Object[]{TAG, "getDYNRFMode"});
        return this.dynRfMode;
    }

    protected void setDYNStartQ(int dynStartQ) {
        DebugLog.log(3, false, new Object[]{TAG, "setDYNStartQ"});
        this.dynStartQ = dynStartQ;
    }

    protected int getDYNStartQ() {
        DebugLog.log(3, false, new Object[]{TAG, "getDYNStartQ"});
        return this.dynStartQ;
    }

    protected void setDYNModeSequence(int dynModeSequence) {
        DebugLog.log(3, false, new Object[]{TAG, "setDYNModeSequence"});
        this.dynModeSequence = dynModeSequence;
    }

    protected int getDYNModeSequence() {
        DebugLog.log(3, false, new Object[]{TAG, "getDYNModeSequence"});
        return this.dynModeSequence;
    }

    protected void setDYNModeQPerMode(int dynModeQPerMode) {
        DebugLog.log(3, false, new Object[]{TAG, "setDYNModeQPerMode"});
        this.dynModeQPerMode = dynModeQPerMode;
    }

    protected int getDYNModeQPerMode() {
        DebugLog.log(3, false, new Object[]{TAG, "getDYNModeQPerMode"});
        return this.dynModeQPerMode;
    }

    protected void setFreqState(int freqState) {
        DebugLog.log(3, false, new Object[]{TAG, "setFreqState"});
        this.freqState = freqState;
    }

    protected int getFreqState() {
        DebugLog.log(3, false, new Object[]{TAG, "getFreqState"});
        return this.freqState;
    }

    /**
     * This returns the stored array itself, not a copy. Changes a caller makes to the array are
     * seen by later readers.
     */
    protected String[] getEnableChannelSetting() {
        DebugLog.log(3, false, new Object[]{TAG, "getEnableChannelSetting"});
        return this.enableChannelSetting;
    }

    /**
     * The array is stored by reference, so the caller must not reuse it afterwards unless the
     * shared state is wanted. A null value is stored as given.
     */
    protected void setEnableChannelSetting(String[] enableChannelSetting) {
        DebugLog.log(3, false, new Object[]{TAG, "setEnableChannelSetting"});
        this.enableChannelSetting = enableChannelSetting;
    }

    /**
     * Like the channel setting array, this index array is returned by reference and may be null
     * until it is set.
     */
    protected int[] getEnableChannelIDXs() {
        DebugLog.log(3, false, new Object[]{TAG, "getEnableChannelIDXs"});
        return this.enableChannelIdxs;
    }

    /**
     * This stores the caller's array directly, with no copy and no length check.
     */
    protected void setEnableChannelIDXs(int[] enableChannelIdxs) {
        DebugLog.log(3, false, new Object[]{TAG, "setEnableChannelIDXs"});
        this.enableChannelIdxs = enableChannelIdxs;
    }

    protected void setEnabledChannel(String enabledChannel) {
        DebugLog.log(3, false, new Object[]{TAG, "setEnabledChannel"});
        this.enabledChannel = enabledChannel;
    }

    protected String getEnabledChannel() {
        DebugLog.log(3, false, new Object[]{TAG, "getEnabledChannel"});
        return this.enabledChannel;
    }

    protected void setOnChannel(int onChannel) {
        DebugLog.log(3, false, new Object[]{TAG, "setOnChannel"});
        this.onChannel = onChannel;
    }

    protected int getOnChannel() {
        DebugLog.log(3, false, new Object[]{TAG, "getOnChannel"});
        return this.onChannel;
    }

    protected int getStartQValue() {
        DebugLog.log(3, false, new Object[]{TAG, "getStartQValue"});
        return this.startQValue;
    }

    /**
     * The value is stored as given, even if it falls outside the current minimum and maximum.
     */
    protected void setStartQValue(int startQValue) {
        DebugLog.log(3, false, new Object[]{TAG, "setStartQValue"});
        this.startQValue = startQValue;
    }

    protected int getMinQValue() {
        DebugLog.log(3, false, new Object[]{TAG, "getMinQValue"});
        return this.minQValue;
    }

    /**
     * No check is made against startQValue or maxQValue here.
     */
    protected void setMinQValue(int minQValue) {
        DebugLog.log(3, false, new Object[]{TAG, "setMinQValue"});
        this.minQValue = minQValue;
    }

    protected int getMaxQValue() {
        DebugLog.log(3, false, new Object[]{TAG, "getMaxQValue"});
        return this.maxQValue;
    }

    /**
     * No check is made against startQValue or minQValue here.
     */
    protected void setMaxQValue(int maxQValue) {
        DebugLog.log(3, false, new Object[]{TAG, "setMaxQValue"});
        this.maxQValue = maxQValue;
    }

    protected int getGlobalBand() {
        DebugLog.log(3, false, new Object[]{TAG, "getGlobalBand"});
        return this.globalBand;
    }

    protected void setGlobalBand(int globalBand) {
        DebugLog.log(3, false, new Object[]{TAG, "setGlobalBand"});
        this.globalBand = globalBand;
    }

    protected boolean getHopping() {
        DebugLog.log(3, false, new Object[]{TAG, "getHopping"});
        return this.hopping;
    }

    protected void setHopping(boolean hopping) {
        DebugLog.log(3, false, new Object[]{TAG, "setHopping"});
        this.hopping = hopping;
    }

    protected int getChannelNumber() {
        DebugLog.log(3, false, new Object[]{TAG, "getChannelNumber"});
        return this.channelNumber;
    }

    protected void setChannelNumber(int channelNumber) {
        DebugLog.log(3, false, new Object[]{TAG, "setChannelNumber"});
        this.channelNumber = channelNumber;
    }

    protected int getMaxChannel() {
        DebugLog.log(3, false, new Object[]{TAG, "getMaxChannel"});
        return this.maxChannel;
    }

    protected void setMaxChannel(int maxChannel) {
        DebugLog.log(3, false, new Object[]{TAG, "setMaxChannel"});
        this.maxChannel = maxChannel;
    }

    protected int getStartFreq() {
        DebugLog.log(3, false, new Object[]{TAG, "getStartFreq"});
        return this.startFreq;
    }

    protected void setStartFreq(int startFreq) {
        DebugLog.log(3, false, new Object[]{TAG, "setStartFreq"});
        this.startFreq = startFreq;
    }

    protected int getChannelSpacing() {
        DebugLog.log(3, false, new Object[]{TAG, "getChannelSpacing"});
        return this.channelSpacing;
    }

    protected void setChannelSpacing(int channelSpacing) {
        DebugLog.log(3, false, new Object[]{TAG, "setChannelSpacing"});
        this.channelSpacing = channelSpacing;
    }

    protected int getPllDivideRatio() {
        DebugLog.log(3, false, new Object[]{TAG, "getPllDivideRatio"});
        return this.pllDivideRatio;
    }

    protected void setPllDivideRatio(int pllDivideRatio) {
        DebugLog.log(3, false, new Object[]{TAG, "setPllDivideRatio"});
        this.pllDivideRatio = pllDivideRatio;
    }

    /**
     * The index is not checked here: any value outside 0 to 49 throws
     * ArrayIndexOutOfBoundsException, because channelArray always has 50 entries.
     */
    protected int getChannelArrayValue(int index) {
        DebugLog.log(3, false, new Object[]{TAG, "getChannelArrayValue"});
        return this.channelArray[index];
    }

    /**
     * The index is not range checked, so it must be 0 to 49. Writes replace the entry in place and
     * do not grow the array.
     */
    protected void setChannelArrayValue(int index, int value) {
        DebugLog.log(3, false, new Object[]{TAG, "setChannelArrayValue"});
        this.channelArray[index] = value;
    }

    protected void clearChannelArray() {
        DebugLog.log(3, false, new Object[]{TAG, "clearChannelArray"});

        // The bound 50 matches the size of channelArray set in the constructor; if that size
        // changes, this loop must change with it or it will either leave entries uncleared or
        // throw ArrayIndexOutOfBoundsException.
        for(int i = 0; i < 50; ++i) {
            this.channelArray[i] = 0;
        }

    }

    protected int getRssiTracking() {
        DebugLog.log(3, false, new Object[]{TAG, "getRssiTracking"});
        return this.rssiTracking;
    }

    protected void setRssiTracking(int rssiTracking) {
        DebugLog.log(3, false, new Object[]{TAG, "setRssiTracking"});
        this.rssiTracking = rssiTracking;
    }

    protected int getSession() {
        DebugLog.log(3, false, new Object[]{TAG, "getSession"});
        return this.session;
    }

    protected void setSession(int session) {
        DebugLog.log(3, false, new Object[]{TAG, "setSession"});
        this.session = session;
    }

    protected int getToggle() {
        DebugLog.log(3, false, new Object[]{TAG, "getToggle"});
        return this.toggle;
    }

    protected void setToggle(int toggle) {
        DebugLog.log(3, false, new Object[]{TAG, "setToggle"});
        this.toggle = toggle;
    }

    protected int getDwelltime() {
        DebugLog.log(3, false, new Object[]{TAG, "getDwelltime"});
        return this.dwellTime;
    }

    protected void setDwelltime(int dwellTime) {
        DebugLog.log(3, false, new Object[]{TAG, "setDwelltime"});
        this.dwellTime = dwellTime;
    }

    protected int getBaudRate() {
        DebugLog.log(3, false, new Object[]{TAG, "getBaudRate"});
        return this.baudRate;
    }

    protected void setBaudRate(int baudRate) {
        DebugLog.log(3, false, new Object[]{TAG, "setBaudRate"});
        this.baudRate = baudRate;
    }

    protected int getInventorySessionTarget() {
        DebugLog.log(3, false, new Object[]{TAG, "getInventorySessionTarget"});
        return this.inventorySessionTarget;
    }

    protected void setInventorySessionTarget(int inventorySessionTarget) {
        DebugLog.log(3, false, new Object[]{TAG, "setInventorySessionTarget"});
        this.inventorySessionTarget = inventorySessionTarget;
    }

    /**
     * This always reports 1, whatever the antPort value stored through setAntPort.
     */
    protected int getMaxAntenna() {
        DebugLog.log(3, false, new Object[]{TAG, "getMaxAntenna"});
        return 1;
    }

    /**
     * This always returns the fixed value 255. No field backs it.
     */
    protected int getAntennaSwitch() {
        DebugLog.log(3, false, new Object[]{TAG, "getAntennaSwitch"});
        return 255;
    }

    protected int getSimpleMode() {
        DebugLog.log(3, false, new Object[]{TAG, "getSimpleMode"});
        return this.simpleMode;
    }

    protected void setSimpleMode(int simpleMode) {
        DebugLog.log(3, false, new Object[]{TAG, "setSimpleMode"});
        this.simpleMode = simpleMode;
    }

    protected int getTagFocus() {
        DebugLog.log(3, false, new Object[]{TAG, "getTagFocus"});
        return this.tagFocus;
    }

    protected void setTagFocus(int tagFocus) {
        DebugLog.log(3, false, new Object[]{TAG, "setTagFocus"});
        this.tagFocus = tagFocus;
    }

    protected int getPowerLimitation() {
        DebugLog.log(3, false, new Object[]{TAG, "getPowerLimitation"});
        return this.powerLimitation;
    }

    protected void setPowerLimitation(int powerLimitation) {
        DebugLog.log(3, false, new Object[]{TAG, "setPowerLimitation"});
        this.powerLimitation = powerLimitation;
    }

    protected int getSelectionFlag() {
        DebugLog.log(3, false, new Object[]{TAG, "getSelectionFlag"});
        return this.selectionFlag;
    }

    protected void setSelectionFlag(int selectionFlag) {
        DebugLog.log(3, false, new Object[]{TAG, "setSelectionFlag"});
        this.selectionFlag = selectionFlag;
    }

    /**
     * The command is stored but has no getter in this class.
     */
    protected void setEnableTriggerAction(SwitchActionCommand command) {
        DebugLog.log(3, false, new Object[]{TAG, "setEnableTriggerAction"});
        this.enableTriggerAction = command;
    }

    protected int getPackageVersion() {
        DebugLog.log(3, false, new Object[]{TAG, "getPackageVersion"});
        return this.packageVersion;
    }

    protected void setPackageVersion(int packageVersion) {
        DebugLog.log(3, false, new Object[]{TAG, "setPackageVersion"});
        this.packageVersion = packageVersion;
    }

    static {
        TAG = "z";
    }

    /**
     * This pairs a region with its channel strings. It is an inner, non-static class, so every
     * instance holds a reference to the SbMemoryMap that created it.
     */
    class RegionChannels {
        SbMemoryMap.Region region;

        String[] frequencies;

        RegionChannels(SbMemoryMap.Region region, String[] frequencies) {
            this.region = region;
            // The array is kept by reference and not copied.
            this.frequencies = frequencies;
        }
    }

    /**
     * The declaration order KOR, EU, INDIA fixes the ordinal values, which is also the order used
     * in regionChannelTable.
     */
    static enum Region {
        KOR,
        EU,
        INDIA;

        private Region() {
        }
    }
}
