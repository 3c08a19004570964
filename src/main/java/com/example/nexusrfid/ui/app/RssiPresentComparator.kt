/*
 * The innermost key of deviceOrder: devices that report an RSSI come before those without one.
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.rfid.RfidDevice

internal class RssiPresentComparator : Comparator<RfidDevice> {
    override fun compare(a: RfidDevice, b: RfidDevice): Int {
        // When a has an RSSI and b does not, compareValues(false, true) is -1, so a sorts first.
        return compareValues(b.rssi != null, a.rssi != null)
    }
}
