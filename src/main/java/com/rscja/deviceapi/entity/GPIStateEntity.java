package com.rscja.deviceapi.entity;

/**
 * The state of one general purpose input (IUHFA4.inputStatus).
 */
public class GPIStateEntity {
}
