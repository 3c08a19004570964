package com.rscja.deviceapi;

import com.rscja.deviceapi.interfaces.IUHFA4;

/**
 * Stand-in for the RS232 transport of RFIDWithUHFA4Host, which is not in the repo: a
 * UhfModuleStandIn on the serial port given by setUart (tags from -Dnexusrfid.tags).
 */
public class RFIDWithUHFA4RS232 extends UhfReaderStandIn implements IUHFA4 {
    private static RFIDWithUHFA4RS232 instance;

    private RFIDWithUHFA4RS232() {
    }

    public static synchronized RFIDWithUHFA4RS232 getInstance() {
        if (instance == null) {
            instance = new RFIDWithUHFA4RS232();
        }
        return instance;
    }

    public synchronized void setUart(String uart) {
        address = uart;
    }

    /**
     * The stand-in reader has no Ethernet interface of its own.
     */
    public String getEthernetMac() {
        return null;
    }
}
