/*
 * Orders detected tags by proximityPercent, highest first, by passing b before a to compareValues.
 */
package com.example.nexusrfid.ui.screens.globalsearch

import com.example.nexusrfid.ui.components.DetectedTag

internal class ProximityPercentDescending : Comparator<DetectedTag> {
    override fun compare(a: DetectedTag, b: DetectedTag): Int =
        compareValues(b.proximityPercent, a.proximityPercent)
}
