/*
 * Static helpers that turn a module's numeric hardware version into a power ceiling and two
 * feature flags, and decide whether the device runs an English or Chinese build.
 * getModuleMaxPower, isExMode and isShortModule are pure lookups on the version. isPDASystemEN
 * reads setting properties through DeviceManager once and caches the answer in systemVersion,
 * while isPhoneSystemEN re-reads the Context locale on every call.
 */
package com.obrovik.usdk.util;

import android.content.Context;
import android.device.DeviceManager;
import android.util.Log;

import java.util.Locale;

public class DevType {

    /**
     * -1 means not yet determined; the first isPDASystemEN call stores 0 or 1, and no method here
     * sets it back to -1.
     */
    private static int systemVersion = -1;// 0：中文系统 1：英文系统

    private static DeviceManager deviceManager;
    private static final String UROVO_PWV_CUSTOM_ENBUILD = "pwv.custom.enbuild";   // 是否是世界版, 结果（"true"）/（""）
    private static final String UROVO_GMS = "persist.sys.urv.gms";// 是否是世界版, 结果（"true"）/（""）

    // 返回当前模块支持的最大发射功率
    public static int getModuleMaxPower(int hardwareVersion) {
        // Each known version has a fixed ceiling, e.g. 80 gives 26 and 97 gives 33.
        if (hardwareVersion == 78) {
            return 28;
        }else if (hardwareVersion == 80) {
            return 26;
        }else if (hardwareVersion == 106) {
            return 30;
        }else if (hardwareVersion == 40||hardwareVersion == 113
                ||hardwareVersion == 125||hardwareVersion == 112
                ||hardwareVersion == 97) {
            return 33;
        }else if (hardwareVersion == 49 ||hardwareVersion == 79) {
            return 30;
        } else {
            //加入对模块类型不识别的log
            Log.e("readType", "[" + hardwareVersion+"]");
        }
        // Reached only for unrecognised versions, which are logged and get the same 33 as the
        // largest known group.
        return 33;
    }

    /**
     * 判断是否是英文产品
     *
     * @return true 为英文产品, false 为中文产品
     */
    public static boolean isPDASystemEN() {
        // Once cached, later calls skip DeviceManager entirely.
        if (systemVersion == 0) {
            return false;
        } else if (systemVersion == 1) {
            return true;
        }
        try {
            deviceManager = new DeviceManager();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (deviceManager == null) {
            systemVersion = 0;
        }
        boolean isEn = false;
        // If DeviceManager could not be created or a property read throws, the exception is
        // caught, isEn stays false and 0 (Chinese) is cached.
        try {
            if (deviceManager.getSettingProperty("persist-" + UROVO_PWV_CUSTOM_ENBUILD)
                    .equals("true") || deviceManager.getSettingProperty("persist-" + UROVO_GMS)
                    .equals("true")) {
                isEn = true;
            } else {
                isEn = false;
            }
            Log.v("locale", "isEnVersion   " + isEn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isEn) {
            systemVersion = 1;
        } else {
            systemVersion = 0;
        }
        return systemVersion == 1;
    }

    /**
     * Get the language of the current mobile phone
     *
     * @param context 上下文
     * @return true 为英文产品, false 为中文产品
     */
    public static boolean isPhoneSystemEN(Context context) {
        boolean isCn;
        if (context == null) {
            isCn = false;
            Log.e("locale", "context == null ");
        } else {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            // Only a language code of exactly "zh" counts as Chinese, so every other language and
            // a null context return true.
            isCn = "zh".equals(language);
        }
        return !isCn;
    }

    // 判断模块类型是否属于 ExMode
    public static boolean isExMode(int hardwareVersion) {
        return (hardwareVersion == 78 ||hardwareVersion == 106 ||
                hardwareVersion == 113||hardwareVersion == 125
                || hardwareVersion == 112
                || hardwareVersion == 49|| hardwareVersion == 79);
    }

    public static boolean isShortModule(int hardwareVersion) {
        return hardwareVersion == 78 ||hardwareVersion == 106 ||
                hardwareVersion == 80;
    }
}
