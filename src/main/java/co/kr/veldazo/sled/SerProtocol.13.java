package co.kr.veldazo.sled;
import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfo;
import co.kr.veldazo.sled.packageUpdate.UpdateCallback;
import co.kr.veldazo.sled.packageUpdate.UpdateCallbackOld;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class SerProtocol extends BaseProtocol {

	private static final String logTag;
	protected static final Object lock;

	int customBitCount;
	String countryCode;
	int state = 0;
	int mode = 2;

	int errorCode;
	int lastStatus;
	
	protected final SerialHandler handler3 = new SerialHandler(this);

	/**
	 * Updates the RFID firmware from the RFID entry of a package file on a background thread.
	 *
	 * @return 0 when the update was started or the package has no RFID entry,
	 * -1 if the sled is not available, -13 if the file cannot be opened
	 */
	protected int updateRfidFirmwareFromFile(final String filePath, final List<PkgEntryInfo> infos, final UpdateCallbackOld callback) {
		SledLog.log(Log.DEBUG, false, logTag, "UpdatePackageRFIDFW ");

		if (!isSledAvailable())
			return -1;

		try {
			File file = new File(filePath);
			if (!file.exists())
				return -13;
			// Opening the stream is only a check that the file can be read; the updater gets the
			// path, not this stream.
			new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -13;
		}

		// A package without an RFID entry counts as done: onComplete is called on the caller's
		// thread and 0 is returned without starting a thread.
		final PkgEntryInfo pkg = findPkgEntry(infos, "RFID");
		if (pkg == null) {
			SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::RFID Pkg is null");
			callback.onComplete(filePath, infos);
			return 0;
		}
		SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::pkg = " + pkg.toString());

		// The update runs off the caller's thread; the return value only reports the checks above,
		// and the outcome arrives later through the callback.
		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean result = false;
				// Waits 900 ms before talking to the updater.
				ByteUtil2.sleepMillis(900L);

				boolean valBegin = false;
				E710FirmwareUpdater updater = new E710FirmwareUpdater(SerProtocol.this);
				// Protocol type 1 uses the Old updater calls and 2 the newer ones; any other value
				// leaves every step false, so the update is reported as failed.
				int protocolType = getProtocolType();
				if (protocolType == 1) {
					valBegin = updater.beginRfidFWUpgradeOld();
				} else if (protocolType == 2) {
					valBegin = updater.beginRfidFWUpgrade(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
				}
				// Ready is set after the begin step whatever its result, and cleared again only
				// after the end step.
				setReady(true);
				if (valBegin) {
					// Message 23 reports the begin step: 0 when it succeeded, -1 when it failed.
					sendMessage(0, 23, 0, (Object) null);
					if (protocolType == 1) {
						result = updater.upgradeRfidFWOld(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
					} else if (protocolType == 2) {
						result = updater.upgradeRfidFW(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
					}
				} else {
					sendMessage(0, 23, -1, (Object) null);
				}

				// The end step runs even when begin or upgrade failed.
				boolean endResult = false;
				if (protocolType == 1) {
					endResult = updater.endRfidFWUpgradeOld();
				} else if (protocolType == 2) {
					endResult = updater.endRfidFWUpgrade();
				}
				getRegSetting(36);
				setReady(false);
				SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::FW result::start = " + valBegin + " ,result = " + result + " ,endResult = " + endResult);
				// Success needs all three steps to pass. Message 25 goes out 25 s later, while the
				// callback is called at once on this thread.
				if (valBegin && result && endResult) {
					sendDelayedMessage(0, 25, 0, null, 25000L);
					callback.onComplete(filePath, infos);
				} else {
					sendDelayedMessage(0, 25, -1, null, 25000L);
					callback.onError("@RFID update fail");
				}
			}
		};
		thread.setName("UpdatePackageRFIDFW");
		thread.start();
		return 0;
	}

	/**
	 * Same flow as updateRfidFirmwareFromFile, but reads the package through the ContentResolver.
	 * Returns 0 when started or when there is no RFID entry, -1 without a sled, and -13 when the
	 * uri cannot be opened.
	 */
	protected int updateRfidFirmwareFromUri(final Uri uri, final List<PkgEntryInfo> infos, final UpdateCallback callback) {
		SledLog.log(Log.DEBUG, false, logTag, "UpdatePackageRFIDFW ");

		if (!isSledAvailable())
			return -1;

		InputStream is = null;
		try {
			ContentResolver resolver = this.context.getContentResolver();
			is = resolver.openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// openInputStream can fail with an exception or return null, and both end here as -13.
		if (is == null) {
			return -13;
		}

		final PkgEntryInfo pkg = findPkgEntry(infos, "RFID");
		// With no RFID entry, onComplete runs synchronously on the caller's thread and no thread
		// is started.
		if (pkg == null) {
			SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::RFID Pkg is null");
			callback.onComplete(uri, infos);
			return 0;
		}
		SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::pkg = " + pkg.toString());

		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean result = false;
				// Waits 900 ms before talking to the updater.
				ByteUtil2.sleepMillis(900L);

				boolean valBegin = false;
				E710FirmwareUpdater updater = new E710FirmwareUpdater(SerProtocol.this);
				int protocolType = getProtocolType();
				if (protocolType == 1) {
					valBegin = updater.beginRfidFWUpgradeOld();
				} else if (protocolType == 2) {
					valBegin = updater.beginRfidFWUpgrade(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
				}
				setReady(true);
				if (valBegin) {
					sendMessage(0, 23, 0, (Object) null);
					if (protocolType == 1) {
						result = updater.upgradeRfidFWOldUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
					} else if (protocolType == 2) {
						result = updater.upgradeRfidFWUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
					}
				} else {
					sendMessage(0, 23, -1, (Object) null);
				}

				// The end step runs even when begin or upgrade failed.
				boolean endResult = false;
				if (protocolType == 1) {
					endResult = updater.endRfidFWUpgradeOld();
				} else if (protocolType == 2) {
					endResult = updater.endRfidFWUpgrade();
				}
				getRegSetting(36);
				setReady(false);
				SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::startResult = " + valBegin + " ,result = " + result + " ,endResult = " + endResult);
				// Message 25 goes out 25 s later, while the callback is called immediately.
				if (valBegin && result && endResult) {
					sendDelayedMessage(0, 25, 0, null, 25000L);
					callback.onComplete(uri, infos);
				} else {
					sendDelayedMessage(0, 25, -1, null, 25000L);
					callback.onError("@RFID update fail");
				}
			}
		};
		thread.setName("UpdatePackageRFIDFW");
		thread.start();
		return 0;
	}

	/**
	 * Updates the E710 RFID firmware from a content uri on a background thread.
	 *
	 * @return 0 when the update was started, -1 if the sled is not available,
	 * -13 if the uri cannot be opened
	 */
	protected int updateRfidFirmware(final Uri uri) {
		SledLog.log(Log.DEBUG, false, logTag, "indyUpdateFWE710 2");

		if (!isSledAvailable())
			return -1;

		InputStream is = null;
		try {
			ContentResolver resolver = this.context.getContentResolver();
			is = resolver.openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (is == null) {
			return -13;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				// Waits 900 ms before talking to the updater.
				ByteUtil2.sleepMillis(900L);

				E710FirmwareUpdater updater = new E710FirmwareUpdater(SerProtocol.this);
				boolean valBegin = updater.beginFirmwareUpgrade(context, uri);
				setReady(true);
				boolean result;
				if (valBegin) {
					sendMessage(0, 23, 0, (Object) null);
					result = updater.upgradeFirmware(context, uri);
				} else {
					sendMessage(0, 23, -1, (Object) null);
					result = false;
				}

				// The end step runs even if begin failed. Unlike the package update, there is no
				// callback here, and message 25 is delayed by only 4 s.
				boolean endResult = updater.endFirmwareUpgrade();
				getRegSetting(36);
				setReady(false);
				if (valBegin && result && endResult) {
					sendDelayedMessage(0, 25, 0, null, 4000L);
				} else {
					sendDelayedMessage(0, 25, -1, null, 4000L);
				}
			}
		};
		thread.setName("indyUpdateFWE710 2");
		thread.start();
		return 0;
	}

	/**
	 * Returns null without a sled and an empty string for an index with no case.
	 */
	protected String getSettingString2(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetSetting");

		if (!isSledAvailable())
			return null;

		String ret = "";

		switch (index) {
			case 5:
			{
				ret = String.format("%d", sbMemory.getSetting5());
			}
			break;
			case 17:
			{
				ret = String.format("%d", sbMemory.getSetting17());
			}
			break;
			case 21: // Firmware version
			{
				ret = "5.90.00.04";
			}
			break;
			case 25:
			{
				ret = String.format("%d", sbMemory.getSetting25());
			}
			break;
			case 38: {
				ret = String.format("%d", sbMemory.getSetting38());
			}
			break;
			case 39: {
				ret = String.format("%d", sbMemory.getSetting39());
			}
			break;
			case 45: { // Device ID
				// Splits the value into 4 bytes, most significant first, so a value of 0x0102
				// gives bytes 00 00 01 02.
				byte bytes[] = new byte[4];
				for (int i = 0; i < 4; ++i)
					bytes[i] = (byte) ((sbMemory.getSetting45() >> (8 * (3 - i))) & 0xFF);
				// A value of zero or less is reported as "0" rather than as hex.
				ret = String.format("%s", (sbMemory.getSetting45()>0) ? ByteUtil2.bytesToHex(bytes):"0");
			}
			break;
			case 50: {
				ret = String.format("%d", sbMemory.getSetting50());
			}
			break;
			case 51: {
				ret = String.format("%d", sbMemory.getSetting51());
			}
			break;
			case 52: {
				ret = String.format("%d", sbMemory.getSetting52());
			}
			break;
			case 61: {
				ret = String.format("%d", sbMemory.getSetting61() ? 1 : 0);
			}
			break;
			case 62: {
				ret = String.format("%d", sbMemory.getSetting62());
			}
			break;
			case 63: {
				ret = String.format("%d", sbMemory.getSetting63());
			}
			break;
		}
		return ret;
	}

	protected int getOemSetting2(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetOemSetting");

		if (!isSledAvailable())
			return -1;

		// Every read starts from the write timeout and a fresh memValues whose RF command is the
		// requested index.
		setParamValue(0, getWriteTimeout());
		setParamValue(2048, 0);
		memValues.setDefault();
		memValues.setRFCommand(index);

		int wd = -1;

		// An index with no case leaves wd at -1, so the method returns -1 without reading.
		switch (index) {
			case 24: {
				wd = readOemData((short) 140);
				break;
			}
			case 44: {
				wd = readOemData((short) 166);
				break;
			}
			case 77: {
				wd = readOemData((short) 55);
				break;
			}
			case 79: {
				wd = readOemData((short) 1536);
				break;
			}
			case 78: {
				wd = readOemData((short) 348);
				break;
			}
			case 35: {
				wd = readOemData((short) 164);
				break;
			}
			case 11: {
				wd = readOemData((short) 172);
				break;
			}
			case 68: {
				wd = readOemData((short) 963);
				break;
			}
			case 84: {
				wd = readOemData((short) 182);
				break;
			}
			case 85: {
				wd = readOemData((short) 382);
				break;
			}
			case 86: {
				wd = readOemData((short) 425);
				break;
			}
			case 87: {
				wd = readOemData((short) 470);
				break;
			}
		}

		// A failed read restores the timeout before returning -1.
		if (wd <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}
		startIndySettingResponseThread(0L);
		SledLog.log(Log.DEBUG, false, logTag, "end " + "indyGetOemSetting");

		if (getModelName() == null)
			return -1;

		// The result is read from getModelName after the response thread has run, not from wd.
		return ByteUtil2.strToInt2(getModelName());
	}

	protected SelectionCriterias getRegSelSetting(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegSelSetting");

		if (!isSledAvailable())
			return null;

		SelectionCriterias ret = null;
		memValues.setDefault();
		memValues.setRFCommand(index);

		// Only index 30 reads anything; any other index returns null.
		switch (index) {
			case 30: {
				ret = readSelectionCriteria();
				break;
			}
		}

		SledLog.log(Log.DEBUG, false, logTag, "end " + "indyGetRegSelSetting");

		return ret;
	}

	// Sets the channel plan of a region; -1 stands for the region of mode 1.
	// Returns -1 for an unknown region.
	private int applyRegion(int index) {
		// -1 means "use mode 1": the mode is set to 1 and read back as the region index.
		if(index == -1) {
			sbMemory.setMode(1);
			index = sbMemory.getMode();
		}

		// Each region sets the channel count, base, divisor and width. Several indices share one
		// plan, and an unknown index returns -1 with sbMemory left as it was.
		switch(index) {
			case 0x0:
				sbMemory.setCount(6);
				sbMemory.setBase(0x23D5);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0x1:
			case 0x1F:
				sbMemory.setCount(4);
				sbMemory.setBase(0x21D1);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0x2:
			case 0x21:
			case 0x23:
				sbMemory.setCount(50);
				sbMemory.setBase(0xE1B);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x3:
				sbMemory.setCount(12);
				sbMemory.setBase(0xE61);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x4:
				sbMemory.setCount(4);
				sbMemory.setBase(0xE75);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x5:
				sbMemory.setCount(35);
				sbMemory.setBase(0xE1B);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x6:
				sbMemory.setCount(4);
				sbMemory.setBase(0xE6D);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x7:
				sbMemory.setCount(16);
				sbMemory.setBase(0x1CC5);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(48);
				break;
			case 0x8:
			case 0x13:
			case 0x16:
			case 0x19:
				sbMemory.setCount(10);
				sbMemory.setBase(0xE61);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x9:
				sbMemory.setCount(4);
				sbMemory.setBase(0x21CB);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0xA:
				sbMemory.setCount(6);
				sbMemory.setBase(0xE61);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0xB:
			case 0xF:
				sbMemory.setCount(4);
				sbMemory.setBase(0x21D1);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0xC:
				sbMemory.setCount(1);
				sbMemory.setBase(0x23CB);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0xD:
				sbMemory.setCount(6);
				sbMemory.setBase(0x23D0);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0xE:
				sbMemory.setCount(19);
				sbMemory.setBase(0x23D0);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0x10:
				sbMemory.setCount(8);
				sbMemory.setBase(0xE5D);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x11:
				sbMemory.setCount(2);
				sbMemory.setBase(0x21E5);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0x12:
				sbMemory.setCount(11);
				sbMemory.setBase(0xE69);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x14:
				sbMemory.setCount(25);
				sbMemory.setBase(0xE4D);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x15:
				sbMemory.setCount(4);
				sbMemory.setBase(0xE59);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x17:
				sbMemory.setCount(17);
				sbMemory.setBase(0x23C4);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0x18:
			case 0x1B:
				sbMemory.setCount(12);
				sbMemory.setBase(0xE69);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x1A:
				sbMemory.setCount(22);
				sbMemory.setBase(0xE51);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x1C:
				sbMemory.setCount(10);
				sbMemory.setBase(0xE5B);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x1D:
			case 0x24:
				sbMemory.setCount(3);
				sbMemory.setBase(0x21D7);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0x1E:
				sbMemory.setCount(12);
				sbMemory.setBase(0xE4D);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x20:
				sbMemory.setCount(17);
				sbMemory.setBase(0xE45);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x22:
				sbMemory.setCount(10);
				sbMemory.setBase(0xE61);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x25:
				sbMemory.setCount(4);
				sbMemory.setBase(0x21D7);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0x27:
				sbMemory.setCount(18);
				sbMemory.setBase(0xE5B);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			default:
				return -1;
		}
		return 0;
	}

	/**
	 * Returns one frequency string per channel, placed at a randomly shuffled position. The return
	 * value of applyRegion is ignored, so an unknown index falls back to whatever plan was applied
	 * before.
	 */
	protected String[] getRegionChannelNames(final int index) {
		SledLog.log(0, true, logTag, "region Idx = " + index);
		applyRegion(index);
		sbMemory.reset();

		// Assign each channel a distinct random position
		for (int i = 0; i < sbMemory.getCount(); i++) {
			// A position already taken by an earlier channel decrements i so the same slot draws
			// again. The loop ends only once every slot holds a distinct position.
			final int pos = (int) uniformRandom((double) sbMemory.getCount());
			boolean exists = false;
			for (int j = 0; j < i; j++) {
				if (sbMemory.getChannel(j) == pos) {
					i--;
					exists = true;
					break;
				}
			}
			if (exists) {
				continue;
			}
			sbMemory.setChannel(i, pos);
		}

		final String res[] = new String[sbMemory.getCount()];

		int total = 0;
		for(int i=0; i < sbMemory.getCount(); i++) {
			// Region 5 splits its channels into two runs: the first 10 start from the base, and
			// the rest restart at their own start value with the same step.
			if(index == 0x05) {
				if(i < 10) {
					total = sbMemory.getBase()+(sbMemory.getStep()*i) | (sbMemory.getMult()<<16);
				}
				else {
					total = sbMemory.getStep()*(i-10)+0xE4D | (sbMemory.getMult()<<16);
				}
			}
			else if(index == 0x20) {
				// Region 0x20 uses two runs as well, with the split after 12 channels.
				if(i < 12) {
					total = sbMemory.getBase()+(sbMemory.getStep()*i) | (sbMemory.getMult()<<16);
				}
				else {
					total = sbMemory.getStep()*(i-12)+0xE75 | (sbMemory.getMult()<<16);
				}
			}
			else if(index == 0x0D || index == 0x0E) {
				// For regions 0x0D and 0x0E, the first three channels have fixed values and the
				// remaining ones step from a further start value.
				if(i < 3) {
					if(i == 0)
						total = sbMemory.getBase()| (sbMemory.getMult()<<16);
					else if(i == 1)
						total = 0x23DC | (sbMemory.getMult()<<16);
					else if(i == 2)
						total = 0x23E8 | (sbMemory.getMult()<<16);
				}
				else {
					total = sbMemory.getStep()*(i-3)+0x23F4 | (sbMemory.getMult()<<16);
				}
			}
			else {
				total = sbMemory.getBase()+(sbMemory.getStep()*i) | (sbMemory.getMult()<<16);
			}
			// The low 16 bits times 6, divided by the high bits. For example, a low part of 100
			// with a high part of 2 gives 300.0.
			double freq = ((total & 0xFFFF)*6.0) / (total>>16);
			// Dropping the dot turns "300.0" into "3000", so the string has no decimal separator.
			String val = Double.toString(freq).replaceAll("\\.","");

			// The output is ordered by the shuffled positions, not by channel order.
			res[sbMemory.getChannel(i)] = val;
		}
		return res;
	}

	/**
	 * Returns null when the stored region is unknown. The channel count of that region bounds both
	 * register reads and this loop.
	 */
	protected String[] getEnabledChannels() {
		final List<String> channelList = new ArrayList<String>();
		final int ret = getOemSetting2(11);
		if(applyRegion(ret) == -1)
			return null;

		final String channels[] = getRegChannelSettings(0x42);
		final int enabledChannels[] = getRegOnChannelFlags(0x43);
		for(int i=0; i < sbMemory.getCount(); i++) {
			if(enabledChannels[i] == 1)
				channelList.add(channels[i]);
		}
		return channelList.toArray(new String[channelList.size()]);
	}

	protected String[] getRegChannelSettings(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegChannelSetting");

		if (!isSledAvailable())
			return null;

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(index);

		String[] settingValue = readChannelNames();

		SledLog.log(Log.DEBUG, false, logTag, "end indyGetRegEnableChannelSetting");

		return settingValue;
	}

	protected int[] getRegOnChannelFlags(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegIsONChannel");

		if (!isSledAvailable())
			return null;

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(index);

		int[] settingValue = readChannelOnFlags();

		SledLog.log(Log.DEBUG, false, logTag, "end indyGetRegIsONChannel");

		return settingValue;
	}

	private String[] readChannelNames() {
		final List<String> channelList = new ArrayList<String>();
		for(int i=0; i < sbMemory.getCount(); i++) {
			final String channel = getRegSettingChannel(0x42, i);
			channelList.add(channel);
		}

		return channelList.toArray(new String[channelList.size()]);
	}

	private int[] readChannelOnFlags() {
		final int[] resultFlags = new int[sbMemory.getCount()];
		for(int i=0; i < sbMemory.getCount(); i++) {
			final String on = getRegSettingOnChannel(0x43, i);
			// A failed channel read yields null, and parseInt then throws NumberFormatException
			// instead of recording 0.
			resultFlags[i] = Integer.parseInt(on);
		}

		return resultFlags;
	}

	/**
	 * Only index 0x42 reads anything. It selects the channel through register 0xC01 and then reads
	 * 0xC03; any other index returns null.
	 */
	protected String getRegSettingChannel(final int index, final int channel) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegSettingChannel");

		String ret = null;

		if (!isSledAvailable())
			return null;

			{
				setParamValue(512, 0);

				int resultValue = -1;

				if (index == 0x42) {
					writeRegister(0xC01, channel);
					resultValue = readRegister(0xC03);
				}

				// A failed read restores the write timeout before returning null.
				if (resultValue <= 0) {
					setParamValue(0, getWriteTimeout());
					return null;
				}

				startIndySettingResponseThread(0L);
			}

		SledLog.log(Log.DEBUG, false, logTag, "end indyGetRegSettingChannel");

		if (getModelName() == null)
			return null;

		ret = getModelName();
		return ret;
	}

	/**
	 * Only index 0x43 reads anything. It selects the channel through register 0xC01 and reads the
	 * on flag from 0xC02.
	 */
	protected String getRegSettingOnChannel(final int index, final int channel) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegSettingOnChannel");

		String ret = null;

		if (!isSledAvailable())
			return null;

		{
			setParamValue(512, 0);

			int resultValue = -1;

			if (index == 0x43) {
				writeRegister(0xC01, channel);
				resultValue = readRegister(0xC02);
			}

			// A failed read restores the write timeout before returning null.
			if (resultValue <= 0) {
				setParamValue(0, getWriteTimeout());
				return null;
			}

			startIndySettingResponseThread(0L);
		}

		SledLog.log(Log.DEBUG, false, logTag, "end indyGetRegSettingOnChannel");

		if (getModelName() == null)
			return null;

		ret = getModelName();
		return ret;
	}

}
