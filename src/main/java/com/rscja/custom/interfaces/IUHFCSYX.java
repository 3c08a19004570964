package com.rscja.custom.interfaces;

import com.rscja.custom.UHFCSYX;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * UART-UHF模块盘存标签及认证响应
 */
public interface IUHFCSYX extends IUHFOfAndroidUart {

    UHFCSYX.TagAuthenticationResponseInfo inventorySingleTagResponseInfo();

    void setInventoryCallback(UHFCSYX.IUHFInventoryCallback inventoryCallback);

    boolean setInventoryMessageMode();
}
