package com.obrovik.rfid;

import java.util.Map;

/**
 * Module status and battery reports while monitoring.
 */
public interface RfidReaderMangeModuleInfoCallBack {
    /**
     * Status is plain text; battery fields are untyped map values.
     */
    void onModuleStatus(String status);
    void onReadBatteryInfo(Map<String, Object> map);
}
