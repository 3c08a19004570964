package com.example.nexusrfid.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The colours of one mode; a data class, so AppColors can skip applying an equal palette.
 */
data class AppColorPalette(
    val screenBackground: Color,
    val cardSurface: Color,
    val cardSurfaceHighlight: Color,
    val divider: Color,
    val accentBorder: Color,
    val fieldBackground: Color,
    val primaryActionBlue: Color,
    val brandSignalBlue: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val topBarBlue: Color,
    val topBarOnBlue: Color,
    val warningAmber: Color,
    val automationFuchsia: Color,
    val positiveGreen: Color,
    val dangerRed: Color,
    val mutedSurface: Color,
    val darkModal: Color,
    val brandMarkSurface: Color,
    val brandMarkOnSurface: Color,
    val accentSurface: Color,
    val heroSurface: Color,
    val heroSurfaceStrong: Color,
    val positiveBorder: Color,
    val dangerSoft: Color,
    val brandBlue900: Color,
    val brandBlue700: Color,
    val brandBlue500: Color,
    val brandBlue300: Color,
    val brandBlue100: Color,
)
