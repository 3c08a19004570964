package co.kr.veldazo.sled.driver;

import android.hardware.usb.UsbDeviceConnection;

import com.bluebird.sled.SledManager;

import java.io.IOException;

/**
 * Stand-in for the USB-serial driver library's port (no registry here serves that library).
 * The sled at the far end of the cable is the stand-in sled (com.bluebird.sled.SledManager): what
 * the host writes goes to it, and read returns what it answers. That sled speaks the R2000 "SP"
 * link; the A3 A0 frames of the USB protocol get no answer from it.
 */
public class UsbSerialPort {
    private final UsbSerialDriver driver;
    private final SledManager sled = new SledManager();
    private UsbDeviceConnection connection;
    private byte[] pending = new byte[0];

    UsbSerialPort(UsbSerialDriver driver) {
        this.driver = driver;
    }

    public UsbSerialDriver getDriver() {
        return driver;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        if (connection == null) {
            throw new IOException("no device connection");
        }
        if (this.connection != null) {
            throw new IOException("already open");
        }
        this.connection = connection;
        sled.BBSledOpen();
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        checkOpen();
        return sled.BBSledWrite(src);
    }

    /** Copies what the sled has answered, waiting up to the timeout for a first byte. */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        checkOpen();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (pending.length == 0) {
            byte[] answer = sled.BBSledRead();
            if (answer != null) {
                pending = answer;
            } else if (System.currentTimeMillis() >= end) {
                return 0;
            } else {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return 0;
                }
            }
        }
        int n = Math.min(dest.length, pending.length);
        System.arraycopy(pending, 0, dest, 0, n);
        byte[] rest = new byte[pending.length - n];
        System.arraycopy(pending, n, rest, 0, rest.length);
        pending = rest;
        return n;
    }

    public void close() throws IOException {
        checkOpen();
        sled.BBSledClose();
        connection.close();
        connection = null;
    }

    private void checkOpen() throws IOException {
        if (connection == null) {
            throw new IOException("port not open");
        }
    }
}
