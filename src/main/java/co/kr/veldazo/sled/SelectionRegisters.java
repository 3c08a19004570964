/*
 * Packs values into fixed bit fields of 32-bit register words for EPC match, query, tag mask,
 * inventory and inventory algorithm settings. Most encoders pass a width and shift to
 * encodeBitField, and the rest build on oneBitMask, setBit or clearBit. No state is shared apart
 * from the constant log tag, so calls can come in any order. Every method first writes a level-3
 * entry through SledLog naming its field.
 */
package co.kr.veldazo.sled;

class SelectionRegisters {

    /**
     * Tag passed to every SledLog call in this class.
     */
    private static final String logTag = "w";

    protected final static int encodeInvEpcMatchCfgMatch(int match) {
        SledLog.log(3, false, logTag, "HST_INV_EPC_MATCH_CFG_MATCH");
        // Puts the value in bit 1 only, so an input of 3 yields 2.
        return encodeBitField(match, 1, 1);
    }

    protected final static int encodeInvEpcMatchCfgLen(int length) {
        SledLog.log(3, false, logTag, "HST_INV_EPC_MATCH_CFG_LEN");
        // The length is cut to 9 bits and lands in bits 2–10: 600 becomes 600 & 511 = 88, then 88
        // << 2 = 352.
        return encodeBitField(length, 9, 2);
    }

    protected final static int encodeInvEpcMatchCfgOffset(int offset) {
        SledLog.log(3, false, logTag, "HST_INV_EPC_MATCH_CFG_OFF");
        // The offset occupies bits 11–19: 300 fits in 9 bits, so the result is 300 << 11 = 614400.
        return encodeBitField(offset, 9, 11);
    }

    protected final static int encodeInvEpcMatchCfgRfu1(int reserved) {
        SledLog.log(3, false, logTag, "HST_INV_EPC_MATCH_CFG_RFU1");
        // The reserved field fills bits 20–31, the top of the word.
        return encodeBitField(reserved, 12, 20);
    }

    // Masks the value to the given width and shifts it to the field's position.
    protected final static int encodeBitField(int value, int width, int shift) {
        SledLog.log(3, false, logTag, "BIT_FIELD_CREATE");
        // Subtraction binds tighter than >>>, so -1 >>> (32 - width) keeps the low width bits as
        // the mask; width 32 gives a zero shift and an all-ones mask. Bits of the input above the
        // width are dropped silently, and no range check is made.
        return (value & -1 >>> 32 - width) << shift;
    }

    protected final static int encodeQueryCfgRfu1(int reserved) {
        SledLog.log(3, false, logTag, "HST_QUERY_CFG_RFU1");
        return encodeBitField(reserved, 4, 0);
    }

    protected final static int encodeQueryCfgRfu2(int reserved) {
        SledLog.log(3, false, logTag, "HST_QUERY_CFG_RFU2");
        return encodeBitField(reserved, 23, 9);
    }

    protected final static int encodeQueryCfgTarget(int target) {
        SledLog.log(3, false, logTag, "HST_QUERY_CFG_TARG");
        // With the encoders around it, the query word is laid out as reserved bits 0–3, target bit
        // 4, session bits 5–6, sel bits 7–8 and reserved bits 9–31.
        return encodeBitField(target, 1, 4);
    }

    protected final static int encodeQueryCfgSession(int session) {
        SledLog.log(3, false, logTag, "HST_QUERY_CFG_SESS");
        return encodeBitField(session, 2, 5);
    }

    protected final static int encodeQueryCfgSel(int sel) {
        SledLog.log(3, false, logTag, "HST_QUERY_CFG_SEL");
        return encodeBitField(sel, 2, 7);
    }

    protected final static int encodeTagMaskBankBank(int bank) {
        SledLog.log(3, false, logTag, "HST_TAGMSK_BANK_BANK");
        return encodeBitField(bank, 2, 0);
    }

    protected final static int encodeTagMaskBankRfu1(int reserved) {
        SledLog.log(3, false, logTag, "HST_TAGMSK_BANK_RFU1");
        return encodeBitField(reserved, 2, 0);
    }

    protected final static int encodeTagMaskLen(int length) {
        SledLog.log(3, false, logTag, "HST_TAGMSK_LEN_LEN");
        // Keeps only the low 8 bits, so a length of 256 encodes as 0.
        return encodeBitField(length, 8, 0);
    }

    protected final static int encodeTagMaskLenRfu1(int reserved) {
        SledLog.log(3, false, logTag, "HST_TAGMSK_LEN_RFU1");
        return encodeBitField(reserved, 24, 8);
    }

    protected final static int oneBitMask(int position) {
        SledLog.log(3, false, logTag, "CREATE_1BIT_MASK");
        // Java uses only the low five bits of the shift count, so position 32 yields 1 rather than
        // 0.
        return 1 << position;
    }

    protected final static int encodeTagMaskDescCfgEnabled() {
        SledLog.log(3, false, logTag, "HST_TAGMSK_DESC_CFG_ENABLED");
        // Returns the word with only bit 0 set, whatever was configured before; it takes no
        // register to modify.
        return oneBitMask(0);
    }

