package com.rscja.custom.interfaces;

import com.rscja.custom.temperature.TempTagInfo;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * UART-UHF模块温压传感标签
 */
public interface IRFIDWithUHFJieCe extends IUHFOfAndroidUart {

    boolean inventoryTempTag(int repeatTime, int repeatUnTagTime);

    boolean inventoryTempTag_OnChipRSSI_TempeCode(int repeatTime, int repeatUnRespTime);

    String readCalibrationData(String pwd, int startAdd, int count);

    String readOnChipRSSI(String pwd, int add, int mem);

    String readOnChipRSSIAndTempCode(String pwd, int add, int mem);

    String readSensorCode(String pwd, int add, int mem);

    String readTempertureCode(String pwd, int add, int mem);

    TempTagInfo uhfGetTempTagReceived();

    TempTagInfo uhfGetTempTagReceived_OnChipRSSI_TempeCode();

    boolean writeCalibrationData(String pwd, int startAdd, int count, String parameter);
}
