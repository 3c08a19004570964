package co.kr.veldazo.sled;
import android.content.Context;
import android.os.Handler;

public class BTReader extends AbstractReader implements
		IBluetoothManager {
	
	private static final String TAG;
	private static BTReader instance;
	private BTProtocol protocol;
	private int retryCount;
	private BtSettings helper;
	private boolean initialized = false;
	private Context context;
	private Handler handler;
	private String cachedAddress;
	private SledModule sledModule;

	/*************************/	
	/** Write               **/
	/*************************/	
	@Override
	public int RF_WRITE(int memType, int ptrPos, String ptrLen, String data, boolean lockMem) {			
		DebugLog.log(3, true, TAG, "RF_WRITE" );
		// Argument checks come before connection checks. Bad arguments report -3 even when
		// Bluetooth is off or disconnected.
		if (checkMemType(memType) == -3)
		{
			return -3;
		}
	
		if (checkAccessPassword(data) == -3)
		{
			return -3;
		}
		// Guard order fixes which code a caller sees when several conditions fail at once: -15,
		// then -5, -7, -4 (blocked or busy), then -37.
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;

		// Version 1 uses enableSelection2 with indyWrite. Version 2 uses enableSelection with
		// write. Both pass the same trailing value 14, and any other version gives -1.
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection2(lockMem, 14) != true) {
					DebugLog.log(3, true, TAG, "@RF_WRITE::enableSelection error" );
					return -1;
				}			
				return protocol.indyWrite(memType, ptrPos, ptrLen, data, 14);
			case 2:
				if(protocol.enableSelection(lockMem, 14) != true) {
					DebugLog.log(3, true, TAG, "@@RF_WRITE::enableSelection error" );
					return -1;		
				}															
				return protocol.write(memType, ptrPos, ptrLen, data, 14);
		}
		return -1;
	}
	
	/*********************************/
	/**  BulkWrite                  **/
	/*********************************/
	@Override
	public int RF_BulkWrite(int trgtBank, String mask, int ptrPos,  
			String data, int dataLength, String matchTrgtTagData, String matchTagPassword, int matchTrgtTagBank, int matchTrgtTagStartPosition, int matchTrgtTagLength, String newTagID) {
		DebugLog.log(3, true, TAG, "RF_BulkWrite" );
		if (checkMemType(matchTrgtTagBank) == -3)
		{
			return -3;
		}
	
		if (checkAccessPassword(matchTagPassword) == -3)
		{
			return -3;
		}
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				// Bulk write with a mask exists only on version 2. Version 1 answers -36 without
				// sending anything.
				return -36;				
			case 2:
				return protocol.writeWithMask(trgtBank, mask, ptrPos,  data, dataLength, matchTrgtTagData, matchTagPassword, matchTrgtTagBank, matchTrgtTagStartPosition, matchTrgtTagLength, newTagID, 81);	
		}
		return -1;
	}
	
	/*************************/
	/**Perform Inventory**/
	/*************************/
	
	@Override
	public int RF_PerformInventoryEncoding(boolean determineRfPower, boolean lockMem, boolean checkAp) {
		DebugLog.log(3, true, TAG, "RF_PerformInventoryEncoding" );
		
		// Unlike the write methods, this has no blocked or busy check. It also requires RFID mode,
		// returning -6 otherwise.
		if (!BT_IsEnabled()) 						    return -15;     
		if (!isBTConnected()) 					       	return -5;			
		if (!checkCondition()) 						    return -7;	
		if (checkHotswapState()) 				    	return -37;
		if (isRFIDMode() != true) 					    return -6;
		
		// The stop flag is cleared before anything else, including the version-1 early return. An
		// earlier stop request therefore cannot cancel this new run.
		protocol.stopRequested = false;	        
	    switch(protocol.getProtocolVersion()){
	    	case 1:
	    		return -36;
	    	case 2:			
	    		// Battery is read with the same E710 query that SD_GetBatteryStatus uses. A level
	    		// of 7 or less refuses to start with -12, before any selection or inventory state
	    		// is touched.
	    		int batteryLevel = processSDCmdE710((byte) 0x01);	
				if (batteryLevel <= 7) return -12;
				
		        // The settings helper is created once and reset on later runs, so each inventory
		        // starts from fresh settings without a new allocation.
		        if(helper == null)
		        	helper = new BtSettings();
		        else	        	
		        	helper.reset();
				// Order matters. Selection, then fast mode off, then start. If either setup step
				// fails, the method returns -1 and inventory never starts.
				if(protocol.enableSelection(lockMem, 18) != true) 						return -1;			
				if(protocol.enableFast(false) != true) 			return -1;	
				
				return protocol.startInventory(determineRfPower, checkAp, false, false, false, false);									
			}	 						   					
		return -1;
	}
	

	@Override
	public int RF_StopInventoryEncoding( ) {
		DebugLog.log(3, true, TAG, "RF_StopInventoryEncoding" );
				
		// Every failed precondition gives -1 here, not the specific codes other methods use. There
		// is no busy check, so a stop can be sent while inventory is running.
		if (!BT_IsEnabled()) 						    	return -1;     
		if (!isReaderAvailable()) 	          	 	        return -1;		
		if (!isBTObjectAvailable()) 	 	       	        return -1;		
		if (!isBTConnected()) 					       		return -1;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return -36;	        			
			case 2: 
				return protocol.stopInventoryEncoding();
		}
		return -1;
	}
	
	/*******************************/
	/**Setting Encoding for Reader**/
	/*******************************/
	@Override
	public int RF_SetEncodeInformation(int bank, int startPosition, String singulationID, String accessPassword, int bitMask,
			int bitLength, int encodedBitMask, String newTagID) {
		// The whole method holds this object's lock, so two encode settings cannot interleave. It
		// checks fewer states than the write methods: no connection, blocked, busy or hotswap
		// check. Failures past that point surface from encodeInformation.
		synchronized (this) {
			DebugLog.log(3, true, TAG, "RF_SetEncodeInformation" );
			if (checkSeqID(bank) == -3)
			{
				return -3;
			}
	
			if (checkMemType(bitMask) == -3)
			{
				return -3;
			}
	
			if (checkAccessPassword(accessPassword) == -3)
			{
				return -3;
			}
	
			if (!BT_IsEnabled())
				return -15;
			if (!checkCondition())
				return -7;
	
			switch (protocol.getProtocolVersion()) {
			case 1:
				return -36;
			case 2:
				// The second argument is always 0 here. The caller's bank and startPosition go in
				// the first and third slots.
				return protocol.encodeInformation(bank, 0, startPosition, singulationID, accessPassword, bitMask, bitLength, encodedBitMask, newTagID, 86);
			}
			return -1;
		}
	}
	
	/**************************/
	/**Write accessPassword Switch mode**/
	/**************************/
	@Override
	public int RF_WriteSwitchMode(int switchMode, String accessPassword, String newAccessPassword, int memType,
			int bitMask, int ptrPos, String newTagID_data) {
				
		DebugLog.log(3, true, TAG, "RF_WriteSwitchMode" );
		
		if (checkMemType(memType) == -3)
		{
			return -3;
		}
	
		if (checkAccessPassword(accessPassword) == -3)
		{
			return -3;
		}
		
		if (checkAccessPassword(newAccessPassword) == -3)
		{
			return -3;
		}
				
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return -36;	
			case 2:
				// Mode 0 forwards the tag-data fields. Mode 1 sends zeros and null in their place.
				// Any other mode is logged and falls through to -1.
				switch(switchMode){
					case 0:
						return protocol.writeAccessPassword(accessPassword, newAccessPassword, memType, bitMask, ptrPos, newTagID_data, 82);
					case 1:
						return protocol.writeAccessPassword(accessPassword, newAccessPassword, 0, 0, 0, null, 83);
					default:
						DebugLog.log(3, true, TAG, "RF_WriteSwitchMode::not found mode");
				} 
		}
		return -1;
	}

	/**************************************/
	/**Write access password on tag    **/
	/**************************************/	
	@Override
	public int RF_WriteAccessPassword(String accessPassword, String newAccessPassword, boolean lockMem) {				
		DebugLog.log(3, true, TAG, "RF_WriteAccessPassword" );
		if (checkAccessPassword(newAccessPassword) == -3)
		{
			return -3;
		}
	
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
		
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection2(lockMem, 15) != true) {
					return -1;
				}			
				// Memory type 0 at position 2 with the old password in the length slot. Version 2
				// sends the same arguments to write.
				return protocol.indyWrite(0, 2, accessPassword, newAccessPassword, 15);
			case 2:
				if(protocol.enableSelection(lockMem, 15) != true) {
					return -1;
				}			
				return protocol.write(0, 2, accessPassword, newAccessPassword, 15); 			
		}
		return -1;
	}
	

	/**************************************/
	/**Write kill password on tag    **/
	/**************************************/	
	@Override
	public int RF_WriteKillPassword(String accessPassword, String newKillPassword, boolean lockMem) {
		DebugLog.log(3, true, TAG, "RF_WriteKillPassword" );
		
		if (checkAccessPassword(newKillPassword) == -3)
		{
			return -3;
		}
	
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1: 
				if(protocol.enableSelection2(lockMem, 16) != true) {
					return -1;
				}					
				// The two versions use different position arguments here: 2 for version 1, 0 for
				// version 2.
				return protocol.indyWrite(0, 2, accessPassword, newKillPassword, 16);				
			case 2: 
				if(protocol.enableSelection(lockMem, 16) != true) {
					return -1;
				}										
				return protocol.write(0, 0, accessPassword, newKillPassword, 16);				
		}
		return -1;
	}
	

	/**************************************/
	/**Write Tag ID on tag    **/
	/**************************************/		
	@Override
	public int RF_WriteTagID(int memBank, String accessPassword, String newTagID_data, boolean lockMem) {
		DebugLog.log(3, true, TAG, "RF_WriteTagID" );
		// newTagID_data goes through the access password check, so it must satisfy the same format
		// rule.
		if (checkAccessPassword(newTagID_data) == -3)
		{
			return -3;
		}
	
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
	    switch(protocol.getProtocolVersion()){
			case 1: 
				if(protocol.enableSelection2(lockMem, 20) != true) {
					return -1;
				}
				return protocol.indyWrite(1, memBank, accessPassword, newTagID_data, 20);
			case 2:
				if(protocol.enableSelection(lockMem, 20) != true) {
					return -1;
				}		
				return protocol.write(1, memBank, accessPassword, newTagID_data, 20);
		}
		return -1;
	}

	/* NXP DNA API */
	@Override
	public int RF_NXP_DNA_KeyInsertion(int tamType, String data) {
		DebugLog.log(3, true, TAG, "RF_NXP_DNA_KeyInsertion" );
		
		if (checkTamType(tamType) == -3)  return -3;
		if (checkKeyData(data) == -3)   return -3;
		// The NXP calls check condition and busy state before Bluetooth state, the reverse of the
		// write methods. They have no blocked or hotswap check, and only version 1 supports them.
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;		
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 14) != true) {
					return -1;
				}
				return protocol.writeKeyInsertion(tamType, data);
			case 2:
				return -36;
		}
		return -1;		
	}

	 
	@Override
	public int RF_NXP_DNA_KeyVerification(int tamType) {
		DebugLog.log(3, true, TAG, "RF_NXP_DNA_KeyVerification" );
		
		if (checkTamType(tamType) == -3)  return -3;		
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 13) != true) {
					return -1;
				}
				return protocol.writeKeyVerification(tamType);
			case 2:
				return -36;
		}
		return -1;
	}

	 
	@Override
	public int RF_NXP_DNA_KeyActivation(int tamType) {
		DebugLog.log(3, true, TAG, "RF_NXP_DNA_KeyActivation" );
		
		if (checkTamType(tamType) == -3)  return -3;
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;		
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 14) != true) {
					return -1;
				}
				return protocol.writeKeyActivation(tamType);
			case 2:
				return -36;
		}
		return -1;	
	}


	 
	@Override
	public int RF_NXP_DNA_Authenticate_TAM1() {
		DebugLog.log(3, true, TAG, "RF_NXP_DNA_Authenticate_TAM1" );
				
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;		
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 48) != true) {
					return -1;
				}
				return protocol.authenticateTam1();
			case 2:
				return -36;
		}	
		return -1;				
	}

	 
	@Override
	public int RF_NXP_DNA_Authenticate_TAM2(int bank, int startAddress, int length) {
		DebugLog.log(3, true, TAG, "RF_NXP_DNA_Authenticate_TAM2" );
		
		// Bank, start address and length are each range-checked before any reader state is
		// examined.
		if (checkMemType2(bank) == -3)  return -3;
		if (checkPtrPos(startAddress) == -3)   return -3;
		if (checkPtrLen(length) == -3)  return -3;		
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 49) != true) {
					return -1;
				}
				return protocol.authenticateTam2(bank, startAddress, length);
			case 2:
				return -36;
		}
		return -1;
	}


    @Override
	public boolean SD_Open() {
		DebugLog.log(3, true, TAG, "SD_Open" );
		return SD_Open("default");
	}

	@Override
	public boolean SD_Open(String clientId) {
		DebugLog.log(3, true, TAG, "SD_Open with Id" );
        // retryCount is taken from the client id on every open. The cached address is dropped, so
        // a reopen never reuses a stale one.
        retryCount = ClientIdResolver.resolveClientId(clientId);
		cachedAddress = null;
		
		// A protocol is built only when both context and handler exist. An existing one is
		// reopened rather than replaced. With neither a protocol nor the context and handler, open
		// fails with false.
		if(context != null && handler != null)
		{
			if(protocol == null)
				protocol = new BTProtocol(context, handler);
			else
				protocol.openSled(context, handler);		
		}

		if(protocol == null)
			return false;		
		return protocol.enableSled();	
	}
	
	@Override
	public boolean SD_Close()
	{
		DebugLog.log(3, true, TAG, "SD_Close" );
		// The cached address is cleared even when close then fails its checks and returns false.
		// In that case the protocol is left in place.
		cachedAddress = null;
		
		if (!isReaderAvailable()) 									return false;
		if (!isBTObjectAvailable()) 								return false;
		
		// Disconnect comes before closing the sled. The protocol is then dropped, so a later call
		// needs SD_Open again.
		BT_Disconnect();
		protocol.closeSled();	
		if(handler != null){
			handler = null;
		}
		protocol = null;
		return true;
	}

	@Override
	public int SD_GetModel() {
	    // Requires an open protocol. After SD_Close the field is null.
	    return protocol.getProtocolVersion();
	}

	@Override
	public String SD_GetVersion() {
		DebugLog.log(3, true, TAG, "SD_GetVersion" );
		// String results carry error codes as their decimal text, for example -15 becomes "-15".
		// Disconnection and unknown versions give "Error" instead.
		if (!BT_IsEnabled()) 							return Integer.toString(-15);     
		if (!isBTConnected()) 						    return "Error";			
		if (!checkCondition()) 							return Integer.toString(-7);					
		if (isCommandBlocked()) 						return Integer.toString(-4);			
		if (isOtherCommandRunning()) 					return Integer.toString(-4);			
		if (checkHotswapState()) 						return Integer.toString(-37);
		
	    switch(protocol.getProtocolVersion()){
	    	case 1:
	   			return processSDCmdString((byte) 0);				
	    	case 2:
	   			return processSDCmdStringE710((byte) 0);
	    }
	    return "Error";
	}

	
	@Override
	public String SD_GetBootLoaderVersion() {
		DebugLog.log(3, true, TAG, "SD_GetBootLoaderVersion" );
		if (!BT_IsEnabled()) 							return Integer.toString(-15);     
		if (!isBTConnected()) 						    return "Error";			
		if (!checkCondition()) 							return Integer.toString(-7);					
		if (isCommandBlocked()) 						return Integer.toString(-4);			
		if (isOtherCommandRunning()) 					return Integer.toString(-4);			
		if (checkHotswapState()) 				        return Integer.toString(-37);
		switch(protocol.getProtocolVersion()){
			case 1:
				// On version 1, the bootloader query is sent only when isVersionAtLeast passes for
				// this threshold. Otherwise it returns a fixed text. Version 2 has no such gate.
				if (isVersionAtLeast(20160608) == false) 			return "Not Supported API";
				return processSDCmdString((byte) 24);
			case 2:
				return processSDCmdStringE710((byte) 24);
		}
		return "Error";
	}
	
	@Override
	public int SD_GetBatteryStatus() {
		DebugLog.log(3, true, TAG, "SD_GetBatteryStatus" );
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 						    		return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         		return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 1);
			case 2:
				return processSDCmdE710((byte) 1);
		}
		return -1;		
	}

	@Override
	public int SD_GetTriggerMode() {				
		DebugLog.log(3, true, TAG, "SD_GetTriggerMode" );
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 						    		return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         		return -37;
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 7);
			case 2:
				return processSDCmdE710((byte) 7);
		}
		return -1;		
	}

	@Override
	public int SD_SetTriggerMode(int triggerMode) {
		DebugLog.log(3, true, TAG, "SD_SetTriggerMode" );
		
		// Only 0 and 1 are accepted. Anything else returns -3 before the reader is contacted.
		if (triggerMode < 0 || triggerMode > 1) {
			DebugLog.log(0, true, TAG, "SDTriggerMode range = SDConsts.SDTriggerMode.RFID ~ SDConsts.SDTriggerMode.BARCODE");
			return -3;		
		}
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
        // For trigger mode 0, barcode release is signalled locally before the command is sent. It
        // stays set even if the command then fails.
        if (triggerMode == 0) protocol.barcodeReleased(true);
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) -112, ByteUtil.toByte(triggerMode));
			case 2:
				return processSDCmdE710((byte) -112, ByteUtil.toByte(triggerMode));
		}
		return -1;		
	}
	
	@Override
	public int SD_SetBuzzerLevel(int buzzerLevel) {
		DebugLog.log(3, true, TAG, "SD_SetBuzzerLevel int");		
		// Valid levels are 0 to 2 inclusive.
		if (buzzerLevel > 2 || buzzerLevel < 0) {
			DebugLog.log(0, true, TAG, "SDBuzzerLevel range = SDConsts.SDBuzzerLevel.LOW ~ SDConsts.SDBuzzerLevel.HIGH");
			return -3;		
		}
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) -123, ByteUtil.toByte(buzzerLevel));
			case 2:
				return processSDCmdE710((byte) -123, ByteUtil.toByte(buzzerLevel));
		}
		return -1;		
	}

	@Override
	public int SD_GetBuzzerLevel() {
		DebugLog.log(3, true, TAG, "SD_GetBuzzerLevel" );
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 						    		return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         		return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 17);
			case 2:
				return processSDCmdE710((byte) 17);
		}
		return -1;			
	}

	@Override
	public int SD_SetAutoSleepTimeout(int TimeOut) {
		DebugLog.log(3, true, TAG, "SD_SetAutoSleepTimeout int");
		// Valid timeouts are 0 to 6 inclusive. The value is sent as a single byte.
		if (TimeOut > 6 || TimeOut < 0) {
			DebugLog.log(0, true, TAG, "SDSleepTimeout range = SDConsts.SDSleepTimeout.NO_SLEEP ~ SDConsts.SDSleepTimeout.MIN_10");
			return -3;		
		}
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) -122, ByteUtil.toByte(TimeOut));
			case 2:
				return processSDCmdE710((byte) -122, ByteUtil.toByte(TimeOut));
		}
		return -1;		
	}

	@Override
	public int SD_GetAutoSleepTimeout() {
		DebugLog.log(3, true, TAG, "SD_GetAutoSleepTimeout");		
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 						    		return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         		return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 18);
			case 2:
				return processSDCmdE710((byte) 18);
		}
		return -1;			
	}

	@Override
	public int SD_SetTagBuzzerSound() {
		// Unlike its neighbours, this method writes no entry log.
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
		case 1:
			return processSDCmd((byte) 29);
		case 2:
			return processSDCmdE710((byte) 29);
		}
		return -1;			
	}

	@Override
	public int SD_SetTagBuzzerEnable(int buzzerEnable) {
		DebugLog.log(3, true, TAG, "SD_SetTagBuzzerEnable");		
	    // The range check keeps the plain byte cast exact, since only 0 or 1 reach it.
	    if (buzzerEnable < 0 || buzzerEnable > 1) {
			DebugLog.log(0, true, TAG, "SD_SetTagBuzzerEnable range = SDConsts.SD_SetTagBuzzerEnable.DISABLE or SDConsts.SD_SetTagBuzzerEnable.ENABLE"); 
			return -3;
		}
		
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) -106, (byte)buzzerEnable);
			case 2:
				return processSDCmdE710((byte) -106, (byte)buzzerEnable);
		} 				
		return -1;			
	}

	@Override
	public int SD_GetTagBuzzerState() {
		DebugLog.log(3, true, TAG, "SD_GetTagBuzzerState");			
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 28);
			case 2:
				return processSDCmdE710((byte) 28);
		} 				
		return -1;			
	}
}
