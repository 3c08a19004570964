package com.obrovik.usdk.bean;

/**
 * Frequency range of a region: channel indexes (minfre..maxfre, -1 when unknown) and the matching
 * frequencies in MHz.
 */
public class FBInfo {
    public int minfre;
    public int maxfre;
    public double minFreq;
    public double maxFreq;
}
