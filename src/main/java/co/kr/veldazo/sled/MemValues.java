/*
 * Holds one register exchange's address, value and status, plus two command codes, as plain fields
 * behind logging getters and setters. setDefault, which the constructor also runs, puts address,
 * value and status back to -1 and both command codes to 0.
 */
package co.kr.veldazo.sled;

class MemValues {
    private static final String TAG = "l";
    private int address;
    private int rfCommand;
    private byte sdCommand;
    private int status;
    private int value;

    protected void setDefault() {
        SledLog.log(3, false, TAG, "setDefault");
        this.address = -1;
        this.value = -1;
        this.status = -1;
        this.rfCommand = 0;
        this.sdCommand = (byte) 0;
    }

    protected MemValues() {
        SledLog.log(3, false, TAG, "MemValues");
        setDefault();
    }

    protected int getAddress() {
        SledLog.log(3, false, TAG, "getAddress");
        return this.address;
    }

    /**
     * Changes value alone, while address and status keep their current contents.
     */
    protected void setValue(int value) {
        SledLog.log(3, false, TAG, "setValue");
        this.value = value;
    }

    protected int getValue() {
        SledLog.log(3, false, TAG, "getValue");
        return this.value;
    }

    protected void setStatus(int status) {
        SledLog.log(3, false, TAG, "setStatus");
        this.status = status;
    }

    protected int getStatus() {
        SledLog.log(3, false, TAG, "getStatus");
        return this.status;
    }

    protected void setRFCommand(int command) {
        SledLog.log(3, false, TAG, "setRFCommand");
        this.rfCommand = command;
    }

    protected int getRFCommand() {
        SledLog.log(3, false, TAG, "getRFCommand");
        return this.rfCommand;
    }

    protected void setSDCommand(byte command) {
        SledLog.log(3, false, TAG, "setSDCommand");
        this.sdCommand = command;
    }

    protected byte getSDCommand() {
        SledLog.log(3, false, TAG, "getSDCommand");
        return this.sdCommand;
    }

    /**
     * Only address, value and status change here, and the two command codes keep whatever was set.
     * This is the only method that writes address apart from setDefault.
     */
    protected void setAllValues(int address, int value, int status) {
        SledLog.log(3, false, TAG, "setAllValues");
        this.address = address;
        this.value = value;
        this.status = status;
    }
}
