// Stand-in for the scanner SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.scannercontrol;

public interface IDcsSdkApiDelegate {
    void dcssdkEventBinaryData(byte[] bytes, int scannerId);

    void dcssdkEventVideo(byte[] bytes, int scannerId);

    void dcssdkEventBarcode(byte[] barcodeData, int barcodeType, int fromScannerID);

    void dcssdkEventImage(byte[] bytes, int scannerId);

    void dcssdkEventScannerAppeared(DCSScannerInfo scanner);

    void dcssdkEventScannerDisappeared(int scannerId);

    void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo scanner);

    void dcssdkEventCommunicationSessionTerminated(int scannerId);

    void dcssdkEventAuxScannerAppeared(DCSScannerInfo scanner, DCSScannerInfo auxScanner);

    void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent event);
}
