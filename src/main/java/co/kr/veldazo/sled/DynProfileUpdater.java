package co.kr.veldazo.sled;

/**
 * The dynamic-profile (DYN) update steps BTProtocol runs: begin, write the profile, end. The
 * profile tables and the MAC registers they go to are not in the code, so no step can reach a
 * device: each reports failure.
 */
class DynProfileUpdater {
    /**
     * Held for the steps to use; none of the steps shown here reads it.
     */
    private final SledCommandBase protocol;

    DynProfileUpdater(SledCommandBase protocol) {
        this.protocol = protocol;
    }

    /**
     * Returns false, as every step here does, so a run of begin, write and end fails at the first
     * step.
     */
    boolean beginDynMacUpdate() {
        SledLog.log(3, true, "DynProfileUpdater", "beginDynMacUpdate: no profile tables in the code");
        return false;
    }

    boolean updateDynMacFromTables() {
        return false;
    }

    /**
     * filePath is not read; any path, null included, gives false.
     */
    boolean updateDynMacFromFile(String filePath) {
        return false;
    }

    boolean endDynMacUpdate() {
        return false;
    }
}
