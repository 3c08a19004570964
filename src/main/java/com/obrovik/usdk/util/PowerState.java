/*
 * Keeps an in-memory power-keep flag plus a package list stored through DeviceManager. The flag
 * lives only in a static field behind the public setter and getter. addStatus and removeStatus
 * each read the stored string, rebuild it without empty entries and write it back with
 * setSettingProperty; both use the DeviceManager from initDev and only log when it cannot be
 * created.
 */
package com.obrovik.usdk.util;

import android.device.DeviceManager;
import android.text.TextUtils;

/**
 * 用于存储rfid package的power 是否需要常亮状态  <br>
 * 包名列表以逗号分隔存放在 key persist-sys.rfid.packagename 中
 */
public class PowerState {
    /**
     * Process-local: it starts false on each process start and is never written to the setting.
     */
    private static boolean isPowerKeepEnable = false;
    private static final String KEY = "persist-sys.rfid.packagename";
    private static DeviceManager mDeviceManager;
    private static final String TAG = PowerState.class.getSimpleName();

    /**
     * A failed construction is swallowed and leaves the field null, so callers check for null, and
     * the next call retries.
     */
    private static void initDev() {
        try {
            if (mDeviceManager == null) {
                mDeviceManager = new DeviceManager();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置power 常亮状态
     *
     * @param isPowerKeepEnable
     */
    public static void setPowerKeepEnable(boolean isPowerKeepEnable) {
        PowerState.isPowerKeepEnable = isPowerKeepEnable;
    }

    public static boolean isPowerKeepEnable() {
        return isPowerKeepEnable;
    }

    /**
     * 将包名追加到已存储的列表中
     *
     * @param status 要追加的包名
     */
    private static void addStatus(String status) {
        initDev();
        if (mDeviceManager != null) {
            //读取之前的值
            String oldKeys = mDeviceManager.getSettingProperty(KEY);
            StringBuilder stringBuilder = new StringBuilder();
            //如果之前有值,去掉空项后再追加
            if (!TextUtils.isEmpty(oldKeys)) {
                // String.split drops trailing empty strings and empty middle entries are skipped
                // below, e.g. stored "a,,b," plus "c" gives "a,b,c". A name already present is
                // appended again; if the stored value is only commas, split returns an empty array
                // and the list becomes just status.
                String[] strings = oldKeys.split(",");
                if (strings != null && strings.length > 0) {
                    for (int i = 0; i < strings.length; i++) {
                        String string = strings[i];
                        if (i == strings.length - 1) {
                            if (!TextUtils.isEmpty(string)) {
                                stringBuilder.append(strings[i]);
                            }
                        } else if (!TextUtils.isEmpty(string)) {
                            stringBuilder.append(strings[i]);
                            stringBuilder.append(",");
                        }
                    }
                    stringBuilder.append("," + status);
                } else {
                    stringBuilder.append(status);
                }
            } else {
                stringBuilder.append(status);
            }

            // The result is logged only through LogUtils, so a failed write is silent unless
            // logging is enabled.
            boolean set = mDeviceManager.setSettingProperty(KEY, stringBuilder.toString());
            LogUtils.i(TAG, "stringBuilder : " + stringBuilder.toString());
            if (!set) {
                LogUtils.i(TAG, "set : " + set);
            }

        } else {
            LogUtils.i(TAG, "DeviceManager == null");
        }

    }

    /**
     * 从已存储的列表中删除包名 <br>
     *
     * @param status 要删除的包名
     */
    private static void removeStatus(String status) {
        initDev();
        if (mDeviceManager != null) {
            //读取之前的值
            String oldKeys = mDeviceManager.getSettingProperty(KEY);
            StringBuilder stringBuilder = new StringBuilder();
            //如果之前有值,保留空项以外且不等于该包名的项
            if (!TextUtils.isEmpty(oldKeys)) {
                String[] strings = oldKeys.split(",");
                if (strings != null && strings.length > 0) {
                    for (int i = 0; i < strings.length; i++) {
                        String string = strings[i];
                        // Every entry equal to status is dropped. Removing the last entry leaves a
                        // trailing comma, e.g. "a,b" minus "b" gives "a,", which a later addStatus
                        // split drops.
                        if (i == strings.length - 1) {
                            if (!TextUtils.isEmpty(string)) {
                                if (!status.equals(string)) {
                                    stringBuilder.append(strings[i]);
                                }
                            }
                        } else if (!TextUtils.isEmpty(string)) {
                            if (!status.equals(string)) {
                                stringBuilder.append(strings[i]);
                                stringBuilder.append(",");
                            }
                        }
                    }
                }
            }

            // An empty or missing stored value is written back as an empty string.
            boolean set = mDeviceManager.setSettingProperty(KEY, stringBuilder.toString());
            LogUtils.i(TAG, "stringBuilder : " + stringBuilder.toString());
            if (!set) {
                LogUtils.i(TAG, "set : " + set);
            }

        } else {
            LogUtils.i(TAG, "DeviceManager == null");
        }

    }
}
