/*
 * Immutable pair of an antenna and its enabled flag, both fixed by the constructor; a different
 * setting needs a new object.
 */
package com.rscja.deviceapi.entity;

import com.rscja.deviceapi.enums.AntennaEnum;

/**
 * Whether one antenna takes part in inventories.
 */
public class AntennaState {
    private final AntennaEnum antenna;
    private final boolean enable;

    public AntennaState(AntennaEnum antenna, boolean enable) {
        this.antenna = antenna;
        this.enable = enable;
    }

    public AntennaEnum getAntenna() {
        return antenna;
    }

    public boolean isEnable() {
        return enable;
    }
}
