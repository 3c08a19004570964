// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

/**
 * One reader: its link, its event registry, its actions (inventory, pre-filters, read tags) and
 * its configuration. The tags in its field are read at run time from the file named by the
 * system property nexusrfid.tags (see TagField).
 */
public class RFIDReader {
    public final Events Events = new Events();
    public final ReaderCapabilities ReaderCapabilities = new ReaderCapabilities();
    public final Config Config = new Config(ReaderCapabilities);
    public final Actions Actions = new Actions(this);

    private final String hostName;
    private volatile boolean connected;

    RFIDReader(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Always succeeds here; the SDK's connect throws OperationFailureException when the reader
     * cannot be reached.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        Actions.Inventory.stop();
        connected = false;
    }

    /** The link drops without the host asking: the listeners hear of it if they asked to. */
    void linkLost() {
        if (!connected) return;
        disconnect();
        if (Events.readerDisconnectEvent) {
            RfidStatusEvents event = new RfidStatusEvents(STATUS_EVENT_TYPE.DISCONNECTION_EVENT);
            for (RfidEventsListener listener : Events.listeners) {
                listener.eventStatusNotify(event);
            }
        }
    }
}
