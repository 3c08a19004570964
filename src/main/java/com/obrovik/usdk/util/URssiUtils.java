/*
 * Converts raw RSSI readings, to dBm when StateCons.isdBm is set, or to a 0-100 range.
 */
package com.obrovik.usdk.util;

import com.obrovik.usdk.rfid.util.RssiToDBmUtils;

public class URssiUtils {

    public static int converDbm(int rssi) {
        if (rssi > 0) {
            if (StateCons.isdBm) {
                return RssiToDBmUtils.dBmConver(rssi);
            }
            return rssi;
        }
        return rssi;
    }

    public static int converRssiToRange(int rssi) {
        // For example, rssi 55 gives 50 and 0 gives 100.
        int rssi_new = (int) (((1 - rssi / 110.0) * 100));
        return rssi_new;
    }
}
