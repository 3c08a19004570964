package co.kr.veldazo.sled;
import android.net.Uri;
import android.util.Log;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfo;
import co.kr.veldazo.sled.packageUpdate.UpdateCallback;
import co.kr.veldazo.sled.packageUpdate.UpdateCallbackOld;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

class SerProtocol extends BaseProtocol {
  private static final String logTag = SerProtocol.class.getSimpleName();

  protected static final int MSG_SER = 0x0;   // Common Message Code
  protected static final int MSG_FW = 0x1;
  private static final int MSGCODE_FW_START = 0x30;
  private static final int MSGCODE_FW_DONE = 0x32;

  private static final int MSGCODE_FW_SD_START = 0x42;
  private static final int MSGCODE_FW_SD_DONE = 0x44;

  private static final int INTERVAL_SAFE = 900;
  private static final int INTERVAL_FW = 2000;
  private static final int INTERVAL_HW = 1000;

  int customBitCount;
  int errorCode;
  int lastStatus;
  String countryCode;
  protected final SerialHandler handler3 = new SerialHandler(this);
  int state = 0;
  int mode = 2;

  /**
   * Writes the LBT OEM register init values.
   */
  protected int indyWriteLbtOemRegInit() {
    DebugLog.log(Log.DEBUG, false, logTag, "indyWriteLBTOemRegInit");
    if (!isSledAvailable()) {
      return -1;
    }

    Thread dp;
    dp = new Thread() {
      @Override
      public void run() {
        RFOemRegUtils rfOemRegUtils = new RFOemRegUtils(SerProtocol.this);
        boolean oemRegBeginResult;
        boolean oemRegLBTInitResult = false;
        boolean oemRegEndResult;
        oemRegBeginResult = rfOemRegUtils.writeOemRegBegin();
        setReady(true);
        if (oemRegBeginResult) {
          sendMessage(MSG_SER, 57, 0, null);
          oemRegLBTInitResult = rfOemRegUtils.writeLBTOemRegInit();
        } else {
          sendMessage(MSG_SER, 57, -1, null);
        }
        // writeOemRegEnd runs even when begin failed, so the register session is always closed.
        oemRegEndResult = rfOemRegUtils.writeOemRegEnd();
        getRegSetting2(0x24);
        setReady(false);
        if (oemRegBeginResult && oemRegLBTInitResult && oemRegEndResult) {
          // Both success and failure are delayed by INTERVAL_HW (1000 ms).
          sendDelayedMessage(MSG_SER, 59, 0, null, INTERVAL_HW);
        } else {
          sendDelayedMessage(MSG_SER, 59, -1, null, INTERVAL_HW);
        }
      }
    };
    dp.setName("indyWriteLBTOemRegInit");
    dp.start();
    return 0;
  }

  /**
   * Updates the DYN profile.
   */
  protected int indyUpdateDynProfile() {
    DebugLog.log(Log.DEBUG, false, logTag, "indyUpdateDYNProfile");
    if (!isSledAvailable()) {
      return -1;
    }

    Thread dp;
    dp = new Thread() {
      @Override
      public void run() {
        DynProfileUpdater updater = new DynProfileUpdater(SerProtocol.this);
        boolean updaterInit;
        boolean dynMacUpdate = false;
        boolean updaterEnd;
        updaterInit = updater.beginDynMacUpdate();
        setReady(true);
        if (updaterInit) {
          sendMessage(MSG_SER, 53, 0, null);
          dynMacUpdate = updater.updateDynMacFromTables();
        } else {
          sendMessage(MSG_SER, 53, -1, null);
        }
        // endDynMacUpdate runs even when begin failed.
        updaterEnd = updater.endDynMacUpdate();
        setReady(false);
        if (updaterInit && dynMacUpdate && updaterEnd) {
          sendDelayedMessage(MSG_SER, 55, 0, null, INTERVAL_HW);
        } else {
          sendDelayedMessage(MSG_SER, 55, -1, null, INTERVAL_HW);
        }
      }
    };
    dp.setName("indyUpdateDYNProfile");
    dp.start();
    return 0;
  }

