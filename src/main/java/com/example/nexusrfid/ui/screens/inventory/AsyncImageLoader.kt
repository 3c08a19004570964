/*
 * Downloads the bytes at url, decodes them into a bitmap, then on the main thread passes the
 * outcome to AsyncImageSuccess or AsyncImageError, which update the shared Compose state.
 */
package com.example.nexusrfid.ui.screens.inventory

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

class AsyncImageLoader(
    private val url: String,
    private val bitmapState: MutableState<Bitmap?>,
    private val isLoadingState: MutableState<Boolean>,
    private val isErrorState: MutableState<Boolean>
) {
    suspend fun load() {
        // Any exception from the URL, the connection, the stream or decoding becomes a failure
        // here, so load does not rethrow it.
        val result = runCatching {
            val connection = URL(url).openConnection()
            // Both timeouts are 8000 ms, so a stalled connect or read ends in failure after eight
            // seconds.
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            connection.getInputStream().use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        }

        // State updates are applied on the main thread
        result
            .onSuccess { bitmap ->
                withContext(Dispatchers.Main) {
                    // If decodeStream returns null, that null also takes this path, leaving the
                    // bitmap null and the error flag unset.
                    AsyncImageSuccess(bitmap, bitmapState, isLoadingState).invoke()
                }
            }
            .onFailure {
                withContext(Dispatchers.Main) {
                    AsyncImageError(isErrorState, isLoadingState).invoke()
                }
            }
    }
}
