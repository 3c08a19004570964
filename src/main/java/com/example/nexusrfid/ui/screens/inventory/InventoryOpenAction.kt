/*
 * Binds one record to the onOpen callback, so calling this with no arguments calls onOpen with
 * that record.
 */
package com.example.nexusrfid.ui.screens.inventory

import com.example.nexusrfid.data.inventory.InventoryRecord

internal class InventoryOpenAction(
    private val onOpen: (InventoryRecord) -> Unit,
    private val item: InventoryRecord,
) : () -> Unit {
    override fun invoke() = onOpen(item)
}
