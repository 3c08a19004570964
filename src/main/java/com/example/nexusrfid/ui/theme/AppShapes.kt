package com.example.nexusrfid.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object AppShapes {
    val Input = RoundedCornerShape(11.dp)
    val Card = RoundedCornerShape(18.dp)
    /**
     * Integer argument is a percent of the shorter side, so 50 gives fully rounded pill ends at
     * any button height.
     */
    val Button = RoundedCornerShape(50)
    val Modal = RoundedCornerShape(18.dp)
}
