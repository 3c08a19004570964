/*
 * Holds one parsed tag: its RSSI byte value, EPC hex and paired data hex.
 */
package com.obrovik.sq91;

public class ReadTag {

    public int rssi;
    public String epc;
    public String data;

}
