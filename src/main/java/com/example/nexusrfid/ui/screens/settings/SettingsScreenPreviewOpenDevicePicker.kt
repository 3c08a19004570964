/*
 * Holds the discovery callback and the showDevicePicker state, and calls openDevicePicker with
 * both, passed by name, each time this no-argument function is invoked.
 */
package com.example.nexusrfid.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class SettingsScreenPreviewOpenDevicePicker(
    private val onStartDeviceDiscovery: () -> Unit,
    private val showDevicePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openDevicePicker(
            onStartDeviceDiscovery = onStartDeviceDiscovery,
            showDevicePicker = showDevicePicker,
        )
    }
}
