package com.rfid.transpacket;

/**
 * Stand-in for the reader library's firmware update callback: result codes, progress text and
 * requests to switch the module's power.
 */
public interface UpdateCallback {
    void updateBackResult(int result);

    void updateBackProcess(String process);

    void PowerControll(boolean on);
}
