package com.rscja.deviceapi.interfaces;

/**
 * Set on a reader with general purpose inputs (RFIDWithUHFA4Host.setGPIStateCallback).
 */
public interface IGPIStateCallback {
}
