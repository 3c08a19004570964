/*
 * Adapts a per-item content type function into a lookup by index over a fixed item list.
 */
package com.example.nexusrfid.ui.screens.globalsearch

internal class ReadTagsDialogContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws rather than returning null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
