/*
 * Room row for one search target, keyed by EPC and tagged with a kind string.
 */
package com.example.nexusrfid.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Last-seen time is null unless supplied.
 */
@Entity(tableName = "search_targets")
data class TagTargetEntity(
    @PrimaryKey val epc: String,
    val kind: String,
    val matchedProductName: String? = null,
    val lastSeenAtMillis: Long? = null
)
