package com.rfid.transpacket;

import com.obrovik.usdk.bean.ReadTag;

/**
 * Stand-in for the reader library's inventory callback: one call per tag read, and one when a
 * running inventory has stopped. The tag type is the library's own ReadTag bean, which has the
 * same fields.
 */
public interface TagCallback {
    void tagCallback(ReadTag readTag);

    void StopReadCallBack();
}
