/*
 * Carries one inventory's identifiers, status, tag lists and operation type, plus optional lock
 * and reader settings.
 */
package com.example.nexusrfid.data.inventory

data class InventoryRecord(
    val id: String,
    val publicId: String,
    val department: String,
    val name: String,
    val responsible: String,
    val scheduledDate: String,
    val updatedAtMillis: Long,
    val status: InventoryStatus,
    val tags: List<String>,
    val tagsLidas: List<String> = emptyList(),
    val operationType: InventoryOperationType = InventoryOperationType.Inventory,
    val typeLabel: String = "Inventário",
    val notes: String? = null,
    val lockedBySession: String? = null,
    val readerPower: Int? = null,
    val readerPowerFixed: Boolean = false
) {
    /**
     * Conference records count tagsLidas and every other type counts tags, so an Inventory record
     * with 5 tags reports 5.
     */
    val readCount: Int get() = if (operationType == InventoryOperationType.Conference) tagsLidas.size else tags.size
}
