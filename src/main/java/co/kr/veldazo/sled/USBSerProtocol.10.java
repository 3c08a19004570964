package co.kr.veldazo.sled;

import android.util.Log;

/**
 * Serial-link protocol layer: each request method writes a frame or command byte, runs a response
 * thread with a timeout, then reads the reply through getModelName(), which yields -1 when it is
 * null.
 */
class USBSerProtocol
    extends BaseProtocol
{

  private static final String TAG = USBSerProtocol.class.getSimpleName();
  public static boolean debugEnabled;
  protected static final Object lock = new Object();

  int txLength;
  String firmwareVersion;
  protected int mode;
  ITriggerAction triggerAction;

  int bank;
  int state = 0;
  protected final SerialHandler handler = new SerialHandler(this);
  byte[] buffer;
  int packetLength;
  class ChannelConfig
  {
    int value;
    int timeout;
    int type;
    int argument;
    ChipType mode;

    ChannelConfig(int _type, int _argument, int _value, int _timeout, ChipType _mode)
    {
      this.type = _type;
      this.argument = _argument;
      this.value = _value;
      this.timeout = _timeout;
      this.mode = _mode;
    }
  }

  /**
   * Reads one reader setting by register id. Returns -1 when the link is unavailable, the write
   * fails or no reply comes, and 0 for ids not listed, without waiting for a reply.
   */
  protected int getRegSetting2(int register)
  {

    DebugLog.log(Log.DEBUG, false, TAG, "indyGetRegSetting");

    if (!isAvailable()) {
      return -1;
    }

    setParamValue(0, getWriteTimeout());
    commandBuffer.reset();
    commandBuffer.setRegister(register);

    // This is set after the timeout reset and before any write, so the response thread sees it as
    // the pending request.
    setParamValue(512, 0);

    int result;
    switch(register)
    {
      case 19:
        result = readRegister(1797);
        break;

      case 22:
        result = readRegister(0);
        break;

      case 26:
      case 28:
      case 33:
        // These ids first write 1 to register 2306, then read the matching register; the write has
        // to come first, not after the read.
        writeRegister(2306, 1);
        result = readRegister(2307);
        break;

      case 31:
        result = readRegister(1798);
        break;

      case 36:
        result = radioReboot();
        break;

      case 40:
        writeRegister(2306, 1);
        result = readRegister(2309);
        break;

      case 64:
        result = readRegister(513);
        break;

      case 76:
        result = readRegister(2312);
        break;

      case 69:
        result = readRegister(3097);
        break;

      case 70:
        result = readRegister(3098);
        break;

      case 71:
        result = readRegister(3099);
        break;

      case 72:
        result = readRegister(3100);
        break;

      default:
        result = 0;
        break;
    }

    // A zero or negative write result stops the method before any reply is awaited, and restores
    // the write timeout for the next request.
    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    // A timeout of 0 is passed here, unlike the 2500 ms or longer used by the frame methods.
    startIndySettingResponseThread(0L);

    DebugLog.log(Log.DEBUG, false, TAG, "end indyGetRegSetting");

    if (getModelName() == null)
      return -1;

    int data = ByteUtil2.toInt(getModelName());

    // a successful reboot needs the settings loaded again
    if ((register == 36) &&
        (data == 0)) {
      ByteUtil2.sleepMillis(700L);
      loadSettings();
    }

    return data;
  }


  /**
   * Only stores values in readerRegisters; apart from id 63, nothing goes to the device here.
   * Always returns 0 once the link is available, unknown ids included.
   */
  protected int setSetting2(int param, String value)
  {
    DebugLog.log(Log.DEBUG, false, TAG, "indySetSetting");
    if (!isAvailable()) {
      return -1;
    }

    // A value that cannot be parsed becomes 0, so bad input quietly stores zero rather than
    // failing.
    int nValue = ByteUtil2.toIntOrDefault(value, 0);
    switch (param)
    {
      case 5:
        readerRegisters.setSetting5(nValue);
        break;

      case 17:
        readerRegisters.setSetting17(nValue);
        break;

      case 25:
        readerRegisters.setSetting25(nValue);
        break;

      case 39:
        readerRegisters.setSetting39(nValue);
        break;

      case 38:
        readerRegisters.setSetting38(nValue);
        break;

      case 63:
        // Id 63 both stores the mode and applies it at once through setSimpleInventory.
        readerRegisters.setSimpleInventoryMode(nValue);
        setSimpleInventory(nValue);
        break;

      case 45:
        // Cleared first so any value that is not exactly 8 characters leaves 0, not an earlier
        // setting.
        readerRegisters.setSetting45(0);
        if (value.length() == 8) {
          byte[] d3 = ByteUtil2.hexStringToBytes2(value);
          // Eight hex characters give four bytes packed big-endian, e.g. "0A0B0C0D" becomes
          // 0x0A0B0C0D. The & 0xFF stops sign extension of bytes of 0x80 and up.
          readerRegisters.setSetting45((d3[0] & 0xFF) << 24 | (d3[1] & 0xFF) << 16 | (d3[2] & 0xFF) << 8 | d3[3] & 0xFF);

        }

        break;

      case 50:
        readerRegisters.setSetting50(nValue);
        break;

      case 51:
        readerRegisters.setSetting51(nValue);
        break;

      case 52:
        readerRegisters.setSetting52(nValue);
        break;
    }
    return 0;
  }

  /**
   * Sends a frame and waits up to 2500 ms for the reply. State 0 picks the write path by
   * connection type, and state 1 always writes directly. Any other state or connection type leaves
   * result at 0, which returns -1.
   */
  @Override
  protected int readPacket(byte[] frame)
  {
    setParamValue(0, getWriteTimeout());
    setParamValue(8192, 0);

    int result = 0;

    if (state == 0){
      int connType = getConnectionType();
      if (connType == 1) {
        result = writeFrame2(frame);
      } else if (connType == 2){
        result = writeFrameDirect(frame);
      }

    } else if (state == 1) {
      result = writeFrameDirect(frame);
    }


    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    // The reply value is read only after this wait, so getModelName() must follow it.
    startIndySettingResponseThread(2500L);

    if (getModelName() == null)
      return -1;

    return ByteUtil2.toInt(getModelName());
  }

  @Override
  protected int writePacket(byte[] data) {
    // This 3 ms pause comes before each write, which keeps back-to-back packets apart.
    ByteUtil2.sleepMillis(3L);
    setParamValue(0, getWriteTimeout());
    setParamValue(16384, 0);
    int result = 0;
    if (state == 0){
      int connType = getConnectionType();
      if (connType == 1) {
        result = writeFrame2(data);
      } else if (connType == 2){
        result = writeFrameDirect(data);
      }
    } else if (state == 1) {
      result = writeFrameDirect(data);
    }

    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startIndySettingResponseThread(2500L);

    if (getModelName() == null)
      return -1;

    return ByteUtil2.toInt(getModelName());
  }

  /**
   * Unlike the other frame methods, this one ignores state and always chooses by connection type.
   * It allows a 20000 ms reply wait.
   */
  @Override
  protected int parseInventory(byte[] data){

    setParamValue(0, getWriteTimeout());
    setParamValue(32768, 0);
    int result = 0;

    int connType = getConnectionType();
    if (connType == 1) {
      result = writeFrame2(data);
    } else if (connType == 2){
      result = writeFrameDirect(data);
    }
    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startIndySettingResponseThread(20000L);

    if (getModelName() == null) return -1;

    return ByteUtil2.toInt(getModelName());
  }

  @Override
  protected int parseTagData(byte[] data){
    setParamValue(0, getWriteTimeout());
    setParamValue(32768, 0);
    int result = 0;
    if (state == 0){
      int connType = getConnectionType();
      if (connType == 1) {
        result = writeFrame2(data);
      } else if (connType == 2){
        result = writeFrameDirect(data);
      }
    } else if (state == 1) {
      result = writeFrameDirect(data);
    }
    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    // The tag-data reply gets 4500 ms, longer than the usual 2500 ms.
    startIndySettingResponseThread(4500L);

    if (getModelName() == null) return -1;

    return ByteUtil2.toInt(getModelName());
  }

  private int applyTimeout(short type, long value)
  {
    setParamValue(0, getWriteTimeout());
    setParamValue(4096, 0);

    int result = 0;

    result = writeOemData(type,value);

    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startIndySettingResponseThread(0L);

    if (getModelName() == null)
      return -1;

    return ByteUtil2.toInt(getModelName());
  }

  /**
   * Writes one register setting, storing the value in readerRegisters before the device write.
   * Returns 0 when the device write reports a positive result, else -1. Unknown ids give -1.
   */
  protected int setRegSetting2(int register, String value, String onTime, String offTime, String type)
  {
    DebugLog.log(Log.DEBUG, false, TAG, "indySetRegSetting");
    if (!isAvailable()) {
      return -1;
    }
    setParamValue(0, getWriteTimeout());
    commandBuffer.reset();
    commandBuffer.setRegister(register);

    int regCode = ByteUtil2.toIntOrDefault(value, 0);

    setParamValue(1024, 0);

    int result;
    switch (register) {
      case 19:
        readerRegisters.setRegSetting19(regCode);
        result = setInventoryRound();
        break;

      case 27:
        // offTime and type are parsed with toInt, not toIntOrDefault, so their input must be
        // numeric.
        setSelectParameters(regCode, onTime, ByteUtil2.toInt(offTime), ByteUtil2.toInt(type));
        result = removeSelection2();
        break;

      case 31:
        readerRegisters.setRegSetting31(regCode);
        result = writeRegister(1798, regCode);
        break;

      case 33:
        // Start, min and max Q are kept so setSimpleInventory can restore them when simple mode is
        // turned off.
        readerRegisters.setStartQ(regCode);
        readerRegisters.setMinQ(ByteUtil2.toIntOrDefault(onTime, 0));
        readerRegisters.setMaxQ(ByteUtil2.toIntOrDefault(offTime, 0));
        result = setQvalue(value, onTime, offTime);
        break;

      case 40:
        readerRegisters.setRegSetting40(regCode);
        result = buildSelectFlags();
        break;

      case 64:
        readerRegisters.setRadioMode(regCode);
        result = writeRadioMode(regCode);
        break;

      case 76:
      {
        // The value is taken as a positive figure in whole units and stored negated in tenths,
        // e.g. "65" becomes -650. A non-numeric value throws NumberFormatException here.
        int rssi = -(Integer.parseInt(value) * 10);
        DebugLog.log(Log.DEBUG, true, TAG, "rssi = " + rssi);

        byte[] rssiBytes = ByteUtil2.toBytes(rssi);
        String hexValue = ByteUtil2.toHexString(rssiBytes);
        // The int is sent through its hex string and parsed back at base 16 before writing the
        // threshold to register 2312.
        int threshold = ByteUtil2.parseInt(hexValue, 16);
        DebugLog.log(Log.DEBUG, true, TAG, "threshold = " + threshold);

        // Register 2311 gets 0x12 before the threshold write; the result is only logged.
        DebugLog.log(Log.DEBUG, true, TAG, "ENABLE HST_INV_RSSI_FILTERING_CONFIG = " + writeRegister(2311, 0x12));
        result = writeRegister(2312, threshold);
        DebugLog.log(Log.DEBUG, true, TAG, "ENABLE HST_INV_RSSI_FILTERING_THRESHOLD = " + result);
        break;
      }

      case 61:
        if (value.equals("1")) {
          readerRegisters.setRegSetting61(true);

          result = setFrequencyHoppingTable(2, true);
        }
        else if (value.equals("0")) {
          readerRegisters.setRegSetting61(false);

          result = setFrequencyHoppingTable(2, false);
        }
        else {
          result = 0;
        }

        // A table result of 0 is taken as success and bumped to 1 so the final result > 0 check
        // returns 0. An unknown value also ends at 1.
        if (result == 0) {
          result++;
        }
        break;

      case 62:
        readerRegisters.setRegSetting62(regCode);
        result = setFrequencyHoppingTable(2, true);

        if (result == 0) {
          result++;
        }

        break;

      case 69:
        readerRegisters.setDynRfMode(regCode);
        // The stored value is the decimal parse, but the device gets the same string read as hex,
        // e.g. "10" stores 10 and writes 16.
        regCode = ByteUtil2.parseInt(value, 16);
        DebugLog.log(Log.DEBUG, false, TAG, "DYNRFMODE = " + regCode);
        result = writeRegister(3097, regCode);
        break;

      case 70:
        readerRegisters.setDynStartQ(regCode);
        regCode = ByteUtil2.parseInt(value, 16);
        DebugLog.log(Log.DEBUG, false, TAG, "DYN_START_Q val = " + regCode);
        result = writeRegister(3098, regCode);
        break;

      case 71:
        readerRegisters.setDynModeSequence(regCode);
        regCode = ByteUtil2.parseInt(value, 16);
        DebugLog.log(Log.DEBUG, false, TAG, "DYN_MODE_SEQUENCE val = " + regCode);
        result = writeRegister(3099, regCode);
        break;

      case 72:
        readerRegisters.setDynModeMinMaxQ(regCode);
        regCode = ByteUtil2.parseInt(value, 16);
        DebugLog.log(Log.DEBUG, true, TAG, "DYN_MODE_MIN_MAX_Q_PER_MODE val = " + regCode);
        result = writeRegister(3100, regCode);
        break;

      case 73:
      {
        // both values are given as hex strings with a two-character prefix
        int macAddress = Integer.parseInt(value.substring(2, value.length()), 16);
        long writeValue = Long.parseLong(onTime.substring(2, onTime.length()), 16);
        DebugLog.log(Log.DEBUG, true, TAG, "mac = " + macAddress + " ,write = " + writeValue);
        result = writeMacRegister(macAddress, writeValue);
        break;
      }

      default:
        result = 0;
        break;
    }
    // Clears the 1024 request flag set above whether the write worked or not.
    setParamValue(0, 1024);

    if (result > 0)
      return 0;

    return -1;

  }


  /**
   * Type 1 turns on simple inventory: Q is set to 0/0/0, register 40 to 1, and simple select flags
   * are built. Any other type restores the stored Q values and the normal select flags. Results of
   * these steps are ignored, and the method returns 0.
   */
  protected int setSimpleInventory(int nType)
  {
    DebugLog.log(Log.DEBUG, false, TAG, "indySetSimpleInventory");
    if (!isAvailable())
    {
      return -1;
    }

    switch (nType)
    {
      case 1:
        setParamValue(0, getWriteTimeout());
        setParamValue(1024, 0);
        setQvalue("0", "0", "0");
        setParamValue(0, 1024);
        // Uses setRegSetting, not setRegSetting2; it sits between the Q write and the flag build.
        setRegSetting(40, Integer.toString(1), null, null, "0");
          setParamValue(0, getWriteTimeout());
          setParamValue(1024, 0);
          buildSimpleSelectFlags();
          setParamValue(0, 1024);

        break;
      default:
      {
        setParamValue(0, getWriteTimeout());
        setParamValue(1024, 0);
        setQvalue(Integer.toString(readerRegisters.getStartQ()), Integer.toString(readerRegisters.getMinQ()), Integer.toString(readerRegisters.getMaxQ()));
        setParamValue(0, 1024);

          setParamValue(0, getWriteTimeout());
          setParamValue(1024, 0);
          buildSelectFlags();
          setParamValue(0, 1024);

        break;
      }
    }

    return 0;
  }


  /**
   * Status and error frames go through sendPacket and wait on the SD response thread, unlike the
   * register frames, which use writeFrame2 and the setting thread.
   */
  @Override
  protected int parseStatus(byte[] frame) {

    setParamValue(0, getWriteTimeout());
    setParamValue(66112, 0);

    int result = 0;

    if (state == 0){
      int connType = getConnectionType();
      if (connType == 1) {
        result = sendPacket(frame);
      } else if (connType == 2){
        result = sendPacketDirect(frame);
      }

    } else if (state == 1) {

      result = sendPacketDirect(frame);
    }


    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startSDResponseThread(2500L);

    if (getModelName() == null)
      return -1;

    return ByteUtil2.toInt(getModelName());
  }

  @Override
  protected int parseError(byte[] frame) {
    // This 10 ms pause before sending keeps apart a frame that closely follows another.
    ByteUtil2.sleepMillis(10L);
    setParamValue(0, getWriteTimeout());
    setParamValue(66128, 0);

    int result = 0;

    if (state == 0){
      int connType = getConnectionType();
      if (connType == 1) {
        result = sendPacket(frame);
      } else if (connType == 2){
        result = sendPacketDirect(frame);
      }

    } else if (state == 1) {

      result = sendPacketDirect(frame);
    }


    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startSDResponseThread(2500L);

    if (getModelName() == null) {
      return -1;
    }

    return ByteUtil2.toInt(getModelName());
  }

  @Override
  protected int parseVersion(byte[] data) {
    setParamValue(0, getWriteTimeout());
    setParamValue(66144, 0);

    int result = 0;

    int connType = getConnectionType();
        if (connType == 1) {
          result = sendPacket(data);
        } else if (connType == 2){
          result = sendPacketDirect(data);
        }

    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startSDResponseThread(20000L);

    if (getModelName() == null) return -1;

    return ByteUtil2.toInt(getModelName());
  }
  @Override
  protected int parseParam(byte[] data) {
    setParamValue(0, getWriteTimeout());
    // Uses the same request code as parseVersion but waits 2500 ms, not 20000 ms.
    setParamValue(66144, 0);

    int result = 0;

    if (state == 0){
      int connType = getConnectionType();
      if (connType == 1) {
        result = sendPacket(data);
      } else if (connType == 2){
        result = sendPacketDirect(data);
      }

    } else if (state == 1) {
      result = sendPacketDirect(data);
    }
    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startSDResponseThread(2500L);

    if (getModelName() == null) return -1;

    return ByteUtil2.toInt(getModelName());
  }

  /**
   * Maps a two-letter country code to a region number. Many countries share 1 or 2; "KR" gives 0,
   * and unknown codes give 0xFA. A null value throws NullPointerException in the string switch.
   */
  protected int getRegionCode(String value)
  {
    switch (value)
    {
      case "AD":
      case "AE":
      case "AL":
      case "AM":
      case "AT":
      case "AZ":
      case "BA":
      case "BE":
      case "BG":
      case "BH":
      case "BY":
      case "CH":
      case "CY":
      case "CZ":
      case "DE":
      case "DK":
      case "EE":
      case "ES":
      case "FI":
      case "FR":
      case "GB":
      case "GE":
      case "GR":
      case "HR":
      case "HU":
      case "IE":
      case "IQ":
      case "IS":
      case "IT":
      case "KW":
      case "KZ":
      case "LB":
      case "LT":
      case "LU":
      case "LV":
      case "MC":
      case "MD":
      case "ME":
      case "MK":
      case "MT":
      case "NG":
      case "NL":
      case "NO":
      case "OM":
      case "PL":
      case "PT":
      case "QA":
      case "RO":
      case "RS":
      case "SA":
      case "SE":
      case "SI":
      case "SK":
      case "TN":
      case "TR":
      case "UA":
      case "XK":
        return 1;

      case "AR":
      case "CA":
      case "CO":
      case "CR":
      case "DO":
      case "HN":
      case "MX":
      case "PA":
      case "SV":
      case "US":
        return 2;

      case "AU":
        return 3;
      case "BD":
        return 4;
      case "BN":
        return 6;
      case "BR":
        return 5;
      case "CL":
        return 32;
      case "CN":
        return 7;
      case "DZ":
        return 30;
      case "EG":
        return 31;
      case "GT":
        return 33;
      case "HK":
        return 8;
      case "ID":
        return 10;
      case "IL":
        return 12;
      case "IN":
        return 9;
      case "IR":
        return 11;
      case "JO":
        return 15;
      case "JP":
        return 13;
      case "KH":
        return 36;
      case "KR":
        return 0;
      case "MA":
        return 17;
      case "MM":
        return 37;
      case "MO":
        return 34;
      case "MY":
        return 16;
      case "NI":
        return 35;
      case "NZ":
        return 18;
      case "PE":
        return 20;
      case "PH":
        return 21;
      case "PK":
        return 19;
      case "PY":
        return 39;
      case "RU":
        return 29;
      case "SG":
        return 22;
      case "TH":
        return 25;
      case "TW":
        return 24;
      case "UY":
        return 26;
      case "VE":
        return 27;
      case "VN":
        return 28;
      case "ZA":
        return 23;

      default:
        return 0xFA;
    }
  }

  /**
   * Only command 0xA3 is handled, and its reply is returned as the raw string. Any other command,
   * or a failure, gives "-1".
   */
  protected String getSbCommandString(byte cmd)
  {
    DebugLog.log(Log.DEBUG, false, TAG, "processSBCmdString");
    if (!isAvailable()) {
      return Integer.toString(-1);
    }

    commandBuffer.reset();
    commandBuffer.setCommand(cmd);

    switch (cmd)
    {
      case (byte) 0xA3:
        setParamValue(66608, 0);
        if (this.sendByte(cmd) <= 0)
        {

          setParamValue(0, getWriteTimeout());
          return Integer.toString(-1);
        }

        startSDResponseThread(0L);
        break;

      default:
        return Integer.toString(-1);
    }

    DebugLog.log(Log.DEBUG, false, TAG, "end processSBCmdString");

    if (getModelName() == null)
      return Integer.toString(-1);

    return getModelName();
  }

  /**
   * Each allowed command sets its request code before the single byte is sent. Commands not listed
   * reset the timeout and return -1 without sending.
   */
  protected int sbCommand(byte cmd) {

    DebugLog.log(Log.DEBUG, false, TAG, "processSBCmd 1");
    if (!isAvailable()) {
      return -1;
    }

    commandBuffer.reset();
    commandBuffer.setCommand(cmd);

    switch (cmd)
    {
      case (byte) 0xC4:
      case (byte) 0xC5:
      case (byte) 0xC8:
        setParamValue(66624, 0);
        break;

      case (byte) 0xD5:
        setParamValue(66608, 0);
        break;

      case (byte) 0xD8:
      case (byte) 0xE4:
      case (byte) 0xE5:
      case (byte) 0xE9:
      case (byte) 0xEA:
      case (byte) 0x10:
      case (byte) 0x11:
      case (byte) 0xD0:
      case (byte) 0xD1:
      case (byte) 0xD2:
        setParamValue(66624, 0);
        break;

      case (byte) 0xD3:
        setParamValue(66608, 0);
        break;

      default:
        setParamValue(0, getWriteTimeout());
        return -1;
    }

    if (this.sendByte(cmd) <= 0)
    {

      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startSDResponseThread(0L);

    DebugLog.log(Log.DEBUG, false, TAG, "end processSBCmd");

    if (getModelName() == null) return -1;

    return ByteUtil2.toInt(getModelName());
  }

  /**
   * Like sbCommand, but sends data with the command. Only the listed commands are sent.
   */
  protected int sbCommandWithData(byte cmd, byte[] pData)
  {
    DebugLog.log(Log.DEBUG, false, TAG, "processSBCmd b");
    if (!isAvailable()) {
      return -1;
    }

    commandBuffer.reset();
    commandBuffer.setCommand(cmd);

    switch (cmd)
    {
      case (byte) 0x80:
      case (byte) 0xC9:
      case (byte) 0xF7:
      case (byte) 0xC0:
      case (byte) 0xC1:
      case (byte) 0xC6:
        setParamValue(66624, 0);
        break;

      case (byte) 0xC7:
        setParamValue(66608, 0);
        break;

      default:
        setParamValue(0, getWriteTimeout());
        return -1;
    }

    if (sendCommandWithData(cmd, pData) <= 0)
    {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startSDResponseThread(0L);

    DebugLog.log(Log.DEBUG, false, TAG, "end processSBCmd b");

    if (getModelName() == null) return -1;

    return ByteUtil2.toInt(getModelName());
  }

  /**
   * Sets a request code for the listed commands but never sends anything, so it always returns
   * "-1".
   */
  protected String getSdCommandString(byte cmd) {
    DebugLog.log(Log.DEBUG, false, TAG, "processSDCmdString 1");
    if (!isAvailable()) {
      return Integer.toString(-1);
    }

    commandBuffer.reset();
    commandBuffer.setCommand(cmd);

    switch (cmd) {
      case (byte) 0xB9:
        setParamValue(66832, 0);
        break;

      case (byte) 0xBB:
        setParamValue(66864, 0);
        break;

      case (byte) 0xBD:
        setParamValue(66896, 0);
        break;

      case (byte) 0xBF:
        setParamValue(66928, 0);
        break;

      case 0x00:
        setParamValue(65616, 0);
        break;

      case 0x09:
        setParamValue(66080, 0);
        break;

      case 0x10:
        setParamValue(65856, 0);
        break;

      case 0x17:
        setParamValue(66400, 0);
        break;

      case 0x18:
        setParamValue(66560, 0);
        break;

      default:
        setParamValue(0, getWriteTimeout());
        return Integer.toString(-1);
    }

    setParamValue(0, getWriteTimeout());
    return Integer.toString(-1);
  }

  protected int sdCommand(byte cmd) {
    DebugLog.log(Log.DEBUG, false, TAG, "processSDCmd 1::cmd = " + (int) cmd);
    if (!isAvailable()) {
      return -1;
    }

    commandBuffer.reset();
    commandBuffer.setCommand(cmd);

    long timeout = 0L;

    // timeout stays 0 unless a case sets a longer reply wait.
    switch (cmd) {
      case (byte) 0x80:
      {
        // the command byte is sent together with four parameter bytes
        setParamValue(65792, 0);
        byte[] params = getParameterBytes();
        // params must hold at least four bytes, or this line throws
        // ArrayIndexOutOfBoundsException.
        if (sendPacket(new byte[]{cmd, params[0], params[1], params[2], params[3]}) <= 0)
        {
          setParamValue(0, getWriteTimeout());
          return -1;
        }

        startSDResponseThread(0L);

        if (getModelName() == null) return -1;

        return ByteUtil2.toInt(getModelName());
      }

      case (byte) 0x84:
        setParamValue(65808, 0);
        timeout = 10000L;
        break;

      case (byte) 0x91:
        setParamValue(66048, 0);
        break;

      case (byte) 0xA0:
        setParamValue(66448, 0);
        timeout = 1000L;
        break;

      case (byte) 0xB3:
        // 0xB3 posts a message and returns 0 at once, without sending a byte or awaiting a reply.
        sendMessage(4, 89, 0, (Object) null);
        setParamValue(66640, 0);
        return 0;

      case (byte) 0xB5:
        setParamValue(66672, 0);
        break;

      case (byte) 0xB7:
        setParamValue(66704, 0);
        break;

      case 0x19:
        setParamValue(66944, 0);
        break;

      case 0x1F:
        setParamValue(67360, 0);
        break;

      case 0x01:
        setParamValue(65632, 0);
        break;

      case 0x02:
        setParamValue(65648, 0);
        break;

      case 0x07:
        setParamValue(65680, 0);
        break;

      case 0x08:
        setParamValue(65584, 0);
        timeout = 300L;
        break;

      case 0x1C:
        setParamValue(66592, 0);
        break;

      // 0x1D is refused, just as unknown commands are.
      case 0x1D:
        setParamValue(0, getWriteTimeout());
        return -1;

      case 0x70:
        setParamValue(65552, 0);
        break;

      case 0x71:
        setParamValue(65568, 0);
        break;

      case (byte) 0xE1:
        setParamValue(66160, 0);
        timeout = 2500L;
        break;

      case (byte) 0xE2:
        setParamValue(66176, 0);
        timeout = 2500L;
        break;

      case (byte) 0xE3:
        setParamValue(66192, 0);
        timeout = 2500L;
        break;

      case (byte) 0xE4:
        setParamValue(66304, 0);
        timeout = 2500L;
        break;

      case (byte) 0xE5:
        setParamValue(66320, 0);
        timeout = 2500L;
        break;

      case 0x11:
        setParamValue(65920, 0);
        break;

      case 0x12:
        setParamValue(65936, 0);
        break;

      case 0x13:
        setParamValue(65904, 0);
        break;

      case 0x14:
        setParamValue(66064, 0);
        break;

      case 0x15:
        setParamValue(66368, 0);
        break;

      case 0x16:
        setParamValue(66384, 0);
        break;

      default:
        setParamValue(0, getWriteTimeout());
        return -1;
    }

    if (this.sendSingleByte(cmd) <= 0)
    {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startSDResponseThread(timeout);

    DebugLog.log(Log.DEBUG, false, TAG, "end processSDCmd 1");

    if (getModelName() == null) return -1;

    int data = ByteUtil2.toInt(getModelName());

    // A 0 reply to 0x70 is taken as success and triggers a settings reload after 200 ms, in the
    // same way a reboot reply does in getRegSetting2.
    if (cmd == 0x70 && data == 0x00) {
      ByteUtil2.sleepMillis(200L);
      loadSettings();
    }


    return data;
  }

}
