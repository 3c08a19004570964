package com.rscja.team.mtk;

import com.rscja.CWDeviceInfo;

/**
 * Configuration of the MediaTek-based handhelds; the constants are the model and CPU names
 * getModel() gives on them.
 */
public class DeviceConfiguration_mtk {
    /**
     * Compared as whole strings with getModel(); the same model on another CPU gives a different
     * string and matches none of these.
     */
    public static final String C70_6765 = "C70_6765";
    public static final String C71_6765 = "C71_6765";
    public static final String C72_6765 = "C72_6765";
    public static final String C75_6765 = "C75_6765";
    public static final String C76_6765 = "C76_6765";
    public static final String CW103_6765 = "CW103_6765";
    public static final String CW95_6762 = "CW95_6762";

    /**
     * Read from CWDeviceInfo on each call; nothing is cached here.
     */
    public static String getModel() {
        return CWDeviceInfo.getDeviceInfo().getModelAndCpu();
    }
}
