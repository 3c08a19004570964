package com.obrovik.rfid;

import java.util.Map;

/**
 * Battery reply or failure of a module request.
 */
public interface RfidReaderMangeCallBack {
    /**
     * Failures come as code and message strings, not as exceptions.
     */
    void onFail(String code, String msg);
    void onReadBatteryInfo(Map<String, Object> map);
}
