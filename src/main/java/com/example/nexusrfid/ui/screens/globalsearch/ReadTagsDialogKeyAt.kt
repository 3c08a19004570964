/*
 * Adapts a per-item key function into a key lookup by index over items.
 */
package com.example.nexusrfid.ui.screens.globalsearch

internal class ReadTagsDialogKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
