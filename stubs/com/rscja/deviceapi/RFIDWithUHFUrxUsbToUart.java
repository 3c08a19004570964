package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rscja.deviceapi.interfaces.IUHFURx;

/**
 * Stand-in for the USB-to-UART transport of RFIDWithUHFUrxHost, which is not in the repo: a
 * UhfModuleStandIn on a USB device that UsbManager lists and the app may use (tags from
 * -Dnexusrfid.tags).
 */
public class RFIDWithUHFUrxUsbToUart extends UhfReaderStandIn implements IUHFURx {
    private static RFIDWithUHFUrxUsbToUart instance;
    private UsbDevice device;

    private RFIDWithUHFUrxUsbToUart() {
    }

    public static synchronized RFIDWithUHFUrxUsbToUart getInstance() {
        if (instance == null) {
            instance = new RFIDWithUHFUrxUsbToUart();
        }
        return instance;
    }

    public synchronized void setUsbDevice(UsbDevice device) {
        this.device = device;
        address = device == null ? null : device.getDeviceName();
    }

    public synchronized boolean init(UsbDevice device, Context context) {
        setUsbDevice(device);
        return init(context);
    }

    @Override
    public synchronized boolean init(Context context) {
        return RFIDWithUHFUSB.usable(context, device) && super.init(context);
    }
}
