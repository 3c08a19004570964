package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * The UHF module of the handheld, reached over its internal UART (see RegisterAccess).
 */
public interface IUHFOfAndroidUart {
    boolean init(Context context);

    boolean free();

    boolean startInventoryTag();

    boolean stopInventory();

    boolean isInventorying();

    /**
     * Null when no tag is read.
     */
    UHFTAGInfo inventorySingleTag();

    /**
     * Null once nothing is buffered; call it repeatedly to drain the buffer.
     */
    UHFTAGInfo readTagFromBuffer();

    boolean setEPCMode();

    void setInventoryCallback(IUHFInventoryCallback callback);

    ConnectionStatus getConnectStatus();
}
