// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

public class ReaderDevice {
    private final String name;
    private final String address;
    private final RFIDReader rfidReader;

    ReaderDevice(String name, String address, RFIDReader rfidReader) {
        this.name = name;
        this.address = address;
        this.rfidReader = rfidReader;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public RFIDReader getRFIDReader() {
        return rfidReader;
    }
}
