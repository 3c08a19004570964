package com.obrovik.usdk.io.utils;

/**
 * Test hook of the grip manager (set through setTestListener).
 */
public interface TestListener {
}
