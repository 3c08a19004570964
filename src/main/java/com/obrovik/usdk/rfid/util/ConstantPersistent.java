/*
 * Mutable static frequency band and country fields, shared process-wide.
 */
package com.obrovik.usdk.rfid.util;

public class ConstantPersistent   {


    public static   int  freqBand = -1;
    public static   String  freqCNTY = "";



}
