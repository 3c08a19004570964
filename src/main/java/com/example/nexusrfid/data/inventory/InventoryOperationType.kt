/*
 * Pairs each operation kind with its remote string value and its label.
 */
package com.example.nexusrfid.data.inventory

enum class InventoryOperationType(val remoteValue: String, val label: String) {
    Inventory(remoteValue = "inventory", label = "Inventário"),
    Conference(remoteValue = "conference", label = "Conferência");

    companion object {
        fun fromRemote(value: String?): InventoryOperationType {
            val normalized = value?.trim()?.lowercase()
            // Null or unknown input falls back to Inventory, while " Conference " matches after
            // trimming and lowercasing.
            return entries.firstOrNull { it.remoteValue == normalized } ?: Inventory
        }
    }
}
