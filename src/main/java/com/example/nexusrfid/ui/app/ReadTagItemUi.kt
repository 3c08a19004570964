/*
 * A tag in the search's read-tags registry, keyed there by EPC and saved to Room.
 */
package com.example.nexusrfid.ui.app

/**
 * Only the EPC, product name, time and the two RSSI fields are saved, so a restored entry has the
 * defaults for the rest.
 */
data class ReadTagItemUi(
    val epc: String,
    val matchedProductName: String? = null,
    val lastSeenAtMillis: Long,
    val rssiPercent: Int,
    val rawRssiString: String? = null,
    val distanceHint: String? = null,
    val signalSource: String? = null,
    val confidencePercent: Int = 0
)
