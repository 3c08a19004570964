package co.kr.veldazo.sled;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import co.kr.veldazo.sled.driver.UsbSerialPort;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

class USBSerProtocol extends BaseProtocol {
   private static final String TAG = USBSerProtocol.class.getSimpleName();
   public static boolean debugEnabled;
   protected static final Object lock = new Object();
   private String deviceString;
   private Thread workerThread;
   private AccessCmdResponseThread accessCmdResponseThread;
   private AccessCmdResponseThreadE710 responseThread;
   private boolean accessCmdRunning;
   private UsbManager usbManager;
   private UsbDevice usbDevice;
   private UsbDeviceConnection deviceConnection;
   private ChannelConfig claimInfo;
   private UsbDeviceConnection controlConnection;
   int txLength;
   int bytesRead;
   int bank;
   String firmwareVersion;
   int state = 0;
   protected final SerialHandler handler4 = new SerialHandler(this);
   private UsbInterface[] interfaces = new UsbInterface[4];
   private boolean interfaceClaimed;
   private UsbSerialPort serialPort;
   int errorCode;
   int retryCount2;
   private boolean channelsLoaded;
   protected int mode;
   private CopyOnWriteArrayList<byte[]> responseQueue;
   private ArrayList<String> channelList;
   private SledEventReceiver controller;

   class ChannelConfig {
      int type;
      int argument;
      int value;
      int timeout;
      ChipType mode;

      ChannelConfig(int type, int argument, int value, int timeout, ChipType mode) {
         this.type = type;
         this.argument = argument;
         this.value = value;
         this.timeout = timeout;
         this.mode = mode;
      }
   }

   protected int sendSbCommand(byte sdCmd, byte[] params) {
      DebugLog.log(3, false, TAG, "processSBCmdE710 b");
      int result = -1;
      if (!this.isAvailable()) {
         return result;
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         int command = 66624;
         // Only these command codes use 66624. Code -57 uses 66608, and every other code is
         // rejected without sending.
         if (sdCmd != -128 && sdCmd != -55 && sdCmd != -9 && sdCmd != -64 && sdCmd != -63 && sdCmd != -58) {
            if (sdCmd != -57) {
               this.setParamValue(0, this.getWriteTimeout());
               return result;
            }

            command = 66608;
         }

         // The expected response type is set before the write, presumably so the response thread
         // can match the reply. On failure it is reset to 0.
         this.setParamValue(command, 0);
         result = this.sendCommandWithData(sdCmd, params);
         if (result <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return -1;
         } else {
            // startSDResponseThread is called with a delay of 0. The result is then read from the
            // model-name field, so any failure leaves -1.
            this.startSDResponseThread(0L);
            DebugLog.log(3, false, TAG, "end processSBCmdE710 b");
            if (this.getModelName() == null) {
               result = -1;
            } else {
               // The reply text is parsed into the return value. A null reply gives -1.
               result = ByteUtil2.strToInt2(this.getModelName());
            }

            return result;
         }
      }
   }

   protected String sendSdCommandString(byte sdCmd) {
      DebugLog.log(3, false, TAG, "processSDCmdStringE710 1");
      int resultInteger = -1;
      if (!this.isAvailable()) {
         return Integer.toString(resultInteger);
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         int cmdType;
         switch (sdCmd) {
            case 0:
               cmdType = 65616;
               break;
            case 9:
               cmdType = 66080;
               break;
            case 16:
               cmdType = 65856;
               break;
            case 23:
               cmdType = 66400;
               break;
            case 24:
               cmdType = 66560;
               break;
            case 75:
               cmdType = 67328;
               break;
            case -71:
               cmdType = 66832;
               break;
            case -69:
               cmdType = 66864;
               break;
            case -67:
               cmdType = 66896;
               break;
            case -65:
               cmdType = 66928;
               break;
            default:
               // Unknown command codes reset the expected response type and return "-1" without
               // sending.
               this.setParamValue(0, this.getWriteTimeout());
               return Integer.toString(-1);
         }

         this.setParamValue(cmdType, 0);
         resultInteger = this.sendCommand(sdCmd);
         if (resultInteger <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return Integer.toString(-1);
         } else {
            this.startSDResponseThread(0L);
            DebugLog.log(3, false, TAG, "end processSDCmdStringE710 1");
            // Returns the raw reply string, which may be null, instead of a parsed number.
            return this.getModelName();
         }
      }
   }

