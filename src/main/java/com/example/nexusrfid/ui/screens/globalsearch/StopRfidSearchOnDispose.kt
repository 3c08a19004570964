/*
 * Serves as the result of a Compose DisposableEffect, so its dispose runs when the effect leaves
 * composition or restarts. The constructor captures the app state, tag registry, search job,
 * searching and paused flags, tag targets and both counters. dispose passes them unchanged to
 * stopRfidSearch and then calls stopGeiger on the app state.
 */
package com.example.nexusrfid.ui.screens.globalsearch

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.nexusrfid.ui.app.NexusRfidAppState
import com.example.nexusrfid.ui.app.ReadTagItemUi
import com.example.nexusrfid.ui.components.TagTargetItemUi
import kotlinx.coroutines.Job

internal class StopRfidSearchOnDispose(
    private val appState: NexusRfidAppState?,
    private val readTagRegistry: SnapshotStateMap<String, ReadTagItemUi>,
    private val searchJob: MutableState<Job?>,
    private val rfidSearching: MutableState<Boolean>,
    private val rfidPaused: MutableState<Boolean>,
    private val tagTargets: MutableState<List<TagTargetItemUi>>,
    private val readCount: MutableIntState,
    private val foundCount: MutableIntState
) : DisposableEffectResult {
    override fun dispose() {
        stopRfidSearch(
            appState,
            readTagRegistry,
            searchJob,
            rfidSearching,
            rfidPaused,
            tagTargets,
            readCount,
            foundCount,
            resetCounts = false
        )
        // Runs only after stopRfidSearch returns, and is skipped when appState is null.
        appState?.stopGeiger()
    }
}
