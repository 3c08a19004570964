package com.obrovik.usdk.listener;

/**
 * Result of connecting the reader module.
 */
public interface InitListener {
    void onStatus(boolean status);
}
