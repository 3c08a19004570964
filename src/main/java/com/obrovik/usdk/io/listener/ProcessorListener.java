package com.obrovik.usdk.io.listener;

/**
 * Receives one queued chunk of received hex text.
 */
public interface ProcessorListener {
    void takeReceive(String hex);
}
