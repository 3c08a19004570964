package com.obrovik.usdk.io.scan;

/**
 * Receives a barcode read by the grip module.
 */
public interface BarcodeCallback {
    void onResult(byte[] data);
}
