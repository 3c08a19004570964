package co.kr.veldazo.sled;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Log;

import co.kr.veldazo.sled.packageUpdate.PackageUpdataFile;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfo;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfoList;
import co.kr.veldazo.sled.packageUpdate.UpdateCallback;
import co.kr.veldazo.sled.packageUpdate.UpdateCallbackOld;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BTReader extends AbstractReader implements IBluetoothManager {
    private static final String TAG;
    private BTProtocol protocol;
    private static BTReader instance;
    private Handler handler;
    private ScanSettings2 helper;
    private boolean initialized = false;
    // RFID Package Update
    private int prePackageVersion = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    ///////////////////////////////////////////////////////////
    //
    //                    Light & Buzzer
    //
    ///////////////////////////////////////////////////////////

    @Override
    public int SD_SetBuzzerEnable(int SDBuzzerState) {
        SledLog.log(3, true, TAG, "SD_SetBuzzerEnable");
        // Only 0 and 1 are accepted, and anything else returns -3 before any connection check
        // runs.
        if((SDBuzzerState < 0) || (SDBuzzerState > 1)){
            SledLog.log(0, true, TAG, "SDBuzzerState range = SDConsts.SDBuzzerState.MUTE or SDConsts.SDBuzzerState.NOISY");
            return -3;
        }
        // The precondition checks run in a fixed order, so the first failure decides the error
        // code. Bluetooth off gives -15, not connected gives -5, a failed condition gives -7, a
        // blocked or busy command gives -4, and hotswap gives -37.
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        // The same command byte is sent to both protocol versions, using a different transport
        // routine for each. An unknown protocol version returns -1.
        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return processSDCmd((byte) -119, (byte) SDBuzzerState);
            case 2:
                return processSDCmdE710((byte) -119, (byte) SDBuzzerState);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetBuzzerState() {
        SledLog.log(3, true, TAG, "SD_GetBuzzerState");
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmd((byte) 19);
            case 2:
                return processSDCmdE710((byte) 19);
            default:
                return -1;
        }
    }

    @Override
    public int SD_SetLEDEnable(int SDLEDState) {
        SledLog.log(3, true, TAG, "SD_SetLEDEnable");
        if((SDLEDState < 0) || (SDLEDState > 1)){
            SledLog.log(0, true, TAG, "SD_SetLEDEnable range = SDConsts.SDLEDState.DISABLE or SDConsts.SDLEDState.ENABLE");
            return -3;
        }
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmd((byte) -117, (byte) SDLEDState);
            case 2:
                return processSDCmdE710((byte) -117, (byte) SDLEDState);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetLEDEnableState() {
        SledLog.log(3, true, TAG, "SD_GetTagBuzzerState");
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmd((byte) 31);
            case 2:
                return processSDCmdE710((byte) 31);
            default:
                return -1;
        }
    }

    ///////////////////////////////////////////////////////////
    //
    //                 Misc
    //
    ///////////////////////////////////////////////////////////

    @Override
    public int SD_GetChargeState() {
        SledLog.log(3, true, TAG, "SD_GetChargeState");
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmd((byte) 20);
            case 2:
                return processSDCmdE710((byte) 20);
            default:
                return -1;
        }
    }

    @Override
    public String SD_GetSerialNumber() {
        SledLog.log(3, true, TAG, "SD_GetSerialNumber");
        if (!this.BT_IsEnabled()) return Integer.toString(-15);
        // When Bluetooth is disconnected this returns "Error" and not a numeric code string like
        // the other checks do, so callers must handle both forms.
        if( !isBTConnected() ) return "Error";
        if( !this.checkCondition() ) return Integer.toString(-7);
        if( this.isCommandBlocked() ) return Integer.toString(-4);
        if( this.isOtherCommandRunning() ) return Integer.toString(-4);
        if( this.checkHotswapState() ) return Integer.toString(-37);

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmdString((byte) 9);
            case 2:
                return processSDCmdStringE710((byte) 9);
            default:
                return "Error";
        }
    }

    @Override
    public String SD_GetHostSerialNumber() {
        SledLog.log(3, true, TAG, "SD_GetHostSerialNumber");
        // Before Android P this uses Build.SERIAL. From P onward it reads the serial through
        // HostSerialReader using the stored context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            String sn = Build.SERIAL;
            SledLog.log(3, true, TAG, "sn1 = " + sn);
            return sn;
        } else {
            HostSerialReader hostSerialReader = new HostSerialReader(context);
            return hostSerialReader.readHostSerial();
        }
    }

    @Override
    public int SD_UpdateSLEDFirmware(String filepath) {
        SledLog.log(3, true, TAG, "SD_UpdateSLEDFirmware");
        if (!this.BT_IsEnabled()) return -15;
        if (!this.isBTConnected()) return -5;
        if (filepath == null) return -3;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        // A low battery is accepted only while charging. For example, a status of 29 returns -14
        // unless the charge state is 1. This reads two more values from the device before the
        // transfer starts.
        if (this.SD_GetBatteryStatus() < 30 && this.SD_GetChargeState() != 1) {
            return -14;
        }
        return this.protocol.updateSledFirmwareFile(filepath, false, false);
    }

    @Override
    public int SD_UpdateSLEDFirmwareAndDYN(String filepath) {
        SledLog.log(3, true, TAG, "SD_UpdateSLEDFirmwareAndDYN");
        if (!this.BT_IsEnabled()) return -15;
        if (!this.isBTConnected()) return -5;
        if (filepath == null) return -3;
        if (!this.isRfr900File(filepath)) {
            SledLog.log(0, true, TAG, "File is not available");
            return -3;
        }
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;
        // Unlike SD_UpdateSLEDFirmware, this method requires the charge state to be 1 whatever the
        // battery level is.
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }

        int result;
        // Only protocol version 1 supports the combined firmware and DYN update. Version 2 returns
        // -36.
        switch (this.protocol.getProtocolVersion()) {
            case 1:
                result = this.protocol.updateSledFirmwareAndDynFile(filepath, false, false);
                break;
            case 2:
                result = -36;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    @Override
    public int SD_UpdateSLEDFirmware(Uri filepath) {
        SledLog.log(3, true, TAG, "SD_UpdateSLEDFirmware");
        if (!this.BT_IsEnabled()) return -15;
        if (!this.isBTConnected()) return -5;
        // Calling toString on the Uri throws if it is null, so a null Uri never reaches the -3
        // return.
        if (filepath.toString() == null) return -3;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        if (this.SD_GetBatteryStatus() < 30 && this.SD_GetChargeState() != 1) {
            return -14;
        }

        return this.protocol.updateSledFirmware(filepath, false, false);
    }

    @Override
    public int SD_UpdatePackageFirmware(String filepath) {
        SledLog.log(3, true, TAG, "SD_UpdatePackageFirmware filepath");
        int result;
        // This overload runs none of the BT, condition, blocking or hotswap checks used elsewhere.
        // It requires only that the charge state is 1, and that check also leads into the version
        // reads below.
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }

        String Bv = SD_GetBootLoaderVersion();
        String Sn = SD_GetSerialNumber();
        String Mv = SD_GetVersion();
        String Rf = RF_GetRFIDVersion();
        int Tp = SD_GetType();
        String Type = "";
        String devModel = "";

        int HWRev = 0;
        // The model is resolved in two ways. When the type is 1, it comes from the host serial
        // number. Otherwise it comes from the MCU version and the sled serial. This model must
        // match the entry model names in the package for anything to be updated.
        if(Tp != 1) {
            if(Mv.contains("RFR900")) {
                if(Sn.contains("RFR900")) {
                    devModel = "RFR900";
                    Type = getModuleName(); //BURM900 , IDRO900

                    SledLog.log(3, true, TAG,
                            "SD_UpdatePackageFirmware uri::RFR900 Type = " + Type);

                    // If getModuleName returns neither name, HWRev stays 0 and the update
                    // continues without failing.
                    if(Type.equals("BURM900")) {
                        HWRev = 1;
                    } else if(Type.equals("IDRO900")) {
                        HWRev = 0;
                    }
                } else if(Sn.contains("RFR971")) {
                    HWRev = 0;
                    devModel = "RFR971";
                } else  {
                    SledLog.log(3, true, TAG,
                            "SD_UpdatePackageFirmware uri::Do not exist 1");
                    return -3;
                }
            } else if(Mv.contains("RFR901")) {
                devModel = "RFR901";
                HWRev = 0;
                // A bootloader version that contains either date string selects hardware revision
                // 1. Any other bootloader uses revision 0.
                if(Bv.contains("20220707")||Bv.contains("20240101")) {
                    HWRev = 1;
                }
            } else {
                SledLog.log(3, true, TAG,
                        "SD_UpdatePackageFirmware uri::Do not exist 2");
                return -3;
            }
        } else {
            String hostSn = SD_GetHostSerialNumber();
            // The host serial checks run in this order and the first substring match wins.
            // Reordering them changes the result for a serial that contains more than one of these
            // strings.
            if(hostSn.contains("HF550XR")) {
                devModel = "HF550XR";
                HWRev = 0;
            } else if(hostSn.contains("X40")) {
                devModel = "X40";
                HWRev = 0;
            } else if(hostSn.contains("S10")) {
                devModel = "S10";
                HWRev = 0;
            } else if(hostSn.contains("T10")) {
                devModel = "T10";
                HWRev = 0;
            } else if(hostSn.contains("FX50")) {
                devModel = "FX50";
                HWRev = 0;
            } else if(hostSn.contains("S21")) {
                devModel = "S21";
                HWRev = 0;
            } else {
                SledLog.log(3, true, TAG,
                        "SD_UpdatePackageFirmware uri::Internal model name error");
                return -3;
            }
        }

        PackageUpdataFile firmwareUpdata = new PackageUpdataFile();
        PkgEntryInfoList pkgInfo = firmwareUpdata.parserPackageUpdataFile(context,
                filepath, HWRev, Mv, Rf);
        PkgEntryInfo pkgEntryRFID = null;
        PkgEntryInfo pkgEntryMCU = null;


        // The package is already parsed above, before this existence check. A missing file returns
        // -13 only after parsing has been attempted.
        File file = new File(filepath);

        String packageTitle = null;
        if (!file.exists()) {
            Log.d(TAG, "[ERROR]File is not exist: " + filepath);
            return -13;
        } else {
            String fileName = file.getName();
            Log.d(TAG, "File name: " + fileName);

            // Extract 8-digit date
            String regex = "\\d{8}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(fileName);

            if (matcher.find()) {
                packageTitle = matcher.group();
                Log.d(TAG, "Extracted Date: " + packageTitle);
            }
        }

        // The current package version is saved before the new title is written, and the onError
        // callbacks restore it. This means the package version is already changed while the update
        // is still running. If no 8-digit run was found, packageTitle is null, and null is what
        // gets passed here.
        prePackageVersion = RF_GetPackageVersion();
        int r = RF_SetPackageVersion(packageTitle);
        SledLog.log(3, true, TAG,
                "SD_UpdatePackageFirmware::boot:" + Bv +" ,serial:" + Sn +
                        " ,mcu:" + Mv + " ,rifd:" + Rf + " ,type:" + Tp + " ,HW rev:" + HWRev +
                        " ,devModel:" + devModel + " ,curPackageVer:" + prePackageVersion +
                        " ,toSetPackageVer = " + packageTitle + " ,set result = " + r);

        List<PkgEntryInfo> list = pkgInfo.getEntries();
        List<PkgEntryInfo> listPacakge = new ArrayList<PkgEntryInfo>();

        int size = list.size();
        SledLog.log(3, true, TAG, "firmwareUpdate::size = " + size);

        // Only entries whose model equals devModel are kept. If several RFID or MCU entries match,
        // all of them are added to the list, but only the last one of each type is kept in
        // pkgEntryRFID or pkgEntryMCU for logging.
        if (size!=0) {
            for (int i = 0; i < size; i++) {
                PkgEntryInfo pkginfo = list.get(i);
                boolean fileFormatInfo = pkginfo.getModel().equals(devModel);
                if (fileFormatInfo) {
                    if (pkginfo.getFWType().equals("RFID")) {
                        pkgEntryRFID = pkginfo;
                        listPacakge.add(pkgEntryRFID);
                    } else if (pkginfo.getFWType().equals("MCU")) {
                        pkgEntryMCU = pkginfo;
                        listPacakge.add(pkgEntryMCU);
                    }
                }
            }
        }

        // If nothing matches this device's model, the method returns 0 without starting any
        // transfer. The package version has still been set from the file name above.
        if(listPacakge.size() == 0) {
            SledLog.log(3, true, TAG,
                "SD_UpdatePackageFirmware filepath::Already latest FW");
            result = 0;
        } else {
            if(pkgEntryRFID != null) {
                String info = pkgEntryRFID.toString();
                Log.d(TAG, info);
            }

            if(pkgEntryMCU != null) {
                String info = pkgEntryMCU.toString();
                Log.d(TAG, info);
            }

            // Once the transfer is accepted, the outcome arrives through this callback. The value
            // returned here is only the start result from updatePackageRfidFile, not the final
            // update status.
            result = protocol.updatePackageRfidFile(filepath, listPacakge, new UpdateCallbackOld() {
                @Override
                public void onComplete(String filepath, List<PkgEntryInfo> pkgList) {

                    if (pkgList != null) {
                        if (protocol != null) {
                            PkgEntryInfo pkgnfo = protocol.findPackageEntry(pkgList, "RFID");
                            if (pkgnfo != null) {
                                SledLog.log(3, true, TAG,
                                        "@ UpdatePackageRFIDFW::UpdateCallbackOld::onComplete::RFID Entry Info = " + pkgnfo.toString());
                            } else {
                                SledLog.log(3, true, TAG,
                                        "@ UpdatePackageRFIDFW::UpdateCallbackOld::onComplete::RFID pkg is null");
                            }
                        } else {
                            SledLog.log(3, true, TAG,
                                    "@ UpdatePackageRFIDFW::UpdateCallbackOld::onComplete::BT is null");
                        }
                    } else {
                        SledLog.log(3, true, TAG,
                                "@ UpdatePackageRFIDFW::UpdateCallbackOld::onComplete::PKG list is null,Nothing to update RFID FW");
                    }

                    // The second stage, startPackageUpdate, runs on the main looper 25000 ms after
                    // the first stage completes, and it is handed oldUpdateCallback. It is always
                    // posted, even when pkgList is null or protocol was null when the check above
                    // ran. Any change to this delay alters when the second stage starts.
                    mainHandler.postDelayed(() -> {
                        protocol.startPackageUpdate(filepath, pkgList, false, false, oldUpdateCallback);
                    }, 25000);
                }

                @Override
                public void onError(String errorMessage) {
                    // On failure the package version is rolled back to the value read before
                    // RF_SetPackageVersion overwrote it. This only works while prePackageVersion
                    // keeps its value, so a second update started before this callback fires
                    // replaces the value that gets restored.
                    int r = RF_SetPackageVersion(Integer.toString(prePackageVersion));
                    SledLog.log(3, true, TAG,
                            "@ UpdatePackageRFIDFW::UpdateCallbackOld::RFID onError = " + errorMessage + " ,Set pre-package version = " +
                                    prePackageVersion + " ,r = " + r);
                }
            });
        }
        return result;
    }

    @Override
    public int SD_UpdatePackageFirmware(Uri uri) {
        SledLog.log(3, true, TAG, "SD_UpdatePackageFirmware uri");
        int result;
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }

        String Bv = SD_GetBootLoaderVersion();
        String Sn = SD_GetSerialNumber();
        String Mv = SD_GetVersion();
        String Rf = RF_GetRFIDVersion();
        int Tp = SD_GetType();
        String Type = "";
        String devModel = "";
        int HWRev = 0;
        if(Tp != 1) {
            if(Mv.contains("RFR900")) {
                if(Sn.contains("RFR900")) {
                    devModel = "RFR900";
                    Type = getModuleName(); //BURM900 , IDRO900

                    SledLog.log(3, true, TAG,
                            "SD_UpdatePackageFirmware uri::RFR900 Type = " + Type);

                    if(Type.equals("BURM900")) {
                        HWRev = 1;
                    } else if(Type.equals("IDRO900")) {
                        HWRev = 0;
                    }
                } else if(Sn.contains("RFR971")) {
                    devModel = "RFR971";
                    HWRev = 0;
                } else  {
                    SledLog.log(3, true, TAG,
                            "SD_UpdatePackageFirmware uri::Do not exist 1");
                    return -3;
                }
            } else if(Mv.contains("RFR901")) {
                devModel = "RFR901";
                HWRev = 0;
                if(Bv.contains("20220707")||Bv.contains("20240101")) {
                    HWRev = 1;
                }
            } else {
                SledLog.log(3, true, TAG,
                        "SD_UpdatePackageFirmware uri::Do not exist 2");
                return -3;
            }
        } else {
            // This follows the same first-match order as the path-based overload, so the two must
            // be kept in step.
            String hostSn = SD_GetHostSerialNumber();
            if(hostSn.contains("HF550XR")) {
                HWRev = 0;
                devModel = "HF550XR";
            } else if(hostSn.contains("X40")) {
                HWRev = 0;
                devModel = "X40";
            } else if(hostSn.contains("S10")) {
                HWRev = 0;
                devModel = "S10";
            } else if(hostSn.contains("T10")) {
                HWRev = 0;
                devModel = "T10";
            } else if(hostSn.contains("FX50")) {
                HWRev = 0;
                devModel = "FX50";
            } else if(hostSn.contains("S21")) {
                HWRev = 0;
                devModel = "S21";
            } else {
                SledLog.log(3, true, TAG,
                        "SD_UpdatePackageFirmware uri::Internal model name error");
                return -3;
            }
        }

        PackageUpdataFile firmwareUpdata = new PackageUpdataFile();
        PkgEntryInfoList pkgInfo = firmwareUpdata.parserPackageUpdataFile(context,
                uri, HWRev, Mv, Rf);
        PkgEntryInfo pkgEntryRFID = null;
        PkgEntryInfo pkgEntryMCU = null;

        String fileName = null;
        ContentResolver contentResolver = context.getContentResolver();
        // A null cursor, or a cursor with no first row, leaves fileName null and skips the close
        // below. A cursor that exists but is empty is not closed here.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Get the file name
            int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (displayNameIndex != -1) {
                // Retrieve file name
                fileName = cursor.getString(displayNameIndex);
            }
            cursor.close();
        }

        String packageTitle = null;
        if (fileName != null) {
            Log.d(TAG, "File Name: " + fileName);

            // Extract 8-digit date
            String regex = "\\d{8}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(fileName);

            if (matcher.find()) {
                packageTitle = matcher.group();
                Log.d(TAG, "Extracted Date: " + packageTitle);
            }
        }

        // The current package version is saved before overwriting it so that onError can restore
        // it. If the display name was missing or held no 8-digit run, packageTitle is null here.
        prePackageVersion = RF_GetPackageVersion();
        int r = RF_SetPackageVersion(packageTitle);
        SledLog.log(3, true, TAG,
                "SD_UpdatePackageFirmware::boot:" + Bv +" ,serial:" + Sn +
                        " ,mcu:" + Mv + " ,rifd:" + Rf + " ,type:" + Tp + " ,HW rev:" + HWRev +
                        " ,devModel:" + devModel + " ,curPackageVer:" + prePackageVersion +
                        " ,toSetPackageVer = " + packageTitle + " ,set result = " + r);

        List<PkgEntryInfo> list = pkgInfo.getEntries();
        List<PkgEntryInfo> listPacakge = new ArrayList<PkgEntryInfo>();

        int size = list.size();
        SledLog.log(3, true, TAG, "firmwareUpdate::size = " + size);

        if (size!=0) {
            for (int i = 0; i < size; i++) {
                PkgEntryInfo pkginfo = list.get(i);
                boolean fileFormatInfo = pkginfo.getModel().equals(devModel);
                if (fileFormatInfo) {
                    if (pkginfo.getFWType().equals("RFID")) {
                        pkgEntryRFID = pkginfo;
                        listPacakge.add(pkgEntryRFID);
                    } else if (pkginfo.getFWType().equals("MCU")) {
                        pkgEntryMCU = pkginfo;
                        listPacakge.add(pkgEntryMCU);
                    }
                }
            }
        }

        if(listPacakge.size() == 0) {
            SledLog.log(3, true, TAG,
                    "SD_UpdatePackageFirmware uri::Already latest FW");
            result = 0;
        } else {
            if(pkgEntryRFID != null) {
                String info = pkgEntryRFID.toString();
                Log.d(TAG, info);
            }

            if(pkgEntryMCU != null) {
                String info = pkgEntryMCU.toString();
                Log.d(TAG, info);
            }

            // This mirrors the path-based overload. The callback type is UpdateCallback, and the
            // second stage is handed updateCallback instead of oldUpdateCallback.
            result = protocol.updatePackageRfid(uri, listPacakge, new UpdateCallback() {
                @Override
                public void onComplete(Uri uri, List<PkgEntryInfo> pkgList) {

                    if (pkgList != null) {
                        if (protocol != null) {
                            PkgEntryInfo pkgnfo = protocol.findPackageEntry(pkgList, "RFID");
                            if (pkgnfo != null) {
                                SledLog.log(3, true, TAG,
                                        "@ UpdatePackageRFIDFW::UpdateCallback::onComplete::RFID Entry Info = " + pkgnfo.toString());
                            } else {
                                SledLog.log(3, true, TAG,
                                        "@ UpdatePackageRFIDFW::UpdateCallback::onComplete::RFID pkg is null");
                            }
                        } else {
                            SledLog.log(3, true, TAG,
                                    "@ UpdatePackageRFIDFW::UpdateCallback::onComplete::BT is null");
                        }
                    } else {
                        SledLog.log(3, true, TAG,
                                "@ UpdatePackageRFIDFW::UpdateCallback::onComplete::PKG list is null,Nothing to update RFID FW");
                    }

                    // This is the same fixed 25000 ms delay on the main looper as in the
                    // path-based overload. It runs whether or not pkgList is null.
                    mainHandler.postDelayed(() -> {
                        protocol.startPackageUpdate(uri, pkgList, false, false, updateCallback);
                    }, 25000);
                }

                @Override
                public void onError(String errorMessage) {
                    // This restores the package version saved at prePackageVersion before the new
                    // title was set.
                    int r = RF_SetPackageVersion(Integer.toString(prePackageVersion));
                    SledLog.log(3, true, TAG,
                            "@ UpdatePackageRFIDFW::RFID onError = " + errorMessage + " ,Set pre-package version = " +
                                    prePackageVersion + " ,r = " + r);
                }
            });
        }
        return result;
    }

    @Override
    public int SD_UpdateSLEDFirmwareAndDYN(Uri uri) {
        SledLog.log(3, true, TAG, "SD_UpdateSLEDFirmwareAndDYN");
        if (!this.BT_IsEnabled()) return -15;
        if (!this.isBTConnected()) return -5;
        if (uri.toString() == null) return -3;
        // Only content accepted by isRfr900Uri may go through the combined firmware and DYN
        // update. Anything else returns -3 before the connection-state checks.
        if (!this.isRfr900Uri(uri)) {
            SledLog.log(0, true, TAG, "File is not available");
            return -3;
        }
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }

        int result;
        // The DYN update is available only under protocol version 1. Version 2 returns -36 and
        // unknown versions return -1.
        switch (this.protocol.getProtocolVersion()) {
            case 1:
                result = this.protocol.updateSledFirmwareAndDynUri(uri, false, false);
                break;
            case 2:
                result = -36;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }
}
