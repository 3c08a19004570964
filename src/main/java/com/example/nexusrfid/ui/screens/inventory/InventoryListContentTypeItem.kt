/*
 * Turns a per-record content-type function into an index-based one by looking up the record at
 * that index.
 */
package com.example.nexusrfid.ui.screens.inventory

import com.example.nexusrfid.data.inventory.InventoryRecord

internal class InventoryListContentTypeItem(
    private val items: List<InventoryRecord>,
    private val contentType: (InventoryRecord) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
