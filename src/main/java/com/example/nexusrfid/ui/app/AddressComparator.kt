/*
 * Orders devices that the wrapped comparator ties by their address, which is the last key of
 * deviceOrder.
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.rfid.RfidDevice

internal class AddressComparator(
    private val base: Comparator<RfidDevice>
) : Comparator<RfidDevice> {
    override fun compare(a: RfidDevice, b: RfidDevice): Int {
        val primary = base.compare(a, b)
        if (primary != 0) return primary
        // addDevice keeps one entry per address, so devices in the list never tie at this step.
        return compareValues(a.address, b.address)
    }
}
