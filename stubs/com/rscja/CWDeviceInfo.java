package com.rscja;

import java.lang.reflect.Method;

/**
 * Stand-in for the handheld's device information service, which is not in the repo. It reads
 * the model from the system property ro.cw.model and the CPU from ro.board.platform (its digits),
 * so a device whose properties name no model reports "".
 */
public class CWDeviceInfo {
    private final String model;
    private final String modelAndCpu;

    private CWDeviceInfo(String model, String cpu) {
        this.model = model;
        this.modelAndCpu = model.isEmpty() || cpu.isEmpty() ? model : model + "_" + cpu;
    }

    public static CWDeviceInfo getDeviceInfo() {
        String cpu = systemProperty("ro.board.platform").replaceAll("[^0-9]", "");
        return new CWDeviceInfo(systemProperty("ro.cw.model").trim(), cpu);
    }

    public String getModel() {
        return model;
    }

    /**
     * The model and CPU joined by "_", e.g. "C72_6765"; the model alone when either is unknown.
     */
    public String getModelAndCpu() {
        return modelAndCpu;
    }

    private static String systemProperty(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            Object value = get.invoke(null, name, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
