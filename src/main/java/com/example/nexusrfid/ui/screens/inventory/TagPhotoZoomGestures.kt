/*
 * Converts pinch and drag gestures into a zoom scale and a pan offset held in shared states;
 * install must run in a pointer-input coroutine and suspends while it handles gestures.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class TagPhotoZoomGestures(
    private val scaleState: MutableState<Float>,
    private val offsetState: MutableState<Offset>
) {
    suspend fun install(scope: PointerInputScope) {
        scope.detectTransformGestures { _, pan, zoom, _ ->
            // Zoom is kept between 1x and 5x; panning only applies while zoomed in
            scaleState.value = (scaleState.value * zoom).coerceIn(1f, 5f)
            if (scaleState.value > 1f) {
                offsetState.value = offsetState.value + pan
            } else {
                // Back at 1x, the offset resets, so any earlier pan is discarded.
                offsetState.value = Offset.Zero
            }
        }
    }
}
