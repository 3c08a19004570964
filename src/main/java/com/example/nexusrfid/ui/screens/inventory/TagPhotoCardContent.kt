/*
 * Shows the image at url, filling the available size, as the product photo.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Because it extends ColumnScope, it can only be called inside a Column's content.
 */
@Composable
fun ColumnScope.TagPhotoCardContent(url: String) {
    AsyncImage(
        url = url,
        contentDescription = "Foto do Produto",
        modifier = Modifier.fillMaxSize()
    )
}
