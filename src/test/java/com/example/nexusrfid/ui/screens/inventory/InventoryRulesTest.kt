/*
 * Unit tests of the inventory rules: merging tag reads into inventory and conference records, the
 * pending cache NexusRfidAppState loads at start, and the lock outcomes of opening inventories
 * with the backend up or down. record builds a record in which only the id, update time, tags,
 * read tags and type vary. newState gives each state its own in-memory Room database and keeps the
 * state so stopTheStates can cancel its scope. await runs a suspending call on that scope and
 * turns the main looper while it runs.
 */
package com.example.nexusrfid.ui.screens.inventory

import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.nexusrfid.backend.BackendStandIn
import com.example.nexusrfid.data.inventory.InventoryAccessResult
import com.example.nexusrfid.data.inventory.InventoryOperationType
import com.example.nexusrfid.data.inventory.InventoryReadMergeResult
import com.example.nexusrfid.data.inventory.InventoryRecord
import com.example.nexusrfid.data.inventory.InventoryStatus
import com.example.nexusrfid.data.local.AppDatabase
import com.example.nexusrfid.data.supabase.InventoryReadSyncPayload
import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.ui.app.IgnoredByPrefix
import com.example.nexusrfid.ui.app.NexusRfidAppState
import com.example.nexusrfid.ui.app.PendingInventoryReadBatch
import com.example.nexusrfid.ui.app.PendingSupabaseSyncCache
import com.example.nexusrfid.ui.app.conferenceCounts
import com.example.nexusrfid.ui.app.mergeInventoryReads
import java.time.Duration
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InventoryRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Every other field gets a fixed value, and the second one is the id uppercased.
     */
    private fun record(id: String, updatedAt: Long, tags: List<String> = emptyList(), tagsLidas: List<String> = emptyList(), type: InventoryOperationType = InventoryOperationType.Inventory) =
        InventoryRecord(id, id.uppercase(), "Loja", "Inventario $id", "Operador", "10/12/2026", updatedAt, InventoryStatus.Open, tags, tagsLidas, type)

    private val states = mutableListOf<NexusRfidAppState>()

    private fun newState(): NexusRfidAppState {
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
        return NexusRfidAppState(context, db.searchDao()).also { states += it }
    }

    /**
     * The states' work stops, and the snapshot notice their writes posted to the main looper runs:
     * Robolectric drops what is still queued, and Compose's dispatcher would then wait on it for the
     * rest of the JVM (the Compose tests after this one never got idle).
     */
    @After
    fun stopTheStates() {
        states.forEach { it.scope.cancel() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs a suspending state call on the state's own scope, turning the main looper until it ends. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> NexusRfidAppState.await(block: suspend () -> T): T {
        // Started on the state's own scope, so cancelling it in stopTheStates also ends any call
        // left over. The loop gives 10 ms of looper time and 5 ms of real time per pass, and
        // getCompleted rethrows a failure of the block.
        val call = scope.async { block() }
        while (!call.isCompleted) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        return call.getCompleted()
    }

    @Test
    fun inventoryReadsAreAddedOnceAndCountedAsDuplicates() {
        // Trace: " e2a " matches the E2A already stored and is a duplicate. "E2B" is added, "e2b"
        // then repeats it, and "E2C" is added. The blank read is left out of the reads. That gives
        // 2 added and 2 duplicates, with updatedAt set to nowMillis.
        val reads = listOf(RfidTagRead(" e2a "), RfidTagRead("E2B", rssi = -50), RfidTagRead("e2b"), RfidTagRead("E2C"), RfidTagRead("  "))
        val merge = mergeInventoryReads(record("a", 1, tags = listOf("E2A")), reads, nowMillis = 99)

        assertEquals(InventoryReadMergeResult(addedCount = 2, duplicateCount = 2, ignoredPrefixCount = 0), merge.result)
        assertEquals(listOf("E2A", "E2B", "E2C"), merge.record.tags)
        assertEquals(99L, merge.record.updatedAtMillis)
        assertEquals(listOf(true, false, true, false), merge.reads.map { it.isDuplicate })
        assertEquals(" e2a ", merge.reads.first().rawEpc)
    }

    @Test
    fun conferenceIgnoresTagsOutsideItsExpectedOnesAndCountsPending() {
        val conference = record("c", 1, tags = listOf("E2A", "E2B", "E2C"), tagsLidas = listOf("E2A"), type = InventoryOperationType.Conference)
        // In a conference the tags are the expected ones and tagsLidas the read ones. E2A was
        // already read, so it is a duplicate. E2B is expected and new, so it joins tagsLidas. FFFF
        // is not expected and is ignored by prefix. The counts become 2 read and 1 pending.
        val merge = mergeInventoryReads(conference, listOf(RfidTagRead("E2A"), RfidTagRead("E2B"), RfidTagRead("FFFF")), nowMillis = 5)

        assertEquals(InventoryReadMergeResult(addedCount = 1, duplicateCount = 1, ignoredPrefixCount = 1), merge.result)
        assertEquals(listOf("E2A", "E2B", "E2C"), merge.record.tags)
        assertEquals(listOf("E2A", "E2B"), merge.record.tagsLidas)
        assertEquals(listOf(null, null, IgnoredByPrefix), merge.reads.map { it.ignoredReason })
        assertEquals(2 to 1, conferenceCounts(merge.record))
        // Nothing new leaves the record as it was, timestamp included.
        assertEquals(merge.record, mergeInventoryReads(merge.record, listOf(RfidTagRead("E2B")), nowMillis = 9).record)
    }

    @Test
    fun pendingCacheComesBackNewestFirstAndWinsOverTheBackendCopy() {
        val batches = listOf(
            PendingInventoryReadBatch("old", null, "SIMULADOR", null, listOf(InventoryReadSyncPayload(epc = "E2A", readAtMillis = 1))),
            PendingInventoryReadBatch("new", "SIMULATOR:LOCAL", "SIMULADOR", "SIMULADOR RFID", listOf(InventoryReadSyncPayload(epc = "E2B", readAtMillis = 2))),
        )
        // Saved before the state is built, because the state loads the cache when it is
        // constructed.
        PendingSupabaseSyncCache(context).save(listOf(record("old", 10), record("new", 30, tags = listOf("E2B"))), batches)

        val state = newState()
        // Newest first by updatedAt: "new" at 30 comes before "old" at 10.
        assertEquals(listOf("new", "old"), state.inventories.map { it.id })
        assertEquals(batches, state.pendingReadBatches)
        // Four is the two cached records plus the two batches.
        assertEquals(4, state.pendingSyncCount)

        // The backend's "new" at 40 loses to the pending "new" at 30. The pending-only "old" is
        // kept, and the result is sorted by time: 30, 20, 10, 5.
        val backendCopies = listOf(record("new", 40), record("remote", 20), record("older", 5))
        assertEquals(
            listOf("new" to 30L, "remote" to 20L, "old" to 10L, "older" to 5L),
            state.mergeWithPendingInventories(backendCopies).map { it.id to it.updatedAtMillis },
        )
    }

    @Test
    fun lockOutcomesWithTheBackendUpAndDown() {
        // Nullable so that finally stops the backend only if the test has not stopped it already.
        var backend: BackendStandIn? = BackendStandIn.start()
        // commit writes the URL synchronously, so the state built next reads it.
        context.getSharedPreferences("nexus_settings", Context.MODE_PRIVATE)
            .edit().putString("backend_base_url", backend!!.baseUrl).commit()
        val state = newState()
        try {
            // A null from login means the sign-in succeeded.
            assertNull(state.await { state.login("operador", "nexus123") })
            state.await { state.refreshInventories() }

            // inv-0001 opens and is marked InUse, inv-0003 reports Closed, and an unknown id
            // reports NotFound.
            assertEquals(InventoryAccessResult.Opened, state.await { state.openInventory("inv-0001") })
            assertEquals(InventoryStatus.InUse, state.inventories.first { it.id == "inv-0001" }.status)
            assertEquals(InventoryAccessResult.Closed, state.await { state.openInventory("inv-0003") })
            assertEquals(InventoryAccessResult.NotFound, state.await { state.openInventory("inv-9999") })

            backend.stop()
            backend = null
            // With the backend down, an inventory created locally still opens, while a backend one
            // gives null and sets the unavailable message.
            val offline = state.createInventory("Offline", "Operador", "11/12/2026", InventoryOperationType.Inventory)
            assertEquals(InventoryAccessResult.Opened, state.await { state.openInventory(offline.id) })
            assertNull(state.await { state.openInventory("inv-0002") })
            assertEquals("Servidor indisponivel. Verifique a conexao.", state.inventorySyncMessage)
        } finally {
            backend?.stop()
        }
    }
}
