/*
 * Holds one shared set of RFID inventory settings and pushes them to a reader through ReaderHelp.
 * setInventoryMode records the context, chip type, reader type and firmware. It then picks a
 * preset by scene mode, with separate values for short modules, and writes the fields into the
 * reader's inventory parameters. After that it applies profile and power, sets the RSSI range and,
 * on success, saves the mode to shared preferences. While inventory runs, the two adaptive methods
 * compare the tag map size with the size seen on the previous call and retune interval, dwell time
 * and power only when the chosen step changes. setInventoryMode should run first, because
 * getMaxPow, the profile choice and the preference calls read the fields it stores.
 */
package com.obrovik.usdk.impl.config;

import android.content.Context;
import android.util.Log;

import com.rfid.transpacket.ReaderHelp;
import com.rfid.transpacket.ReaderParameter;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.bean.enums.Target;
import com.obrovik.usdk.rfid.Reader;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.SPKey;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.StateCons;
import com.obrovik.usdk.util.URssiUtils;

import java.util.concurrent.ConcurrentMap;

public class RRConfig {

    /**
     * Single instance handed out by getInstance, so every caller shares the fields below.
     */
    private static RRConfig mRRConfig;

    /**
     * Set by setInventoryMode; every preference read and write uses it, so those need that call
     * first.
     */
    private Context mContext;

    /**
     * Tag map size at the previous adaptive call; both adaptive methods diff against it and
     * clearInventoryChangeConfig zeroes it.
     */
    private long lastNum = 0;
    /**
     * Step last written by the adaptive methods (0, 15, 20 or 60), kept so the reader is rewritten
     * only when the step changes; separate from the capitalised Interval preset field and not
     * reset by clearInventoryChangeConfig.
     */
    private int interval = -1;
    /**
     * Preset values chosen by the mode methods and copied into the reader by initReaderParameter;
     * -1 until a mode has run.
     */
    private int Session = -1;
    private int Profile = -1;
    private int dwellTime = -1;
    private int Interval = -1;
    /**
     * Stays -1 on short modules until a preset sets it; setInventoryMode fills it with getMaxPow
     * for other modules.
     */
    private int Power = -1;
    private int Qvalue = 6;
    private int mTarget = Target.TARGET_AB;

    /**
     * Chip type, reader type and firmware as passed to setInventoryMode; they steer profile
     * selection, max power and range support.
     */
    private int mEx10ChipType = -1;
    private int mReaderType = 0;
    private double mFirmware = 0;

    private final double mFirwLimit = 1.4;

    private static final String TAG = "RRConfig";

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static RRConfig getInstance() {
        if (RRConfig.mRRConfig == null) {
            RRConfig.mRRConfig = new RRConfig();
        }
        return RRConfig.mRRConfig;
    }

    /**
     * 标签数量的变化改变主动上报的间隔时间
     *
     * @param mReaderHelp  chuanko
     * @param mSaveVector  标签数量
     * @param setOptimized 是否采用优化模式。
     */
    public void setInventoryIngChangeConfig(ReaderHelp mReaderHelp, ConcurrentMap<String, String> mSaveVector, boolean setOptimized) {
        // Steps by how many tags arrived since the last call: 5 or more, or setOptimized, gives
        // interval 0 with dwell 50; 1 to 4 gives 20 with TxoffTime 6; none gives 60. Example:
        // lastNum 10 and a map of 12 gives 2 new tags, so interval 20. A map that shrank gives a
        // negative difference and lands in the 60 branch.
        ReaderParameter p;
        long count = mSaveVector.size();
        long newTagCount = count - lastNum;
        if (newTagCount >= 5 || setOptimized) {
            // Touches the reader only when the step changes, so repeated calls in the same band
            // cost no device writes.
            if (interval != 0) {
                interval = 0;
                p = mReaderHelp.GetInventoryPatameter();
                p.Interval = interval;
                p.TxoffTime = 0;
                p.dwellTime = 50;
                p.ScanTime = 20;
                mReaderHelp.SetInventoryPatameter(p);
                log("parameter   " + interval);
            }
        } else if (newTagCount < 5 && newTagCount >= 1) {
            if (interval != 20) {
                interval = 20;
                p = mReaderHelp.GetInventoryPatameter();
                p.Interval = interval;
                p.TxoffTime = 6;
                p.dwellTime = 3;
                p.ScanTime = 5;
                mReaderHelp.SetInventoryPatameter(p);
                log("parameter   " + interval);
            }
        } else {
            if (interval != 60) {
                interval = 60;
                p = mReaderHelp.GetInventoryPatameter();
                p.Interval = interval;
                p.TxoffTime = 0;
                p.dwellTime = 3;
                p.ScanTime = 5;
                mReaderHelp.SetInventoryPatameter(p);
                log("parameter   " + interval);
            }
        }
        // Stored whatever branch ran, so the next call measures only the newest arrivals.
        lastNum = count;
    }


