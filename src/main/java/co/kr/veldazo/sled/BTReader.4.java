package co.kr.veldazo.sled;
import android.os.Handler;

public class BTReader 
							extends AbstractReader
							implements IBluetoothManager
{
	private static final String TAG = BTReader.class.getSimpleName();
	
	private static BTReader instance;

	private BTProtocol protocol;
	private BtSettings helper;
	private Handler handler;
	private boolean initialized = false;
		
	
	@Override
	public int RF_GetInventorySessionTarget() {
		SledLog.log(3, true, TAG, "RF_GetInventorySessionTarget");
		// The guards run in a fixed order and the first failure decides the code: -15 when
		// Bluetooth is off, -5 when not connected, -7 when the condition check fails, -4 when
		// busy, and -37 during hotswap. Changing the order changes which code a caller sees.
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
			
		// Protocol 1 stores settings as strings and protocol 2 as registers, both under the same
		// key.
		switch(protocol.getProtocolVersion()){
		case 1:
			String value = protocol.getSettingString(25);
			// An empty setting string from protocol 1 means no value, and -1 is returned instead
			// of being parsed.
			if("".equals(value)){
				return -1;
			}else{
				return ByteUtil2.strToInt2(value);
			}
		case 2:
			return protocol.getRegSetting(25);
		default:
			return -1;
		}		 
	}
	
	@Override
	public int RF_SetInventorySessionTarget(int gen_InvSession_Target) {
		SledLog.log(3, true, TAG, "RF_SetInventorySessionTarget");
		// Only values 0 and 1 are accepted. Argument validation runs before the Bluetooth checks,
		// so a bad value returns -3 even when disconnected.
		if(gen_InvSession_Target>1 || gen_InvSession_Target<0){
			SledLog.log(0, true, TAG, "RFInvSessionTarget range = SDConsts.RFInvSessionTarget.TARGET_A ~ SDConsts.RFInvSessionTarget.TARGET_B");
			return -3;
		}
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
					
		 switch(protocol.getProtocolVersion()){
		 case 1:
			 // Protocol 1 writes the value as a decimal string.
			 return protocol.setSetting2(25, Integer.toString(gen_InvSession_Target));
		 case 2:
			 return protocol.setRegSetting(25, Integer.toString(gen_InvSession_Target), null, null, null);
		 default:
			 return -1;
		 }
	}
	
	@Override
	public int RF_GetSelectionFlag() {
		SledLog.log(3, true, TAG, "RF_GetSelectionFlag");
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
			
		switch(protocol.getProtocolVersion()){
		case 1:
			String value = protocol.getSettingString(39);
			if("".equals(value)){
				return -1;
			}else{
				return ByteUtil2.strToInt2(value);
			}
		case 2:
			return protocol.getRegSetting(39);
		default:
			return -1;
		}		
	}
	
	@Override
	public int RF_SetSelectionFlag(int gen_Selection) {
		SledLog.log(3, true, TAG, "RF_SetSelectionFlag");
		// Only values 1 to 3 are accepted; anything else returns -3.
		if(gen_Selection>3 || gen_Selection<1){
			SledLog.log(0, true, TAG, "RFSelectionType range = SDConsts.RFSelectionFlag.ALL ~ SDConsts.RFSelectionFlag.ASSERTED");
			return -3;
		}
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
			
		switch(protocol.getProtocolVersion()){
		case 1:
			return protocol.setSetting2(39, Integer.toString(gen_Selection));
		case 2:
			return protocol.setRegSetting(39, Integer.toString(gen_Selection), null, null, null);
		default:
			return -1;
		}
	}

	@Override
	public int RF_PerformInventory(boolean powerSafe, boolean disableParking,
			boolean disableHopping) {

		SledLog.log(3, true, TAG, "RF_PerformInventory");
		return RF_PerformInventory(powerSafe, disableParking, disableHopping, false);
		
	}
	
	@Override
	public int RF_PerformInventory(boolean powerSafe, boolean disableParking,
			boolean disableHopping, boolean runEPCDecoding) {

		SledLog.log(3, true, TAG, "RF_PerformInventoryWithEPCDecoder");
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		// The EPC decoding choice is stored on the shared protocol object before dispatch, and it
		// stays set for later inventories. The other inventory variants therefore reset it to
		// false explicitly.
		protocol.decodeEpc=runEPCDecoding;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				// A pre-command result of 7 or below is treated as the mode switch failing, and
				// -12 is returned before anything else is sent.
				if(processSDCmd((byte) 1)<=7)
					return -12;
				// The helper is created once and then reset on every inventory start, so state
				// pending from a previous run is cleared. Stop relies on this state.
				if(helper==null)
					helper=new BtSettings();
				else 
					helper.reset();
				
				// The value 18 is passed as the selection argument for all inventory starts. Kill
				// passes 10, lock passes 12, read passes 13 and custom read passes 47.
				if(!protocol.enableIndySelection(disableParking, 18))
					return -1;
				protocol.applyPostMatch(false);					
				// This is the plain inventory, with all four trailing flags false. The phase and
				// frequency variant sets the last two flags, and locating sets the second.
				return protocol.indyInventoryWithFlags(powerSafe,disableHopping, false, false,  false, false);
				
		
			case 2:
				if(processSDCmdE710((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new BtSettings();
				else 
					helper.reset();
				
				if(!protocol.enableSelection(disableParking, 18))
					return -1;
				if(!protocol.enableFast(false))
					return -1;
				return protocol.startInventoryWithFlags(powerSafe, disableHopping, false, false, false, false);
	
				
			
		}
		// This is reached for any protocol version other than 1 or 2.
		return -1;

	}
	
	@Override
	public int RF_PerformInventoryWithRssiLimitation(boolean powerSafe,
			boolean disableParking, boolean disableHopping, int rssi) {
		SledLog.log(3, true, TAG, "RF_PerformInventoryWithRssiLimitation");
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		protocol.decodeEpc=false;
		switch(protocol.getProtocolVersion()){
		case 1:
			if(processSDCmd((byte) 1)<=7)
				return -12;
			if(helper==null)
				helper=new BtSettings();
			else 
				helper.reset();
			if(!protocol.enableIndySelection(disableParking, 18))
				return -1;
			// RSSI filtering is applied by the protocol call itself. No post-match is applied on
			// this path.
			return protocol.indyInventoryRssi(powerSafe,disableHopping, rssi);
	
		
		case 2:
			if(processSDCmdE710((byte) 1)<=7)
				return -12;
			if(helper==null)
				helper=new BtSettings();
			else 
				helper.reset();
			if(!protocol.enableSelection(disableParking, 18))
				return -1;
			return protocol.startInventory(powerSafe,disableHopping, rssi);
			
		}
		return -1;
	}
	
	@Override
	public int RF_PerformInventoryWithPhaseFreq(boolean powerSafe,
			boolean disableParking, boolean disableHopping) {
		SledLog.log(3, true, TAG, "RF_PerformInventoryWithPhaseFreq");
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		protocol.decodeEpc=false;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(processSDCmd((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new BtSettings();
				else 
					helper.reset();
				
				if(!protocol.enableIndySelection(disableParking, 18))
					return -1;
				protocol.applyPostMatch(false);					
				return protocol.indyInventoryWithFlags(powerSafe,disableHopping, false, false,  true, true);
				
		
			case 2:
				
				if(processSDCmdE710((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new BtSettings();
				else 
					helper.reset();
				if(!protocol.enableSelection(disableParking, 18))
					return -1;
				if(!protocol.enableFast(false))
					return -1;
				return protocol.startInventoryWithFlags(powerSafe, disableHopping, false, false, true, true);
	
							
		}
		return -1;
	}


	@Override
	public int RF_PerformInventoryWithLocating(boolean powerSafe,
			boolean disableParking, boolean disableHopping) {
		SledLog.log(3, true, TAG, "RF_PerformInventoryWithLocating");
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		protocol.decodeEpc=false;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(processSDCmd((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new BtSettings();
				else 
					helper.reset();
				
				if(!protocol.enableIndySelection(disableParking, 18))
					return -1;
				protocol.applyPostMatch(false);					
				return protocol.indyInventoryWithFlags(powerSafe,disableHopping, false, true,  false, false);
				
		
			case 2:
				if(processSDCmdE710((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new BtSettings();
				else 
					helper.reset();
				if(!protocol.enableSelection(disableParking, 18))
					return -1;
				if(!protocol.enableFast(false))
					return -1;
				return protocol.startInventoryWithFlags(powerSafe, disableHopping, false, true, false, false);
					
			
			
		}
		return -1;
	}
	
	@Override
	public int RF_PerformInventoryForLocating(String uid) {
		// The UID must be non-empty hex of even length, at most 64 characters. Any other value
		// returns -3 before the Bluetooth checks run.
		SledLog.log(3, true, TAG, "RF_PerformInventoryForLocating");
		if(uid == null || uid.length() == 0 || uid.length() % 2 != 0 || uid.length()>64) 
			return -3;
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		protocol.decodeEpc=false;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(processSDCmd((byte) 1)<=7)
					return -12;
				//sync settings		
				int result = syncSettings(true);
				if(result!=0){
					SledLog.log(0, true, TAG, "Error reason 1 = "+result);
					return -1;
				}
				//set selection
				SelectionCriterias sc = new SelectionCriterias();
				// The length is passed in bits, four per hex character. For example, a
				// 24-character EPC gives 96 bits.
				result = sc.makeCriteria(1, uid, 4, uid.length()*4, 0);
				if(result!=0){
					SledLog.log(0, true, TAG, "Error reason 2 = "+result);
					return -1;
				}
				result = RF_SetSelection(sc);
				if(result!=0){
					SledLog.log(0, true, TAG, "Error reason 3 = "+result);
					return -1;
				}	
				// The first argument is true here regardless of caller input, so locating always
				// runs with tag parking disabled and only the given UID selected.
				if(!protocol.enableIndySelection(true, 18))
					return -1;
				protocol.applyPostMatch(false);					
				// Hopping is disabled and the post-match flag is off. Only the third flag is set,
				// which differs from the other inventory variants.
				return protocol.indyInventoryWithFlags(false,true, true, false,  false, false);	
		
			case 2:
				
				if(processSDCmdE710((byte) 1)<=7)
					return -12;
				//set selection
				SelectionCriterias scE900 = new SelectionCriterias();
				// Protocol 2 skips the settings sync that protocol 1 performs and goes straight to
				// building the selection.
				int resultE900 = scE900.makeCriteria(1, uid, 4, uid.length()*4, 0);
				if(resultE900!=0){
					SledLog.log(0, true, TAG, "Error reason 2 = "+resultE900);
					return -1;
				}
				resultE900 = RF_SetSelection(scE900);
				if(resultE900!=0){
					SledLog.log(0, true, TAG, "Error reason 3 = "+resultE900);
					return -1;
				}	
				if(!protocol.enableSelection(true, 18))
					return -1;
				if(!protocol.enableFast(false))
					return -1;
				return protocol.startInventoryWithFlags(false, true, true, false, false, false);
			
		}
		return -1;
	}
	
	@Override
	public int RF_StopInventory() {
		SledLog.log(3, true, TAG, "RF_StopInventory");
		// Stop checks only link and object availability and returns -1 for any failure. It skips
		// the blocked and running-command checks so it can end an inventory that is in progress.
		if(!BT_IsEnabled() ||
			(!isReaderAvailable()) ||
			(!isBTObjectAvailable()) ||
			(!isBTConnected())) return -1;
		
		switch(protocol.getProtocolVersion()){
		case 1:
			// After a successful protocol 1 stop, any settings result left pending by the helper
			// is synced. The sync result is not reported; the stop result is returned.
			int result = protocol.indyStop();
			if(result==0 && helper != null){
				if(helper.isResultPending())
					syncSettings(false); //result ignored
			}
			return result;
		case 2:
			// Protocol 2 returns the stop result directly and does not consult the helper.
			return protocol.stopInventory();
		}
		return -1;
	}
	
	@Override
	public int RF_BlockWrite(int memory, int startAddr, String inData,
			String accessPass) {
		SledLog.log(3, true, TAG, "RF_BlockWrite");

		if(checkMemType(memory) == -3) return -3;
		// The memory type and access password are validated before any Bluetooth checks, so
		// malformed arguments return -3 even when offline.
		if(checkAccessPassword(accessPass)== -3) return -3;
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
 
		switch(protocol.getProtocolVersion()){
		case 1:
			return protocol.indyBlockWrite(memory, startAddr, inData, accessPass);
		case 2:
			return protocol.blockWrite(memory, startAddr, inData, accessPass);
		}
		
		return -1; 

	}

	@Override
	public int RF_BlockPermalock(int memory, int startAddr, int numWords,
			String accessPass) {
		SledLog.log(3, true, TAG, "RF_BlockPermalock");

		if(checkAccessPassword(accessPass)== -3) return -3;
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
		switch(protocol.getProtocolVersion()){
		case 1:
			return protocol.indyBlockPermaLock(3, memory, startAddr, numWords, accessPass);
		case 2:
			return protocol.blockPermaLock(3, memory, startAddr, numWords, accessPass);
		}
		
		return -1; 
		
	}

	@Override
	public int RF_BlockErase(int memory, int startAddr, int numWords,
			String accessPass) {
		SledLog.log(3, true, TAG, "RF_BlockErase");

		if(checkMemType(memory) == -3) return -3;
		if(checkAccessPassword(accessPass)== -3) return -3;
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		switch(protocol.getProtocolVersion()){
		case 1:
			return protocol.indyBlockErase(memory, startAddr, numWords, accessPass);
		case 2:
			return protocol.blockErase(memory, startAddr, numWords, accessPass);
		}

		return -1; 
	}
	
	@Override
	public int RF_KILL(String killPass, String accessPass,
			boolean disableTagParking) {
		SledLog.log(3, true, TAG, "RF_KILL");

		if(checkKillPassword(killPass)== -3) return -3;
		if(checkAccessPassword(accessPass)== -3) return -3;
		
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;			
		
		switch(protocol.getProtocolVersion()){
		case 1:
			// Kill refuses to run unless a selection can be enabled, so it never goes to an
			// unselected population.
			if(!protocol.enableSelection2(disableTagParking, 10))
			{
				SledLog.log(0, true, TAG, "Please, Set selection");
				return -1;
			}
			return protocol.indyKill(killPass, accessPass);
		case 2:
			if(!protocol.enableSelection(disableTagParking, 10))
			{
				SledLog.log(0, true, TAG, "Please, Set selection");
				return -1;
			}
			
			return protocol.kill(killPass, accessPass);
		}
		return -1;
		
	}
	
	@Override
	public int RF_LOCK(String mask, String action, String accessPass,
			boolean disableTagParking) {
		SledLog.log(3, true, TAG, "RF_LOCK");

		if(mask== null || mask.length() != 4)
		{
			SledLog.log(0, true, TAG, "Mask error. Correct length = "+"SDConsts.LOCK_MASK_LENGTH");
			return -3;
		}
		if(action==null || action.length() != 4)
		{
			SledLog.log(0, true, TAG, "Action error. Correct length = "+"SDConsts.LOCK_ACTION_LENGTH");
			return -3;
		}
		
		if(checkAccessPassword(accessPass)== -3) return -3;
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		// Selection is enabled with code 12 before the version dispatch, so it runs for every
		// protocol version. Each branch then enables its own selection again before the lock.
		if(!protocol.enableSelection(disableTagParking, 12)) return -1;
		
		switch(protocol.getProtocolVersion()){
		case 1:
			if(!protocol.enableSelection2(disableTagParking, 12))
				return -1;
			return protocol.indyLock(mask, action, accessPass);
		case 2:
			int nMask = -1;
			int nAction = -1;
			if(!protocol.enableSelection(disableTagParking, 12))
				return -1;
			// Protocol 2 takes byte enums instead of hex strings. Each accepted mask maps to an
			// index 0 to 4. Its action values map to 0 for "0000", then 2, 1 and 3 as the set bits
			// move from the lower to the higher to both bits of the masked field.
			if(mask.equals("0300"))
			{
				nMask = 0;
				if(action.equals("0200"))
					nAction = 1;
				else if(action.equals("0300"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0100"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else if(mask.equals("00C0"))
			{
				nMask = 1;
				if(action.equals("0080"))
					nAction = 1;
				else if(action.equals("00C0"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0040"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else if(mask.equals("0030"))
			{
				nMask = 2;
				if(action.equals("0020"))
					nAction = 1;
				else if(action.equals("0030"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0010"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else if(mask.equals("000C"))
			{
				nMask = 3;
				if(action.equals("0020"))
					nAction = 1;
				else if(action.equals("0030"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0010"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else if(mask.equals("0003"))
			{
				nMask = 4;
				if(action.equals("0020"))
					nAction = 1;
				else if(action.equals("0030"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0010"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else
			{
				SledLog.log(0, true, TAG, "Lock mask Error");
				return -3;
			}
			
			// This line logs the enums actually sent, so the string-to-enum mapping can be checked
			// against device behaviour.
			SledLog.log(0, true, TAG, "maskEnum = "+nMask+" ,actionEnum = "+nAction);
			return protocol.lock((byte) nMask, (byte) nAction, accessPass);
		default:
			return -1;
		}
	}
	
	@Override
	public int RF_PerformInventoryCustom(int memBank, int wordOffset,
			int wordCount, String accessPass, boolean disableTagParking) {
        SledLog.log(3, true, TAG, "RF_PerformInventoryCustom");

        if(checkMemType(memBank)==-3) return -3;
        if(checkAccessPassword(accessPass)==-3) return -3;

        if(!BT_IsEnabled())
            return -15;
        if(!isBTConnected())
            return -5;
        if(!checkCondition())
            return -7;
        if(isCommandBlocked())
            return -4;
        if(isOtherCommandRunning())
            return -4;
        if( checkHotswapState() )
            return -37;

        protocol.decodeEpc=false;

        switch(protocol.getProtocolVersion()){
            case 1:
                if(processSDCmd((byte) 1)<=7)
                    return -12;
                if(helper==null)
                    helper=new BtSettings();
                else
                    helper.reset();

                // Custom read needs a selection that is already configured, and returns -1 with a
                // log message otherwise.
                if(!protocol.enableCustomSelection(disableTagParking, 47))
                {
                    SledLog.log(0, true, TAG, "Please, Set selection");
                    return -1;
                }
                protocol.applyPostMatch(false);
                return protocol.indyInventoryCustomRead(memBank, wordOffset, wordCount, accessPass);


            case 2:

                if(processSDCmdE710((byte) 1)<=7)
                    return -12;
                if(helper==null) //get new helper
                    helper=new BtSettings();
                else
                    helper.reset();

                if(!protocol.enableSelection(disableTagParking, 47))
                {
                    SledLog.log(0, true, TAG, "Please, Set selection");
                    return -1;
                }
                // Protocol 2 configures the custom read parameters first, then issues the read
                // with the same values.
                if(!protocol.enableCustom(memBank, wordOffset, wordCount, accessPass))
                    return -1;

                return protocol.inventoryCustomRead(memBank, wordOffset, wordCount, accessPass);

        }

        return -1;

    }

	@Override
	public int RF_READ(int memory, int startAddr, int numberOfWords,
			String accessPass, boolean disableTagParking) {
        SledLog.log(3, true, TAG, "RF_READ");

        if(checkMemType(memory)==-3) return -3;
        if(checkAccessPassword(accessPass)==-3) return -3;

        if(!BT_IsEnabled())
            return -15;
        if(!isBTConnected())
            return -5;
        if(!checkCondition())
            return -7;
        if(isCommandBlocked())
            return -4;
        if(isOtherCommandRunning())
            return -4;
        if( checkHotswapState() )
            return -37;

        switch(protocol.getProtocolVersion()){
		case 1:
			// Read enables selection with code 13, using the caller's parking choice, before the
			// version-specific read.
			if(!protocol.enableSelection2(disableTagParking, 13))
				return -1;
			return protocol.indyRead(memory, startAddr, numberOfWords, accessPass);
		case 2:
        if(!protocol.enableSelection(disableTagParking, 13))
            return -1;
			return protocol.read(memory, startAddr, numberOfWords, accessPass);
		default:
			return -1;
		}
	}
	

}
