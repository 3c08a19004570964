// Stand-in for the scanner SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.scannercontrol;

/** A scanner firmware update's progress; the stand-in's scanner never updates. */
public class FirmwareUpdateEvent {
}
