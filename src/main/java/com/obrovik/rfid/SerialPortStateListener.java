package com.obrovik.rfid;

/**
 * Results of opening and closing the module's serial port.
 */
public interface SerialPortStateListener {
    /**
     * Each result is only success or failure, with no reason.
     */
    void onOpenState(boolean success);
    void onCloseState(boolean success);
}
