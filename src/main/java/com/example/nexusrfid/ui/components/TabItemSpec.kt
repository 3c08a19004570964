package com.example.nexusrfid.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One tab of the bottom bar: its route, label and the icons for both states.
 */
internal data class TabItemSpec(
    val route: String,
    val label: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
)
