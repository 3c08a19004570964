package com.obrovik.usdk.io.listener;

/**
 * A grip key pressed or released.
 */
public interface KeyEventListener {
    void event(int keyCode, boolean down);
}
