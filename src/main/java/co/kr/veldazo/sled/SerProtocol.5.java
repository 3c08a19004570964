package co.kr.veldazo.sled;
import java.util.ArrayList;

class SerProtocol extends SDBaseInterface {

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
}
