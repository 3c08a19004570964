package com.android.hw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the platform's native serial port class com.android.hw.SerialPort (opens a tty
 * with the given speed). Here the device node is opened as a plain file (a pty or a FIFO works);
 * the speed can't be set without the native part and is only kept.
 */
public class SerialPort {
    private final FileInputStream in;
    private final FileOutputStream out;
    private final int speed;

    public SerialPort(File device, int speed) throws IOException {
        this.in = new FileInputStream(device);
        this.out = new FileOutputStream(device);
        this.speed = speed;
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
        }
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
