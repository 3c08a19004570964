package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the reader library's front to an R3 UHF reader on USB, which is not in the repo
 * (its frames aren't either). The devices are the ones Android's UsbManager lists; init opens a
 * listed device the app has USB permission for and drives a UhfModuleStandIn (tags from the file
 * named by -Dnexusrfid.tags) on it.
 */
public class RFIDWithUHFUSB extends UhfReaderStandIn {
    private static RFIDWithUHFUSB instance;

    private RFIDWithUHFUSB() {
    }

    public static synchronized RFIDWithUHFUSB getInstance() {
        if (instance == null) {
            instance = new RFIDWithUHFUSB();
        }
        return instance;
    }

    /**
     * Empty, never null, for a null context or when nothing is attached.
     */
    public List<UsbDevice> getUsbDeviceList(Context context) {
        List<UsbDevice> devices = new ArrayList<>();
        if (context == null) {
            return devices;
        }
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager != null) {
            devices.addAll(manager.getDeviceList().values());
        }
        return devices;
    }

    public synchronized boolean init(UsbDevice device, Context context) {
        if (!usable(context, device)) {
            return false;
        }
        address = device.getDeviceName();
        return super.init(context);
    }

    /**
     * Attached (listed by UsbManager) and permitted to this app.
     */
    static boolean usable(Context context, UsbDevice device) {
        if (context == null || device == null) {
            return false;
        }
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return manager != null
                && manager.getDeviceList().containsKey(device.getDeviceName())
                && manager.hasPermission(device);
    }
}
