package co.kr.veldazo.sled;
import java.util.Timer;

class BTProtocol extends BaseProtocol {
    private static final String TAG = BTProtocol.class.getSimpleName();

    private BluetoothInterface bluetoothInterface;

    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler2 = new BTHandler(this);

    int cmdType;
    private Timer timer;

    String deviceAddress;

    int counter = 0;

    /**
     * Starts inventory with the given mode flags stored on the protocol before the start command
     * is framed; returns -1 when the sled is unavailable, 0 after the command is built.
     */
    protected int startInventory(boolean fsMode, boolean selMode, boolean tfMode, boolean dwell, boolean pb, boolean optRes) {
        DebugLog.log(3, false, TAG, "indyInventoryEncodingE710");
        if (!isSledAvailable()) {
            return -1;
        }
        // State is set to the current write timeout value before the ignore-abort flag is reset
        // and the inventory state is recorded.
        setParamValue(0, getWriteTimeout());
        bluetoothInterface.resetIgnoreAbort2();
        setParamValue(66321, 0);
        DataSave.reset();
        DataSave.setCommand(18);
        fastMode = fsMode;
        selectMode = selMode;
        tagFocus = tfMode;
        dualTarget = dwell;
        repeatMode = pb;
        noRetry = optRes;
        stopped = false;
        BaseProtocol.resetResult();
        byte[] data = new byte[2];
        data[0] = (byte) 0;
        data[1] = (byte) 84;
        buildCommand(data);
        return 0;
    }

    /**
     * Stops encoding inventory; only accepted while the state is one of 0, 1, 2 or 66321,
     * otherwise -11.
     */
    protected int stopInventoryEncoding() {
        DebugLog.log(3, false, TAG, "indyStopEncodingE710::state = " + getWriteTimeout());
        if (!isSledAvailable()) {
            return -1;
        }
        if (getWriteTimeout() != 2 && getWriteTimeout() != 66321 && getWriteTimeout() != 0 && getWriteTimeout() != 1) {
            return -11;
        }
        DataSave.reset();
        DataSave.setCommand(1);
        setParamValue(0, 13238271);
        // Queued outgoing data is cleared before the stop command so it is not sent after it.
        bluetoothInterface.communicationThread.clear();
        byte[] data = new byte[2];
        data[0] = (byte) 0;
        data[1] = (byte) 86;
        buildCommand(data);
        return 0;
    }

    /**
     * Same as stopInventoryEncoding but 66321 is not an accepted state here.
     */
    protected int stopInventory() {
        DebugLog.log(3, false, TAG, "indyStopE710::state = " + getWriteTimeout());
        if (!isSledAvailable()) {
            return -1;
        }
        if (getWriteTimeout() != 2 && getWriteTimeout() != 0 && getWriteTimeout() != 1) {
            return -11;
        }
        DataSave.reset();
        DataSave.setCommand(1);
        setParamValue(0, 13238271);
        bluetoothInterface.communicationThread.clear();
        byte[] data = new byte[2];
        data[0] = (byte) 0;
        data[1] = (byte) 2;
        buildCommand(data);
        return 0;
    }

