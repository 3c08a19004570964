package com.example.nexusrfid.data.local.entities

/**
 * The lastSeenAtMillis default is taken when each instance is built, and copy() keeps the old
 * value unless it is passed again.
 */
data class DetectedTagEntity(
    val epc: String,
    val rssiPercent: Int,
    val rawRssiString: String? = null,
    val matchedProductName: String? = null,
    val lastSeenAtMillis: Long = System.currentTimeMillis(),
    val targetEpc: String? = null
)
