package co.kr.veldazo.sled;

// Serial sled protocol. These members build and send the E710 commands for selection, inventory,
// custom read, and tag memory write, lock, kill, erase and permalock.
class SerProtocol extends BaseProtocol {
    private static final String logTag;
    protected static final Object lockObject;
    protected final SerialHandler handler3 = new SerialHandler(this);

    int customBitCount;
    private Thread readThread;
    private ResponseThread responseThread;
    private CommandThread commandThread;
    private AccessCmdResponseThreadE710 accessCmdResponseThread;
    int state = 0;
    int lastStatus;
    int errorCode;
    String countryCode;

    protected boolean enableSelection(boolean mask, int timeout) {
        DebugLog.log(3, false, logTag, "enableSelectionE710");
        byte[] commandBufferE710 = new byte[6];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 25;

        byte[] nbar = ByteUtil2.intToBytes(mask ? 1 : 0);
        System.arraycopy(nbar, 0, commandBufferE710, 2, nbar.length);
        int ret = buildCommand(commandBufferE710);
        return ret > 0;
    }

    protected String getRegSetting(byte page) {
        DebugLog.log(3, false, logTag, "indyGetRegSettingInternalE710");
        String getResultString;
        if (!isSledAvailable()) {
            return null;
        }

        setParamValue(512, 0);
        byte[] commandBufferE710 = new byte[]{0, 28, page};
        int ret = buildCommand(commandBufferE710);

        if (ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return null;
        }
        startIndySettingResponseThread(0);
        DebugLog.log(3, false, logTag, "end indyGetRegSettingInternalE710");
        if (getModelName() == null) {
            DebugLog.log(3, true, logTag, "indyGetRegSettingInternalE710::getResultString is NULL!!!");
            getResultString = null;
        } else
            getResultString = getModelName();
        return getResultString;
    }

    private SelectionCriterias readCriterias() {
        SelectionCriterias criterias = new SelectionCriterias();

        for (int index = 0; index < 8; index++) {
            String result = getRegSetting((byte) index);

            if (result != null && result.equals("1")) {
                DeviceInfo info = getResultListener();
                if (info != null) {
                    try {
                        DebugLog.log(3, true, logTag, "ADD CRITERIA TO LIST::type = " + info.getKindCode() + " ,mask = " + info.getLabel() + " ,startPos = " + info.getMajor() + " ,length = " + info.getShortCode() + " ,action = " + info.getFlagsCode());
                        criterias.addCriteriaUnchecked(info.getKind(), info.getLabel(), info.getMajor(), info.getShortCode(), info.getFlagsCode());
                    } catch (StringIndexOutOfBoundsException ex) {
                    }
                } else {
                    DebugLog.log(3, true, logTag, "CRITERIA is NULL");
                }
            } else if (result != null && result.equals("0")) {
                DebugLog.log(3, true, logTag, "SUCCESS BUT NO CRITERIA");
            } else if (result == null) {
                DebugLog.log(3, true, logTag, "GET SELECTION FAILED");
            }
        }
        return criterias;
    }

    private int applySelection() {
        byte[] commandBufferE710;
        int ret = 1;
        if (selectionCriteria != null && selectionCriteria.getCriteria() != null && selectionCriteria.getCriteria().size() > 0) {
            int criteriaIndex = 0;
            for (SelectionCriterias.Criteria criteria : selectionCriteria.getCriteria()) {
                DebugLog.log(3, true, logTag, "setSelection::idx = " + criteriaIndex + " ,action = " + criteria.getAction() + " ,type = " + criteria.getMemType() + " ,startPos = " + criteria.getStartPos() + " ,length = " + (int) criteria.getMaskLengthBitShort() + " ,bit cnt = " + (int) criteria.getMaskBitLength() + " ,mask = " + criteria.getMask());
                byte[] mask = ByteUtil2.hexToBytes(criteria.getMask());
                commandBufferE710 = new byte[mask.length + 12];
                commandBufferE710[0] = 0;
                commandBufferE710[1] = 29;

                commandBufferE710[2] = (byte) criteriaIndex;
                commandBufferE710[3] = 4;
                commandBufferE710[4] = (byte) criteria.getAction();
                commandBufferE710[5] = (byte) criteria.getMemType();

                byte[] pointer = ByteUtil2.intToBytes(criteria.getStartPos());
                System.arraycopy(pointer, 0, commandBufferE710, 6, pointer.length);

                commandBufferE710[10] = (byte) criteria.getSelectMaskLengthBit();
                commandBufferE710[11] = 0;

                System.arraycopy(mask, 0, commandBufferE710, 12, mask.length);
                ret = buildCommand(commandBufferE710);

                criteriaIndex++;
            }
        } else {
            ret = 1;
        }
        return ret;
    }

