package com.example.nexusrfid.data.mock

/**
 * One department as the app lists it, after normalising the cloud name.
 */
data class DepartmentListItem(
    val id: String,
    val name: String
)
