// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

public class RfidStatusEvents {
    public final StatusEventData StatusEventData;

    RfidStatusEvents(STATUS_EVENT_TYPE type) {
        StatusEventData = new StatusEventData(type);
    }

    public static class StatusEventData {
        private final STATUS_EVENT_TYPE statusEventType;

        StatusEventData(STATUS_EVENT_TYPE statusEventType) {
            this.statusEventType = statusEventType;
        }

        public STATUS_EVENT_TYPE getStatusEventType() {
            return statusEventType;
        }
    }
}
