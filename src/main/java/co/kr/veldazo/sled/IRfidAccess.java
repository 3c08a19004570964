/*
 * Tag access operations on the RFID reader, each returning an int result. They cover reading,
 * writing, block writing, erasing and permalocking by memory bank and word offset, as well as
 * kill, lock, password changes, NXP DNA key and authentication steps, switching mode, encoding
 * information and bulk writing.
 */
package co.kr.veldazo.sled;

public interface IRfidAccess
{
    int RF_KILL(String pwd, String tid, boolean isOldTag);

    int RF_LOCK(String pwd,String taget,String action,boolean isOldTag);

    int RF_WRITE(int bank, int wordAdd, String data, String pwd, boolean isOldTag);

    int RF_READ(int bank,int offset,int len,String pwd,boolean isOldTag);

    int RF_WriteAccessPassword(String pwd,String oldPwd,boolean isOldTag);

    int RF_WriteKillPassword(String pwd,String oldPwd,boolean isOldTag);

    /**
     * Runs an inventory with a repeat count and a program selection and parameter, plus an epcKey
     * string and a selectFlag switch.
     */
    int RF_PerformInventoryCustom(int repeatCount, int programSelect, int programParam1,String epcKey,boolean selectFlag);

    int RF_BlockErase(int bank,int offset,int len,String pwd);

    int RF_BlockWrite(int bank, int wordAdd, String data,String pwd);

    int RF_WriteTagID(int lockBit, String pwd, String pwdO, boolean isOldTag);

    /// @brief Configure Switching Mode
    int RF_WriteSwitchMode(int mode, String pwd, String wordAddr, int maskLen, int target, int act, String newTagID);

    /**
     * The NXP DNA key steps address a key by index; insertion also takes the key data as the K1K2
     * string.
     */
    int RF_NXP_DNA_KeyActivation(int keyIdx);

    int RF_NXP_DNA_KeyInsertion(int keyIdx, String K1K2);

    int RF_NXP_DNA_KeyVerification(int keyIdx);

    int RF_NXP_DNA_Authenticate_TAM1();

    int RF_NXP_DNA_Authenticate_TAM2(int keyIdx, int activateSecMsg, int verifySecMsg);

    int RF_BlockPermalock(int bank, int startBlock, int blockRange, String pwd);
    int RF_SetEncodeInformation(int rev1, int rev2, String oldPwd, String rev3, int encodeReserved1, int encodeReserved2, int rev5, String rev4);
	/**
	 * The bank, write pattern, offset, data and data length, new passwords, word count per block
	 * and mask are passed in one call, with the fast-ID and stop-on-found switches given as ints.
	 */
	int RF_BulkWrite(int bank, String writePtn, int offset, String writeData, int writeDataLen, String newAccessPwd, String newKillPwd,
                     int block_write_word_cnt, int enableFastId, int enableStopTagFound, String mask);
}
