package com.obrovik.usdk.io.listener;

/**
 * Battery reports of the grip: charging state changes and level.
 */
public interface BatteryGripListener {
    void isChange(int state);
    void level(int level);
}
