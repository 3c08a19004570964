/*
 * Applies the backend's inventory list. The tag counts and read-tag sets for each inventory are
 * rebuilt, and then the shown list becomes the remote list merged with the pending copies.
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.inventory.InventoryRecord

internal class SyncInventoriesLocalTask(
    private val state: NexusRfidAppState,
    private val remote: List<InventoryRecord>
) {
    operator fun invoke(): Boolean {
        return synchronized(state.inventorySyncLock) {
            // Counts and read tags are fully replaced, so inventories missing from remote lose
            // their entries.
            state.syncedInventoryTagCounts.clear()
            state.syncedInventoryReadTags.clear()
            remote.forEach { inventory ->
                state.syncedInventoryTagCounts[inventory.id] = inventory.tags.size
                // Read tags are trimmed and upper-cased and blanks are dropped, so " e2ab " and
                // "E2AB" count once.
                state.syncedInventoryReadTags[inventory.id] =
                    inventory.tagsLidas
                        .map { it.trim().uppercase() }
                        .filter { it.isNotBlank() }
                        .toMutableSet()
            }
            state.inventories.clear()
            // A pending copy replaces the remote one with the same id; the result is whether
            // addAll changed the list.
            state.inventories.addAll(state.mergeWithPendingInventories(remote))
        }
    }
}
