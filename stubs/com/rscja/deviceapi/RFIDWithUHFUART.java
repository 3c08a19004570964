package com.rscja.deviceapi;

import android.content.Context;

/**
 * Stand-in for the reader library's front to the handheld's internal UHF module on its UART, which
 * is not in the repo (its frames aren't either). It drives a UhfModuleStandIn (tags from the file
 * named by -Dnexusrfid.tags) on the port given by setUart, else DeviceConfiguration.uartPath_RFID
 * or uartPath, else the module's default port "UART".
 */
public class RFIDWithUHFUART extends UhfReaderStandIn {
    private static RFIDWithUHFUART instance;
    private boolean powered;

    private RFIDWithUHFUART() {
    }

    public static synchronized RFIDWithUHFUART getInstance() {
        if (instance == null) {
            instance = new RFIDWithUHFUART();
        }
        return instance;
    }

    public synchronized void setUart(String uart) {
        address = uart;
    }

    /**
     * Switches the module's supply on.
     */
    public synchronized void setPowerOnBySystem(Context context) {
        powered = true;
    }

    public synchronized boolean isPowerOn() {
        return powered;
    }

    /**
     * Powers the module and opens its port.
     */
    @Override
    public synchronized boolean init(Context context) {
        if (address == null) {
            address = DeviceConfiguration.uartPath_RFID != null ? DeviceConfiguration.uartPath_RFID
                    : DeviceConfiguration.uartPath != null ? DeviceConfiguration.uartPath : "UART";
        }
        powered = true;
        return super.init(context);
    }

    @Override
    public synchronized boolean free() {
        powered = false;
        return super.free();
    }
}
