package com.obrovik.usdk.listener;

/**
 * Firmware update progress (percent) and result (0 = done).
 */
public interface FWUpdateCallback {
    void updateProcess(int process);
    void updateResult(int result);
}
