/*
 * Holds a reader's configuration in memory as plain fields read and written through getter and
 * setter pairs, and does no device I/O itself. The constructor seeds defaults and builds a fixed
 * three-entry region-to-channel table. setDefault later restores most of those defaults but leaves
 * other fields as they were, such as the channel array, the LBT and dynamic-mode values and the
 * whole second field group. Accessors in the first group pass TAG and their own name to
 * SledLog.log on every call, while those in the second group log nothing. Several settings exist
 * twice under different fields, and a setter in one group never changes the getter of the other.
 * No method is synchronized, so callers that share an instance across threads must order their own
 * access.
 */
package co.kr.veldazo.sled;

/**
 * Package-private, so only code in co.kr.veldazo.sled can name this type; the protected
 * constructor therefore cannot be reached from outside the package either.
 */
class SbMemoryMap {
    /**
     * Assigned once in the static initializer and passed as the first log argument by every
     * logging accessor.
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
    /**
     * Final, so the reference is fixed once the constructor assigns it. Its entries and their
     * string arrays stay mutable.
     */
    private final SbMemoryMap.RegionChannels[] regionChannelTable;
    private int statusCode;
    private String lastCommandName = null;
    private String lastResponse = null;
    private int settingsVersion;
    private int startFreq;
    private int pllDivideRatio;
    /**
     * Set to -1 by both the constructor and setDefault. No accessor in this class exposes it.
     */
    private int sentinel;
    private int channelNumber;
    private int maxChannel;
    private int globalBand;
    private int channelSpacing;
    private int rssiTracking;
    private int session;
    private int toggle;
    private int dwellTime;
    /**
     * Sized to 50 by the constructor. get/setChannelArrayValue index it directly and
     * clearChannelArray loops to the same hard-coded 50.
     */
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
     * Field initializers run first, then this body. Fields the body leaves out keep Java defaults
     * of 0, false or null: connectedBtInfo, antPort, baudRate, lbtMode, module, the dynamic and
     * frequency fields and all of the second field group. regionChannelTable is final, so it must
     * be assigned here and nowhere else.
     */
    protected SbMemoryMap() {
        // Same value that setDefault restores, so a reset leaves the inventory timeout at 600000.
        this.inventoryTimeout = 600000;
        this.channelArray = new int[50];
        this.channelLabels = new String[50];
        // Three entries in Region declaration order KOR, EU, INDIA, holding six, four and four
        // strings. Three of the EU strings also appear in the INDIA list, so looking up a string
        // does not tell you which region it belongs to.
        this.regionChannelTable = new SbMemoryMap.RegionChannels[]{new SbMemoryMap.RegionChannels(SbMemoryMap.Region.KOR, new String[]{"9173", "9179", "9185", "9191", "9197", "9203"}), new SbMemoryMap.RegionChannels(SbMemoryMap.Region.EU, new String[]{"8657", "8663", "8669", "8675"}), new SbMemoryMap.RegionChannels(SbMemoryMap.Region.INDIA, new String[]{"8651", "8657", "8663", "8669"})};
        this.statusCode = 0;
        this.lastCommandName = null;
        this.lastResponse = null;
        // Only the constructor sets this. setDefault does not touch it, so it stays 1 across
        // resets.
        this.settingsVersion = 1;
        // Logs before the remaining defaults below are assigned.
        SledLog.log(3, false, new Object[]{TAG, "Settings"});
        this.idleTime = 100;
        this.accessIdleTime = 10;
        this.continueMode = 1;
        this.accessTimeout = 3000;
        this.accessPassword = 0;
        this.linkProfile = 1;
        this.powerLevel = 300;
        this.startQValue = 4;
        this.minQValue = 0;
        this.maxQValue = 15;
        this.sentinel = -1;
        this.hopping = true;
        this.channelNumber = 3;
        this.globalBand = 1;
        this.rssiTracking = 1;
        this.session = 0;
        this.toggle = 1;
        this.dwellTime = 200;
        this.simpleMode = 0;
        this.inventorySessionTarget = 0;
        // Unlike most defaults here, setDefault does not reset this one. After
        // setPowerLimitation(5) and then setDefault(), getPowerLimitation() still returns 5.
        this.powerLimitation = 0;
        this.selectionFlag = 3;
        this.statusCode = 0;
        this.lastCommandName = null;
        this.lastResponse = null;
        // Both the constructor and setDefault leave duplicate inventory switched on, which is the
        // opposite of the boolean's Java default of false.
        this.duplicateInventory = true;
    }

