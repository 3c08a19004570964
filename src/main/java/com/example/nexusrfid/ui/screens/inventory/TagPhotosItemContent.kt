/*
 * Draws one entry of a lazy photo list. It takes the URI at the given index and shows it inside a
 * bordered card of fixed size, and a click on the card passes that URI to onPhotoClick.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes

internal class TagPhotosItemContent(
    private val items: List<String>,
    private val onPhotoClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val uri = items[index]
        Card(
            modifier = Modifier
                .width(200.dp)
                .height(280.dp)
                .clickable(onClick = TagPhotoClickAction(onPhotoClick, uri)),
            shape = AppShapes.card,
            border = BorderStroke(1.dp, AppColors.divider),
        ) { TagPhotoCardContent(uri) }
    }
}
