package com.obrovik.usdk.rfid.aidl;

/**
 * Tag reads (EPC, data bank, RSSI) and the end of an inventory round. A plain interface: the registration key is its hashCode().
 */
public interface IRfidCallback {
    void onInventoryTag(String epc, String data, int rssi);
    void onInventoryTagEnd();
}
