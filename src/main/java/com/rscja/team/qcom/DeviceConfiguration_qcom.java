package com.rscja.team.qcom;

import com.rscja.CWDeviceInfo;

/**
 * Configuration of the Qualcomm-based handhelds.
 */
public class DeviceConfiguration_qcom {

    /**
     * The model and CPU of this device, e.g. "C66P_SM6115_110" (CWDeviceInfo).
     */
    public static String getModel() {
        // Read on each call; nothing is cached here.
        return CWDeviceInfo.getDeviceInfo().getModelAndCpu();
    }
}
