package com.example.nexusrfid.data.local.entities

/**
 * A null lastSeenAtMillis marks a target with no recorded sighting; there is no current-time
 * default here.
 */
data class TagTargetEntity(
    val epc: String,
    val kind: String,
    val matchedProductName: String? = null,
    val lastSeenAtMillis: Long? = null
)
