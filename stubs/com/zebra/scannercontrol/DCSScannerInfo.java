// Stand-in for the scanner SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.scannercontrol;

public class DCSScannerInfo {
    private final int scannerID;
    private final String scannerName;

    DCSScannerInfo(int scannerID, String scannerName) {
        this.scannerID = scannerID;
        this.scannerName = scannerName;
    }

    public int getScannerID() {
        return scannerID;
    }

    public String getScannerName() {
        return scannerName;
    }
}
