package co.kr.veldazo.sled;
import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "JavadocReference"})
class USBSerProtocol extends BaseProtocol {
    private static final String TAG = USBSerProtocol.class.getSimpleName();
    public static boolean debugEnabled;
    protected static final Object lock = new Object();

    int requestType;
    int requestParam;
    String firmwareVersion;
    int state = 0;

    protected final SerialHandler handler =
            new SerialHandler(this);

    byte[] buffer;
    int bufferLength;
    int bufferOffset;

    private boolean channelsLoaded;

    protected int mode;

    private ArrayList<String> channelList;

    // This holds one channel entry's settings together with the chip mode it applies to.
    class ChannelConfig{
        int type;
        int value;
        int argument;
        int timeout;
        ChipType mode;

        ChannelConfig(int nType, int nValue, int nArgument, int nTimeout, ChipType nMode){
            type = nType;
            value = nValue;
            argument = nArgument;
            timeout = nTimeout;
            mode = nMode;
        }
    }

    /**
     * Retrieve a setting which has a string result.
     *
     * @param nNum the setting to look up
     * @return the value as a string, "" for an unknown setting, or null when the reader is unavailable
     */
    protected String getSettingString(int nNum) {
    	DebugLog.log(3, false, TAG, "indyGetSettingE710");
        if(!isAvailable()) {
            return null;
        }
        switch(nNum) {
        case 5:
            return String.format("%d", sbMemory.getSetting5());
        case 17:
            return String.format("%d", sbMemory.getSetting17());
        case 21:
            return "5.90.00.04";
        case 25:
            return String.format("%d", sbMemory.getSetting25());
        case 45: {
            // the value is shown as its four bytes, most significant first
            byte[] highBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                highBytes[i] =
                        (byte) ((sbMemory.getSetting45() >> (24 - (i * 8))) & 0xFF);
            }
            // Only a positive value is shown as hex; zero and negative values, including any with
            // the top bit set, come back as "0".
            return String.format("%s", sbMemory.getSetting45() > 0 ? ByteUtil2.bytesToHex(highBytes) : "0");
        }
        case 38:
            return String.format("%d", sbMemory.getSetting38());
        case 39:
            return String.format("%d", sbMemory.getSetting39());
        case 50:
            return String.format("%d", sbMemory.getSetting50());
        case 51:
            return String.format("%d", sbMemory.getSetting51());
        case 52:
            return String.format("%d", sbMemory.getSetting52());
        case 61:
            return String.format("%d", sbMemory.isSetting61() ? 1 : 0);
        case 62:
            return String.format("%d", sbMemory.getSetting62());
        case 63:
            return String.format("%d", sbMemory.getSetting63());
        }
        return "";
    }

    /**
     * Query an OEM setting from the reader.
     *
     * @param nNum    the setting to access
     * @return the parsed response, or -1 on error
     */
    protected int getOemSetting(int nNum) {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "indyGetOemSettingE710");
        if(!isAvailable()) {
            return -1;
        }
        // Each request clears the shared reply state and sets the wait flag before sending, so a
        // late reply to an earlier command cannot be read as this one's answer.
        setParamValue(0, getResponseTimeout());

        setParamValue(2048, 0);

        memValues.clear();

        memValues.setSettingId(nNum);

        int nRes;
        byte[] sendData;
        switch (nNum) {
            case 11:
                sendData = new byte[]{0, 35};
                nRes = processCmdPackets(sendData);
                break;
            case 24:
                sendData = new byte[]{0, 6};
                nRes = processCmdPackets(sendData);
                break;
            case 44:
                sendData = new byte[]{0, 60};
                nRes = processCmdPackets(sendData);
                break;
            case 68:
                sendData = new byte[]{0, 68};
                nRes = processCmdPackets(sendData);
                break;
            case 84:
                sendData = new byte[]{0, 82};
                nRes = processCmdPackets(sendData);
                break;
            case 94:
                sendData = new byte[]{0, 100};
                nRes = processCmdPackets(sendData);
                break;
            case 90:
                sendData = new byte[]{0, 98};
                nRes = processCmdPackets(sendData);
                break;
            case 91:
                sendData = new byte[]{0, 44};
                nRes = processCmdPackets(sendData);
                break;
            default:
                setParamValue(0, getResponseTimeout());
                return -1;
        }

        // A zero or negative send count resets the parameters and skips waiting, so no stale model
        // name is parsed.
        if (nRes <= 0) {
            setParamValue(0, getResponseTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(0L);
        }

        DebugLog.log(3, false, TAG2, "end indyGetOemSettingE710");

        // The answer is read back through getModelName after the response thread has run; null
        // means no reply was stored.
        if (getModelName() == null) {
            return -1;
        }

        return ByteUtil2.parseInt(getModelName());
    }

    /**
     * Request the enabled channels; the reply fills the channel list.
     *
     * @return 0 for success, -1 for error
     */
    protected int internalGetRegEnableChannel() {
        setParamValue(0, getResponseTimeout());

        memValues.clear();

        memValues.setSettingId(0);

        setParamValue(512, 0);

        // The list is emptied before sending so the reply handler fills it from scratch; a failed
        // send leaves it empty.
        channelList.clear();
        byte[] sendData = new byte[]{0, 54};
        int nRes = processCmdPackets(sendData);

        if (nRes <= 0) {
            setParamValue(0, getResponseTimeout());
            return -1;
        } else {
            // The 400 ms argument gives the multi-part channel reply time to arrive.
            startIndySettingResponseThread(400L);
        }

        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "end internalGetRegEnableChannelE710");
        return nRes > 0 ? 0 : -1;
    }

    /**
     * Request the default channels; the reply fills the channel list.
     *
     * @return 0 for success, -1 for error
     */
    protected int internalGetRegDefaultChannels() {
        setParamValue(0, getResponseTimeout());

        memValues.clear();

        memValues.setSettingId(0);

        setParamValue(512, 0);

        channelList.clear();
        byte[] sendData = new byte[]{0, 53};
        int nRes = processCmdPackets(sendData);

        if (nRes <= 0) {
            setParamValue(0, getResponseTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(400L);
        }

        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "end internalGetRegDefaultChannelsE710");
        return nRes > 0 ? 0 : -1;
    }

    /**
     * Get all default channels from the reader.
     *
     * @return the channels, or null on error
     */
    protected String[] getRegDefaultChannels() {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "indyGetRegDefaultChannelsE710");
        // The band is read first, and its result is passed to small_enabled_list to filter the
        // list; the 20 ms pause comes before the next command is sent.
        int res = getOemSetting(11);
        ByteUtil2.sleepMillis(20L);
        if (internalGetRegDefaultChannels() == 0) {
            small_enabled_list(res);
            String[] str = new String[channelList.size()];
            for (int i = 0; i < channelList.size(); i++) {
                str[i] = channelList.get(i);
            }
            return str;
        } else {
            return null;
        }
    }


    /**
     * Get the enabled channels from the reader.
     *
     * @return the channels, or null on error
     */
    protected String[] getRegEnableChannels() {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "indyGetRegEnableChannelE710");
    	int res = getOemSetting(11);
    	ByteUtil2.sleepMillis(20L);
    	if (internalGetRegEnableChannel() == 0) {
	    	small_enabled_list(res);
	    	String[] str = new String[channelList.size()];
	    	for(int i = 0; i < channelList.size(); i++) {
	    		str[i] = channelList.get(i);
			}
	    	return str;
    	}else {
    		return null;
    	}
	}

    /**
     * Send the region to the reader.
     *
     * @param region the region to use
     * @return the result of sending the command
     */
    private int sendChannelRegion(int region) {
        channelsLoaded = true;
        byte[] bytes = ByteUtil2.intToBytes(region);
        byte[] sendData = new byte[2 + bytes.length];
        sendData[0] = 0;
        sendData[1] = '$';
        System.arraycopy(bytes, 0, sendData, 2, bytes.length);
        return processCmdPackets(sendData);
    }

    /**
     * Scale the channel strings by their length: four digits are multiplied
     * by 100, five digits by 10, others are kept.
     *
     * @param channel the channels as given
     * @return new strings with the converted channels
     */
    private String[] convertChannels(String[] channel) {
        // Every entry must parse as an int; a non-numeric entry throws NumberFormatException, and
        // a null entry throws NullPointerException on length().
        String[] results = new String[channel.length];
        int charLen = 0;
        int convNum = 0;

        for (int k = 0; k < channel.length; k++) {
            charLen = channel[k].length();
            // Example: "9225" becomes 922500 and "92250" becomes 922500, so both lengths end on
            // the same scale; any other length is kept as it is.
            if (charLen == 4) {
                convNum = Integer.parseInt(channel[k]) * 100;
            } else if (charLen == 5) {
                convNum = Integer.parseInt(channel[k]) * 10;
            } else {
                convNum = Integer.parseInt(channel[k]) * 1;
            }
            results[k] = String.valueOf(convNum);
            DebugLog.log(0, true, TAG, "Channel(int) = " + convNum + " ,Channel(str) = " + results[k] + " ,channels[" + k + "] = " + channel[k]
                    + " ,Convert Channels[" + k + "]" + results[k]
            );
        }
        return results;
    }

    /**
     * Sets the region and its channel table.
     *
     * @param nType    the setting to set
     * @param nRegion  the region, 0 to 39
     * @param channels the channel table
     * @return 0 for success, -1 if unavailable, -3 for bad arguments
     */
    protected int setRegChannels(int nType, int nRegion, String[] channels) {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "indySetRegSettingE710 1");
        if(!isAvailable()) {
            return -1;
        }

        if(channels == null || channels.length == 0) {
            DebugLog.log(3, true, TAG2, "no channel table");
            return -3;
        }
        if(nRegion > 39 || nRegion < 0) {
            DebugLog.log(0, true, TAG2, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }
        setParamValue(0, getResponseTimeout());

        memValues.clear();

        memValues.setSettingId(nType);

        setParamValue(1024, 0);
        // The region command is sent before the channel table, and its result is not checked;
        // channelsLoaded is set even if sending fails.
        sendChannelRegion(nRegion);

        String[] saReser = convertChannels(channels) ;

        sendMessage(0, 21, 0, (Object) null);
        // The band is stored before the channel table is built; the region byte sent below is
        // nRegion masked to its low 8 bits, which the 0 to 39 check above keeps intact.
        sbMemory.setGlobalBand(nRegion);
        sbMemory.setChannels(saReser);
        int cmdlen = saReser.length;
        // command, region, channel count, then four bytes per channel
        byte[] strA = new byte[cmdlen * 4 + 4];
        strA[0] = 0;
        strA[1] = 55;
        strA[2] = (byte)((nRegion & 0xFF));
        // The count is masked to one byte, so a table of 256 or more channels would send a count
        // that does not match the data that follows it.
        strA[3] = (byte)((cmdlen & 0xFF));
        int idx = 4;
        for ( int i = 0; i < cmdlen; i++) {
            // Each converted channel is parsed back to an int and written as the four bytes that
            // intToBytes produces, at the current offset.
            byte[] tmp = ByteUtil2.intToBytes(ByteUtil2.parseInt( saReser[i]));
            System.arraycopy(tmp, 0, strA, idx, tmp.length);
            idx += 4;
        }
        processCmdPackets(strA);
        startIndySettingResponseThread(0L);
        return 0;
	}

    /**
     * Get a regional setting from the reader.
     *
     * @param nNum    the setting to query
     * @return the parsed response, or -1 on error
     */
    protected int getRegSetting(int nNum) {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "indyGetRegSettingE710");

        if(!isAvailable()) {
            return -1;
        }
        setParamValue(0, getResponseTimeout());

        // This is the only getter that creates memValues when it is null; the other methods assume
        // it already exists.
        if(memValues == null) {
            memValues = new MemValues();
        }

        memValues.clear();

        memValues.setSettingId(nNum);

        setParamValue(512, 0);

        byte[] sendData;
        int nRes;

        switch(nNum) {
            case 19:
                sendData = new byte[]{0, 16};
                nRes = processCmdPackets(sendData);
                break;
            case 22:
                sendData = new byte[]{0, 0};
                nRes = processCmdPackets(sendData);
                break;
            case 28:
            // Settings 28, 33 and 26 share one query, so the reply handler must tell them apart by
            // the stored setting id.
            case 33:
            case 26:
                sendData = new byte[]{0, 10};
                nRes = processCmdPackets(sendData);
                break;
            case 31:
                sendData = new byte[]{0, 4};
                nRes = processCmdPackets(sendData);
                break;
            case 36:
                sendData = new byte[]{0, 30};
                nRes = processCmdPackets(sendData);
                break;
            case 88:
                sendData = new byte[]{0, 72};
                nRes = processCmdPackets(sendData);
                break;
            case 25:
                sendData = new byte[]{0, 8};
                nRes = processCmdPackets(sendData);
                break;
            case 51:
                sendData = new byte[]{0, 18};
                nRes = processCmdPackets(sendData);
                break;
            case 52:
                sendData = new byte[]{0, 14};
                nRes = processCmdPackets(sendData);
                break;
            case 38:
                sendData = new byte[]{0, 20};
                nRes = processCmdPackets(sendData);
                break;
            case 39:
                sendData = new byte[]{0, 22};
                nRes = processCmdPackets(sendData);
                break;
            case 40:
                sendData = new byte[]{0, 12};
                nRes = processCmdPackets(sendData);
                break;
            default:
                // An unknown setting sends nothing and is reported as an error.
                nRes = 0;
                break;
        }
        if (nRes <= 0) {
            setParamValue(0, getResponseTimeout());
            return -1;
        } else {
            // Setting 36 waits 700 ms, longer than the others, which wait 0.
            startIndySettingResponseThread((long) (nNum == 36 ? 700 : 0));
        }
        DebugLog.log(3, false, TAG2, "end indyGetRegSettingE710");

        if (getModelName() == null) {
            return -1;
        }

        return ByteUtil2.parseInt(getModelName());
    }


    /**
     * Set a setting that is kept locally.
     *
     * @param nNum    the setting to set
     * @param strDATA what to set it to
     * @return 0, or -1 if the reader is unavailable
     */
    protected int setSetting(int nNum, String strDATA) {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "indySetSettingE710");
        if(!isAvailable()) {
            return -1;
        }
        int rethis = 0;
        // A missing or non-numeric string becomes 0, so a bad value is stored as 0 instead of
        // being rejected.
        int nVal = ByteUtil2.parseIntOrDefault(strDATA, 0);
        switch(nNum) {
            case 5:
                sbMemory.setSetting5(nVal);
                break;
            case 17:
                sbMemory.setSetting17(nVal);
                break;
            case 45:
                sbMemory.setSetting45(0);
                // eight hex digits hold a four byte value
                if(strDATA.length() == 8) {
                    byte[] bs = ByteUtil2.hexToBytes(strDATA);
                    // Masking each byte with 255 stops sign extension; "0102A0FF" gives
                    // 0x0102A0FF.
                    int r = ((bs[0] & 255) << 24) +
                            ((bs[1] & 255) << 16) +
                            ((bs[2] & 255) << 8) +
                            (bs[3] & 255);
                    sbMemory.setSetting45(r);
                }
                break;
            case 50:
                sbMemory.setSetting50(nVal);
                break;
            case 63:
                sbMemory.setSetting63(nVal);
                setSimpleInventory(nVal);
                break;
            default:
                break;
        }
        return rethis;
    }

    /**
     * Sets an OEM setting on the reader.
     *
     * @param nNum    the setting to set
     * @param strDATA what to set it to
     * @return 0 for success, -1 for error
     */
    protected int setOemSetting(int nNum, String strDATA) {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "indySetOemSettingE710");
        if(!isAvailable()) {
            return -1;
        }

        memValues.clear();
        memValues.setSettingId(nNum);

        int myPayload = ByteUtil2.parseIntOrDefault(strDATA, 0);

        int result;
        setParamValue(0, getResponseTimeout());
        setParamValue(4096, 0);
        switch(nNum) {
            case 11: {
                sendMessage(0, 21, 0, (Object) null);
                sbMemory.setGlobalBand(myPayload);
                byte[] bytes = ByteUtil2.intToBytes(myPayload);
                byte[] sendData = new byte[2 + bytes.length];
                sendData[0] = 0;
                sendData[1] = 36;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                DebugLog.log(3, false, TAG2, "mSettings.nGlobalBand = " + myPayload);
                break;
            }
            case 24: {
                sbMemory.setLinkProfile(myPayload);
                DebugLog.log(3, false, TAG2, "mSettings.setLinkProfile = " + myPayload);
                byte[] bytes = ByteUtil2.intToBytes(myPayload);
                byte[] sendData = new byte[2 + bytes.length];
                sendData[0] = 0;
                sendData[1] = 7;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            }
            case 43: {
                sbMemory.setPowerLimitation(myPayload);
                DebugLog.log(3, false, TAG2, "mSettings.setPowerLimitation = " + myPayload);
                byte[] bytes = ByteUtil2.intToBytes(myPayload);
                // The buffer has a fixed size of 6, which matches the 2 header bytes plus 4 value
                // bytes only when intToBytes returns 4 bytes.
                byte[] sendData = new byte[6];
                sendData[0] = 0;
                sendData[1] = 61;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            }
            case 68:
                sbMemory.setSetting68(myPayload);
                result = processCmdPackets(new byte[]{0, 69, ByteUtil2.intToByte(myPayload)});
                break;
            case 94: {
                sbMemory.setPackageVersion(myPayload);
                DebugLog.log(3, false, TAG2, "mSettings.setPackageVersion = " + myPayload);
                byte[] bb = ByteUtil2.intToBytes(myPayload);
                byte[] send = new byte[6];
                send[0] = 0;
                send[1] = 101;
                System.arraycopy(bb, 0, send, 2, bb.length);
                result = processCmdPackets(send);
                break;
            }
            case 74: {
                byte[] bytes = ByteUtil2.intToBytes(myPayload);
                byte[] sendData = new byte[2 + bytes.length];
                sendData[0] = 0;
                sendData[1] = 26;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            }
            case 75:
                result = processCmdPackets(new byte[]{0, 27});
                break;
            case 84:
                sbMemory.setGen2XState(myPayload);
                DebugLog.log(3, false, TAG2, "mSettings.setGen2XState = " + myPayload);
                result = processCmdPackets(new byte[]{0, 83, ByteUtil2.intToByte(myPayload)});
                break;
            case 85:
                result = processCmdPackets(new byte[]{0, -127});
                break;
            case 90: {
                DebugLog.log(3, false, TAG2, "mSettings.RFMODE_EXPANSION = " + myPayload);
                byte[] bytes1 = ByteUtil2.intToBytes(myPayload);
                byte[] sendData1 = new byte[2 + bytes1.length];
                sendData1[0] = 0;
                sendData1[1] = 'c';
                System.arraycopy(bytes1, 0, sendData1, 2, bytes1.length);
                // Unlike the other cases, this one returns the parsed reply instead of 0, and a 0
                // result from sending is treated as success.
                if(processCmdPackets(sendData1) < 0) {
                    setParamValue(0, getResponseTimeout());
                    return -1;
                }

                startIndySettingResponseThread(0L);
                if(getModelName() == null) {
                    return -1;
                }
                // Integer.parseInt throws on a non-numeric reply, whereas the other readers use
                // ByteUtil2.parseInt.
                return Integer.parseInt(getModelName());
            }
            case 91: {
                sbMemory.setTagFocus(myPayload);
                DebugLog.log(3, false, TAG2, "mSettings.setTagFocus = " + myPayload);
                byte[] bytes3 = ByteUtil2.intToBytes(myPayload);
                byte[] sendData3 = new byte[6];
                sendData3[0] = 0;
                sendData3[1] = 45;
                System.arraycopy(bytes3, 0, sendData3, 2, bytes3.length);
                result = processCmdPackets(sendData3);
                break;
            }
            default:
                result = 0;
        }
        DebugLog.log(3, false, TAG2, "indySetSettingE710::nResult = " + result);

        // Only a negative result counts as an error here, while setRegSetting also treats 0 as
        // failure.
        if (result < 0) {
            setParamValue(0, getResponseTimeout());
            return -1;
        }
        startIndySettingResponseThread(0L);
        if(getModelName() == null) {
            return -1;
        }

        // these settings change the values read back by setting 36
        if( (nNum == 24 || nNum == 43 || nNum == 68) && result == 0) {
            getRegSetting(36);
        }
        if(result >= 0) {
            return 0;
        }
        return result;
    }

    protected int setRegSelSetting(int nNum, SelectionCriterias selection) {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "indySetRegSelSettingE710");
        if(!isAvailable()) {
            return -1;
        }
        setParamValue(0, getResponseTimeout());

        memValues.clear();

        memValues.setSettingId(nNum);

        setParamValue(1024, 0);

        int res;

        switch (nNum) {
            case 37:
                copySelection(selection);
                res = applySelection();
                break;
            default:
                res = 0;
        }

        // The flag set before applying the selection is cleared again whatever the result.
        setParamValue(0, 1024);

        // Any result of 0 or less, including an unknown setting, is reported as failure.
        if(res <= 0) {
            return -1;
        }
        return 0;
	}

    /**
     * Positions of the set bits in a byte.
     *
     * @param bits the byte to look at
     * @return the 1-based positions of the set bits, lowest first
     */
    public ArrayList<Integer> getEnabledBits(byte bits) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Example: 0x05 gives [1, 3]; bit 7 of a negative byte still counts because of int
            // promotion.
            if ((1 << i & bits) != 0) {
                list.add(Integer.valueOf(i + 1));
            }
        }
        return list;
    }

	/**
	 * Set a regional setting on the reader.
	 *
	 * @param nNum    the setting to set
	 * @param strDATA the main value
	 * @param what    second value, used by some settings
	 * @param values  third value, used by some settings
	 * @param fields  fourth value, used by some settings
	 * @return 0 for success and -1 for failure
	 */
	protected int setRegSetting(int nNum, String strDATA, String what, String values, String fields) {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "indySetRegSettingE710");
        if(!isAvailable()) {
            return -1;
        }

        setParamValue(0, getResponseTimeout());

        memValues.clear();

        memValues.setSettingId(nNum);

        int valuesA = ByteUtil2.parseIntOrDefault(strDATA, 0);
        setParamValue(1024, 0);
        byte[] bytes;
        byte[] sendData;
        int result;
        switch(nNum) {
            case 19:
                sbMemory.setSetting19(valuesA);
                bytes = ByteUtil2.intToBytes(valuesA);
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 17;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            case 25:
                sbMemory.setSetting25(valuesA);
                bytes = ByteUtil2.intToBytes(sbMemory.getSetting25());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 9;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            case 27:
                storeRegArguments(valuesA, what, ByteUtil2.parseInt(values), ByteUtil2.parseInt(fields));
                result = sendRegArguments();
                break;
            case 31:
                sbMemory.setSetting31(valuesA);
                bytes = ByteUtil2.intToBytes(valuesA);
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 5;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            case 33:
                sbMemory.setSetting33First(ByteUtil2.parseIntOrDefault(what, 0));
                sbMemory.setSetting33Second(valuesA);
                sbMemory.setSetting33Third(ByteUtil2.parseIntOrDefault(values, 0));
                // Each value is cut to its low byte; the last byte is always 0.
                result = processCmdPackets(new byte[]{0, 11, (byte) (ByteUtil2.parseIntOrDefault(what, 0) & 0xff), (byte) (valuesA & 0xff),
                        (byte) (ByteUtil2.parseIntOrDefault(values, 0) & 0xff), 0});
                break;
            case 87:
                sbMemory.setSetting87(valuesA);
                result = processCmdPackets(new byte[]{0, 73, toByteValue(valuesA)});
                break;
            case 51:
                sbMemory.setSetting51(valuesA);
                bytes = ByteUtil2.intToBytes(sbMemory.getSetting51());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 19;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            case 52:
                sbMemory.setSetting52(valuesA);
                bytes = ByteUtil2.intToBytes(sbMemory.getSetting52());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 15;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            case 61:
                // The stored flag changes only for exactly "1" or "0", but the byte sent is always
                // the parsed value, which is 0 for anything unparseable.
                if (strDATA.equals("1")) {
                    sbMemory.setSetting61(true);
                } else if (strDATA.equals("0")) {
                    sbMemory.setSetting61(false);
                }
                byte flag = (byte) valuesA;
                result = processCmdPackets(new byte[]{0, 67, flag});
                break;
            case 62:
                sbMemory.setSetting62(valuesA);
                bytes = ByteUtil2.intToBytes(valuesA);
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 65;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            case 92:
                sbMemory.setSetting92(true);
                result = processCmdPackets(new byte[]{0, 108});
                break;
            case 93:
                sbMemory.setSetting92(false);
                result = processCmdPackets(new byte[]{0, 109});
                break;
            case 38:
                sbMemory.setSetting38(valuesA);
                bytes = ByteUtil2.intToBytes(sbMemory.getSetting38());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 21;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            case 39:
                sbMemory.setSetting39(valuesA);
                bytes = ByteUtil2.intToBytes(sbMemory.getSetting39());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 23;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            case 40:
                sbMemory.setSetting40(valuesA);
                bytes = ByteUtil2.intToBytes(valuesA);
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 13;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = processCmdPackets(sendData);
                break;
            default:
                result = 0;
        }

        // An unknown setting gives 0 and so returns -1 here, after the local copy for known cases
        // has already been updated.
        if ( result <= 0 ) {
            DebugLog.log(3, false, TAG2, "nResult Error");
            setParamValue(0, getResponseTimeout());
            return -1;
        }
        startIndySettingResponseThread(0L);

        DebugLog.log(3, false, TAG2, "end indySetRegSettingE710");
        if(result > 0) {
            return 0;
        }
        return -1;
	}


    /**
     * Sends a single byte command whose answer is a string.
     *
     * @param what the command byte
     * @return the answer, or "-1" on error
     */
    protected String processSBCmdString(byte what) {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "processSBCmdStringE710");
        if(!isAvailable()) {
            return Integer.toString(-1);
        }

        memValues.clear();

        memValues.setCommand(what);

        // Only command -93 is accepted; any other byte returns "-1" without being sent.
        switch(what) {
            case -93:
                setParamValue(66608, 0);
                break;
            default:
                return Integer.toString(-1);
        }

        if (sendByte(what) > 0) {
            startSDResponseThread(0L);
        } else {
            setParamValue(0, getResponseTimeout());
            return Integer.toString(-1);
        }
        DebugLog.log(3, false, TAG2, "end processSBCmdString");
        if (getModelName() == null) {
            return Integer.toString(-1);
        }
        return getModelName();
    }

    /**
     * Sends a single byte command whose answer is a number.
     *
     * @param what the command byte
     * @return the answer, or -1 on error
     */
    protected int processSBCmd(byte what) {
        String TAG2 = TAG;
        DebugLog.log(3, false, TAG2, "processSBCmdE710 1");
        if(!isAvailable()) {
            return -1;
        }

        memValues.clear();

        memValues.setCommand(what);

        // The flag value decides how the reply is handled; any byte not listed is rejected before
        // it is sent.
        switch(what) {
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
                setParamValue(0, getResponseTimeout());
                return -1;
        }
        if (sendByte(what) > 0) {
            startSDResponseThread(0L);
        } else {
            setParamValue(0, getResponseTimeout());
            return -1;
        }

        DebugLog.log(3, false, TAG2, "end processSBCmdE710");
        if (getModelName() == null) {
            return -1;
        }
        return ByteUtil2.parseInt(getModelName());
    }

}
