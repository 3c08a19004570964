/*
 * Maps a list index to the key of the device stored at that index in items.
 */
package com.example.nexusrfid.ui.screens.settings

import com.example.nexusrfid.rfid.RfidDevice

internal class DevicePickerKeyLambda(
    private val key: (RfidDevice) -> Any,
    private val items: List<RfidDevice>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
