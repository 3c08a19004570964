package com.rscja.deviceapi.entity;

/**
 * Gen2 air protocol settings of a reader (setGen2/getGen2).
 */
public class Gen2Entity {
}
