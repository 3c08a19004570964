package com.obrovik.usdk.bean;

/**
 * One region block read from the module's region text.
 */
public class RegionInfo {
    public String name;
    public int region_enum;
    public int max_power_dbm;

    @Override
    public String toString() {
        return "RegionInfo{name='" + name + "', region_enum=" + region_enum + ", max_power_dbm=" + max_power_dbm + "}";
    }
}