    public void setInventoryIngChangeConfigISShort(ReaderHelp mReaderHelp, ConcurrentMap<String, String> mSaveVector, boolean setOptimized) {
        // Two-step variant: with no new tag and setOptimized false it slows to interval 15 at four
        // below max power, otherwise it uses interval 0 at full max power. Example: a map size
        // equal to lastNum gives 0 new, so interval 15.
        ReaderParameter p;
        long count = mSaveVector.size();
        long newTagCount = count - lastNum;
        if (newTagCount < 1 && !setOptimized) {
            if (interval != 15) {
                interval = 15;
                p = mReaderHelp.GetInventoryPatameter();
                p.Interval = interval;
                p.dwellTime = 3;
                // getMaxPow reads mReaderType, so this power follows the reader type stored by the
                // last setInventoryMode call.
                p.Power = getMaxPow() - 4;
                mReaderHelp.SetInventoryPatameter(p);
                log("inv   " + interval);
            }
        } else {
            if (interval != 0) {
                interval = 0;
                p = mReaderHelp.GetInventoryPatameter();
                p.Interval = interval;
                p.dwellTime = 4;
                p.Power = getMaxPow();
                mReaderHelp.SetInventoryPatameter(p);
                log("inv   " + interval);
            }
        }
        lastNum = count;
    }


    public void clearInventoryChangeConfig() {
        // Only the tag baseline is cleared; interval keeps its last step, so the next call
        // rewrites the reader only if its step differs.
        lastNum = 0;
    }


    /**
     * 将当前模式参数写入设备，返回设置功率的结果
     */
    private int initReaderParameter(ReaderHelp mReaderHelp) {
        // Starts from the reader's current parameters, so fields not set here keep their device
        // values.
        ReaderParameter p = mReaderHelp.GetInventoryPatameter();

        p.Target = (byte) mTarget;
        p.Session = Session;
        p.Profile = Profile;
        p.dwellTime = dwellTime;
        p.Interval = Interval;
        p.Power = Power;
        p.QValue = Qvalue;
        mReaderHelp.SetInventoryPatameter(p);

        // The profile result is only logged inside setProfile; the caller sees the power result
        // alone.
        setProfile(mReaderHelp, Profile);
        return setPower(mReaderHelp, Power);
    }

    private boolean isSupportRange() {
        // Range is written only on firmware 1.4 or newer.
        return mFirmware >= 1.4;
    }

    private void setDefRange100(ReaderHelp mReaderHelp, int range) {

        // The RSSI preference is reset to 0 for the default range before the firmware check, so it
        // is stored even when the reader gets no range.
        if (range == 100) SharedPreferencesUtils.putInt(mContext, SPKey.RSSI, 0);
        if (!isSupportRange()) return;

        if (mReaderHelp != null) {
            // Four-byte payload with the range in the last byte; the first three stay zero.
            byte b[] = new byte[4];
            b[0] = 0;
            b[1] = 0;
            b[2] = 0;
            b[3] = (byte) range;

            // Sent through Reader.RRlib, not through mReaderHelp; a non-zero result is only
            // logged.
            int iRet = Reader.RRlib.SetCfgParameter((byte) 0x01, (byte) 0x10, b, 4);

            if (iRet != 0) Log.v("config", "range " + iRet);
        }
    }

