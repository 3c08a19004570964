// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

import android.content.Context;
import android.os.Build;
import java.util.ArrayList;

/**
 * The reader service. The handheld's built-in reader (named after the handheld, Build.MODEL) is
 * reached through the serial service; the other transports find none.
 */
public class Readers {
    private ENUM_TRANSPORT transport;
    private final ReaderDevice internalReader;
    private boolean disposed;

    public Readers(Context context, ENUM_TRANSPORT transport) {
        this.transport = transport;
        this.internalReader = new ReaderDevice(Build.MODEL + " RFID", ENUM_TRANSPORT.SERVICE_SERIAL.name(),
                new RFIDReader(Build.MODEL));
    }

    public void setTransport(ENUM_TRANSPORT transport) {
        this.transport = transport;
    }

    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() {
        ArrayList<ReaderDevice> list = new ArrayList<>();
        if (!disposed && transport == ENUM_TRANSPORT.SERVICE_SERIAL) {
            list.add(internalReader);
        }
        return list;
    }

    /** Ends the service: a reader still connected loses its link. */
    public void Dispose() {
        disposed = true;
        internalReader.getRFIDReader().linkLost();
    }
}
