package com.obrovik.utils.tlv;

/**
 * One tag-length-value item, tag and value as hex text.
 */
public class TLV {
    public String tag;
    public int length;
    public String value;

    public TLV(String tag, int length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }
}
