/*
 * Among devices that the wrapped order ties, puts the greater bonded value first.
 */
package com.example.nexusrfid.ui.app

import com.example.nexusrfid.rfid.RfidDevice

internal class BondedDescendingComparator(
    private val base: Comparator<RfidDevice>
) : Comparator<RfidDevice> {
    override fun compare(a: RfidDevice, b: RfidDevice): Int {
        val primary = base.compare(a, b)
        if (primary != 0) return primary
        // b is passed before a, which reverses the natural order.
        return compareValues(b.bonded, a.bonded)
    }
}
