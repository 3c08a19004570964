/*
 * Wraps stopReading as a callback with no arguments. It holds the app state and the shared
 * read-job and reading-flag holders that stopReading acts on.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.runtime.MutableState

import com.example.nexusrfid.ui.app.NexusRfidAppState

import kotlinx.coroutines.Job

internal class StopReadingAction(
    private val appState: NexusRfidAppState,
    private val readJob: MutableState<Job?>,
    private val isReading: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = stopReading(appState, readJob, isReading)
}
