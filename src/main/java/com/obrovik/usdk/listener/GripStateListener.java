package com.obrovik.usdk.listener;

/**
 * Grip attach state changes.
 */
public interface GripStateListener {
    void listener(int state);
}
