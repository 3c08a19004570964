package com.example.nexusrfid.ui.components

/**
 * One search target and its latest proximity; the first six fields are what a stored target
 * brings back.
 */
data class TagTargetItemUi(
    val epc: String,
    val proximityPercent: Int,
    val proximityLabel: String,
    val matchedProductName: String?,
    val lastSeenAtMillis: Long?,
    val kind: TagTargetKind,
    val lastRawRssi: String? = null,
    val detectedTags: List<DetectedTag> = emptyList(),
    val distanceHint: String? = null,
    val signalSource: String? = null,
    val confidencePercent: Int = 0,
    val productReference: String? = null,
    val productColor: String? = null,
    val productSize: String? = null
)
