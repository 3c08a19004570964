package com.obrovik.usdk.bean;

/**
 * One ISO 18000-6C (EPC Gen2) tag found by a search.
 */
public class Tag6C {
    public String epcId;
    public String memId;
    public int rssi;
    public int antId = 1;
    public int phase;
    public int FreqKhz;
    public int PC_Word;
    public int ProType;
}
