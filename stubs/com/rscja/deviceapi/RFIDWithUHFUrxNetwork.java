package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.interfaces.IUHFURx;
import com.rscja.utility.StringUtility;

/**
 * Stand-in for the network transport of RFIDWithUHFUrxHost, which is not in the repo: a
 * UhfModuleStandIn at the IP address and port given (tags from -Dnexusrfid.tags). Only a valid
 * IPv4 address and a port from 1 to 65535 connect.
 */
public class RFIDWithUHFUrxNetwork extends UhfReaderStandIn implements IUHFURx {

    public synchronized void setIPAndPort(String netIpAddr, int netIpPort) {
        address = StringUtility.isIP(netIpAddr) && netIpPort > 0 && netIpPort <= 65535 ? netIpAddr + ":" + netIpPort : null;
    }

    public synchronized boolean init(String netIpAddr, int netIpPort) {
        setIPAndPort(netIpAddr, netIpPort);
        return init((Context) null);
    }

    /**
     * flag is not used by the stand-in.
     */
    public synchronized boolean init(String netIpAddr, int netIpPort, boolean flag) {
        return init(netIpAddr, netIpPort);
    }
}
