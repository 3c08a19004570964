package com.rscja.deviceapi;

import com.rscja.deviceapi.interfaces.IUHFURx;

/**
 * Stand-in for the UART transport of RFIDWithUHFUrxHost, which is not in the repo: a
 * UhfModuleStandIn on the port given by setUart (tags from -Dnexusrfid.tags).
 */
public class RFIDWithUHFUrxUart extends UhfReaderStandIn implements IUHFURx {
    private static RFIDWithUHFUrxUart instance;

    private RFIDWithUHFUrxUart() {
    }

    public static synchronized RFIDWithUHFUrxUart getInstance() {
        if (instance == null) {
            instance = new RFIDWithUHFUrxUart();
        }
        return instance;
    }

    public synchronized void setUart(String serialPort) {
        address = serialPort;
    }
}
