/*
 * Orders devices that the wrapped comparator ties by display name, ignoring case; any remaining
 * ties go to the address step of deviceOrder.
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.rfid.RfidDevice

internal class DisplayNameComparator(
    private val base: Comparator<RfidDevice>
) : Comparator<RfidDevice> {
    override fun compare(a: RfidDevice, b: RfidDevice): Int {
        val primary = base.compare(a, b)
        if (primary != 0) return primary
        // lowercase() uses the invariant locale, so "Reader" and "READER" tie here.
        val aName = a.displayName.lowercase()
        val bName = b.displayName.lowercase()
        return compareValues(aName, bName)
    }
}
