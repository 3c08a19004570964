/*
 * Draws one row of a lazy inventory list. It takes the record at the given index and shows it as a
 * card, and a click on the card passes that record to onOpen.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.nexusrfid.data.inventory.InventoryRecord

internal class InventoryListItemContent(
    private val items: List<InventoryRecord>,
    private val onOpen: (InventoryRecord) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        InventoryListCard(
            item = item,
            onClick = InventoryOpenAction(onOpen, item),
        )
    }
}
