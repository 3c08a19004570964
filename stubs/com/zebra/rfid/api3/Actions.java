// Stand-in for the reader SDK class of the same name (outside code no registry serves).
// Written from what rfid/zebra/ZebraInternalReader.kt calls; README "Stand-ins" lists it.
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Actions {
    public final Inventory Inventory;
    public final PreFilters PreFilters = new PreFilters();
    /** Tags read by the inventory and not yet fetched. */
    final ConcurrentLinkedQueue<TagData> readTags = new ConcurrentLinkedQueue<>();

    Actions(RFIDReader reader) {
        Inventory = new Inventory(reader);
    }

    /** Up to max of the tags read since the last fetch, oldest first; null when there are none. */
    public TagData[] getReadTags(int max) {
        List<TagData> batch = new ArrayList<>();
        TagData tag;
        while (batch.size() < max && (tag = readTags.poll()) != null) {
            batch.add(tag);
        }
        return batch.isEmpty() ? null : batch.toArray(new TagData[0]);
    }
}
