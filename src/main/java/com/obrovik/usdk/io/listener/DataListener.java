package com.obrovik.usdk.io.listener;

/**
 * Result text of a grip command.
 */
public interface DataListener {
    void result(int code, int type, String data);
}
