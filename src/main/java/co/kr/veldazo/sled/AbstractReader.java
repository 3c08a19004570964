package co.kr.veldazo.sled;

/**
 * The calls every sled reader offers whatever its link: sled communication, RFID inventory,
 * configuration and tag access, sled configuration and the barcode engine.
 */
public abstract class AbstractReader implements ISledCommunicationManager, IRfidInventory, IRfidConfig,
        IRfidAccess, ISledConfig, ISledBarcodeController, IBarcodeController {
}
