package com.obrovik.usdk.grip;

/**
 * Module status and module information (type, firmware, power).
 */
public interface ModelInfoCallback {
    void onModuleStatus(int status);
    void onInfo(int type, String firmware, int power);
}
