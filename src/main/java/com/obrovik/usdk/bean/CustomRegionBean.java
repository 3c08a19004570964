package com.obrovik.usdk.bean;

/**
 * Custom frequency plan: band, channel spacing, channel count and start frequency, each a
 * one-element array the reader fills in.
 */
public class CustomRegionBean {
    public int[] band = new int[1];
    public int[] FreSpace = new int[1];
    public int[] FreNum = new int[1];
    public int[] StartFre = new int[1];
}
