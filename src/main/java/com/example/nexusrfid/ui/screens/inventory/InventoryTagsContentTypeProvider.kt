/*
 * Maps a list index to its item's content type; the index must lie within items.
 */
package com.example.nexusrfid.ui.screens.inventory

class InventoryTagsContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
