package com.rscja.deviceapi.entity;

/**
 * Fast inventory settings of a reader (set and read back through setFastInventoryMode/getFastInventoryMode).
 */
public class FastInventoryEntity {
}
