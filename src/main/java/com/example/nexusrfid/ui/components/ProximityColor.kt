package com.example.nexusrfid.ui.components

import androidx.compose.ui.graphics.Color
import com.example.nexusrfid.ui.theme.AppColors

/**
 * The colour of a proximity percent, in the same bands as proximityLabelFor.
 */
fun proximityColorFor(percent: Int): Color {
    // Values outside 0..100 fall into the end bands: -5 gets the lowest colour and 130 gets green.
    val clamped = percent.coerceIn(0, 100)
    return when {
        clamped in 0..24 -> AppColors.textSecondary
        clamped in 25..54 -> AppColors.warningAmber
        clamped in 55..79 -> AppColors.brandSignalBlue
        else -> AppColors.positiveGreen
    }
}
