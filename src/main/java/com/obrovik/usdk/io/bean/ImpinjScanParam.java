/*
 * Plain holder of six public int fields, each starting at zero, with no behavior.
 */
package com.obrovik.usdk.io.bean;

public class ImpinjScanParam {
    public int N         = 0;
    public int Code      = 0;
    public int CR        = 0;
    public int Protection= 0;
    public int ID        = 0;
    public int CopyTo   = 0;
}
