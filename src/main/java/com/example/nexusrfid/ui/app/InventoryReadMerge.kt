package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.inventory.InventoryOperationType
import com.example.nexusrfid.data.inventory.InventoryReadMergeResult
import com.example.nexusrfid.data.inventory.InventoryRecord
import com.example.nexusrfid.data.supabase.InventoryReadSyncPayload
import com.example.nexusrfid.data.supabase.InventorySyncPayload
import com.example.nexusrfid.rfid.RfidTagRead

/** Why a read was left out of the inventory, as sent with it. */
internal const val IgnoredByPrefix = "prefix"

/**
 * One batch of reads merged into an inventory: the updated record, the counts and one payload per
 * read (duplicates and ignored reads included, flagged).
 */
internal data class InventoryReadMerge(
    val record: InventoryRecord,
    val result: InventoryReadMergeResult,
    val reads: List<InventoryReadSyncPayload>,
)

/**
 * The EPC prefixes a read must start with: a conference accepts only its expected tags, an
 * inventory (or a conference with no expected tags) accepts every tag.
 */
internal fun inventoryReadPrefixes(record: InventoryRecord): List<String> =
    if (record.operationType == InventoryOperationType.Conference) {
        /**
         * Trimmed and upper-cased to match the EPCs, which are normalised the same way before
         * comparing.
         */
        record.tags.map { it.trim().uppercase() }.filter { it.isNotBlank() }
    } else {
        emptyList()
    }

/**
 * Merges reads into the record: an inventory collects them in tags, a conference in tagsLidas.
 * EPCs are trimmed and upper-cased; a read outside the prefixes is ignored, one already collected
 * (before or earlier in the batch) is a duplicate, any other is added in read order.
 */
internal fun mergeInventoryReads(record: InventoryRecord, reads: List<RfidTagRead>, nowMillis: Long): InventoryReadMerge {
    val prefixes = inventoryReadPrefixes(record)
    val isConference = record.operationType == InventoryOperationType.Conference
    // A conference collects into tagsLidas, so tags stays the list of expected EPCs.
    val collected = (if (isConference) record.tagsLidas else record.tags).toMutableList()
    // Stored entries are compared normalised, so one saved in lower case still makes a duplicate,
    // while collected keeps it as stored.
    val seen = collected.map { it.trim().uppercase() }.toMutableSet()
    var added = 0
    var duplicate = 0
    var ignored = 0
    val payloads = reads.mapNotNull { read ->
        val epc = read.epc.trim().uppercase()
        // A blank EPC gets no payload and no count at all.
        if (epc.isBlank()) return@mapNotNull null
        val outside = prefixes.isNotEmpty() && prefixes.none { epc.startsWith(it) }
        // A read outside the prefixes is never also flagged duplicate, even if its EPC was seen.
        val isDuplicate = !outside && epc in seen
        when {
            outside -> ignored++
            isDuplicate -> duplicate++
            else -> {
                added++
                seen += epc
                collected += epc
            }
        }
        InventoryReadSyncPayload(
            epc = epc,
            rawEpc = read.epc,
            rssi = read.rssi,
            isDuplicate = isDuplicate,
            ignoredReason = if (outside) IgnoredByPrefix else null,
            readAtMillis = read.seenAtMillis,
        )
    }
    // With nothing added the record is returned as is, updatedAtMillis included.
    val updated = if (added == 0) {
        record
    } else if (isConference) {
        record.copy(tagsLidas = collected, updatedAtMillis = nowMillis)
    } else {
        record.copy(tags = collected, updatedAtMillis = nowMillis)
    }
    return InventoryReadMerge(updated, InventoryReadMergeResult(added, duplicate, ignored), payloads)
}

/** A conference's expected tags split into read (CONFERIDA) and not yet read (PENDENTE). */
internal fun conferenceCounts(record: InventoryRecord): Pair<Int, Int> {
    val read = record.tagsLidas.map { it.trim().uppercase() }.toSet()
    val conferred = record.tags.count { it.trim().uppercase() in read }
    // For example, tags [A, B, C] with tagsLidas [b] gives (1, 2); an expected tag listed twice
    // counts twice.
    return conferred to (record.tags.size - conferred)
}

internal fun InventoryRecord.toSyncPayload(): InventorySyncPayload = InventorySyncPayload(
    id = id,
    publicId = publicId,
    department = department,
    name = name,
    responsible = responsible,
    scheduledDate = scheduledDate,
    status = status.name,
    operationType = operationType.remoteValue,
    typeLabel = typeLabel,
    notes = notes,
    lockOwner = lockedBySession,
    updatedAtMillis = updatedAtMillis,
    tags = tags,
    tagsLidas = tagsLidas,
    readerPower = readerPower,
    readerPowerFixed = readerPowerFixed,
)
