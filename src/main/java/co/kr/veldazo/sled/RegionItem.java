/*
 * Holds one radio region's settings and turns an entry of a JSON region table into a
 * comma-separated string. clone copies every field; the String fields end up shared between the
 * original and the copy.
 */
package co.kr.veldazo.sled;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionItem implements Cloneable {
    public String mRegion;
    public int mRegionCode;
    public int mPowerLimit;
    public int mChannelCnt;
    public String mChannelR2000StartFreq;
    public String mChannelE710StartFreq;
    public int mChannelSpace;
    public String mChannelPLL;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, so the assignments below set the same values
        // again.
        RegionItem o = (RegionItem)super.clone();

        o.mRegion = this.mRegion;
        o.mRegionCode = this.mRegionCode;
        o.mPowerLimit = this.mPowerLimit;
        o.mChannelCnt = this.mChannelCnt;
        o.mChannelR2000StartFreq = this.mChannelR2000StartFreq;
        o.mChannelE710StartFreq = this.mChannelE710StartFreq;
        o.mChannelSpace = this.mChannelSpace;
        o.mChannelPLL = this.mChannelPLL;

        return o;
    }

    /**
     * Joins ten keys of the entry at the given index in this order: region, regionCode,
     * powerLimit, R2000 start, E710 start, channelSpace, channelCnt, channelPLL, hopping and
     * channelIndex. Note that channelCnt comes after channelSpace here, unlike the field order. It
     * returns null for a null or empty array. It also returns null when the index is out of range,
     * the entry is not an object, or a key is missing; in those cases the exception is printed and
     * swallowed.
     */
    public static String getRegionInfoItem(JSONArray info, int currentRegionIndex)
    {
        if (info == null || info.length() <= 0) {
            return null;
        }

        try {
            JSONObject jo = (JSONObject)info.get(currentRegionIndex);

            String currentRegionInfo = jo.getString("region") + ","
                    + jo.getString("regionCode") + ","
                    + jo.getString("powerLimit") + ","
                    + jo.getString("R2000channelStartFreq") + ","
                    + jo.getString("E710channelStartFreq") + ","
                    + jo.getString("channelSpace") + ","
                    + jo.getString("channelCnt") + ","
                    + jo.getString("channelPLL") + ","
                    + jo.getString("hopping") + ","
                    + jo.getString("channelIndex");

            return currentRegionInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
