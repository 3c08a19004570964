/*
 * Turns a per-URI key function into an index-based key lookup for the photo list.
 */
package com.example.nexusrfid.ui.screens.inventory

internal class TagPhotosKeyedItem(
    private val items: List<String>,
    private val key: (String) -> String,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
