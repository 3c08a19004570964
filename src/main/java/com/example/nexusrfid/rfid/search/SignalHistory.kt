/*
 * Holds mutable signal state: smoothed and last percents, last-seen time, sample count and a deque
 * of recent percents.
 */
package com.example.nexusrfid.rfid.search

import kotlin.collections.ArrayDeque

internal data class SignalHistory(
    var smoothedPercent: Float,
    var lastSeenAtMillis: Long,
    var lastPercent: Int,
    var sampleCount: Int,
    val recentPercents: ArrayDeque<Int> = ArrayDeque()
)
