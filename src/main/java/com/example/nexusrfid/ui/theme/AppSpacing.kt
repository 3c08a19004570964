/*
 * Fixed dp spacing scale from 4 to 24, ordered smallest to largest.
 */
package com.example.nexusrfid.ui.theme

import androidx.compose.ui.unit.dp

object AppSpacing {
    val xxs = 4.dp
    val xs = 6.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 20.dp
    val xxl = 24.dp
}