    private int removeSelection() {
        DebugLog.log(3, false, logTag, "removeSelection");
        if (selectionCriteria != null) {
            selectionCriteria.getCriteria().clear();
        }
        int ret = buildCommand(new byte[]{});
        return ret;
    }

    protected int startInventory(boolean readOnly, boolean otherEvent, boolean usePaused, boolean q, boolean onlyNew, boolean writePending) {
        DebugLog.log(3, false, logTag, "indyInventoryE710 2");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        ((SerialReadThread2) (readThread)).resetIgnoreAbort();
        setParamValue(2, 0);
        memValues.reset();
        memValues.set(18);
        flag1 = readOnly;
        flag2 = otherEvent;
        flag3 = usePaused;
        flag4 = q;
        flag5 = onlyNew;
        flag6 = writePending;
        limited = false;
        operations.reset();

        buildCommand(new byte[]{});
        return 0;
    }

    protected int startInventoryEncoding(boolean readOnly, boolean otherEvent, boolean usePaused, boolean q, boolean onlyNew, boolean writePending) {
        DebugLog.log(3, true, logTag, "indyInventoryEncodingE710");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        ((SerialReadThread2) (readThread)).resetIgnoreAbort();
        setParamValue(66321, 0);
        memValues.reset();
        memValues.set(18);
        flag1 = readOnly;
        flag2 = otherEvent;
        flag3 = usePaused;
        flag4 = q;
        flag5 = onlyNew;
        flag6 = writePending;
        limited = false;
        operations.reset();

        buildCommand(new byte[]{});
        return 0;
    }

    protected int stopEncoding() {
        DebugLog.log(3, false, logTag, "indyStopEncodingE710::GetState() = " + getWriteTimeout());
        if (!isSledAvailable()) {
            return -1;
        }
        if (getWriteTimeout() != 2 && getWriteTimeout() != 66321 && getWriteTimeout() != 0 && getWriteTimeout() != 1) {
            return -11;
        }
        if (memValues == null)
            memValues = new MemValues();

        memValues.reset();
        memValues.set(1);
        setParamValue(0, getWriteTimeout());
        if (readThread != null)
            ((SerialReadThread2) (readThread)).clearCollections();

        buildCommand(new byte[]{});
        return 0;
    }

    protected int startInventoryLimited(boolean readOnly, boolean noFed, int timeout) {
        DebugLog.log(3, false, logTag, "indyInventoryE710 3");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        ((SerialReadThread2) (readThread)).resetIgnoreAbort();
        setParamValue(2, 0);
        memValues.reset();
        memValues.set(18);
        flag1 = readOnly;
        flag2 = noFed;
        flag3 = false;
        flag4 = false;
        flag5 = false;
        flag6 = false;
        limited = true;
        limit = timeout;
        operations.reset();
        buildCommand(new byte[]{});
        return 0;
    }

    protected int stopInventory2() {
        DebugLog.log(3, false, logTag, "indyStopE710::GetState() = " + getWriteTimeout());
        if (!isSledAvailable()) {
            return -1;
        }
        if (getWriteTimeout() != 2 && getWriteTimeout() != 0 && getWriteTimeout() != 1) {
            return -11;
        }

        if (memValues == null)
            memValues = new MemValues();

        memValues.reset();
        memValues.set(1);
        setParamValue(0, getWriteTimeout());
        if (readThread != null)
            ((SerialReadThread2) (readThread)).clearCollections();

        buildCommand(new byte[]{});
        return 0;
    }

