/*
 * Serves as the cleanup for a disposable effect. When the effect leaves composition, it first
 * detaches the lifecycle observer from its owner. It then hands the inventory id, the app state
 * and the shared read-job, reading-flag and active-id holders to releaseDetail.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.example.nexusrfid.ui.app.NexusRfidAppState

import kotlinx.coroutines.Job

internal class InventoryScreenDisposer(
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val observer: androidx.lifecycle.LifecycleEventObserver,
    private val inventoryId: String,
    private val appState: NexusRfidAppState,
    private val readJob: MutableState<Job?>,
    private val isReading: MutableState<Boolean>,
    private val activeInventoryId: MutableState<String?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Runs first, so the observer gets no more lifecycle events once disposal starts.
        lifecycleOwner.lifecycle.removeObserver(observer)
        releaseDetail(
            inventoryId = inventoryId,
            appState = appState,
            readJob = readJob,
            isReading = isReading,
            activeInventoryId = activeInventoryId,
        )
    }
}