    public int setInventoryMode(Context mContext, ReaderHelp mReaderHelp, InventorySceneMode mode, int ex10ChipType, int readerType, double firmware) {

        // Stored before any preset runs, because the mode methods and getMaxPow read these fields.
        this.mContext = mContext;
        this.mEx10ChipType = ex10ChipType;
        this.mReaderType = readerType;
        this.mFirmware = firmware;
        StateCons.shortDeviceSetFastModeSceneSuccess = false;

        int iRet = -1;

        // Non-short modules get max power when no power was set yet; short modules take theirs
        // from the preset.
        if (!DevType.isShortModule(mReaderType) && Power == -1)
            Power = getMaxPow();
        // Every mode but custom uses range 100, and custom derives its range from the saved RSSI.
        // An unmatched mode leaves iRet at -1 but still sets the range.
        int range = 100;
        if (mode == InventorySceneMode.BATTERY_LIFE) {
            iRet = modeBatteryLife(mReaderHelp);
        } else if (mode == InventorySceneMode.FASTEST_READ) {
            iRet = modeFastestMode(mReaderHelp);
        } else if (mode == InventorySceneMode.REPEAT_READ) {
            iRet = modeMaxRange(mReaderHelp);
        } else if (mode == InventorySceneMode.BALANCED_PERFORMANCE) {
            iRet = modeBalancedPerformance(mReaderHelp);
        } else if (mode == InventorySceneMode.CUSTOM_MODE) {
            iRet = modeCustom(mReaderHelp);
            int rssi = SharedPreferencesUtils.getInt(this.mContext, SPKey.RSSI, 0);
            range = URssiUtils.converRssiToRange(rssi);
        }
        setDefRange100(mReaderHelp, range);

        Log.d(TAG, "mode  " + mode.getValue() + "    iRet  :  " + iRet);
        // Short modules get this extra config write whatever the preset returned.
        if (DevType.isShortModule(mReaderType)) {
            int r = mReaderHelp.SetCfgParameter((byte) 0x01, (byte) 0x20, new byte[]{0x01}, 1);
            if (r != 0) Log.i("dl", "cfg : " + r);
        }

        // The mode is saved only when the power write returned 0.
        if (iRet == 0) {
            SharedPreferencesUtils.putInt(this.mContext, SPKey.INVENTORY_SCENE_MODE, mode.getValue());
        }

        return iRet;
    }