    protected boolean enableFastMode(boolean enable) {
        DebugLog.log(3, false, logTag, "enableFastIDE710");
        byte[] commandBufferE710 = new byte[6];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 47;
        byte[] nbar = ByteUtil2.intToBytes(enable ? 1 : 0);
        System.arraycopy(nbar, 0, commandBufferE710, 2, nbar.length);
        int ret = buildCommand(commandBufferE710);
        return ret > 0;
    }

    protected boolean enableCustom(int b0, int b1, int b2, String s) {
        DebugLog.log(3, false, logTag, "enableCustomE710");
        int d = ByteUtil2.hexToInt(s);
        byte[] commandBufferE710 = new byte[9];
        byte[] nbar = ByteUtil2.intToBytes(d);
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 77;
        commandBufferE710[2] = (byte) (b0 & 0xFF);
        commandBufferE710[3] = (byte) (b1 & 0xFF);

        commandBufferE710[4] = (byte) (b2 & 0xFF);
        System.arraycopy(nbar, 0, commandBufferE710, 5, nbar.length);
        int ret = buildCommand(commandBufferE710);
        DebugLog.log(3, true, logTag, "enableCustomE710::ret = " + ret);
        return ret > 0;
    }

    protected int startCustomRead(int memBank, int offset, int bitLength, String accessPw) {
        DebugLog.log(3, false, logTag, "indyInventoryCustomReadE710");
        if (!isSledAvailable()) {
            return -1;
        }
        lastStatus = memBank;
        customBitCount = offset;
        errorCode = bitLength;
        countryCode = accessPw;
        flag3 = false;
        flag4 = false;
        flag5 = false;
        flag6 = false;
        limited = false;
        setParamValue(0, 13238271);
        setParamValue(1, 0);
        operations.reset();

        memValues.reset();
        memValues.set(47);
        ((SerialReadThread2) (readThread)).clearCollections();
        operations.reset();

        buildCommand(new byte[]{});
        return 0;
    }

