/*
 * Immutable read record where only epc and readAtMillis must be given; the other fields default to
 * null or false.
 */
package com.example.nexusrfid.data.supabase

data class InventoryReadSyncPayload(
    val epc: String,
    val rawEpc: String? = null,
    val rssi: Int? = null,
    val isDuplicate: Boolean = false,
    val ignoredReason: String? = null,
    val readAtMillis: Long
)
