package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Handler;
import com.bluebird.logger.LoggerManager;

/**
 * BTReader is class for SLED Bluetooth Communication
 */
public class BTReader extends AbstractReader implements IBluetoothManager
{
    private final static String TAG = BTReader.class.getSimpleName();
    private                  static BTReader instance;

    private Handler    handler;
    private Context    context;

    private BtSettings     helper;
    private ReaderConfig   paramStore;
    private BTProtocol     protocol;

    private boolean initialized = false;
    
    
	//////////////////////////////////////////////////
	//	IBluetoothManager
	//////////////////////////////////////////////////

    /**
     * SB_GetBarcodeTriggerMode is method for getting trigger mode of Barcode.
     * 
     * See                     
     * 		SD_GetTriggerMode()
     * 		SD_GetModeKeyEnableState()
     *  
     * @return
     * 		trigger mode reported by the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout
     * 		-1 unsupported device
     */
    @Override
    public int SB_GetBarcodeTriggerMode() {
        DebugLog.log(3, true, TAG, "SB_GetBarcodeTriggerMode");
        
        int returnValue = 0x00;
        
        // Every device command here runs the same guards in this order: Bluetooth on, connected,
        // condition, no blocking, no other command, not hotswapping; the first failure decides the
        // code.
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getDeviceType()) {
            
            case 1:
                // Unlike the SB_ methods, this uses the SD command path and no firmware version
                // check applies to device type 1.
                returnValue = processSDCmd((byte) 0xB7);
                
                // A result of 0xFF from the command helpers means no reply in time and is reported
                // as -36.
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
                
            case 2:
                returnValue = processSDCmdE710((byte) 0xB7);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
            
            default:
                returnValue = -1;
                break;
        }
        
