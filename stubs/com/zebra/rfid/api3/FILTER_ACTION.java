// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

public enum FILTER_ACTION {
    FILTER_ACTION_STATE_AWARE
}
