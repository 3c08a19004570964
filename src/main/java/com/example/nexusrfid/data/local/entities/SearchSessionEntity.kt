/*
 * Room row storing search inputs, selected type and target keys, and read and found counts.
 */
package com.example.nexusrfid.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows built without an id all share one key, so at most one such row exists.
 */
@Entity(tableName = "search_sessions")
data class SearchSessionEntity(
    @PrimaryKey val id: String = "current_session",
    val productInput: String = "",
    val searchValue: String = "",
    val selectedTypeKey: String = "tag",
    val selectedTargetKey: String = "all",
    val readCount: Int = 0,
    val foundCount: Int = 0,
    val lastUpdated: Long = System.currentTimeMillis()
)
