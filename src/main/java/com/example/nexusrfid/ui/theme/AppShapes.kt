/*
 * Shared corner shapes: fixed dp radii for inputs, cards and modals, and a 50-percent radius that
 * rounds buttons into pills at any height.
 */
package com.example.nexusrfid.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object AppShapes {
    val input = RoundedCornerShape(11.dp)
    val card = RoundedCornerShape(18.dp)
    val button = RoundedCornerShape(50)
    val modal = RoundedCornerShape(18.dp)
}
