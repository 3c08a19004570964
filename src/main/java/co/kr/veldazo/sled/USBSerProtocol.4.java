package co.kr.veldazo.sled;

// Builds and sends the E710 reader command frames for selection, inventory, tag access
// and block operations.
class USBSerProtocol extends SledCommandBase {
    private static final String TAG;
    public static boolean debug;
    protected static final Object mLock;
    private Thread workerThread;
    private AccessCmdResponseThreadE710 responseThread;
    // Parameters of the custom read inventory
    int bank;
    int bytesRead;
    int txLength;
    String firmwareVersion;
    int state = 0;
    protected final SerialHandler serialHandler = new SerialHandler(this);
    byte[] recvBuffer;
    int recvLength;
    protected int responseValue;

    protected boolean enableSelection(boolean enable, int i) {
        DebugLog.log(3, false, TAG, "enableSelectionE710");
        byte[] cmd = new byte[6];
        cmd[0] = 0;
        cmd[1] = 25;
        byte[] sets = ConvertUtil.intToBytes4(enable ? 1 : 0);
        System.arraycopy(sets, 0, cmd, 2, sets.length);
        return this.buildCommand(cmd) > 0;
    }

    protected String getRegSettingInternal(byte index) {
        DebugLog.log(3, false, TAG, "indyGetRegSettingInternalE710");
        if (!this.isAvailable()) {
            return null;
        }
        this.setParamValue(512, 0);
        if (this.buildCommand(new byte[]{0, 28, index}) <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return null;
        }
        this.waitForResponse(0L);
        DebugLog.log(3, false, TAG, "end indyGetRegSettingInternalE710");
        if (this.getResultString() == null) {
            DebugLog.log(3, true, TAG, "indyGetRegSettingInternalE710::getResultString is NULL!!!");
            return null;
        }
        return this.getResultString();
    }

    private SelectionCriterias readSelectionCriterias() {
        SelectionCriterias criterias = new SelectionCriterias();
        for (int i = 0; i < 8; i++) {
            String result = this.getRegSettingInternal((byte) i);
            if (result != null && result.equals("1")) {
                DeviceInfo entry = this.readCriteria();
                if (entry != null) {
                    try {
                        DebugLog.log(3, true, TAG,
                                "ADD CRITERIA TO LIST::type = " + entry.getType() + " ,mask = " + entry.getMask() + " ,startPos = "
                                + entry.getStartPos() + " ,length = " + entry.getLength() + " ,action = " + entry.getAction());
                        criterias.addCriteria(entry.getTarget(), entry.getMask(), entry.getStartPos(), entry.getLength(), entry.getAction());
                    } catch (StringIndexOutOfBoundsException e) {
                        // a malformed entry is skipped
                    }
                } else {
                    DebugLog.log(3, true, TAG, "CRITERIA is NULL");
                }
            } else if (result != null && result.equals("0")) {
                DebugLog.log(3, true, TAG, "SUCCESS BUT NO CRITERIA");
            } else if (result == null) {
                DebugLog.log(3, true, TAG, "GET SELECTION FAILED");
            }
        }
        return criterias;
    }

    private int setSelection() {
        if (this.selectionCriterias != null && this.selectionCriterias.getCriteria() != null
                && this.selectionCriterias.getCriteria().size() > 0) {
            int ret = 1;
            int idx = 0;
            for (SelectionCriterias.Criteria criteria : this.selectionCriterias.getCriteria()) {
                DebugLog.log(3, true, TAG,
                        "setSelection::idx = " + idx + " ,action = " + criteria.getAction() + " ,type = " + criteria.getType()
                        + " ,startPos = " + criteria.getStartPos() + " ,length = " + (int) criteria.getLength() + " ,bit cnt = "
                        + (int) criteria.getBitCount() + " ,mask = " + criteria.getMask());
                byte[] maskData = ConvertUtil.hexStringToBytes(criteria.getMask());
                byte[] cmd = new byte[maskData.length + 12];
                cmd[0] = 0;
                cmd[1] = 29;
                cmd[2] = (byte) idx;
                cmd[3] = 4;
                cmd[4] = (byte) criteria.getAction();
                cmd[5] = (byte) criteria.getType();
                byte[] startPos = ConvertUtil.intToBytes4(criteria.getStartPos());
                System.arraycopy(startPos, 0, cmd, 6, startPos.length);
                cmd[10] = (byte) criteria.getSelectMaskLengthBit();
                cmd[11] = 0;
                System.arraycopy(maskData, 0, cmd, 12, maskData.length);
                ret = this.buildCommand(cmd);
                idx++;
            }
            return ret;
        }
        return 1;
    }

