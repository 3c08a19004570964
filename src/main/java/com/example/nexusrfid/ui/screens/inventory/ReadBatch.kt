/*
 * Gets the next batch of tag reads by passing the call straight to the app state's readTagBatch.
 */
package com.example.nexusrfid.ui.screens.inventory

import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.ui.app.NexusRfidAppState

internal fun readBatch(appState: NexusRfidAppState): List<RfidTagRead> = appState.readTagBatch()
