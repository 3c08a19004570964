/*
 * Keeps the offline backlog in private shared preferences. save turns the inventory records and
 * pending read batches into two JSON array strings, and the load methods parse them back with
 * strict getters that mirror the toJson writers field for field. Each save replaces both lists
 * whole, so anything left out of a save is dropped from storage. The same preferences also hold a
 * lock-owner id, created on first use and kept for the install.
 */
package com.example.nexusrfid.ui.app

import android.content.Context
import com.example.nexusrfid.data.inventory.InventoryOperationType
import com.example.nexusrfid.data.inventory.InventoryRecord
import com.example.nexusrfid.data.inventory.InventoryStatus
import com.example.nexusrfid.data.supabase.InventoryReadSyncPayload
import org.json.JSONArray
import org.json.JSONObject

/**
 * Inventories and read batches not yet sent to the backend, kept in the "nexus_pending_sync"
 * preferences as JSON so they survive a restart.
 */
internal class PendingSupabaseSyncCache(context: Context) {
    private val prefs = context.getSharedPreferences("nexus_pending_sync", Context.MODE_PRIVATE)

    /**
     * Both keys go into one edit, so they are written together; apply updates memory at once and
     * writes to disk in the background.
     */
    fun save(inventories: Collection<InventoryRecord>, batches: List<PendingInventoryReadBatch>) {
        prefs.edit()
            .putString(InventoriesKey, JSONArray(inventories.map { it.toJson() }).toString())
            .putString(BatchesKey, JSONArray(batches.map { it.toJson() }).toString())
            .apply()
    }

    /**
     * When nothing is stored, the value reads as "[]" and gives an empty list. A stored entry with
     * a missing field, or with a status that is not an InventoryStatus name, throws instead.
     */
    fun loadInventories(): List<InventoryRecord> =
        JSONArray(prefs.getString(InventoriesKey, null) ?: "[]").objects().map { it.toInventoryRecord() }

    fun loadBatches(): List<PendingInventoryReadBatch> =
        JSONArray(prefs.getString(BatchesKey, null) ?: "[]").objects().map { it.toBatch() }

    /** A per-install id: the lock owner this reader opens inventories with. */
    fun lockOwner(): String = prefs.getString(LockOwnerKey, null) ?: ("leitor-" + java.util.UUID.randomUUID()).also {
        // The first call creates "leitor-" plus a random UUID and stores it, so every later call,
        // also after a restart, returns the same value.
        prefs.edit().putString(LockOwnerKey, it).apply()
    }

    /**
     * The lock owner is stored under lockedBySession, not under the server's lockOwner name. Nulls
     * are written as JSON null, so isNull reads them back as null.
     */
    private fun InventoryRecord.toJson() = JSONObject()
        .put("id", id).put("publicId", publicId).put("department", department).put("name", name)
        .put("responsible", responsible).put("scheduledDate", scheduledDate)
        .put("updatedAtMillis", updatedAtMillis).put("status", status.name)
        .put("tags", JSONArray(tags)).put("tagsLidas", JSONArray(tagsLidas))
        .put("operationType", operationType.remoteValue).put("typeLabel", typeLabel)
        .put("notes", notes ?: JSONObject.NULL).put("lockedBySession", lockedBySession ?: JSONObject.NULL)
        .put("readerPower", readerPower ?: JSONObject.NULL).put("readerPowerFixed", readerPowerFixed)

    /**
     * Status is read back through valueOf, which is case-sensitive; this works because toJson
     * writes status.name. operationType goes out as its remoteValue and comes back through
     * fromRemote.
     */
    private fun JSONObject.toInventoryRecord() = InventoryRecord(
        id = getString("id"),
        publicId = getString("publicId"),
        department = getString("department"),
        name = getString("name"),
        responsible = getString("responsible"),
        scheduledDate = getString("scheduledDate"),
        updatedAtMillis = getLong("updatedAtMillis"),
        status = InventoryStatus.valueOf(getString("status")),
        tags = getJSONArray("tags").strings(),
        tagsLidas = getJSONArray("tagsLidas").strings(),
        operationType = InventoryOperationType.fromRemote(getString("operationType")),
        typeLabel = getString("typeLabel"),
        notes = if (isNull("notes")) null else getString("notes"),
        lockedBySession = if (isNull("lockedBySession")) null else getString("lockedBySession"),
        readerPower = if (isNull("readerPower")) null else getInt("readerPower"),
        readerPowerFixed = getBoolean("readerPowerFixed"),
    )

    /**
     * Each read keeps its duplicate flag and ignored reason, so the batch can be uploaded later
     * exactly as it was merged.
     */
    private fun PendingInventoryReadBatch.toJson() = JSONObject()
        .put("inventoryId", inventoryId)
        .put("readerAddress", readerAddress ?: JSONObject.NULL)
        .put("readerModel", readerModel ?: JSONObject.NULL)
        .put("readerName", readerName ?: JSONObject.NULL)
        .put("reads", JSONArray(reads.map { read ->
            JSONObject()
                .put("epc", read.epc).put("rawEpc", read.rawEpc ?: JSONObject.NULL)
                .put("rssi", read.rssi ?: JSONObject.NULL).put("isDuplicate", read.isDuplicate)
                .put("ignoredReason", read.ignoredReason ?: JSONObject.NULL).put("readAtMillis", read.readAtMillis)
        }))

    private fun JSONObject.toBatch() = PendingInventoryReadBatch(
        inventoryId = getString("inventoryId"),
        readerAddress = if (isNull("readerAddress")) null else getString("readerAddress"),
        readerModel = if (isNull("readerModel")) null else getString("readerModel"),
        readerName = if (isNull("readerName")) null else getString("readerName"),
        reads = getJSONArray("reads").objects().map { read ->
            InventoryReadSyncPayload(
                epc = read.getString("epc"),
                rawEpc = if (read.isNull("rawEpc")) null else read.getString("rawEpc"),
                rssi = if (read.isNull("rssi")) null else read.getInt("rssi"),
                isDuplicate = read.getBoolean("isDuplicate"),
                ignoredReason = if (read.isNull("ignoredReason")) null else read.getString("ignoredReason"),
                readAtMillis = read.getLong("readAtMillis"),
            )
        },
    )

    /**
     * Unlike the lenient reader in the client, this throws on an element that is not an object,
     * since the stored data was written by toJson.
     */
    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    private fun JSONArray.strings(): List<String> = (0 until length()).map { getString(it) }

    private companion object {
        const val InventoriesKey = "pending_inventories"
        const val BatchesKey = "pending_read_batches"
        const val LockOwnerKey = "lock_owner"
    }
}
