/*
 * Immutable inventory record whose equality compares every field, as a data class's does.
 */
package com.example.nexusrfid.data.supabase

/**
 * lockOwner has no default, so each caller must pass it, even as null; tagsLidas defaults to empty
 * and readerPower to null.
 */
data class InventorySyncPayload(
    val id: String,
    val publicId: String,
    val department: String,
    val name: String,
    val responsible: String,
    val scheduledDate: String,
    val status: String,
    val operationType: String = "inventory",
    val typeLabel: String = "Inventário",
    val notes: String? = null,
    val lockOwner: String?,
    val updatedAtMillis: Long,
    val tags: List<String>,
    val tagsLidas: List<String> = emptyList(),
    val readerPower: Int? = null,
    val readerPowerFixed: Boolean = false
)
