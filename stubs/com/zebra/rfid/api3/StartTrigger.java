// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

/** When an inventory starts; immediate (the only type) starts it at Inventory.perform(). */
public class StartTrigger {
    START_TRIGGER_TYPE triggerType = START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE;

    public void setTriggerType(START_TRIGGER_TYPE type) {
        triggerType = type;
    }
}
