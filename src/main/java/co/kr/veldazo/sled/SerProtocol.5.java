package co.kr.veldazo.sled;
import java.util.ArrayList;

class SerProtocol extends SDBaseInterface {

	private static final String logTag;
	protected static final Object lock;
	int state = 0;
	int mode = 2;
	int customBitCount;
	int lastStatus;
	int errorCode;
	int errorCount2 = 0;
	private boolean busy = false;
    private ArrayList<String> channelList;

	private AccessCmdResponseThread accessCmdResponseThread;
    private AccessCmdResponseThreadE710 accessCmdResponseThreadE710;

	protected final SerialHandler handler3	= new SerialHandler(this);

	/**
	 * Reads cached values only and sends nothing to the sled. Returns null when the sled is
	 * unavailable and "" for an unknown setting.
	 */
	protected String getSettingString(int nSetCmd) {
		DebugLog.log(3,false, logTag, "indyGetSettingE710");

		if(!isSledAvailable())
			return null;

		switch (nSetCmd) {

			case 5:
				return String.format("%d", sbMemory.getRfChannelReport());

			case 17:
				return String.format("%d", sbMemory.getTagDeleteTime());

			case 21:
				return "5.90.00.04";

			case 25:
				return String.format("%d", sbMemory.getTagReport());

			case 38:
				return String.format("%d", sbMemory.getTarget());

			case 39:
				return String.format("%d", sbMemory.getSession());

			// The serial is split into 4 bytes, most significant first, so 0x01A2B3C4 becomes 01
			// A2 B3 C4 before hex formatting. Any value of 0 or below is reported as "0".
			case 45:	// serial number as hex
			    byte[] m_SerialTemp = new byte[4];
        		for (int j=0; j<4; j++) {
            		m_SerialTemp[j] = (byte) (sbMemory.getSerialNumber()>>(24-j*8) & 0xFF);
        		}
        		return String.format("%s", (sbMemory.getSerialNumber()>0)? ByteUtil2.bytesToHex(m_SerialTemp):"0");

			case 50:
				return String.format("%d", sbMemory.getSessionReport());

			case 51:
				return String.format("%d", sbMemory.getReportTime());

			case 52:
				return String.format("%d", sbMemory.getRfChannel());

			case 61:
				return String.format("%d", (sbMemory.isReportEnabled()) ? 1 : 0);

			case 62:
        		return String.format("%d", sbMemory.getProtocol());

			case 63:
        		return String.format("%d", sbMemory.getPhaseReport());

			default:
			    break;
		}

		return "";
	}

    /**
     * Only the settings listed below are sent. Any other value returns -1 without writing. The
     * result is the model name string parsed as an int, or -1 when it is null.
     */
    protected int getOemSetting(int nSetCmd)
    {
		DebugLog.log(3,false, logTag, "indyGetOemSettingE710");

		if (!isSledAvailable())
			return -1;
		int nRet;
		byte[] command = new byte[2];

		setParamValue(0, getWriteTimeout());
		setParamValue(0x800, 0);

		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);
		switch (nSetCmd) {
			case 11:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x23;
				break;

			case 24:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x06;
				break;

			case 44:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x3C;
				break;

			case 68:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x44;
				break;

			case 84:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x52;
				break;

			case 94:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x64;
				break;

			case 90:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x62;
				break;

			case 91:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x2C;
				break;

			default:
				setParamValue(0, getWriteTimeout());
				return -1;
		}

		nRet = buildCommand(command);
		if (nRet <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		startIndySettingResponseThread(0L);
		DebugLog.log(3, false, logTag, "end indyGetOemSettingE710");

		if (getModelName() == null) {
			return -1;
		}
		return ByteUtil2.strToInt2(getModelName());
    }

