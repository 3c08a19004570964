/*
 * Turns a per-URI content-type function into an index-based one for the photo list.
 */
package com.example.nexusrfid.ui.screens.inventory

internal class TagPhotosContentTypeItem(
    private val items: List<String>,
    private val contentType: (String) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
