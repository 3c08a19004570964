/*
 * Builds one Material 3 Typography in which every overridden role uses the platform sans-serif
 * family, while roles not set here keep Material defaults.
 */
package com.example.nexusrfid.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Only the Material property is exposed, so styles are reached as AppTypography.Material plus a
 * role name rather than through separate fields.
 */
object AppTypography {
    /**
     * Sizes fall from 24 sp for headlineSmall to 12 sp for bodySmall and labelLarge, with line
     * heights about 1.25 to 1.4 times the size, for example 24 sp over 30 sp. labelLarge matches
     * bodySmall in size but is SemiBold with a tighter 16 sp line. Only headlineSmall and
     * labelLarge set letterSpacing to 0 em, and the other styles leave it unspecified.
     */
    val Material = Typography(
        headlineSmall = TextStyle(
            fontFamily = FontFamily.SansSerif,
            fontWeight = FontWeight.Bold,
            fontSize = 24.sp,
            letterSpacing = 0.em,
            lineHeight = 30.sp,
        ),
        titleLarge = TextStyle(
            fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Bold, fontSize = 20.sp, lineHeight = 26.sp,
        ),
        titleMedium = TextStyle(
            fontFamily = FontFamily.SansSerif,
            fontWeight = FontWeight.SemiBold,
            fontSize = 18.sp,
            lineHeight = 24.sp,
        ),
        titleSmall = TextStyle(
            fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Bold, fontSize = 15.sp, lineHeight = 20.sp,
        ),
        bodyLarge = TextStyle(
            fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Medium, fontSize = 16.sp, lineHeight = 22.sp,
        ),
        bodyMedium = TextStyle(
            fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Medium, fontSize = 14.sp, lineHeight = 20.sp,
        ),
        bodySmall = TextStyle(
            fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Medium, fontSize = 12.sp, lineHeight = 17.sp,
        ),
        labelLarge = TextStyle(
            fontFamily = FontFamily.SansSerif,
            fontWeight = FontWeight.SemiBold,
            fontSize = 12.sp,
            letterSpacing = 0.em,
            lineHeight = 16.sp,
        ),
    )
}
