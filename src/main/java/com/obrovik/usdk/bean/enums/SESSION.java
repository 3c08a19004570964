package com.obrovik.usdk.bean.enums;

/**
 * Inventory session values written into the reader parameters.
 */
public class SESSION {
    public static final int S0 = 0;
    public static final int S1 = 1;
}