  /**
   * Update firmware with dynamic profile
   */
  protected int updateFwWithDyn(final String filePath, final boolean backupProfile, final boolean isWhole) {
    // Returns 0 once the worker thread starts; the update's real outcome arrives later as MSG_FW
    // start and done messages. -1 means the sled is unavailable and -13 means the file does not
    // exist.
    DebugLog.log(Log.DEBUG, false, logTag, "sledUpdateFWWithDYN 1");
    if (!isSledAvailable()) {
      return -1;
    }

    if (!new File(filePath).exists()) {
      return -13;
    }

    // The version is read here on the caller's thread, before the worker starts, and is handed to
    // FirmwareUpdater as a final copy. A protocol type other than 1 or 2 leaves it null.
    int protocolType = getProtocolType();

    // the firmware version query depends on the protocol type
    String fwVersionTmp = null;
    switch (protocolType) {
      case 1:
        fwVersionTmp = sendStringCommandE710((byte) 0x00);
        break;

      case 2:
        fwVersionTmp = processSdCmdString((byte) 0x00);
        break;
    }

    final String finalFirmwareVersion = fwVersionTmp;

    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        boolean upgradeAct;
        boolean upgradeData = false;
        boolean upgradeEnd;
        // Here ready is raised before the profile update and the begin step. In updateFw the order
        // is reversed: begin runs first, then ready is raised.
        setReady(true);
        // The DYN profile update runs before the firmware begin step, and its result is not
        // checked.
        updateDynProfileInternal();

        upgradeAct = firmwareUpdater.beginUpdate(filePath);
        if (upgradeAct) {
          // isWhole picks the SD start and done codes (0x42/0x44) instead of the plain ones
          // (0x30/0x32).
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }

          upgradeData = firmwareUpdater.updateFromFile(filePath);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        // endUpdate always runs, even when begin failed, so the device is taken out of update mode
        // on every path.
        upgradeEnd = firmwareUpdater.endUpdate();

        setReady(false);
        // Success is reported only if begin, data and end all succeed. Success is delayed by
        // INTERVAL_FW (2000 ms), but failure is sent at once.
        if (upgradeAct && upgradeData && upgradeEnd) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW);
          }
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
        }
      }
    };
    t.setName("sledUpdateFWWithDYN 1");
    t.start();
    return 0;
  }

  /**
   * Update firmware with dynamic profile
   */
  protected int updateFwWithDynUri(final Uri fileUri, final boolean backupProfile, final boolean isWhole) {
    DebugLog.log(Log.DEBUG, false, logTag, "sledUpdateFWWithDYN 2");
    if (!isSledAvailable()) {
      return -1;
    }
    String fwVersionTmp = null;
    InputStream is = null;

    // The stream is opened only to check that the Uri can be read. A FileNotFoundException leaves
    // it null, which leads to -13.
    try {
      is = context.getContentResolver().openInputStream(fileUri);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    // The version query runs only when the Uri opened. Otherwise the method returns -13 without
    // talking to the sled.
    if (is != null) {
      int protocolType = getProtocolType();

      // the firmware version query depends on the protocol type
      switch (protocolType) {
        case 1:
          fwVersionTmp = sendStringCommandE710((byte) 0x00);
          break;

        case 2:
          fwVersionTmp = processSdCmdString((byte) 0x00);
          break;
      }
    } else {
      return -13;
    }

    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        boolean upgradeAct;
        boolean upgradeData = false;
        boolean upgradeEnd;
        setReady(true);
        updateDynProfileInternal();

        // The worker reads the Uri again through the updater rather than using the stream opened
        // above.
        upgradeAct = firmwareUpdater.beginUpdateFromUri(context, fileUri);

        if (upgradeAct) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          upgradeData = firmwareUpdater.updateFromUri(context, fileUri);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }

        upgradeEnd = firmwareUpdater.endUpdate();
        setReady(false);

        if (upgradeAct && upgradeData && upgradeEnd) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW);
          }
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
        }
      }
    };
    t.setName("sledUpdateFWWithDYN 2");
    t.start();
    return 0;
  }

  /**
   * Update firmware
   */
  protected int updateFw(final String filePath, final boolean backupProfile, final boolean isWhole) {
    DebugLog.log(Log.DEBUG, false, logTag, "sledUpdateFW 1");
    if (!isSledAvailable()) {
      return -1;
    }

    if (!new File(filePath).exists()) {
      return -13;
    }

    int protocolType = getProtocolType();
    String fwVersionTmp = null;

    // the firmware version query depends on the protocol type
    switch (protocolType) {
      case 1:
        fwVersionTmp = sendStringCommandE710((byte) 0x00);
        break;

      case 2:
        fwVersionTmp = processSdCmdString((byte) 0x00);
        break;
    }

    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct= false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        // The worker waits INTERVAL_SAFE (900 ms) before the first firmware command.
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        upgradeAct = firmwareUpdater.beginUpdate(filePath);

        // Ready is raised only after beginUpdate has run, and it is raised even when begin failed,
        // so endUpdate still runs under it.
        setReady(true);
        if (upgradeAct) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          upgradeData = firmwareUpdater.updateFromFile(filePath);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        upgradeEnd = firmwareUpdater.endUpdate();
        setReady(false);
        if (upgradeAct && upgradeData && upgradeEnd) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW);
          }
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
        }
      }
    };
    t.setName("sledUpdateFW 1");
    t.start();
    return 0;
  }

  /**
   * Update the MCU firmware entry of a firmware package
   */
  protected int updatePackageMcuFw(final String zipFilePath, final List<PkgEntryInfo> packageInfo, final boolean backupProfile, final boolean isWhole, final UpdateCallbackOld bleImpl) {
    DebugLog.log(Log.DEBUG, false, logTag, "UpdatePackageMCUFW");
    if (!isSledAvailable()) {
      return -1;
    }

    // Only the existence of the zip is checked here. A missing file or a FileNotFoundException
    // both give -13.
    File mcuFile = new File(zipFilePath);
    try {
      if (mcuFile.exists()) {
        new FileInputStream(mcuFile);
      } else {
        return -13;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return -13;
    }

    // If the package has no "MCU" entry, nothing is flashed. The callback gets onComplete at once,
    // the method returns 0, and no MSG_FW message is sent.
    final PkgEntryInfo pkg = findPkgEntry(packageInfo, "MCU");
    if (pkg == null) {
      DebugLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::MCU Pkg is null");

      bleImpl.onComplete(zipFilePath,packageInfo);
      return 0;
    }

    DebugLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::pkg = " + pkg.toString());
    int protocolType = getProtocolType();
    String fwVersionTmp = null;
    // the firmware version query depends on the protocol type
    switch (protocolType) {
      case 1:
        fwVersionTmp = sendStringCommandE710((byte) 0x00);
        break;

      case 2:
        fwVersionTmp = processSdCmdString((byte) 0x00);
        break;
    }

    DebugLog.log(Log.DEBUG, true, logTag, "@@UpdatePackageMCUFW::finalFirmwareVersion = " + fwVersionTmp);
    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean startResult = false;
        boolean result = false;
        boolean endResult;
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        // The MCU image is addressed inside the zip by the entry's start offset and size.
        startResult = firmwareUpdater.beginPackageUpdate(context, zipFilePath, pkg.getFWStratOffset(), pkg.getFWSize());

        setReady(true);
        if (startResult) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          result = firmwareUpdater.updatePackage(context, zipFilePath, pkg.getFWStratOffset(), pkg.getFWSize());
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        // endPackageUpdate runs whatever the earlier results were.
        endResult = firmwareUpdater.endPackageUpdate();
        setReady(false);
        DebugLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::FW result::start = " + startResult + " ,result = " + result + " ,endResult = " + endResult);
        // On package success the done message is delayed by INTERVAL_FW * 5, which is 2000 * 5 =
        // 10000 ms. onComplete is called right after that message is queued.
        if (startResult && result && endResult) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW * 5);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW * 5);
          }
          bleImpl.onComplete(zipFilePath,packageInfo);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
          bleImpl.onError("MCU update fail!");
        }
      }
    };
    t.setName("UpdatePackageMCUFW");
    t.start();

    return 0;
  }

  /**
   * Update the MCU firmware entry of a firmware package
   */
  protected int updatePackageMcuFwUri(final Uri zipFilePath, final List<PkgEntryInfo> packageInfo, final boolean backupProfile, final boolean isWhole, final UpdateCallback bleImpl) {
    DebugLog.log(Log.DEBUG, false, logTag, "UpdatePackageMCUFW");
    if (!isSledAvailable()) {
      return -1;
    }
    String fwVersionTmp = null;
    InputStream is = null;

    try {
      is = context.getContentResolver().openInputStream(zipFilePath);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    // A Uri that cannot be opened gives -13 before the package list is searched.
    if (is == null) {
      return -13;
    }

    // This Uri variant follows the same flow as updatePackageMcuFw: a missing MCU entry means
    // onComplete at once and a return of 0.
    final PkgEntryInfo pkg = findPkgEntry(packageInfo, "MCU");
    if (pkg == null) {
      DebugLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::MCU Pkg is null");

      bleImpl.onComplete(zipFilePath,packageInfo);
      return 0;
    }

    DebugLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::pkg = " + pkg.toString());
    int protocolType = getProtocolType();

    // the firmware version query depends on the protocol type
    switch (protocolType) {
      case 1:
        fwVersionTmp = sendStringCommandE710((byte) 0x00);
        break;

      case 2:
        fwVersionTmp = processSdCmdString((byte) 0x00);
        break;
    }

    DebugLog.log(Log.DEBUG, true, logTag, "@@UpdatePackageMCUFW::finalFirmwareVersion = " + fwVersionTmp);
    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean startResult = false;
        boolean result = false;
        boolean endResult;
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        // The Uri variant reads the MCU image from the zip at the entry's start offset and size,
        // the same as the file variant.
        startResult = firmwareUpdater.beginPackageUpdateFromUri(context, zipFilePath, pkg.getFWStratOffset(), pkg.getFWSize());

        setReady(true);
        if (startResult) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          result = firmwareUpdater.updatePackageFromUri(context, zipFilePath, pkg.getFWStratOffset(), pkg.getFWSize());
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        endResult = firmwareUpdater.endPackageUpdate();
        setReady(false);
        DebugLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::startResult = " + startResult + " ,result = " + result + " ,endResult = " + endResult);
        if (startResult && result && endResult) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW * 5);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW * 5);
          }
          bleImpl.onComplete(zipFilePath,packageInfo);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
          bleImpl.onError("MCU update fail!");
        }
      }
    };
    t.setName("UpdatePackageMCUFW");
    t.start();

    return 0;
  }

  /**
   * Update firmware
   */
  protected int updateFwUri(final Uri fileUri, final boolean backupProfile, final boolean isWhole) {
    DebugLog.log(Log.DEBUG, false, logTag, "sledUpdateFW 2");
    if (!isSledAvailable()) {
      return -1;
    }

    String fwVersionTmp = null;
    InputStream is = null;

    try {
      is = context.getContentResolver().openInputStream(fileUri);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    if (is != null) {
      int protocolType = getProtocolType();

      // the firmware version query depends on the protocol type
      switch (protocolType) {
        case 1:
          fwVersionTmp = sendStringCommandE710((byte) 0x00);
          break;

        case 2:
          fwVersionTmp = processSdCmdString((byte) 0x00);
          break;
      }
    } else {
      return -13;
    }

    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct = false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        // The same 900 ms pause runs before the begin step, the same as updateFw.
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        upgradeAct = firmwareUpdater.beginUpdateFromUri(context, fileUri);

        setReady(true);
        if (upgradeAct) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          upgradeData = firmwareUpdater.updateFromUri(context, fileUri);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        upgradeEnd = firmwareUpdater.endUpdate();
        setReady(false);

        if (upgradeAct && upgradeData && upgradeEnd) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW);
          }
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
        }

      }
    };
    t.setName("sledUpdateFW 2");
    t.start();
    return 0;
  }

  /**
   * Indy Firmware Update API for Whole SED Firmware
   */
  protected int indyUpgradeFw(final String path) {
    DebugLog.log(Log.DEBUG, false, logTag, "indyUpgradeFW 1");
    if (!isSledAvailable()) {
      return -1;
    }

    if (!new File(path).exists()) {
      return -13;
    }

    Thread dp;
    dp = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct = false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        // For the Indy paths, both start and done use MSG_SER codes 23 and 25 instead of MSG_FW.
        ByteUtil2.sleepMillis(INTERVAL_SAFE);
        E710FirmwareUpdater e710FWUpdater = new E710FirmwareUpdater(SerProtocol.this);
        upgradeAct = e710FWUpdater.beginFWUpgrade();
        setReady(true);
        if (upgradeAct) {
          sendMessage(MSG_SER, 23, 0, null);
          upgradeData = e710FWUpdater.upgradeFWFromFile(path);
        } else {
          sendMessage(MSG_SER, 23, -1, null);
        }
        // endFWUpgrade always runs. The register 0x24 read comes after it and before ready is
        // dropped.
        upgradeEnd = e710FWUpdater.endFWUpgrade();
        getRegSetting2(0x24);
        setReady(false);
        // Both success and failure are delayed by INTERVAL_FW * 2, which is 4000 ms.
        if (upgradeAct && upgradeData && upgradeEnd) {
          sendDelayedMessage(MSG_SER, 25, 0, null, INTERVAL_FW * 2);
        } else {
          sendDelayedMessage(MSG_SER, 25, -1, null, INTERVAL_FW * 2);
        }
      }
    };
    dp.setName("indyUpdateFW 1");
    dp.start();
    return 0;
  }

  /**
   * Indy Firmware Update API for Whole SED Firmware
   */
  protected int indyUpgradeFwUri(final Uri fileUri) {
    DebugLog.log(Log.DEBUG, false, logTag, "indyUpgradeFW 2");

    if (!isSledAvailable()) {
      return -1;
    }
    InputStream is = null;

    try {
      is = context.getContentResolver().openInputStream(fileUri);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    // An unreadable Uri gives -13, and no worker thread is started.
    if (is == null) {
      return -13;
    }

    Thread dp;
    dp = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct = false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        ByteUtil2.sleepMillis(INTERVAL_SAFE);
        E710FirmwareUpdater e710FWUpdater = new E710FirmwareUpdater(SerProtocol.this);
        upgradeAct = e710FWUpdater.beginFWUpgrade();
        setReady(true);
        if (upgradeAct) {
          sendMessage(MSG_SER, 23, 0, null);
          upgradeData = e710FWUpdater.upgradeFWFromUri(context, fileUri);
        } else {
          sendMessage(MSG_SER, 23, -1, null);
        }
        upgradeEnd = e710FWUpdater.endFWUpgrade();
        getRegSetting2(0x24);
        setReady(false);
        if (upgradeAct && upgradeData && upgradeEnd) {
          sendDelayedMessage(MSG_SER, 25, 0, null, INTERVAL_FW * 2);
        } else {
          sendDelayedMessage(MSG_SER, 25, -1, null, INTERVAL_FW * 2);
        }

      }
    };
    dp.setName("indyUpdateFW 2");
    dp.start();
    return 0;
  }

  /**
   * Indy Firmware Update API for E710 SED Firmware
   */
  protected int indyUpdateFwE710(final String path) {
    DebugLog.log(Log.DEBUG, false, logTag, "indyUpdateFWE710 1");
    if (!isSledAvailable()) {
      return -1;
    }

    if (!new File(path).exists()) {
      return -13;
    }

    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct = false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        E710FirmwareUpdater e710FWUpdater = new E710FirmwareUpdater(SerProtocol.this);
        // The E710 begin step takes the path, unlike beginFWUpgrade in indyUpgradeFw.
        upgradeAct = e710FWUpdater.upgradeFWBeginE710(path);
        setReady(true);
        if (upgradeAct) {
          sendMessage(MSG_SER, 23, 0, null);
          upgradeData = e710FWUpdater.upgradeFWE710(path);
        } else {
          sendMessage(MSG_SER, 23, -1, null);
        }
        upgradeEnd = e710FWUpdater.endFWUpgradeE710();

        // This path reads register 0x24 with getRegSetting, while the other Indy paths use
        // getRegSetting2.
        getRegSetting(0x24);
        setReady(false);
        if (upgradeAct && upgradeData && upgradeEnd) {
          sendDelayedMessage(MSG_SER, 25, 0, null, INTERVAL_FW * 2);
        } else {
          sendDelayedMessage(MSG_SER, 25, -1, null, INTERVAL_FW * 2);
        }

      }
    };
    t.setName("indyUpdateFWE710 1");
    t.start();
    return 0;
  }

  /**
   * Returns the first entry whose type equals fwType. It returns null when either argument is null
   * or when nothing matches. An entry with a null type never matches, because equals is called on
   * fwType.
   */
  public PkgEntryInfo findPkgEntry(List<PkgEntryInfo> packageInfo, String fwType) {
    PkgEntryInfo pkgEntryInfo = null;
    if (packageInfo == null || fwType == null) {
      return null;
    }
    for (PkgEntryInfo pkg : packageInfo) {
      if (fwType.equals(pkg.getFWType())) {
        pkgEntryInfo = pkg;
        break;
      }
    }
    return pkgEntryInfo;
  }

}
