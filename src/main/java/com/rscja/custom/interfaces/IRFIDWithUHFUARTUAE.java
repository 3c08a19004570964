package com.rscja.custom.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * UART-UHF模块读取EPC及防拆报警
 */
public interface IRFIDWithUHFUARTUAE extends IUHFOfAndroidUart {

    /**
     * Parses one record of the EPC + tamper alarm mode; null when it is too short.
     */
    UHFTAGInfo ParseEPCAndTamperAlarm(char[] data);

    /**
     * Reads one tag in the EPC + tamper alarm mode, by a single inventory or from the buffer.
     */
    UHFTAGInfo readTagEPCAndTamperAlarm(boolean single);

    /**
     * 设置为EPC+防拆报警模式
     */
    boolean setEPCAndTamperAlarm();

    /**
     * Sets the mode and parses the tags read afterwards with ParseEPCAndTamperAlarm.
     */
    boolean setEPCAndTamperAlarmMode();
}
