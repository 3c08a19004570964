/*
 * Reads tags whose reserved memory carries tamper data. It does this by setting an inventory mode
 * that adds one reserved word to each EPC read, or to each EPC plus TID read, and moving that word
 * into a TamperTagInfo. Callers choose a mode with setEPCAndTamperMode or setEPCTidAndTamperMode,
 * start inventory through the inherited methods, then drain readTamperTagFromBuffer. The inherited
 * inventoryMode field decides whether the reserved data is treated as tamper data.
 */
package com.rscja.team.qcom.custom;

import com.rscja.custom.interfaces.IUHFTamperAPI;
import com.rscja.custom.tamper.TamperTagInfo;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RegisterAccess;

/**
 * 防拆功能api
 */
public class QcomUHFTamperAPI extends RegisterAccess implements IUHFTamperAPI {
    private static QcomUHFTamperAPI instance;
    private String logTag = "UHFTamperAPI_qcom";
    private byte[] buffer = new byte[1024];

    private QcomUHFTamperAPI() throws ConfigurationException {
        super();
    }

    /**
     * Returns the shared instance, or null after a failed construction, which is retried on the
     * next call.
     */
    public synchronized static QcomUHFTamperAPI getInstance() {
        if (instance == null) {
            synchronized (IndySettingResponseThread.class) {
                if (instance == null) {
                    try {
                        instance = new QcomUHFTamperAPI();
                    } catch (ConfigurationException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * 从缓存读取标签并解析防拆数据
     *
     * @return 防拆标签信息，无标签返回null
     */
    @Override
    public TamperTagInfo readTamperTagFromBuffer() {
        UHFTAGInfo tagInfo = null;
        synchronized (this) {
            tagInfo = super.readTagFromBuffer();  //得到一般的标签信息
            if (tagInfo != null) {
                TamperTagInfo uhftagTemper = new TamperTagInfo();
                uhftagTemper.setTagInfo(tagInfo);
                // Only in the two reserved modes is the reserved string copied to the tamper data
                // and blanked on the tag; in any other mode the tag is wrapped with no tamper data
                // set.
                if (inventoryMode == InventoryModeEntity.MODE_EPC_RESERVED) {
                    uhftagTemper.setTamperData(tagInfo.getReserved());
                    tagInfo.setReserved("");
                } else if (inventoryMode == InventoryModeEntity.MODE_EPC_TID_RESERVED) {
                    uhftagTemper.setTamperData(tagInfo.getReserved());
                    tagInfo.setReserved("");
                }
                return uhftagTemper;
            }
        }
        return null;
    }
    @Override
    public boolean setEPCAndTamperMode(){
        boolean isSuccess = false;
        synchronized (this) {
            // Uses the same reserved offset and length as setEPCTidAndTamperMode, so
            // readTamperTagFromBuffer gets one word in either mode.
            isSuccess = setEPCAndTIDUserMode(new InventoryModeEntity.Builder()
                    .setMode(InventoryModeEntity.MODE_EPC_RESERVED)
                    .setReservedOffset(5)//从偏移5个字处开始读取
                    .setReservedLength(1)//读取长度为1个字
                    .build());
        }
        if (isSuccess) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public boolean setEPCTidAndTamperMode(){
        boolean isSuccess;
        isSuccess = setEPCAndTIDUserMode(new InventoryModeEntity.Builder()
                .setMode(InventoryModeEntity.MODE_EPC_TID_RESERVED)
                .setReservedOffset(5)//从偏移5个字处开始读取
                .setReservedLength(1)//读取长度为1个字
                .build());
        if (isSuccess) {
            return true;
        } else {
            return false;
        }
    }
}
