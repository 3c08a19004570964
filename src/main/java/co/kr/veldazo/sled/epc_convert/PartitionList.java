/*
 * Holds partition rows in a list open to subclasses; find scans in order and returns the first row
 * with the given partition, or null.
 */
package co.kr.veldazo.sled.epc_convert;

import java.util.ArrayList;
import java.util.List;

class PartitionList {
    protected final List<PartitionEntry> partitions = new ArrayList<>();

    PartitionEntry find(int partition) {
        for (PartitionEntry entry : partitions) {
            if (entry.partition == partition) {
                return entry;
            }
        }
        return null;
    }
}
