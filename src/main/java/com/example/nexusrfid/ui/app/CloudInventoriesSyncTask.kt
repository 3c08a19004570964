/*
 * Rebuilds the shown inventory list, under the sync lock, from the pending copies alone, newest
 * first.
 */
package com.example.nexusrfid.ui.app

internal class CloudInventoriesSyncTask(
    private val state: NexusRfidAppState
) {
    /**
     * Returns the result of addAll, so false when no inventory is pending.
     */
    operator fun invoke(): Boolean {
        return synchronized(state.inventorySyncLock) {
            state.inventories.clear()
            state.inventories.addAll(state.mergeWithPendingInventories(emptyList()))
        }
    }
}
