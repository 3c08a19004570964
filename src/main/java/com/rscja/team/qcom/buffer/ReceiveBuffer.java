package com.rscja.team.qcom.buffer;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes a port receives until they are taken.
 */
public class ReceiveBuffer {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    /**
     * A null array throws; appends keep arrival order under the lock.
     */
    public synchronized void append(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    /**
     * Everything received since the last call or clear(), and empties the buffer.
     */
    public synchronized byte[] getData() {
        // The copy and the reset happen under one lock, so no bytes appended between them are
        // lost.
        byte[] bytes = data.toByteArray();
        data.reset();
        return bytes;
    }

    public synchronized void clear() {
        data.reset();
    }
}
