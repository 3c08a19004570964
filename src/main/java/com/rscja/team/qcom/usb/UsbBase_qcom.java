package com.rscja.team.qcom.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;

/**
 * A USB serial port: opened on a UsbDevice, it sends bytes and hands what it receives to
 * dataCallback.
 */
public abstract class UsbBase_qcom {
    /**
     * Null until setDataCallback is called; subclasses must check it before handing on bytes.
     */
    protected DataCallback dataCallback;
    /**
     * Typed Object here, but it is given the UsbDevice with each change.
     */
    protected ConnectionStatusCallback<Object> connectionStatusCallback;

    public abstract void init(Context context);

    /**
     * @return 0 when open, 2 while USB permission is being asked, -1 on failure
     */
    public abstract int openPort(UsbDevice usbDevice);

    /**
     * @return the bytes sent, or a negative error
     */
    public abstract int sendData(byte[] data);

    /**
     * @return the device that was open, or null
     */
    public abstract UsbDevice closeport();

    public abstract UsbDeviceConnection getUsbDeviceConnection();

    public abstract ConnectionStatus getConnectionStatus();

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {
        this.connectionStatusCallback = connectionStatusCallback;
    }

    public interface DataCallback {
        void getData(byte[] data);
    }
}
