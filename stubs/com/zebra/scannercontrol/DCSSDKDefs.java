// Stand-in for the scanner SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.scannercontrol;

public final class DCSSDKDefs {
    private DCSSDKDefs() {
    }

    public enum DCSSDK_MODE {
        DCSSDK_OPMODE_USB_CDC, DCSSDK_OPMODE_BT_LE, DCSSDK_OPMODE_BT_NORMAL
    }

    /** Events a delegate subscribes to, one bit each in the subscription mask. */
    public enum DCSSDK_EVENT {
        DCSSDK_EVENT_SCANNER_APPEARANCE(1),
        DCSSDK_EVENT_SCANNER_DISAPPEARANCE(1 << 1),
        DCSSDK_EVENT_BARCODE(1 << 2),
        DCSSDK_EVENT_SESSION_ESTABLISHMENT(1 << 3),
        DCSSDK_EVENT_SESSION_TERMINATION(1 << 4);

        public final int value;

        DCSSDK_EVENT(int value) {
            this.value = value;
        }
    }

    public enum DCSSDK_COMMAND_OPCODE {
        DCSSDK_DEVICE_PULL_TRIGGER
    }

    public enum DCSSDK_RESULT {
        DCSSDK_RESULT_SUCCESS, DCSSDK_RESULT_FAILURE
    }
}
