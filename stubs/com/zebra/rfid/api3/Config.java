// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

public class Config {
    public final Antennas Antennas;
    /** true: the handheld trigger runs RFID; false: it drives the barcode scanner. */
    volatile boolean rfidTriggerMode = true;
    volatile StartTrigger startTrigger = new StartTrigger();
    volatile StopTrigger stopTrigger = new StopTrigger();

    Config(ReaderCapabilities capabilities) {
        Antennas = new Antennas(capabilities.getTransmitPowerLevelValues().length);
    }

    /**
     * Only recorded here, with no trigger to switch; the SDK switches the device's trigger itself.
     */
    public void setTriggerMode(ENUM_TRIGGER_MODE mode, boolean enabled) {
        if (mode == ENUM_TRIGGER_MODE.RFID_MODE) rfidTriggerMode = enabled;
    }

    public void setStartTrigger(StartTrigger trigger) {
        startTrigger = trigger;
    }

    public void setStopTrigger(StopTrigger trigger) {
        stopTrigger = trigger;
    }
}
