/*
 * Holds the showCollectorPicker state and calls openCollectorPicker with it each time this
 * no-argument function is invoked.
 */
package com.example.nexusrfid.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class SettingsScreenPreviewOpenCollectorPicker(
    private val showCollectorPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openCollectorPicker(showCollectorPicker)
    }
}
