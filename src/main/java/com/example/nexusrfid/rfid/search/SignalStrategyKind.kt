/*
 * Lists the ways a reading can be turned into a percent, each with a display label.
 */
package com.example.nexusrfid.rfid.search

enum class SignalStrategyKind(val label: String) {
    NegativeRssi("RSSI dBm"),
    PositiveRssi("RSSI bruto"),
    DirectPercent("Percentual direto"),
    RelativeStrength("Forca relativa"),
    Unknown("Sinal bruto")
}