    protected final static int encodeTagMaskDescCfgTarget(int register) {
        SledLog.log(3, false, logTag, "HST_TAGMSK_DESC_CFG_TARGET");
        // Target goes to bits 1–3 and action, below, to bits 4–6, next to the enable bit 0.
        return encodeBitField(register, 3, 1);
    }

    protected final static int encodeTagMaskDescCfgAction(int register) {
        SledLog.log(3, false, logTag, "HST_TAGMSK_DESC_CFG_ACTION");
        return encodeBitField(register, 3, 4);
    }

    protected final static int encodeTagMaskDescCfgRfu1(int reserved) {
        SledLog.log(3, false, logTag, "HST_TAGMSK_DESC_CFG_RFU1");
        return encodeBitField(reserved, 24, 8);
    }

    protected final static int setBit(int register, int position) {
        SledLog.log(3, false, logTag, "REGISTER_SET_BIT");
        // Other bits of the register are kept; setting a bit that is already set changes nothing.
        return register | oneBitMask(position);
    }

    protected final static int clearBit(int register, int position) {
        SledLog.log(3, false, logTag, "REGISTER_CLR_BIT");
        // The complement of the one-bit mask clears just that position and keeps every other bit.
        return register & ~oneBitMask(position);
    }

    protected final static int encodeInvCfgSetAutoselEnabled(int register) {
        SledLog.log(3, false, logTag, "HST_INV_CFG_SET_AUTOSEL_ENABLED");
        // Works on a whole register value that the caller supplies, changing only bit 14.
        return setBit(register, 14);
    }

    protected final static int encodeInvCfgSetAutoselDisabled(int register) {
        SledLog.log(3, false, logTag, "HST_INV_CFG_SET_AUTOSEL_DISABLED");
        return clearBit(register, 14);
    }

    protected final static int encodeInvCfgAlgo(int algo) {
        SledLog.log(3, false, logTag, "HST_INV_CFG_ALGO");
        return clearBit(algo, 14);
    }

    protected final static int encodeInvCfgRep(int register) {
        SledLog.log(3, false, logTag, "HST_INV_CFG_REP");
        // The repeat value goes to bits 6–13.
        return encodeBitField(register, 8, 6);
    }

    protected final static int encodeInvCfgRfu1(int reserved) {
        SledLog.log(3, false, logTag, "HST_INV_CFG_RFU1");
        // Reserved bits 15–31, above bit 14, which the autosel methods toggle.
        return encodeBitField(reserved, 17, 15);
    }

    protected final static int encodeInvAlgParm0Algo1StartQ(int startQ) {
        SledLog.log(3, false, logTag, "HST_INV_ALG_PARM_0_ALGO1_STARTQ");
        return encodeBitField(startQ, 4, 0);
    }

    protected final static int encodeInvAlgParm0Algo1MaxQ(int maxQ) {
        SledLog.log(3, false, logTag, "HST_INV_ALG_PARM_0_ALGO1_MAXQ");
        return encodeBitField(maxQ, 4, 4);
    }

    protected final static int encodeInvAlgParm0Algo1MinQ(int minQ) {
        SledLog.log(3, false, logTag, "HST_INV_ALG_PARM_0_ALGO1_MINQ");
        return encodeBitField(minQ, 4, 8);
    }

    protected final static int encodeInvAlgParm0Algo1TMult(int tMult) {
        SledLog.log(3, false, logTag, "HST_INV_ALG_PARM_0_ALGO1_TMULT");
        // The four Q-parameter fields share one word: startQ bits 0–3, maxQ 4–7, minQ 8–11, tMult
        // 12–19.
        return encodeBitField(tMult, 8, 12);
    }

    protected final static int encodeInvAlgParm0Algo1Rfu1(int reserved) {
        SledLog.log(3, false, logTag, "HST_INV_ALG_PARM_0_ALGO1_RFU1");
        return encodeBitField(reserved, 12, 20);
    }

    protected final static int encodeInvAlgParm1Algo1Retry(int retry) {
        SledLog.log(3, false, logTag, "HST_INV_ALG_PARM_1_ALGO1_RETRY");
        return encodeBitField(retry, 8, 0);
    }

    protected final static int encodeInvAlgParm1Algo1Rfu1(int reserved) {
        SledLog.log(3, false, logTag, "HST_INV_ALG_PARM_1_ALGO1_RFU1");
        return encodeBitField(reserved, 24, 8);
    }

    protected final static int encodeInvAlgParm2Algo1Rfu1(int reserved) {
        SledLog.log(3, false, logTag, "HST_INV_ALG_PARM_2_ALGO1_RFU1");
        // Covers bits 1–31, leaving bit 0 to the toggle flag below.
        return encodeBitField(reserved, 31, 1);
    }

    protected final static int encodeInvAlgParm2Algo1ToggleEnabled() {
        SledLog.log(3, false, logTag, "HST_INV_ALG_PARM_2_ALGO1_TOGGLE_ENABLED");
        // Returns the value 1, with only bit 0 set.
        return oneBitMask(0);
    }

}
