/*
 * Turns a signal percent into a proximity label and a meter estimate scaled to each collector
 * model's range; distanceHintFor combines that estimate with a confidence value into hint text.
 */
package com.example.nexusrfid.rfid.search

import com.example.nexusrfid.rfid.CollectorModel

fun proximityLabelFor(percent: Int): String {
    val clamped = percent.coerceIn(0, 100)
    return when {
        clamped in 0..24 -> "Afastado"
        clamped in 25..54 -> "Aproximando"
        clamped in 55..79 -> "Proximo"
        else -> "Muito Proximo"
    }
}

fun rangeMetersForPercent(percent: Int, model: CollectorModel): Int {
    val range = when (model) {
        CollectorModel.R6 -> 1..8
        CollectorModel.C72 -> 1..5
        CollectorModel.MC339U -> 1..10
        CollectorModel.UROVO -> 1..6
        CollectorModel.BLUEBIRD -> 1..10
        CollectorModel.SIMULADOR -> 1..10
        else -> 1..10
    }
    val clamped = percent.coerceIn(0, 100)
    // The factor inverts the percent, so a stronger signal gives fewer meters; for C72 (1..5),
    // percent 50 gives 1 + 4 × 0.5 = 3, and toInt truncates any fraction.
    val factor = (100 - clamped) / 100f
    val estimated = range.first + (range.last - range.first) * factor
    return estimated.toInt().coerceIn(range.first, range.last)
}

fun distanceHintFor(percent: Int, model: CollectorModel, confidencePercent: Int): String {
    val confidence = confidencePercent.coerceIn(0, 100)
    val rangeMeters = rangeMetersForPercent(percent, model)
    return when {
        // No signal is checked before confidence, so a zero percent shows "Sem sinal" even when
        // confidence is low.
        percent <= 0 -> "Sem sinal"
        confidence < 35 -> "Sinal fraco"
        confidence < 60 -> "Estimado ~${rangeMeters}m"
        else -> "Estimado ~${rangeMeters}m"
    }
}
