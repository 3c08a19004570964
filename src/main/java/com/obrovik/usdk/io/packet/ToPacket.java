/*
 * A mutable holder for one packet's fields, all public strings with no behavior.
 */
package com.obrovik.usdk.io.packet;

public class ToPacket {
    public String type;
    public String length;
    public String mark;

    public String crc;
    public String data;

    public String flag;
    public String operate;
    public String uuid;
    public String version;
}
