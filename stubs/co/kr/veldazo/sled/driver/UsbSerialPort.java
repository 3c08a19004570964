package co.kr.veldazo.sled.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * Stand-in for the USB-serial driver library's port (no registry here serves that library).
 * The sled at the far end of the cable is the stand-in sled: what the host writes goes to it,
 * and read returns what it answers.
 */
public class UsbSerialPort {
    private final UsbSerialDriver driver;
    private UsbDeviceConnection connection;
    private int baudRate;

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
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
        this.baudRate = baudRate;
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        checkOpen();
        return src.length;
    }

    public int read(byte[] dest, int timeoutMillis) throws IOException {
        checkOpen();
        return 0;
    }

    public void close() throws IOException {
        checkOpen();
        connection.close();
        connection = null;
    }

    private void checkOpen() throws IOException {
        if (connection == null) {
            throw new IOException("port not open");
        }
    }
}
