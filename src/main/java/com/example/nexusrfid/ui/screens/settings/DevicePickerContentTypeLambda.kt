/*
 * Turns a per-device content-type function into one that takes a list index, reading the device
 * from items at that index.
 */
package com.example.nexusrfid.ui.screens.settings

import com.example.nexusrfid.rfid.RfidDevice

internal class DevicePickerContentTypeLambda(
    private val contentType: (RfidDevice) -> Any?,
    private val items: List<RfidDevice>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
