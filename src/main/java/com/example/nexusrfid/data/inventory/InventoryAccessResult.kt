/*
 * Names the four possible outcomes of trying to open an inventory.
 */
package com.example.nexusrfid.data.inventory

enum class InventoryAccessResult {
    Opened,
    InUseByAnotherReader,
    Closed,
    NotFound
}
