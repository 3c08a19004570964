/*
 * Returns the app state's batch of read tags, or an empty list when appState or the batch is null.
 */
package com.example.nexusrfid.ui.screens.globalsearch

import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.ui.app.NexusRfidAppState

internal suspend fun loadReadTagBatch(appState: NexusRfidAppState?): List<RfidTagRead> =
    appState?.readTagBatch().orEmpty()
