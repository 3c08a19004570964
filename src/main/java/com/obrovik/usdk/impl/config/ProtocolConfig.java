/*
 * Tunes inventory on the ProtocolReaderManager singleton. setInventoryMode sends a scene mode to
 * one builder, which fills an RfidParameter and pushes it to the reader; on success the mode value
 * is saved to shared preferences. During a scan, setInventoryIngChangeConfig is called repeatedly
 * with the tag map. It compares the map's size with the size seen on the previous call and
 * switches between three timing presets, pushing only when the preset changes.
 * clearInventoryChangeConfig resets that baseline before a new scan. All state lives in static
 * fields, so every caller shares one baseline and one preset.
 */
package com.obrovik.usdk.impl.config;

import android.content.Context;
import android.util.Log;

import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.bean.enums.Target;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.parameters.DefParameterProt;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.SPKey;
import com.obrovik.usdk.util.SharedPreferencesUtils;

import java.util.concurrent.ConcurrentMap;

public class ProtocolConfig {

    private static ProtocolConfig mProtocolConfig;
    /**
     * Records the preset last pushed (0, 20 or 60). It starts at 0, which matches the
     * batch/high-rate preset, so a first call landing in that branch sends nothing.
     */
    private static int interval = 0;

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static ProtocolConfig getInstance() {
        if (mProtocolConfig == null) {
            mProtocolConfig = new ProtocolConfig();
        }
        return mProtocolConfig;
    }

    /**
     * Holds the map size seen on the previous call; only clearInventoryChangeConfig sets it back
     * to 0.
     */
    private static long lastNum = 0;

    // Adjusts the inventory timing depending on how many new tags arrived since the previous call
    public void setInventoryIngChangeConfig(ConcurrentMap<String, String> listTagMap, boolean isBatchMode) {
        long currentNum = listTagMap.size();
        // The difference is negative if the map shrank without clearInventoryChangeConfig being
        // called; negative values fall into the 60 preset.
        long differenceNum = currentNum - lastNum;
        // Worked example with lastNum 10: a size of 12 gives 2 and selects the 20 preset; a size
        // of 10 gives 0 and selects 60; a size of 20 gives 10 and selects 0. Batch mode always
        // selects 0.
        if (differenceNum < 5 && !isBatchMode) {
            // This branch covers 1 to 4 new tags since the last call.
            if (differenceNum < 5 && differenceNum >= 1) {
                // The preset is pushed only on a change, so repeated calls at a steady rate send
                // no commands.
                if (interval != 20) {
                    interval = 20;
                    // The RfidParameter only holds the values; its fields are passed individually
                    // below.
                    RfidParameter parameter = new RfidParameter();
                    parameter.Interval = interval;
                    parameter.TxoffTime = 6;
                    parameter.dwellTime = 3;
                    parameter.ScanTime = 5;
                    // The arguments go in the order Interval, dwellTime, ScanTime, TxoffTime,
                    // which differs from the order of assignment above.
                    ProtocolReaderManager.getInstance().setInventoryParameterChnage(parameter.Interval, parameter.dwellTime,
                            parameter.ScanTime, parameter.TxoffTime);
                    log("EnergyMode   parameter   " + interval);
                }
            } else {
                // Reached for zero or negative growth in non-batch mode.
                if (interval != 60) {
                    interval = 60;
                    RfidParameter parameter = new RfidParameter();
                    parameter.Interval = interval;
                    parameter.TxoffTime = 0;
                    parameter.dwellTime = 3;
                    parameter.ScanTime = 5;
                    ProtocolReaderManager.getInstance().setInventoryParameterChnage(parameter.Interval, parameter.dwellTime,
                            parameter.ScanTime, parameter.TxoffTime);
                    log("EnergyMode  parameter   " + interval);
                }
            }
        } else {
            // Batch mode or 5 or more new tags selects interval 0 with the longer dwell of 50 and
            // scan time of 20.
            if (interval != 0) {
                interval = 0;
                RfidParameter parameter = new RfidParameter();
                parameter.Interval = interval;
                parameter.TxoffTime = 0;
                parameter.dwellTime = 50;
                parameter.ScanTime = 20;
                ProtocolReaderManager.getInstance().setInventoryParameterChnage(parameter.Interval, parameter.dwellTime,
                        parameter.ScanTime, parameter.TxoffTime);
                log("EnergyMode  parameter   " + interval);
            }
        }
        // The baseline moves on every call, whether or not a preset was pushed, so each comparison
        // covers only the latest interval.
        lastNum = currentNum;
    }

    /**
     * Resets only the baseline; interval keeps the last preset, so a new scan pushes nothing until
     * its rate falls into a different preset.
     */
    public void clearInventoryChangeConfig() {
        lastNum = 0;
    }

    public int setInventoryMode(Context context,boolean isImpinjs, InventorySceneMode inventoryMode,int mPowerEnd, int mOutputPower) {
        // Each scene mode maps to one builder, with REPEAT_READ going to modeMaxRange; an
        // unmatched mode gives -1.
        int result;
        if (inventoryMode == InventorySceneMode.BATTERY_LIFE) {
            result = modeBatteryLife(context,isImpinjs,mPowerEnd,mOutputPower);
        } else if (inventoryMode == InventorySceneMode.FASTEST_READ) {
            result = modeFastestMode(context,isImpinjs,mPowerEnd,mOutputPower);
        } else if (inventoryMode == InventorySceneMode.REPEAT_READ) {
            result = modeMaxRange(context,isImpinjs,mPowerEnd,mOutputPower);
        } else if (inventoryMode == InventorySceneMode.BALANCED_PERFORMANCE) {
            result = modeBalancedPerformance(context,isImpinjs,mPowerEnd,mOutputPower);
        } else if (inventoryMode== InventorySceneMode.CUSTOM_MODE) {
            result = modeCustom(context,isImpinjs,mPowerEnd,mOutputPower);
        }else {
            result = -1;
        }
        // Only a result of 0 saves the mode, so a failed set leaves the previously stored mode in
        // place.
        if (result == 0){
            boolean putInt = SharedPreferencesUtils.putInt(context, SPKey.GRIP_INVENTORY_SCENE_MODE, inventoryMode.getValue());
            Log.e("TAG", "getCurrentInvMode  : putInt  " + putInt);
        }
        log(inventoryMode.getValue() + "    isSetMode  :  " + result);

        return result;
    }


