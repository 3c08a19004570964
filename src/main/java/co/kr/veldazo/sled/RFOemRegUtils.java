package co.kr.veldazo.sled;

/**
 * The OEM register write steps BTProtocol runs for the LBT and RF mode 4 settings: begin, write,
 * end. The OEM register addresses and values are not in the code, so no step can reach a device:
 * each reports failure.
 */
class RFOemRegUtils {
    private final SledCommandBase protocol;

    RFOemRegUtils(SledCommandBase protocol) {
        this.protocol = protocol;
    }

    /**
     * Only this first step logs; the later steps return false without a log line.
     */
    boolean writeOemRegBegin() {
        SledLog.log(3, true, "RFOemRegUtils", "writeOemRegBegin: no OEM register values in the code");
        return false;
    }

    boolean writeLBTAndRFMode4OemReg() {
        return false;
    }

    boolean writeLBTOemRegInit() {
        return false;
    }

    /**
     * The end step also fails, so a caller cannot close a write that never began.
     */
    boolean writeOemRegEnd() {
        return false;
    }
}
