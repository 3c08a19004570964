// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

/** When an inventory ends; immediate (the only type) ends it at Inventory.stop(). */
public class StopTrigger {
    STOP_TRIGGER_TYPE triggerType = STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE;

    public void setTriggerType(STOP_TRIGGER_TYPE type) {
        triggerType = type;
    }
}
