package com.obrovik.usdk.listener;

import com.obrovik.usdk.bean.ReadTag;

/**
 * Tag reads with all their fields, and the end of an inventory round.
 */
public interface DataCallback {
    void onInventoryTag(ReadTag tag);
    void onInventoryTagEnd();
}
