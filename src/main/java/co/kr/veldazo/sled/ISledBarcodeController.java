/*
 * Barcode engine settings on the sled: sound, aim, illumination, scanner enable, numeric
 * parameters and string presets by id, trigger mode, reset, revision, device info, and starting a
 * scan.
 */
package co.kr.veldazo.sled;

public interface ISledBarcodeController
{
    int SB_EnableBarcodeSound(boolean enable);

    int SB_GetBarcodeSoundState();

    int SB_SetParamValue(int param, int value);

    int SB_GetParamValue(int param);

    int SB_ResetBarcodeConfiguration();

    int SB_EnableAim(boolean enable);

    int SB_EnableIllumination(boolean enable);
    /**
     * This overload takes a direct flag together with a raw illumination parameter byte array.
     */
    int SB_EnableIllumination(boolean direct, byte[] illuminationParam);

    int SB_EnableBarcodeScanner(boolean enable);

    String SB_GetBarcodePresetValue(int param);

    int SB_SetBarcodePresetValue(int param, String value);  // param is set barcode preset value

    int SB_SetBarcodeTriggerMode(int mode);

    int SB_GetBarcodeTriggerMode();

    String SB_GetRevision();

    int SB_GetSupportedDevicesInfo();

    int SB_StartScan(boolean enable);
}
