/*
 * Bundles one resolved signal reading with its confidence, strategy, distance hint and optional
 * RSSI values.
 */
package com.example.nexusrfid.rfid.search

data class ResolvedSignal(
    val percent: Int,
    val confidencePercent: Int,
    val strategy: SignalStrategyKind,
    val distanceHint: String,
    val rawRssiString: String?,
    val normalizedRssi: Int?
)
