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
}
