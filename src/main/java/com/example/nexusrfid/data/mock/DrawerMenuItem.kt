package com.example.nexusrfid.data.mock

/**
 * One drawer row; a row with children only expands and collapses them.
 */
data class DrawerMenuItem(
    val route: String,
    val label: String,
    val children: List<DrawerMenuItem> = emptyList()
)
