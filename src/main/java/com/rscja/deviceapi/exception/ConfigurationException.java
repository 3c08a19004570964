package com.rscja.deviceapi.exception;

/**
 * Thrown when a reader API cannot be set up on this device.
 */
public class ConfigurationException extends Exception {
    /**
     * Checked, so every caller must handle a failed setup; the message says why.
     */
    public ConfigurationException(String message) {
        super(message);
    }
}
