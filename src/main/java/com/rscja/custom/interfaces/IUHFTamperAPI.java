package com.rscja.custom.interfaces;

import com.rscja.custom.tamper.TamperTagInfo;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * UART-UHF模块读取防拆标签
 */
public interface IUHFTamperAPI extends IUHFOfAndroidUart {

    /**
     * 设置为EPC+防拆模式
     */
    boolean setEPCAndTamperMode();

    /**
     * 设置为EPC+TID+防拆模式
     */
    boolean setEPCTidAndTamperMode();

    /**
     * 从缓存中获取防拆数据
     *
     * @return 返回TamperTagInfo，则可以从对象中获取防拆标签的信息
     */
    TamperTagInfo readTamperTagFromBuffer();
}
