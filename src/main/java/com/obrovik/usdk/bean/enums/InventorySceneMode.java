/*
 * Maps each inventory scene mode to an int value, which for now equals its declaration position.
 * fromValue scans values() and returns null for any int with no match, such as 5 or -1.
 */
package com.obrovik.usdk.bean.enums;

public enum InventorySceneMode {
    /** 省电模式 */
    BATTERY_LIFE(0),
    /** 最快速度 */
    FASTEST_READ(1),
    /** 重复读取 */
    REPEAT_READ(2),
    /** 均衡模式 */
    BALANCED_PERFORMANCE(3),

    CUSTOM_MODE(4);

    private final int value;

    // 构造函数
    InventorySceneMode(int value) {
        this.value = value;
    }

    /**
     * getter方法，获取枚举对应的值
     */
    public int getValue() {
        return value;
    }

    /**
     * 根据值获取枚举
     */
    public static InventorySceneMode fromValue(int value) {
        for (InventorySceneMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return null;
    }
}
