/*
 * Turns a per-record key function into an index-based one by returning the key string of the
 * record at that index.
 */
package com.example.nexusrfid.ui.screens.inventory

import com.example.nexusrfid.data.inventory.InventoryRecord

internal class InventoryListKeyedItem(
    private val items: List<InventoryRecord>,
    private val key: (InventoryRecord) -> String,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