        return returnValue;
    }
    
    /**
     * SB_EnableBarcodeScanner is method to enable barcode manager of SLED. 
     *
     * Parameters
     * 		Enable or Disable
     *  
     * Return Value
     * 		SDK return code
     *  
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_EnableBarcodeScanner(boolean enable) {
        DebugLog.log(3, true, TAG, "SB_EnableBarcodeScanner " + enable);

        int returnValue = 0;
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getDeviceType()) {

            case 1:
                // Device type 1 firmware older than 20161104 lacks the scanner command set, so -36
                // is returned without sending anything; device type 2 has no such check.
                if (!isVersionAtLeast(20161104)) {
                    return -36;
                }
                // 0xE9 enables and 0xEA disables; both device types use the same codes and differ
                // only in the send helper.
                if(enable) {
                    returnValue = processSBCmd((byte) 0xE9);
                }
                else {
                    returnValue = processSBCmd((byte) 0xEA);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            case 2:
                if(enable) {
                    returnValue = processSBCmdE710((byte) 0xE9);
                }
                else {
                    returnValue = processSBCmdE710((byte) 0xEA);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            default:
                returnValue = -1;
                break;
        }

        return returnValue;
    }

    /**
     * SB_EnableAim Method is method to enable aiming mode of SLED.
     *
     * Parameters
     * 		Enable or Disable
     *
     * Return Value
     * 		SDK return code
     *
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_EnableAim(boolean enable) {
        DebugLog.log(3, true, TAG, "SB_EnableAim " + enable);
        int returnValue = 0;

        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getDeviceType()) {

            case 1:
                if (!isVersionAtLeast(20161104)) {
                    return -36;
                }
                if(enable) {
                    returnValue = processSBCmd((byte) 0xC5);
                }
                else {
                    returnValue = processSBCmd((byte) 0xC4);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            case 2:
                if(enable) {
                    returnValue = processSBCmdE710((byte) 0xC5);
                }
                else {
                    returnValue = processSBCmdE710((byte) 0xC4);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            default:
                returnValue = -1;
                break;
        }

        return returnValue;
    }

    /**
     * SB_EnableIllumination Method is method to enable illumination mode of SLED.
     *
     * Parameters
     * 		Enable or Disable
     *
     * Return Value
     * 		SDK return code
     *
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_EnableIllumination(boolean enable) {
        DebugLog.log(3, true, TAG, "SB_EnableIllumination " + enable);
        int returnValue = 0;

        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getDeviceType()) {

            case 1:
                if (!isVersionAtLeast(20161104)) {
                    return -36;
                }
                if(enable) {
                    // The explicit null keeps the call on the overload that takes data; it sends
                    // the command without extra illumination data.
                    returnValue = processSBCmd((byte) 0xC1, (byte[]) null);
                }
                else {
                    returnValue = processSBCmd((byte) 0xC0, (byte[]) null);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            case 2:
                if(enable) {
                    returnValue = processSBCmdE710((byte) 0xC1, null);
                }
                else {
                    returnValue = processSBCmdE710((byte) 0xC0, null);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            default:
                returnValue = -1;
                break;
        }

        return returnValue;
    }

    /**
     * SB_EnableIllumination Method is method to enable illumination mode of SLED.
     *
     * @param enable
     * <li> enable or not </li>
     * @param imageData
     * <li> illumination data, may be null </li>
     * <li> Range : 0 ~ 251 Bytes</li>
     * @return
     * <li> result of the device, or</li>
     * <li> -15 Bluetooth disabled</li>
     * <li> -3 invalid imageData length</li>
     * <li> -5 not connected</li>
     * <li> -7 invalid condition</li>
     * <li> -4 command blocked or other command running</li>
     * <li> -37 hotswap mode</li>
     * <li> -36 timeout or version not available</li>
     * <li> -1 unsupported device</li>
     */
    @Override
    public int SB_EnableIllumination(boolean enable, byte[] imageData) {
        DebugLog.log(3, true, TAG, "SB_EnableIllumination " + enable);
        int returnValue = 0;

        if (!BT_IsEnabled()) {
            return -15;
        }

        // Argument checks run before the connection checks, so a bad length reports -3 even when
        // disconnected, but only after the Bluetooth check.
        if (imageData != null) {
            // The length can never be negative, so only the 251 byte upper limit applies; a null
            // imageData skips the check and is passed on as null.
            if (imageData.length < 0 || imageData.length > 251) {
                DebugLog.log(0, true, TAG, "imageData length range = 0 ~ SB_ILLUMINATION_DATA_MAX_SIZE");
                return -3;
            }
        }

        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getDeviceType()) {

            case 1:
                if (!isVersionAtLeast(20161104)) {
                    return -36;
                }
                if(enable) {
                    returnValue = processSBCmd((byte) 0xC1, imageData);
                }
                else {
                    returnValue = processSBCmd((byte) 0xC0, imageData);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            case 2:
                if(enable) {
                    returnValue = processSBCmdE710((byte) 0xC1, imageData);
                }
                else {
                    returnValue = processSBCmdE710((byte) 0xC0, imageData);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            default:
                returnValue = -1;
                break;
        }

        return returnValue;
    }

    /**
     * SB_GetRevision Method is method to Get revision information.
     *
     * Return Value
     * 		Revision information of scanner
     *
     * @return
     * 		on failure the error code as String ("-36" on timeout or version not available),
     * 		null for an unsupported device, else the version String
     */
    @Override
    public String SB_GetRevision() {
        DebugLog.log(3, true, TAG, "SB_GetRevision");
        String returnValue = null;

        if (!BT_IsEnabled()) {
            return Integer.toString(-15);
        }
        if (!isBTConnected()) {
            return Integer.toString(-5);
        }
        if (!checkCondition()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }

        switch (protocol.getDeviceType()) {

            case 1:
                if (! isVersionAtLeast(20161104)) {
                    return Integer.toString(-36);
                }
                returnValue = processSBCmdString((byte) 0xA3);

                // The string helpers report timeout as the text "255", so the check compares
                // strings rather than ints; any other reply is returned as the revision.
                if(Integer.toString(0xFF).equals(returnValue)) {
                    returnValue = Integer.toString(-36);
                }
                break;

            case 2:
                returnValue = processSBCmdStringE710((byte) 0xA3);

                if(Integer.toString(0xFF).equals(returnValue)) {
                    returnValue = Integer.toString(-36);
                }
                break;

            // Unsupported devices return null rather than an error string, unlike every earlier
            // check in this method.
            default:
                returnValue = null;
                break;
        }

        return returnValue;
    }

    @Deprecated
    public int SD_StartScanSLEDBarcode(boolean enable) {
        // Kept for older callers; it goes through every SB_StartScan check, including the
        // trigger-mode rule.
        DebugLog.log(1, true, TAG, "This api is deprecated, use SB_StartScan");
        return SB_StartScan(enable);
    }

    @Override
    public boolean SD_StartLogTrace() {
        DebugLog.log(3, true, TAG, "SD_StartLogger");
        
        try {
            // The logger service may be missing or its classes absent on some platforms, so
            // linkage errors are caught as well as exceptions and all report false.
            LoggerManager manager = (LoggerManager)context.getSystemService("bblogger_service");
            if(manager != null){
                // Starts the logger with the single level 1.
                int[] loglevels = {
                        1,
                };
                manager.startLogger(loglevels);
            }else{
                DebugLog.log(3, true, TAG, "LoggerManager is NULL!");
                return false;
            }
        } catch(NoClassDefFoundError e) {
            DebugLog.log(0, true, TAG, "Can't find NoClassDefFoundError"); 
            e.printStackTrace();
            return false;
        } catch(NoSuchMethodError e) {
            DebugLog.log(0, true, TAG, "Can't find NoSuchMethodError");
            e.printStackTrace();
            return false;
        } catch(NullPointerException e) {
            DebugLog.log(0, true, TAG, "Can't find NullPointerException");
            e.printStackTrace();
            return false;
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean SD_StopLogTrace() {
        DebugLog.log(3, true, TAG, "SD_StoptLogger");
        
        try {
            // Same service lookup and failure handling as SD_StartLogTrace; false means the logger
            // could not be reached, not that it was already stopped.
            LoggerManager manager = (LoggerManager)context.getSystemService("bblogger_service");
            if(manager != null){
                manager.stopLogger();
            }else{
                DebugLog.log(3, true, TAG, "LoggerManager is NULL!");
                return false;
            }
        } catch(NoClassDefFoundError e) {
            DebugLog.log(0, true, TAG, "Can't find NoClassDefFoundError"); 
            e.printStackTrace();
            return false;
        } catch(NoSuchMethodError e) {
            DebugLog.log(0, true, TAG, "Can't find NoSuchMethodError");
            e.printStackTrace();
            return false;
        } catch(NullPointerException e) {
            DebugLog.log(0, true, TAG, "Can't find NullPointerException");
            e.printStackTrace();
            return false;
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
        
        return true;
    }

    /**
     * SB_StartScan Method is method to start or stop a scan of the Image Engine.
     *
     * Parameters
     * 		Enable or Disable
     *
     * Return Value
     * 		SDK return code
     *
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-6 prevented by trigger mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_StartScan(boolean enable) {
        DebugLog.log(3, true, TAG, "SB_StartScan " + enable);
        int returnValue = 0;
        
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getDeviceType()) {
            
            case 1:
                if (! isVersionAtLeast(20161104)) {
                    return -36;
                }
                
                // Scanning is refused when the trigger mode is not 1 while the mode key is
                // enabled, so a software scan cannot override a mode-key selected trigger setting;
                // this costs two extra round trips to the device before the scan command.
                if (this.SD_GetTriggerMode() != 1 && this.SD_GetModeKeyEnableState() == 1) {
                    return -6;
                }
                
                if(enable == true) { 
                    returnValue = processSBCmd((byte) 0xE4);  
                }
                else { 
                    returnValue = processSBCmd((byte) 0xE5);  
                }

                if(returnValue == 0xFF){
                    returnValue = -36; 
                 }
                
                break;
                
                
            case 2:
                // Same trigger-mode gate as device type 1, but without the firmware version check.
                if (this.SD_GetTriggerMode() != 1 && this.SD_GetModeKeyEnableState() == 1) {
                        return -6;
                }
                
                if(enable == true) { 
                    returnValue = processSBCmdE710((byte) 0xE4);  
                }
                else { 
                    returnValue = processSBCmdE710((byte) 0xE5);  
                }
                
                if(returnValue == 0xFF) { 
                    returnValue = -36; 
                }
                break;
                
            default:
                returnValue = -1;
                break;
        }      
        
        return returnValue;
    }    
      
    /**
     * SB_GetParamValue Method is a method to Get Specific Barcode Parameter.
     *
     * Parameters
     * 		paramId is the parameter ID
     *
     * Return Value
     * 		SDK return code
     *
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-3 invalid parameter
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_GetParamValue(int paramId) {
        DebugLog.log(3, true, TAG, "SB_GetParamValue");
        int returnValue = 0;
        
        if (!BT_IsEnabled()) {
            return -15;
        }
        
        if (! paramStore.isValidParam(paramId)) {
            DebugLog.log(0, true, TAG, "Value of SBParam argument is not available");
            return -3;
        }
        
        // The mapped parameter bytes are looked up before any connection check, so an unmapped ID
        // fails with -3 without touching the device.
        byte[] cmdData = paramStore.getRealParamValue(paramId);
        
        if(cmdData == null) {
        	return -3;
        }
        
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getDeviceType()) {
            
            case 1:
                if (! isVersionAtLeast(20161104)) {
                    return -36;
                }
                
                returnValue = processSBCmd((byte) 0xC7, cmdData);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
                
                
            case 2:
                returnValue = processSBCmdE710((byte) 0xC7, cmdData);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
            
            default:
                returnValue = -1;
                break;
        }
        
        return returnValue;
    }
    	
    /**
     * SB_SetParamValue Method is a method to Set Specific Barcode Parameter.
     *
     * Parameters
     * 		int paramId, int paramData
     *
     * Return Value
     * 		SDK return code
     * 
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-3 invalid parameter
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_SetParamValue(int paramId, int paramData) {
        DebugLog.log(3, true, TAG, "SB_SetParamValue");
        int returnValue = 0;
        
        if (!BT_IsEnabled()) {
            return -15;
        }
        
        if (! paramStore.isValidParam(paramId)) {
            DebugLog.log(0, true, TAG, "Value of SBParam argument is not available");
            return -3;
        }
        
        // The value is range-checked per parameter before the cast below, which keeps only its low
        // 8 bits; for example 300 would become 44.
        if (! paramStore.isValidRange(paramId, paramData)) {
        	DebugLog.log(0, true, TAG, "Value of paramData argument is not available");
            return -3;
        }
        
        byte[] paramResult;
        byte[] paramVal;
        paramVal = paramStore.getRealParamValue(paramId);
        
        if(paramVal == null) {
        	return  -3;
        }
        
        // parameter bytes followed by the value byte
        paramResult = new byte[paramVal.length + 0x01];
        System.arraycopy(paramVal, 0x00, paramResult, 0x00, paramVal.length);
        paramResult[paramResult.length - 0x01] = (byte)paramData;
            
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getDeviceType()) {
            
            case 1:
                if (! isVersionAtLeast(20161104)) {
                    return -36;
                }
                
                returnValue = processSBCmd((byte) 0xC6, paramResult);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
                
                
            case 2:
                returnValue = processSBCmdE710((byte) 0xC6, paramResult);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
            
            default:
                returnValue = -1;
                break;
        }
        
        return returnValue;
    }
    
    /**
     * SB_SetBarcodePresetValue Method is a method to Set Specific Barcode Preset Parameter Based on SBPresetType.
     *
     * Parameters
     * 		int presetType, String presetValue
     *
     * @param presetType
     * <li> 0 (SBPresetType.PREFIX) ~ 3 (SBPresetType.POSTAMBLE) </li>
     * @param presetValue
     * <li> Data value for the corresponding preset to set. </li>
     * <li> 0 ~ 127(DEC) </li>
     * <li> Length : When presetValue in not null, the min length is 1 byte, the max length is 15 byte. </li>
     * 
     * Return Value
     * 		SDK return code
     * 
     * @return
     * 		result of the device, or
     * 		-3 invalid parameter
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout
     * 		-1 unsupported device
     */
    @Override
    public int SB_SetBarcodePresetValue(int presetType, String presetValue) {
        DebugLog.log(3, true, TAG, "SB_SetBarcodePresetValue");
        // Starts at -3 so any path that leaves the value unset reports an invalid parameter.
        int returnValue = -3;
        int cmdCode = 0;
        
        switch(presetType) {
            case 0:
                // Set commands use even codes and the matching get commands in
                // SB_GetBarcodePresetValue use the next odd code; for example prefix uses 0xB8 to
                // set and 0xB9 to read.
                cmdCode = 0xB8;    
                break;
                
            case 1:
                cmdCode = 0xBA;
                break;
                
            case 2:
                cmdCode = 0xBC;
                break;
                
            case 3:
                cmdCode = 0xBE;
                break;
                
            default:
                DebugLog.log(0, true, TAG, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
                return -3;
        }
        
        byte[] presetData;
        // An empty string is treated like null and sends no data, which by the documented rules
        // clears the preset rather than setting a zero-length value.
        if(presetValue != null && presetValue.length() > 0) {
            int len = presetValue.length();
            if(len > 15) {
            	DebugLog.log(0, true, TAG, "presetValue length Error : length = 0 ~ SB_PRESET_VALUE_MAX_LENGTH");
                return -3;
            }
            
            presetData = new byte[len];
            // Each character must be 7-bit ASCII so the byte cast below keeps it unchanged; one
            // character above 0x7F rejects the whole value.
            for(int i = 0; i < presetValue.length(); i++) {
                int ch = (int) presetValue.charAt(i);
                if(ch < 0x00 || ch > 0x7F) {
                    DebugLog.log(0, true, TAG, "presetValue ascii value Error : range = 0 ~ 127(dec)");
                    return -3;
                }   
                presetData[i] = (byte)ch;
            }
        }
        else {
            presetData = null;
        }
        
        if (! BT_IsEnabled()) {
            return -15;
        }
        if (! isBTConnected()) {
            return -5;
        }
        if (! checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getDeviceType()) {

        case 1:
            returnValue = processSDCmd((byte) cmdCode, presetData);

            if(returnValue == 0xFF) {
                returnValue = -36;
            }
            break;


        case 2:
            returnValue = processSDCmdE710((byte) cmdCode, presetData);

            if(returnValue == 0xFF) {
                returnValue = -36;
            }
            break;

        default:
            returnValue = -1;
            break;
        }

        return returnValue;
    }

    /**
     * SB_GetBarcodePresetValue Method is a method to Get Specific Barcode Preset Parameter Based on SBPresetType
     *
     * Parameters
     * 		int presetType
     *
     * @param presetType
     * <li> 0 (SBPresetType.PREFIX) ~ 3 (SBPresetType.POSTAMBLE) </li>
     * 
     * Return Value
     * 		preset value, or the error code as String
     * 
     * @return
     * 		preset value, or
     * 		"-3" invalid parameter
     * 		"-15" Bluetooth disabled
     * 		"-5" not connected
     * 		"-7" invalid condition
     * 		"-4" command blocked or other command running
     * 		"-37" hotswap mode
     * 		"-36" timeout or invalid value
     * 		null for an unsupported device
     */
    @Override
    public String SB_GetBarcodePresetValue(int presetType) {
        DebugLog.log(3, true, TAG, "SB_GetBarcodePresetValue");
        String returnValue = Integer.toString(-3);
        int cmdCode = 0;
        
        switch(presetType) {
            case 0:
                // Read codes are the set codes plus one; keep both switches in step when adding a
                // preset type.
                cmdCode = 0xB9;
                break;
                
            case 1:
                cmdCode = 0xBB;
                break;
                
            case 2:
                cmdCode = 0xBD;
                break;
                
            case 3:
                cmdCode = 0xBF;
                break;
                
            default:
            	DebugLog.log(0, true, TAG, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
                return Integer.toString(-3);
        }
        
        if(! BT_IsEnabled()) {
        	return Integer.toString(-15);
        }
        if(! isBTConnected()) {
            return Integer.toString(-5);
        }
        if(! checkCondition()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }

        switch (protocol.getDeviceType()) {

        case 1:
            returnValue = processSDCmdString((byte) cmdCode);

            // Device type 1 reports failure differently from type 2: a reply longer than 15
            // characters, the preset length limit, is treated as a timeout instead of the "255"
            // string; null passes through unchanged.
            if((returnValue != null) && returnValue.length() > 15) {
                returnValue = Integer.toString(-36);
            }
            break;


        case 2:
            returnValue = processSDCmdStringE710((byte) cmdCode);

            // Device type 2 signals timeout by returning the string form of 0xFF, which is mapped
            // to "-36" like the numeric paths.
            if(Integer.toString(0xFF).equals(returnValue)) {
                returnValue = Integer.toString(-36);
            }
            break;

        default:
            returnValue = null;
            break;
        }

        return returnValue;
    }

    /**
     * Sets the barcode trigger on or off.
     *
     * @return
     * <li> 0 : Success </li>
     * <li> -7 : invalid condition </li>
     * <li> -12 : low battery level </li>
     * <li> -4 : command blocked or other command running </li>
     * <li> -37 : hotswap mode </li>
     * <li> -6 : prevented by trigger mode </li>
     * <li> -35 : Fail </li>
     */
    @Override
    public int BC_SetTriggerState(boolean enabled) {
        DebugLog.log(3, true, TAG, "BC_SetTriggerState");

        if (!checkCondition()) {
            return -7;
        }

        int batteryLevel = getBatteryLevel();
        // At battery level 4 or below the scanner is paused before reporting -12, so a low battery
        // always leaves barcode scanning stopped even though the caller asked for a trigger
        // change.
        if (batteryLevel <= 4) {
            this.protocol.pauseBarcode();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        // Hotswap and trigger-mode checks run only while connected; when not connected the trigger
        // command still goes to the protocol and the result depends only on triggerOn or
        // triggerOff.
        if (isBTConnected()) {
            if (checkHotswapState()) {
                return -37;
            }
            if (SD_GetTriggerMode() != 1
                    && SD_GetModeKeyEnableState() == 1) {
                return -6;
            }
        }

        // The local copy keeps both calls on the same protocol object even if the field is
        // reassigned meanwhile.
        BTProtocol protocol = this.protocol;
        if (enabled) {
            return (protocol.triggerOn() ? 0 : -35);
        } else {
            return (protocol.triggerOff(false) ? 0 : -35);
        }
    }

    /**
     * Pauses the barcode scanner.
     *
     * @return
     * <li> 0 : Success </li>
     * <li> -7 : invalid condition </li>
     * <li> -12 : low battery level </li>
     * <li> -4 : command blocked or other command running </li>
     * <li> -34 : Fail </li>
     */
    @Override
    public int BC_PauseBarcode() {
        DebugLog.log(3, true, TAG, "BC_PauseBarcode");

        if (!checkCondition()) {
            return -7;
        }

        int batteryLevel = getBatteryLevel();
        // Low battery forces a pause here too; the pause result is ignored and -12 is returned
        // either way.
        if (batteryLevel <= 4) {
            this.protocol.pauseBarcode();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        return (protocol.pauseBarcode() ? 0 : -34);
    }

    /**
     * Resumes the barcode scanner.
     *
     * @return
     * <li> 0 : Success </li>
     * <li> -7 : invalid condition </li>
     * <li> -12 : low battery level </li>
     * <li> -4 : command blocked or other command running </li>
     * <li> -33 : Fail </li>
     */
    @Override
    public int BC_ResumeBarcode() {
        DebugLog.log(3, true, TAG, "BC_ResumeBarcode");

        if (!checkCondition()) {
            return -7;
        }

        int batteryLevel = getBatteryLevel();
        // Even a resume request pauses the scanner on low battery, so the device never resumes
        // below the threshold.
        if (batteryLevel <= 4) {
            this.protocol.pauseBarcode();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }

        int result = (protocol.resumeBarcode((BCResumeListener) null) ? 0 : -33);
        // The 500 ms wait only follows a successful resume, giving the scanner time to come back
        // before the caller issues the next command; failures return at once.
        if (result == 0) {
            ByteUtil2.sleepMillis(500L);
        }
        return result;
    }

    /**
     * Resumes the barcode scanner and reports errors to the listener.
     *
     * @param listener {@link BCResumeListener}
     */
    @Override
    public void BC_ResumeBarcode(BCResumeListener listener) {
        DebugLog.log(3, true, TAG, "BC_ResumeBarcode BCResumeListener");

        // A null listener is logged and dropped, since every outcome of this overload is reported
        // only through the listener.
        if (listener == null) {
            DebugLog.log(0, true, TAG, "BCResumeListener is null");
            return;
        }

        int result = 0;
        if (!checkCondition()) {
            listener.onCompleted(-7);
            return;
        }

        int batteryLevel = getBatteryLevel();
        if (batteryLevel <= 4) {
            this.protocol.pauseBarcode();
            listener.onCompleted(-12);
            return;
        }
        if (isCommandBlocked()) {
            listener.onCompleted(-4);
            return;
        }
        if (isOtherCommandRunning()) {
            listener.onCompleted(-4);
            return;
        }

        result = (protocol.resumeBarcode(listener) ? 0 : -33);
        // On success no completion is sent from here; the listener passed to resumeBarcode is left
        // to report the outcome, so calling onCompleted(0) here could notify it twice.
        if (result != 0) {
            listener.onCompleted(result);
        }
    }

    /**
     * Returns the barcode state.
     *
     * @return
     * <li> <b>0</b> the protocol holds an active scan</li>
     * <li> <b>1</b> no active scan, or low battery level</li>
     * <li> <b>2</b> no protocol</li>
     * <li> -7 : invalid condition </li>
     */
    @Override
    public int BC_GetBarcodeState() {
        DebugLog.log(3, true, TAG, "BC_GetBarcodeState");
        if (!checkCondition()) {
            return -7;
        }

        int batteryLevel = getBatteryLevel();
        BTProtocol protocol = this.protocol;
        // The protocol is used before the null test below, so a null protocol with low battery
        // throws instead of returning 2.
        if (batteryLevel <= 4) {
            protocol.pauseBarcode();
            return 1;
        }

        // 0 means an active scan is held, 1 no active scan, 2 no protocol at all.
        return protocol != null ? ((protocol.activeScan != null) ? 0 : 1) : 2;
    }
}
