package com.rfid.transpacket;

/**
 * Stand-in for the reader library's inventory mask: bank, bit address (2 bytes), bit length and
 * the mask bytes.
 */
public class MaskClass {
    public byte MaskMem;
    public byte[] MaskAdr = new byte[2];
    public byte MaskLen;
    public byte[] MaskData;
}
