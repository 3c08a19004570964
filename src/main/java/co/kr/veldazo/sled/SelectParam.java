/*
 * Holds a set of select parameters as plain mutable state: bank, bit pointer and count, a mask
 * string, selection start and end bits, mask bit pointer and count, and a select bank. Every
 * getter and setter shown logs its name through SledLog before acting. The setters store values
 * exactly as given, with no range checks. The constructor and reset apply the same defaults: zero
 * for the numbers and null for the mask.
 */
package co.kr.veldazo.sled;

class SelectParam {
    private static final String TAG = "v";

    private int bank;
    private short bitptr;
    private short bitcnt;
    private String mask;
    private int selEndbit;
    private int selStartbit;
    private short maskBitptr;
    private short maskBitcnt;
    private int selBank;

    /**
     * Static and non-final, so it is shared by all instances, and a reassignment through package
     * or subclass access affects them all. The constructor and reset do not use it and leave mask
     * null.
     */
    protected static String defaultMask = "0000000000000000000000000000000000000000000000000000000000000000";

    SelectParam() {
        SledLog.log(3, false, TAG, "SelectParam");
        this.bank = 0;
        this.bitptr = 0;
        this.bitcnt = 0;
        this.mask = null;
        this.selEndbit = 0;
        this.selStartbit = 0;
        this.maskBitptr = 0;
        this.maskBitcnt = 0;
        this.selBank = 0;
    }

    /**
     * Restores exactly the constructor's defaults, so an instance can be reused; a caller reading
     * getMask after reset must handle null.
     */
    public void reset() {
        SledLog.log(3, false, TAG, "setDefault");
        this.bank = 0;
        this.bitptr = 0;
        this.bitcnt = 0;
        this.mask = null;
        this.selEndbit = 0;
        this.selStartbit = 0;
        this.maskBitptr = 0;
        this.maskBitcnt = 0;
        this.selBank = 0;
    }

    public int getBank() {
        SledLog.log(3, false, TAG, "getBank");
        return this.bank;
    }

    public void setBank(int bank) {
        SledLog.log(3, false, TAG, "setBank");
        this.bank = bank;
    }

    public short getBitptr() {
        SledLog.log(3, false, TAG, "getBitptr");
        return this.bitptr;
    }

    public void setBitptr(short bitptr) {
        SledLog.log(3, false, TAG, "setBitptr");
        this.bitptr = bitptr;
    }

    public short getBitcnt() {
        SledLog.log(3, false, TAG, "getBitcnt");
        return this.bitcnt;
    }

    public void setBitcnt(short bitcnt) {
        SledLog.log(3, false, TAG, "setBitcnt");
        this.bitcnt = bitcnt;
    }

    public String getMask() {
        SledLog.log(3, false, TAG, "getMask");
        return this.mask;
    }

    public void setMask(String mask) {
        SledLog.log(3, false, TAG, "setMask");
        this.mask = mask;
    }

    public int getSelEndbit() {
        SledLog.log(3, false, TAG, "getSelEndbit");
        return this.selEndbit;
    }

    public void setSelEndbit(int selEndbit) {
        SledLog.log(3, false, TAG, "setSelEndbit");
        this.selEndbit = selEndbit;
    }
}
