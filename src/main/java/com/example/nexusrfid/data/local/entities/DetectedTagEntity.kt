/*
 * Room row for one detected tag; the EPC primary key allows at most one row per EPC.
 */
package com.example.nexusrfid.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Omitted timestamps take the time of construction.
 */
@Entity(tableName = "detected_tags")
data class DetectedTagEntity(
    @PrimaryKey val epc: String,
    val rssiPercent: Int,
    val rawRssiString: String? = null,
    val matchedProductName: String? = null,
    val lastSeenAtMillis: Long = System.currentTimeMillis(),
    val targetEpc: String? = null
)
