package com.rscja.deviceapi.entity;

/**
 * Options for one inventory run (startInventoryTag(InventoryParameter)).
 */
public class InventoryParameter {
}
