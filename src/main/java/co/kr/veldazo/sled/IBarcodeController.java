package co.kr.veldazo.sled;

/**
 * Interface of Barcode Controller.if use the Barcode instead of RFID.
 */
public interface IBarcodeController {

    /**
     * To set whether to enable the Barcode.
     *
     * @param state Boolean. True is to enable, False is to disable.
     * @return the value of return.
     */
    int BC_SetTriggerState(boolean state);

    /**
     * To get the status whether the Barcode has the event.
     *
     * @return the value of return.
     */
    int BC_GetBarcodeState();

    /**
     * To set the Barcode trigger mode.
     *
     * @param triggerMode The Barcode trigger mode.
     * @return the value of return.
     */
    int BC_SetBarcodeTriggerMode(int triggerMode);

    /**
     * To get the Barcode trigger mode.
     *
     * @return the Barcode trigger mode.
     */
    int BC_GetBarcodeTriggerMode();

    /**
     * To set the Barcode parameter.
     *
     * @param paramID The param ID of the Barcode software engine.
     * @param value   The value of param ID.
     * @return the value of return.
     */
    int BC_SetBarcodeParam(int paramID, String value);

    /**
     * To get the Barcode parameter.
     *
     * @param paramID The param ID of the Barcode software engine.
     * @return the value of the param ID.
     */
    String BC_GetBarcodeParam(int paramID);

    /**
     * To pause the Barcode event.
     *
     * @return the value of return.
     */
    int BC_PauseBarcode();

    /**
     * To resume the Barcode event.
     *
     * @return the value of return.
     */
    int BC_ResumeBarcode();

    /**
     * To resume the Barcode event, reporting the result to the listener.
     */
    void BC_ResumeBarcode(BCResumeListener l);

    /**
     * Enable or disable barcode MultiScan Feature.
     *
     * @param On  the on/off state to set.
     * @return the value of return.
     */
    int BC_SetBarcodeMultiScan(int On);

    /**
     * Returns the current on/off state of the barcode MultiScan subsystem.
     *
     * @return the value of return.
     */
    int BC_GetBarcodeMultiScanState();

    /**
     * Single, Double or Multi barcode mode.
     *
     * @param MultiMode  0: Single Mode, 1: Double Mode, 2: Multi Mode<br>
     * @return the value of return.
     */
    int BC_SetBarcodeMultiScanType (int MultiMode);

    /**
     * Get barcode MultiScan Type on either single, double or multi mode.
     *
     * @return the value of return.
     * - 0: Single Mode<br>
     * - 1: Double Mode<br>
     * - 2: Multi Mode<br>
     */
    int BC_GetBarcodeMultiScanType();

    /**
     * Get barcode MultiScan Maximum Size(in Multi scan mode).
     *
     * @return the value of return.
     */
    int BC_GetBarcodeMultiScanNumber();

    /**
     * Set barcode MultiScan Maximum Size(in Multi scan mode).
     *
     * @param MultiNumber  the value of the maximum size.<br>
     * @return the value of return.
     */
    int BC_SetBarcodeMultiScanNumber(int MultiNumber);

    /**
     * To get the Barcode key format.
     *
     * @return the value of return.
     */
    int BC_GetBarcodeKeyFormat();

    /**
     * To set the Barcode key format.
     *
     * @param mode Key Format Type<br>
     * @return the value of return.
     */
    int BC_SetBarcodeKeyFormat(int mode);

    /**
     * To get the information of supported devices.
     *
     * @return the value of return.
     */
    int BC_GetSupportedDevicesInfo();
}