   protected int sendSdCommand(byte sdCmd) {
      DebugLog.log(3, false, TAG, "processSDCmd 1::cmd = " + sdCmd);
      int resultInteger = -1;
      if (!this.isAvailable()) {
         return resultInteger;
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         long delay = 0L;
         int cmdType;
         switch (sdCmd) {
            case -124:
               cmdType = 65808;
               // Commands with a nonzero delay pass it to startSDResponseThread, in milliseconds.
               delay = 10000L;
               break;
            case -111:
               cmdType = 66048;
               break;
            case -96:
               cmdType = 66448;
               delay = 1000L;
               break;
            case -77:
               // Code -77 sends a message and writes without waiting for a response. It returns 0
               // even if the write fails.
               this.sendMessage(4, 89, 0, (Object)null);
               this.setParamValue(66640, 0);
               this.sendCommand((byte)-77);
               return 0;
            case -75:
               cmdType = 66672;
               break;
            case -73:
               cmdType = 66704;
               break;
            case -44:
               cmdType = 67424;
               this.setParamValue(cmdType, 0);
               resultInteger = this.sendCommand(sdCmd);
               if (resultInteger <= 0) {
                  this.setParamValue(0, this.getWriteTimeout());
                  return -1;
               }

               this.startSDResponseThread(0L);
               DebugLog.log(3, false, TAG, "end processSDCmd 1");
               if (this.getModelName() == null) {
                  resultInteger = -1;
               } else {
                  // This reply is parsed as base-10 text, unlike the other codes, which use
                  // strToInt2.
                  resultInteger = ByteUtil2.strToIntRadix(this.getModelName(), 10);
               }

               return resultInteger;
            case -31:
               cmdType = 66160;
               delay = 2500L;
               break;
            case -30:
               cmdType = 66176;
               delay = 2500L;
               break;
            case -29:
               cmdType = 66192;
               delay = 2500L;
               break;
            case -28:
               cmdType = 66304;
               delay = 2500L;
               break;
            case -27:
               cmdType = 66320;
               delay = 2500L;
               break;
            case 1:
               cmdType = 65632;
               break;
            case 2:
               cmdType = 65648;
               break;
            case 7:
               cmdType = 65680;
               break;
            case 8:
               cmdType = 65584;
               break;
            case 17:
               cmdType = 65920;
               break;
            case 18:
               cmdType = 65936;
               break;
            case 19:
               cmdType = 65904;
               break;
            case 20:
               cmdType = 66064;
               break;
            case 21:
               cmdType = 66368;
               break;
            case 22:
               cmdType = 66384;
               break;
            case 25:
               cmdType = 66944;
               break;
            case 28:
               cmdType = 66592;
               break;
            case 29:
               // Code 29 expects no response. The response type is cleared first, and success is
               // reported as 0.
               this.setParamValue(0, this.getWriteTimeout());
               if (this.sendCommand(sdCmd) <= 0) {
                  return -1;
               }

               return 0;
            case 31:
               cmdType = 67360;
               break;
            case 64:
               cmdType = 67088;
               break;
            case 65:
               cmdType = 67104;
               break;
            case 66:
               cmdType = 67120;
               break;
            case 67:
               cmdType = 67136;
               break;
            case 68:
               cmdType = 67152;
               break;
            case 69:
               cmdType = 67168;
               break;
            case 70:
               cmdType = 67184;
               break;
            case 71:
               cmdType = 67200;
               break;
            case 72:
               cmdType = 67216;
               break;
            case 112:
               cmdType = 65552;
               break;
            case 113:
               cmdType = 65568;
               break;
            case -128:
               cmdType = 65792;
               this.setParamValue(cmdType, 0);
               // The current time is packed into 4 bytes and sent right after the command byte.
               byte[] tim = this.getCurrentTime();
               byte[] timeArr = new byte[]{sdCmd, tim[0], tim[1], tim[2], tim[3]};
               resultInteger = this.sendRawCommand(timeArr);
               if (resultInteger <= 0) {
                  this.setParamValue(0, this.getWriteTimeout());
                  return -1;
               }

               this.startSDResponseThread(0L);
               if (this.getModelName() == null) {
                  resultInteger = -1;
               } else {
                  resultInteger = ByteUtil2.strToInt2(this.getModelName());
               }

               return resultInteger;
            default:
               this.setParamValue(0, this.getWriteTimeout());
               return -1;
         }

         this.setParamValue(cmdType, 0);
         resultInteger = this.sendCommand(sdCmd);
         if (resultInteger <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            resultInteger = -1;
         } else {
            this.startSDResponseThread(delay);
            DebugLog.log(3, false, TAG, "end processSDCmd 1");
            if (this.getModelName() == null) {
               resultInteger = -1;
            } else {
               resultInteger = ByteUtil2.strToInt2(this.getModelName());
            }
         }

         return resultInteger;
      }
   }

