/*
 * Adds a tamper-alarm inventory mode to the register-access reader. setEPCAndTamperAlarmMode
 * configures the device and sets a flag that switches inventorySingleTag and readTagFromBuffer
 * from the inherited parsers to ParseEPCAndTamperAlarm. That parser reads a raw reply holding PC,
 * EPC, an optional user block, a 16-bit RSSI and a two-char antenna number, and fills a
 * UHFTAGInfo. setEPCMode and free clear the flag again. The buffered path reuses two 512-element
 * arrays held by the instance.
 */
package com.rscja.team.qcom.custom;

import android.util.Log;

import com.rscja.custom.interfaces.IRFIDWithUHFUARTUAE;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RegisterAccess;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * UHF防拆报警功能
 */
public class QcomUHFUARTUAE extends RegisterAccess implements IRFIDWithUHFUARTUAE {

    private static final String logTag = StringUtility.TAG_PREFIX + "UHFUARTUAE";

    private static QcomUHFUARTUAE instance;
    private boolean tamperMode = false;//标记是否是设置了具有防拆功能的模式

    /**
     * Reused on every buffered read: cleared, filled by the device, then copied element by element
     * into crr.
     */
    private byte[] brr = new byte[512];
    private char[] crr = new char[512];

    protected QcomUHFUARTUAE() throws ConfigurationException {
        super();
    }

    /**
     * Unlike the other custom singletons, a construction failure is thrown to the caller instead
     * of leaving null.
     */
    public synchronized static QcomUHFUARTUAE getInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (QcomUHFUARTUAE.class) {
                if (instance == null) {
                    instance = new QcomUHFUARTUAE();
                }
            }
        }

        return instance;
    }

    @Override
    public UHFTAGInfo ParseEPCAndTamperAlarm(char[] data) {
        if (data == null || data.length < 3) {
            return null;
        }
        UHFTAGInfo mTid = new UHFTAGInfo();
        // Layout: data[2] is the PC+EPC length N, PC sits at 3..4, EPC at 5..N+2, the user length
        // at N+3 and user data from N+4.
        int pcEpcLen = data[2];
        int userLenIndex = pcEpcLen + 3;
        if (pcEpcLen < 2 || userLenIndex >= data.length) {
            return null;
        }
        int userStart = pcEpcLen + 4;
        int userEnd = data[userLenIndex] + userStart;
        int rssiStart;
        int antStart;
        int antEnd;

        // A user block longer than one char is kept, with RSSI in the 2 chars after it and the
        // antenna in the next 2. Otherwise user is set empty and, for N = 14, RSSI is read from
        // 18..19 and the antenna from 20..21.
        if (userEnd - userStart > 1 && userEnd + 4 > data.length) {
            return null;
        }
        if (userEnd - userStart > 1) {
            char[] user = Arrays.copyOfRange(data, userStart, userEnd);
            mTid.setUser(StringUtility.chars2HexString(user, user.length));
            rssiStart = userEnd;
            antStart = userEnd + 2;
            antEnd = userEnd + 4;
        } else {
            mTid.setUser("");
            rssiStart = userStart;
            antStart = pcEpcLen + 6;
            antEnd = pcEpcLen + 8;
            if (antEnd > data.length) {
                return null;
            }
        }
        char[] antData = Arrays.copyOfRange(data, antStart, antEnd);
        char[] rssiData = Arrays.copyOfRange(data, rssiStart, antStart);
        char[] pcData = Arrays.copyOfRange(data, 3, 5);
        char[] epcData = Arrays.copyOfRange(data, 5, userLenIndex);
        // Antenna is little-endian: antData {0x01, 0x00} gives 1.
        int k = 0;
        k |= antData[1] & 0x000000FF;
        k = k << 8;
        k |= antData[0] & 0x000000FF;
        String ant = k + "";
        String rssi = StringUtility.chars2HexString(rssiData, rssiData.length);
        String pc = StringUtility.chars2HexString(pcData, pcData.length);
        String epc = StringUtility.chars2HexString(epcData, epcData.length);
        // RSSI is read as an unsigned 16-bit value and converted as (65535 - raw) / 10; raw 0xFC17
        // = 64535 gives 100.0, shown as -100.00. Results not strictly between 0 and 200 become
        // N/A.
        int rssiInt = Integer.parseInt(rssi,16);
        float m = (65535 - rssiInt) / 10f;
        if (m < 200 && m > 0) {
            DecimalFormat df2 = new DecimalFormat("##0.00");
            String rssiDecimal = df2.format(m);
            rssi = "-" + rssiDecimal;
        } else {
            rssi = "N/A";
        }
        mTid.setAnt(ant);
        mTid.setRssi(rssi);
        mTid.setPc(pc);
        mTid.setEPC(epc);
        return  mTid;
    }

    @Override
    public boolean free() {
        // Clearing the flag first makes a later session start with the inherited parsers.
        tamperMode = false;
        return super.free();
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        if (this.tamperMode) {
            return readTagEPCAndTamperAlarm(true);
        } else {
            return super.inventorySingleTag();
        }
    }

    @Override
    public UHFTAGInfo readTagEPCAndTamperAlarm(boolean single) {
        UHFTAGInfo tagInfo = null;
        if (single) {
            // Success needs a non-null reply whose first char is zero.
            char[] data = getDeviceAPI().UHFInventorySingleEPCTIDUSER(0, 0);
            if (data != null && data[0] == 0) {
                tagInfo = ParseEPCAndTamperAlarm(data);
            }
        } else {
            // Zeroing first keeps stale bytes from an earlier, longer reply out of the parse.
            for (int i = 0; i < brr.length; i++) {
                brr[i] = 0;
            }

            int res = getDeviceAPI().UHFGetReceived_EX2(brr);
            // A -1 result or a non-zero status byte leaves the result null.
            if (res != -1 && brr[0] == 0) {
                for (int i = 0; i < brr.length; i++) {
                    crr[i] = (char) brr[i];
                }
                tagInfo = ParseEPCAndTamperAlarm(crr);
            }
        }

        return tagInfo;
    }
    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        if (this.tamperMode) {
            return readTagEPCAndTamperAlarm(false);
        } else {
            return super.readTagFromBuffer();
        }
    }

    @Override
    public  boolean setEPCAndTamperAlarm(){
        synchronized(this) {
            int res = getDeviceAPI().UHFSetEPCUserMode((char) 0x03, 0x20, 1, 0, 0);
            if(res!=0) {
                Log.e(logTag, "setEPCAndTamperAlarm() err :" + res);
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean setEPCAndTamperAlarmMode() {
        synchronized(this) {
            // The flag is set only after the device accepts the mode, so a failed call leaves the
            // previous parser in use.
            if(!setEPCAndTamperAlarm()) {
                return false;
            }
            this.tamperMode = true;
        }
        return true;
    }

    @Override
    public boolean setEPCMode() {
        synchronized(this) {
            // The flag is cleared only after the inherited EPC mode succeeds.
            if (!super.setEPCMode()) {
                return false;
            }
            this.tamperMode = false;
        }
        return true;
    }
}
