package com.rscja.deviceapi.interfaces;

/**
 * Connection state of a reader or port.
 */
public enum ConnectionStatus {
    /**
     * RegisterAccess only ever sets CONNECTED and DISCONNECTED.
     */
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