    protected int readData(int memoryBank, int wordOffset, int readSizeWords, String accessPw) {
        DebugLog.log(3, false, logTag, "indyReadE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(4, 0);
        operations.reset();

        memValues.reset();
        memValues.set(13);
        int d = ByteUtil2.hexToInt(accessPw);
        byte[] commandBufferE710 = new byte[12];
        byte[] offsetArray = ByteUtil2.intToBytes(wordOffset);
        byte[] nbar = ByteUtil2.intToBytes(d);
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 37;
        commandBufferE710[2] = (byte) (memoryBank & 0xff);
        System.arraycopy(offsetArray, 0, commandBufferE710, 3, offsetArray.length);
        commandBufferE710[7] = (byte) (readSizeWords & 0xff);
        System.arraycopy(nbar, 0, commandBufferE710, 8, nbar.length);
        buildCommand(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int writeAccessMode(String newPassword, String oldPassword, int maskValue, int maskOffset, int maskLengthBits, String mask, int action) {
        DebugLog.log(3, true, logTag, "indyWriteE710 3");
        if (!isSledAvailable()) {
            return -1;
        }

        if (newPassword == null || oldPassword == null) {
            DebugLog.log(3, true, logTag, "Access Pwd is null!");
            return -1;
        }
        // 82 switches to private mode, 83 back to normal mode
        if (action == 82) {
            if (newPassword.equals("00000000")) {
                DebugLog.log(3, true, logTag, "ACCESS_SWITCH_PRIVATE_MODE::It should be New-Password is Non zero!");
                return -1;
            } else {
                if (mask == null) {
                    DebugLog.log(3, true, logTag, "ACCESS_SWITCH_PRIVATE_MODE::mask is null");
                    return -4;
                }
            }
        } else if (action == 83) {
            if (oldPassword.equals("00000000")) {
                DebugLog.log(3, true, logTag, "ACCESS_SWITCH_NORMAL_MODE::It should be Old-Password is Non zero!");
                return -1;
            }
        }

        byte[] commandBufferE710;

        if (mask != null) {
            if (maskOffset > (64 - mask.length()))
                return -5;
            if (maskLengthBits > (mask.length() * 4))
                return -6;
        }
        if ((maskOffset < 0) || (maskLengthBits < 0))
            return -5;
        int nMaskOffsetNibleNo = maskOffset * 4;    // offset in nibbles
        if (maskValue == 1)
            nMaskOffsetNibleNo = nMaskOffsetNibleNo + 16;

        operations.reset();
        memValues.reset();
        memValues.set(action);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);

        // Access Write.
        byte[] newPasswordByteArray = ByteUtil2.intToBytes(ByteUtil2.hexToInt(newPassword));
        byte[] oldPasswordByteArray = ByteUtil2.intToBytes(ByteUtil2.hexToInt(oldPassword));

        if (action == 82) {
            DebugLog.log(3, true, logTag, "indyWriteE710 3::ACCESS_SWITCH_PRIVATE_MODE");
            // Mask
            byte[] startPos = ByteUtil2.hexToBytes(mask);

            commandBufferE710 = new byte[2 + newPasswordByteArray.length + oldPasswordByteArray.length + 3 + startPos.length];
            commandBufferE710[0] = 0;
            commandBufferE710[1] = 80;
            System.arraycopy(newPasswordByteArray, 0, commandBufferE710, 2, newPasswordByteArray.length);
            System.arraycopy(oldPasswordByteArray, 0, commandBufferE710, 2 + newPasswordByteArray.length, oldPasswordByteArray.length);
            commandBufferE710[2 + newPasswordByteArray.length + oldPasswordByteArray.length] = (byte) (maskValue & 0xFF);
            commandBufferE710[3 + newPasswordByteArray.length + oldPasswordByteArray.length] = (byte) (nMaskOffsetNibleNo & 0xFF);
            commandBufferE710[4 + newPasswordByteArray.length + oldPasswordByteArray.length] = (byte) (maskLengthBits & 0xFF);
            System.arraycopy(startPos, 0, commandBufferE710, 5 + newPasswordByteArray.length + oldPasswordByteArray.length, startPos.length);

        } else if (action == 83) {
            DebugLog.log(3, true, logTag, "indyWriteE710 3::ACCESS_SWITCH_NORMAL_MODE");
            commandBufferE710 = new byte[2 + newPasswordByteArray.length + oldPasswordByteArray.length];
            commandBufferE710[0] = 0;
            commandBufferE710[1] = 81;
            System.arraycopy(newPasswordByteArray, 0, commandBufferE710, 2, newPasswordByteArray.length);
            System.arraycopy(oldPasswordByteArray, 0, commandBufferE710, 2 + newPasswordByteArray.length, oldPasswordByteArray.length);
        } else {
            DebugLog.log(3, true, logTag, "indyWriteE710 3::ERROR");
            commandBufferE710 = null;
        }
        buildCommand(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int writeWithMask(int maskContainingMemoryBank, String mask, int maskOffsetPosition, String compare, int compareOffsetPosition, String dataToWrite, String writePassword, int maskContainingMemoryBank2, int maskOffsetPosition2, int maskLengthBits, String mask2, int action) {
        DebugLog.log(3, false, logTag, "indyWriteE710 2");
        if (!isSledAvailable()) {
            return -1;
        }

        if (mask2 == null) {
            DebugLog.log(3, true, logTag, "indyWriteE710 2::mask is null");
            return -4;
        }
        int ret = -5;
        if (maskOffsetPosition2 > (64 - mask2.length()))
            return -5;
        if (maskLengthBits > (mask2.length() * 4))
            return -6;
        if ((maskOffsetPosition2 >= 0) && (maskLengthBits >= 0)) {
            int nMaskOffsetNibleNo = maskOffsetPosition2 * 4;    // offset in nibbles
            if (maskContainingMemoryBank2 == 1)
                nMaskOffsetNibleNo = nMaskOffsetNibleNo + 16;

            operations.reset();
            memValues.reset();
            memValues.set(action);
            setParamValue(0, getWriteTimeout());
            setParamValue(8, 0);

            byte[] commandBufferE710;

            // Mask
            String maskstring;
            byte[] startPos;
            int commandLength;
            byte lengthOfMask;
            byte maskBank;
            if (mask != null && (maskstring = mask.replaceAll(" ", "")).length() > 0) {
                startPos = ByteUtil2.hexToBytes(maskstring);
                commandLength = startPos.length;
                lengthOfMask = (byte) (startPos.length & 0xFF);
                maskBank = (byte) (maskContainingMemoryBank & 0xFF);
            } else {
                commandLength = 0;
                lengthOfMask = 0;
                maskBank = 0;
                startPos = null;
            }

            String comparestring;
            byte[] compareMask;
            byte lengthOfCompareMask;
            byte compareMaskOffset;
            if (compare != null && (comparestring = compare.replaceAll(" ", "")).length() > 0) {
                compareMask = ByteUtil2.hexToBytes(comparestring);
                commandLength += compareMask.length;
                lengthOfCompareMask = (byte) (compareMask.length & 0xFF);
                compareMaskOffset = (byte) (maskOffsetPosition & 0xFF);
            } else {
                compareMaskOffset = 0;
                lengthOfCompareMask = 0;
                compareMask = null;
            }

            String dataTowritestring;
            byte lengthOfData;
            byte dataOffset;
            byte[] bytesToWrite;
            if (dataToWrite != null && (dataTowritestring = dataToWrite.replaceAll(" ", "")).length() > 0) {
                bytesToWrite = ByteUtil2.hexToBytes(dataTowritestring);
                commandLength += bytesToWrite.length;
                lengthOfData = (byte) (bytesToWrite.length & 0xFF);
                dataOffset = (byte) (compareOffsetPosition & 0xFF);
            } else {
                lengthOfData = 0;
                dataOffset = 0;
                bytesToWrite = null;
            }

            String selectMaskString;
            byte[] selectMask;
            if (mask2 != null && (selectMaskString = mask2.replaceAll(" ", "")).length() > 0) {
                selectMask = ByteUtil2.hexToBytes(selectMaskString);
                commandLength += selectMask.length;
            } else {
                selectMask = null;
            }

            commandLength += 15;
            commandBufferE710 = new byte[commandLength];
            commandBufferE710[0] = 0;
            commandBufferE710[1] = 79;
            commandBufferE710[2] = lengthOfMask;
            commandBufferE710[3] = maskBank;
            commandBufferE710[4] = lengthOfCompareMask;
            commandBufferE710[5] = compareMaskOffset;
            commandBufferE710[6] = lengthOfData;
            commandBufferE710[7] = dataOffset;

            int sizecnt;
            if ((startPos != null) && startPos.length > 0) {
                //Mask
                System.arraycopy(startPos, 0, commandBufferE710, 8, startPos.length);
                sizecnt = startPos.length + 8;
            } else {
                sizecnt = 8;
            }

            if ((compareMask != null) && compareMask.length > 0) {
                //Compare
                System.arraycopy(compareMask, 0, commandBufferE710, sizecnt, compareMask.length);
                sizecnt += compareMask.length;
            }

            if ((bytesToWrite != null) && bytesToWrite.length > 0) {
                //Data to write
                System.arraycopy(bytesToWrite, 0, commandBufferE710, sizecnt, bytesToWrite.length);
                sizecnt += bytesToWrite.length;
            }

            // Password
            byte[] NewPassword = ByteUtil2.intToBytes(ByteUtil2.hexToInt(writePassword));
            System.arraycopy(NewPassword, 0, commandBufferE710, sizecnt, NewPassword.length);
            commandBufferE710[sizecnt + 4] = (byte) (maskContainingMemoryBank2 & 0xFF);
            commandBufferE710[sizecnt + 5] = (byte) (nMaskOffsetNibleNo & 0xFF);
            commandBufferE710[sizecnt + 6] = (byte) (maskLengthBits & 0xFF);
            int selectMaskPos = sizecnt + 7;
            if ((selectMask != null) && selectMask.length > 0) {
                ret = 0;
                System.arraycopy(selectMask, 0, commandBufferE710, selectMaskPos, selectMask.length);
            } else {
                ret = 0;
            }

            buildCommand(commandBufferE710);
            startAccessCmdResponseThreadE710(0);
        }
        return ret;
    }

    protected int encodeInformation(int maskContainingMemoryBank, int maskOffsetPosition, int maskLengthBits, String mask, String mask2, int int1, int action, int action2, String mask3, int int2) {
        DebugLog.log(3, false, logTag, "indyEncodeInformationE710");
        if (!isSledAvailable()) {
            return -1;
        }

        operations.reset();
        memValues.reset();
        memValues.set(int2);

        if (mask != null && mask.length() > 0) {
            byte[] str1NibleNo = ByteUtil2.hexToBytes(mask.replaceAll(" ", ""));
            if (mask3 != null && mask3.length() > 0) {
                byte[] dataBytes = ByteUtil2.hexToBytes(mask3.replaceAll(" ", ""));
                byte[] commandBufferE710 = new byte[str1NibleNo.length + 19 + dataBytes.length];
                commandBufferE710[0] = 0;
                commandBufferE710[1] = 85;

                byte[] temp = ByteUtil2.toByteArray(maskContainingMemoryBank);
                if ((temp != null) && temp.length > 0) {
                    System.arraycopy(temp, 0, commandBufferE710, 2, temp.length);
                    commandBufferE710[2 + temp.length] = (byte) (maskOffsetPosition & 0xFF);
                    commandBufferE710[3 + temp.length] = (byte) (maskLengthBits & 0xFF);

                    int sizecnt = temp.length + 4;

                    if ((str1NibleNo != null) && str1NibleNo.length > 0) {
                        System.arraycopy(str1NibleNo, 0, commandBufferE710, sizecnt, str1NibleNo.length);
                        sizecnt += str1NibleNo.length;

                        if ((mask2 != null) && mask2.length() > 0) {
                            //passwd
                            temp = ByteUtil2.intToBytes(ByteUtil2.hexToInt(mask2.replaceAll(" ", "")));
                            System.arraycopy(temp, 0, commandBufferE710, sizecnt, temp.length);
                            sizecnt += temp.length;

                            commandBufferE710[sizecnt] = (byte) (int1 & 0xFF);
                            commandBufferE710[sizecnt + 1] = (byte) (action & 0xFF);
                            commandBufferE710[sizecnt + 2] = (byte) (action2 & 0xFF);

                            sizecnt += 3;

                            if ((dataBytes != null) && dataBytes.length > 0) {
                                //data
                                System.arraycopy(dataBytes, 0, commandBufferE710, sizecnt, dataBytes.length);
                                buildCommand(commandBufferE710);
                                return 0;
                            }
                        }
                    }
                }
            }
        }
        return -3;
    }

    protected int writeWord(int memoryBank, int memoryAddress, String dataToWrite, String accessPassword, int commandID) {
        DebugLog.log(3, false, logTag, "indyWriteE710 1");
        if (!isSledAvailable()) {
            return -1;
        }

        operations.reset();
        memValues.reset();
        memValues.set(commandID);
        int packedwddate;
        int length = dataToWrite.length();
        if (length % 4 == 0) {
            packedwddate = length / 4;
        } else {
            return -1;
        }
        int d = ByteUtil2.hexToInt(accessPassword);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);

        byte[] commandBufferE710;
        byte[] addressArray = ByteUtil2.intToBytes(memoryAddress);
        byte[] nshort = ByteUtil2.hexToBytes(dataToWrite);
        byte[] passwordArray = ByteUtil2.intToBytes(d);

        commandBufferE710 = new byte[nshort.length + 11];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 38;
        commandBufferE710[2] = (byte) (memoryBank & 0xff);


        System.arraycopy(addressArray, 0, commandBufferE710, 3, addressArray.length);
        System.arraycopy(nshort, 0, commandBufferE710, 7, nshort.length);
        System.arraycopy(passwordArray, 0, commandBufferE710, nshort.length + 7, 4);
        buildCommand(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int lock(byte b0, byte b1, String accessPw) {
        DebugLog.log(3, false, logTag, "indyLockE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(16, 0);
        operations.reset();

        memValues.reset();
        memValues.set(12);
        int d = ByteUtil2.hexToInt(accessPw);
        byte[] nbar = ByteUtil2.intToBytes(d);
        byte[] commandBufferE710 = new byte[nbar.length + 4];

        commandBufferE710[0] = 0;
        commandBufferE710[1] = 39;
        commandBufferE710[2] = b0;
        commandBufferE710[3] = b1;
        System.arraycopy(nbar, 0, commandBufferE710, 4, nbar.length);

        buildCommand(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int kill(String mask, String compare) {
        DebugLog.log(3, false, logTag, "indyKillE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(32, 0);

        operations.reset();
        memValues.reset();
        memValues.set(10);

        int ns = ByteUtil2.parseInt(mask);
        int d = ByteUtil2.hexToInt(compare);
        byte[] commandBufferE710;

        byte[] mtar = ByteUtil2.intToBytes(ns);
        byte[] passwordArray = ByteUtil2.intToBytes(d);

        commandBufferE710 = new byte[mtar.length + 2 + passwordArray.length];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 40;
        System.arraycopy(mtar, 0, commandBufferE710, 2, mtar.length);
        System.arraycopy(passwordArray, 0, commandBufferE710, 6, passwordArray.length);
        buildCommand(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int writeBlock(int memoryBank, int byteoffset, String dataToWrite, String writepassword) {
        DebugLog.log(3, false, logTag, "indyBlockWriteE710::szData = " + dataToWrite + " ,szData.length = " + dataToWrite.length());
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        operations.reset();
        memValues.reset();
        memValues.set(2);
        int packedwddate;
        int length = dataToWrite.length();
        if (length % 4 == 0) {
            packedwddate = length / 4;
        } else {
            return -1;
        }
        setParamValue(64, 0);
        int d = ByteUtil2.hexToInt(writepassword);

        byte[] commandBufferE710;

        byte[] nshort = ByteUtil2.hexToBytes(dataToWrite);
        byte[] passwordArray = ByteUtil2.intToBytes(d);
        byte[] addressArray = ByteUtil2.intToBytes(byteoffset);

        commandBufferE710 = new byte[nshort.length + 11];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 56;
        commandBufferE710[2] = (byte) memoryBank;

        System.arraycopy(addressArray, 0, commandBufferE710, 3, addressArray.length);
        System.arraycopy(nshort, 0, commandBufferE710, 7, nshort.length);
        System.arraycopy(passwordArray, 0, commandBufferE710, nshort.length + 7, passwordArray.length);
        buildCommand(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int eraseBlock(int memoryBank, int wordptr, int wordcnt, String accessPassword) {
        DebugLog.log(3, false, logTag, "indyBlockEraseE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(128, 0);

        operations.reset();

        memValues.reset();
        memValues.set(9);
        int d = ByteUtil2.hexToInt(accessPassword);
        byte[] commandBufferE710;
        byte[] nbar = ByteUtil2.intToBytes(d);
        byte[] arraywptr = ByteUtil2.intToBytes(wordptr);
        byte[] data = ByteUtil2.intToBytes(wordcnt);

        commandBufferE710 = new byte[15];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 58;

        commandBufferE710[2] = (byte) memoryBank;
        System.arraycopy(arraywptr, 0, commandBufferE710, 3, arraywptr.length);
        System.arraycopy(data, 0, commandBufferE710, 7, data.length);
        System.arraycopy(nbar, 0, commandBufferE710, 11, nbar.length);

        buildCommand(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int permaLockBlock(int memoryBank, int memoryAddress, int length, int mask, String accessPassword) {
        DebugLog.log(3, false, logTag, "indyBlockPermaLockE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(256, 0);

        operations.reset();
        memValues.reset();
        memValues.set(7);
        byte[] commandBufferE710 = new byte[6 + 2 + 4];
        int d = ByteUtil2.hexToInt(accessPassword);
        byte[] nbar = ByteUtil2.intToBytes(d);

        commandBufferE710[0] = 0;
        commandBufferE710[1] = 57;
        commandBufferE710[2] = (byte) (memoryBank & 0xFF);

        commandBufferE710[3] = (byte) (memoryAddress >> 8 & 0xFF);
        commandBufferE710[4] = (byte) (memoryAddress & 0xFF);

        commandBufferE710[5] = (byte) (length & 0xFF);

        commandBufferE710[6] = (byte) (mask >> 8 & 0xFF);
        commandBufferE710[7] = (byte) (mask & 0xFF);
        System.arraycopy(nbar, 0, commandBufferE710, 8, nbar.length);
        buildCommand(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }


}
