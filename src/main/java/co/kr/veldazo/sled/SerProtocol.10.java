package co.kr.veldazo.sled;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

/**
 * Mutable connection and retry state is kept in package-private fields, and commandLock2 and
 * pollRunnable are per instance. writeRegister results are summed by callers, so a sum of zero
 * means no control write went out.
 */
class SerProtocol extends BaseProtocol {
    int state;
    int mode = 2;

    final SerialHandler handler3 = new SerialHandler(this);

    private static final String logTag;
    private BarcodeResponseThread barcodeThread;

    protected static final Object lock;

    int lastStatus;

    int customBitCount;
    int errorCount2 = 0;

    int errorCode = 0;

    /**
     * This only keeps running while closing is true. Each run re-posts itself 4000 ms later, so it
     * stops on the first run that finds closing false.
     */
    private final Runnable pollRunnable = new Runnable() {
        public void run() {
            if (!closing)
                return;
            sendKeepAlive();
            mainHandler.postDelayed(this, 4000L);
        }
    };

    private final Object commandLock2 = new Object();


    /**
     * Returns true only for the region codes listed. Any other value, including a negative one,
     * returns false.
     */
    private boolean isSupportedVersion() {
        switch (readerConfig.getRegion()) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 10:
            case 12:
            case 16:
            case 18:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 30:
            case 32:
            case 33:
            case 34:
            case 35:
            case 39:
                return true;
            default:
                break;
        }
        return false;
    }

    private int readPowerLevel(int PowerType) {
        int result = 0;
        // PowerType 1 selects 530 and any other value selects 528. The code writes this to 513
        // rather than reading a register.
        if (PowerType == 1) {
            result = writeRegister(513, 530);
        } else {
            result = writeRegister(513, 528);
        }
        return result;
    }


    /**
     * The result is the sum of both control writes. It is not the OEM value itself.
     */
    private int readOemData(short addr) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacReadOemData");

        return writeRegister(1280, addr)
                + writeRegister(61440, 3);
    }

    /**
     * The address, data and command writes must go in this order. The command write at 61440 acts
     * on what was just loaded into 1280 and 1281.
     */
    private int writeOemData(short addr, int data) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteOemData");
        int ret;
        ret = writeRegister(1280, addr)
                + writeRegister(1281, data)
                + writeRegister(61440, 2);

        // Gives the device 30 ms after the write command before the next command is sent.
        ByteUtil2.sleepMillis(30L);

        return ret;
    }

    /**
     * Same sequence as writeOemData, but the data goes through writeRegisterLong.
     */
    private int writeOemDataLong(short addr, long data) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteOemData");
        int ret;
        ret = writeRegister(1280, addr)
                + writeRegisterLong(1281, data)
                + writeRegister(61440, 2);

        ByteUtil2.sleepMillis(30L);

        return ret;
    }

    /**
     * This mirrors writeRegister's handling of 61440, except that data 1 is sent unchanged here.
     */
    private int writeRegisterLong(int addr, long data) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteRegister");

        // Writes to 61440 start the access response thread before the bytes go out, so the reply
        // is not missed. Code 15 starts the thread only if it is not already running. The other
        // listed codes start it every time.
        if (addr == 61440) {
            if (data == 15) {
                if (!accessThreadRunning) {
                    startAccessCmdResponseThread(0L);
                }
            } else if (data == 16 || data == 17 || data == 18 || data == 19 || data == 30 || data == 31 || data == 46) {
                startAccessCmdResponseThread(0L);
            }
        }

        byte[] bytes = CommandBytes.registerLong(addr, data);

        int result = 0;
        if (bytes != null && bytes.length > 0) {
            result = writeControl(bytes);
        }

        return result;
    }

    private int writeRegister(int addr, int data) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteRegister");

        // The thread is started before writeControl so it is already waiting when the device
        // answers.
        if (addr == 61440) {
            if (data == 15) {
                if (!accessThreadRunning) {
                    startAccessCmdResponseThread(0L);
                }
            } else if (data == 16 || data == 17 || data == 18 || data == 19 || data == 30 || data == 31 || data == 46) {
                startAccessCmdResponseThread(0L);
            } else if (data == 1) {
                SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteRegister::do not start access timeout thread");
                data = 16;
            }
        }

        byte[] bytes = CommandBytes.register(addr, data);

        // Returns 0 when CommandBytes produces nothing, so callers summing results cannot tell
        // this apart from a failed write.
        int result = 0;
        if (bytes != null && bytes.length > 0) {
            result = writeControl(bytes);
        }

        return result;
    }

    private int readRegister(int index) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacReadRegister");

        byte[] bytes = CommandBytes.readRegister(index);

        int result = 0;
        if (bytes != null && bytes.length > 0) {
            result = writeControl(bytes);
        }

        return result;
    }

    // Packs the hex mask into consecutive registers, up to four bytes each, lowest byte first.
    private void writeMaskRegister(short addr, int bitCnt, String mask) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteMaskRegister");

        byte[] maskBytes = ByteUtil2.hexStringToBytes(mask);

        // Bits are rounded up to whole bytes and written four bytes per register. For example,
        // bitCnt 40 gives 5 bytes: one register holds 4 bytes and the next holds 1. maskBytes must
        // hold at least that many bytes, or the read below throws.
        int byteCnt = (bitCnt + 7) / 8;

        int index = 0;
        while (byteCnt > 0) {
            int count;
            if (byteCnt > 4) {
                count = 4;
            } else {
                count = byteCnt;
            }
            byteCnt -= count;

            int temp_data = 0;
            int shift = 0;
            while (count > 0) {
                // Bytes are packed lowest address first, so the first mask byte lands in bits
                // 0..7.
                temp_data |= (maskBytes[index++] & 0xFF) << shift;
                count--;
                shift += 8;
            }

            // The trailing-bit trim applies only to the last register, and only when bitCnt is not
            // a multiple of 8.
            if (byteCnt <= 0) {
                int nBitTemp = bitCnt & 0x07;

                if (nBitTemp > 0) {
                    int mask1 = 0xFFFFFFFF;
                    mask1 <<= 32 - (8 - nBitTemp);
                    mask1 >>= 32 - (shift - nBitTemp);

                    temp_data = temp_data & ~mask1;
                }
            }

            writeRegister(addr++, temp_data);
        }
    }

    private int configureSelectMatch() {
        // Any select mode other than 0 turns the toggle bit on. The default variant below always
        // sets it.
        int m_qMode = (readerConfig.getSelectMode() == 0) ? 0 : 1;

        return writeRegister(0x902, 1)
                + writeRegister(0x905, HstBitFields.encodeInvAlgParm2Algo1Rfu1(0)
                | ((m_qMode != 0) ? HstBitFields.encodeInvAlgParm2Algo1ToggleEnabled() : 0));
    }

    private int configureSelectMatchDefault() {
        return writeRegister(0x902, 1)
                + writeRegister(0x905, HstBitFields.encodeInvAlgParm2Algo1Rfu1(0)
                | HstBitFields.encodeInvAlgParm2Algo1ToggleEnabled());
    }

    private int configureTxPower() {
        return writeRegister(0x705, readerConfig.getTxPower());
    }

    public int applyPostMatch(boolean bEnable) {
        int nRet = 0;
        SledLog.log(Log.INFO, false, logTag, "postMatch = " + bEnable);

        // Post-match is written only when there is exactly one criterion and its memory type is 1.
        // Every other case falls through and writes 0 to 0x911.
        if (selectionCriteria != null) {
            ArrayList<SelectionCriterias.Criteria> critList = selectionCriteria.getCriteria();
            if (critList != null && critList.size() == 1) {
                if (critList.get(0).getSelectMemType() == 0x01) {
                    if (bEnable) {
                        int configReg = HstBitFields.encodeInvEpcMatchCfgMatch(0)
                                | 1
                                | HstBitFields.encodeInvEpcMatchCfgLen(critList.get(0).getMaskBitLength())
                                | HstBitFields.encodeInvEpcMatchCfgOffset(critList.get(0).getSelectStartPosByte() * 4)
                                | HstBitFields.encodeInvEpcMatchCfgRfu1(0);

                        nRet = writeRegister(0x911, configReg);

                        // nRet is changed here but is used only in the log line. The enable path
                        // always returns 0.
                        nRet--;

                        writeMaskRegister((short) 0x912, critList.get(0).getMaskBitLength(), critList.get(0).getSelectMask());
                        SledLog.log(Log.DEBUG, true, logTag, "postmatch::filter enable, mask = " + critList.get(0).getSelectMask() + " ,start pos = " + critList.get(0).getSelectStartPosByte() * 4 + " ,bit cnt = " + (int) critList.get(0).getMaskBitLength() + " ,SelEndbit = " + (int) critList.get(0).getMaskLengthBitShort()
                                + " ,postmatch::HST_INV_EPC_MATCH_CFG_MATCH = " + HstBitFields.encodeInvEpcMatchCfgMatch(0)
                                + " ,postmatch::HST_INV_EPC_MATCH_CFG_LEN = " + HstBitFields.encodeInvEpcMatchCfgLen(critList.get(0).getMaskLengthBitShort())
                                + " ,postmatch::HST_INV_EPC_MATCH_CFG_OFF = " + HstBitFields.encodeInvEpcMatchCfgOffset(critList.get(0).getSelectStartPosByte() * 4)
                                + " ,postmatch::HST_INV_EPC_MATCH_CFG_RFU1 = " + HstBitFields.encodeInvEpcMatchCfgRfu1(0)
                                + " ,postmatch::registerValue = " + configReg + " ,postmatch::return = " + nRet);
                        return 0;
                    }
                } else {
                    SledLog.log(Log.DEBUG, true, logTag, "postmatch::support only EPC");
                }
            } else {
                SledLog.log(Log.DEBUG, true, logTag, "postmatch::no criteria item");
            }
        } else {
            SledLog.log(Log.DEBUG, true, logTag, "postmatch::Criterias instance is null");
        }

        nRet = writeRegister(0x911, 0);
        SledLog.log(Log.DEBUG, true, logTag, "postmatch::filter disable, return = " + nRet);

        return nRet;
    }

    protected String readRegSettingWrite(int Index) {
        int data;
        SledLog.log(Log.DEBUG, true, logTag, "indyGetRegSettingWrite");

        if (!isSledAvailable())
            return null;

        // Index 0x44 to 0x47 reads 0x911 to 0x914 in order. Any other index skips the read and
        // returns null.
        setParamValue(0, getWriteTimeout());
        setParamValue(512, 0);

        commandBuffer.reset();
        commandBuffer.setCommand(Index);
        switch (Index) {
            case 0x44:
                data = readRegister(0x911);
                SledLog.log(Log.DEBUG, true, logTag, "1.result = " + data);
                break;
            case 0x45:
                data = readRegister(0x912);
                SledLog.log(Log.DEBUG, true, logTag, "2.result = " + data);
                break;
            case 0x46:
                data = readRegister(0x913);
                SledLog.log(Log.DEBUG, true, logTag, "3.result = " + data);
                break;
            case 0x47:
                data = readRegister(0x914);
                SledLog.log(Log.DEBUG, true, logTag, "4.result = " + data);
                break;
            default:
                data = 0;
                break;
        }
        // A non-positive control-write result restores the write timeout and returns null without
        // starting the response thread.
        if (data <= 0) {
            setParamValue(0, getWriteTimeout());
            return null;
        }

        startIndySettingResponseThread(0L);
        SledLog.log(Log.DEBUG, true, logTag, "end indyGetRegSettingWrite");

        // The result is whatever getModelName holds after the response thread starts. It may be
        // null.
        if (getModelName() == null)
            return null;
        return getModelName();
    }

    protected boolean enableSelectionCustom(boolean enable, int autoselparm) {
        int result;
        int registerValue;

        SledLog.log(Log.DEBUG, false, logTag, "enableSelectionCustom");

        // All four selection flags are cleared on every call, whether enabling or disabling.
        selectionFlagA = false;
        selectionFlagB = false;
        selectionFlagC = false;
        selectionFlagD = false;

        if (enable) {
            // With enable, Sel comes from readerConfig. Otherwise Sel is forced to 1. The
            // encodeInvCfgSetAutosel* results are not used: registerValue is set directly to
            // 0x4001 or 0x0001.
            result = 0
                    | writeRegister(0x900, HstBitFields.encodeQueryCfgRfu1(0)
                    | HstBitFields.encodeQueryCfgTarget(readerConfig.getQueryTarget())
                    | HstBitFields.encodeQueryCfgSession(readerConfig.getQuerySession())
                    | HstBitFields.encodeQueryCfgSel(readerConfig.getQuerySel())
                    | HstBitFields.encodeQueryCfgRfu2(0));
            registerValue = 0x4001;
            HstBitFields.encodeInvCfgSetAutoselEnabled(0x4001);
        } else {
            result = 0
                    | writeRegister(0x900,
                    HstBitFields.encodeQueryCfgRfu1(0)
                            | HstBitFields.encodeQueryCfgTarget(readerConfig.getQueryTarget())
                            | HstBitFields.encodeQueryCfgSession(readerConfig.getQuerySession())
                            | HstBitFields.encodeQueryCfgSel(1)
                            | HstBitFields.encodeQueryCfgRfu2(0));
            HstBitFields.encodeInvCfgSetAutoselDisabled(0x0001);
            registerValue = 0x0001;
        }

        SledLog.log(Log.DEBUG, false, logTag, "registerValue = " + registerValue);

        result += writeRegister(0x901, registerValue);

        // True whenever the summed write results are positive. autoselparm has no effect in this
        // variant.
        return (result > 0);
    }

    protected boolean enableSelectionForInv(boolean enable, int autoselparm) {

        int result = 0;
        int registerValue = 0;
        SledLog.log(Log.DEBUG, false, logTag, "enableSelectionForINV");

        if (enable) {
            result = 0 | writeRegister(0x900,
                    HstBitFields.encodeQueryCfgRfu1(0)
                            | HstBitFields.encodeQueryCfgTarget(readerConfig.getQueryTarget())
                            | HstBitFields.encodeQueryCfgSession(readerConfig.getQuerySession())
                            | HstBitFields.encodeQueryCfgSel(readerConfig.getQuerySel())
                            | HstBitFields.encodeQueryCfgRfu2(0));
            registerValue = 0x4001;
            HstBitFields.encodeInvCfgSetAutoselEnabled(0x4001);
        } else {
            result = 0
                    | writeRegister(0x900, HstBitFields.encodeQueryCfgRfu1(0)
                    | HstBitFields.encodeQueryCfgTarget(readerConfig.getQueryTarget())
                    | HstBitFields.encodeQueryCfgSession(readerConfig.getQuerySession())
                    | HstBitFields.encodeQueryCfgSel(1)
                    | HstBitFields.encodeQueryCfgRfu2(0));
            HstBitFields.encodeInvCfgSetAutoselDisabled(0x0001);
            registerValue = 0x0001;
        }
        // Only autoselparm 0x12 or 0x2F leave bit 0x0040 clear. Masking with 0xffbf also drops
        // anything above bit 15. For example, 0x4041 becomes 0x4001.
        if (autoselparm != 0x12 && autoselparm != 0x2F) {
            System.out.println("selection else cmd");
            registerValue = registerValue | 0x0040;
        } else {
            System.out.println("selection inventory");
            registerValue = registerValue & 0xffbf;
        }

        SledLog.log(Log.DEBUG, false, logTag, "registerValue = " + registerValue);

        result += writeRegister(0x901, registerValue);

        return (result > 0);
    }

    protected boolean enableSelection2(boolean enable, int autoselparm) {
        int result = 0;
        int registerValue = 0;
        SledLog.log(Log.DEBUG, false, logTag, "enableSelection");
        if (enable) {
            result = 0 | writeRegister(0x900,
                    HstBitFields.encodeQueryCfgRfu1(0)
                            | HstBitFields.encodeQueryCfgTarget(readerConfig.getQueryTarget())
                            | HstBitFields.encodeQueryCfgSession(readerConfig.getQuerySession())
                            | HstBitFields.encodeQueryCfgSel(readerConfig.getQuerySel())
                            | HstBitFields.encodeQueryCfgRfu2(0));
            registerValue = 0x4001;
            HstBitFields.encodeInvCfgSetAutoselEnabled(0x4001);
        } else {
            result = 0
                    | writeRegister(0x900, HstBitFields.encodeQueryCfgRfu1(0)
                    | HstBitFields.encodeQueryCfgTarget(readerConfig.getQueryTarget())
                    | HstBitFields.encodeQueryCfgSession(readerConfig.getQuerySession())
                    | HstBitFields.encodeQueryCfgSel(1)
                    | HstBitFields.encodeQueryCfgRfu2(0));
            HstBitFields.encodeInvCfgSetAutoselDisabled(0x0001);
            registerValue = 0x0001;
        }
        if (autoselparm != 0x12 && autoselparm != 0x2F) {
            System.out.println("selection else cmd");
            registerValue = registerValue | 0x0040;
        } else {
            System.out.println("selection inventory");
            registerValue = registerValue & 0xffbf;
        }

        SledLog.log(Log.DEBUG, false, logTag, "registerValue = " + registerValue);

        result += writeRegister(0x901, registerValue);

        // The post-match follow-up runs only after the selection writes reported a positive
        // result, and only for the two OEM setting values checked here.
        if (result > 0) {
            int oemSetting = getOemSetting2(77);
            if (oemSetting == 4326160) {// BURM900
                int curMCUFWVer = -1;
                try {
                    String verStr = processSdCmdString((byte) 0);
                    // Drops the first 7 characters and the last one before parsing. Any parse or
                    // length failure returns false even though the selection registers were
                    // already written.
                    verStr = verStr.substring(7, verStr.length() - 1);
                    curMCUFWVer = Integer.parseInt(verStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                SledLog.log(Log.DEBUG, true, logTag, "BURM900 curMCUFWVer = " + curMCUFWVer);
                if (curMCUFWVer >= 20211110) {
                    SledLog.log(Log.DEBUG, true, logTag, "BURM900 postMatch " + (enable == false ? "disable" : "enable"));
                    applyPostMatch(enable);
                } else {
                    SledLog.log(Log.DEBUG, true, logTag, "BURM900 this MCU FW version is not support postMatch");
                    applyPostMatch(false);
                }
            } else if (oemSetting == 5374732) {
                String moduleVerStr = Integer.toString(getRegSetting2(22));
                // Only the first six digits of the module version are compared. For example,
                // 17121501 becomes 171215, which passes the 171212 check.
                int curModuleFWVer = Integer.parseInt(moduleVerStr.length() >= 6 ? moduleVerStr.substring(0, 6) : moduleVerStr);
                SledLog.log(Log.DEBUG, true, logTag, "curModuleFWVer = " + curModuleFWVer);
                if (curModuleFWVer >= 171212) {
                    SledLog.log(Log.DEBUG, true, logTag, "postMatch " + (enable == false ? "disable" : "enable"));
                    applyPostMatch(enable);
                } else {
                    SledLog.log(Log.DEBUG, true, logTag, "this fw version is not support postMatch");
                    applyPostMatch(false);
                }
            }
        }

        return result > 0;
    }

    private void makeSelectCondition(int memType, String mask, int startPos, int maskBitCnt) {
        SledLog.log(Log.DEBUG, false, logTag, "makeSelectCondition");

        SelectParam.reset();

        if (mask != null) {
            SelectParam.setMask(mask);
            SelectParam.setBank(memType);
            // Bit count is four per hex digit, so "3000" gives 16 bits. With a null mask the bank
            // and pointer keep their reset values.
            SelectParam.setBitcnt((short) (mask.length() * 4));
            SelectParam.setBitptr((short) startPos);
            SelectParam.setSelEndbit(maskBitCnt);
        } else {
            SelectParam.setMask(SelectDefaults.defaultMask);
            SelectParam.setBitcnt((short) (SelectDefaults.defaultMask.length() * 4));
        }

        SledLog.log(Log.DEBUG, false, logTag, "make mask = " + SelectParam.getMask());
    }

    private SelectionCriterias readSelectionCriteria() {
        SelectionCriterias ret = new SelectionCriterias();

        // Scans at most 8 slots and stops at the first slot whose config reads 0. Later slots are
        // ignored even if they are set.
        for (int i = 0; i < 8; i++) {
            writeRegister(0x800, i);
            int cfg = ByteUtil2.strToInt2(getRegSettingInternal(0x22));
            SledLog.log(Log.DEBUG, true, logTag, "getSelection::cfg = " + cfg);
            if (cfg == 0) {

                break;
            } else {
                // the action is held in bits 4..6 of the select config
                String str = Integer.toBinaryString(cfg);
                if (str.length() <= 4) {
                    str = "0";
                } else {
                    str = str.substring(0, str.length() - 4);
                    if (str.length() > 3) {
                        str = str.substring(str.length() - 3, str.length());
                    }
                }
                int action = ByteUtil2.strToIntRadix(str, 2);

                int memType = ByteUtil2.strToInt2(getRegSettingInternal(0x4));
                int maskBit = ByteUtil2.strToInt2(getRegSettingInternal(0x17));
                int startPos = ByteUtil2.strToInt2(getRegSettingInternal(0x20));
                int wordCnt = 0;
                StringBuilder mask = new StringBuilder();

                // Mask registers hold 32 bits each, so 40 mask bits read two registers starting at
                // 0x35.
                wordCnt = maskBit / 32;
                if ((maskBit % 32) > 0)
                    wordCnt++;

                int addr = 0x35;
                for (int j = 0; j < wordCnt; j++) {
                    mask.append(getRegSettingInternal(addr));
                    addr++;
                }

                // For memory type 1 the first 16 bits are removed before dividing by 4. For
                // example, 48 becomes 32, which becomes 8.
                if (memType == 1)
                    startPos = startPos - 16;
                startPos = startPos / 4;

                try {
                    ret.addCriteriaUnchecked(memType,
                            mask.substring(0, maskBit / 4).toString(),
                            startPos,
                            maskBit,
                            action);
                } catch (StringIndexOutOfBoundsException e) {
                }
            }


        }

        return ret;
    }

    private void copySelection(SelectionCriterias criterias) {
        SledLog.log(Log.DEBUG, true, logTag, "copySelection::Criteria size = "
                + (criterias != null && criterias.getCriteria() != null ? criterias.getCriteria().size() : 0));

        // Null or empty input leaves the current criteria untouched rather than clearing them.
        if (criterias == null
                || criterias.getCriteria() == null
                || criterias.getCriteria().size() <= 0) {
            return;
        }

        if (selectionCriteria != null) {
            if (selectionCriteria.getCriteria() != null
                    && selectionCriteria.getCriteria().size() > 0) {
                selectionCriteria.getCriteria().clear();
            }
        } else {
            selectionCriteria = new SelectionCriterias();
        }

        for (SelectionCriterias.Criteria crit : criterias.getCriteria()) {
            SledLog.log(Log.DEBUG, true, logTag, "copySelection::type = " + crit.getSelectMemType() + " ,mask = "
                    + crit.getMask() + " ,startPos = " + (int) crit.getSelectStartPosByte() + " ,length = " + crit.getSelectMaskLengthBit() + " ,action = " + crit.getSelectAction());

            selectionCriteria.makeCriteria(crit.getSelectMemType(),
                    crit.getMask(),
                    crit.getSelectStartPosByte(),
                    crit.getSelectMaskLengthBit(),
                    crit.getSelectAction());
        }
    }

    private int writeSelections() {
        int result = 0, criIndex = 0;

        if (selectionCriteria == null
                || selectionCriteria.getCriteria() == null
                || selectionCriteria.getCriteria().size() <= 0)
            return 0;

        // Slots are written in list order from 0. Any criteria beyond slot 7 still get written
        // with higher indexes.
        for (SelectionCriterias.Criteria criteria : selectionCriteria.getCriteria()) {
            result += writeRegister(0x800, criIndex)
                    + writeRegister(0x801, HstBitFields.encodeTagMaskDescCfgEnabled()
                    | HstBitFields.encodeTagMaskDescCfgTarget(4)
                    | HstBitFields.encodeTagMaskDescCfgAction(criteria.getAction())
                    | HstBitFields.encodeTagMaskDescCfgRfu1(0))
                    + writeRegister(0x802, HstBitFields.encodeTagMaskBankBank(criteria.getMemType())
                    | HstBitFields.encodeTagMaskBankRfu1(0))
                    + writeRegister(0x803, criteria.getStartPos())
                    + writeRegister(0x804, HstBitFields.encodeTagMaskLen(criteria.getMaskLengthBitShort())
                    | HstBitFields.encodeTagMaskLenRfu1(0));
            writeMaskRegister((short) 0x805, criteria.getMaskBitLength(), criteria.getMask());

            result += writeRegister(0x800, criIndex);

            SledLog.log(Log.DEBUG, true, logTag, "setSelection::idx = " + criIndex
                    + " ,action = " + criteria.getAction()
                    + " ,type = " + criteria.getMemType()
                    + " ,startPos = " + criteria.getStartPos()
                    + " ,length = " + (int) criteria.getMaskLengthBitShort()
                    + " ,bit cnt = " + (int) criteria.getMaskBitLength()
                    + " ,mask = " + criteria.getMask());
            criIndex++;
        }

        // Unused slots up to 7 get 0x801 cleared, so stale criteria from an earlier call do not
        // stay active.
        for (int i = criIndex; i < 8; i++) {
            writeRegister(0x800, i);
            writeRegister(0x801, 0);
        }

        return result;
    }

    private int removeSelection2() {
        int result = 0;

        SledLog.log(Log.DEBUG, false, logTag, "removeSelection");

        // Assumes getCriteria is non-null whenever selectionCriteria exists.
        if (selectionCriteria != null)
            selectionCriteria.getCriteria().clear();

        // Each slot from 7 down to 0 is first loaded from SelectParam and then has 0x801 zeroed,
        // so every slot ends disabled.
        for (int i = 7; i >= 0; i--) {
            writeRegister(0x800, i);
            result += writeRegister(0x801, HstBitFields.encodeTagMaskDescCfgEnabled()
                    | HstBitFields.encodeTagMaskDescCfgTarget(4)
                    | HstBitFields.encodeTagMaskDescCfgAction(0)
                    | HstBitFields.encodeTagMaskDescCfgRfu1(0))
                    + writeRegister(0x802, HstBitFields.encodeTagMaskBankBank(SelectParam.getBank())
                    | HstBitFields.encodeTagMaskBankRfu1(0))
                    + writeRegister(0x803, SelectParam.getBitptr())
                    + writeRegister(0x804, HstBitFields.encodeTagMaskLen(SelectParam.getSelEndbit())
                    | HstBitFields.encodeTagMaskLenRfu1(0));
            writeMaskRegister((short) 0x805, SelectParam.getBitcnt(), SelectParam.getMask());

            writeRegister(0x800, i);
            writeRegister(0x801, 0);
        }

        return result;
    }

    protected int setQValue(String n_qValue, String min_qValue,
                            String max_qValue) {
        int nRet = 0;
        SledLog.log(Log.DEBUG, false, logTag, "setQvalue");

        // The Q strings are parsed with strToInt2. TMult is fixed at 4 and retry at 0.
        nRet = writeRegister(0x901, HstBitFields.encodeInvCfgAlgo(1)
                | HstBitFields.encodeInvCfgRep(0)
                | HstBitFields.encodeInvCfgRfu1(0))
                + writeRegister(0x902, 1)
                + writeRegister(0x903, HstBitFields.encodeInvAlgParm0Algo1StartQ(ByteUtil2.strToInt2(n_qValue))
                | HstBitFields.encodeInvAlgParm0Algo1MaxQ(ByteUtil2.strToInt2(max_qValue))
                | HstBitFields.encodeInvAlgParm0Algo1MinQ(ByteUtil2.strToInt2(min_qValue))
                | HstBitFields.encodeInvAlgParm0Algo1TMult(4)
                | HstBitFields.encodeInvAlgParm0Algo1Rfu1(0))
                + writeRegister(0x904, HstBitFields.encodeInvAlgParm1Algo1Retry(0)
                | HstBitFields.encodeInvAlgParm1Algo1Rfu1(0))
                + writeRegister(0x906, 0)
                + writeRegister(0x707, 0);

        return nRet;
    }

    private int radioReboot() {
        SledLog.log(Log.DEBUG, false, logTag, "RF_RadioReboot");

        byte[] bytes = CommandBytes.radioReboot();
        if (bytes != null && bytes.length > 0) {
            return writeControl(bytes);
        }

        return 0;
    }

    private int abortRadioOperation() {
        SledLog.log(Log.DEBUG, false, logTag, "RF_RadioAbortOperation");

        byte[] bytes = CommandBytes.abortOperation();

        if (bytes != null && bytes.length > 0) {
            // The abort is sent three times back to back. The reply is then awaited by the
            // inventory response thread for 4500 ms.
            writeControl(bytes);
            writeControl(bytes);
            writeControl(bytes);
        }

        startInvResponseThread(4500L);

        // The value returned is the model name parsed as an int, not the write result.
        return ByteUtil2.strToInt2(getModelName());
    }

    private double uniformRandom(double a) {
        SledLog.log(Log.DEBUG, false, logTag, "uniform");

        Random rand = new Random();
        // r is in 0..32767. A positive a gives 0..a. A negative a gives |a| down to -|a|; for
        // example, a = -2 gives 2 at r 0 and -2 at r 32767.
        int r = rand.nextInt() & 0x7FFF;
        double decimalValue = ((double) r / 0x7FFF) * Math.abs(a);
        if (a < 0) {
            return Math.abs(a) - decimalValue * 2;
        } else {
            return decimalValue;
        }
    }

    /**
     * Returns 0 at once because the work runs on the save_hopping thread. The outcome arrives as
     * message 22, with -1 on failure and 0 on success.
     */
    private int saveHoppingTable() {
        int nResult = 0;
        SledLog.log(Log.DEBUG, false, logTag, "indy_save_frequency_hopping_table");

        Thread thread = new Thread() {
            @Override
            public void run() {
                int nResult = 0;
                setReady(true);

                sendMessage(0, 21, 0, (Object) null);

                nResult = setFrequencyHoppingTable(2, true);
                if (nResult != 0) {
                    SledLog.log(0, true, logTag, "Region setting error nResult = " + nResult);
                    setReady(false);
                    sendMessage(0, 22, -1, (Object) null);
                    return;
                }

                int region = readerConfig.getRegion();

                int lbtEnable = getParamValue(region) == 1 ? 336003840 : 336003328;
                // 172 is set to 250 while the table is rewritten and is set back to the region
                // afterwards.
                writeRegisterInt((short) 172, 250);

                // each channel takes three registers: valid flag, frequency, LBT setting
                for (int i = 0; i < 50; i++) {
                    if (i < readerConfig.getChannelCount()) {
                        int freqSet = 3;
                        writeRegisterInt((short) (i * 3 + 188), 3);
                        if (region == 5) {
                            if (readerConfig.getChannelAt(i) < 10)
                                freqSet = (readerConfig.getFreqBase() + (readerConfig.getFreqStep() * readerConfig.getChannelAt(i)))
                                        | ((readerConfig.getFreqHigh()) << 16);
                            else {
                                // In region 5, channels from 10 on restart their base at 3661 and
                                // count from 10.
                                freqSet = (3661 + (readerConfig.getFreqStep() * (readerConfig.getChannelAt(i) - 10))) | ((readerConfig.getFreqHigh()) << 16);
                            }
                        } else if (region == 32) {
                            if (readerConfig.getChannelAt(i) < 12)
                                freqSet = (readerConfig.getFreqBase() + (readerConfig.getFreqStep() * readerConfig.getChannelAt(i)))
                                        | ((readerConfig.getFreqHigh()) << 16);
                            else
                                freqSet = (3701 + (readerConfig.getFreqStep() * (readerConfig.getChannelAt(i) - 12)))
                                        | ((readerConfig.getFreqHigh()) << 16);
                        } else if (region == 13 || region == 14) {
                            // Regions 13 and 14 use fixed values for channels 0 to 2 and a 9204
                            // base from channel 3.
                            if (readerConfig.getChannelAt(i) < 3) {
                                if (readerConfig.getChannelAt(i) == 0)
                                    freqSet = (readerConfig.getFreqBase()) | ((readerConfig.getFreqHigh()) << 16);
                                else if (readerConfig.getChannelAt(i) == 1)
                                    freqSet = ((0x23ff - 35) | ((readerConfig.getFreqHigh()) << 16));
                                else if (readerConfig.getChannelAt(i) == 2)
                                    freqSet = ((0x23ff - 23) | ((readerConfig.getFreqHigh()) << 16));
                            } else {
                                freqSet = (9204 + (readerConfig.getFreqStep() * (readerConfig.getChannelAt(i) - 3)))
                                        | ((readerConfig.getFreqHigh()) << 16);
                            }
                        } else
                            freqSet = (readerConfig.getFreqBase() + (readerConfig.getFreqStep() * readerConfig.getChannelAt(i)))
                                    | ((readerConfig.getFreqHigh()) << 16);

                        writeRegisterInt((short) (i * 3 + 189), freqSet);
                        writeRegisterInt((short) (i * 3 + 190), lbtEnable);
                    } else {
                        writeRegisterInt((short) (i * 3 + 188), 1);
                    }
                }
                writeRegisterInt((short) 172, readerConfig.getRegion());
                getOemSetting2(11);

                setReady(false);
                sendMessage(0, 22, 0, (Object) null);
            }
        };
        thread.setName("save_hopping");
        thread.start();

        return nResult;
    }
}
