/*
 * One queued upload of inventory reads, with the reader that took them; batches are sent oldest
 * first.
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.data.supabase.InventoryReadSyncPayload

/**
 * readerAddress and readerName are null when no device was connected at the time of the read.
 */
internal data class PendingInventoryReadBatch(
    val inventoryId: String,
    val readerAddress: String?,
    val readerModel: String?,
    val readerName: String?,
    val reads: List<InventoryReadSyncPayload>
)
