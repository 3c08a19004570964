package com.example.nexusrfid.ui.components

/** A detected tag with its latest signal reading. */
data class DetectedTag(
    val epc: String,
    val proximityPercent: Int,
    val proximityLabel: String,
    val lastRawRssi: String? = null,
    val lastSeenAtMillis: Long = System.currentTimeMillis(),
    val distanceHint: String? = null,
    val signalSource: String? = null,
    val confidencePercent: Int = 0,
)
