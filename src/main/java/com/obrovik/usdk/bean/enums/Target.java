package com.obrovik.usdk.bean.enums;

/**
 * Inventory target values (0..3 are accepted by setInventoryWithTarget).
 */
public class Target {
    public static final int TARGET_AB = 2;
}