	/**
	 * channelList is cleared before sending so that only entries from this response are collected.
	 * The response thread is given 400 ms for the channel data.
	 */
	protected int internalGetRegEnableChannel() {
	    byte command[];

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(0);
		setParamValue(512, 0);
		channelList.clear();

		command = new byte[2];
		command[0] = 0;
		command[1] = 0x36;

		int nResult = buildCommand(command);

		if (nResult <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}
		startIndySettingResponseThread(400L);
		DebugLog.log(3,false, logTag, "end internalGetRegEnableChannelE710");

		if (nResult > 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Clears channelList before the request, like internalGetRegEnableChannel, so stale channels
	 * do not stay in the list.
	 */
	protected int internalGetRegDefaultChannels() {
	    byte command[];

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(0);
		setParamValue(512, 0);
		channelList.clear();

		command = new byte[2];
		command[0] = 0;
		command[1] = 0x35;

		int nResult = buildCommand(command);

		if (nResult <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		startIndySettingResponseThread(400L);
		DebugLog.log(3,false, logTag, "end internalGetRegDefaultChannelsE710");

		if (nResult > 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Band setting 11 is read first so that setFrequencyTable gets the region in use. The 20 ms
	 * pause separates that exchange from the channel request. Returns a copy of channelList, or
	 * null when the request fails.
	 */
	protected String[] getRegDefaultChannels() {
		DebugLog.log(3,false, logTag, "indyGetRegDefaultChannelsE710");
		int nStatus = getOemSetting(11);
		ByteUtil2.sleepMillis(20L);

		if (internalGetRegDefaultChannels() == 0) {
			setFrequencyTable(nStatus);

			String[] mChanEnableList = new String[channelList.size()];
			for (int j = 0; j < channelList.size(); j++) {
				mChanEnableList[j] = channelList.get(j);
			}
			return mChanEnableList;
		}
		return null;
	}

	/**
	 * Same order as getRegDefaultChannels, but it asks for the enabled channels instead of the
	 * default ones.
	 */
	protected String[] getRegEnableChannels() {
		DebugLog.log(3,false, logTag, "indyGetRegEnableChannelE710");
		int nStatus = getOemSetting(11);
		ByteUtil2.sleepMillis(20L);

		if (internalGetRegEnableChannel() == 0) {
			setFrequencyTable(nStatus);

			String[] mChanEnableList = new String[channelList.size()];
			for (int j = 0; j < channelList.size(); j++) {
				mChanEnableList[j] = channelList.get(j);
			}
			return mChanEnableList;
		} else {
			return null;
		}
	}

	/**
	 * Marks busy before sending the region frame; 36 is 0x24, the same command byte that
	 * setOemSetting uses for setting 11.
	 */
	private int sendBandCommand(int val) {
	    byte btAry[];
	    byte[] byParm;
        int nResult;

		busy = true;
		byParm = ByteUtil2.intToBytes4(val);
        btAry = new byte[byParm.length + 2];
        btAry[0] = 0; btAry[1] = 36;
        System.arraycopy(byParm, 0, btAry, 2, byParm.length);
		nResult = buildCommand(btAry);
		return nResult;
	}

	/**
	 * Scales each channel string by its length: 4 digits are multiplied by 100 ("9020" gives
	 * 902000), 5 digits by 10 ("90250" gives 902500), and any other length is kept ("902750" stays
	 * 902750). Integer.parseInt throws on a non-numeric entry.
	 */
	private String[] convertChannels(String[] Channels) {
		String[] ChannelConverted = new String[Channels.length];

		for (int i = 0; i < Channels.length; i++) {

			int intChannellength = Channels[i].length();
			int intConversionRate = 0;
			int intChanValue = 0;

			if (intChannellength == 4) {
				intConversionRate = 100; // change only unit*100
			} else if (intChannellength == 5) {
				intConversionRate = 10; // change only unit*10
			} else {
				intConversionRate = 1; // no change
			}

			intChanValue = Integer.parseInt(Channels[i]) * intConversionRate;
			ChannelConverted[i] = String.valueOf(intChanValue);
			DebugLog.log(
					0,
					true,
					logTag,
					"Channel(int) = "
							+ intChanValue
							+ " ,Channel(str) = "
							+ String.valueOf(intChanValue)
							+ " ,channels["
							+ i
							+ "] = "
							+ Channels[i]
							+ " ,Convert Channels[" + i + "]"
							+ ChannelConverted[i]);
		}
		return ChannelConverted;
	}

	/**
	 * Sends the region first, then one frame holding the region, the channel count and every
	 * converted channel. Returns -1 if the sled is unavailable, -3 for an empty channel list or a
	 * region outside 0..39, otherwise 0 even when buildCommand fails.
	 */
	protected int setRegSetting(int nSetCmd, int nParam1, String[] Channels) {

		DebugLog.log(3,false, logTag, "indySetRegSettingE710 1");

		if (!isSledAvailable())
			return -1;

		if (Channels == null || Channels.length == 0) {
			DebugLog.log(3,true, logTag, "no channel table");
			return -3;
		}

		// valid region range is 0..39
		if (nParam1 > 39 || nParam1 < 0) {
			DebugLog.log(0,true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return -3;
		}

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);
		setParamValue(1024, 0);
		sendBandCommand(nParam1);

		String [] lChannels = convertChannels(Channels);

		sendMessage(0, 21, 0, null);

		sbMemory.setGlobalBand(nParam1);
		sbMemory.setChannels(lChannels);

		byte btAry[];
        	// The frame is 4 header bytes plus 4 bytes per channel, so 3 channels give 16 bytes.
        	int infoLength = 4 + lChannels.length * 4;
        	btAry = new byte[infoLength];
        	btAry[0] = 0;
        	btAry[1] = 0x37;
        	btAry[2] = (byte) (nParam1 & 0xff);
        	// The count is cut to its low byte, so a list of 256 channels would be sent as 0.
        	btAry[3] = (byte) (lChannels.length & 0xff);
        	int idx = 4;

        	for (int i = 0; i < lChannels.length; i++) {

            	// Each channel value is written as 4 bytes at offset 4 + 4*i, so the order in the
            	// frame matches the input order.
            	byte[] byData = ByteUtil2.intToBytes4(ByteUtil2.strToInt2(lChannels[i]));
            	System.arraycopy(byData, 0, btAry, idx, byData.length);
            	idx += 4;

        	}
        	buildCommand(btAry);

		startIndySettingResponseThread(0L);

		return 0;
	}

	/**
	 * An unsupported setting leaves command null, so nRet is 0 and the method returns -1 without
	 * writing anything.
	 */
	protected int getRegSetting(int nSetCmd) {
		int nRet, nLength;
		byte[] command;

		DebugLog.log(3,false, logTag, "indyGetRegSettingE710");

		if (!isSledAvailable())
			return -1;

		setParamValue(0, getWriteTimeout());

		if (memValues == null)
			memValues = new SettingsMemValue();

		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);
		setParamValue(512, 0);

		nLength = 2;
		command = null;

		switch (nSetCmd) {
			case 19:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x10;
				break;

			case 22:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x00;
				break;

			case 25:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x08;
				break;

			case 26:
			case 28:
			case 33:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x0A;
				break;

			case 31:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x04;
				break;

			case 36:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x1E;
				break;

			case 38:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x14;
				break;

			case 39:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x16;
				break;

			case 40:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x0C;
				break;

			case 51:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x12;
				break;

			case 52:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x0E;
				break;

			case 88:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x48;
				break;

			default:
				// unsupported settings send no command
				break;
		}

		if (command == null)
			nRet = 0;
		else
			nRet = buildCommand(command);
		if (nRet <= 0)
		{
			setParamValue(0, getWriteTimeout());
			return -1;
		}
		// Setting 36 gets a 700 ms wait for its response, and every other setting gets none.
		startIndySettingResponseThread(nSetCmd == 36 ? 700L : 0L);

		DebugLog.log(3,false, logTag, "end indyGetRegSettingE710");
		if (getModelName() == null) {
			return -1;
		}
		return ByteUtil2.strToInt2(getModelName());
	}

	/**
	 * Updates only the cached values, apart from setting 63, which also calls applyPhaseReport. An
	 * unparsable value becomes 0. The method always returns 0 once the sled is available, and
	 * unknown settings are ignored.
	 */
	protected int setSetting(int nSetCmd, String value) {
		DebugLog.log(3,false, logTag, "indySetSettingE710");
		if (!isSledAvailable())
			return -1;

		int nValue = ByteUtil2.strToIntOrDefault(value, 0);

		switch (nSetCmd) {

			case 5:
				sbMemory.setRfChannelReport(nValue);
				break;

			case 17:
				sbMemory.setTagDeleteTime(nValue);
				break;

			// Any value that is not exactly 8 characters leaves the serial at 0. Each byte is
			// masked after shifting because Java bytes are signed and would otherwise spread sign
			// bits into the higher bytes.
			case 45:	// serial number given as 8 hex digits
				sbMemory.setSerialNumber(0);
				if(value.length() == 8)
				{
					byte rv[] = ByteUtil2.hexStringToBytes(value);
					sbMemory.setSerialNumber( ((rv[0] << 24) & 0xFF000000) + ((rv[1] << 16) & 0x00FF0000) + ((rv[2] << 8) & 0x0000FF00) + ((rv[3] << 0) & 0x000000FF) );
				}
				break;

			case 50:
				sbMemory.setSessionReport(nValue);
				break;

			case 63:
				sbMemory.setPhaseReport(nValue);
				applyPhaseReport(nValue);
				break;

			default:
				break;
		}

		return 0;
	}

	/**
	 * Unlike the other setters, the failure check is nRet < 0, so a zero result, including the
	 * default case, still waits for a response.
	 */
	protected int setOemSetting(int nSetCmd, String szValue1)
    {
        int nValue, nRet;
		byte[] byParm;
		byte[] btAry;
		DebugLog.log(3,false, logTag, "indySetOemSettingE710");

		if (!isSledAvailable())
			return -1;

		memValues.setDefault();
        memValues.setRFCommand(nSetCmd);
        nValue = ByteUtil2.strToIntOrDefault(szValue1, 0);

        setParamValue(0, getWriteTimeout());
        setParamValue(0x1000, 0);

        switch ( nSetCmd )
        {
		case 11:
			sendMessage(0, 21, 0, null);
			sbMemory.setGlobalBand(nValue);

			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[byParm.length + 2];
        	btAry[0] = 0; btAry[1] = 0x24;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);

			nRet = buildCommand(btAry);
			DebugLog.log(3,false, logTag, "mSettings.nGlobalBand = "+nValue);
			break;

		case 24:
			sbMemory.setLinkProfile(nValue);
			DebugLog.log(3,false, logTag, "mSettings.setLinkProfile = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[byParm.length + 2];
        	btAry[0] = 0; btAry[1] = 0x07;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = buildCommand(btAry);
			break;

        case 43:
			sbMemory.setPowerLimitation(nValue);
			DebugLog.log(3,false, logTag, "mSettings.setPowerLimitation = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[6];
        	btAry[0] = 0; btAry[1] = 0x3d;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = buildCommand(btAry);
            break;

		case 68:
			sbMemory.setWiegandEnable(nValue);
			// The value is sent as a single BCD byte rather than 4 bytes.
			nRet = buildCommand(new byte[]{0, 0x45, ByteUtil2.intToBcdByte(nValue)});
			break;

		case 74:
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[byParm.length + 2];
        	btAry[0] = 0; btAry[1] = 0x1A;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = buildCommand(btAry);
			break;

		case 75:
			nRet = buildCommand(new byte[]{0, 0x1B});
			break;

		case 84:
			sbMemory.setGen2XState(nValue);
			DebugLog.log(3,false, logTag, "mSettings.setGen2XState = "+nValue);
			nRet = buildCommand(new byte[]{0, 0x53, ByteUtil2.intToBcdByte(nValue)});
			break;

		case 85:
			nRet = buildCommand(new byte[]{0, (byte)0x81});
			break;

       	case 90:
			DebugLog.log(3,false, logTag, "mSettings.RFMODE_EXPANSION = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[byParm.length + 2];
        	btAry[0] = 0; btAry[1] = 0x63;
           	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = buildCommand(btAry);

			if (nRet < 0)
			{
				setParamValue(0, getWriteTimeout());
				return -1;
			}
			startIndySettingResponseThread(0L);

			if (getModelName() == null) {
				return -1;
			}
			// Setting 90 returns the parsed response itself, not 0. Integer.parseInt throws if the
			// model name is not numeric.
			return Integer.parseInt(getModelName());

        case 91:
			sbMemory.setTagFocus(nValue);
			DebugLog.log(3,false, logTag, "mSettings.setTagFocus = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[6];
        	btAry[0] = 0; btAry[1] = 0x2D;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = buildCommand(btAry);
            break;

        case 94:
			sbMemory.setPackageVersion(nValue);
			DebugLog.log(3,false, logTag, "mSettings.setPackageVersion = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[6];
        	btAry[0] = 0; btAry[1] = 0x65;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = buildCommand(btAry);
			break;

		default:
			nRet = 0;
			break;
    }
        DebugLog.log(3,false, logTag, "indySetSettingE710::nResult = " + nRet);

        if (nRet < 0)
		{
            setParamValue(0, getWriteTimeout());
            return -1;
        }
        startIndySettingResponseThread(0L);

        if (getModelName() == null) {
            return -1;
        }
        // After changing setting 24, 43 or 68, setting 36 is read back, but only when buildCommand
        // returned exactly 0.
        if ((nSetCmd == 24 || nSetCmd == 43 || nSetCmd == 68) && nRet == 0)
            getRegSetting(36);

     	if ( nRet >= 0)
     		return 0;

    	return nRet;
    }

	// Applies the given selection criteria (setting 37)
	protected int setRegSelSetting(int nSetCmd, SelectionCriterias selectionCriterias) {
		int nRet = 0;
		DebugLog.log(3,false, logTag, "indySetRegSelSettingE710");

		if(!isSledAvailable())
			return -1;

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);
		setParamValue(0x400, 0);

		switch (nSetCmd) {
		case 37:
			copySelection(selectionCriterias);
			nRet = applySelection();
			break;
		}
		// This runs whether or not the selection was applied.
		setParamValue(0, 0x400);

		if ( nRet > 0)
			return 0;
		else
			return -1;
	}

	/**
	 * szValue1 is the main value. For 27 and 33, szValue2 to szValue4 carry extra fields. Unknown
	 * settings make nResult 0, so the method returns -1.
	 */
	protected int setRegSettingMulti(int nSetCmd, String szValue1, String szValue2, String szValue3,
		String szValue4) {

		byte[] byParm;
		byte btAry[];
		int nResult;

		DebugLog.log(3,false, logTag, "indySetRegSettingE710");

    	if (!isSledAvailable())
			return -1;

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);

		int nValue = ByteUtil2.strToIntOrDefault(szValue1, 0);

		setParamValue(0x400, 0);

		switch (nSetCmd) {

			case 19:
				sbMemory.setReportedTagCount(nValue);
				byParm = ByteUtil2.intToBytes4(nValue);
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x11;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = buildCommand(btAry);
				break;

			case 25:
				sbMemory.setTagReport(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getTagReport());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x09;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = buildCommand(btAry);
				break;

			case 27:
				makeSelectCondition(nValue, szValue2, ByteUtil2.strToInt2(szValue3), ByteUtil2.strToInt2(szValue4));
				nResult = removeSelection();
				break;

			case 31:
				sbMemory.setAutoMode(nValue);
				byParm = ByteUtil2.intToBytes4(nValue);
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x05;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = buildCommand(btAry);
				break;

			case 33:
				sbMemory.setReportDiffCount(ByteUtil2.strToIntOrDefault(szValue2, 0));
				sbMemory.setReportDiffMode(nValue);
				sbMemory.setReportDiffTime(ByteUtil2.strToIntOrDefault(szValue3, 0));

				// Each field is cut to its low byte, so a count or time above 255 wraps; for
				// example 300 is sent as 44.
				btAry = new byte[6];
				btAry[0] = 0;    btAry[1] = 0x0B;
				btAry[2] = (byte)(ByteUtil2.strToIntOrDefault(szValue2, 0) & 0xFF);
				btAry[3] = (byte)(nValue & 0xFF);
				btAry[4] = (byte)(ByteUtil2.strToIntOrDefault(szValue3, 0) & 0xFF);
				btAry[5] = 0;
				nResult = buildCommand(btAry);
				break;

			case 38:
				sbMemory.setTarget(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getTarget());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x15;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = buildCommand(btAry);
				break;

			case 39:
				sbMemory.setSession(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getSession());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x17;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = buildCommand(btAry);
				break;

			case 40:
				sbMemory.setQuerySession(nValue);
				byParm = ByteUtil2.intToBytes4(nValue);
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x0D;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = buildCommand(btAry);
				break;

			case 51:
				sbMemory.setReportTime(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getReportTime());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x13;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = buildCommand(btAry);
				break;

			case 52:
				sbMemory.setRfChannel(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getRfChannel());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x0F;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = buildCommand(btAry);
				break;

			case 61:
				// The cached flag changes only for "1" or "0", but the command byte is sent for
				// any value. A value that does not parse is sent as 0.
				if (szValue1.equals("1")) {
					sbMemory.setReportEnabled(true);
				} else if (szValue1.equals("0")) {
					sbMemory.setReportEnabled(false);
				}
				nResult = buildCommand(new byte[]{0, 0x43, (byte) nValue});
				break;

			case 62:
				sbMemory.setProtocol(nValue);
				byParm = ByteUtil2.intToBytes4(nValue);
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x41;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = buildCommand(btAry);
				break;

			case 87:
				sbMemory.setFilter(nValue);
				// The value is converted with toAntennaList into one byte before sending.
				nResult = buildCommand(new byte[]{0, 0x49, ByteUtil2.toAntennaList(nValue)});
				break;

			default:
				nResult = 0;
				break;
		}

		if (nResult <= 0) {
			DebugLog.log(3,false, logTag, "nResult Error");
			setParamValue(0, getWriteTimeout());
			return -1;
		}
		startIndySettingResponseThread(0L);
		DebugLog.log(3,false, logTag, "end indySetRegSettingE710");
		if (nResult > 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Only 0xA3 is accepted. Any other command returns "-1" without writing. On success the model
	 * name string is returned as it is.
	 */
	protected String processSBCmdString(byte nSBCmd) {
		int nRet = -1;
		byte command;

		command = nSBCmd;
		DebugLog.log(3,false, logTag, "processSBCmdStringE710");

		if (!isSledAvailable())
			return Integer.toString(nRet);

		memValues.setDefault();

		memValues.setSDCommand(command);

		switch (command) {
			default:
				return Integer.toString(nRet);
			case (byte) 0xA3:
				setParamValue(0x10430, 0);
				nRet = writeCommand(command);
				if (nRet <= 0) {
					setParamValue(0, getWriteTimeout());
					return Integer.toString(-1);
				}
				startSdResponseThread(0L);
				DebugLog.log(3,false, logTag, "end processSBCmdString");
				if (getModelName() == null) {
					return Integer.toString(-1);
				}
				else {
					return getModelName();
				}
		}
	}

	/**
	 * Only the listed commands are written. Each group sets a different response parameter,
	 * 0x10440 or 0x10430, before the write. Unlisted commands reset the timeout and return -1.
	 */
	protected int processSBCmd(byte nSBCmd) {
		int nRet = -1;

		DebugLog.log(3,false, logTag, "processSBCmdE710 1");
		if (!isSledAvailable())
			return -1;

		memValues.setDefault();
		memValues.setSDCommand(nSBCmd);
		switch (nSBCmd) {

			case (byte) 0xC4:
			case (byte) 0xC5:
			case (byte) 0xC8:
			case (byte) 0xD0:
			case (byte) 0xD1:
			case (byte) 0xD2:
			case (byte) 0xD8:
			case (byte) 0xE4:
			case (byte) 0xE5:
			case (byte) 0xE9:
			case (byte) 0xEA:
			case 0x10:
			case 0x11:
				setParamValue(0x10440, 0);
				break;

			case (byte) 0xD3:
			case (byte) 0xD5:
				setParamValue(0x10430, 0);
				break;

			default:
				setParamValue(0, getWriteTimeout());
				return -1;
		}

    	nRet = writeCommand(nSBCmd);
    	if (nRet <= 0)
		{
            setParamValue(0, getWriteTimeout());

        	return -1;
    	}
    	startSdResponseThread(0L);
    	DebugLog.log(3,false, logTag, "end processSBCmdE710");

    	if (getModelName() == null) {
    		return -1;
    	}
    	return ByteUtil2.strToInt2(getModelName());
	}

    /**
     * Same pattern as processSBCmd, with a data payload and its own list of accepted commands.
     * Only 0xC7 uses the 0x10430 parameter.
     */
    protected int processSBCmdWithData(byte nSBCmd, byte[] data) {

		DebugLog.log(3,false, logTag, "processSBCmdE710 b");
		if (!isSledAvailable())
			return -1;

		memValues.setDefault();
		memValues.setSDCommand(nSBCmd);

     	switch (nSBCmd) {

        	case (byte) 0x80:
            case (byte) 0xC9:
            case (byte) 0xF7:
            case (byte) 0xC0:
            case (byte) 0xC1:
            case (byte) 0xC6:
            	setParamValue(0x10440, 0);
            	break;

            case (byte) 0xC7:
            	setParamValue(0x10430, 0);
            	break;

            default:
            	setParamValue(0, getWriteTimeout());
        		return -1;
    	}

    	if (writeCommandWithData(nSBCmd, data) <= 0) {
			setParamValue(0, getWriteTimeout());
            return -1;
		}

        startSdResponseThread(0x0L);
        DebugLog.log(3,false, logTag, "end processSBCmdE710 b");

        if (getModelName() == null) {
            return -1;

        } else {
        return ByteUtil2.strToInt2(getModelName());
        }
    }
}