    /**
     * Builds a 12-byte read frame: 0, 37, bank, four address bytes, length, four access password
     * bytes.
     */
    protected int read(int mb, int ma, int ml, String pAction) {
        DebugLog.log(3, false, TAG, "indyReadE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(4, 0);
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(13);
        int nData = HexUtil.hexToInt(pAction);
        byte[] data = new byte[12];
        byte[] temp3 = HexUtil.intToBytes(ma);
        byte[] temp = HexUtil.intToBytes(nData);
        data[0] = (byte) 0;
        data[1] = (byte) 37;
        data[2] = (byte) (mb & 255);
        System.arraycopy(temp3, 0, data, 3, temp3.length);
        data[7] = (byte) (ml & 255);
        System.arraycopy(temp, 0, data, 8, temp.length);
        buildCommand(data);
        startTimeoutThread(0L);
        return 0;
    }

    protected int encodeInformation(int pcBit, int pcValue, int ant, String pEPC, String pActionEPC, int mb, int ma, int ml, String pWrite, int hMsg) {
        DebugLog.log(3, false, TAG, "indyEncodeInformationE710");
        if (!isSledAvailable()) {
            return -1;
        }
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(hMsg);
        if (pEPC == null || pEPC.length() <= 0) {
            return -3;
        }
        byte[] nEPC = HexUtil.hexToBytes(pEPC.replaceAll(" ", ""));
        if (pWrite == null || pWrite.length() <= 0) {
            return -3;
        }
        byte[] nWrite = HexUtil.hexToBytes(pWrite.replaceAll(" ", ""));
        // Layout is two header bytes, the PC bytes, PC value, antenna, EPC, the action word, bank,
        // address and length, then the write data; 19 covers every part but the EPC and write data
        // only when the PC bytes and action word take the sizes the offsets below expect.
        byte[] data = new byte[(nEPC.length + 19 + nWrite.length)];
        data[0] = (byte) 0;
        data[1] = (byte) 85;
        byte[] cBit = HexUtil.toPcBytes(pcBit);
        if (cBit == null || cBit.length <= 0) {
            return -3;
        }
        System.arraycopy(cBit, 0, data, 2, cBit.length);

        // k advances by each part's actual length, so the PC bytes returned by toPcBytes may be
        // any non-empty length.
        int k = cBit.length + 2;
        data[k] = (byte) ((pcValue & 255) & 255);
        data[k + 1] = (byte) ((ant & 255) & 255);
        k += 2;
        // This is checked after the buffer was sized from nEPC.length, so an EPC string that
        // yields no bytes is rejected here before anything is copied or sent.
        if (nEPC == null || nEPC.length <= 0) {
            return -3;
        }
        System.arraycopy(nEPC, 0, data, k, nEPC.length);
        k += nEPC.length;
        if (pActionEPC == null || pActionEPC.length() <= 0) {
            return -3;
        }
        byte[] temp = HexUtil.intToBytes(HexUtil.hexToInt(pActionEPC.replaceAll(" ", "")));
        System.arraycopy(temp, 0, data, k, temp.length);
        k += temp.length;
        data[k] = (byte) ((mb & 255) & 255);
        data[k + 1] = (byte) ((ma & 255) & 255);
        data[k + 2] = (byte) ((ml & 255) & 255);
        if (nWrite == null || nWrite.length <= 0) {
            return -3;
        }
        System.arraycopy(nWrite, 0, data, k + 3, nWrite.length);
        buildCommand(data);
        return 0;
    }

    protected int writeAccessPassword(String szNewPwd, String szOldPwd, int nPwdBank, int nOffsetBit, int writeBit, String szWrite, int action) {
        DebugLog.log(3, true, TAG, "indyWriteE710 3");
        if (!isSledAvailable()) {
            return -1;
        }
        if (szNewPwd == null || szOldPwd == null) {
            DebugLog.log(3, true, TAG, "Access Pwd is null!");
            return -1;
        }
        if (action == 82) {
            if (szNewPwd.equals("00000000")) {
                DebugLog.log(3, true, TAG, "ACCESS_SWITCH_PRIVATE_MODE::It should be New-Password is Non zero!");
                return -1;
            }
            if (szWrite == null) {
                DebugLog.log(3, true, TAG, "ACCESS_SWITCH_PRIVATE_MODE::mask is null");
                return -4;
            }
        } else if (action == 83 && szOldPwd.equals("00000000")) {
            DebugLog.log(3, true, TAG, "ACCESS_SWITCH_NORMAL_MODE::It should be Old-Password is Non zero!");
            return -1;
        }

        if (szWrite != null) {
            // szWrite is a hex string, so its length is in nibbles: with an 8-character mask the
            // offset may be at most 56 of 64 nibbles, and writeBit at most 32 bits.
            if (nOffsetBit > 64 - szWrite.length()) {
                return -5;
            }
            if (writeBit > szWrite.length() * 4) {
                return -6;
            }
        }
        if (nOffsetBit < 0 || writeBit < 0) {
            return -5;
        }

        // Converts the nibble offset to bits; bank 1 adds 16 bits, so offset 2 in bank 1 is sent
        // as 24.
        int nOffsetBitx = nOffsetBit * 4;
        if (nPwdBank == 1) {
            nOffsetBitx += 16;
        }
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(action);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        int nNewPwd = HexUtil.hexToInt(szNewPwd);
        int nOldPwd = HexUtil.hexToInt(szOldPwd);
        byte[] nPwdNew = HexUtil.intToBytes(nNewPwd);
        byte[] nPwdOld = HexUtil.intToBytes(nOldPwd);
        int nClen;
        byte[] data = null;
        // Private-mode layout: 0, 80, new password, old password, bank, bit offset, bit count,
        // mask bytes; the 5 in nClen covers the two header bytes and these three single bytes.
        if (action == 82) {
            DebugLog.log(3, true, TAG, "indyWriteE710 3::ACCESS_SWITCH_PRIVATE_MODE");
            byte[] nWrite = HexUtil.hexToBytes(szWrite);
            nClen = nPwdNew.length + 2 + nPwdOld.length + 3 + nWrite.length;
            data = new byte[nClen];
            int k = 0 + 1;
            data[0] = (byte) 0;
            int k2 = k + 1;
            data[k] = (byte) 80;
            System.arraycopy(nPwdNew, 0, data, k2, nPwdNew.length);
            k2 += nPwdNew.length;
            System.arraycopy(nPwdOld, 0, data, k2, nPwdOld.length);
            k = k2 + nPwdOld.length;
            k2 = k + 1;
            data[k] = (byte) ((nPwdBank & 255) & 255);
            k = k2 + 1;
            data[k2] = (byte) ((nOffsetBitx & 255) & 255);
            data[k] = (byte) ((writeBit & 255) & 255);
            System.arraycopy(nWrite, 0, data, k + 1, nWrite.length);
        } else if (action == 83) {
            DebugLog.log(3, true, TAG, "indyWriteE710 3::ACCESS_SWITCH_NORMAL_MODE");
            nClen = nPwdNew.length + 2 + nPwdOld.length;
            data = new byte[nClen];
            int k = 0 + 1;
            data[0] = (byte) 0;
            int k2 = k + 1;
            data[k] = (byte) 81;
            System.arraycopy(nPwdNew, 0, data, k2, nPwdNew.length);
            System.arraycopy(nPwdOld, 0, data, k2 + nPwdNew.length, nPwdOld.length);
        } else {
            DebugLog.log(3, true, TAG, "indyWriteE710 3::ERROR");
        }
        buildCommand(data);
        startTimeoutThread(0L);
        return 0;
    }

    protected int writeWithMask(int epcLen, String epcStr, int wordCnt, String wordStr, int userCount, String userStr, String accessPwd, int pwdBank, int offset, int bit, String mask, int action) {
        DebugLog.log(3, false, TAG, "indyWriteE710 2");
        if (!isSledAvailable()) {
            return -1;
        }
        if (mask == null) {
            DebugLog.log(3, true, TAG, "indyWriteE710 2::mask is null");
            return -4;
        }
        // The same nibble and bit limits as writeAccessPassword apply to the mask, and the mask is
        // required here for every action.
        if (offset > 64 - mask.length()) {
            return -5;
        }
        if (bit > mask.length() * 4) {
            return -6;
        }
        if (offset < 0 || bit < 0) {
            return -5;
        }

        int offsetBit = offset * 4;
        if (pwdBank == 1) {
            offsetBit += 16;
        }
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(action);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        byte[] epcByte = null;
        byte[] wordByte = null;
        byte[] userByte = null;
        byte[] maskByte = null;
        String epc;
        String word;
        String user;
        String str;
        int len = 0;
        byte byteEpcDataLen = (byte) 0;
        byte byteEpcLen = (byte) 0;
        byte byteWordDataLen = (byte) 0;
        byte byteWordCnt = (byte) 0;
        byte byteUserDataLen = (byte) 0;
        byte byteUserCount = (byte) 0;
        // Each of EPC, word and user data is optional; when a string is null or only spaces its
        // two length bytes stay 0 and nothing is copied for it.
        if (epcStr != null) {
            epc = epcStr.replaceAll(" ", "");
            if (epc.length() > 0) {
                epcByte = HexUtil.hexToBytes(epc);
                len = epcByte.length;
                // Data lengths and counts are cut to one byte each, so a part longer than 255
                // bytes would have its length sent modulo 256.
                byteEpcDataLen = (byte) ((epcByte.length) & 255);
                byteEpcLen = (byte) ((epcLen) & 255);
            }
        }
        if (wordStr != null) {
            word = wordStr.replaceAll(" ", "");
            if (word.length() > 0) {
                wordByte = HexUtil.hexToBytes(word);
                len += wordByte.length;
                byteWordDataLen = (byte) ((wordByte.length) & 255);
                byteWordCnt = (byte) ((wordCnt) & 255);
            }
        }
        if (userStr != null) {
            user = userStr.replaceAll(" ", "");
            if (user.length() > 0) {
                userByte = HexUtil.hexToBytes(user);
                len += userByte.length;
                byteUserDataLen = (byte) ((userByte.length) & 255);
                byteUserCount = (byte) ((userCount) & 255);
            }
        }
        if (mask != null) {
            str = mask.replaceAll(" ", "");
            if (str.length() > 0) {
                maskByte = HexUtil.hexToBytes(str);
                len += maskByte.length;
            }
        }
        // 8 header bytes, 4 password bytes, bank, offset and bit count
        int checkLen = len + 15;
        byte[] data = new byte[checkLen];
        data[0] = (byte) 0;
        data[1] = (byte) 79;
        data[2] = byteEpcDataLen;
        data[3] = byteEpcLen;
        data[4] = byteWordDataLen;
        data[5] = byteWordCnt;
        data[6] = byteUserDataLen;
        data[7] = byteUserCount;
        // i moves past only the parts actually present, so the password always follows directly
        // after the last included data.
        int i = 8;
        if (!(epcByte == null || epcByte.length <= 0)) {
            System.arraycopy(epcByte, 0, data, i, epcByte.length);
            i += epcByte.length;
        }
        if (!(wordByte == null || wordByte.length <= 0)) {
            System.arraycopy(wordByte, 0, data, i, wordByte.length);
            i += wordByte.length;
        }
        if (!(userByte == null || userByte.length <= 0)) {
            System.arraycopy(userByte, 0, data, i, userByte.length);
            i += userByte.length;
        }
        byte[] temp = HexUtil.intToBytes(HexUtil.hexToInt(accessPwd));
        System.arraycopy(temp, 0, data, i, temp.length);
        // Bank, offset and bit count sit at fixed positions four bytes after the password start.
        data[i + 4] = (byte) (pwdBank & 255);
        data[i + 5] = (byte) (offsetBit & 255);
        data[i + 6] = (byte) (bit & 255);
        if (!(maskByte == null || maskByte.length <= 0)) {
            System.arraycopy(maskByte, 0, data, i + 7, maskByte.length);
        }
        buildCommand(data);
        startTimeoutThread(0L);
        return 0;
    }

    protected int write(int mb, int ma, String pData, String pActionPwd, int hMsg) {
        DebugLog.log(3, false, TAG, "indyWriteE710");
        if (!isSledAvailable()) {
            return -1;
        }
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(hMsg);
        // pData is hex and must be whole 16-bit words, four characters each; "ABCD1234" is two
        // words, "ABC" is rejected.
        int nCdata = pData.length();
        if (nCdata % 4 != 0) {
            DebugLog.log(3, false, TAG, "szData = " + pData + " ,nCdata = " + nCdata + " ,indyWriteE710::@@OTHER_ERROR");
            return -1;
        }
        nCdata /= 4;
        int nEChk = HexUtil.hexToInt(pActionPwd);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        byte[] temp3 = HexUtil.intToBytes(ma);
        byte[] temp2 = HexUtil.hexToBytes(pData);
        byte[] temp = HexUtil.intToBytes(nEChk);
        // Layout is 0, 38, bank, four address bytes, the data, then four bytes of access password,
        // so 11 is the fixed overhead around the data.
        byte[] szSendBuffer = new byte[(temp2.length + 11)];
        szSendBuffer[0] = (byte) 0;
        szSendBuffer[1] = (byte) 38;
        szSendBuffer[2] = (byte) (mb & 255);
        System.arraycopy(temp3, 0, szSendBuffer, 3, temp3.length);
        System.arraycopy(temp2, 0, szSendBuffer, 7, temp2.length);
        // Exactly four password bytes are copied, regardless of temp's length.
        System.arraycopy(temp, 0, szSendBuffer, temp2.length + 7, 4);
        buildCommand(szSendBuffer);
        startTimeoutThread(0L);
        return 0;
    }

    /**
     * Frame is 0, 39, the data selection, the lock action and the access password bytes.
     */
    protected int lock(byte dataSelection, byte lockAction, String pAction) {
        DebugLog.log(3, false, TAG, "indyLockE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(16, 0);
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(12);
        byte[] nAction = HexUtil.intToBytes(HexUtil.hexToInt(pAction));
        byte[] szSendBuffer = new byte[(nAction.length + 4)];
        szSendBuffer[0] = (byte) 0;
        szSendBuffer[1] = (byte) 39;
        szSendBuffer[2] = dataSelection;
        szSendBuffer[3] = lockAction;
        System.arraycopy(nAction, 0, szSendBuffer, 4, nAction.length);
        buildCommand(szSendBuffer);
        startTimeoutThread(0L);
        return 0;
    }

    protected int kill(String pKill, String pAction) {
        DebugLog.log(3, false, TAG, "indyKillE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(32, 0);
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(10);
        // The kill password goes through parseHexInt while the access password uses hexToInt.
        int nKill = HexUtil.parseHexInt(pKill);
        int nAction = HexUtil.hexToInt(pAction);
        byte[] temp = HexUtil.intToBytes(nKill);
        byte[] temp2 = HexUtil.intToBytes(nAction);
        byte[] data = new byte[(temp.length + 2 + temp2.length)];
        data[0] = (byte) 0;
        data[1] = (byte) 40;
        System.arraycopy(temp, 0, data, 2, temp.length);
        // The access password is placed at offset 6, right after a four-byte kill password.
        System.arraycopy(temp2, 0, data, 6, temp2.length);
        buildCommand(data);
        startTimeoutThread(0L);
        return 0;
    }

    protected int blockWrite(int mb, int ma, String pData, String pAction) {
        DebugLog.log(3, false, TAG, "indyBlockWriteE710");
        if (!isSledAvailable()) {
            return -1;
        }
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(2);
        // As with write, pData must hold whole four-character words.
        int nCdata = pData.length();
        if (nCdata % 4 != 0) {
            return -1;
        }
        int nCount = nCdata / 4;
        int nAction = HexUtil.hexToInt(pAction);
        setParamValue(0, getWriteTimeout());
        setParamValue(64, 0);
        byte[] temp = HexUtil.intToBytes(nAction);
        byte[] temp2 = HexUtil.intToBytes(ma);
        byte[] temp3 = HexUtil.hexToBytes(pData);
        byte[] data = new byte[(temp.length + 11)];
        data[0] = (byte) 0;
        data[1] = (byte) 56;
        // The bank is cast without masking; only its low byte is kept by the cast.
        data[2] = (byte) mb;
        System.arraycopy(temp2, 0, data, 3, temp2.length);
        System.arraycopy(temp3, 0, data, 7, temp3.length);
        buildCommand(data);
        startTimeoutThread(0L);
        return 0;
    }

    protected int blockErase(int mb, int ma, int ml, String pAction) {
        DebugLog.log(3, false, TAG, "indyBlockEraseE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(128, 0);
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(9);
        int nEChk = HexUtil.hexToInt(pAction);
        byte[] temp = HexUtil.intToBytes(nEChk);
        byte[] temp2 = HexUtil.intToBytes(ma);
        byte[] temp3 = HexUtil.intToBytes(ml);
        // Layout is 0, 58, bank, address at 3, length at 7 and access password at 11, each four
        // bytes wide.
        byte[] data = new byte[(temp2.length + 3 + temp3.length + temp.length)];
        data[0] = (byte) 0;
        data[1] = (byte) 58;
        data[2] = (byte) mb;
        System.arraycopy(temp2, 0, data, 3, temp2.length);
        System.arraycopy(temp3, 0, data, 7, temp3.length);
        System.arraycopy(temp, 0, data, 11, temp.length);
        buildCommand(data);
        startTimeoutThread(0L);
        return 0;
    }

    protected int blockPermaLock(int mb, int ma, int ml, int readLock, String pAction) {
        DebugLog.log(3, false, TAG, "indyBlockPermaLockE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(256, 0);
        BaseProtocol.resetResult();
        DataSave.reset();
        DataSave.setCommand(7);
        int nEChk = HexUtil.hexToInt(pAction);
        byte[] temp = HexUtil.intToBytes(nEChk);
        // Fixed 12-byte frame: address and readLock are sent as two bytes each, high byte first,
        // so values above 65535 lose their upper bits.
        byte[] data = new byte[12];
        data[0] = (byte) 0;
        data[1] = (byte) 57;
        data[2] = (byte) (mb & 255);
        data[3] = (byte) ((ma >> 8) & 255);
        data[4] = (byte) (ma & 255);
        data[5] = (byte) (ml & 255);
        data[6] = (byte) ((readLock >> 8) & 255);
        data[7] = (byte) (readLock & 255);
        System.arraycopy(temp, 0, data, 8, temp.length);
        buildCommand(data);
        startTimeoutThread(0L);
        return 0;
    }

    /**
     * Each known sub-command sets its own state before the byte is sent; an unknown one restores
     * the state to the write timeout and returns "-1".
     */
    protected String processSdCmdString(byte subCmd) {
        DebugLog.log(3, false, TAG, "processSDCmdStringE710 1");
        if (!isSledAvailable()) {
            return Integer.toString(-1);
        }
        DataSave.reset();
        DataSave.setSubCommand(subCmd);
        switch (subCmd) {
            case (byte) 0:
                setParamValue(65616, 0);
                break;
            case (byte) 6:
                setParamValue(66416, 0);
                break;
            case (byte) 9:
                setParamValue(66080, 0);
                break;
            case (byte) 16:
                setParamValue(65856, 0);
                break;
            case (byte) 23:
                setParamValue(66400, 0);
                break;
            case (byte) 24:
                setParamValue(66560, 0);
                break;
            case (byte) 75:
                setParamValue(67328, 0);
                break;
            case (byte) -71:
                setParamValue(66832, 0);
                break;
            case (byte) -69:
                setParamValue(66864, 0);
                break;
            case (byte) -67:
                setParamValue(66896, 0);
                break;
            case (byte) -65:
                setParamValue(66928, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return Integer.toString(-1);
        }
        // A failed send also restores the state, so the protocol is not left waiting for a reply
        // that never comes.
        if (sendByte(subCmd) <= 0) {
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
        }
        startResponseTimer(0L);
        DebugLog.log(3, false, TAG, "end processSDCmdStringE710 1");
        // The reply is read back through getModelName after the response timer has run.
        return getModelName();
    }

    /**
     * Like processSdCmdString but the reply is converted to an int; -1 means unavailable, unknown
     * sub-command, failed send or no reply.
     */
    protected int processSdCmd(byte subCmd) {
        DebugLog.log(3, false, TAG, "processSDCmdE710 1");
        if (!isSledAvailable()) {
            return -1;
        }
        DataSave.reset();
        DataSave.setSubCommand(subCmd);
        long timeout = 0L;
        byte[] bytes;
        switch (subCmd) {
            case (byte) 1:
                setParamValue(65632, 0);
                break;
            case (byte) 2:
                setParamValue(65648, 0);
                break;
            case (byte) 7:
                setParamValue(65680, 0);
                break;
            case (byte) 8:
                setParamValue(65584, 0);
                break;
            case (byte) 17:
                setParamValue(65920, 0);
                break;
            case (byte) 18:
                setParamValue(65936, 0);
                break;
            case (byte) 19:
                setParamValue(65904, 0);
                break;
            case (byte) 20:
                setParamValue(66064, 0);
                break;
            case (byte) 21:
                setParamValue(66368, 0);
                break;
            case (byte) 22:
                setParamValue(66384, 0);
                break;
            case (byte) 25:
                setParamValue(66944, 0);
                break;
            case (byte) 28:
                setParamValue(66592, 0);
                break;
            // This sub-command is sent through sendCommand and returns without waiting for a
            // reply.
            case (byte) 29:
                setParamValue(0, getWriteTimeout());
                if (sendCommand(subCmd) <= 0) {
                    return -1;
                }
                return 0;
            case (byte) 31:
                setParamValue(67360, 0);
                break;
            case (byte) 64:
                setParamValue(67088, 0);
                break;
            case (byte) 65:
                setParamValue(67104, 0);
                break;
            case (byte) 66:
                setParamValue(67120, 0);
                break;
            case (byte) 67:
                setParamValue(67136, 0);
                break;
            case (byte) 68:
                setParamValue(67152, 0);
                break;
            case (byte) 69:
                setParamValue(67168, 0);
                break;
            case (byte) 70:
                setParamValue(67184, 0);
                break;
            case (byte) 71:
                setParamValue(67200, 0);
                break;
            case (byte) 72:
                setParamValue(67216, 0);
                break;
            case (byte) 112:
                setParamValue(65552, 0);
                break;
            case (byte) 113:
                setParamValue(65568, 0);
                break;
            case (byte) -128:
                setParamValue(65792, 0);
                // the sub-command is sent followed by the first four bytes of getCurrentTime()
                bytes = getCurrentTime();
                if (parseResponse(new byte[]{subCmd, bytes[0], bytes[1], bytes[2], bytes[3]}) <= 0) {
                    return -1;
                }
                startResponseTimer(0L);
                if (getModelName() == null) {
                    return -1;
                }
                return HexUtil.toInt(getModelName());
            case (byte) -124:
                setParamValue(65808, 0);
                // This sub-command waits 10000 for its reply instead of the default 0.
                timeout = 10000L;
                break;
            case (byte) -111:
                setParamValue(66048, 0);
                break;
            case (byte) -96:
                setParamValue(66448, 0);
                break;
            // A message is posted before the state is set and the byte is sent; the send result is
            // not checked and no reply is awaited.
            case (byte) -77:
                sendMessage(4, 89, 0, (Object) null);
                setParamValue(66640, 0);
                sendByte((byte) -77);
                return 0;
            case (byte) -75:
                setParamValue(66672, 0);
                break;
            case (byte) -73:
                setParamValue(66704, 0);
                break;
            case (byte) -44:
                setParamValue(67424, 0);
                if (sendByte(subCmd) <= 0) {
                    setParamValue(0, getWriteTimeout());
                    return -1;
                }
                startResponseTimer(0L);
                DebugLog.log(3, false, TAG, "end processSDCmd 1");
                if (getModelName() == null) {
                    return -1;
                }
                // This reply is parsed as decimal, unlike the other cases which use toInt.
                return HexUtil.parseInt(getModelName(), 10);
            case (byte) -31:
                setParamValue(66160, 0);
                break;
            case (byte) -30:
                setParamValue(66176, 0);
                break;
            case (byte) -29:
                setParamValue(66192, 0);
                break;
            case (byte) -28:
                setParamValue(66304, 0);
                break;
            case (byte) -27:
                setParamValue(66320, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (sendByte(subCmd) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }
        startResponseTimer(timeout);
        DebugLog.log(3, false, TAG, "end processSDCmdE710 1");
        if (getModelName() == null) {
            DebugLog.log(3, false, TAG, "SLED_INTERFACE_ERROR");
            return -1;
        }
        return HexUtil.toInt(getModelName());
    }

}
