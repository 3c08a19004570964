/*
 * Sled device configuration and status. It covers battery and smart-battery readings, the buzzer
 * and tag buzzer, the LED, the trigger and mode keys, auto-sleep, the Bluetooth name and versions,
 * firmware updates, trigger mode, model, type and serial numbers. On/off settings are passed as
 * int values, not booleans.
 */
package co.kr.veldazo.sled;

import android.net.Uri;

public interface ISledConfig
{

    /**
     * Battery status and charge state are separate from the smart-battery readings below, which
     * each return a single value: presence, health, temperature, voltage, cycle count, capacity,
     * lifetime, status, serial or level.
     */
    int SD_GetBatteryStatus();
    int SD_GetChargeState();
    String SD_GetSerialNumber();

    int SD_GetBuzzerState();
    int SD_SetBuzzerEnable(int enable);

    int SD_GetAutoSleepTimeout();
    int SD_SetAutoSleepTimeout(int timeout);

    int SD_SetBuzzerLevel(int level);
    int SD_GetBuzzerLevel();

    int SD_GetConnectionType();

    int SD_SetLEDEnable(int enable);
    int SD_GetLEDEnableState();

    int SD_GetTriggerKeyEnableState();           // Set / Get - Set the Behavior of Pressing Trigger Key.

    int SD_SetTriggerKeyEnable(int enable);

    int SD_GetModeKeyEnableState();

    int SD_SetModeKeyEnable(int enable);

    int SD_GetSmartBatteryPresentStatus();

    int SD_GetSmartBatteryHealth();

    int SD_GetSmartBatteryTemperature();

    int SD_GetSmartBatteryVoltage();

    int SD_GetSmartBatteryCycleCnt();

    int SD_GetSmartBatteryCapacity();

    int SD_GetSmartBatteryLifeTime();

    int SD_GetSmartBatteryStatus();

    String SD_GetSmartBatterySerial();

    int SD_GetSmartBatteryLevel();

    String SD_GetBTVersion();          //Set / Get - Get Bluetooth FW Version.

    String SD_GetVersion();

    String SD_GetBootLoaderVersion();

    /**
     * The smart update, plain update, update with a DYN profile and package update each come as a
     * pair: one takes a file path and the other a content Uri.
     */
    int SD_SmartUpdateSLEDFirmware(String filePath);

    int SD_SmartUpdateSLEDFirmware(Uri uri);

    int SD_UpdateSLEDFirmware(Uri uri);

    int SD_UpdateSLEDFirmware(String filePath);

    int SD_UpdateSLEDFirmwareAndDYN(Uri uri);

    int SD_UpdateSLEDFirmwareAndDYN(String filePath);

    int SD_UpdatePackageFirmware(Uri uri);

    int SD_UpdatePackageFirmware(String filePath);

    int SD_SetBTName(String btName);

    String SD_GetBTName();        //Set / Get - Set / Get Bluetooth Name.

    /**
     * The tag buzzer is set apart from the device buzzer. Its sound setter takes no argument.
     */
    int SD_SetTagBuzzerEnable(int enable);

    int SD_GetTagBuzzerState();

    int SD_SetTagBuzzerSound();

    int SD_SetTriggerMode(int mode);

    int SD_GetTriggerMode();

    int SD_GetModel();

    int SD_ResetConfiguration();

    int SD_GetType();

    String SD_GetHostSerialNumber();

}
