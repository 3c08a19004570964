package com.obrovik.rfid;

/**
 * PSAM/ICC replies and state.
 */
public interface RfidIccInfoCallBack {
    /**
     * Replies arrive as text; state is a bare int code.
     */
    void onCMD(String cmd);
    void onState(int state);
}
