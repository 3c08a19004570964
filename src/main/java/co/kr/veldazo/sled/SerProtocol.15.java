package co.kr.veldazo.sled;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;

/**
 * Serial-link protocol. Each command picks a response tag with setParamValue(tag, 0), writes the
 * bytes, then blocks in a response thread until the reply lands or the timeout passes; the reply
 * is read back through getModelName().
 */
class SerProtocol extends BaseProtocol {
   protected final SerialHandler handler3 = new SerialHandler(this);
   int state = 0;
   int mode = 2;
   int subState = 0;
   int errorCode;
   int lastStatus;
   private String currentType;
   private boolean pending = false;
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   ITriggerAction triggerAction = null;
   private final Object commandLock2 = new Object();
   private Thread readThread;
   private AccessCmdResponseThreadE710 accessCmdResponseThreadE710;
   private SdResponseThread commandQueue;
   private AccessCmdResponseThread accessCmdResponseThread;
   private AccessCmdTimeoutThread accessCmdTimeoutThread;
   private BarcodeResponseThread barcodeThread;
   protected static final Object lock;
   private ArrayList<String> channelList;
   private static final String logTag;
   int customBitCount;
   String countryCode;

   /**
    * Returns 0 once the registers are written, or -1 when no sled is available. Mode 1 forces Q to
    * "0","0","0" and sets register 40 to 1; any other mode uses the start, min and max Q from
    * ReaderRegisters and the non-default select match.
    */
   protected int setSimpleInventory(int inventoryMode) {
      DebugLog.log(3, false, logTag, "indySetSimpleInventory");
      if (isSledAvailable()) {
         byte vp;
         int cfgOr;
         if (inventoryMode == 1) {
            cfgOr = 0;
            // Each register change sits between a write-timeout set and a 1024 set, so every write
            // is preceded by the same bracket and followed by setParamValue(cfgOr, 1024). Keep the
            // pairs together when adding writes.
            setParamValue(cfgOr, getWriteTimeout());
            setParamValue(1024, 0);
            setQValue("0", "0", "0");
            setParamValue(cfgOr, 1024);
            setRegSettingMulti(40, Integer.toString(1), (String) null, (String) null, Integer.toString(0));
            setParamValue(cfgOr, getWriteTimeout());
            setParamValue(1024, 0);
            configureSelectMatchDefault();
            setParamValue(cfgOr, 1024);
         } else {
            vp = 0;
            setParamValue(vp, getWriteTimeout());
            setParamValue(1024, 0);

            // Q values are sent as decimal strings, so a start Q of 4 goes out as "4".
            int vq = ReaderRegisters.getStartQ();
            int vp2 = ReaderRegisters.getMinQ();
            int vr = ReaderRegisters.getMaxQ();
            setQValue(Integer.toString(vq), Integer.toString(vp2), Integer.toString(vr));
            setParamValue(vp, 1024);
            setParamValue(vp, getWriteTimeout());
            setParamValue(1024, 0);

            configureSelectMatch();

            setParamValue(vp, 1024);
         }

         return 0;
      } else {
         return -1;
      }
   }

    // Returns the index of the first antenna enabled in the antenna mask.
    private int findNextAntenna() {
        int curr = -1;
        int next = 0;
        while (true) {
            curr++;
            if (curr >= ReaderRegisters.getAntennaCount()) {
                curr = 0;
            }

            int ant = 1 << curr;
            if ((ant & ReaderRegisters.getAntennaMask()) != 0) {
                next = curr;
                break;
            }
        }
        return next;
    }

    /**
     * Writes 23 to register 61440 to enable trigger start and 24 to disable it.
     */
    private void setStartMode(boolean ableStart) {
        int cfgXor = 61440;
        int triggerStartModeOn = 23;
        int triggerStartModeOff = 24;
        int value;
        if (ableStart) {
            value = triggerStartModeOn;
        } else {
            value = triggerStartModeOff;
        }
        writeRegister(cfgXor, value);
    }

