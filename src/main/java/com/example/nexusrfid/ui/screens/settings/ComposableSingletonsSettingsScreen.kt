/*
 * Holds three composable lambdas as properties of a singleton object, so each lambda is built once
 * and shared by every caller. Two draw the same 18 dp outlined close icon and differ only in tint.
 * The third renders SettingsContent with mock data and empty callbacks. Its arguments are
 * positional, so reordering SettingsContent's parameters changes what each value feeds.
 */
package com.example.nexusrfid.ui.screens.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.nexusrfid.data.mock.MockDataSource
import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.ui.theme.AppColors

object ComposableSingletonsSettingsScreen {
    /**
     * Uses the primary text tint, and "Fechar" is what accessibility services announce for the
     * icon.
     */
    internal val closeIconPrimary: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Fechar",
            modifier = Modifier.size(18.dp),
            tint = AppColors.textPrimary
        )
    }

    // Preview of the settings screen filled with mock data and no-op callbacks
    internal val settingsScreenPreview: @Composable () -> Unit = {
        SettingsContent(
            {},
            CollectorModel.R6,
            RfidConnectionState.Connected,
            MockDataSource.settingsPreviewState.statusMessage,
            MockDataSource.settingsPreviewState.connectedDevice,
            MockDataSource.settingsPreviewState.soundEnabled,
            true,
            {},
            {},
            MockDataSource.settingsPreviewState.isSearchingDevices,
            MockDataSource.r6PreviewDevices,
            false,
            false,
            MockDataSource.settingsPreviewState.connectedDevice,
            null,
            null,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }

    /**
     * Matches closeIconPrimary except for the secondary tint, so size or description changes must
     * be made in both.
     */
    internal val closeIconSecondary: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Fechar",
            modifier = Modifier.size(18.dp),
            tint = AppColors.textSecondary
        )
    }
}
