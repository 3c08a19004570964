package com.obrovik.hwserial;

import com.android.hw.SerialPort;

import java.io.File;
import java.io.IOException;

/**
 * Holds the platform serial port for SerialPortTool: opens one com.android.hw.SerialPort at a
 * time and closes it.
 */
public class ApplicationPort {
    private SerialPort serialPort;

    /**
     * Once a port is open, later calls return it and ignore path and speed until closeSerialPort.
     */
    public SerialPort getSerialPort(String path, int speed) throws IOException {
        if (serialPort == null) {
            serialPort = new SerialPort(new File(path), speed);
        }
        return serialPort;
    }

    /**
     * Clearing the field lets the next get open a new port; a second close does nothing.
     */
    public void closeSerialPort() {
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }
}
