/*
 * Four int key codes, 523 and 530 to 532; Consts.BTKeyEvent repeats the same values, so the two
 * are kept in step by hand.
 */
package com.obrovik.usdk.io.constant;

public class BTKeyEvent {
    /**
     * 蓝牙电源键
     */
    public static final int BT_POWER  = 530;
    /**
     * 蓝牙开关键
     */
    public static final int BT_SW   = 531;
    /**
     * 蓝牙扫描键
     */
    public static final int BT_SCAN   = 523;
    /**
     * 蓝牙模式键
     */
    public static final int BT_MODE    = 532;
}
