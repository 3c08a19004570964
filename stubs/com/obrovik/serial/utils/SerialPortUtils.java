package com.obrovik.serial.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the native serial port class of the reader library (opens a /dev/tty* node and
 * hands out its streams). Here open() attaches the streams to GripModuleStandIn, a grip reader
 * module that answers the command frames written to it and reports the tags of the nexusrfid.tags
 * file. The path and baud rate are kept but not used.
 */
public class SerialPortUtils {
    private final String path;
    private final int baudrate;
    private GripModuleStandIn device;

    public SerialPortUtils(String path, int baudrate) {
        this.path = path;
        this.baudrate = baudrate;
    }

    public void open() throws IOException {
        if (device != null) throw new IOException("already open: " + path);
        device = new GripModuleStandIn();
    }

    public InputStream getInputStream() {
        return device == null ? null : device.fromDevice();
    }

    public OutputStream getOutputStream() {
        return device == null ? null : device.toDevice();
    }

    public void close() {
        if (device != null) {
            device.close();
            device = null;
        }
    }
}
