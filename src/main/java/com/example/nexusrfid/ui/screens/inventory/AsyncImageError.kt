/*
 * Marks an image load as failed: invoking it sets the error flag and clears the loading flag.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.runtime.MutableState

class AsyncImageError(
    private val isErrorState: MutableState<Boolean>,
    private val isLoadingState: MutableState<Boolean>
) {
    operator fun invoke() {
        isErrorState.value = true
        isLoadingState.value = false
    }
}