   @Override
   protected int parseStatus(byte[] data) {

      setParamValue(0, getWriteTimeout());
      setParamValue(66112, 0);

      int result;
      switch (getProtocolType()) {
         case 1:
            result = sendPacket(data);
            break;
         case 2:
            result = parseResponse(data);
            break;
         default:
            result = 0;
      }
      // Unknown protocol types yield 0 here, so they also fail with -1.
      if (result <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      // Blocks up to 2.5 s, plus the 100 ms join margin, waiting for the reply.
      startSdResponseThread(2500L);
      // A missing reply gives -1; otherwise the reply text is converted to an int.
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   @Override
   protected int parseError(byte[] data) {
      // A 10 ms pause before the tag is set; this is the only parser that waits first.
      ByteUtil2.sleepMillis(10L);
      setParamValue(0, getWriteTimeout());
      setParamValue(66128, 0);

      int result;
      switch (getProtocolType()) {
         case 1:
            result = sendPacket(data);
            break;
         case 2:
            result = parseResponse(data);
            break;
         default:
            result = 0;
      }
      if (result <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      startSdResponseThread(2500L);

      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   @Override
   protected int parseVersion(byte[] data) {
      setParamValue(0, getWriteTimeout());
      setParamValue(66144, 0);

      int result;
      switch (getProtocolType()) {
         case 1:
            result = sendPacket(data);
            break;
         case 2:
            result = parseResponse(data);
            break;
         default:
            result = 0;
      }
      if (result <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      // Version replies get 20 s instead of the 2.5 s used by the other parsers.
      startSdResponseThread(20000L);

      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   @Override
   protected int parseParam(byte[] data) {
      setParamValue(0, getWriteTimeout());
      // parseParam uses the same response tag, 66144, as parseVersion.
      setParamValue(66144, 0);

      int result;
      switch (getProtocolType()) {
         case 1:
            result = sendPacket(data);
            break;
         case 2:
            result = parseResponse(data);
            break;
         default:
            result = 0;
      }
      if (result <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      startSdResponseThread(2500L);

      return (getModelName() != null) ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   // Maps a two-letter country code to the reader's region index; 250 when the code is not known.
   protected int getCountryId(String country) {

      switch (country) {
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
            return 250;
      }
   }


    /**
     * Only command -93 is accepted. Any other command, or a failed write, returns "-1" as a
     * string, and the raw reply string is returned on success.
     */
    protected String processSbCmdString(byte cmd) {
      DebugLog.log(3, false, logTag, "processSBCmdString");
      if (!isSledAvailable())
         return Integer.toString(-1);
      CommandBuffer.reset();
      CommandBuffer.put(cmd);

      switch (cmd) {
         case -93:
            setParamValue(66608, 0);
            break;
         // This early return leaves the tag untouched, unlike the int variants, which reset it to
         // the write timeout first.
         default:
            return Integer.toString(-1);
      }

      if (writeCommand(cmd) <= 0) {
         setParamValue(0, getWriteTimeout());
         return Integer.toString(-1);
      }
      // A timeout of 0 is passed through as-is; the effective wait is decided by SdResponseThread.
      startSdResponseThread(0L);
      DebugLog.log(3, false, logTag, "end processSBCmdString");
      return getModelName() != null ? getModelName() : Integer.toString(-1);
   }

   /**
    * The commands group by response tag: the listed codes expect 66624, while -43 and -45 expect
    * 66608. Unlisted codes reset the tag and return -1 before anything is written.
    */
   protected int processSbCmd(byte cmd) {
      DebugLog.log(3, false, logTag, "processSBCmd 1");
      if (!isSledAvailable()) {
         return -1;
      }
      CommandBuffer.reset();
      CommandBuffer.put(cmd);
      switch (cmd) {
         case -60:
         case -59:
         case -56:
         case -40:
         case -28:
         case -27:
         case -23:
         case -22:
         case 16:
         case 17:
         case -48:
         case -47:
         case -46:
            setParamValue(66624, 0);
            break;
         case -43:
         case -45:
            setParamValue(66608, 0);
            break;
         default:
            setParamValue(0, getWriteTimeout());
            return -1;
      }
      if (writeCommand(cmd) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }
      startSdResponseThread(0L);
      DebugLog.log(3, false, logTag, "end processSBCmd");
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   /**
    * Same dispatch as processSbCmd, but the payload is sent together with the command byte through
    * writeCommandWithData.
    */
   protected int processSbCmdWithData(byte cmd, byte[] data) {
      DebugLog.log(3, false, logTag, "processSBCmd b");
      if (!isSledAvailable()) {
         return -1;
      }
      CommandBuffer.reset();
      CommandBuffer.put(cmd);
      switch (cmd) {
         case -128:
         case -55:
         case -9:
         case -64:
         case -63:
         case -58:
            setParamValue(66624, 0);
            break;
         case -57:
            setParamValue(66608, 0);
            break;
         default:
            setParamValue(0, getWriteTimeout());
            return -1;
      }
      if (writeCommandWithData(cmd, data) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }
      startSdResponseThread(0L);
      DebugLog.log(3, false, logTag, "end processSBCmd b");
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   /**
    * Unlike the other String variant, this returns getModelName() unchanged, so it can be null
    * when no reply arrives.
    */
   protected String processSdCmdString(byte cmd) {
      DebugLog.log(3, false, logTag, "processSDCmdString 1");
      if (!isSledAvailable()) {
         return Integer.toString(-1);
      }
      CommandBuffer.reset();
      CommandBuffer.put(cmd);
      switch (cmd) {
         case 0:
            setParamValue(65616, 0);
            break;
         case 9:
            setParamValue(66080, 0);
            break;
         case 16:
            setParamValue(65856, 0);
            break;
         case 23:
            setParamValue(66400, 0);
            break;
         case 24:
            setParamValue(66560, 0);
            break;
         case -65:
            setParamValue(66928, 0);
            break;
         case -67:
            setParamValue(66896, 0);
            break;
         case -69:
            setParamValue(66864, 0);
            break;
         case -71:
            setParamValue(66832, 0);
            break;
         default:
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
      }
      if (writeControlByte(cmd) <= 0) {
         setParamValue(0, getWriteTimeout());
         return Integer.toString(-1);
      }
      startSdResponseThread(0L);
      DebugLog.log(3, false, logTag, "end processSDCmdString 1");
      return getModelName();
   }

   /**
    * Most codes set a tag and an optional timeout, then share the write/wait path below. A few
    * codes return early instead: -128 sends its four-byte argument itself, -77 posts message 4/89
    * and returns 0 without waiting, and 29 waits for no reply at all.
    */
   protected int processSdCmd(byte cmd) {
      DebugLog.log(3, false, logTag, "processSDCmd 1::cmd = " + cmd);
      if (!isSledAvailable()) {
         return -1;
      }
      CommandBuffer.reset();
      CommandBuffer.put(cmd);
      long timeout = 0L;

      switch (cmd) {
         case -128: {
            // The command is sent followed by its four argument bytes.
            setParamValue(65792, 0);
            // getCommandArgument() must hold at least four bytes, or indexing it here throws.
            byte[] arg = getCommandArgument();
            if (sendPacket(new byte[]{cmd, arg[0], arg[1], arg[2], arg[3]}) <= 0) {
               setParamValue(0, getWriteTimeout());
               return -1;
            }
            startSdResponseThread(0L);
            return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
         }
         case -124:
            setParamValue(65808, 0);
            // Code -124 waits 10 s; -96 waits 1 s; 8 waits 300 ms; -31 to -27 wait 2.5 s. All
            // other codes keep 0.
            timeout = 10000L;
            break;
         case -111:
            setParamValue(66048, 0);
            break;
         case -96:
            setParamValue(66448, 0);
            timeout = 1000L;
            break;
         case -77:
            sendMessage(4, 89, 0, (Object) null);
            setParamValue(66640, 0);
            // The result of this write is ignored, and the tag stays at 66640.
            writeControlByte((byte) -77);
            return 0;
         case -75:
            setParamValue(66672, 0);
            break;
         case -73:
            setParamValue(66704, 0);
            break;
         case 1:
            setParamValue(65632, 0);
            break;
         case 2:
            setParamValue(65648, 0);
            break;
         case 7:
            setParamValue(65680, 0);
            break;
         case 8:
            setParamValue(65584, 0);
            timeout = 300L;
            break;
         case 17:
            setParamValue(65920, 0);
            break;
         case 18:
            setParamValue(65936, 0);
            break;
         case 19:
            setParamValue(65904, 0);
            break;
         case 20:
            setParamValue(66064, 0);
            break;
         case 21:
            setParamValue(66368, 0);
            break;
         case 22:
            setParamValue(66384, 0);
            break;
         case 25:
            setParamValue(66944, 0);
            break;
         case 28:
            setParamValue(66592, 0);
            break;
         case 29:
            setParamValue(0, getWriteTimeout());
            if (writeControlByte(cmd) <= 0)
               return -1;
            return 0;
         case 31:
            setParamValue(67360, 0);
            break;
         case 112:
            setParamValue(65552, 0);
            break;
         case 113:
            setParamValue(65568, 0);
            break;
         case -31:
            setParamValue(66160, 0);
            timeout = 2500L;
            break;
         case -30:
            setParamValue(66176, 0);
            timeout = 2500L;
            break;
         case -29:
            setParamValue(66192, 0);
            timeout = 2500L;
            break;
         case -28:
            setParamValue(66304, 0);
            timeout = 2500L;
            break;
         case -27:
            setParamValue(66320, 0);
            timeout = 2500L;
            break;
         default:
            setParamValue(0, getWriteTimeout());
            return -1;
      }

      if (writeControlByte(cmd) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      startSdResponseThread(timeout);
      DebugLog.log(3, false, logTag, "end processSDCmd 1");
      if (getModelName() == null) {
         return -1;
      }

      int result = ByteUtil2.strToInt2(getModelName());
      // After command 112 succeeds with result 0, the code waits 200 ms before loadSettings()
      // re-reads the reader's settings.
      if ( (cmd == (byte)112) && (result == 0) ) {
         ByteUtil2.sleepMillis(200L);
         loadSettings();
      }
      return result;
   }

   /**
    * Sends exactly two bytes: the command followed by the one data byte.
    */
   protected int processSdCmd2(byte cmd, byte data) {
      DebugLog.log(3, false, logTag, "processSDCmd 2");
      if (!isSledAvailable()) {
         return -1;
      }
      CommandBuffer.reset();
      CommandBuffer.put(cmd);
      switch (cmd) {
         case -123:
            setParamValue(65824, 0);
            break;
         case -122:
            setParamValue(65840, 0);
            break;
         case -119:
            setParamValue(65888, 0);
            break;
         case -117:
            setParamValue(67344, 0);
            break;
         case -112:
            setParamValue(65872, 0);
            break;
         case -109:
            setParamValue(66336, 0);
            break;
         case -108:
            setParamValue(66352, 0);
            break;
         case -106:
            setParamValue(66576, 0);
            break;
         case -76:
            setParamValue(66656, 0);
            break;
         case -74:
            setParamValue(66688, 0);
            break;
         default:
            setParamValue(0, getWriteTimeout());
            return -1;
      }
      byte[] cmdOut = new byte[]{ cmd, data };
      if (sendPacket(cmdOut) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }
      startSdResponseThread(0L);
      DebugLog.log(3, false, logTag, "end processSDCmd 2");
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   protected int processSdCmd3(byte cmd, byte[] data) {
      DebugLog.log(3, false, logTag, "processSDCmd 3");
      if (!isSledAvailable()) {
         return -1;
      }
      CommandBuffer.reset();
      CommandBuffer.put(cmd);
      byte[] sndData;
      switch (cmd) {
         case -72:
            setParamValue(66816, 0);
            break;
         case -70:
            setParamValue(66848, 0);
            break;
         case -68:
            setParamValue(66880, 0);
            break;
         case -66:
            setParamValue(66912, 0);
            break;
         default:
            setParamValue(0, getWriteTimeout());
            return -1;
      }
      // A null payload sends the bare command byte; otherwise the payload is copied after it, so 3
      // data bytes give a 4-byte packet.
      if (data != null) {
         sndData = new byte[data.length + 1];
         sndData[0] = cmd;
         for (int i = 0; i < data.length; i++) {
            sndData[(i + 1)] = data[i];
         }
      }
      else {
         sndData = new byte[1];
         sndData[0] = cmd;
      }
      if (sendPacket(sndData) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }
      startSdResponseThread(0L);
      DebugLog.log(3, false, logTag, "end processSDCmd 3");
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   /**
    * All the response-thread starters follow one pattern: stop the old thread, start a new one
    * only while getWriteTimeout() is non-zero, then join for its timeout plus 100 ms. While the
    * write timeout is 0, no wait happens and the caller reads whatever reply is already stored.
    */
   private synchronized void startIndySettingResponseThread(long timeout) {
      DebugLog.log(3, false, logTag, "startIndySettingResponseThread");
      stopIndySettingResponseThread();
      if (getWriteTimeout() != 0) {
         indySettingResponseThread = new IndySettingResponseThread(SerProtocol.this, timeout);
         indySettingResponseThread.setName("IndySettingResponseThread");
         indySettingResponseThread.start();

         // The join blocks the calling thread, and the starter is synchronized, so other
         // synchronized calls on this object wait behind it.
         try {
            if (indySettingResponseThread.isAlive()) {
               indySettingResponseThread.join(indySettingResponseThread.getTimeoutMillis() + 100L);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   private synchronized void stopIndySettingResponseThread() {
      DebugLog.log(3, false, logTag, "stopIndySettingResponseThread");
      if (indySettingResponseThread != null) {
         indySettingResponseThread.cancel();
         indySettingResponseThread = null;
      }
   }

   /**
    * A new SdResponseThread replaces any previous one, so only one SD wait is outstanding at a
    * time.
    */
   private synchronized void startSdResponseThread(long timeout) {
      DebugLog.log(3, false, logTag, "startSDResponseThread");
      stopSdResponseThread();
      if (getWriteTimeout() != 0) {
         commandQueue = new SdResponseThread(this, timeout);
         commandQueue.setName("SDResponseThread");
         commandQueue.start();
         try {
            if (commandQueue.isAlive()) {
               commandQueue.join(commandQueue.getTimeout() + 100L);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   private synchronized void stopSdResponseThread() {
      DebugLog.log(3, false, logTag, "stopSDResponseThread");
      if (commandQueue != null) {
         commandQueue.requestStop();
         commandQueue = null;
      }
   }

   private synchronized void startInvResponseThread(long timeout) {
      DebugLog.log(3, false, logTag, "startINVResponseThread");
      stopInvResponseThread();
      if (getWriteTimeout() != 0) {
         inventoryStopResponseThread = new InventoryStopResponseThread(this, timeout);
         inventoryStopResponseThread.setName("InventoryStopResponseThread");
         inventoryStopResponseThread.start();

         try {
            if (inventoryStopResponseThread.isAlive()) {
               inventoryStopResponseThread.join(inventoryStopResponseThread.getTimeoutMillis() + 100L);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   private synchronized void stopInvResponseThread() {
      DebugLog.log(3, false, logTag, "stopINVResponseThread");
      if (inventoryStopResponseThread != null) {
         inventoryStopResponseThread.cancel();
         inventoryStopResponseThread = null;
      }
   }

   /**
    * Any existing reader is stopped, joined and cleared first, so only one SerialReadThread feeds
    * handler3 at a time.
    */
   private synchronized void startReadThread() {
      DebugLog.log(3, false, logTag, "startReadThread");
      stopReadThread();

      readThread = new SerialReadThread(this, handler3);
      readThread.setName("SerialReadThread");
      readThread.setPriority(Thread.MAX_PRIORITY);
      readThread.start();
   }

   private synchronized void stopReadThread() {
      DebugLog.log(3, false, logTag, "stopReadThread");
      if (readThread != null) {
         try {
            ((SerialReadThread) readThread).stopReading();
            if (readThread.isAlive()) {
               // This join has no timeout; stopReading() must make the loop exit, or this call
               // blocks forever.
               readThread.join();
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         ((SerialReadThread) readThread).clearBuffers();
         readThread = null;
      }
   }

   /**
    * Marks the link connected before the old thread is cancelled. A new thread starts only when
    * the write timeout is non-zero and isReady() is true. This starter does not join the new
    * thread, so the caller does not block.
    */
   private synchronized void startAccessCmdResponseThreadE710(long timeout) {
      setConnected(true);

      DebugLog.log(3, false, logTag, "startAccessCmdResponseThreadE710");

      if (accessCmdResponseThreadE710 != null) {
         accessCmdResponseThreadE710.cancel();
         if (accessCmdResponseThreadE710.isAlive()) {
            try {
               accessCmdResponseThreadE710.join(accessCmdResponseThreadE710.getTimeout() + 100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
         accessCmdResponseThreadE710 = null;
      }

      DebugLog.log(3, false, logTag, "startAccessCmdResponseThreadE710::GetState = " + getWriteTimeout() + " ,getAccessCmdRunningState = " + isReady());
      if ((getWriteTimeout() != 0) && (isReady())) {
         accessCmdResponseThreadE710 = new AccessCmdResponseThreadE710(this, timeout);
         accessCmdResponseThreadE710.setName("AccessCmdResponseThreadE710");
         accessCmdResponseThreadE710.start();
      }
   }

   /**
    * Clears the connected flag, then cancels the thread and waits up to its timeout plus 100 ms;
    * the field is cleared in all cases.
    */
   private synchronized void stopAccessCmdResponseThreadE710() {
      setConnected(false);

      DebugLog.log(3, false, logTag, "stopAccessCmdResponseThreadE710");

      if (accessCmdResponseThreadE710 != null) {
         accessCmdResponseThreadE710.cancel();
         if (accessCmdResponseThreadE710.isAlive()) {
            try {
               accessCmdResponseThreadE710.join(accessCmdResponseThreadE710.getTimeout() + 100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }

      accessCmdResponseThreadE710 = null;
   }

   private synchronized void startAccessCmdResponseThread(long timeout) {
      setConnected(true);

      DebugLog.log(3, false, logTag, "startAccessCmdResponseThread");

      if (accessCmdResponseThread != null) {
         accessCmdResponseThread.cancel();
         if (accessCmdResponseThread.isAlive()) {
            try {
               accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
         accessCmdResponseThread = null;
      }
      DebugLog.log(3, false, logTag, "startAccessCmdResponseThread::GetState=" + getWriteTimeout() + " ,getAccessCmdRunningState=" + isReady());

      if ((getWriteTimeout() != 0) && (isReady())) {
         accessCmdResponseThread = new AccessCmdResponseThread(this, timeout);
         accessCmdResponseThread.setName("AccessCmdResponseThread");
         accessCmdResponseThread.start();
      }
   }

   private synchronized void stopAccessCmdResponseThread() {
      setConnected(false);

      DebugLog.log(3, false, logTag, "stopAccessCmdResponseThread");

      if (accessCmdResponseThread != null) {
         accessCmdResponseThread.cancel();
         if (accessCmdResponseThread.isAlive()) {
            try {
               accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

      }

      accessCmdResponseThread = null;
   }

  /**
   * Like the access-command starters, this one does not block the caller. It needs both a non-zero
   * write timeout and isReady().
   */
  private synchronized void startAccessCmdTimeoutResponseThread(long timeout) {

      DebugLog.log(3, false, logTag, "startAccessCmdTimeoutResponseThread");
      stopAccessCmdTimeoutResponseThread();

      if ((getWriteTimeout() != 0) && (isReady())) {
         accessCmdTimeoutThread = new AccessCmdTimeoutThread(this, timeout);
         accessCmdTimeoutThread.setName("AccessCmdTimeoutResponseThread");
         accessCmdTimeoutThread.start();
      }
   }

   private synchronized void stopAccessCmdTimeoutResponseThread() {

      DebugLog.log(3, false, logTag, "stopAccessCmdTimeoutResponseThread");

      if (accessCmdTimeoutThread != null) {
         accessCmdTimeoutThread.cancel();
         if (accessCmdTimeoutThread.isAlive()) {
            try {
               accessCmdTimeoutThread.join(accessCmdTimeoutThread.getTimeout() + 100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
         accessCmdTimeoutThread = null;
      }
   }

   /**
    * Dispatches on the thread's name to pick which buffers to clear. The names must match the
    * names given at thread start, or nothing is cleared.
    */
   protected void clearThreadCollection() {

      if (readThread != null) {
         String threadName = readThread.getName();
         if (threadName.equals("SerialReadThread")) {
            DebugLog.log(3, false, logTag, "clearThreadCollection::SerialReadThread");
            ((SerialReadThread) readThread).clearBuffers();
         }
         else if (threadName.equals("SerialReadThreadE710")) {
            DebugLog.log(3, false, logTag, "clearThreadCollection::SerialReadThreadE710");
            ((SerialReadThread2) readThread).clearCollections();
         }
      }
   }

   @Override
   protected void sendMessage(int what, int arg1, int arg2, Object data) {
      try {
         // An empty string payload is sent as null. Other values pass through unchanged.
         if ( data != null && "".equals(data) ) {
            data = null;
         }
         if ( handler != null ) {
            handler.obtainMessage(what, arg1, arg2, data).sendToTarget();
         }
      } catch (NullPointerException e) {
         DebugLog.log(0, true, logTag, "mHandler is null");
      }
   }

   @Override
   protected void postMessage(int what, int arg1, int arg2, Object data) {
      try {
         if ( handler != null) {
            handler.obtainMessage(what, arg1, arg2, data).sendToTarget();
         }
      } catch (NullPointerException e) {
         DebugLog.log(0, true, logTag, "mHandler is null");
      }
   }
}