    /**
     * Restores the constructor's values only for the fields assigned below. It leaves
     * powerLimitation, settingsVersion, connectedBtInfo, antPort, baudRate, channelArray,
     * channelLabels, module, the LBT, RF, dynamic and frequency fields, and every field in the
     * second group unchanged. For example, after setLBTMode(2) and then setDefault(), getLBTMode()
     * still returns 2. Callers that need a full reset must clear those fields themselves.
     */
    protected void setDefault() {
        SledLog.log(3, false, new Object[]{TAG, "setDefault"});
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

    /**
     * Returns null until setConnectedBTInfo stores a value. Neither the constructor nor setDefault
     * assigns it, so a reset does not clear it.
     */
    protected String getConnectedBTInfo() {
        SledLog.log(3, false, new Object[]{TAG, "getConnectedBTInfo"});
        return this.connectedBtInfo;
    }

    // Only the second argument is stored.
    protected void setConnectedBTInfo(String name, String connectedBtInfo) {
        SledLog.log(3, false, new Object[]{TAG, "setConnectedBTInfo"});
        this.connectedBtInfo = connectedBtInfo;
    }

    protected int getIdleTime() {
        SledLog.log(3, false, new Object[]{TAG, "getIdleTime"});
        return this.idleTime;
    }

    protected void setIdleTime(int idleTime) {
        SledLog.log(3, false, new Object[]{TAG, "setIdleTime"});
        this.idleTime = idleTime;
    }

    /**
     * Returns 10 after construction or setDefault. None of the methods in this class assign this
     * field to any other value.
     */
    protected int getAccessIdleTime() {
        SledLog.log(3, false, new Object[]{TAG, "getAccessIdleTime"});
        return this.accessIdleTime;
    }

    protected int getContinueMode() {
        SledLog.log(3, false, new Object[]{TAG, "getContinueMode"});
        return this.continueMode;
    }

    protected void setContinueMode(int continueMode) {
        SledLog.log(3, false, new Object[]{TAG, "setContinueMode"});
        this.continueMode = continueMode;
    }

    /**
     * Returns 600000 after construction or a reset, until setINVTimeout stores another value.
     */
    protected int getINVTimeout() {
        SledLog.log(3, false, new Object[]{TAG, "getINVTimeout"});
        return this.inventoryTimeout;
    }

    protected void setINVTimeout(int inventoryTimeout) {
        SledLog.log(3, false, new Object[]{TAG, "setINVTimeout"});
        this.inventoryTimeout = inventoryTimeout;
    }

    /**
     * Returns 3000 after construction or setDefault. The setter below stores any int without a
     * range check.
     */
    protected int getAccessTimeout() {
        SledLog.log(3, false, new Object[]{TAG, "getAccessTimeout"});
        return this.accessTimeout;
    }

    protected void setAccessTimeout(int accessTimeout) {
        SledLog.log(3, false, new Object[]{TAG, "setAccessTimeout"});
        this.accessTimeout = accessTimeout;
    }

    /**
     * Returns 0 after construction or setDefault.
     */
    protected int getAccessPassword() {
        SledLog.log(3, false, new Object[]{TAG, "getAccessPassword"});
        return this.accessPassword;
    }

    protected void setAccessPassword(int accessPassword) {
        SledLog.log(3, false, new Object[]{TAG, "setAccessPassword"});
        this.accessPassword = accessPassword;
    }

    protected int getLinkProfile() {
        SledLog.log(3, false, new Object[]{TAG, "getLinkProfile"});
        return this.linkProfile;
    }

    protected void setLinkProfile(int linkProfile) {
        SledLog.log(3, false, new Object[]{TAG, "setLinkProfile"});
        this.linkProfile = linkProfile;
    }

    /**
     * Returns 300 after construction or setDefault. powerLevel, rfPower and txPower are three
     * separate fields, and each setter changes only its own getter.
     */
    protected int getPowerLevel() {
        SledLog.log(3, false, new Object[]{TAG, "getPowerLevel"});
        return this.powerLevel;
    }

    protected void setPowerLevel(int powerLevel) {
        SledLog.log(3, false, new Object[]{TAG, "setPowerLevel"});
        this.powerLevel = powerLevel;
    }

    /**
     * antPort has no getter. getMaxAntenna and getAntennaSwitch return constants, so this value
     * never reaches them.
     */
    protected void setAntPort(int antPort) {
        SledLog.log(3, false, new Object[]{TAG, "setAntPort"});
        this.antPort = antPort;
    }

    /**
     * Returns true after construction or setDefault.
     */
    protected boolean getDuplicateInventory() {
        SledLog.log(3, false, new Object[]{TAG, "getDuplicateInventory"});
        return this.duplicateInventory;
    }

    protected void setDuplicateInventory(boolean duplicateInventory) {
        SledLog.log(3, false, new Object[]{TAG, "setDuplicateInventory"});
        this.duplicateInventory = duplicateInventory;
    }

    /**
     * lbtMode is neither initialized nor reset, so it reads 0 until set. It is separate from the
     * lbt field written by setLbt.
     */
    protected void setLBTMode(int lbtMode) {
        SledLog.log(3, false, new Object[]{TAG, "setLBTMode"});
        this.lbtMode = lbtMode;
    }

    protected int getLBTMode() {
        SledLog.log(3, false, new Object[]{TAG, "getLBTMode"});
        return this.lbtMode;
    }

    /**
     * Reads 0 until set. setDefault leaves it unchanged.
     */
    protected void setGen2XState(int gen2XState) {
        SledLog.log(3, false, new Object[]{TAG, "setGen2XState"});
        this.gen2XState = gen2XState;
    }

    protected int getGen2XState() {
        SledLog.log(3, false, new Object[]{TAG, "getGen2XState"});
        return this.gen2XState;
    }

    protected void setLBTOnPossiblity(int lbtOnPossibility) {
        SledLog.log(3, false, new Object[]{TAG, "setLBTOnPossiblity"});
        this.lbtOnPossibility = lbtOnPossibility;
    }

    protected int getLBTOnPossiblity() {
        SledLog.log(3, false, new Object[]{TAG, "getLBTOnPossiblity"});
        return this.lbtOnPossibility;
    }

    /**
     * Reads 0 until set. It is independent of rfMode, which setRfMode writes.
     */
    protected void setRFMode4(int rfMode4) {
        SledLog.log(3, false, new Object[]{TAG, "setRFMode4"});
        this.rfMode4 = rfMode4;
    }

    protected int getRFMode4() {
        SledLog.log(3, false, new Object[]{TAG, "getRFMode4"});
        return this.rfMode4;
    }

    protected void setModule(int module) {
        SledLog.log(3, false, new Object[]{TAG, "setModule"});
        this.module = module;
    }

    protected int getModule() {
        SledLog.log(3, false, new Object[]{TAG, "getModule"});
        return this.module;
    }

    /**
     * dynRfMode is independent of dynamicRfMode: setDYNRFMode does not change getDynamicRfMode,
     * and setDynamicRfMode does not change this getter's result.
     */
    protected void setDYNRFMode(int dynRfMode) {
        SledLog.log(3, false, new Object[]{TAG, "setDYNRFMode"});
        this.dynRfMode = dynRfMode;
    }

    protected int getDYNRFMode() {
        SledLog.log(3, false, new Object[]{TAG, "getDYNRFMode"});
        return this.dynRfMode;
    }

    /**
     * Writes dynStartQ, which is separate from dynamicStartQ, startQ, qStart and startQValue.
     */
    protected void setDYNStartQ(int dynStartQ) {
        SledLog.log(3, false, new Object[]{TAG, "setDYNStartQ"});
        this.dynStartQ = dynStartQ;
    }

    protected int getDYNStartQ() {
        SledLog.log(3, false, new Object[]{TAG, "getDYNStartQ"});
        return this.dynStartQ;
    }

    /**
     * Writes dynModeSequence. getDynamicModeSequence reads a different field, dynamicModeSequence.
     */
    protected void setDYNModeSequence(int dynModeSequence) {
        SledLog.log(3, false, new Object[]{TAG, "setDYNModeSequence"});
        this.dynModeSequence = dynModeSequence;
    }

    protected int getDYNModeSequence() {
        SledLog.log(3, false, new Object[]{TAG, "getDYNModeSequence"});
        return this.dynModeSequence;
    }

    /**
     * Writes dynModeQPerMode, which is separate from both dynamicMinMaxQPerMode and
     * dynamicModeMinMaxQPerMode.
     */
    protected void setDYNModeQPerMode(int dynModeQPerMode) {
        SledLog.log(3, false, new Object[]{TAG, "setDYNModeQPerMode"});
        this.dynModeQPerMode = dynModeQPerMode;
    }

    protected int getDYNModeQPerMode() {
        SledLog.log(3, false, new Object[]{TAG, "getDYNModeQPerMode"});
        return this.dynModeQPerMode;
    }

    protected void setFreqState(int freqState) {
        SledLog.log(3, false, new Object[]{TAG, "setFreqState"});
        this.freqState = freqState;
    }

    protected int getFreqState() {
        SledLog.log(3, false, new Object[]{TAG, "getFreqState"});
        return this.freqState;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into the returned array changes the
     * stored setting. It is null until set.
     */
    protected String[] getEnableChannelSetting() {
        SledLog.log(3, false, new Object[]{TAG, "getEnableChannelSetting"});
        return this.enableChannelSetting;
    }

    /**
     * Stores the caller's array reference as is, including null. Later writes the caller makes to
     * that array show through the getter.
     */
    protected void setEnableChannelSetting(String[] enableChannelSetting) {
        SledLog.log(3, false, new Object[]{TAG, "setEnableChannelSetting"});
        this.enableChannelSetting = enableChannelSetting;
    }

    /**
     * Returns the stored array reference, which is null until set. Writes into it change the
     * stored value.
     */
    protected int[] getEnableChannelIDXs() {
        SledLog.log(3, false, new Object[]{TAG, "getEnableChannelIDXs"});
        return this.enableChannelIdxs;
    }

    /**
     * Keeps the caller's array without copying it. This is separate from channelIndexes, which
     * setChannelIndexes writes.
     */
    protected void setEnableChannelIDXs(int[] enableChannelIdxs) {
        SledLog.log(3, false, new Object[]{TAG, "setEnableChannelIDXs"});
        this.enableChannelIdxs = enableChannelIdxs;
    }

    /**
     * Stores the string as given. It is distinct from the carrierFrequency string and from
     * onChannel.
     */
    protected void setEnabledChannel(String enabledChannel) {
        SledLog.log(3, false, new Object[]{TAG, "setEnabledChannel"});
        this.enabledChannel = enabledChannel;
    }

    protected String getEnabledChannel() {
        SledLog.log(3, false, new Object[]{TAG, "getEnabledChannel"});
        return this.enabledChannel;
    }

    /**
     * onChannel is an int separate from channelNumber, rfChannel and selectedChannelIndex. Each
     * has its own accessor.
     */
    protected void setOnChannel(int onChannel) {
        SledLog.log(3, false, new Object[]{TAG, "setOnChannel"});
        this.onChannel = onChannel;
    }

    protected int getOnChannel() {
        SledLog.log(3, false, new Object[]{TAG, "getOnChannel"});
        return this.onChannel;
    }

    /**
     * Returns 4 after construction or setDefault. The min, start and max values are stored
     * independently.
     */
    protected int getStartQValue() {
        SledLog.log(3, false, new Object[]{TAG, "getStartQValue"});
        return this.startQValue;
    }

    /**
     * There is no check against the min or max value. For example, setStartQValue(20) while
     * maxQValue is 15 stores 20 unchanged.
     */
    protected void setStartQValue(int startQValue) {
        SledLog.log(3, false, new Object[]{TAG, "setStartQValue"});
        this.startQValue = startQValue;
    }

    protected int getMinQValue() {
        SledLog.log(3, false, new Object[]{TAG, "getMinQValue"});
        return this.minQValue;
    }

    /**
     * Stored without comparing it to maxQValue. A caller can leave minQValue greater than
     * maxQValue.
     */
    protected void setMinQValue(int minQValue) {
        SledLog.log(3, false, new Object[]{TAG, "setMinQValue"});
        this.minQValue = minQValue;
    }

    protected int getMaxQValue() {
        SledLog.log(3, false, new Object[]{TAG, "getMaxQValue"});
        return this.maxQValue;
    }

    /**
     * Returns to 15 on setDefault. It is a different field from maxQ and qMax in the second group.
     */
    protected void setMaxQValue(int maxQValue) {
        SledLog.log(3, false, new Object[]{TAG, "setMaxQValue"});
        this.maxQValue = maxQValue;
    }

    protected int getGlobalBand() {
        SledLog.log(3, false, new Object[]{TAG, "getGlobalBand"});
        return this.globalBand;
    }

    /**
     * Defaults to 1 and is restored to 1 by setDefault.
     */
    protected void setGlobalBand(int globalBand) {
        SledLog.log(3, false, new Object[]{TAG, "setGlobalBand"});
        this.globalBand = globalBand;
    }

    /**
     * hopping is separate from frequencyHopping and randomHopping. setHopping changes neither of
     * them.
     */
    protected boolean getHopping() {
        SledLog.log(3, false, new Object[]{TAG, "getHopping"});
        return this.hopping;
    }

    protected void setHopping(boolean hopping) {
        SledLog.log(3, false, new Object[]{TAG, "setHopping"});
        this.hopping = hopping;
    }

    /**
     * Returns 3 after construction or setDefault.
     */
    protected int getChannelNumber() {
        SledLog.log(3, false, new Object[]{TAG, "getChannelNumber"});
        return this.channelNumber;
    }

    protected void setChannelNumber(int channelNumber) {
        SledLog.log(3, false, new Object[]{TAG, "setChannelNumber"});
        this.channelNumber = channelNumber;
    }

    /**
     * maxChannel is not reset by setDefault and reads 0 until set.
     */
    protected int getMaxChannel() {
        SledLog.log(3, false, new Object[]{TAG, "getMaxChannel"});
        return this.maxChannel;
    }

    protected void setMaxChannel(int maxChannel) {
        SledLog.log(3, false, new Object[]{TAG, "setMaxChannel"});
        this.maxChannel = maxChannel;
    }

    /**
     * startFreq is a different field from startFrequency in the second group. getStartFrequency
     * does not see values written here.
     */
    protected int getStartFreq() {
        SledLog.log(3, false, new Object[]{TAG, "getStartFreq"});
        return this.startFreq;
    }

    protected void setStartFreq(int startFreq) {
        SledLog.log(3, false, new Object[]{TAG, "setStartFreq"});
        this.startFreq = startFreq;
    }

    protected int getChannelSpacing() {
        SledLog.log(3, false, new Object[]{TAG, "getChannelSpacing"});
        return this.channelSpacing;
    }

    protected void setChannelSpacing(int channelSpacing) {
        SledLog.log(3, false, new Object[]{TAG, "setChannelSpacing"});
        this.channelSpacing = channelSpacing;
    }

    /**
     * pllDivideRatio is separate from pllDivider, which getPllDivider returns.
     */
    protected int getPllDivideRatio() {
        SledLog.log(3, false, new Object[]{TAG, "getPllDivideRatio"});
        return this.pllDivideRatio;
    }

    protected void setPllDivideRatio(int pllDivideRatio) {
        SledLog.log(3, false, new Object[]{TAG, "setPllDivideRatio"});
        this.pllDivideRatio = pllDivideRatio;
    }

    /**
     * An index outside 0..49 throws ArrayIndexOutOfBoundsException. Entries never written, or
     * written by clearChannelArray, read 0.
     */
    protected int getChannelArrayValue(int index) {
        SledLog.log(3, false, new Object[]{TAG, "getChannelArrayValue"});
        return this.channelArray[index];
    }

    /**
     * The same 0..49 bound applies. An out-of-range index throws and leaves the array unchanged.
     */
    protected void setChannelArrayValue(int index, int value) {
        SledLog.log(3, false, new Object[]{TAG, "setChannelArrayValue"});
        this.channelArray[index] = value;
    }

    /**
     * Zeros channelArray only; channelLabels keeps its contents. setDefault does not call this
     * method, so stored channel values survive a reset unless it is called explicitly.
     */
    protected void clearChannelArray() {
        SledLog.log(3, false, new Object[]{TAG, "clearChannelArray"});

        // The bound 50 must match the constructor's allocation. A smaller array would make this
        // loop throw, and a larger one would leave its tail uncleared.
        for(int i = 0; i < 50; ++i) {
            this.channelArray[i] = 0;
        }

    }

    /**
     * Returns 1 after construction or setDefault.
     */
    protected int getRssiTracking() {
        SledLog.log(3, false, new Object[]{TAG, "getRssiTracking"});
        return this.rssiTracking;
    }

    protected void setRssiTracking(int rssiTracking) {
        SledLog.log(3, false, new Object[]{TAG, "setRssiTracking"});
        this.rssiTracking = rssiTracking;
    }

    /**
     * Returns 0 after construction or setDefault. It is independent of querySession, which
     * setQuerySession writes.
     */
    protected int getSession() {
        SledLog.log(3, false, new Object[]{TAG, "getSession"});
        return this.session;
    }

    protected void setSession(int session) {
        SledLog.log(3, false, new Object[]{TAG, "setSession"});
        this.session = session;
    }

    /**
     * Returns 1 after construction or setDefault.
     */
    protected int getToggle() {
        SledLog.log(3, false, new Object[]{TAG, "getToggle"});
        return this.toggle;
    }

    protected void setToggle(int toggle) {
        SledLog.log(3, false, new Object[]{TAG, "setToggle"});
        this.toggle = toggle;
    }

    /**
     * Returns 200 after construction or setDefault.
     */
    protected int getDwelltime() {
        SledLog.log(3, false, new Object[]{TAG, "getDwelltime"});
        return this.dwellTime;
    }

    protected void setDwelltime(int dwellTime) {
        SledLog.log(3, false, new Object[]{TAG, "setDwelltime"});
        this.dwellTime = dwellTime;
    }

    /**
     * baudRate is never initialized or reset here, so it reads 0 until setBaudRate stores a value.
     */
    protected int getBaudRate() {
        SledLog.log(3, false, new Object[]{TAG, "getBaudRate"});
        return this.baudRate;
    }

    protected void setBaudRate(int baudRate) {
        SledLog.log(3, false, new Object[]{TAG, "setBaudRate"});
        this.baudRate = baudRate;
    }

    /**
     * Returns 0 after construction or setDefault. It is separate from target and queryTarget.
     */
    protected int getInventorySessionTarget() {
        SledLog.log(3, false, new Object[]{TAG, "getInventorySessionTarget"});
        return this.inventorySessionTarget;
    }

    protected void setInventorySessionTarget(int inventorySessionTarget) {
        SledLog.log(3, false, new Object[]{TAG, "setInventorySessionTarget"});
        this.inventorySessionTarget = inventorySessionTarget;
    }

    /**
     * Always returns 1, whatever setAntPort stored.
     */
    protected int getMaxAntenna() {
        SledLog.log(3, false, new Object[]{TAG, "getMaxAntenna"});
        return 1;
    }

    /**
     * Always returns 255 and reads no field.
     */
    protected int getAntennaSwitch() {
        SledLog.log(3, false, new Object[]{TAG, "getAntennaSwitch"});
        return 255;
    }

    /**
     * Returns 0 after construction or setDefault.
     */
    protected int getSimpleMode() {
        SledLog.log(3, false, new Object[]{TAG, "getSimpleMode"});
        return this.simpleMode;
    }

    protected void setSimpleMode(int simpleMode) {
        SledLog.log(3, false, new Object[]{TAG, "setSimpleMode"});
        this.simpleMode = simpleMode;
    }

    /**
     * tagFocus is not assigned by the constructor or setDefault, so it reads 0 until set and
     * survives resets.
     */
    protected int getTagFocus() {
        SledLog.log(3, false, new Object[]{TAG, "getTagFocus"});
        return this.tagFocus;
    }

    protected void setTagFocus(int tagFocus) {
        SledLog.log(3, false, new Object[]{TAG, "setTagFocus"});
        this.tagFocus = tagFocus;
    }

    protected int getPowerLimitation() {
        SledLog.log(3, false, new Object[]{TAG, "getPowerLimitation"});
        return this.powerLimitation;
    }

    protected void setPowerLimitation(int powerLimitation) {
        SledLog.log(3, false, new Object[]{TAG, "setPowerLimitation"});
        this.powerLimitation = powerLimitation;
    }

    /**
     * Returns 3 after construction or setDefault.
     */
    protected int getSelectionFlag() {
        SledLog.log(3, false, new Object[]{TAG, "getSelectionFlag"});
        return this.selectionFlag;
    }

    protected void setSelectionFlag(int selectionFlag) {
        SledLog.log(3, false, new Object[]{TAG, "setSelectionFlag"});
        this.selectionFlag = selectionFlag;
    }

    /**
     * Stores into enableTriggerAction. setSwitchActionCommand writes the separate
     * switchActionCommand field.
     */
    protected void setEnableTriggerAction(SwitchActionCommand command) {
        SledLog.log(3, false, new Object[]{TAG, "setEnableTriggerAction"});
        this.enableTriggerAction = command;
    }

    /**
     * Reads 0 until set. setDefault does not reset it.
     */
    protected int getPackageVersion() {
        SledLog.log(3, false, new Object[]{TAG, "getPackageVersion"});
        return this.packageVersion;
    }

    protected void setPackageVersion(int packageVersion) {
        SledLog.log(3, false, new Object[]{TAG, "setPackageVersion"});
        this.packageVersion = packageVersion;
    }

    static {
        // Runs once when the class is initialized, before any constructor, so TAG is already set
        // when the constructor makes its first log call.
        TAG = "z";
    }

    /**
     * This pairs a region with its channel strings. It is an inner, non-static class, so every
     * instance holds a reference to the SbMemoryMap that created it.
     */
    // Settings values the protocol stores and reads back by name.
    private int accessFlags;
    /**
     * Neither the constructor nor setDefault assigns any field from here on, so each one starts at
     * 0, false or null.
     */
    private int accessTimeoutDelay;
    private int antennaCount;
    private int antennaMap;
    private int antennaMask;
    private int autoMode;
    private int base;
    private int borderDataTimeout;
    private String carrierFrequency;
    private int carrierFrequencyInfo;
    private int channelCount;
    private int[] channelIndexes;
    private String[] channelList;
    private int channelOption;
    private String[] channels;
    private int commandEndDelay;
    private int configValue;
    private int count;
    private int currentQRound;
    private int currentRoundInventory;
    private int defaultChannel;
    private int divisor;
    private int duty;
    private int dynamicMinMaxQPerMode;
    private int dynamicModeMinMaxQPerMode;
    private int dynamicModeSequence;
    private int dynamicQThresholdMultiplier;
    private int dynamicRfMode;
    private int dynamicStartQ;
    private int enableChannelCount;
    private int filter;
    private int formatStatus;
    private int freqBase;
    private int freqHigh;
    private int freqStep;
    private boolean frequencyHopping;
    private int frequencyMode;
    private int highStatusNibble;
    private int inventoryRounds;
    private int inventoryRoundsGroup;
    private int lastCarrierFrequency;
    private int lastChannelOffset;
    private int lbt;
    private int linkProfileIndex;
    private int lnaGain;
    private int lnaPpchr;
    private int lowStatusNibble;
    private int maxQ;
    private int middleStatusNibble;
    private int minQ;
    private int mode;
    private int mult;
    private int phaseReport;
    private int pllDivider;
    private int pllStart;
    private int pllStep;
    private int protocol;
    private int qMax;
    private int qMin;
    private int qStart;
    private int querySel;
    private int querySession;
    private int queryTarget;
    private boolean randomHopping;
    private int region;
    private int regionCode;
    private int reportDiffCount;
    private int reportDiffMode;
    private int reportDiffTime;
    private boolean reportEnabled;
    private int reportTime;
    private int reportedTagCount;
    private int rfChannel;
    private int rfChannelReport;
    private int rfMode;
    private int rfPower;
    private int rssiFilteringEnabled;
    private int rssiFilteringThreshold;
    private int rssiMode;
    private int selectMatch;
    private int selectMode;
    private int selectedChannelIndex;
    private int sensitivity;
    private int serialNumber;
    private int sessionReport;
    private int setting25;
    private int setting38;
    private int setting39;
    private int setting45;
    private int setting5;
    private int setting50;
    private int setting51;
    private int setting52;
    private boolean setting61;
    private int setting62;
    private int setting63;
    private int startFrequency;
    private int startQ;
    private int step;
    private SwitchActionCommand switchActionCommand;
    private int tagDataTransferMethod;
    private int tagReport;
    private int tagStopOnAllZeroCrc;
    private int tagType;
    private int target;
    private int tidFlag;
    private int timeout;
    private int txPower;
    private int tzGetStatus;
    private int tzUpdateStatus;
    private int width;
    private int wiegandEnable;

    /**
     * Accessors from here on do not call SledLog.log, unlike the first group.
     */
    protected int getAccessFlags() {
        return this.accessFlags;
    }

    protected int getAccessTimeoutDelay() {
        return this.accessTimeoutDelay;
    }

    protected int getAntennaCount() {
        return this.antennaCount;
    }

    protected int getAntennaMap() {
        return this.antennaMap;
    }

    protected int getAntennaMask() {
        return this.antennaMask;
    }

    protected int getBase() {
        return this.base;
    }

    protected int getBorderDataTimeout() {
        return this.borderDataTimeout;
    }

    /**
     * Returns null until setCarrierFrequency stores a string. lastCarrierFrequency is a separate
     * int.
     */
    protected String getCarrierFrequency() {
        return this.carrierFrequency;
    }

    protected int getCarrierFrequencyInfo() {
        return this.carrierFrequencyInfo;
    }

    protected int getChannelCount() {
        return this.channelCount;
    }

    /**
     * Returns the stored array reference, not a copy. It is null until setChannelIndexes is
     * called.
     */
    protected int[] getChannelIndexes() {
        return this.channelIndexes;
    }

    /**
     * Returns the array stored by setChannelList, or null. It is a different field from channels,
     * which setChannels writes.
     */
    protected String[] getChannelList() {
        return this.channelList;
    }

    protected int getChannelOption() {
        return this.channelOption;
    }

    protected int getCommandEndDelay() {
        return this.commandEndDelay;
    }

    protected int getCount() {
        return this.count;
    }

    protected int getDefaultChannel() {
        return this.defaultChannel;
    }

    protected int getDuty() {
        return this.duty;
    }

    /**
     * Reads dynamicMinMaxQPerMode, which only setDynamicMinMaxQPerMode writes.
     * setDynamicModeMinMaxQPerMode writes a different field.
     */
    protected int getDynamicMinMaxQPerMode() {
        return this.dynamicMinMaxQPerMode;
    }

    /**
     * Reads dynamicModeSequence. setDYNModeSequence writes dynModeSequence and does not affect
     * this result.
     */
    protected int getDynamicModeSequence() {
        return this.dynamicModeSequence;
    }

    protected int getDynamicQThresholdMultiplier() {
        return this.dynamicQThresholdMultiplier;
    }

    /**
     * Independent of getDYNRFMode. Each reads its own field, written by its own setter.
     */
    protected int getDynamicRfMode() {
        return this.dynamicRfMode;
    }

    /**
     * Reads dynamicStartQ, written by setDynamicStartQ. setDYNStartQ writes dynStartQ instead.
     */
    protected int getDynamicStartQ() {
        return this.dynamicStartQ;
    }

    protected int getEnableChannelCount() {
        return this.enableChannelCount;
    }

    protected int getFormatStatus() {
        return this.formatStatus;
    }

    protected int getFreqBase() {
        return this.freqBase;
    }

    protected int getFreqHigh() {
        return this.freqHigh;
    }

    protected int getFreqStep() {
        return this.freqStep;
    }

    protected int getLastCarrierFrequency() {
        return this.lastCarrierFrequency;
    }

    protected int getLastChannelOffset() {
        return this.lastChannelOffset;
    }

    protected int getLnaGain() {
        return this.lnaGain;
    }

    protected int getLnaPpchr() {
        return this.lnaPpchr;
    }

    /**
     * Reads maxQ. setQMax writes qMax and setMaxQValue writes maxQValue, so neither call changes
     * what this returns.
     */
    protected int getMaxQ() {
        return this.maxQ;
    }

    /**
     * Reads minQ. setQMin and setMinQValue write other fields and leave this result unchanged.
     */
    protected int getMinQ() {
        return this.minQ;
    }

    protected int getMode() {
        return this.mode;
    }

    protected int getMult() {
        return this.mult;
    }

    protected int getPhaseReport() {
        return this.phaseReport;
    }

    /**
     * Reads pllDivider, not the pllDivideRatio that setPllDivideRatio writes.
     */
    protected int getPllDivider() {
        return this.pllDivider;
    }

    protected int getPllStart() {
        return this.pllStart;
    }

    protected int getPllStep() {
        return this.pllStep;
    }

    protected int getProtocol() {
        return this.protocol;
    }

    protected int getQuerySel() {
        return this.querySel;
    }

    /**
     * Reads querySession, written by setQuerySession. It is independent of the session field in
     * the first group.
     */
    protected int getQuerySession() {
        return this.querySession;
    }

    protected int getQueryTarget() {
        return this.queryTarget;
    }

    /**
     * An int field with no tie to the Region enum or to regionChannelTable. regionCode is stored
     * separately.
     */
    protected int getRegion() {
        return this.region;
    }

    protected int getRegionCode() {
        return this.regionCode;
    }

    protected int getReportTime() {
        return this.reportTime;
    }

    protected int getRfChannel() {
        return this.rfChannel;
    }

    protected int getRfChannelReport() {
        return this.rfChannelReport;
    }

    protected int getRfMode() {
        return this.rfMode;
    }

    /**
     * rfPower, txPower and the first group's powerLevel are three independent fields.
     */
    protected int getRfPower() {
        return this.rfPower;
    }

    protected int getRssiFilteringEnabled() {
        return this.rssiFilteringEnabled;
    }

    protected int getRssiFilteringThreshold() {
        return this.rssiFilteringThreshold;
    }

    protected int getRssiMode() {
        return this.rssiMode;
    }

    protected int getSelectMode() {
        return this.selectMode;
    }

    protected int getSelectedChannelIndex() {
        return this.selectedChannelIndex;
    }

    protected int getSerialNumber() {
        return this.serialNumber;
    }

    protected int getSessionReport() {
        return this.sessionReport;
    }

    protected int getSetting25() {
        return this.setting25;
    }

    protected int getSetting38() {
        return this.setting38;
    }

    protected int getSetting39() {
        return this.setting39;
    }

    protected int getSetting45() {
        return this.setting45;
    }

    protected int getSetting5() {
        return this.setting5;
    }

    protected int getSetting50() {
        return this.setting50;
    }

    protected int getSetting51() {
        return this.setting51;
    }

    protected int getSetting52() {
        return this.setting52;
    }

    protected boolean getSetting61() {
        return this.setting61;
    }

    protected int getSetting62() {
        return this.setting62;
    }

    protected int getSetting63() {
        return this.setting63;
    }

    /**
     * Reads startFrequency, written by setStartFrequency. It is unrelated to startFreq.
     */
    protected int getStartFrequency() {
        return this.startFrequency;
    }

    /**
     * Reads startQ. setQStart writes qStart and setStartQValue writes startQValue, so neither
     * changes this result.
     */
    protected int getStartQ() {
        return this.startQ;
    }

    protected int getStep() {
        return this.step;
    }

    protected int getTagDataTransferMethod() {
        return this.tagDataTransferMethod;
    }

    protected int getTagReport() {
        return this.tagReport;
    }

    protected int getTagStopOnAllZeroCrc() {
        return this.tagStopOnAllZeroCrc;
    }

    protected int getTarget() {
        return this.target;
    }

    protected int getTimeout() {
        return this.timeout;
    }

    protected int getTxPower() {
        return this.txPower;
    }

    protected int getTzGetStatus() {
        return this.tzGetStatus;
    }

    protected int getTzUpdateStatus() {
        return this.tzUpdateStatus;
    }

    /**
     * Reads false until a value is assigned. setHopping and setFrequencyHopping write other
     * fields.
     */
    protected boolean isRandomHopping() {
        return this.randomHopping;
    }

    protected boolean isReportEnabled() {
        return this.reportEnabled;
    }

    protected void setAntennaMap(int value) {
        this.antennaMap = value;
    }

    protected void setAutoMode(int value) {
        this.autoMode = value;
    }

    protected void setBase(int value) {
        this.base = value;
    }

    protected void setBorderDataTimeout(int value) {
        this.borderDataTimeout = value;
    }

    protected void setCarrierFrequency(String value) {
        this.carrierFrequency = value;
    }

    protected void setCarrierFrequencyInfo(int value) {
        this.carrierFrequencyInfo = value;
    }

    protected void setChannelCount(int value) {
        this.channelCount = value;
    }

    /**
     * Keeps the caller's array reference, so later writes to that array show through
     * getChannelIndexes.
     */
    protected void setChannelIndexes(int[] value) {
        this.channelIndexes = value;
    }

    protected void setChannelList(String[] value) {
        this.channelList = value;
    }

    protected void setChannelOption(int value) {
        this.channelOption = value;
    }

    protected void setChannels(String[] value) {
        this.channels = value;
    }

    protected void setConfigValue(int value) {
        this.configValue = value;
    }

    protected void setCount(int value) {
        this.count = value;
    }

    protected void setCurrentQRound(int value) {
        this.currentQRound = value;
    }

    protected void setCurrentRoundInventory(int value) {
        this.currentRoundInventory = value;
    }

    protected void setDivisor(int value) {
        this.divisor = value;
    }

    protected void setDuty(int value) {
        this.duty = value;
    }

    /**
     * Writes the field that getDynamicMinMaxQPerMode reads.
     */
    protected void setDynamicMinMaxQPerMode(int value) {
        this.dynamicMinMaxQPerMode = value;
    }

    /**
     * Writes dynamicModeMinMaxQPerMode, a separate field that getDynamicMinMaxQPerMode does not
     * read.
     */
    protected void setDynamicModeMinMaxQPerMode(int value) {
        this.dynamicModeMinMaxQPerMode = value;
    }

    protected void setDynamicModeSequence(int value) {
        this.dynamicModeSequence = value;
    }

    protected void setDynamicQThresholdMultiplier(int value) {
        this.dynamicQThresholdMultiplier = value;
    }

    protected void setDynamicRfMode(int value) {
        this.dynamicRfMode = value;
    }

    protected void setDynamicStartQ(int value) {
        this.dynamicStartQ = value;
    }

    protected void setFilter(int value) {
        this.filter = value;
    }

    /**
     * Writes frequencyHopping. getHopping reads the separate hopping field, so this call leaves
     * that result unchanged.
     */
    protected void setFrequencyHopping(boolean value) {
        this.frequencyHopping = value;
    }

    protected void setFrequencyMode(int value) {
        this.frequencyMode = value;
    }

    protected void setHighStatusNibble(int value) {
        this.highStatusNibble = value;
    }

    protected void setInventoryRounds(int value) {
        this.inventoryRounds = value;
    }

    protected void setInventoryRoundsGroup(int value) {
        this.inventoryRoundsGroup = value;
    }

    protected void setLastCarrierFrequency(int value) {
        this.lastCarrierFrequency = value;
    }

    /**
     * Writes lbt. getLBTMode reads lbtMode and is unaffected.
     */
    protected void setLbt(int value) {
        this.lbt = value;
    }

    protected void setLinkProfileIndex(int value) {
        this.linkProfileIndex = value;
    }

    protected void setLnaGain(int value) {
        this.lnaGain = value;
    }

    protected void setLnaPpchr(int value) {
        this.lnaPpchr = value;
    }

    protected void setLowStatusNibble(int value) {
        this.lowStatusNibble = value;
    }

    protected void setMiddleStatusNibble(int value) {
        this.middleStatusNibble = value;
    }

    protected void setMode(int value) {
        this.mode = value;
    }

    protected void setPhaseReport(int value) {
        this.phaseReport = value;
    }

    protected void setProtocol(int value) {
        this.protocol = value;
    }

    /**
     * Writes qMax, not maxQ, so getMaxQ does not reflect this call.
     */
    protected void setQMax(int value) {
        this.qMax = value;
    }

    /**
     * Writes qMin. getMinQ reads minQ and is unaffected.
     */
    protected void setQMin(int value) {
        this.qMin = value;
    }

    /**
     * Writes qStart. getStartQ reads startQ and is unaffected.
     */
    protected void setQStart(int value) {
        this.qStart = value;
    }

    protected void setQuerySession(int value) {
        this.querySession = value;
    }

    protected void setRegion(int value) {
        this.region = value;
    }

    protected void setRegionCode(int value) {
        this.regionCode = value;
    }

    protected void setReportDiffCount(int value) {
        this.reportDiffCount = value;
    }

    protected void setReportDiffMode(int value) {
        this.reportDiffMode = value;
    }

    protected void setReportDiffTime(int value) {
        this.reportDiffTime = value;
    }

    protected void setReportEnabled(boolean value) {
        this.reportEnabled = value;
    }

    protected void setReportTime(int value) {
        this.reportTime = value;
    }

    protected void setReportedTagCount(int value) {
        this.reportedTagCount = value;
    }

    protected void setRfChannel(int value) {
        this.rfChannel = value;
    }

    protected void setRfChannelReport(int value) {
        this.rfChannelReport = value;
    }

    /**
     * Writes rfMode, which is independent of rfMode4 and dynRfMode.
     */
    protected void setRfMode(int value) {
        this.rfMode = value;
    }

    protected void setRfPower(int value) {
        this.rfPower = value;
    }

    protected void setRssiFilteringEnabled(int value) {
        this.rssiFilteringEnabled = value;
    }

    protected void setRssiFilteringThreshold(int value) {
        this.rssiFilteringThreshold = value;
    }

    protected void setSelectMatch(int value) {
        this.selectMatch = value;
    }

    protected void setSensitivity(int value) {
        this.sensitivity = value;
    }

    protected void setSerialNumber(int value) {
        this.serialNumber = value;
    }

    protected void setSessionReport(int value) {
        this.sessionReport = value;
    }

    protected void setStartFrequency(int value) {
        this.startFrequency = value;
    }

    /**
     * Stores the reference in switchActionCommand, separate from the enableTriggerAction field
     * that setEnableTriggerAction sets.
     */
    protected void setSwitchActionCommand(SwitchActionCommand value) {
        this.switchActionCommand = value;
    }

    protected void setTagDataTransferMethod(int value) {
        this.tagDataTransferMethod = value;
    }

    protected void setTagReport(int value) {
        this.tagReport = value;
    }

    protected void setTagStopOnAllZeroCrc(int value) {
        this.tagStopOnAllZeroCrc = value;
    }

    protected void setTagType(int value) {
        this.tagType = value;
    }

    protected void setTarget(int value) {
        this.target = value;
    }

    protected void setTidFlag(int value) {
        this.tidFlag = value;
    }

    protected void setTxPower(int value) {
        this.txPower = value;
    }

    protected void setWidth(int value) {
        this.width = value;
    }

    protected void setWiegandEnable(int value) {
        this.wiegandEnable = value;
    }

    /**
     * Both fields are package-private and not final. Code in the package can repoint an entry's
     * region or frequencies even though the table reference itself is final.
     */
    class RegionChannels {
        SbMemoryMap.Region region;

        /**
         * Holds the array passed to the constructor without copying it.
         */
        String[] frequencies;

        RegionChannels(SbMemoryMap.Region region, String[] frequencies) {
            this.region = region;
            this.frequencies = frequencies;
        }
    }

    /**
     * Declaration order gives ordinals 0, 1 and 2 to KOR, EU and INDIA. The constructor's table
     * lists its entries in that same order, so table index i holds Region.values()[i].
     */
    static enum Region {
        KOR,
        EU,
        INDIA;

        private Region() {
        }
    }
}
