/*
 * Applies a finished load: invoking it publishes the bitmap, which may be null, and clears the
 * loading flag without touching the error flag.
 */
package com.example.nexusrfid.ui.screens.inventory

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

class AsyncImageSuccess(
    private val bitmap: Bitmap?,
    private val bitmapState: MutableState<Bitmap?>,
    private val isLoadingState: MutableState<Boolean>
) {
    operator fun invoke() {
        bitmapState.value = bitmap
        isLoadingState.value = false
    }
}
