// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

/** The reader's one antenna (id 1) and its transmit power, an index into the power table. */
public class Antennas {
    static final int ANTENNA_ID = 1;
    private final int powerLevels;
    private volatile int transmitPowerIndex;

    Antennas(int powerLevels) {
        this.powerLevels = powerLevels;
        this.transmitPowerIndex = powerLevels - 1;
    }

    public AntennaRfConfig getAntennaRfConfig(int antennaId) {
        checkAntenna(antennaId);
        AntennaRfConfig config = new AntennaRfConfig();
        config.transmitPowerIndex = transmitPowerIndex;
        return config;
    }

    public void setAntennaRfConfig(int antennaId, AntennaRfConfig config) {
        checkAntenna(antennaId);
        if (config.transmitPowerIndex < 0 || config.transmitPowerIndex >= powerLevels) {
            throw new IllegalArgumentException("transmit power index " + config.transmitPowerIndex
                    + " outside 0.." + (powerLevels - 1));
        }
        transmitPowerIndex = config.transmitPowerIndex;
    }

    private static void checkAntenna(int antennaId) {
        if (antennaId != ANTENNA_ID) throw new IllegalArgumentException("no antenna " + antennaId);
    }

    public static class AntennaRfConfig {
        int transmitPowerIndex;

        public void setTransmitPowerIndex(int index) {
            transmitPowerIndex = index;
        }
    }
}
