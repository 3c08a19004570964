/*
 * Holds a version string plus an int code and type that both start at -1.
 */
package com.obrovik.usdk.io.bean;

public class ExVersionInfo {
    public int    code        = -1;
    public String versionInfo = "";
    public int    type        = -1;

}
