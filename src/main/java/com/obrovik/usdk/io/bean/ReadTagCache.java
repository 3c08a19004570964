/*
 * Holds one tag result: epc and data strings and an int rssi, unset by default.
 */
package com.obrovik.usdk.io.bean;

public class ReadTagCache {
    public  String epc   ;
    public  String data  ;
    public  int    rssi  ;
}
