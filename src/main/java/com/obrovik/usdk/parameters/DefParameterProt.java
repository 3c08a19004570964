package com.obrovik.usdk.parameters;

import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.bean.enums.Target;

/**
 * Default inventory parameters of the grip (UProtocol) module, used when nothing is saved.
 */
public class DefParameterProt {
    public static final int Session_Def = SESSION.S1;
    public static final int Interval_Def = 0;
    public static final int dwellTime_Def = 50;
    public static final int ScanTime_Def = 10;
    public static final int QValue_Def = 4;
    public static final int IvtType_Def = 0;
    public static final int Memory_Def = 2;
    public static final int WordPtr_Def = 0;
    public static final int Length_Def = 6;
    public static final int Profile_Def = 7;
    public static final int Target_Def = Target.TARGET_AB;
    public static final int Range_Def = 100;
    public static final int Power_Def = 30;
    public static final int RSSI_Def = 0;
    public static final String Password_Def = "00000000";
}
