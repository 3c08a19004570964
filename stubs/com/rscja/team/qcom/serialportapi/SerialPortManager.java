package com.rscja.team.qcom.serialportapi;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the native serial port under UhfUartUR4Manage_qcom, which is not in the repo,
 * with a reader module on its other end. The module answers the setting frames UhfUartCommands
 * builds (RfidCommandBase: command 0xA1, length, code 0x0E..0x13, value) with the frame
 * {0xA1, 2, code, 0x01}, which the isCodeNNOk checks accept; it sends nothing else (heartbeats and
 * other bytes get no answer). The module's real frame header and checksum are not in the repo.
 */
public class SerialPortManager {
    private static SerialPortManager instance;
    private final ConcurrentLinkedQueue<byte[]> received = new ConcurrentLinkedQueue<>();
    private volatile boolean open;

    private SerialPortManager() {
    }

    public static synchronized SerialPortManager getInstance() {
        if (instance == null) {
            instance = new SerialPortManager();
        }
        return instance;
    }

    public synchronized boolean open(String path, int baudRate) {
        if (path == null || path.isEmpty() || baudRate <= 0) {
            return false;
        }
        received.clear();
        open = true;
        return true;
    }

    public synchronized boolean send(byte[] data) {
        if (!open || data == null) {
            return false;
        }
        if (data.length == 4 && (data[0] & 0xFF) == 0xA1 && data[1] == 2 && data[2] >= 0x0E && data[2] <= 0x13) {
            received.offer(new byte[]{data[0], 2, data[2], 0x01});
        }
        return true;
    }

    /**
     * The next answer, or null when none is waiting.
     */
    public byte[] receive() {
        return open ? received.poll() : null;
    }

    public synchronized void close() {
        open = false;
        received.clear();
    }
}