    /**
     * Each preset fills the fields and applies them through initReaderParameter; an exception
     * yields 0xff.
     */
    private int modeBatteryLife(ReaderHelp mReaderHelp) {
        try {
            mTarget = (byte) Target.TARGET_AB;

            if (DevType.isShortModule(mReaderType)) {
                Session = SESSION.S0;
                Profile = RfidProfile.PROFILE_3.value();
                dwellTime = 2;
                Interval = 60;
                Power = 24;
                Qvalue = 4;
            } else {
                Session = SESSION.S1;
                Profile = RfidProfile.PROFILE_7.value();
                dwellTime = 50;
                Interval = 0;
                Power = getMaxPow();
                Qvalue = 6;
            }
            return initReaderParameter(mReaderHelp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0xff;
    }

    private int modeFastestMode(ReaderHelp mReaderHelp) {
        try {
            mTarget = (byte) Target.TARGET_AB;

            if (DevType.isShortModule(mReaderType)) {
                Session = SESSION.S0;
                Profile = RfidProfile.PROFILE_3.value();
                dwellTime = 3;
                Interval = 30;
                Power = getMaxPow();
                Qvalue = 4;
            } else {
                // The reader's current IvtType picks the session: 1 gives S1, anything else the
                // raw value 253.
                ReaderParameter ParameterT = mReaderHelp.GetInventoryPatameter(); // 读取配置参数
                if (ParameterT.IvtType == 1) {
                    Session = SESSION.S1;
                } else {
                    Session = 253;
                }
                Profile = RfidProfile.PROFILE_7.value();
                dwellTime = 50;
                Interval = 0;
                Power = getMaxPow();
                Qvalue = 6;
            }
            return initReaderParameter(mReaderHelp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0xff;
    }

    private int modeMaxRange(ReaderHelp mReaderHelp) {
        try {
            mTarget = Target.TARGET_AB;

            if (DevType.isShortModule(mReaderType)) {
                Session = SESSION.S0;
                Profile = RfidProfile.PROFILE_5.value();
                dwellTime = 3;
                Interval = 45;
                Power = DevType.getModuleMaxPower(mReaderType);
                Qvalue = 4;
            } else {
                Session = SESSION.S0;
                // Profile follows the chip type: 3 gives PROFILE_12, 5 gives PROFILE_1, any other
                // PROFILE_11.
                if(mEx10ChipType == 3){
                    Profile = RfidProfile.PROFILE_12.value();
                }else if(mEx10ChipType == 5){
                    Profile = RfidProfile.PROFILE_1.value();
                }else {
                    Profile = RfidProfile.PROFILE_11.value();
                }
                dwellTime = 50;
                Interval = 0;
                Power = getMaxPow();
                Qvalue = 6;
            }

            return initReaderParameter(mReaderHelp);
        } catch (Exception e) {
            // Unlike the other presets, the exception is not printed here.
            return 0xff;
        }
    }

    private int modeBalancedPerformance(ReaderHelp mReaderHelp) {
        try {
            mTarget = Target.TARGET_AB;
            if (DevType.isShortModule(mReaderType)) {
                Session = SESSION.S0;
                Profile = RfidProfile.PROFILE_3.value();
                dwellTime = 3;
                Interval = 45;
                Power = 24;
                Qvalue = 4;
            } else {
                ReaderParameter ParameterT = mReaderHelp.GetInventoryPatameter(); // 读取配置参数
                if (ParameterT.IvtType == 1) {
                    Session = SESSION.S1;
                } else {
                    Session = 253;
                }
                Profile = RfidProfile.PROFILE_7.value();
                dwellTime = 2;
                Interval = 30;
                Power = getMaxPow();
                Qvalue = 6;
            }

            return initReaderParameter(mReaderHelp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0xff;
    }

    private int modeCustom(ReaderHelp mReaderHelp) {
        try {

            // Target, session, profile, power and Q come from shared preferences, falling back to
            // the battery-life values for each module type, while dwell and interval are fixed.
            mTarget = (byte) SharedPreferencesUtils.getInt(this.mContext, SPKey.TARGET, Target.TARGET_AB);

            if (DevType.isShortModule(mReaderType)) {
                Session = SharedPreferencesUtils.getInt(this.mContext, SPKey.SESSION, SESSION.S0);
                Profile = SharedPreferencesUtils.getInt(this.mContext, SPKey.Profile, RfidProfile.PROFILE_3.value());
                dwellTime = 3;
                Interval = 45;
                Power = SharedPreferencesUtils.getInt(this.mContext, SPKey.POWER, 24);
                Qvalue = SharedPreferencesUtils.getInt(this.mContext, SPKey.QValue, 4);
            } else {
                Session = SharedPreferencesUtils.getInt(this.mContext, SPKey.SESSION, SESSION.S1);
                Profile = SharedPreferencesUtils.getInt(this.mContext, SPKey.Profile, RfidProfile.PROFILE_7.value());
                dwellTime = 50;
                Interval = 0;
                Power = SharedPreferencesUtils.getInt(this.mContext, SPKey.POWER, getMaxPow());
                Qvalue = SharedPreferencesUtils.getInt(this.mContext, SPKey.QValue, 6);
            }
            return initReaderParameter(mReaderHelp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0xff;
    }

    private int getMaxPow() {
        int max = DevType.getModuleMaxPower(mReaderType);
        // A module maximum of 33 is capped to 30 when DevType.isPDASystemEN holds; any other
        // maximum passes through. Example: 33 gives 30 or 33, and 26 stays 26.
        return max == 33 ? (DevType.isPDASystemEN() ? 30 : max) : max;
    }

    private int setProfile(ReaderHelp mReaderHelp, int Profile) {

        // Stays -1 when no helper is given.
        int iRet = -1;
        if (mReaderHelp != null) {
            // Chip types 3, 5 and 7 on firmware 2.0 or newer take the extended profile call; all
            // others, including the initial chip type -1, use SetProfile with the profile cast to
            // a byte.
            if((mEx10ChipType == 3
                    || mEx10ChipType == 5
                    || mEx10ChipType == 7)
                    && (mFirmware >= 2.0)){
                iRet = mReaderHelp.SetExtProfile((byte) 1, Profile);
                log("SetExtProfile  " + iRet);
            }else{
                iRet = mReaderHelp.SetProfile((byte) Profile);
                log("SetProfile  " + iRet);
            }
        }
        log("Pf  iRet : " + iRet);
        return iRet;
    }

    private int setPower(ReaderHelp mReaderHelp, int v) {
        // One retry at 3 below the requested value when the first write fails. Example: if 30 is
        // rejected, 27 is tried.
        int iRet = setPowerCheck(mReaderHelp, v);
        if (iRet != 0) {
            iRet = setPowerCheck(mReaderHelp, v - 3);
        }
        if (iRet == 0) {
            // The requested value v is what gets saved, even when the v - 3 retry is the one that
            // succeeded.
            SharedPreferencesUtils.putInt(mContext, SPKey.POWER, v);
        }
        log("Pw  iRet : " + iRet);
        return iRet;
    }

    /**
     * 设置功率
     *
     * @param mReaderHelp chuan ko
     */
    private int setPowerCheck(ReaderHelp mReaderHelp, int Power) {
        // The byte 0x80 widens to an int with all high bits set, so the OR sets bit 7 of the
        // power; after the byte cast, 30 (0x1E) is sent as 0x9E.
        Power = ((byte) 0x80) | Power;

        return mReaderHelp.SetRfPower((byte) Power);
    }

    private void log(String msg) {
        LogUtils.v(TAG, msg);
    }

}
