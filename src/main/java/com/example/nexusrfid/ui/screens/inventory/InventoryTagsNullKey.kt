/*
 * A key function that ignores its item and always returns null.
 */
package com.example.nexusrfid.ui.screens.inventory

object InventoryTagsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
