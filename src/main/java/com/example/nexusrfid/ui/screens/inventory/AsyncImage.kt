package com.example.nexusrfid.ui.screens.inventory

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BrokenImage
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.example.nexusrfid.ui.theme.AppColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * An image loaded from url by AsyncImageLoader: a placeholder while it loads, the picture, or a
 * broken-image mark when it can't be fetched or decoded.
 */
@Composable
fun AsyncImage(
    url: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    // Keyed on url, so a new url starts again from loading with no bitmap instead of keeping the
    // previous picture.
    val bitmapState = remember(url) { mutableStateOf<Bitmap?>(null) }
    val isLoadingState = remember(url) { mutableStateOf(true) }
    val isErrorState = remember(url) { mutableStateOf(false) }
    // A new url cancels this effect and starts a load for the new one.
    LaunchedEffect(url) {
        // The loader blocks on the connection, so it runs off the main thread.
        withContext(Dispatchers.IO) {
            AsyncImageLoader(url, bitmapState, isLoadingState, isErrorState).load()
        }
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        val bitmap = bitmapState.value
        when {
            // A bitmap is shown whatever the loading flag says. Crop fills the box and cuts the
            // edges rather than leaving bars.
            bitmap != null -> Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            isLoadingState.value -> Icon(
                Icons.Outlined.Image,
                contentDescription = "Carregando imagem",
                modifier = Modifier.size(28.dp),
                tint = AppColors.textSecondary.copy(alpha = 0.4f),
            )
            // A load that ended without a bitmap (an undecodable body) counts as an error too.
            else -> Icon(
                Icons.Outlined.BrokenImage,
                contentDescription = "Imagem indisponivel",
                modifier = Modifier.size(28.dp),
                tint = AppColors.textSecondary.copy(alpha = 0.5f),
            )
        }
    }
}
