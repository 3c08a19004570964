package com.obrovik.uevent.observer;

/**
 * Grip attach/detach events.
 */
public interface UEventListener {
    void listener(int state);
}
