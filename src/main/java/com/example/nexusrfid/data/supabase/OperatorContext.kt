/*
 * Holds one operator's identity, role, active flag, permission and department sets, and reader and
 * display preferences as an immutable value.
 */
package com.example.nexusrfid.data.supabase

/**
 * Fields typed with a question mark may be null; equality compares every field, and the two sets
 * compare by content.
 */
data class OperatorContext(
    val operatorId: String,
    val fullName: String,
    val departmentId: String?,
    val role: String,
    val isActive: Boolean,
    val permissions: Set<String>,
    val allowedDepartmentIds: Set<String>,
    val defaultDepartmentId: String?,
    val defaultReaderModel: String?,
    val defaultReaderPower: Int?,
    val soundEnabled: Boolean?,
    val defaultInitialRoute: String?,
    val showAdvancedRfid: Boolean,
    val theme: String?
)
