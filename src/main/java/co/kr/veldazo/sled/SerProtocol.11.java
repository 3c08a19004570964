package co.kr.veldazo.sled;

import java.io.File;

class SerProtocol extends BaseProtocol {
	private static final String logTag = SerProtocol.class.getSimpleName();

	protected final SerialHandler handler3 = new SerialHandler(this);

	int state = 0;
	int mode = 2;
	int errorCount2 = 0;

	private boolean connected;
	int customReadBankCode;
	int customReadOffset;
	int customReadCount;
	String customReadPassword;
	private String currentType;
	private Thread readThread;
	ITriggerAction triggerAction = null;

	private int setFrequencyHoppingTable(int hoppingMode, boolean fastFlag) {
		DebugLog.log(3, false, logTag, "indy_set_frequency_hopping_table");

		int regionCode = sbMemory.getRegionCode();
		if (regionCode == -1) {
			sbMemory.setRegionCode(1);
			regionCode = sbMemory.getRegionCode();
		}

		switch (regionCode) {  //데이터 부분
			case 0:
				sbMemory.setChannelCount(6);
				sbMemory.setStartFrequency(9173);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 1:
			case 31:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(8657);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 2:
			case 33:
			case 35:
				sbMemory.setChannelCount(50);
				sbMemory.setStartFrequency(3611);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 3:
				sbMemory.setChannelCount(12);
				sbMemory.setStartFrequency(3681);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 4:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(3701);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 5:
				sbMemory.setChannelCount(35);
				sbMemory.setStartFrequency(3611);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 6:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(3693);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 7:
				sbMemory.setChannelCount(16);
				sbMemory.setStartFrequency(7365);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(48);
				break;
			case 8:
			case 19:
			case 22:
			case 25:
				sbMemory.setChannelCount(10);
				sbMemory.setStartFrequency(3681);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 9:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(8651);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 10:
				sbMemory.setChannelCount(6);
				sbMemory.setStartFrequency(3681);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 11:
			case 15:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(8657);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 12:
				sbMemory.setChannelCount(1);
				sbMemory.setStartFrequency(9163);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 13:
				sbMemory.setChannelCount(6);
				sbMemory.setStartFrequency(9168);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 14:
				sbMemory.setChannelCount(19);
				sbMemory.setStartFrequency(9168);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 16:
				sbMemory.setChannelCount(8);
				sbMemory.setStartFrequency(3677);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 17:
				sbMemory.setChannelCount(2);
				sbMemory.setStartFrequency(8677);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 18:
				sbMemory.setChannelCount(11);
				sbMemory.setStartFrequency(3689);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 20:
				sbMemory.setChannelCount(25);
				sbMemory.setStartFrequency(3661);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 21:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(3673);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 23:
				sbMemory.setChannelCount(17);
				sbMemory.setStartFrequency(9156);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 24:
			case 27:
				sbMemory.setChannelCount(12);
				sbMemory.setStartFrequency(3689);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 26:
				sbMemory.setChannelCount(22);
				sbMemory.setStartFrequency(3665);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 28:
				sbMemory.setChannelCount(10);
				sbMemory.setStartFrequency(3675);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 29:
			case 36:
				sbMemory.setChannelCount(3);
				sbMemory.setStartFrequency(8663);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 30:
				sbMemory.setChannelCount(12);
				sbMemory.setStartFrequency(3661);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 32:
				sbMemory.setChannelCount(17);
				sbMemory.setStartFrequency(3653);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 34:
				sbMemory.setChannelCount(10);
				sbMemory.setStartFrequency(3681);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 37:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(8663);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 38:
				sbMemory.setChannelCount(3);
				sbMemory.setStartFrequency(9163);
				sbMemory.setChannelSpacing(12);
				sbMemory.setChannelOption(60);
				break;
			case 39:
				sbMemory.setChannelCount(18);
				sbMemory.setStartFrequency(3675);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			default:
				return -1;
		}

		sbMemory.resetHoppingTable();

		// Fill the hopping table with a random permutation of the channel indices
		for (int i = 0; i < sbMemory.getChannelCount(); i++) {
			int n = (int) uniformRandom((double) sbMemory.getChannelCount());
			boolean duplicate = false;
			for (int m = 0; m < i; m++) {
				if (sbMemory.getHoppingChannel(m) == n) {
					duplicate = true;
					break;
				}
			}
			if (duplicate) {
				i--;
			} else {
				sbMemory.setHoppingChannel(i, n);
			}
		}

		if (hoppingMode == 0) {
			DebugLog.log(0, true, logTag, "FS_NONE error");
			return -1;
		}

		int sum;
		int usedChannels = hoppingMode == 2
				? 50
				: sbMemory.getChannelCount();

		int reg4076 = (getParamValue(regionCode) == 1)
				? 336003840
				: 336003328;

		if (sbMemory.isRandomHopping()) {
			sum = 0;
			for (int i = 0; i < usedChannels; i++) {
				writeRegister(3073, i);
				if (regionCode == 5) {
					if (sbMemory.getHoppingChannel(i) < 10) {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * sbMemory.getHoppingChannel(i))));
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getChannelSpacing() * (sbMemory.getHoppingChannel(i) - 10)
										+ 3661));
					}
				} else if (regionCode == 32) {
					if (sbMemory.getHoppingChannel(i) < 12) {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * sbMemory.getHoppingChannel(i))));
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getChannelSpacing() * (sbMemory.getHoppingChannel(i) - 12)
										+ 3701));
					}
				} else if (regionCode != 13
						&& regionCode != 14) {
					writeRegister(3075,
							(sbMemory.getChannelOption() << 16)
									| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * sbMemory.getHoppingChannel(i))));
				} else {
					if (sbMemory.getHoppingChannel(i) < 3) {
						if (sbMemory.getHoppingChannel(i) == 0) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | sbMemory.getStartFrequency());
						} else if (sbMemory.getHoppingChannel(i) == 1) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | 0x23dc);
						} else if (sbMemory.getHoppingChannel(i) == 2) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | 0x23e8);
						}
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getChannelSpacing() * (sbMemory.getHoppingChannel(i) - 3)
										+ 9204));
					}
				}

				writeRegister(3076, reg4076);
				sum = writeRegister(3074,
						(fastFlag && i < sbMemory.getChannelCount()) ? 1 : 0);
			}
		} else {
			sum = 0;
			for (int i = 0; i < usedChannels; i++) {
				writeRegister(3073, i);
				if (regionCode == 5) {
					if (i < 10) {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * i)));
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| ((sbMemory.getChannelSpacing() * (i - 10))
										+ 3661));
					}
				} else if (regionCode == 32) {
					if (i < 12) {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * i)));
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| ((sbMemory.getChannelSpacing() * (i - 12))
										+ 3701));
					}
				} else if (regionCode != 13
						&& regionCode != 14) {
					writeRegister(3075,
							(sbMemory.getChannelOption() << 16)
									| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * i)));
				} else {
					if (i < 3) {
						if (i == 0) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | sbMemory.getStartFrequency());
						} else if (i == 1) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | 0x23dc);
						} else if (i == 2) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | 0x23e8);
						}
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| ((sbMemory.getChannelSpacing() * (i - 3))
										+ 9204));
					}
				}

				writeRegister(3076, reg4076);
				sum = writeRegister(3074,
						(i == sbMemory.getSelectedChannelIndex()) ? 1 : 0);
			}
		}

		if (sum <= 0) {
			DebugLog.log(0, true, logTag, "Region data write error = " + sum);
			return -1;
		}

		return 0;
	}

	private int setLinkProfile() {
		DebugLog.log(3, false, logTag, "indy_set_link_profile");

		writeRegisterInt((short) 159, 17895696);
		return writeRegisterInt((short) 140,
				(sbMemory.getLinkProfile() << 8) | 1);
	}

	private int setPowerLimitation() {
		DebugLog.log(3, false, logTag, "indy_set_power_limitation");
		return writeRegisterInt((short) 166, sbMemory.getPowerLimitation());
	}

	private int setBaudRate() {
		DebugLog.log(3, false, logTag, "indy_set_baud_rate");
		return writeRegisterInt((short) 164, sbMemory.getBaudRate());
	}

	protected int dispatchTriggerAction(int modifier) {
		if (triggerAction != null) {
			triggerAction.onTriggerAction(modifier);
			return 0;
		}

		return -1;
	}

	protected void clearTriggerAction() {
		triggerAction = null;
		sbMemory.setSwitchActionCommand((SwitchActionCommand) null);
	}

	protected int setTriggerAction(ITriggerAction action) {
		triggerAction = action;
		return 0;
	}

	protected int indyPress() {
		DebugLog.log(3, false, logTag, "indyPress");
		if (!isSledAvailable()) {
			return -1;
		}

		sendMessage(1, 41, 0, null);
		return 0;
	}

	protected int indyRelease() {
		DebugLog.log(3, false, logTag, "indyRelease");
		if (!isSledAvailable()) {
			return -1;
		}

		sendMessage(1, 42, 0, null);
		return 0;
	}

	protected int newTriggerPress() {
		DebugLog.log(3, false, logTag, "newTriggerPress");
		if (!isSledAvailable()) {
			return -1;
		}

		sendMessage(4, 86, 0, null);
		return 0;
	}

	protected int newTriggerRelease() {
		DebugLog.log(3, false, logTag, "newTriggerRelease");
		if (!isSledAvailable()) {
			return -1;
		}

		sendMessage(4, 87, 0, null);
		return 0;
	}

	protected void batteryChanged(int value) {
		DebugLog.log(3, false, logTag, "batteryChanged value = " + value);
		sendMessage(1, 43, value, null);
	}

	protected void modeChanged(int value) {
		DebugLog.log(3, false, logTag, "modeChanged value = " + value);
		if (value != 0 && value != 1) {
			return;
		}

		sendMessage(1, 45, value, null);
	}

	protected void hotswapChanged(int value) {
		DebugLog.log(3, false, logTag, "hotswapChanged value = " + value);
		if (value != 0 && value != 1) {
			return;
		}

		connected = value == 0;
		sendMessage(1, 69, value, null);
	}

	protected void sledInventoryStateChanged(int reason) {
		int st = getWriteTimeout();
		if (st != 2 && st != 0) {
			return;
		}

		setParamValue(0, getWriteTimeout());
		if (reason == 20) {
			reason = -37;
		}

		DebugLog.log(0, true, logTag, "sledInventoryStateChanged reason = " + reason);
		sendMessage(1, 46, reason, null);
	}

	protected int startRssiInventory(boolean rfidLed, boolean beep, int threshold) {
		DebugLog.log(3, false, logTag, "indyInventory 3");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		sendPacket(new byte[]{});

		((SerialReadThread) readThread).resetAbort();

		setParamValue(2, 0);

		memValues.setDefault();
		memValues.setRFCommand(18);
		rfidLedFlag = rfidLed;
		beepFlag = beep;
		vibrate1Flag = false;
		vibrate2Flag = false;
		screenOffFlag = false;
		continuousFlag = false;

		if (rfidLed) {
			writeRegister(0x0700, 0xFFFF);
		} else {
			writeRegister(0x0700, 1);
		}
		int s2 = -10 * threshold;
		byte[] b1 = ByteUtil2.intToBytes2(~s2 + 1);
		String s = ByteUtil2.bytesToHex(b1);
		int n = ByteUtil2.strToIntRadix(s, 16);  // int → byte[] → hex string → int
		DebugLog.log(3, true, logTag, "threshold = " + n);

		DebugLog.log(3, true, logTag, "ENABLE INV WITH RSSI_FILTERING = "
				+ writeRegister(2311, 18));
		DebugLog.log(3, true, logTag, "ENABLE INV WITH RSSI_THRESHOLD = "
				+ writeRegister(2312, n));

		BaseProtocol.clearBuffers();

		writeRegister(0xf000, 15);
		return 0;
	}

	protected int startInventoryWithFlags(boolean rfidLed, boolean beep, boolean vibrate1, boolean vibrate2, boolean screenOff, boolean continuous) {
		DebugLog.log(3, false, logTag, "indyInventory 2");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		sendPacket(new byte[]{});

		((SerialReadThread) readThread).resetAbort();

		setParamValue(2, 0);

		memValues.setDefault();
		memValues.setRFCommand(18);
		rfidLedFlag = rfidLed;
		beepFlag = beep;
		vibrate1Flag = vibrate1;
		vibrate2Flag = vibrate2;
		screenOffFlag = screenOff;
		continuousFlag = continuous;

		if (rfidLed) {
			writeRegister(1792, 0xFFFF);
		} else {
			writeRegister(1792, 0x01);
		}

		if (continuous) {
			writeRegister(513, 0x0212);
		} else {
			writeRegister(513, 0x0210);
		}

		BaseProtocol.clearBuffers();

		writeRegister(61440, 15);
		return 0;
	}

	protected int startInventory() {
		DebugLog.log(3, false, logTag, "indyInventory");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		sendPacket(new byte[]{});

		((SerialReadThread) readThread).resetAbort();

		setParamValue(2, 0);

		memValues.setDefault();
		memValues.setRFCommand(18);

		BaseProtocol.clearBuffers();

		writeRegister(61440, 15);
		return 0;
	}

	protected int stopInventory() {
		DebugLog.log(3, false, logTag, "indyStop::GetState() = " + getWriteTimeout());
		if (!isSledAvailable()) {
			return -1;
		}

		DebugLog.log(3, false, logTag, "STOP INV_RSSI_FILTERING = "
				+ writeRegister(2311, 0));
		DebugLog.log(3, false, logTag, "STOP INV_RSSI_FILTERING_THRESHOLD = "
				+ writeRegister(2312, 0));

		if (getWriteTimeout() == 2 || getWriteTimeout() == 0) {
			memValues.setDefault();
			memValues.setRFCommand(1);

			if (rfidLedFlag) {
				if (abortRadioOperation() != 0) {
					return -17;
				} else {
					sendPacket(new byte[]{});
					return 0;
				}
			}

			setParamValue(0, getWriteTimeout());

			sendPacket(new byte[]{});

			ByteUtil2.sleepMillis(300L);  //지연시간 300
		} else if (getWriteTimeout() == 1) {
			memValues.setDefault();
			memValues.setRFCommand(1);
			setParamValue(0, 13238271);
			ByteUtil2.sleepMillis(300L);
			((SerialReadThread) readThread).clearBuffers();
		} else {
			return -11;
		}
		return 0;
	}

	protected int startCustomRead2(int bankCode, int offset, int count, String password) {
		DebugLog.log(3, false, logTag, "indyInventoryCustomRead");
		if (!isSledAvailable()) {
			return -1;
		}

		customReadBankCode = bankCode;
		customReadOffset = offset;
		customReadCount = count;
		customReadPassword = password;
		vibrate1Flag = false;
		vibrate2Flag = false;
		screenOffFlag = false;
		continuousFlag = false;

		setParamValue(0, 13238271);

		setParamValue(1, 0);

		BaseProtocol.clearBuffers();
		memValues.setDefault();
		memValues.setRFCommand(47);

		((SerialReadThread) readThread).clearBuffers();

		BaseProtocol.clearBuffers();

		int n = ByteUtil2.makeAccessPassword(password);
		writeRegister(2562, bankCode);
		writeRegister(2563, offset);
		writeRegister(2564, count);
		writeRegister(2566, n);
		writeRegister(61440, 1);
		return 0;
	}

	protected int startCustomReadUnchecked(int bankCode, int offset, int count, String password) {
		DebugLog.log(3, false, logTag, "indyInventoryCustomRead");

		BaseProtocol.clearBuffers();
		memValues.setDefault();
		memValues.setRFCommand(47);
		BaseProtocol.clearBuffers();

		int n = ByteUtil2.makeAccessPassword(password);
		writeRegister(2562, bankCode);
		writeRegister(2563, offset);
		writeRegister(2564, count);
		writeRegister(2566, n);
		writeRegister(61440, 1);
		return 0;
	}

	protected int indyRead(int bankCode, int startingWordAddress, int wordCount, String passwd) {
		DebugLog.log(3, false, logTag, "indyRead");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());
		setParamValue(4, 0);

		BaseProtocol.clearBuffers();
		memValues.setDefault();
		memValues.setRFCommand(13);

		int n = ByteUtil2.makeAccessPassword(passwd);
		writeRegister(2562, bankCode);
		writeRegister(2563, startingWordAddress);
		writeRegister(2564, wordCount);
		writeRegister(2566, n);
		writeRegister(61440, 16);
		return 0;
	}

	protected int indyWrite(int bankCode, int startingWordAddress, String writeData, String password, int cmd) {
		DebugLog.log(3, false, logTag, "indyWrite");
		if (!isSledAvailable()) {
			return -1;
		}

		BaseProtocol.clearBuffers();
		memValues.setDefault();
		memValues.setRFCommand(cmd);

		int n = writeData.length();
		if (n % 4 == 0) {
			n /= 4;
			char[] data = writeData.toCharArray();
			int[] buf = new int[100];
			ByteUtil2.packNibbles(buf, data);
			int m = ByteUtil2.makeAccessPassword(password);
			setParamValue(0, getWriteTimeout());
			setParamValue(8, 0);
			writeRegister(2562, bankCode);
			writeRegister(2563, startingWordAddress);
			writeRegister(2566, m);
			writeRegister(2564, n);
			int k = n >= 17 ? n - 16 : 0;
			writeRegister(2568, 0);

			for (int i = 0; i < 16; i++) {
				int value = buf[i];
				writeRegister(2569 + i, (i << 16) | value);
			}

			// Words beyond the first 16 go to the second buffer page
			if (k > 0) {
				writeRegister(2568, 1);
				for (int i = 0; i < k; i++) {
					int j = 16 + i;
					int value = (j << 16) | buf[j];
					DebugLog.log(3, true, logTag, "regValue = " + value);
					writeRegister(2569 + i, value);
				}
			}

			writeRegister(61440, 17);
			return 0;
		}

		return -1;
	}

	protected int indyLock(String accessPwd, String killPwd, String lockData) {
		DebugLog.log(3, false, logTag, "indyLock");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(16, 0);

		BaseProtocol.clearBuffers();
		memValues.setDefault();
		memValues.setRFCommand(12);

		char[] ca1 = killPwd.toCharArray();
		char[] ca2 = accessPwd.toCharArray();

		int[] buf1 = new int[16];
		ByteUtil2.packNibbles(buf1, ca1);

		int[] buf2 = new int[16];
		ByteUtil2.packNibbles(buf2, ca2);

		int n = ByteUtil2.makeAccessPassword(lockData);
		int value1 = buf1[0];
		int value2 = buf2[0];

		int regvalue = value1 | (value2 << 10);

		writeRegister(2566, n);
		writeRegister(2565, regvalue);

		writeRegister(61440, 18);
		return 0;
	}

	protected int indyKill(String killPwd, String accessPwd) {
		DebugLog.log(3, false, logTag, "indyKill");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(32, 0);

		BaseProtocol.clearBuffers();
		memValues.setDefault();
		memValues.setRFCommand(10);

		int killValue = ByteUtil2.makeKillPassword(killPwd);
		int accessValue = ByteUtil2.makeAccessPassword(accessPwd);

		writeRegister(2567, killValue);
		writeRegister(2566, accessValue);

		writeRegister(61440, 19);
		return 0;
	}

	protected int indyBlockWrite(int bankCode, int startingWordAddress, String writeData, String password) {
		DebugLog.log(3, false, logTag, "indyBlockWrite");
		if (!isSledAvailable()) {
			return -1;
		}

		BaseProtocol.clearBuffers();
		memValues.setDefault();
		memValues.setRFCommand(2);

		int n = writeData.length();
		if (n % 4 == 0) {
			n /= 4;
			char[] data = writeData.toCharArray();
			int[] buf = new int[100];
			ByteUtil2.packNibbles(buf, data);
			int m = ByteUtil2.makeAccessPassword(password);
			setParamValue(0, getWriteTimeout());
			setParamValue(64, 0);
			writeRegister(2562, bankCode);
			writeRegister(2563, startingWordAddress);
			writeRegister(2566, m);
			writeRegister(2564, n);
			for (int i = 0; i < n; i++) {
				int value = (buf[(i * 2)] << 16) | buf[(i * 2 + 1)];
				writeRegister(2569 + i, value);
			}
			writeRegister(61440, 31);
			return 0;
		}

		return -1;
	}

	protected int indyBlockErase(int bankCode, int startingWordAddress, int wordCount, String password) {
		DebugLog.log(3, false, logTag, "indyBlockErase");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(128, 0);

		BaseProtocol.clearBuffers();
		memValues.setDefault();
		memValues.setRFCommand(9);

		int n = ByteUtil2.makeAccessPassword(password);
		writeRegister(2562, bankCode);
		writeRegister(2563, startingWordAddress);
		writeRegister(2564, wordCount);
		writeRegister(2566, n);
		writeRegister(61440, 30);
		return 0;
	}

	protected int indyBlockPermaLock(int bank, int startingWordAddress, int wordCount, int partialMask, String password) {
		DebugLog.log(3, false, logTag, "indyBlockPermaLock");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(256, 0);

		BaseProtocol.clearBuffers();
		memValues.setDefault();
		memValues.setRFCommand(7);

		char[] c10 = "0000".toCharArray();
		char[] c11 = "0000".toCharArray();
		int[] buf1 = new int[16];
		ByteUtil2.packNibbles(buf1, c10);
		int[] buf2 = new int[16];
		ByteUtil2.packNibbles(buf2, c11);

		int n = ByteUtil2.makeAccessPassword(password);
		int i2 = buf1[0];
		int i3 = buf2[0];

		int param = 0x31;
		writeRegister(2586, param);
		writeRegister(2562, bank);
		writeRegister(2563, startingWordAddress);
		writeRegister(2564, wordCount);
		writeRegister(2569, partialMask);
		writeRegister(2566, n);
		writeRegister(61440, 46);
		return 0;
	}

	protected boolean updateDynProfileInternal() {
		DebugLog.log(3, false, logTag, "indyUpdateDYNProfile1Internal");

		DynProfileUpdater ud = new DynProfileUpdater(this);

		boolean b3 = ud.beginUpdate();
		boolean b4 = false;
		if (b3) {
			sendMessage(0, 53, 0, null);
			b4 = ud.writeDefaultProfile();
		} else {
			sendMessage(0, 53, -1, null);
		}

		boolean b1 = ud.endUpdate();
		if (b3 && b4 && b1) {
			sendMessage(0, 55, 0, null);
		} else {
			sendMessage(0, 55, -1, null);
		}

		return true;
	}

	protected int updateDynProfile(String path) {
		DebugLog.log(3, false, logTag, "indyUpdateDYNProfile");
		if (!isSledAvailable()) {
			return -1;
		}

		File file = new File(path);
		if (!file.exists()) {
			return -13;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				DynProfileUpdater ud = new DynProfileUpdater(SerProtocol.this);

				boolean b3 = ud.beginUpdate();

				setReady(true);

				boolean b4 = false;
				if (b3) {
					sendMessage(0, 53, 0, null);
					b4 = ud.writeProfile(path);
				} else {
					sendMessage(0, 53, -1, null);
				}

				boolean b1 = ud.endUpdate();
				setReady(false);

				if (b3 && b4 && b1) {
					sendDelayedMessage(0, 55, 0, null, 1000L);
				} else {
					sendDelayedMessage(0, 55, -1, null, 1000L);
				}
			}
		};
		thread.setName("indyUpdateDYNProfile");
		thread.start();

		return 0;
	}

	@Override
	protected void setRegisterValue(short reg, long val) {
		writeRegisterLong(reg, val);
	}

	protected int updateOemRegisters() {
		DebugLog.log(3, false, logTag, "");
		if (!isSledAvailable()) {
			return -1;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean ok1;
				boolean ok2;
				boolean ok3;

				RFOemRegUtils or = new RFOemRegUtils(SerProtocol.this);

				ok1 = or.writeOemRegBegin();

				setReady(true);

				if (ok1) {
					sendMessage(0, 57, 0, (Object) null);
					ok2 = or.writeLBTAndRFMode4OemReg();
				} else {
					sendMessage(0, 57, -1, (Object) null);
					ok2 = false;
				}

				ok3 = or.writeOemRegEnd();

				getRegSetting2(36);

				setReady(false);

				if (ok1 && ok2 && ok3) {
					sendDelayedMessage(0, 59, 0, null, 1000L);
				} else {
					sendDelayedMessage(0, 59, -1, null, 1000L);
				}
			}
		};
		thread.setName("");
		thread.start();

		return 0;
	}
}
