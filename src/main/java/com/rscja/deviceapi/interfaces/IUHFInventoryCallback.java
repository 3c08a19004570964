package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * Receives each tag of a running inventory.
 */
public interface IUHFInventoryCallback {
    /**
     * RegisterAccess calls this from its own daemon thread and never passes null.
     */
    void callback(UHFTAGInfo uhftagInfo);
}
