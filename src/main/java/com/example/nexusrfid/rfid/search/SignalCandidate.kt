/*
 * Pairs a signal strategy with its percent and base confidence.
 */
package com.example.nexusrfid.rfid.search

internal data class SignalCandidate(
    val strategy: SignalStrategyKind,
    val percent: Int,
    val baseConfidence: Int
)
