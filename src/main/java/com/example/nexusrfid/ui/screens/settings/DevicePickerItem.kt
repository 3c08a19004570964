/*
 * Draws the device at index in items as a DeviceRow and passes that device to onSelect when the
 * row is clicked.
 */
package com.example.nexusrfid.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.nexusrfid.rfid.RfidDevice

@Composable
internal fun LazyItemScope.DevicePickerItem(
    index: Int,
    items: List<RfidDevice>,
    selectedDevice: RfidDevice?,
    onSelect: (RfidDevice) -> Unit,
) {
    val device = items[index]
    // Selection is matched by address, so a null selectedDevice selects no row.
    val selected = selectedDevice?.address == device.address
    DeviceRow(
        device = device,
        selected = selected,
        onClick = {
            onSelect(device)
        },
    )
}