    /**
     * Sets only target, range and power; every other field keeps the RfidParameter default.
     */
    private int modeBatteryLife(Context context,boolean isImpinjs, int mPowerEnd, int mOutputPower) {
        try {
            RfidParameter parameter = new RfidParameter();

            parameter.Target = Target.TARGET_AB;
            parameter.Range = 100;
            // Power is 30 when DevType.isPhoneSystemEN reports true for the context, and 33
            // otherwise.
            if (DevType.isPhoneSystemEN(context)){
                parameter.Power = 30;
            }else {
                parameter.Power = 33;
            }
            return ProtocolReaderManager.getInstance().setInventoryParameter(parameter);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    private static int modeFastestMode(Context context,boolean isImpinjs, int mPowerEnd, int mOutputPower) {
        try {
            RfidParameter parameter = new RfidParameter();
            parameter.Target = (byte) Target.TARGET_AB;
            parameter.Range = 100;
            // A stored IvtType of 1 selects session S1; any other stored value, including the
            // default, uses the literal 253.
            int ivtType = SharedPreferencesUtils.getInt(context, SPKey.GRIP_IvtType, DefParameterProt.IvtType_Def);
            if (ivtType == 1){
                parameter.Session = SESSION.S1;
            }else {
                parameter.Session = 253;
            }
            parameter.Profile = RfidProfile.PROFILE_7.value();
            parameter.dwellTime = 50;
            parameter.Interval = 0;
            parameter.Power = DevType.isPhoneSystemEN(context)? 30 : 33;
            return ProtocolReaderManager.getInstance().setInventoryParameter(parameter);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Uses a fixed session S0 and PROFILE_11 instead of reading IvtType.
     */
    private int modeMaxRange(Context context,boolean isImpinjs, int mPowerEnd, int mOutputPower) {
        try {
            RfidParameter parameter = new RfidParameter();
            parameter.Target = (byte) Target.TARGET_AB;
            parameter.Range = 100;
            parameter.Session = SESSION.S0;
            parameter.Profile = RfidProfile.PROFILE_11.value();
            parameter.dwellTime = 50;
            parameter.Interval = 0;
            parameter.Power = DevType.isPhoneSystemEN(context)? 30 : 33;
            return ProtocolReaderManager.getInstance().setInventoryParameter(parameter);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Builds the same parameter values as modeFastestMode.
     */
    private int modeBalancedPerformance(Context context,boolean isImpinjs, int mPowerEnd, int mOutputPower) {
        try {
            RfidParameter parameter = new RfidParameter();
            parameter.Target = (byte) Target.TARGET_AB;
            parameter.Range = 100;
            int ivtType = SharedPreferencesUtils.getInt(context, SPKey.GRIP_IvtType, DefParameterProt.IvtType_Def);
            if (ivtType == 1){
                parameter.Session = SESSION.S1;
            }else {
                parameter.Session = 253;
            }
            parameter.Profile = RfidProfile.PROFILE_7.value();
            parameter.dwellTime = 50;
            parameter.Interval = 0;
            parameter.Power = DevType.isPhoneSystemEN(context)? 30 : 33;
            return ProtocolReaderManager.getInstance().setInventoryParameter(parameter);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Target, profile, Q value and range come from stored preferences, falling back to
     * DefParameterProt defaults; Session is left at its default.
     */
    private int modeCustom(Context context, boolean isImpinjs, int mPowerEnd, int mOutputPower) {
        try {
            RfidParameter parameter = new RfidParameter();

            int grip_target = SharedPreferencesUtils.getInt(context, SPKey.GRIP_TARGET, DefParameterProt.Target_Def);
            parameter.Target = grip_target;

            int grip_Profile = SharedPreferencesUtils.getInt(context, SPKey.GRIP_Profile, RfidProfile.PROFILE_7.value());
            parameter.Profile = grip_Profile;

            parameter.dwellTime = 50;

            parameter.Interval = 0;

            int grip_Power = SharedPreferencesUtils.getInt(context, SPKey.GRIP_POWER, DefParameterProt.Power_Def);
            parameter.Power = grip_Power;

            int grip_QValue = SharedPreferencesUtils.getInt(context, SPKey.GRIP_QValue, DefParameterProt.QValue_Def);
            parameter.QValue = grip_QValue;

            // The power read from GRIP_POWER above is replaced here by the same 30/33 choice as
            // the other modes.
            parameter.Power = DevType.isPhoneSystemEN(context)? 30 : 33;
            // Range takes the value stored under GRIP_RSSI.
            int grip_RSSI = SharedPreferencesUtils.getInt(context, SPKey.GRIP_RSSI, DefParameterProt.QValue_Def);
            parameter.Range = grip_RSSI;

            return ProtocolReaderManager.getInstance().setInventoryParameter(parameter);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes at debug level under the tag "config".
     */
    private void log(String log){
        Log.d("config", log);
    }
}
