// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

public class ReaderCapabilities {
    /** The transmit power table, in tenths of dBm: 0.0 to 30.0 dBm in 1 dB steps. */
    private final int[] transmitPowerLevelValues = new int[31];

    /**
     * A fixed table here; the SDK reports the connected reader's own table.
     */
    ReaderCapabilities() {
        for (int i = 0; i < transmitPowerLevelValues.length; i++) {
            transmitPowerLevelValues[i] = i * 10;
        }
    }

    public int[] getTransmitPowerLevelValues() {
        return transmitPowerLevelValues.clone();
    }
}
