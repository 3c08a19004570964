package com.obrovik.usdk.io.listener;

/**
 * Raw bytes received from a port.
 */
public interface DataResListener {
    void onReceive(byte[] data);
}
