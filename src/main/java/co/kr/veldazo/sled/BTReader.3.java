package co.kr.veldazo.sled;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * Bluetooth reader front end. Each RF_ method runs the same guard chain and then dispatches on
 * protocol.getDeviceType(). Types 1 and 2 use different protocol calls, and any other type leaves
 * the default result, usually -1.
 */
public class BTReader extends AbstractReader implements IBluetoothManager
{
	private static final String TAG = BTReader.class.getSimpleName();

	private static BTReader instance;
	private ScanSettings2 helper;
	
	private boolean initialized = false;
	private BTProtocol protocol;
	
	private Context context;
	private Handler handler;

	/**
	 * @brief reset RFConfig to factory default.
	 */
	@Override
	public int RF_ResetConfigToFactoryDefaults()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_ResetConfigToFactoryDefaults");
		// The guard order decides which error code is returned when several conditions fail at
		// once. For example, with Bluetooth off the result is always -15, whatever the connection
		// or busy state. Every guard returns before the protocol is touched.
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType())
		{
		case 1:
			if (protocol.factoryReset())
			{
				ret = 0;
				break;
			}
			// on failure, fall through to the second reset
		case 2:
			if (protocol.resetToDefaults()) ret = 0;
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get operating tag focus of RF scanner.
	 */
	@Override
	public int RF_GetTagFocus()
	{
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType())
		{
		case 1:
			// Tag focus is not supported on device type 1. The method returns -36 without sending
			// a command.
			ret = -36;
			break;
		case 2:
			ret = protocol.getIntParam(91);
			break;
		default:
			break;
		}
		
		return ret;
	}

	/**
	 * @brief set operating tag focus of RF scanner.
	 * @param[in] status: tag focus value.
	 */
	@Override
	public int RF_SetTagFocus(int status)
	{
		// The argument is validated before any connection check, so an invalid value returns -3
		// even when disconnected.
		if ((status != 0) && (status != 1))
		{
			DebugLog.log(0, true, TAG, "Tag Focus value must set 0 or 1");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType())
		{
		case 1:
			// Device type 1 returns -36 without sending, even for a valid value.
			ret = -36;
			break;
		case 2:
			ret = protocol.setParam(91, Integer.toString(status));
			break;
		default:
			break;
		}

		return ret;
	}
	
	/**
	 * @brief get RF region code of RF scanner.
	 */
	@Override
	public int RF_GetRegion()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetRegion");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType())
		{
		case 1:
			ret = protocol.queryIntParam(11);
			break;
			
		case 2:
			ret = protocol.getIntParam(11);
			break;
			
		default:
			break;
		}
		
		return ret;
	}

	/**
	 * @brief set RF region code of RF scanner.
	 * @param[in] region: RF region code.
	 */
	@Override
	public int RF_SetRegion(int region)
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_SetRegion");
		// Only the overall range 0..39 inclusive is checked here. For example, 40 returns -3
		// before any connection check, while 35 passes and is then validated per device type.
		if ((region > 39) || (region < 0))
		{
			DebugLog.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType())
		{
		case 1:
			// The region is checked against the device type 1 table before anything is sent. A
			// non-zero result returns -1 and leaves the device untouched. A value inside 0..39 can
			// still be refused here.
			if (0 != mapCommandError(region))
				ret = -1;
			else
				ret = protocol.writeParam(11, Integer.toString(region));
			break;
			
		case 2:
			// Device type 2 uses its own validation table, so the two device types can accept
			// different region sets.
			if (0 != mapCommandErrorE710(region))
				ret = -1;
			else
			{
				// extra step for region 32 (CHILE)
				if (region == 32){
					// Region 32 on device type 2 needs this extra packet before the region
					// parameter is written. Its own result is not checked; only setParam decides
					// the return value.
					buildCommandPacket(region);
				}
				ret = protocol.setParam(11, Integer.toString(region));
			}
			break;
			
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get available RF Region at this device
	 */
	@Override
	public String RF_GetAvailableRegionAtThisDevice()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetAvailableRegionAtThisDevice");
		// Errors come back as the numeric code in string form, for example "-15". Callers must
		// tell these apart from region lists that start with "RFRegion:".
		if (false == BT_IsEnabled())
			return String.valueOf(-15);
		
		if (false == isBTConnected())
			return String.valueOf(-5);
		
		if (false == checkCondition())
			return String.valueOf(-7);
		
		if(isCommandBlocked())
			return String.valueOf(-4);
		
		if(isOtherCommandRunning())
			return String.valueOf(-4);

		if (checkHotswapState())
			return String.valueOf(-37);

		String recvData = null;
		switch(protocol.getDeviceType())
		{
		case 1:
			recvData = processSDCmdString((byte) 9);
			if(recvData != null)
			{
				// All model tests are substring matches and the first match wins. Reordering
				// branches, or adding a prefix that is contained in a later model name, changes
				// which region list is returned.
				if (recvData.contains("RFR900J1") || recvData.contains("RFR900SJ1") || recvData.contains("RFR971J1") || recvData.contains("RFR971SJ1"))
				{
					return "RFRegion:JAPAN_1=13;";
				}
				else if (recvData.contains("RFR900J2") || recvData.contains("RFR900SJ2") ||recvData.contains("RFR971J2") || recvData.contains("RFR971SJ2"))
				{
					return "RFRegion:JAPAN_2=14;";
				}
				else if (recvData.contains("RFR900W") || recvData.contains("RFR900SW") || recvData.contains("RFR971W") || recvData.contains("RFR971SW"))
				{
					return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
				}
				else if (recvData.contains("RFR900C") || recvData.contains("RFR900SC") || recvData.contains("RFR971C") || recvData.contains("RFR971SC"))
				{
					// "RFR900CL" contains "RFR900C", so the CL test has to be nested inside the C
					// branch. Testing C alone would return CHINA for CL modules.
					if (recvData.contains("RFR900CL") || recvData.contains("RFR900SCL"))
						return "RFRegion:CHILE=32;";
					else
						return "RFRegion:CHINA=7;";
				}
				else if (recvData.contains("RFR900DZ") || recvData.contains("RFR900SDZ") || recvData.contains("RFR971DZ") || recvData.contains("RFR971SDZ"))
				{
					return "RFRegion:ALGERIA=30;";
				}
				else if (recvData.contains("RFR900MA") || recvData.contains("RFR900SMA") || recvData.contains("RFR971MA") || recvData.contains("RFR971SMA"))
				{
					return "RFRegion:MOROCCO=17;";
				}
				else if (recvData.contains("RFR900EG") ||  recvData.contains("RFR900SEG") || recvData.contains("RFR971EG") ||  recvData.contains("RFR971SEG"))
				{
					return "RFRegion:EGYPT=31;";
				}
				else if (recvData.contains("RFR900IL") ||  recvData.contains("RFR900SIL") || recvData.contains("RFR971IL") ||  recvData.contains("RFR971SIL"))
				{
					return "RFRegion:ISRAEL=12;";
				}
				else if ((recvData.contains("RFR900N")) || (recvData.contains("RFR900SN")) || (recvData.contains("RFR971N")) || (recvData.contains("RFR971SN")))
				{
					return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;MACAO=34;NICARAGUA=35;PARAGUAY=39";
				}
			}
			break;
			
		case 2:
			recvData = processSDCmdStringE710((byte) 9);
			if(recvData != null)
			{
				if (recvData.contains("RFR901J1") || recvData.contains("RFR901SJ1") || recvData.contains("RFR971J1") || recvData.contains("RFR971SJ1"))
				{
					return "RFRegion:JAPAN_1=13;";
				}
				else if (recvData.contains("RFR901J2") || recvData.contains("RFR901SJ2") ||recvData.contains("RFR971J2") || recvData.contains("RFR971SJ2"))
				{
					return "RFRegion:JAPAN_2=14;";
				}
				else if ((recvData.contains("RFR901W") || recvData.contains("RFR901SW") || recvData.contains("RFR971W") || recvData.contains("RFR971SW"))
						&& !recvData.contains("RFR901WLAUNBA011"))
				{
					return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
				}
				else if (recvData.contains("RFR901C") || recvData.contains("RFR901SC") || recvData.contains("RFR971C") || recvData.contains("RFR971SC"))
				{
					// Same nesting as device type 1. "RFR901CL" also matches the outer "RFR901C"
					// test, so CL must be checked before falling back to CHINA.
					if (recvData.contains("RFR901CL") || recvData.contains("RFR901SCL"))
						return "RFRegion:CHILE=32;";
					else
						return "RFRegion:CHINA=7;";
				}
				else if (recvData.contains("RFR901DZ") || recvData.contains("RFR901SDZ") || recvData.contains("RFR971DZ") || recvData.contains("RFR971SDZ"))
				{
					return "RFRegion:ALGERIA=30;";
				}
				else if (recvData.contains("RFR901MA") || recvData.contains("RFR901SMA") || recvData.contains("RFR971MA") || recvData.contains("RFR971SMA"))
				{
					return "RFRegion:MOROCCO=17;";
				}
				else if (recvData.contains("RFR901EG") ||  recvData.contains("RFR901SEG") || recvData.contains("RFR971EG") ||  recvData.contains("RFR971SEG"))
				{
					return "RFRegion:EGYPT=31;";
				}
				else if (recvData.contains("RFR900IL") ||  recvData.contains("RFR900SIL") || recvData.contains("RFR971IL") ||  recvData.contains("RFR971SIL"))
				{
					return "RFRegion:ISRAEL=12;";
				}
				else if ((recvData.contains("RFR901N")) || (recvData.contains("RFR901SN")) || (recvData.contains("RFR901WLAUNBA011"))
						|| (recvData.contains("RFR971N")) || (recvData.contains("RFR971SN")))
				{
					return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;MACAO=34;NICARAGUA=35;ETSI_UPPER=38;PARAGUAY=39";
				}
			}
			break;
			
		default:
			break;
		}
		
		// Returned when the model query gives null, when no known model substring matches, or when
		// the device type is neither 1 nor 2.
		return "RFRegion:UNKNOWN=-1;";
	}
	
	/**
	 * @brief get library version of RFID module.
	 */
	@Override
	public String RF_GetLibVersion()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetLibVersion");
		if (false == BT_IsEnabled())
			return String.valueOf(-15);
		
		// A missing connection returns "Error" here, not "-5" as the int methods do. The other
		// guards still return numeric codes as strings.
		if (false == isBTConnected())
			return "Error";
		
		if (false == checkCondition())
			return String.valueOf(-7);
		
		if(isCommandBlocked())
			return String.valueOf(-4);
		
		if(isOtherCommandRunning())
			return String.valueOf(-4);

		if (checkHotswapState())
			return String.valueOf(-37);

		String ret = null;
		switch(protocol.getDeviceType()) 
		{
		case 1:
			ret = protocol.queryStringParam(21); 
			break;
		case 2:
			ret = protocol.getStringParam(21);
			break;
		default:
			break;
		}
		
		return ret;	
	}
	
	/**
	 * @brief get tracking state 
	 * @return 0 : Off, 1: On
	 */
	@Override
	public int RF_GetRssiTrackingState()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetRssiTrackingState");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		String ret = null;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				// For device type 1 the query's return value is discarded. The result is then read
				// through getStringParam, the same call device type 2 uses.
				protocol.queryStringParam(17);
				ret = protocol.getStringParam(17);
				break;
			case 2:
				ret = protocol.getStringParam(17);
				break;
			default:
				break;
		}
		
		// Null or empty means no value was obtained and is reported as -1. Any other string is
		// parsed by strToInt2.
		if(ret == null || "".equals(ret))
	    {
			return -1;
	    }
		else
		{
			return ByteUtil2.strToInt2(ret);
		}
	}
	
	/**
	 * @brief set tracking state 
	 * @param[in] state  
	 *                  0 : RFRssi.OFF	
	 *                  1 : RFRssi.ON
	 */
	@Override
	public int RF_SetRssiTrackingState(int state)
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_SetRssiTrackingState");
		// Only 0 or 1 is accepted. Anything else returns -3 before any connection check.
		if(!(state >= 0 && state <= 1))
		{
			DebugLog.log(0, true, TAG, "RFRssi range = SDConsts.RFRssi.ON or SDConsts.RFRssi.OFF");
			return -3;	
		}
		
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				ret = protocol.writeConfigValue(17, Integer.toString(state));
				break;
			case 2:
				ret = protocol.setConfigValue(17, Integer.toString(state));
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get session value of RF scanner.
	 */
	@Override
	public int RF_GetSession()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetSession");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		switch(protocol.getDeviceType()) 
		{
			case 1:
				String ret = protocol.queryStringParam(38);
				// Only the empty string is mapped to -1 here. Other text goes straight to
				// strToInt2.
				if("".equals(ret))
			    {
					return -1;
			    }
				return ByteUtil2.strToInt2(ret);
			case 2:
				return protocol.getConfigValue(38);
			default:
				return -1;
		}
	}

	/**
	 * @brief set session value of RF scanner.
	 */
	@Override
	public int RF_SetSession(int session)
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_SetSession");
		// Sessions 0 to 3 inclusive are accepted. Anything else returns -3 before the device is
		// touched.
		if ((session > 3) || (session < 0))
		{
			DebugLog.log(0, true, TAG, "RFSession range = SDConsts.RFSession.SESSION_S0 ~ SDConsts.RFSession.SESSION_S3");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				ret = protocol.writeConfigValue(38, Integer.toString(session));
				break;
			case 2:
				String strSession = Integer.toString(session);
				// Only the first value is supplied. The remaining fields are passed as null.
				ret = protocol.setParams(38, strSession, null, null, null);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get toggle value of RF scanner.
	 */
	@Override
	public int RF_GetToggle()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetToggle");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				ret = protocol.queryConfigValue(40);
				break;
			case 2:
				ret = protocol.getConfigValue(40);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief set toggle value of RF scanner.
	 */
	@Override
	public int RF_SetToggle(int toggle)
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_SetToggle");
		// Only 0 or 1 is accepted.
		if ((toggle > 1) || (toggle < 0))
		{
			DebugLog.log(0, true, TAG, "RFToggle range = SDConsts.RFToggle.ON or SDConsts.RFToggle.OFF");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				// The trailing argument is fixed at "0" for both device types.
				ret = protocol.writeParams(40, Integer.toString(toggle), null, null, "0");
				break;
			case 2:
				String strToggle = Integer.toString(toggle);		// Toggle
				ret = protocol.setParams(40, strToggle, null, null, "0");
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief remove filter for RF scanner.
	 */
	@Override
	public int RF_RemoveSelection()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_RemoveSelection");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				// Removing the selection writes "0" into the first, third and fourth fields. The
				// same values are used for both device types.
				ret = protocol.writeParams(27, "0", null, "0", "0");
				break;
			case 2:
				ret = protocol.setParams(27, "0", null, "0", "0");
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief set filter for RF scanner.
	 * @param[in] selectionCriterias: selection criteria, 1 to 8 entries.
	 */
	@Override
	public int RF_SetSelection(SelectionCriterias selectionCriterias)
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_SetSelection");
		// Accepts 1 to 8 criteria. A null object, an empty list or more than 8 entries returns -3
		// before any connection check.
		if ((null == selectionCriterias) || 
			(selectionCriterias.getCriteria().size() < 1) || 
			(selectionCriterias.getCriteria().size() > 8))
		{
			DebugLog.log(0, true, TAG, 
				"selectionCriteria is null or selectionCriteria's size < SelectionCriterias.CRITERIA_MIN_COUNT or size > SelectionCriterias.CRITERIA_MAX_COUNT");
			return -3; 
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				ret = protocol.writeSelection(37, selectionCriterias);
				break;
			case 2:
				ret = this.protocol.setSelection(37, selectionCriterias);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get filter mask for RF scanner.
	 */
	@Override
	public SelectionCriterias RF_GetSelection()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetSelection");
		// Every guard failure returns null, so callers cannot tell which check failed.
		if (false == BT_IsEnabled())
			return null;
		
		if (false == isBTConnected())
			return null;
		
		if (false == checkCondition())
			return null;
		
		if(isCommandBlocked())
			return null;
		
		if(isOtherCommandRunning())
			return null;

		if (checkHotswapState())
			return null;

		SelectionCriterias ret = null;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				ret = protocol.querySelection(30);
				break;
			case 2:
				ret = protocol.getSelection(30);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief reboot RFID module
	 */
	@Override
	public int RF_ModuleReboot()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_ModuleReboot");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				ret = protocol.queryConfigValue(36);
				break;
			case 2:
				ret = protocol.getConfigValue(36);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get dwell time of RF scanner.
	 */
	@Override
	public int RF_GetDwelltime()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetDwelltime");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				ret = protocol.queryConfigValue(19);
				break;
			case 2:
				ret = protocol.getConfigValue(19);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief set dwell time of RF scanner.
	 * @param[in] dwell: dwell time, 50 to 400.
	 */
	@Override
	public int RF_SetDwelltime(int dwell)
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetDwelltime");
		// Bounds are inclusive. For example, 50 and 400 are accepted and 49 returns -3.
		if ((dwell < 50) || (dwell > 400))
		{
			DebugLog.log(0, true, TAG, "RFDwell range = SDConsts.RFDwell.MIN_DWELL ~ SDConsts.RFDwell.MAX_DWELL");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				ret = this.protocol.writeParams(19, Integer.toString(dwell), null, null, "0");
				break;
			case 2:
				ret = this.protocol.setParams(19, Integer.toString(dwell), null, null, "0");
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get version of RFID module.
	 */
	@Override
	public String RF_GetRFIDVersion()
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_GetRFIDVersion");
		if (false == BT_IsEnabled())
			return String.valueOf(-15);
		
		// As in RF_GetLibVersion, a lost connection yields "Error" instead of a numeric code.
		if (false == isBTConnected())
			return "Error";
		
		if (false == checkCondition())
			return String.valueOf(-7);
		
		if(isCommandBlocked())
			return String.valueOf(-4);
		
		if(isOtherCommandRunning())
			return String.valueOf(-4);

		if (checkHotswapState())
			return String.valueOf(-37);

		String ret = null;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				// The config value is turned into text as it is, so a negative error result
				// appears as that number in string form.
				ret = Integer.toString(this.protocol.queryConfigValue(22));
				break;
			case 2:
				ret = Integer.toString(this.protocol.getConfigValue(22));
				break;
			default:
				// An unknown device type gives "Error", not null.
				ret = "Error";
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief set RFID firmware
	 * @param[in] path : RFID firmware file path
	 */
	@Override
	public int RF_UpdateRFIDFirmware(String path)
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_UpdateRFIDFirmware");
		if (false == BT_IsEnabled())
			return -15;

		if (false == isBTConnected())
			return -5;

		// The null path is checked after the Bluetooth checks, so a disconnected reader returns -5
		// even when path is null.
		if (path == null)
			return -3;

		if (false == checkCondition())
			return -7;

		if(isCommandBlocked())
			return -4;

		if(isOtherCommandRunning())
			return -4;
		
		// A firmware update runs only when the charge state is 1. Any other state returns -14.
		// Unlike the other commands, no hot-swap check is made here.
		if (SD_GetChargeState() != 1)
			return -14;

		int ret = -1;
		switch(protocol.getDeviceType()) 
		{
			case 1:
				ret = this.protocol.writeFirmware(path);
				break;
			case 2:
				ret = this.protocol.updateFirmware(path);
				break;
			default:
				break;
		}

		return ret;
	}

	/**
	 * @brief set RFID firmware
	 * @param[in] uri : content Uri of the RFID firmware file
	 */
	@Override
	public  int RF_UpdateRFIDFirmware(Uri uri)
	{
		DebugLog.log(Log.DEBUG, true, TAG, "RF_UpdateRFIDFirmware");
		if (false == BT_IsEnabled())
			return -15;

		if (false == isBTConnected())
			return -5;

		// Both the Uri and its string form must be non-null. Otherwise the method returns -3.
		if (uri == null || uri.toString() == null)
			return -3;

		if (false == checkCondition())
			return -7;

		if(isCommandBlocked())
			return -4;

		if(isOtherCommandRunning())
			return -4;
		
		// Same charge requirement as the path overload. Any state other than 1 returns -14.
		if (SD_GetChargeState() != 1)
			return -14;

		int ret = -1;
		switch(protocol.getDeviceType())
		{
			case 1:
				ret = this.protocol.writeFirmwareFromUri(uri);
				break;
			case 2:
				ret = this.protocol.updateFirmwareFromUri(uri);
				break;
			default:
				break;
		}

		return ret;
	}
}
