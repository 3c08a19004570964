package com.obrovik.usdk.bean;

/**
 * Module firmware, output power and reader type.
 */
public class ParterInfo {
    public String firmare;
    public int power;
    public int readerType;
}
