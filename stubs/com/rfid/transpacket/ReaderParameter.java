package com.rfid.transpacket;

/**
 * Stand-in for the reader library's inventory parameter set (public fields read and written by
 * the reader adapter through ReaderHelp.Get/SetInventoryPatameter).
 */
public class ReaderParameter {
    public int ComAddr;
    public int Antenna = 1;
    public int Power = 30;
    public int Session;
    public byte Target;
    public int QValue = 4;
    public int ScanTime = 10;
    public int Interval;
    public int IvtType;
    public int Memory = 2;
    public int WordPtr;
    public int Length = 6;
    public String Password = "00000000";
    public int MaskMem;
    public byte[] MaskAdr;
    public int MaskLen;
    public byte[] MaskData;
    public int dwellTime = 50;
    public int TxoffTime;
    public int Profile;

    ReaderParameter copy() {
        ReaderParameter p = new ReaderParameter();
        p.ComAddr = ComAddr; p.Antenna = Antenna; p.Power = Power; p.Session = Session;
        p.Target = Target; p.QValue = QValue; p.ScanTime = ScanTime; p.Interval = Interval;
        p.IvtType = IvtType; p.Memory = Memory; p.WordPtr = WordPtr; p.Length = Length;
        p.Password = Password; p.MaskMem = MaskMem; p.MaskAdr = MaskAdr; p.MaskLen = MaskLen;
        p.MaskData = MaskData; p.dwellTime = dwellTime; p.TxoffTime = TxoffTime; p.Profile = Profile;
        return p;
    }
}
