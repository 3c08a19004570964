package co.kr.veldazo.sled;

import android.net.Uri;

/**
 * Radio configuration for the RFID module; most setters return an int result code.
 */
public interface IRfidConfig
{
    int RF_GetDutyCycle();
    int RF_SetDutyCycle(int dutyCycle);

    int RF_SetRegion(int region);
    int RF_GetRegion();
    int RF_GetLBTSValue();
    int RF_SetLBTValue(int enable);

    /**
     * Takes the region as a string; RF_checkRegionISO tests one without setting it.
     */
    int RF_SetRegionISO(String region);
    boolean RF_checkRegionISO(String region);
    String RF_GetAvailableRegionAtThisDevice();

    int RF_GetMaxSingulationControl();
    /**
     * Session and the two targets are set together in one call.
     */
    int RF_SetSingulationControl(int session, int targetA, int targetB);
    int RF_GetSingulationControl();
    int RF_GetMinSingulationControl();

    int RF_GetSelectionFlag();
    int RF_SetSelectionFlag(int onOff);

    /**
     * Stores the selection criteria built with SelectionCriterias.
     */
    int RF_SetSelection(SelectionCriterias criterias);
    int RF_RemoveSelection();
    SelectionCriterias RF_GetSelection();

    int RF_WriteOemReg(int setValue);

    int RF_SetToggle(int enable);
    int RF_GetToggle();

    int RF_SetSession(int nVal);
    int RF_GetSession();

    int RF_SetTagFocus(int enable);
    int RF_GetTagFocus();

    int RF_SetRFIDProtocolType(int nVal);
    int RF_GetRFIDProtocolType();

    /**
     * Firmware can be given either as a file path or as a content Uri.
     */
    int RF_UpdateRFIDFirmware(String filePath);
    int RF_UpdateRFIDFirmware(Uri uri);

    String RF_GetRFIDVersion();

    int RF_GetInventorySessionTarget();
    int RF_SetInventorySessionTarget(int nVal);

    int RF_GetDwelltime();
    int RF_SetDwelltime(int dt);

    int RF_UpdateDYNProfile();
    int RF_UpdateDYNProfile(String profileData);

    int RF_GetDYNModeMinMaxMode();
    int RF_SetDYNModeMinMaxMode(int nVal);
    int RF_GetDYNModeSquence();
    int RF_SetDYNModeSquence(int nVal);
    int RF_GetDYNRFMode();
    int RF_SetDYNRFMode(int nVal);
    int RF_GetDYNStartQ();
    int RF_SetDYNStartQ(int nVal);

    int RF_GetRFMode();
    int RF_SetRFMode(int nVal);

    int RF_GetPackageVersion();
    int RF_SetPackageVersion(String pkgver);

    int RF_GetRFExpansionMode();
    int  RF_SetRFExpansionMode(int nVal);

    /**
     * Enable or disable a Rssi tracking function.
     *
     * @param On  the on/off state to set the Rssi tracking.
     * @return the value of return.
     */
    int RF_SetRssiTrackingState(int On);

    /**
     * Returns the current on/off state of the Rssi tracking subsystem.
     *
     * @return the value of return.
     */
    int RF_GetRssiTrackingState();

    /**
     * Enable or disable a Inventory Duplicate function.
     *
     * @return the value of return.
     */
    int RF_EnableDuplicateInventory();
    int RF_DisableDuplicateInventory();

    /**
     * Reset the configuration to factory defaults.
     *
     * @return the value of return.
     */
    int RF_ResetConfigToFactoryDefaults();

    /**
     * Set Access Command Timeout.
     *
     * @param timeout the timeout. (unit : mSec)
     * @return the value of return.
     */
    int RF_SetAccessTimeout(int timeout);

    /**
     * Get Access Command Timeout. (return mSec)
     *
     * @return the value of return.
     */
    int RF_GetAccessTimeout();

    /**
     * Set inventory Command Timeout.
     *
     * @param timeout the timeout. (unit : mSec)
     * @return the value of return.
     */
    int RF_SetINVTimeout(int timeout);

    /**
     * Get inventory Command Timeout. (return mSec)
     *
     * @return the value of return.
     */
    int RF_GetINVTimeout();

    /**
     * Set module reboot.
     *
     * @return the value of return.
     */
    int RF_ModuleReboot();

    /**
     * Get or set the enabled antenna port.
     *
     * @return the value of return.
     */
    int RF_GetEnableAntennaPort();
    /**
     * The antenna port is given as an int.
     */
    int RF_SetEnableAntennaPort(int antennaPort);

    /**
     * Get the Channel Info.
     *
     * @return the enabled channels.
     */
    String[] RF_GetEnableChannels();
    /**
     * Channels can be set by frequency or by region string.
     */
    int RF_SetEnableChannels(int frequency, String[] channels);
    int RF_SetEnableChannels(String region, String[] channels);

    /**
     * Get the Default Channels Info.
     *
     * @return the default channels.
     */
    String[] RF_GetDefaultChannels();

    String RF_GetLibVersion();

    int RF_GetRadioPowerState();
    /**
     * OnOff is the int power state to set.
     */
    int RF_SetRadioPowerState(int OnOff);
}
