/*
 * Renders one read-tags dialog row by looking up the item at index and drawing it as a compact
 * row.
 */
package com.example.nexusrfid.ui.screens.globalsearch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.nexusrfid.ui.app.ReadTagItemUi

@Composable
internal fun LazyItemScope.ReadTagsDialogItem(index: Int, items: List<Any?>) {
    // The unchecked cast throws if the item at index is not a ReadTagItemUi.
    val tag = items[index] as ReadTagItemUi
    CompactReadTagRow(tag)
}
