package com.example.nexusrfid.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Follows AppColors: switching it to dark or light recolours the Material scheme too.
 */
@Composable
fun NexusRFIDTheme(content: @Composable () -> Unit) {
    // Palette and scheme are chosen from the same flag, so a dark palette never feeds the light
    // scheme.
    val palette = appPaletteFor(AppColors.isDark)
    MaterialTheme(
        colorScheme = if (AppColors.isDark) nexusDarkColorScheme(palette) else nexusLightColorScheme(palette),
        typography = AppTypography.Material,
        shapes = NexusShapes,
        content = content,
    )
}
