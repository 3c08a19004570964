/*
 * Declares the inventory tuning hooks: resetting and updating rate-based state while a scan runs,
 * and applying an InventorySceneMode with power bounds through a ReaderHelp.
 */
package com.obrovik.usdk.impl.config;

import com.rfid.transpacket.ReaderHelp;
import com.obrovik.usdk.bean.enums.InventorySceneMode;

import java.util.concurrent.ConcurrentMap;

public interface ConfigFactory {

    void clearInventoryChangeConfig();
    void setInventoryIngChangeConfig(ConcurrentMap<String, String> listTagMap, String rs_str);

    int setInventoryMode(ReaderHelp mReaderHelp, InventorySceneMode inventoryMode,int mPowerEnd, int mOutputPower);
}
