/*
 * Holds named string constants in a plain set and a GRIP_-prefixed counterpart set covering power,
 * Q value, session, target, profile, memory bank and inventory mode. The fields are public and not
 * final, so any code can reassign them for the whole process.
 */
package com.obrovik.usdk.util;

public class SPKey {

    public static String KEY_ADDRESS = "address";//地址

    public static String KEY_BAND = "BAND";//频率

    public static String KEY_CNTY = "CNTY";// 标准

    public static String KEY_IS_DBM = "KEY_IS_DBM";// 是否是dbm

    public static String KEY_MAX_POWER = "MAX_POWER";//当前模块最大功率

    public static String INVENTORY_MEM_BANK = "INVENTORY_MEM_BANK";// 盘存的 bank
    public static String INVENTORY_MEM_BANK_STARTADDRESS = "INVENTORY_MEM_BANK_STARTADDRESS";// 盘存起始地址
    public static String INVENTORY_MEM_BANK_LENGTH = "INVENTORY_MEM_BANK_LENGTH";// 盘存长度

    /**
     * These values are short codes unlike the field names, so renaming a field keeps its value
     * while editing the string changes what any lookup matches.
     */
    public static String POWER = "POWER";
    public static String QValue = "QV";
    public static String SESSION = "SS";
    public static String TARGET = "TG";
    public static String Profile = "Pf";
    public static String PASSWORD = "PW";

    public static String RSSI = "rssi";

    public static String INVENTORY_SCENE_MODE = "INVENTORY_MODE";

    /**
     * The GRIP_ entries mirror the plain ones with distinct values, and add interval, range,
     * length, memory, type, word pointer, scan time and dwell time entries that have no plain
     * counterpart.
     */
    public static String GRIP_POWER ="GRIP_POWER";
    public static String GRIP_RSSI ="GRIP_rssi";

    public static String GRIP_QValue ="GRIP_QV";
    public static String GRIP_SESSION = "GRIP_SS";
    public static String GRIP_TARGET ="GRIP_TG";
    public static String GRIP_Profile ="GRIP_Pf";
    public static String GRIP_Password ="00000000";

    public static String GRIP_INVENTORY_MEM_BANK = "GRIP_INVENTORY_MEM_BANK";
    public static String GRIP_INVENTORY_MEM_BANK_STARTADDRESS = "GRIP_INVENTORY_MEM_BANK_STARTADDRESS";
    public static String GRIP_INVENTORY_MEM_BANK_LENGTH = "GRIP_INVENTORY_MEM_BANK_LENGTH";

    public static String GRIP_INVENTORY_SCENE_MODE = "GRIP_INVENTORY_SCENE_MODE";

    public static String GRIP_Interval = "GRIP_Interval";
    public static String GRIP_Range = "GRIP_Range";
    public static String GRIP_Length = "GRIP_Length";
    public static String GRIP_Memory = "GRIP_Memory";
    public static String GRIP_IvtType = "GRIP_IvtType";
    public static String GRIP_WordPtr = "GRIP_WordPtr";
    public static String GRIP_ScanTime = "GRIP_ScanTime";
    public static String GRIP_dwellTime = "GRIP_dwellTime";

}
