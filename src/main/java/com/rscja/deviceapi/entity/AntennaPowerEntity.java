/*
 * Immutable pair of an antenna and its power; the power is kept as passed, with no range check,
 * and cannot change afterwards.
 */
package com.rscja.deviceapi.entity;

import com.rscja.deviceapi.enums.AntennaEnum;

/**
 * The power of one antenna, in dBm.
 */
public class AntennaPowerEntity {
    private final AntennaEnum antenna;
    private final int power;

    public AntennaPowerEntity(AntennaEnum antenna, int power) {
        this.antenna = antenna;
        this.power = power;
    }

    public AntennaEnum getAntenna() {
        return antenna;
    }

    public int getPower() {
        return power;
    }
}
