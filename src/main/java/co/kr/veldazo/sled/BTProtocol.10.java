package co.kr.veldazo.sled;
import android.net.Uri;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfo;
import co.kr.veldazo.sled.packageUpdate.UpdateCallback;
import co.kr.veldazo.sled.packageUpdate.UpdateCallbackOld;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

class BTProtocol extends BaseProtocol {
   private static final String TAG;
   protected static final Object lock;
   protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
   protected final BTHandler handler2 = new BTHandler(this);
   int state = 0;
   int STATE_ONE = 1;
   ITriggerAction triggerAction = null;
   int cmdType;
   int lastCommand;
   int cmdFlags;
   String deviceAddress;

   /**
    * Queues a block write of writeData, given as hex characters in groups of four per word, e.g.
    * "12345678" is 2 words. Returns 0 once the registers are written, not when the tag write
    * finishes, and -1 if the sled is unavailable or the length is not a multiple of 4. writeData
    * must not be null.
    */
   protected int indyBlockWrite(int mb, int W0, String writeData, String accessPassword) {
      DebugLog.log(3, false, TAG, "indyBlockWrite");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         BaseProtocol.resetCommandState();
         CommandBuffer.reset();
         CommandBuffer.setCommandType(2);
         int length_WriteData = writeData.length();
         // Each word needs exactly four characters, so a partial last word is refused here before
         // any register is written.
         if (length_WriteData % 4 != 0) {
            return -1;
         } else {
            int nword = length_WriteData / 4;
            char[] writeData_nibArray = writeData.toCharArray();
            // Each word takes two consecutive entries of nibbles, which are combined into one
            // register value in the loop below.
            int[] nibbles = new int[100];
            ByteUtil2.packNibbles(nibbles, writeData_nibArray);
            int accessPW = ByteUtil2.makeAccessPassword(accessPassword);
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(64, 0);
            // The parameter registers must all be written before the command register at 61440,
            // which starts the operation using them.
            this.writeRegister(2562, mb);
            this.writeRegister(2563, W0);
            this.writeRegister(2566, accessPW);
            this.writeRegister(2564, nword);
            // Word idx goes to register 2569 + idx, so two words use 2569 and 2570.
            for(int idx = 0; idx < nword; ++idx) {
               int numIdx = 2 * idx;
               // two packed values form one register value (high and low 16 bits)
               this.writeRegister((int)((short)(idx + 2569)), nibbles[numIdx] << 16 | nibbles[numIdx + 1]);
            }
            // Writing the command register last starts the operation; moving it earlier would run
            // the command with stale parameters.
            this.writeRegister(61440, 31);
            return 0;
         }
      }
   }

   /**
    * Queues a block erase of nword words starting at eraseAddress in bank mb. Returns 0 once
    * queued and -1 if the sled is unavailable.
    */
   protected int indyBlockErase(int mb, int eraseAddress, int nword, String accessPassword) {
      DebugLog.log(3, false, TAG, "indyBlockErase");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         this.setParamValue(0, this.getWriteTimeout());
         this.setParamValue(128, 0);
         BaseProtocol.resetCommandState();
         CommandBuffer.reset();
         CommandBuffer.setCommandType(9);
         int accessPW = ByteUtil2.makeAccessPassword(accessPassword);
         this.writeRegister(2562, mb);
         this.writeRegister(2563, eraseAddress);
         this.writeRegister(2564, nword);
         this.writeRegister(2566, accessPW);
         // Command register written last so the erase starts only after its parameters are set.
         this.writeRegister(61440, 30);
         return 0;
      }
   }

   /**
    * Queues a block permalock over lockRange starting at lockStartAddress, with lockAction written
    * as its own register. Returns 0 once queued and -1 if the sled is unavailable.
    */
   protected int indyBlockPermaLock(int mb, int lockStartAddress, int lockRange, int lockAction, String accessPassword) {
      DebugLog.log(3, false, TAG, "indyBlockPermaLock");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         this.setParamValue(0, this.getWriteTimeout());
         this.setParamValue(256, 0);
         BaseProtocol.resetCommandState();
         CommandBuffer.reset();
         CommandBuffer.setCommandType(7);
         char[] mask_nibArray = "0000".toCharArray();
         char[] action_nibArray = "0000".toCharArray();
         int[] mask_nibbles = new int[16];
         ByteUtil2.packNibbles(mask_nibbles, mask_nibArray);
         int[] action_nibbles = new int[16];
         ByteUtil2.packNibbles(action_nibbles, action_nibArray);
         int accessPW = ByteUtil2.makeAccessPassword(accessPassword);
         int mask = mask_nibbles[0];
         int action = action_nibbles[0];
         writeRegister(2586, 49);
         writeRegister(2562, mb);
         writeRegister(2563, lockStartAddress);
         writeRegister(2564, lockRange);
         writeRegister(2569, lockAction);
         writeRegister(2566, accessPW);
         // The command register is written after every parameter register, as in the other block
         // commands.
         writeRegister(61440, 46);
         return 0;
      }
   }

   /**
    * Runs a dynamic profile update on the calling thread and blocks until it ends. Sends 53 for
    * the begin result and 55 for the overall result. Always returns true, so callers cannot use
    * the return value to detect failure.
    */
   protected boolean indyUpdateDynProfile1Internal() {
      DebugLog.log(3, false, TAG, "indyUpdateDYNProfile1Internal");
      DynProfileUpdater pu = new DynProfileUpdater(this);
      boolean result = pu.beginDynMacUpdate();
      if (result) {
         this.sendMessage(0, 53, 0, null);
         // The table update runs only if begin succeeded. Otherwise result stays false and 55
         // reports -1.
         result = pu.updateDynMacFromTables();
      } else {
         this.sendMessage(0, 53, -1, null);
      }

      // End runs even when begin failed, so the device is always taken out of update mode.
      boolean endResult = pu.endDynMacUpdate();
      if (result && endResult && true) {
         this.sendMessage(0, 55, 0, null);
      } else {
         this.sendMessage(0, 55, -1, null);
      }

      return true;
   }

   @Override
   protected void setRegisterValue(short addr, long data) {
      this.writeLongCommand(addr, data);
   }

   protected int indyWriteLBTAndRFMode4OemReg() {
      DebugLog.log(3, false, TAG, "indyWriteLBTAndRFMode4OemReg");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         // The OEM register write runs on its own thread, so 0 means started, not finished. The
         // outcome arrives as message 59.
         Thread t = new Thread() {
            @Override
            public void run() {
               boolean result = false;
               RFOemRegUtils ou = new RFOemRegUtils(BTProtocol.this);
               boolean startResult = ou.writeOemRegBegin();
               // Ready stays true from here until after the end step and the register 36 read, and
               // covers the whole exchange.
               setReady(true);

               if (startResult) {
                  sendMessage(0, 57, 0, null);
                  result = ou.writeLBTAndRFMode4OemReg();
               } else {
                  sendMessage(0, 57, -1, null);
               }

               // End is called whether or not begin and the write succeeded, so the device always
               // leaves OEM register mode.
               boolean endResult = ou.writeOemRegEnd();
               // Register 36 is read after the end step and before ready is cleared, so it
               // reflects the newly written values.
               getRegSetting2(36);
               setReady(false);

               if (startResult && result && endResult) {
                  // The final result is posted after a 1 s delay, giving the device time to settle
                  // before listeners act on it.
                  sendHandlerMessageDelayed(0, 59, 0, null, 1000L);
               } else {
                  sendHandlerMessageDelayed(0, 59, -1, null, 1000L);
               }
            }
         };
         t.setName("indyWriteLBTAndRFMode4OemReg");
         t.start();
         return 0;
      }
   }

   /**
    * Same begin, write, end sequence as indyWriteLBTAndRFMode4OemReg, but runs the LBT init write.
    * Results come as messages 57 and 59.
    */
   protected int indyWriteLBTOemRegInit() {
      DebugLog.log(3, false, TAG, "indyWriteLBTOemRegInit");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         Thread t = new Thread() {
            @Override
            public void run() {
               boolean result = false;
               RFOemRegUtils ou = new RFOemRegUtils(BTProtocol.this);
               boolean startResult = ou.writeOemRegBegin();
               setReady(true);
               if (startResult) {
                  sendMessage(0, 57, 0, null);
                  result = ou.writeLBTOemRegInit();
               } else {
                  sendMessage(0, 57, -1, null);
               }

               boolean endResult = ou.writeOemRegEnd();
               getRegSetting2(36);
               setReady(false);
               if (startResult && result && endResult) {
                  sendHandlerMessageDelayed(0, 59, 0, null, 1000L);
               } else {
                  sendHandlerMessageDelayed(0, 59, -1, (Object)null, 1000L);
               }
            }
         };
         t.setName("indyWriteLBTOemRegInit");
         t.start();
         return 0;
      }
   }

   /**
    * Returns -13 if filePath does not exist, -1 if the sled is unavailable, otherwise 0 with the
    * update running on a worker thread. The outcome arrives as message 55 after 1 s.
    */
   protected int indyUpdateDynProfileFromFile(String filePath) {
      DebugLog.log(3, false, TAG, "indyUpdateDYNProfile");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = new File(filePath);
         if (!file.exists()) {
            return -13;
         } else {
            Thread t = new Thread() {
               @Override
               public void run() {
                  boolean result = false;
                  DynProfileUpdater pu = new DynProfileUpdater(BTProtocol.this);
                  boolean startResult = pu.beginDynMacUpdate();
                  setReady(true);
                  if (startResult) {
                     sendMessage(0, 53, 0, null);
                     result = pu.updateDynMacFromFile(filePath);
                  } else {
                     sendMessage(0, 53, -1, null);
                  }

                  // End always runs, also after a failed begin, so the device is never left in
                  // update mode.
                  boolean endResult = pu.endDynMacUpdate();
                  setReady(false);

                  if (startResult && result && endResult) {
                     sendHandlerMessageDelayed(0, 55, 0, null, 1000L);
                  } else {
                     sendHandlerMessageDelayed(0, 55, -1, null, 1000L);
                  }
               }
            };
            t.setName("indyUpdateDYNProfile");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Thread-based counterpart of indyUpdateDynProfile1Internal. It returns immediately and reports
    * 53 and then 55 from the worker.
    */
   protected int indyUpdateDynProfileFromTables() {
      DebugLog.log(3, false, TAG, "indyUpdateDYNProfile");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         Thread t = new Thread() {
            @Override
            public void run() {
               boolean result = false;
               DynProfileUpdater pu = new DynProfileUpdater(BTProtocol.this);
               boolean startResult = pu.beginDynMacUpdate();
               setReady(true);
               if (startResult) {
                  sendMessage(0, 53, 0, null);
                  result = pu.updateDynMacFromTables();
               } else {
                  sendMessage(0, 53, -1, null);
               }

               boolean endResult = pu.endDynMacUpdate();
               setReady(false);

               if (startResult && result && endResult) {
                  sendHandlerMessageDelayed(0, 55, 0, null, 1000L);
               } else {
                  sendHandlerMessageDelayed(0, 55, -1, null, 1000L);
               }
            }
         };
         t.setName("indyUpdateDYNProfile");
         t.start();
         return 0;
      }
   }

   /**
    * Updates the dynamic profile and then the firmware from filePath on one worker thread. Returns
    * -13 if the file is missing and -1 if the sled is unavailable.
    */
   protected int sledUpdateFWWithDYN1(final String filePath, final boolean checkVersion, final boolean sdMode) {
      DebugLog.log(3, false, TAG, "sledUpdateFWWithDYN 1");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = new File(filePath);
         if (!file.exists()) {
            return -13;
         } else {
            // The current firmware version is read on the calling thread before the worker starts.
            // Protocol versions other than 1 and 2 leave it null.
            int version = this.getProtocolVersion();
            String firmwareVersion = null;
            switch(version) {
            case 1:
               firmwareVersion = this.getSbFirmwareVersion((byte) 0x00);
               break;
            case 2:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            }
            final String finalFirmwareVersion = firmwareVersion;

            Thread t = new Thread() {
               @Override
               public void run() {
                  FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);
                  boolean result = false;
                  setReady(true);

                  //Update dynamic profile
                  indyUpdateDynProfile1Internal();

                  //Update firmware
                  boolean startResult = fu.upgradeFwBegin(filePath);
                  if (startResult) {
                     // sdMode selects the message codes: 66/68 for start and end instead of 48/50.
                     if (sdMode) {
                        sendMessage(1, 66, 0, null);
                     } else {
                        sendMessage(1, 48, 0, null);
                     }
                     result = fu.sendFwFile(filePath);
                  } else {
                     if (sdMode) {
                        sendMessage(1, 66, -1, null);
                     } else {
                        sendMessage(1, 48, -1, null);
                     }
                  }

                  // End runs regardless of the earlier steps so the upgrade session is always
                  // closed.
                  boolean endResult = fu.endFwUpgrade();
                  setReady(false);

                  // Success is posted after 2 s, while failure is sent at once.
                  if (startResult && result && endResult) {
                     if (sdMode) {
                        sendHandlerMessageDelayed(1, 68, 0, null, 2000L);
                     } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 2000L);
                     }
                  } else {
                     if (sdMode) {
                        sendMessage(1, 68, -1, null);
                     } else {
                        sendMessage(1, 50, -1, null);
                     }
                  }
               }
            };
            t.setName("sledUpdateFWWithDYN 1");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Same as sledUpdateFWWithDYN1 but reads the firmware through the content resolver. A Uri that
    * cannot be opened returns -13.
    */
   protected int sledUpdateFWWithDYN2(final Uri fileUri, final boolean checkVersion, final boolean sdMode) {
      DebugLog.log(3, false, TAG, "sledUpdateFWWithDYN 2");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         InputStream inputStream = null;

         try {
            // The stream is opened only to check that the Uri is readable. The worker reopens the
            // Uri itself.
            inputStream = this.context.getContentResolver().openInputStream(fileUri);
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         }

         if (inputStream == null) {
            return -13;
         } else {
            int version = this.getProtocolVersion();
            String firmwareVersion = null;
            switch(version) {
            case 1:
               firmwareVersion = this.getSbFirmwareVersion((byte) 0x00);
               break;
            case 2:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            }
            final String finalFirmwareVersion = firmwareVersion;

            Thread t = new Thread() {
               @Override
               public void run() {
                  FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);

                  boolean result = false;
                  setReady(true);

                  //Update dynamic profile
                  indyUpdateDynProfile1Internal();

                  //Update firmware
                  boolean startResult = fu.upgradeFwBegin(context, fileUri);
                  if (startResult) {
                     if (sdMode) {
                        sendMessage(1, 66, 0, null);
                     } else {
                        sendMessage(1, 48, 0, null);
                     }
                     result = fu.sendFwStream(context, fileUri);
                  } else {
                     if (sdMode) {
                        sendMessage(1, 66, -1, null);
                     } else {
                        sendMessage(1, 48, -1, null);
                     }
                  }

                  boolean endResult = fu.endFwUpgrade();
                  setReady(false);
                  if (startResult && result && endResult) {
                     if (sdMode) {
                        sendHandlerMessageDelayed(1, 68, 0, null, 2000L);
                     } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 2000L);
                     }
                  } else {
                     if (sdMode) {
                        sendMessage(1, 68, -1, null);
                     } else {
                        sendMessage(1, 50, -1, null);
                     }
                  }
               }
            };
            t.setName("sledUpdateFWWithDYN 2");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Firmware update without the dynamic profile step. Same return codes and messages as
    * sledUpdateFWWithDYN1.
    */
   protected int sledUpdateFW1(final String filePath, final boolean checkVersion, final boolean sdMode) {
      DebugLog.log(3, false, TAG, "sledUpdateFW 1");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = new File(filePath);
         if (!file.exists()) {
            return -13;
         } else {
            int version = this.getProtocolVersion();
            String firmwareVersion = null;
            switch(version) {
            case 1:
               firmwareVersion = this.getSbFirmwareVersion((byte) 0x00);
               break;
            case 2:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            }
            final String finalFirmwareVersion = firmwareVersion;

            Thread t = new Thread() {
               @Override
               public void run() {
                  // Waits 900 ms before starting the upgrade on the worker, so the caller's return
                  // happens before any device traffic.
                  ByteUtil2.sleepMillis(900L);

                  FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);
                  boolean result = false;
                  boolean startResult = fu.upgradeFwBegin(filePath);
                  // Ready is set only after begin here, unlike the DYN variants, which set it
                  // before any step.
                  setReady(true);

                  if (startResult) {
                     if (sdMode) {
                        sendMessage(1, 66, 0, null);
                     } else {
                        sendMessage(1, 48, 0, null);
                     }
                     result = fu.sendFwFile(filePath);
                  } else {
                     if (sdMode) {
                        sendMessage(1, 66, -1, null);
                     } else {
                        sendMessage(1, 48, -1, null);
                     }
                  }

                  boolean endResult = fu.endFwUpgrade();
                  setReady(false);
                  if (startResult && result && endResult) {
                     if (sdMode) {
                        sendHandlerMessageDelayed(1, 68, 0, null, 2000L);
                     } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 2000L);
                     }
                  } else {
                     if (sdMode) {
                        sendMessage(1, 68, -1, null);
                     } else {
                        sendMessage(1, 50, -1, null);
                     }
                  }
               }
            };
            t.setName("sledUpdateFW 1");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Updates the MCU part of a package file, using the "MCU" entry's offset and size. With no such
    * entry it calls onComplete synchronously and returns 0, so a package chain moves on to its
    * next part.
    */
   protected int updatePackageMcuFromFile(final String filePath, final List<PkgEntryInfo> packageEntries, final boolean checkVersion, final boolean sdMode, final UpdateCallbackOld callback) {
      DebugLog.log(3, false, TAG, "UpdatePackageMCUFW");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = null;
         try {
            file = new File(filePath);
            if (!file.exists()) {
               return -13;
            }
            // throws FileNotFoundException when the file cannot be opened
            new FileInputStream(file);
         } catch(FileNotFoundException e) {
            e.printStackTrace();
            return -13;
         }

         final PkgEntryInfo pkg = this.findPkgEntry(packageEntries, "MCU");
         if (pkg == null) {
            DebugLog.log(3, true, TAG, "@UpdatePackageMCUFW::MCU Pkg is null");
            callback.onComplete(filePath, packageEntries);
            return 0;
         } else {
            DebugLog.log(3, true, TAG, "@UpdatePackageMCUFW::pkg = " + pkg.toString());
            int version = this.getProtocolVersion();
            String firmwareVersion = null;
            switch (version) {
            case 1:
               firmwareVersion = this.getSbFirmwareVersion((byte) 0x00);
               break;
            case 2:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            }

            DebugLog.log(3, true, TAG, "@@UpdatePackageMCUFW::finalFirmwareVersion = " + firmwareVersion);
            final String finalFirmwareVersion = firmwareVersion;

            Thread t = new Thread() {
               @Override
               public void run() {
                  // The callbacks below run on this worker thread, not on the caller's thread.
                  ByteUtil2.sleepMillis(900L);
                  FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);
                  boolean result = false;

                  boolean startResult = false;
                  startResult = fu.beginSdPackageUpgrade(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                  setReady(true);
                  if (startResult) {
                     if (sdMode) {
                        sendMessage(1, 66, 0, null);
                     } else {
                        sendMessage(1, 48, 0, null);
                     }

                     result = fu.sendSdPackage(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                  } else {
                     if (sdMode) {
                        sendMessage(1, 66, -1, null);
                     } else {
                        sendMessage(1, 48, -1, null);
                     }
                  }

                  boolean endResult = fu.endSdUpgrade();
                  setReady(false);
                  DebugLog.log(3, true, TAG, "@UpdatePackageMCUFW::startResult = " + startResult
                          + " ,result = " + result + " ,endResult = " + endResult);

                  if (startResult && result && endResult) {
                     if (sdMode) {
                        // Success is posted after 10 s. onComplete fires right away, before that
                        // message arrives.
                        sendHandlerMessageDelayed(1, 68, 0, null, 10000L);
                     } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 10000L);
                     }

                     callback.onComplete(filePath, packageEntries);
                  } else {
                     if (sdMode) {
                        sendMessage(1, 68, -1, null);
                     } else {
                        sendMessage(1, 50, -1, null);
                     }

                     // Failure is reported both as an immediate message and through onError.
                     callback.onError("MCU update fail!");
                  }
               }
            };
            t.setName("UpdatePackageMCUFW");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Uri form of updatePackageMcuFromFile. It uses UpdateCallback, whose onComplete takes the Uri.
    */
   protected int updatePackageMcuFromUri(final Uri fileUri, final List<PkgEntryInfo> packageEntries, final boolean checkVersion, final boolean sdMode, final UpdateCallback callback) {
      DebugLog.log(3, false, TAG, "UpdatePackageMCUFW");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         InputStream inputStream = null;
         try {
            inputStream = this.context.getContentResolver().openInputStream(fileUri);
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         }

         if (inputStream == null) {
            return -13;
         } else {
            final PkgEntryInfo pkg = this.findPkgEntry(packageEntries, "MCU");
            if (pkg == null) {
               DebugLog.log(3, true, TAG, "@UpdatePackageMCUFW::MCU Pkg is null");
               callback.onComplete(fileUri, packageEntries);
               return 0;
            } else {
               DebugLog.log(3, true, TAG, "@UpdatePackageMCUFW::pkg = " + pkg.toString());
               int version = this.getProtocolVersion();
               String firmwareVersion = null;
               switch(version) {
               case 1:
                  firmwareVersion = this.getSbFirmwareVersion((byte) 0x00);
                  break;
               case 2:
                  firmwareVersion = this.processSdCmdString((byte) 0x00);
                  break;
               }

               DebugLog.log(3, true, TAG, "@@UpdatePackageMCUFW::finalFirmwareVersion = " + firmwareVersion);
               final String finalFirmwareVersion = firmwareVersion;

               Thread t = new Thread() {
                  @Override
                  public void run() {
                     ByteUtil2.sleepMillis(900L);
                     FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);
                     boolean result = false;

                     boolean startResult = false;
                     startResult = fu.beginSdPackageUpgrade(context, fileUri, pkg.getFWStratOffset(), pkg.getFWSize());
                     setReady(true);
                     if (startResult) {
                        if (sdMode) {
                           sendMessage(1, 66, 0, null);
                        } else {
                           sendMessage(1, 48, 0, null);
                        }

                        result = fu.sendSdPackage(context, fileUri, pkg.getFWStratOffset(), pkg.getFWSize());
                     } else {
                        if (sdMode) {
                           sendMessage(1, 66, -1, null);
                        } else {
                           sendMessage(1, 48, -1, null);
                        }
                     }

                     boolean endResult = fu.endSdUpgrade();
                     setReady(false);
                     DebugLog.log(3, true, TAG, "@UpdatePackageMCUFW::FW result::start = "
                             + startResult + " ,result = " + result + " ,endResult = " + endResult);

                     if (startResult && result && endResult) {
                        if (sdMode) {
                           sendHandlerMessageDelayed(1, 68, 0, null, 10000L);
                        } else {
                           sendHandlerMessageDelayed(1, 50, 0, null, 10000L);
                        }

                        callback.onComplete(fileUri, packageEntries);
                     } else {
                        if (sdMode) {
                           sendMessage(1, 68, -1, null);
                        } else {
                           sendMessage(1, 50, -1, null);
                        }

                        callback.onError("MCU update fail!");
                     }
                  }
               };

               t.setName("UpdatePackageMCUFW");
               t.start();
               return 0;
            }
         }
      }
   }

   /**
    * Returns the first entry whose type equals fwType. Returns null if the list or fwType is null
    * or nothing matches. A null entry in the list would throw.
    */
   public PkgEntryInfo findPkgEntry(List<PkgEntryInfo> packageEntries, String fwType) {
      PkgEntryInfo pkg = null;
      if (packageEntries == null || fwType == null) {
         return pkg;
      }

      for (PkgEntryInfo pkgfw : packageEntries) {
         if (fwType.equals(pkgfw.getFWType())) {
            pkg = pkgfw;
            break;
         }
      }

      return pkg;
   }

   /**
    * Updates the RFID part of a package from the "RFID" entry. With no such entry it calls
    * onComplete synchronously and returns 0. Progress is reported as messages 23 and 25.
    */
   protected int updatePackageRfidFromFile(final String filePath, final List<PkgEntryInfo> packageEntries, final UpdateCallbackOld callback) {
      DebugLog.log(3, false, TAG, "UpdatePackageRFIDFW ");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = null;
         try {
            file = new File(filePath);
            if (!file.exists()) {
               return -13;
            }
            // throws FileNotFoundException when the file cannot be opened
            new FileInputStream(file);
         } catch(FileNotFoundException e) {
            e.printStackTrace();
            return -13;
         }

         final PkgEntryInfo pkg = this.findPkgEntry(packageEntries, "RFID");
         if (pkg == null) {
            DebugLog.log(3, true, TAG, "@UpdatePackageRFIDFW::RFID Pkg is null");
            callback.onComplete(filePath, packageEntries);
            return 0;
         } else {
            DebugLog.log(3, true, TAG, "@UpdatePackageRFIDFW::pkg = " + pkg.toString());

            Thread t = new Thread() {
               @Override
               public void run() {
                  ByteUtil2.sleepMillis(900L);
                  E710FirmwareUpdater fu = new E710FirmwareUpdater(BTProtocol.this);
                  boolean result = false;

                  // The protocol version picks the old or new updater calls. Any other version
                  // leaves every step false, so the failure path runs.
                  int version = getProtocolVersion();
                  boolean startResult = false;
                  switch(version) {
                  case 1:
                     startResult = fu.beginRfidFWUpgradeOld();
                     break;
                  case 2:
                     startResult = fu.beginRfidFWUpgrade(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                     break;
                  }

                  setReady(true);
                  if (startResult) {
                     sendMessage(0, 23, 0, null);

                     switch(version) {
                     case 1:
                        result = fu.upgradeRfidFWOld(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                        break;
                     case 2:
                        result = fu.upgradeRfidFW(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                        break;
                     }
                  } else {
                     sendMessage(0, 23, -1, null);
                  }

                  // End is chosen by the same version and always runs, also after a failed begin.
                  boolean endResult = false;
                  switch(version) {
                  case 1:
                     endResult = fu.endRfidFWUpgradeOld();
                     break;
                  case 2:
                     endResult = fu.endRfidFWUpgrade();
                     break;
                  }
                  // Register 36 is read before ready is cleared, as in the OEM register writes.
                  getRegSetting(36);
                  setReady(false);
                  DebugLog.log(3, true, TAG, "@UpdatePackageRFIDFW::FW result::start = " + startResult
                          + " ,result = " + result + " ,endResult = " + endResult);

                  if (startResult && result && endResult) {
                     // Both outcomes are posted after 25 s. The callback fires immediately.
                     sendHandlerMessageDelayed(0, 25, 0, null, 25000L);
                     callback.onComplete(filePath, packageEntries);
                  } else {
                     sendHandlerMessageDelayed(0, 25, -1, null, 25000L);
                     callback.onError("@RFID update fail");
                  }
               }
            };
            t.setName("UpdatePackageRFIDFW");
            t.start();
            return 0;
         }
      }
   }
}