   protected int sendSdCommandPair(byte sdCmd, byte params) {
      DebugLog.log(3, false, TAG, "processSDCmdE710 2");
      int result = -1;
      if (!this.isAvailable()) {
         return result;
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         int command;
         byte[] cmdArr;
         switch (sdCmd) {
            case -123:
               command = 65824;
               break;
            case -122:
               command = 65840;
               break;
            case -119:
               command = 65888;
               break;
            case -117:
               command = 67344;
               break;
            case -112:
               command = 65872;
               break;
            case -109:
               command = 66336;
               break;
            case -108:
               command = 66352;
               break;
            case -106:
               command = 66576;
               break;
            case -76:
               command = 66656;
               break;
            case -74:
               command = 66688;
               break;
            case -47:
               command = 67392;
               this.setParamValue(command, 0);
               // Code -47 reports only presence: 0 if a reply arrived, -1 if not. The reply value
               // is ignored.
               cmdArr = new byte[]{sdCmd, params};
               result = this.sendRawCommand(cmdArr);
               if (result <= 0) {
                  this.setParamValue(0, this.getWriteTimeout());
                  return -1;
               }

               this.startSDResponseThread(0L);
               DebugLog.log(3, false, TAG, "end processSDCmd 2");
               if (this.getModelName() == null) {
                  DebugLog.log(3, false, TAG, "Region Info is NULL!!!");
                  return -1;
               }

               return 0;
            default:
               this.setParamValue(0, this.getWriteTimeout());
               return -1;
         }

         this.setParamValue(command, 0);
         cmdArr = new byte[]{sdCmd, params};
         result = this.sendRawCommand(cmdArr);
         if (result <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return -1;
         } else {
            this.startSDResponseThread(0L);
            DebugLog.log(3, false, TAG, "end processSDCmd 2");
            if (this.getModelName() == null) {
               result = -1;
            } else {
               result = ByteUtil2.strToInt2(this.getModelName());
            }

            return result;
         }
      }
   }

   protected int sendSdCommandWithData(byte sdCmd, byte[] params) {
      DebugLog.log(3, false, TAG, "processSDCmd 3");
      int result = -1;
      if (!this.isAvailable()) {
         return result;
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         int cmdType;
         switch (sdCmd) {
            case -72:
               cmdType = 66816;
               break;
            case -70:
               cmdType = 66848;
               break;
            case -68:
               cmdType = 66880;
               break;
            case -66:
               cmdType = 66912;
               break;
            case -46:
               cmdType = 67376;
               break;
            case -45:
               cmdType = 67408;
               break;
            default:
               this.setParamValue(0, this.getWriteTimeout());
               return -1;
         }

         this.setParamValue(cmdType, 0);
         byte[] arr;
         // The command byte is prepended to params. A null params array sends the command byte
         // alone.
         if (params != null) {
            arr = new byte[params.length + 1];
            arr[0] = sdCmd;

            for(int i = 0; i < params.length; ++i) {
               arr[i + 1] = params[i];
            }
         } else {
            arr = new byte[]{sdCmd};
         }

         result = this.sendRawCommand(arr);
         if (result <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return -1;
         } else {
            this.startSDResponseThread(0L);
            DebugLog.log(3, false, TAG, "end processSDCmd 3");
            if (this.getModelName() == null) {
               result = -1;
            } else {
               result = ByteUtil2.strToInt2(this.getModelName());
            }

            return result;
         }
      }
   }

