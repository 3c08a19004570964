package co.kr.veldazo.sled;
import java.util.TimerTask;

import android.util.Log;

class BTProtocol extends BaseProtocol
{
	private static final String TAG = BTProtocol.class.getSimpleName();

	// ===============
	// SD commands
	// ===============
	protected int processSdCommand(final byte code, final byte arg)
	{
		SledLog.log(Log.DEBUG, false, TAG, "processSDCmdE710 2");

		if (!isSledAvailable()) {
			return -1;
		}

		/*
		 * Initializing resources to use command protocol
		 */
		commandBuffer.reset();
		commandBuffer.add(code);

		switch (code) {
		case -123:
			setParamValue(65824, 0);
			break;

		case -122:
			setParamValue(65840, 0);
			break;

		case -119:
			setParamValue(65888, 0);
			break;

		case -117:
			setParamValue(67344, 0);
			break;

		case -112:
			setParamValue(65872, 0);
			break;

		case -106:
			setParamValue(66576, 0);
			break;

		case -76:
			setParamValue(66656, 0);
			break;

		case -74:
			setParamValue(66688, 0);
			break;

		case -109:
			setParamValue(66336, 0);
			break;

		case -108:
			setParamValue(66352, 0);
			break;

		case -47:
			// This command only reports success once a response has arrived
			setParamValue(67392, 0);
			// Code -47 sets up the same way as the other cases, but returns 0 instead of the
			// parsed response once a response string exists.
			if (parseResponse(new byte[] { code, arg }) <= 0) {
				setParamValue(0, getWriteTimeout());
				return -1;
			}
			awaitResponse(0L);
			SledLog.log(Log.DEBUG, false, TAG, "end processSDCmd 2");
			if (getModelName() == null) {
				SledLog.log(Log.DEBUG, false, TAG, "Region Info is NULL!!!");
				return -1;
			}
			return 0;

		default:
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		// Every accepted code sends exactly two bytes, the code followed by its argument.
		byte[] readCmd = { code, arg };

		if (parseResponse(readCmd) <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		awaitResponse(0L);

		SledLog.log(Log.DEBUG, false, TAG, "end processSDCmdE710 2");

		if (getModelName() == null) {
			return -1;
		}
		// The result is the numeric value of the response string; a null response means failure.
		return ByteUtil2.strToInt2(getModelName());
	}

	protected int processSdCommandData(final byte code, final byte[] data)
	{
		SledLog.log(Log.DEBUG, false, TAG, "processSDCmdE710 3");

		if (!isSledAvailable()) {
			return -1;
		}

		/*
		 * Initializing resources to use command protocol
		 */
		commandBuffer.reset();
		commandBuffer.add(code);

		switch (code) {
		case -125:
			setParamValue(66432, 0);
			break;

		case -72:
			setParamValue(66816, 0);
			break;

		case -70:
			setParamValue(66848, 0);
			break;

		case -68:
			setParamValue(66880, 0);
			break;

		case -66:
			setParamValue(66912, 0);
			break;

		case -46:
			setParamValue(67376, 0);
			break;

		case -45:
			setParamValue(67408, 0);
			break;

		default:
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Command opcode followed by its data
		 */
		byte[] readCmd = null;
		// With null data only the opcode is sent; otherwise the data follows the opcode.
		if (data==null) {
			readCmd = new byte[] { code };
		}
		else
		{
			readCmd= new byte[data.length+1];
			readCmd[0]=code;
			for (int i=0; i<data.length;i++)
			{
				readCmd[i+1]=data[i];
			}
		}

		if (parseResponse(readCmd) <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		awaitResponse(0L);

		SledLog.log(Log.DEBUG, false, TAG, "end processSDCmdE710 3");

		if (getModelName() == null) {
			return -1;
		}
		return ByteUtil2.strToInt2(getModelName());
	}

	int state=0;
	int STATE_ONE=1;
	private TimerTask timeoutTask;
	int mode=2;
	int cmdType;
	int lastCommand;
	int cmdFlags;


	// ===============
	// Interface table
	// ===============

	protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
	protected final BTHandler handler2 = new BTHandler(this);

	protected int getRegSetting(int code)
	{
		int result;
		SledLog.log(Log.DEBUG,false,TAG,"indyGetRegSetting");

		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		/*
		 * Initializing resources to use command protocol
		 */
		commandBuffer.reset();
		commandBuffer.addCode(code);

		setParamValue(512, 0);

		switch (code)
		{
		case 19:
			result = buildCommand(new byte[]{0x00,0x10});
			break;

		case 22:
			result = buildCommand(new byte[]{0x00,0x00});
			break;

		case 28:
			result = buildCommand(new byte[]{0x00,0x0a});
			break;

		case 31:
			result = buildCommand(new byte[]{0x00,0x04});
			break;

		case 33:
			result = buildCommand(new byte[]{0x00,0x0a});
			break;

		case 36:
			result = buildCommand(new byte[]{0x00,0x1E});
			break;

		case 88:
			result = buildCommand(new byte[]{0x00,0x48});
			break;

		case 25:
			result = buildCommand(new byte[]{0x00,0x08});
			break;

		case 26:
			result = buildCommand(new byte[]{0x00,0x0a});
			break;

		case 51:
			result = buildCommand(new byte[]{0x00,0x12});
			break;

		case 52:
			result = buildCommand(new byte[]{0x00,0x0e});
			break;

		case 38:
			result = buildCommand(new byte[]{0x00,0x14});
			break;

		case 39:
			result = buildCommand(new byte[]{0x00,0x16});
			break;

		case 40:
			result = buildCommand(new byte[]{0x00,0x0c});
			break;

		default:
			result =0;
			break;
		}


		if (result <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		awaitAck(code == 36 ? 700 : 0);
		SledLog.log(Log.DEBUG,false,TAG,"end indyGetRegSetting");

		if (getModelName() == null)
			return -1;

		return ByteUtil2.strToInt2(getModelName());
	}

	protected int setRegSettingTable(final int code,
			                         final int country_code,
			                         final String[] chstr)
	{
		int ch_count;

		SledLog.log(Log.DEBUG,false,TAG,"indySetRegSettingE710 1");
		if (!isSledAvailable()) {
			return -1;
		}

		// A null or empty channel table is rejected with -3.
		if (chstr != null && chstr.length != 0) {

			// Regions outside 0..39 are rejected with -3 before any state changes or anything is
			// sent.
			if (country_code <= 39 && country_code >= 0)
			{
				setParamValue(0, getWriteTimeout());

				/*
				 * Initializing resources to use command protocol
				 */
				commandBuffer.reset();
				commandBuffer.addCode(code);

				setParamValue(1024, 0);

				postEvent(0, 21, 0, (Object) null);

				/*
				 * Set channel table to local settings
				 */
				readerRegisters.setGlobalBand(country_code);

				readerRegisters.setChannelTable(chstr);
				ch_count = chstr.length;

				// Frame layout: two header bytes, the region, the channel count, then 4 bytes for
				// each channel. For example, 3 channels give 3*4+4 = 16 bytes.
				byte[] txdata = new byte[ch_count*4+4];
				int ch_offset;

				txdata[0] = 0x00;
				txdata[1] = (byte)0x37;
				txdata[2] = (byte)(country_code&0xFF);
				// The count is truncated to one byte, so a table of more than 255 channels sends a
				// wrapped count while still sending every entry.
				txdata[3] = (byte)(ch_count&0xFF);
				ch_offset = 4;

				for(int i=0; i<ch_count; i++)
				{
					byte[] freq = ByteUtil2.intToBytes(ByteUtil2.strToInt2(chstr[i]));
					// Each channel is given a 4-byte slot; this relies on intToBytes returning 4
					// bytes.
					System.arraycopy(freq, 0, txdata, ch_offset, freq.length);

					ch_offset += 4;
				}

				// The build result is not checked, so this path returns 0 even if the command
				// could not be built.
				buildCommand(txdata);
				/*
				 * Blocking thread until receiving CFRM and waiting timeout
				 */
				awaitAck(0L);
				return 0;
			}

			SledLog.log(0,true,TAG,"RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return -3;
		}
		else
		{
			SledLog.log(Log.DEBUG,true,TAG,"no channel table");
			return -3;
		}

	}


	protected int setRegSetting(final int code, final String arg1,
			final String arg2, final String arg3, final String arg4)
	{
		byte[] txdata = null;

		int nResult;
		SledLog.log(Log.DEBUG,false,TAG,"indySetRegSettingE710");

		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		/*
		 * Initializing resources to use command protocol
		 */
		commandBuffer.reset();
		commandBuffer.addCode(code);
		// A missing or unparseable first argument becomes 0, which is then written both to the
		// cache and to the device.
		int ch = ByteUtil2.strToIntOrDefault(arg1, 0);

		setParamValue(1024, 0);

		switch (code) {

		case 19:
		{
			readerRegisters.setRegister19(ch);

			byte[] setTxData = ByteUtil2.intToBytes(ch);
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x11;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = buildCommand(txdata);
			break;
		}

		case 25:
		{
			readerRegisters.setRegister25(ch);

			byte[] setTxData = ByteUtil2.intToBytes(readerRegisters.getRegister25());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x09;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = buildCommand(txdata);
			break;
		}

		case 27:
			setRegister27Params(ch, arg2, ByteUtil2.strToInt2(arg3), ByteUtil2.strToInt2(arg4));
			nResult = sendRegister27();
			break;

		case 31:
		{
			readerRegisters.setRegister31(ch);

			byte[] setTxData = ByteUtil2.intToBytes(ch);
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x05;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = buildCommand(txdata);
			break;
		}

		case 33:
			readerRegisters.setMinQ(ByteUtil2.strToIntOrDefault(arg2, 0));
			readerRegisters.setStartQ(ch);
			readerRegisters.setMaxQ(ByteUtil2.strToIntOrDefault(arg3, 0));
			// The payload is min Q, start Q and max Q, each truncated to its low byte, followed by
			// a trailing zero byte.
			nResult = buildCommand(new byte[]{0, 0x0B, (byte)(ByteUtil2.strToIntOrDefault(arg2, 0)&0xFF), (byte)(ch&0xFF),
					(byte)(ByteUtil2.strToIntOrDefault(arg3, 0)&0xFF), 0});
			break;

		case 87:
			readerRegisters.setRegister87(ch);
			nResult = buildCommand(new byte[]{0, 0x49, ByteUtil2.toByte(ch)});
			break;

		case 51:
		{
			readerRegisters.setRegister51(ch);

			byte[] setTxData = ByteUtil2.intToBytes(readerRegisters.getRegister51());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x13;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = buildCommand(txdata);
			break;
		}

		case 52:
		{
			readerRegisters.setRegister52(ch);

			byte[] setTxData = ByteUtil2.intToBytes(readerRegisters.getRegister52());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x0F;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = buildCommand(txdata);
			break;
		}

		case 61:
			if (arg1.equals("1")) {
				readerRegisters.setRegister61(true);
			} else if (arg1.equals("0")) {
				readerRegisters.setRegister61(false);
			}
			// Integer.parseInt throws on a null or non-numeric arg1. The cached flag only changes
			// for "1" or "0", but any parseable value is still sent.
			nResult = buildCommand(new byte[]{0, 0x43, (byte)Integer.parseInt(arg1)});
			break;

		case 62:
		{
			readerRegisters.setRegister62(ch);

			byte[] setTxData = ByteUtil2.intToBytes(ch);
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x41;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = buildCommand(txdata);
			break;
		}

		case 38:
		{
			readerRegisters.setRegister38(ch);

			byte[] setTxData = ByteUtil2.intToBytes(readerRegisters.getRegister38());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x15;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = buildCommand(txdata);
			break;
		}

		case 39:
		{
			readerRegisters.setRegister39(ch);

			byte[] setTxData = ByteUtil2.intToBytes(readerRegisters.getRegister39());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x17;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = buildCommand(txdata);
			break;
		}

		case 40:
		{
			readerRegisters.setRegister40(ch);

			byte[] setTxData = ByteUtil2.intToBytes(ch);
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x0D;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = buildCommand(txdata);
			break;
		}

		default:
			nResult = 0;
			break;
		}

		if (nResult <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		awaitAck(0L);

		SledLog.log(Log.DEBUG,false,TAG,"end indySetRegSettingE710");

		// Execution only reaches this point with nResult > 0, so this always returns 0.
		if (nResult > 0)
			return 0;
		else
			return -1;
	}

	protected int setRegSelSetting(final int code, final SelectionCriterias my_criterias)
	{
		int nResult;
		SledLog.log(Log.DEBUG,false,TAG,"indySetRegSelSettingE710 1");

		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		/*
		 * Initializing resources to use command protocol
		 */
		commandBuffer.reset();
		commandBuffer.addCode(code);

		setParamValue(1024, 0);

		switch (code) {
		case 37:
			setCriterias(my_criterias);
			nResult = setSelection();
			break;

		default:
			nResult = 0;
			break;
		}

		// The second argument of setParamValue is restored to 1024 whichever way the selection
		// turned out.
		setParamValue(0, 1024);

		if (nResult > 0)
			return 0;
		else
			return -1;
	}

	protected int getOemSetting(final int code)
	{
		int result;
		SledLog.log(Log.DEBUG,false,TAG,"indyGetOemSettingE710");

		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(2048, 0);

		/*
		 * Initializing resources to use command protocol
		 */
		commandBuffer.reset();
		commandBuffer.addCode(code);

		switch (code) {
		case 11:
			result = buildCommand(new byte[]{0x00,0x23});
			break;

		case 24:
			result = buildCommand(new byte[]{0x00,0x06});
			break;

		case 44:
			result = buildCommand(new byte[]{0x00,0x3C});
			break;

		case 68:
			result = buildCommand(new byte[]{0x00,0x44});
			break;

		case 84:
			result = buildCommand(new byte[]{0x00,0x52});
			break;

		case 94:
			result = buildCommand(new byte[]{0x00,0x64});
			break;

		case 90:
			result = buildCommand(new byte[]{0x00,0x62});
			break;

		case 91:
			result = buildCommand(new byte[]{0x00,0x2C});
			break;

		// Unknown codes return here without resetting the value set by setParamValue(2048, 0)
		// above.
		default:
			return -1;
		}

		if (result <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		awaitAck(0L);

		SledLog.log(Log.DEBUG,false,TAG,"end indyGetOemSettingE710");

		if (getModelName() == null)
			return -1;

		return ByteUtil2.strToInt2(getModelName());
	}

	protected int setOemSetting(final int code, final String str_param)
	{
		int result;
		byte[] txdata = null;

		SledLog.log(Log.DEBUG,false,TAG,"indySetOemSettingE710");

		if (!isSledAvailable()) {
			return -1;
		}

		commandBuffer.reset();
		commandBuffer.addCode(code);
		int nParam = ByteUtil2.strToIntOrDefault(str_param, 0);

		/*
		 * Initializing resources to use command protocol
		 */
		setParamValue(0, getWriteTimeout());

		setParamValue(4096, 0);

		switch(code)
		{
			case 11:
			{
				postEvent(0, 21, 0, (Object) null);
				readerRegisters.setGlobalBand(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.nGlobalBand = " + nParam);
				txdata = ByteUtil2.intToBytes(nParam);

				byte[] setTxData = new byte[txdata.length + 2];
				setTxData[0] = 0;
				setTxData[1] = 0x24;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = buildCommand(setTxData);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.nGlobalBand = " + nParam);
				break;
			}

			case 24:
			{
				readerRegisters.setLinkProfile(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setLinkProfile = " + nParam);
				txdata = ByteUtil2.intToBytes(nParam);

				byte[] setTxData = new byte[txdata.length + 2];
				setTxData[0] = 0;
				setTxData[1] = 0x07;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = buildCommand(setTxData);
				break;
			}

			case 43:
			{
				readerRegisters.setPowerLimitation(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setPowerLimitation = " + nParam);
				txdata = ByteUtil2.intToBytes(nParam);

				// The frame has a fixed length of 6: two header bytes and a 4-byte value.
				// intToBytes must return at most 4 bytes or the arraycopy overflows the frame.
				byte[] setTxData = new byte[6];
				setTxData[0] = 0;
				setTxData[1] = 0x3D;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = buildCommand(setTxData);
				break;
			}

			case 68:
				readerRegisters.setRegister68(nParam);
				result = buildCommand(new byte[]{0, 0x45, ByteUtil2.lowByte(nParam)});
				break;

			case 94:
			{
				readerRegisters.setPackageVersion(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setPackageVersion = " + nParam);
				txdata = ByteUtil2.intToBytes(nParam);

				byte[] setTxData = new byte[6];
				setTxData[0] = 0;
				setTxData[1] = 0x65;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = buildCommand(setTxData);
				break;
			}

			case 74:
			{
				txdata = ByteUtil2.intToBytes(nParam);

				byte[] setTxData = new byte[txdata.length + 2];
				setTxData[0] = 0;
				setTxData[1] = 0x1A;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = buildCommand(setTxData);
				break;
			}

			case 75:
				result = buildCommand(new byte[]{0, 0x1B});
				break;

			case 84:
				readerRegisters.setRegister84(nParam);
				result = buildCommand(new byte[]{0, 0x53, ByteUtil2.lowByte(nParam)});
				break;

			case 85:
				result = buildCommand(new byte[]{0, -127});
				break;

			case 90:
			{
				// Returns the value of the response directly
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setPowerLevel = " + nParam);
				txdata = ByteUtil2.intToBytes(nParam);

				byte[] setTxData = new byte[txdata.length + 2];
				setTxData[0] = 0;
				setTxData[1] = 0x63;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				// Only a negative build result fails here. The response string is parsed with
				// Integer.parseInt, so a non-numeric response throws NumberFormatException instead
				// of returning -1.
				if (buildCommand(setTxData) < 0) {
					setParamValue(0, getWriteTimeout());
					return -1;
				}
				awaitAck(0L);
				if (getModelName() == null) {
					return -1;
				}
				return Integer.parseInt(getModelName());
			}

			case 91:
			{
				readerRegisters.setTagFocus(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setTagFocus = " + nParam);
				txdata = ByteUtil2.intToBytes(nParam);

				byte[] setTxData = new byte[6];
				setTxData[0] = 0;
				setTxData[1] = 0x2D;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = buildCommand(setTxData);
				break;
			}

			default:
				result = 0;
				break;
		}

		SledLog.log(Log.DEBUG,false,TAG,"indySetSettingE710::nResult = " + result);

		// Unlike the other senders, this only fails on a negative result, so an unknown code
		// (result 0) still waits for an ack and returns 0 when a response string exists.
		if (result < 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		awaitAck(0L);

		if (getModelName() == null) {
			return -1;
		}

		// A successful write of code 24, 43 or 68 is followed by a read of register 36, which
		// refreshes the cached value that those writes may change.
		if ((code == 24 || code == 43 || code == 68) && result == 0) {
			getRegSetting(36);
		}

		if (result >= 0) {
			return 0;
		}
		return result;
	}


	protected boolean setSettingsDefault2()
	{
		SledLog.log(Log.DEBUG,false,TAG,"setSettingsDefaultE710");

		if (!isSledAvailable()) {
			return false;
		}

		if (readerRegisters == null) {
			return false;
		}

		// The local registers are reset first, so every getter used below reads a default value
		// rather than the last value sent.
		readerRegisters.reset();

		RadioConstants.reset();

		// Defaults are pushed one register at a time with a 20 ms gap after each. Return codes are
		// ignored, so this returns true even if some writes fail.
		setRegSetting(25, Integer.toString(0), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(33, Integer.toString(readerRegisters.getStartQ()), "0", "15", "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(52, Integer.toString(readerRegisters.getRegister52()), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(19, Integer.toString(readerRegisters.getRegister19()), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(51, Integer.toString(readerRegisters.getRegister51()), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(40, Integer.toString(readerRegisters.getRegister40()), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(27, "1", null, "0", "0");
		ByteUtil2.sleepMillis(20L);

		// The power level is sent as ten times the cached value; for example a level of 30 is sent
		// as 300.
		setRegSetting(31, Integer.toString(readerRegisters.getPowerLevel() * 10), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		return true;
	}

	protected String getSetting(final int code)
	{
		SledLog.log(Log.DEBUG,false,TAG,"indyGetSetting");

		if (!isSledAvailable()) {
			return null;
		}

		switch (code) {
			case 5:
				return String.format("%d", readerRegisters.getRegister5());
			case 17:
				return String.format("%d", readerRegisters.getRegister17());
			case 21:
				// This value is a fixed string, not read from the device.
				return String.format("5.90.00.04");
			case 45:
				// 32-bit value shown as hex, most significant byte first
				byte[] valueBytes = new byte[4];
				// Builds the four bytes most significant first; for example 0x12345678 becomes 12
				// 34 56 78. Java's + binds tighter than >>, so the shift is by 24 - i*8, which
				// gives 24, 16, 8 and 0.
				for (int i = 0; i < 4; i++) {
					valueBytes[i] = (byte) (readerRegisters.getRegister45() >> 24 - i * 8 & 0xff);
				}
				// A value of zero or below is shown as "0" rather than as hex, so a negative
				// register never appears as eight hex digits here.
				return String.format("%s", readerRegisters.getRegister45() > 0 ? ByteUtil2.bytesToHex(valueBytes) : "0");
			case 50:
				return String.format("%d", readerRegisters.getRegister50());
			case 61:
				return String.format("%d", readerRegisters.getRegister61() ? 1 : 0);
			case 62:
				return String.format("%d", readerRegisters.getRegister62());
			case 63:
				return String.format("%d", readerRegisters.getRegister63());
			default:
				// Unknown codes return an empty string, whereas an unavailable sled returns null.
				return "";
		}
	}

	protected int setSetting(final int code, String str_param)
	{
		SledLog.log(Log.DEBUG,false,TAG,"indySetSetting");

		if (!isSledAvailable()) {
			return -1;
		}

		int nParam = ByteUtil2.strToIntOrDefault(str_param, 0);

		switch (code) {
			case 5:
				readerRegisters.setRegister5(nParam);
				return 0;
			case 17:
				readerRegisters.setRegister17(nParam);
				return 0;
			case 45:
				readerRegisters.setRegister45(0);
				// Only an eight-character hex string is parsed; any other length leaves the
				// register at the zero set just above. This is the reverse of the packing done in
				// getSetting(45).
				if (str_param.length() == 8) {
					byte[] valueBytes = ByteUtil2.hexToBytes(str_param);
					readerRegisters.setRegister45(((valueBytes[0] & 0xff) << 24) + ((valueBytes[1] & 0xff) << 16)
							+ ((valueBytes[2] & 0xff) << 8) + (valueBytes[3] & 0xff));
				}
				return 0;
			case 50:
				readerRegisters.setRegister50(nParam);
				return 0;
			case 63:
				readerRegisters.setRegister63(nParam);
				// The cached value is stored before the change handler is called.
				onRegister63Changed(nParam);
				return 0;
			// Unknown codes are accepted silently and return success.
			default:
				return 0;
		}
	}


	protected String processSbCommandString(byte code) {

		SledLog.log(Log.DEBUG,false,TAG,"processSBCmdStringE710");

		if (!isSledAvailable()) {
			return Integer.toString(-1);
		}

		commandBuffer.reset();
		commandBuffer.add(code);

		// Only code -93 is supported. Failures come back as the string "-1" rather than null.
		if (code != -93) {
			return Integer.toString(-1);
		}

		setParamValue(66608, 0);

		if (sendOpcode(code) <= 0) {
			setParamValue(0, getWriteTimeout());
			return Integer.toString(-1);
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		awaitResponse(0L);
		SledLog.log(Log.DEBUG,false,TAG,"end processSBCmdStringE710");

		if (getModelName() == null) {
			return Integer.toString(-1);
		}
		return getModelName();
	}

	// ===============
	// SB commands
	// ===============
	protected int processSbCommand(final byte code)
	{
		SledLog.log(Log.DEBUG,false,TAG,"processSBCmdE710");

		if (!isSledAvailable()) {
			return -1;
		}

		/*
		 * Initializing resources to use command protocol
		 */
		commandBuffer.reset();
		commandBuffer.add(code);

		// Each accepted opcode selects one of two setParamValue values; any other opcode resets
		// and returns -1 without sending.
		switch (code) {
			case -60:
			case -59:
			case -56:
			case -40:
			case -28:
			case -27:
			case -23:
			case -22:
			case 16:
			case 17:
			case -48:
			case -47:
			case -46:
				setParamValue(66624, 0);
				break;
			case -43:
			case -45:
				setParamValue(66608, 0);
				break;
			default:
				setParamValue(0, getWriteTimeout());
				return -1;
		}

		if (sendOpcode(code) <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		awaitResponse(0L);

		SledLog.log(Log.DEBUG,false,TAG,"end processSBCmdE710");

		if (getModelName() == null) {
			return -1;
		}

		return ByteUtil2.strToInt2(getModelName());
	}

	protected int processSbCommandData(final byte code,  final byte[] ccb_ptr)
	{
		SledLog.log(Log.DEBUG, false, TAG, "processSBCmd b");

		if (!isSledAvailable()) {
			return -1;
		}

		commandBuffer.reset();
		commandBuffer.add(code);

		switch (code) {
			case -128:
			case -55:
			case -9:
			case -64:
			case -63:
			case -58:
				setParamValue(66624, 0);
				break;
			case -57:
				setParamValue(66608, 0);
				break;
			default:
				setParamValue(0, getWriteTimeout());
				return -1;
		}

		// The data block is passed as given and is sent together with the opcode.
		if (sendOpcodeWithData(code, ccb_ptr) <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		awaitResponse(0L);

		SledLog.log(Log.DEBUG, false, TAG, "end processSBCmd b");

		if (getModelName() == null) {
			return -1;
		}

		return ByteUtil2.strToInt2(getModelName());
	}
}
