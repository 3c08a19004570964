// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's pre-filters, applied in the order added before each inventory round, as Gen2
 * Select commands on the EPC memory bank (StoredCRC, PC, EPC). A tag powers up with its S0
 * inventoried flag at A; a state-aware INV_A_NOT_INV_B filter on S0 sets it to A when the tag
 * matches and to B when it does not. The inventory reads the tags left at A.
 */
public class PreFilters {
    private final List<PreFilter> filters = new CopyOnWriteArrayList<>();

    public void add(PreFilter filter) {
        filters.add(filter);
    }

    public void deleteAll() {
        filters.clear();
    }

    boolean selects(String epc) {
        boolean[] bank = TagField.epcBank(epc);
        boolean s0A = true;
        for (PreFilter filter : filters) {
            if (filter.antennaID != Antennas.ANTENNA_ID
                    || filter.memoryBank != MEMORY_BANK.MEMORY_BANK_EPC
                    || filter.filterAction != FILTER_ACTION.FILTER_ACTION_STATE_AWARE
                    || filter.StateAwareAction.target != TARGET.TARGET_INVENTORIED_STATE_S0) {
                continue;
            }
            if (filter.StateAwareAction.action == STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A_NOT_INV_B) {
                s0A = filter.matches(bank);
            }
        }
        return s0A;
    }

    public class PreFilter {
        public final StateAwareAction StateAwareAction = new StateAwareAction();
        short antennaID;
        int filterIndex;
        String tagPattern = "";
        int tagPatternBitCount;
        int bitOffset;
        MEMORY_BANK memoryBank;
        FILTER_ACTION filterAction;

        public void setAntennaID(short antennaID) {
            this.antennaID = antennaID;
        }

        public void setFilterIndex(int filterIndex) {
            this.filterIndex = filterIndex;
        }

        public void setTagPattern(String tagPattern) {
            this.tagPattern = tagPattern;
        }

        public void setTagPatternBitCount(int tagPatternBitCount) {
            this.tagPatternBitCount = tagPatternBitCount;
        }

        public void setBitOffset(int bitOffset) {
            this.bitOffset = bitOffset;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public void setFilterAction(FILTER_ACTION filterAction) {
            this.filterAction = filterAction;
        }

        /** The first tagPatternBitCount bits of the pattern equal the bank's bits from bitOffset. */
        boolean matches(boolean[] bank) {
            boolean[] pattern = TagField.hexBits(tagPattern);
            if (tagPatternBitCount > pattern.length || bitOffset < 0
                    || bitOffset + tagPatternBitCount > bank.length) {
                return false;
            }
            for (int i = 0; i < tagPatternBitCount; i++) {
                if (bank[bitOffset + i] != pattern[i]) return false;
            }
            return true;
        }
    }

    public static class StateAwareAction {
        TARGET target;
        STATE_AWARE_ACTION action;

        public void setTarget(TARGET target) {
            this.target = target;
        }

        public void setStateAwareAction(STATE_AWARE_ACTION action) {
            this.action = action;
        }
    }
}