    private int removeSelection() {
        DebugLog.log(3, false, TAG, "removeSelection");
        if (this.selectionCriterias != null) {
            this.selectionCriterias.getCriteria().clear();
        }
        return this.buildCommand(new byte[]{});
    }

    protected int startInventory(boolean optA, boolean optB, boolean optC, boolean optD, boolean optE, boolean optF) {
        DebugLog.log(3, false, TAG, "indyInventoryE710 2");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            ((UsbSerialReadThread) this.workerThread).resetAnalyzerAbort();
            this.setParamValue(2, 0);
            this.memValues.setDefault();
            this.memValues.setRFCommand(18);
            this.optA = optA;
            this.optB = optB;
            this.optC = optC;
            this.optD = optD;
            this.optE = optE;
            this.optF = optF;
            this.optG = false;
            this.operations.setDefault();
            this.buildCommand(new byte[0]);
            return 0;
        }
    }

    protected int startInventoryEncoding(boolean optA, boolean optB, boolean optC, boolean optD, boolean optE, boolean optF) {
        DebugLog.log(3, true, TAG, "indyInventoryEncodingE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            ((UsbSerialReadThread) this.workerThread).resetAnalyzerAbort();
            this.setParamValue(2, 0);
            this.memValues.setDefault();
            this.memValues.setRFCommand(18);
            this.optA = optA;
            this.optB = optB;
            this.optC = optC;
            this.optD = optD;
            this.optE = optE;
            this.optF = optF;
            this.optG = false;
            this.operations.setDefault();
            this.buildCommand(new byte[0]);
            return 0;
        }
    }

    protected int stopEncoding() {
        DebugLog.log(3, false, TAG, "indyStopEncodingE710::GetState() = " + this.getWriteTimeout());
        if (!this.isAvailable()) {
            return -1;
        } else if (this.getWriteTimeout() != 2 && this.getWriteTimeout() != 0 && this.getWriteTimeout() != 1) {
            return -11;
        } else {
            if (this.memValues == null) {
                this.memValues = new MemValues();
            }
            this.memValues.setDefault();
            this.memValues.setRFCommand(1);
            this.setParamValue(0, this.getWriteTimeout());
            if (this.workerThread != null) {
                ((UsbSerialReadThread) this.workerThread).clearCollections();
            }
            this.buildCommand(new byte[0]);
            return 0;
        }
    }

    protected int startInventoryTimed(boolean a, boolean b, int th) {
        DebugLog.log(3, false, TAG, "indyInventoryE710 3");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            ((UsbSerialReadThread) this.workerThread).resetAnalyzerAbort();
            this.setParamValue(2, 0);
            this.memValues.setDefault();
            this.memValues.setRFCommand(18);
            this.optA = a;
            this.optB = b;
            this.optC = false;
            this.optD = false;
            this.optE = false;
            this.optF = false;
            this.optG = true;
            this.rssiThreshold = th;
            this.operations.setDefault();
            this.buildCommand(new byte[0]);
            return 0;
        }
    }

    protected int stopInventory() {
        DebugLog.log(3, false, TAG, "indyStopE710::GetState() = " + this.getWriteTimeout());
        if (!this.isAvailable()) {
            return -1;
        } else if (this.getWriteTimeout() != 2 && this.getWriteTimeout() != 0 && this.getWriteTimeout() != 1) {
            return -11;
        } else {
            if (this.memValues == null) {
                this.memValues = new MemValues();
            }
            this.memValues.setDefault();
            this.memValues.setRFCommand(1);
            this.setParamValue(0, this.getWriteTimeout());
            if (this.workerThread != null) {
                ((UsbSerialReadThread) this.workerThread).clearCollections();
            }
            this.buildCommand(new byte[0]);
            return 0;
        }
    }

    protected boolean enableFastId(boolean set) {
        DebugLog.log(3, false, TAG, "enableFastIDE710");
        byte[] cmd = new byte[6];
        cmd[0] = 0;
        cmd[1] = 47;
        byte[] sets = ConvertUtil.intToBytes4(set ? 1 : 0);
        System.arraycopy(sets, 0, cmd, 2, sets.length);
        return this.buildCommand(cmd) > 0;
    }

    protected boolean enableCustom(int memBank1, int memBank2, int option, String pwd) {
        DebugLog.log(3, false, TAG, "enableCustomE710");
        int pwdVal = ConvertUtil.makeAccessPassword(pwd);
        byte[] cmd = new byte[9];
        byte[] async = ConvertUtil.intToBytes4(pwdVal);
        cmd[0] = 0;
        cmd[1] = 77;
        cmd[2] = (byte) (memBank1 & 255);
        cmd[3] = (byte) (memBank2 & 255);
        cmd[4] = (byte) (option & 255);
        System.arraycopy(async, 0, cmd, 5, async.length);
        int ret = this.buildCommand(cmd);
        DebugLog.log(3, true, TAG, "enableCustomE710::ret = " + ret);
        return ret > 0;
    }

    protected int startInventoryCustomRead(int memBank, int addr, int len, String pwd) {
        DebugLog.log(3, false, TAG, "indyInventoryCustomReadE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.bank = memBank;
            this.bytesRead = addr;
            this.txLength = len;
            this.firmwareVersion = pwd;
            this.optC = false;
            this.optD = false;
            this.optE = false;
            this.optF = false;
            this.optG = false;
            this.setParamValue(0, 13238271);
            this.setParamValue(1, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(47);
            ((UsbSerialReadThread) this.workerThread).clearCollections();
            this.operations.setDefault();
            this.buildCommand(new byte[0]);
            return 0;
        }
    }

    protected int readTag(int memBnk, int addr, int len, String pwd) {
        DebugLog.log(3, false, TAG, "indyReadE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(4, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(13);
            int pwdVal = ConvertUtil.makeAccessPassword(pwd);
            byte[] cmd = new byte[12];
            byte[] cmdLen = ConvertUtil.intToBytes4(addr);
            byte[] cmdLen1 = ConvertUtil.intToBytes4(pwdVal);
            cmd[0] = 0;
            cmd[1] = 37;
            cmd[2] = (byte) (memBnk & 255);
            System.arraycopy(cmdLen, 0, cmd, 3, cmdLen.length);
            cmd[7] = (byte) (len & 255);
            System.arraycopy(cmdLen1, 0, cmd, 8, cmdLen1.length);
            this.buildCommand(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    protected int writeAccessMode(String newPwd, String curPwd, int addrType, int addrWord, int maskBit, String mask, int cmdTyp) {
        DebugLog.log(3, true, TAG, "indyWriteE710 3");
        if (!this.isAvailable()) {
            return -1;
        } else if (newPwd != null && curPwd != null) {
            if (cmdTyp == 82) {
                if (newPwd.equals("00000000")) {
                    DebugLog.log(3, true, TAG, "ACCESS_SWITCH_PRIVATE_MODE::It should be New-Password is Non zero!");
                    return -1;
                }

                if (mask == null) {
                    DebugLog.log(3, true, TAG, "ACCESS_SWITCH_PRIVATE_MODE::mask is null");
                    return -4;
                }
            } else if (cmdTyp == 83 && curPwd.equals("00000000")) {
                DebugLog.log(3, true, TAG, "ACCESS_SWITCH_NORMAL_MODE::It should be Old-Password is Non zero!");
                return -1;
            }

            if (mask != null) {
                if (addrWord > 64 - mask.length()) {
                    return -5;
                }

                if (maskBit > mask.length() * 4) {
                    return -6;
                }
            }

            if (addrWord >= 0 && maskBit >= 0) {
                byte[] cmdLen4 = null;
                int addr = addrWord * 4;
                if (addrType == 1) {
                    addr += 16;
                }

                this.operations.setDefault();
                this.memValues.setDefault();
                this.memValues.setRFCommand(cmdTyp);
                this.setParamValue(0, this.getWriteTimeout());
                this.setParamValue(8, 0);
                byte[] cmdLen = ConvertUtil.intToBytes4(ConvertUtil.makeAccessPassword(newPwd));
                byte[] cmdLen1 = ConvertUtil.intToBytes4(ConvertUtil.makeAccessPassword(curPwd));
                int cmdPos = 0;
                byte[] cmdLen2;
                byte[] pwmd;
                if (cmdTyp == 82) {
                    DebugLog.log(3, true, TAG, "indyWriteE710 3::ACCESS_SWITCH_PRIVATE_MODE");
                    cmdLen2 = ConvertUtil.hexStringToBytes(mask);
                    pwmd = new byte[2 + cmdLen.length + cmdLen1.length + 3 + cmdLen2.length];
                    pwmd[0] = 0;
                    pwmd[1] = 80;
                    System.arraycopy(cmdLen, 0, pwmd, 2, cmdLen.length);
                    cmdPos = 2 + cmdLen.length;
                    System.arraycopy(cmdLen1, 0, pwmd, cmdPos, cmdLen1.length);
                    cmdPos += cmdLen1.length;
                    pwmd[cmdPos] = (byte) (addrType & 255);
                    pwmd[cmdPos + 1] = (byte) (addr & 255);
                    pwmd[cmdPos + 2] = (byte) (maskBit & 255);
                    System.arraycopy(cmdLen2, 0, pwmd, cmdPos + 3, cmdLen2.length);
                } else if (cmdTyp == 83) {
                    DebugLog.log(3, true, TAG, "indyWriteE710 3::ACCESS_SWITCH_NORMAL_MODE");
                    pwmd = new byte[cmdLen.length + 2 + cmdLen1.length];
                    pwmd[0] = 0;
                    pwmd[1] = 81;
                    System.arraycopy(cmdLen, 0, pwmd, 2, cmdLen.length);
                    cmdPos = 2 + cmdLen.length;
                    System.arraycopy(cmdLen1, 0, pwmd, cmdPos, cmdLen1.length);
                } else {
                    pwmd = cmdLen4;
                    DebugLog.log(3, true, TAG, "indyWriteE710 3::ERROR");
                }

                this.buildCommand(pwmd);
                this.startAccessCmdResponseThreadE710(0L);
                return 0;
            } else {
                return -5;
            }
        } else {
            DebugLog.log(3, true, TAG, "Access Pwd is null!");
            return -1;
        }
    }

    protected int writeTagExtended(int memBnk1, String str1, int memBnk2, String str2, int memBnk3, String str3, String pwd, int addrType, int addrWord, int maskBit, String mask, int cmdType) {
        DebugLog.log(3, false, TAG, "indyWriteE710 2");
        if (!this.isAvailable()) {
            return -1;
        } else if (mask == null) {
            DebugLog.log(3, true, TAG, "indyWriteE710 2::mask is null");
            return -4;
        } else if (addrWord > 64 - mask.length()) {
            return -5;
        } else if (maskBit > mask.length() * 4) {
            return -6;
        } else if (addrWord >= 0 && maskBit >= 0) {
            byte wdLength = 0;
            byte wdBank = 0;
            byte wd2Len = 0;
            byte wd2Bank = 0;
            byte wd3Len = 0;
            byte wd3Bank = 0;
            byte[] cmdLen = null;
            byte[] cmdLen1 = null;
            byte[] cmdLen2 = null;
            byte[] maskData = null;
            int cmdCnt = 0;
            int addr = addrWord * 4;
            if (addrType == 1) {
                addr += 16;
            }

            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(cmdType);
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(8, 0);
            if (str1 != null) {
                String wdLoc1 = str1.replaceAll(" ", "");
                if (wdLoc1.length() > 0) {
                    cmdLen = ConvertUtil.hexStringToBytes(wdLoc1);
                    cmdCnt = cmdLen.length;
                    wdLength = (byte) (cmdLen.length & 255);
                    wdBank = (byte) (memBnk1 & 255);
                }
            }

            if (str2 != null) {
                String wdLoc2 = str2.replaceAll(" ", "");
                if (wdLoc2.length() > 0) {
                    cmdLen1 = ConvertUtil.hexStringToBytes(wdLoc2);
                    cmdCnt += cmdLen1.length;
                    wd2Len = (byte) (cmdLen1.length & 255);
                    wd2Bank = (byte) (memBnk2 & 255);
                }
            }

            if (str3 != null) {
                String wdLoc3 = str3.replaceAll(" ", "");
                if (wdLoc3.length() > 0) {
                    cmdLen2 = ConvertUtil.hexStringToBytes(wdLoc3);
                    cmdCnt += cmdLen2.length;
                    wd3Len = (byte) (cmdLen2.length & 255);
                    wd3Bank = (byte) (memBnk3 & 255);
                }
            }

            if (mask != null) {
                String maskLoc = mask.replaceAll(" ", "");
                if (maskLoc.length() > 0) {
                    maskData = ConvertUtil.hexStringToBytes(maskLoc);
                    cmdCnt += maskData.length;
                }
            }

            cmdCnt += 15;
            byte[] pwn = new byte[cmdCnt];
            pwn[0] = 0;
            pwn[1] = 79;
            pwn[2] = wdLength;
            pwn[3] = wdBank;
            pwn[4] = wd2Len;
            pwn[5] = wd2Bank;
            pwn[6] = wd3Len;
            pwn[7] = wd3Bank;
            int cmdPos = 8;
            if (cmdLen != null && cmdLen.length > 0) {
                System.arraycopy(cmdLen, 0, pwn, 8, cmdLen.length);
                cmdPos = 8 + cmdLen.length;
            }

            if (cmdLen1 != null && cmdLen1.length > 0) {
                System.arraycopy(cmdLen1, 0, pwn, cmdPos, cmdLen1.length);
                cmdPos += cmdLen1.length;
            }

            if (cmdLen2 != null && cmdLen2.length > 0) {
                System.arraycopy(cmdLen2, 0, pwn, cmdPos, cmdLen2.length);
                cmdPos += cmdLen2.length;
            }

            byte[] pwdBytes = ConvertUtil.intToBytes4(ConvertUtil.makeAccessPassword(pwd));
            System.arraycopy(pwdBytes, 0, pwn, cmdPos, pwdBytes.length);
            pwn[cmdPos + 4] = (byte) (addrType & 255);
            pwn[cmdPos + 5] = (byte) (addr & 255);
            pwn[cmdPos + 6] = (byte) (maskBit & 255);
            cmdPos += 7;
            if (maskData != null && maskData.length > 0) {
                System.arraycopy(maskData, 0, pwn, cmdPos, maskData.length);
            }

            this.buildCommand(pwn);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        } else {
            return -5;
        }
    }

    protected int encodeInformation(int pc, int sECDSACtrl, int encodingOpt, String xpc, String ps, int encRetry, int encRate, int encPowerLv, String epcDa, int cmdType) {
        DebugLog.log(3, false, TAG, "indyEncodeInformationE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(cmdType);
            if (xpc != null && xpc.length() > 0) {
                byte[] xpcByPs = ConvertUtil.hexStringToBytes(xpc.replaceAll(" ", ""));
                if (epcDa != null && epcDa.length() > 0) {
                    byte[] epcData = ConvertUtil.hexStringToBytes(epcDa.replaceAll(" ", ""));
                    byte[] tempData = new byte[xpcByPs.length + 19 + epcData.length];
                    tempData[0] = 0;
                    tempData[1] = 85;
                    byte[] statusData = ConvertUtil.intToBytes2(pc);
                    int cmdLen3;

                    if (statusData != null && statusData.length > 0) {
                        System.arraycopy(statusData, 0, tempData, 2, statusData.length);
                        cmdLen3 = 2 + statusData.length;
                        tempData[cmdLen3] = (byte) (sECDSACtrl & 255);
                        ++cmdLen3;
                        tempData[cmdLen3] = (byte) (encodingOpt & 255);
                        ++cmdLen3;
                        if (xpcByPs != null && xpcByPs.length > 0) {
                            System.arraycopy(xpcByPs, 0, tempData, cmdLen3, xpcByPs.length);
                            cmdLen3 += xpcByPs.length;
                            if (ps != null && ps.length() > 0) {
                                byte[] cmdLen4 = ConvertUtil.intToBytes4(ConvertUtil.makeAccessPassword(ps.replaceAll(" ", "")));
                                System.arraycopy(cmdLen4, 0, tempData, cmdLen3, cmdLen4.length);
                                cmdLen3 += cmdLen4.length;
                                tempData[cmdLen3] = (byte) (encRetry & 255);
                                tempData[cmdLen3 + 1] = (byte) (encRate & 255);
                                tempData[cmdLen3 + 2] = (byte) (encPowerLv & 255);
                                cmdLen3 += 3;
                                if (epcData != null && epcData.length > 0) {
                                    System.arraycopy(epcData, 0, tempData, cmdLen3, epcData.length);
                                    this.buildCommand(tempData);
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }

            return -3;
        }
    }

    protected int writeWord(int memBnk, int addr, String str, String pwd, int cmdType) {
        DebugLog.log(3, false, TAG, "indyWriteE710 1");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(cmdType);
            int slen = str.length();
            if (slen % 4 != 0) {
                return -1;
            } else {
                slen /= 4;
                int pwdVal = ConvertUtil.makeAccessPassword(pwd);
                this.setParamValue(0, this.getWriteTimeout());
                this.setParamValue(8, 0);
                byte[] cmdLen = ConvertUtil.intToBytes4(addr);
                byte[] cmdLen1 = ConvertUtil.hexStringToBytes(str);
                byte[] cmdLen2 = ConvertUtil.intToBytes4(pwdVal);
                byte[] cmd = new byte[11 + cmdLen1.length];
                cmd[0] = 0;
                cmd[1] = 38;
                cmd[2] = (byte) (memBnk & 255);
                System.arraycopy(cmdLen, 0, cmd, 3, cmdLen.length);
                System.arraycopy(cmdLen1, 0, cmd, 7, cmdLen1.length);
                System.arraycopy(cmdLen2, 0, cmd, 7 + cmdLen1.length, 4);
                this.buildCommand(cmd);
                this.startAccessCmdResponseThreadE710(0L);
                return 0;
            }
        }
    }

    protected int lockTag(byte mask, byte action, String pwd) {
        DebugLog.log(3, false, TAG, "indyLockE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(16, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(12);
            int pwdVal = ConvertUtil.makeAccessPassword(pwd);
            byte[] cmdLen = ConvertUtil.intToBytes4(pwdVal);
            byte[] cmd = new byte[cmdLen.length + 4];
            cmd[0] = 0;
            cmd[1] = 39;
            cmd[2] = mask;
            cmd[3] = action;
            System.arraycopy(cmdLen, 0, cmd, 4, cmdLen.length);
            this.buildCommand(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    protected int killTag(String killPwd, String accessPwd) {
        DebugLog.log(3, false, TAG, "indyKillE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(32, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(10);
            int KillPwdval = ConvertUtil.makeKillPassword(killPwd);
            int AccPwdval = ConvertUtil.makeAccessPassword(accessPwd);
            byte[] cmdLen = ConvertUtil.intToBytes4(KillPwdval);
            byte[] cmdLen1 = ConvertUtil.intToBytes4(AccPwdval);
            byte[] cmd = new byte[cmdLen.length + 2 + cmdLen1.length];
            cmd[0] = 0;
            cmd[1] = 40;
            System.arraycopy(cmdLen, 0, cmd, 2, cmdLen.length);
            System.arraycopy(cmdLen1, 0, cmd, 6, cmdLen1.length);
            this.buildCommand(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    protected int blockWrite(int memBnk, int addr, String str, String pwd) {
        DebugLog.log(3, false, TAG, "indyBlockWriteE710::szData = " + str + " ,szData.length = " + str.length());
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(2);
            int slen = str.length();
            if (slen % 4 != 0) {
                return -1;
            } else {
                slen /= 4;
                this.setParamValue(64, 0);
                int pwdVal = ConvertUtil.makeAccessPassword(pwd);
                byte[] cmdLen1 = ConvertUtil.hexStringToBytes(str);
                byte[] cmdLen2 = ConvertUtil.intToBytes4(pwdVal);
                byte[] cmdLen = ConvertUtil.intToBytes4(addr);
                byte[] cmd = new byte[11 + cmdLen1.length];
                cmd[0] = 0;
                cmd[1] = 56;
                cmd[2] = (byte) memBnk;
                System.arraycopy(cmdLen, 0, cmd, 3, cmdLen.length);
                System.arraycopy(cmdLen1, 0, cmd, 7, cmdLen1.length);
                System.arraycopy(cmdLen2, 0, cmd, 7 + cmdLen1.length, cmdLen2.length);
                this.buildCommand(cmd);
                this.startAccessCmdResponseThreadE710(0L);
                return 0;
            }
        }
    }

    protected int blockErase(int memBnk, int addr, int wdNum, String pwd) {
        DebugLog.log(3, false, TAG, "indyBlockEraseE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(128, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(9);
            byte[] cmeLen = ConvertUtil.intToBytes4(ConvertUtil.makeAccessPassword(pwd));
            byte[] cmdLen = ConvertUtil.intToBytes4(addr);
            byte[] cmePam = ConvertUtil.intToBytes4(wdNum);
            byte[] cmd = new byte[15];
            cmd[0] = 0;
            cmd[1] = 58;
            cmd[2] = (byte) memBnk;
            System.arraycopy(cmdLen, 0, cmd, 3, cmdLen.length);
            System.arraycopy(cmePam, 0, cmd, 7, cmePam.length);
            System.arraycopy(cmeLen, 0, cmd, 11, cmeLen.length);
            this.buildCommand(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    protected int blockPermaLock(int memBnk, int wdNum, int maskLen, int ptr, String pwd) {
        DebugLog.log(3, false, TAG, "indyBlockPermaLockE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(256, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(7);
            byte[] cmd = new byte[12];
            byte[] cmdLen = ConvertUtil.intToBytes4(ConvertUtil.makeAccessPassword(pwd));
            cmd[0] = 0;
            cmd[1] = 57;
            cmd[2] = (byte) (memBnk & 255);
            cmd[3] = (byte) (wdNum >> 8 & 255);
            cmd[4] = (byte) (wdNum & 255);
            cmd[5] = (byte) (maskLen & 255);
            cmd[6] = (byte) (ptr >> 8 & 255);
            cmd[7] = (byte) (ptr & 255);
            System.arraycopy(cmdLen, 0, cmd, 8, cmdLen.length);
            this.buildCommand(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    class ChannelConfig {
        int type;
        int argument;
        int value;
        int timeout;
        ChipType mode;

        ChannelConfig(int t, int v, int val, int timeout, ChipType mode) {
            this.type = t;
            this.argument = v;
            this.value = val;
            this.timeout = timeout;
            this.mode = mode;
        }
    }
}
