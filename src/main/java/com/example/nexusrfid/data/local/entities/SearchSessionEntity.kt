package com.example.nexusrfid.data.local.entities

/**
 * The fixed default id means every instance built without an id describes the same single session.
 */
data class SearchSessionEntity(
    val id: String = "current_session",
    val productInput: String = "",
    val searchValue: String = "",
    val selectedTypeKey: String = "tag",
    val selectedTargetKey: String = "all",
    val readCount: Int = 0,
    val foundCount: Int = 0,
    val lastUpdated: Long = System.currentTimeMillis()
)
