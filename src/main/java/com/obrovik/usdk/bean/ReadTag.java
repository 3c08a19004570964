/*
 * Mutable holder for one tag read; antId starts at 1, other ints at 0.
 */
package com.obrovik.usdk.bean;

public class ReadTag {
    public String memId;
    public String epcId;
    public int antId = 1;
    public int rssi;
    public int phase = 0;
    public int PC_Word;
    public int ProType = 0;
    public int FreqKhz = 0;
}
