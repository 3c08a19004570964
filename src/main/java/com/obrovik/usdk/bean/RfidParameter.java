package com.obrovik.usdk.bean;

/**
 * Inventory parameters. -100 in a numeric field and null in a mask field mean "leave the current
 * value"; the password "00000000" means "not set".
 */
public class RfidParameter {
    public int Antenna = -100;
    public int ComAddr = -100;
    public int Interval = -100;
    public int IvtType = -100;
    public int Length = -100;
    public int MaskLen = -100;
    public int MaskMem = -100;
    public int Memory = -100;
    public int Power = -100;
    public int Profile = -100;
    public int QValue = -100;
    public int Range = -100;
    public int ScanTime = -100;
    public int Session = -100;
    public int Target = -100;
    public int TxoffTime = -100;
    public int WordPtr = -100;
    public int dwellTime = -100;
    public String Password = "00000000";
    public byte[] MaskAdr;
    public byte[] MaskData;
}
