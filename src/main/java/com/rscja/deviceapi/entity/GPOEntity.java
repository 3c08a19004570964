package com.rscja.deviceapi.entity;

/**
 * Switches one general purpose output (numbered from 1) on or off (IUHFA4.outputOnAndOff).
 */
public class GPOEntity {
    /**
     * Numbered from 1; the constructor accepts any value, including 0.
     */
    private final int output;
    private final boolean on;

    public GPOEntity(int output, boolean on) {
        this.output = output;
        this.on = on;
    }

    public int getOutput() {
        return output;
    }

    public boolean isOn() {
        return on;
    }
}
