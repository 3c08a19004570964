package com.rscja.custom.tamper;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * A tag read in a tamper mode and its tamper word (HEX), taken from the reserved bank.
 */
public class TamperTagInfo {
    private UHFTAGInfo tagInfo;
    /**
     * HEX text of the tamper word from the reserved bank; null until setTamperData is called.
     */
    private String tamperData;

    public UHFTAGInfo getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(UHFTAGInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public String getTamperData() {
        return tamperData;
    }

    public void setTamperData(String tamperData) {
        this.tamperData = tamperData;
    }
}
