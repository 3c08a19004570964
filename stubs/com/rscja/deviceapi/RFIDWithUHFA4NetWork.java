package com.rscja.deviceapi;

import com.rscja.deviceapi.interfaces.IUHFA4;
import com.rscja.utility.StringUtility;

/**
 * Stand-in for the network transport of RFIDWithUHFA4Host, which is not in the repo: a
 * UhfModuleStandIn at the IP address and port given (tags from -Dnexusrfid.tags).
 */
public class RFIDWithUHFA4NetWork extends UhfReaderStandIn implements IUHFA4 {

    public synchronized void setIPAndPort(String ip, int port) {
        address = StringUtility.isIP(ip) && port > 0 && port <= 65535 ? ip + ":" + port : null;
    }

    /**
     * The stand-in reader has no Ethernet interface of its own.
     */
    public String getEthernetMac() {
        return null;
    }
}
