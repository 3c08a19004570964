package com.obrovik.usdk.io.listener;

/**
 * Told when the grip asks the host to shut its link down.
 */
public interface BootGripListener {
    void shutdown(int isSupport);
}
