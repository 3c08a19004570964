/*
 * Among devices that the wrapped order ties, puts the strongest RSSI first.
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.rfid.RfidDevice

internal class RssiDescendingComparator(
    private val base: Comparator<RfidDevice>
) : Comparator<RfidDevice> {
    override fun compare(a: RfidDevice, b: RfidDevice): Int {
        val primary = base.compare(a, b)
        if (primary != 0) return primary
        // Swapping the arguments sorts descending, so -40 comes before -70. A missing RSSI counts
        // as Int.MIN_VALUE, but RssiPresentComparator has already split those devices off.
        return compareValues(b.rssi ?: Int.MIN_VALUE, a.rssi ?: Int.MIN_VALUE)
    }
}
