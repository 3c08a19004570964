// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Events {
    final List<RfidEventsListener> listeners = new CopyOnWriteArrayList<>();
    volatile boolean tagReadEvent;
    volatile boolean readerDisconnectEvent;
    // Kept as set; the stand-in has no handheld trigger and always keeps tag data for getReadTags.
    volatile boolean handheldEvent;
    volatile boolean attachTagDataWithReadEvent;

    public void addEventsListener(RfidEventsListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeEventsListener(RfidEventsListener listener) {
        listeners.remove(listener);
    }

    public void setHandheldEvent(boolean enabled) {
        handheldEvent = enabled;
    }

    public void setTagReadEvent(boolean enabled) {
        tagReadEvent = enabled;
    }

    public void setAttachTagDataWithReadEvent(boolean enabled) {
        attachTagDataWithReadEvent = enabled;
    }

    public void setReaderDisconnectEvent(boolean enabled) {
        readerDisconnectEvent = enabled;
    }
}