   protected SelectionCriterias getRegSelSetting(int id) {
      DebugLog.log(3, false, TAG, "indyGetRegSelSetting");
      if (!this.isAvailable()) {
         return null;
      } else {
         // No command is sent here. The selection criteria are read from state already held, and
         // only id 30 returns a value, while other ids give null.
         this.setParamValue(0, this.getWriteTimeout());
         this.memValues.setDefault();
         this.memValues.setRFCommand(id);
         SelectionCriterias selectionParams = null;
         if (id == 30) {
            selectionParams = this.readSelectionCriteria();
         }

         DebugLog.log(3, false, TAG, "end indyGetRegSelSetting");
         return selectionParams;
      }
   }

   private synchronized void startReadThreadUsb(UsbSerialPort port) {
      DebugLog.log(3, false, TAG, "startReadThreadUSB");
      // Any previous reader is stopped first, so at most one read thread runs per instance.
      this.stopReadThreadUsb();
      this.workerThread = new UsbSerialReadThread(this, this.handler4, port);
      this.workerThread.setName("USBSerialReadThread");
      // 10 is Thread.MAX_PRIORITY. It is used for the USB reader thread.
      this.workerThread.setPriority(10);
      this.workerThread.start();
   }

   private synchronized void stopReadThreadUsb() {
      DebugLog.log(3, false, TAG, "stopReadThreadUSB");
      if (this.workerThread != null) {
         DebugLog.log(3, true, TAG, "@Thread Name = " + this.workerThread.getName());

         try {
            ((UsbSerialReadThread)this.workerThread).cancel();
            if (this.workerThread.isAlive()) {
               this.workerThread.join();
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         ((UsbSerialReadThread)this.workerThread).clearCollections();
         this.workerThread = null;
      }

   }

   private void loadSettings() {
      DebugLog.log(3, false, TAG, "loadSettings");
      this.setRegSetting2(33, Integer.toString(this.sbMemory.getStartQValue()), Integer.toString(this.sbMemory.getMinQValue()), Integer.toString(this.sbMemory.getMaxQValue()), "0");
      // A 20 ms pause follows each settings write. The settings go out one after another in this
      // fixed order, and selection criteria are applied last, only if any exist.
      ByteUtil2.sleepMillis(20L);
      this.setRegSetting2(19, Integer.toString(this.sbMemory.getDwelltime()), (String)null, (String)null, "0");
      ByteUtil2.sleepMillis(20L);
      this.setRegSetting2(31, Integer.toString(this.sbMemory.getPowerLevel()), (String)null, (String)null, "0");
      ByteUtil2.sleepMillis(20L);
      this.setRegSetting2(40, Integer.toString(this.sbMemory.getToggle()), (String)null, (String)null, "0");
      ByteUtil2.sleepMillis(20L);
      this.setSetting2(25, this.getIndySetting(25));
      ByteUtil2.sleepMillis(20L);
      if (this.selectionCriteria != null && this.selectionCriteria.getCriteria() != null && this.selectionCriteria.getCriteria().size() > 0) {
         this.setSelection();
      }

   }

   protected boolean reInit(Context context2, Handler handler2, int type) {
      DebugLog.log(3, false, TAG, "reInit");
      if (context2 != null && handler2 != null) {
         this.state = type;
         this.logStatus("-1");
         this.retryCount = 0;
         this.setReady(false);
         this.errorCode = 0;
         this.channelsLoaded = false;
         // Helper objects are created only once. On a later reInit the existing ones are reused.
         if (this.responseQueue == null) {
            this.responseQueue = new CopyOnWriteArrayList<>();
         }

         if (this.channelList == null) {
            this.channelList = new ArrayList<>();
         }

         if (this.memValues == null) {
            this.memValues = new MemValues();
         }

         if (this.operations == null) {
            this.operations = new Operations();
         }

         if (this.macCommands == null) {
            this.macCommands = new MacCommands();
         }

         if (this.sbMemory == null) {
            this.sbMemory = new SbMemoryMap();
         }

         if (this.sledCommands == null) {
            this.sledCommands = new SelectParam();
         }

         if (this.sdCommands == null) {
            this.sdCommands = new SdCommandSet();
         }

         if (this.barcodePacket == null) {
            this.barcodePacket = new SbBarcodePacket();
         }

         this.context = context2;
         this.handler = handler2;
         if (this.controller == null) {
            // The receiver is reused across reInit calls and registered again each time.
            this.controller = new SledEventReceiver(this.context, this.handler4);
         } else {
            this.controller.reinit(this.context, this.handler4);
         }

         this.controller.registerReceiver();
         // The barcode side is opened only when it has not been suspended through isBusy.
         if (!barcodeSuspended) {
            if (this.callbacks == null) {
               this.callbacks = new BarcodeController(this.context, this);
            } else {
               this.callbacks.reinitialize(this.context, this);
            }

            this.callbacks.registerReceiver();
            this.callbacks.openBarcode((BCResumeListener)null);
         }

         return true;
      } else {
         DebugLog.log(0, true, TAG, "SLED Open Error");
         running = false;
         return false;
      }
   }

   public boolean closeSledInternal() {
      DebugLog.log(3, true, TAG, "closeSledInternal::start");
      this.stopIndySettingResponseThread();
      this.stopSDResponseThread();
      this.stopInvResponseThread();
      this.stopAccessCmdResponseThread();
      this.stopAccessCmdTimeoutResponseThread();
      // The reader is stopped only if the current worker is the USB reader this class starts.
      if (this.workerThread != null && this.workerThread.getName().equals("USBSerialReadThread")) {
         this.stopReadThreadUsb();
      }

      if (this.channelList != null) {
         this.channelList.clear();
         this.channelList = null;
      }

      UsbManager manager = (UsbManager)this.context.getSystemService("usb");
      Iterator<UsbDevice> deviceIterator = manager.getDeviceList().values().iterator();

      while(deviceIterator.hasNext()) {
         UsbDevice device = deviceIterator.next();

         for(int i = 0; i < device.getInterfaceCount(); ++i) {
            // For every interface of every attached device, a control request is sent, then the
            // interface is released and the connection closed. The close is repeated on each pass
            // through the loop.
            if (this.controlConnection != null) {
               DebugLog.log(2, true, TAG, "device::" + device.getDeviceName() + device.getProductName() + " ," + i + " ," + device.getInterface(i));
               UsbInterface usbInterface = device.getInterface(i);
               // This is a class, interface-recipient control request with request 34 and value 0,
               // using a 1000 ms timeout.
               DebugLog.log(2, true, TAG, "Set Control Line OFF result=" + this.controlConnection.controlTransfer(33, 34, 0, usbInterface.getId(), null, 0, 1000));
               this.controlConnection.releaseInterface(usbInterface);
               this.controlConnection.close();
            }
         }
      }

      if (this.serialPort != null) {
         try {
            this.serialPort.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.serialPort = null;
      if (this.callbacks != null) {
         this.callbacks.closeBarcode();
         this.callbacks.unregisterReceiver();
         this.callbacks = null;
      }

      if (this.controller != null) {
         this.controller.unregisterReceiver();
      }

      // The flags are cleared after the port and receivers are closed, so isAvailable() fails for
      // later commands.
      running = false;
      barcodeSuspended = false;
      this.handler = null;
      if (this.claimInfo != null) {
         if (this.interfaceClaimed) {
            if (this.deviceConnection != null) {
               if (this.interfaces[0] != null) {
                  this.deviceConnection.releaseInterface(this.interfaces[0]);
                  this.interfaces[0] = null;
               }

               if (this.interfaces[1] != null) {
                  this.deviceConnection.releaseInterface(this.interfaces[1]);
                  this.interfaces[1] = null;
               }

               this.deviceConnection.close();
            }

            this.usbDevice = null;
            this.deviceConnection = null;
         } else {
            // When no interface was claimed, the timeout field of claimInfo is used as the slot
            // count to clear.
            for(int i = 0; i < this.claimInfo.timeout; ++i) {
               this.setInterface((UsbDevice)null, (UsbInterface)null, i);
            }
         }

         this.claimInfo = null;
      }

      return true;
   }

   @Override
   protected boolean registerListener(BCResumeListener listener) {
      boolean status;
      // The barcode controller is created only if none exists. Otherwise just the suspension flag
      // is cleared, and false is returned.
      if (this.callbacks == null) {
         this.callbacks = new BarcodeController(this.context, this);
         this.callbacks.registerReceiver();
         this.callbacks.openBarcode(listener);
         barcodeSuspended = false;
         status = true;
      } else {
         barcodeSuspended = false;
         status = false;
      }

      return status;
   }

   @Override
   protected boolean isBusy() {
      boolean isBusy;
      // Closes and drops the barcode controller and marks barcode as suspended. It returns whether
      // a controller was actually closed.
      if (this.callbacks != null) {
         this.callbacks.closeBarcode();
         this.callbacks.unregisterReceiver();
         this.callbacks = null;
         barcodeSuspended = true;
         isBusy = true;
      } else {
         barcodeSuspended = true;
         isBusy = false;
      }

      return isBusy;
   }

   protected boolean isAvailable() {
      if (!running) {
         DebugLog.log(3, false, TAG, "Sled is not available");
      }

      return running;
   }

   protected void clearHotSwapState() {
      this.accessCmdRunning = false;
   }

   protected boolean isHotSwapState() {
      if (this.accessCmdRunning) {
         DebugLog.log(3, false, TAG, "Sled is Hotswap State");
      }

      return this.accessCmdRunning;
   }

   @Override
   protected void logStatus(String status) {
      // The status is stored as the device name only while the write timeout is nonzero.
      if (this.getWriteTimeout() != 0) {
         this.deviceName = status;
      }

   }

   @Override
   protected String getModelName() {
      return this.deviceName;
   }

   private boolean isConnected(byte[] response) {
      DebugLog.log(3, false, TAG, "isConnected");
      boolean isConnected = false;
      int type = this.getModuleType();
      switch (type) {
         case 1:
            DebugLog.log(3, false, TAG, "isConnected::R2000");
            // For module type 1, a response is reported as connected unless it matches the pattern
            // 83,80,3 in bytes 0 to 2 with 5 in byte 6. This needs at least 7 bytes.
            isConnected = response[0] != 83 || response[1] != 80 || response[2] != 3 || response[6] != 5;
            break;
         case 2:
            DebugLog.log(3, false, TAG, "isConnected::Exxx");
            // Case 2 falls through to default. Both paths return the current flag, so type 2 is
            // always connected and any other type is not.
            isConnected = true;
         default:
            return isConnected;
      }

      return isConnected;
   }

   private String parseRtcPayload(byte[] rtcArray) {
      String str = null;
      DebugLog.log(3, false, TAG, "getRtcPayload");
      if (rtcArray != null && rtcArray.length != 0) {
         // Bytes 3 and 4 hold the frame length, high byte first. Example: bytes 0x00 and 0x0D give
         // 13.
         int length = (rtcArray[4] & 255) + (rtcArray[3] & 255) * 256;
         // The payload starts at byte 7 and is length minus 9 bytes long. A length below 9 throws
         // NegativeArraySizeException, and an array shorter than the length throws on the copy.
         byte[] rtcPayload = new byte[length - 9];
         System.arraycopy(rtcArray, 7, rtcPayload, 0, length - 9);
         if (rtcPayload.length > 1) {
            StringBuilder sb = new StringBuilder();

            // Bytes are read from last to first, so the final payload byte supplies the
            // highest-order bits of the bit string. Each byte becomes 8 bits because "%8S"
            // left-pads with spaces, and the replaceAll turns those spaces into zeros.
            for(int idx = length - 10; idx >= 0; --idx) {
               sb.append(String.format("%8S", Integer.toBinaryString(ByteUtil2.strToIntRadix(String.format("%02X", rtcPayload[idx]), 16))));
            }

            str = sb.toString().replaceAll(" ", "0");
            sb.delete(0, sb.length());
            // Fields are taken from the top of the bit string: 6 bits of year offset from 2000,
            // then 4 bits of month, 5 of day, 5 of hour, 6 of minute and 6 of second. This is the
            // same layout that getCurrentTime packs. The substrings need at least 32 bits, so at
            // least 4 payload bytes.
            sb.append(String.format("%4S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(0, 6), 2) + 2000)));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(6, 10), 2))));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(10, 15), 2))));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(15, 20), 2))));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(20, 26), 2))));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(26, 32), 2))));
            str = sb.toString().replaceAll(" ", "0");
         } else {
            // A single payload byte is returned as its unsigned decimal value. For example, 0xFF
            // gives "255".
            str = Long.toString(Long.parseLong(String.format("%02X", rtcPayload[0]), 16));
         }
      }

      return str;
   }

   private String bytesToHex(byte[] tagArr, boolean includePC) {
      String str = null;
      if (tagArr != null && tagArr.length != 0) {
         StringBuilder sb = new StringBuilder();

         try {
            // The top 5 bits of the first byte give the number of EPC words. One word is added for
            // PC itself, so pcEnd * 2 is the expected byte length of PC plus EPC. For example,
            // 0x30 >> 3 = 6, giving 7 words and 14 bytes.
            int pcEnd = ByteUtil2.strToIntRadix(String.format("%02X", tagArr[0] & 255), 16) >> 3;
            ++pcEnd;
            // A length mismatch is only logged. Conversion still continues over the whole array.
            if (pcEnd * 2 != tagArr.length) {
               DebugLog.log(1, false, TAG, "If this value is PC + EPC, PC length Error");
            }

            int startIdx = 0;
            if (includePC) {
               // When includePC is true, the two leading PC bytes are skipped, which leaves just
               // the EPC in the hex output.
               startIdx = 2;
            }

            for(int i = startIdx; i < tagArr.length; ++i) {
               sb.append(String.format("%02X", tagArr[i] & 255));
            }
         } catch (NegativeArraySizeException | NumberFormatException e) {
            // whatever was converted so far is returned
         }

         str = sb.toString();
      }

      return str;
   }

   private final byte[] getCurrentTime() {
      DebugLog.log(3, false, TAG, "getCurrentTime");
      GregorianCalendar sCalendar = new GregorianCalendar();
      String secString = Integer.toBinaryString(sCalendar.get(13));
      String minString = Integer.toBinaryString(sCalendar.get(12));
      String hourString = Integer.toBinaryString(sCalendar.get(11));
      String dayString = Integer.toBinaryString(sCalendar.get(5));
      String monthString = Integer.toBinaryString(sCalendar.get(2) + 1);
      String yearString = Integer.toBinaryString(sCalendar.get(1) - 2000);
      DebugLog.log(3, false, TAG, "sec = " + secString + " min = " + minString + " hour = " + hourString + " day = " + dayString + " mon = " + monthString + " year = " + yearString);
      // Builds a 32-bit string of year(6) month(4) day(5) hour(5) minute(6) second(6). The year is
      // stored as an offset from 2000, and the month is made 1-based. Any field wider than its
      // slot is not truncated and would lengthen the string.
      String timeString = (String.format("%6S", yearString) + String.format("%4S", monthString) + String.format("%5S", dayString) + String.format("%5S", hourString) + String.format("%6S", minString) + String.format("%6S", secString)).replaceAll(" ", "0");
      DebugLog.log(3, false, TAG, "time string = " + timeString);
      byte[] samResult = new byte[4];

      for(int i = 0; i < 4; ++i) {
         // Each 8-bit slice of the time string is passed through intToBcdByte before sending. For
         // example, the slice "00011001" is 25.
         samResult[i] = ByteUtil2.intToBcdByte((int)Long.parseLong(timeString.substring(8 * i, 8 * i + 8), 2));
         DebugLog.log(3, false, TAG, String.format("%02X", samResult[i]));
      }

      return samResult;
   }

   protected int writeLatestAck() {
      DebugLog.log(3, true, TAG, "writeLatestAck");
      return -1;
   }

   @Override
   protected int sendPacket(byte[] data) {
      if (!this.isAvailable()) {
         return -1;
      } else if (data != null && data.length > 0) {
         // The packet is built with a leading 0 byte but is never written. It returns 0 for
         // non-empty data, -2 for null or empty data, and -1 when the device is unavailable.
         byte[] packet = new byte[data.length + 1];
         packet[0] = 0;
         System.arraycopy(data, 0, packet, 1, data.length);
         return 0;
      } else {
         return -2;
      }
   }

   protected int sendSingleByte(byte data) {
      // Sends a 0 prefix byte followed by the data byte, 2 bytes in all.
      return !this.isAvailable() ? -1 : this.writeBytes(new byte[]{0, data}, 2);
   }
}
