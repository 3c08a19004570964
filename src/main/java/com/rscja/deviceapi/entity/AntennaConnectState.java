/*
 * Immutable: the antenna and its plug state are fixed at construction and have no setters, so a
 * newly seen state takes a new object.
 */
package com.rscja.deviceapi.entity;

import com.rscja.deviceapi.enums.AntennaEnum;

/**
 * Whether an antenna is plugged in.
 */
public class AntennaConnectState {
    private final AntennaEnum antenna;
    private final boolean connected;

    public AntennaConnectState(AntennaEnum antenna, boolean connected) {
        this.antenna = antenna;
        this.connected = connected;
    }

    public AntennaEnum getAntenna() {
        return antenna;
    }

    public boolean isConnected() {
        return connected;
    }
}
