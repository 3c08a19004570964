/*
 * Holds one constant, -100, the same value as Consts.BTCmdResult.BT_DEVICE_FOUND.
 */
package com.obrovik.usdk.io.constant;

public class DefConsts {
    public static final int FU100 =-100;
}
