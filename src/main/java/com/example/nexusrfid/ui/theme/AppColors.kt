package com.example.nexusrfid.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * Process-wide theme holder whose getters read Compose snapshot state, so any composable reading a
 * color recomposes when the palette changes.
 */
object AppColors {
    /**
     * Kept separately from the palette so IsDark reports the mode set by setDark/setLight, not one
     * inferred from colors.
     */
    private var isDarkState by mutableStateOf(false)
    private var palette by mutableStateOf(LightPalette)

    private fun setDark(isDark: Boolean) {
        isDarkState = isDark
    }

    /**
     * Sets the flag before swapping palettes; both writes are snapshot state, so readers in the
     * same frame see a consistent pair once applied.
     */
    fun setDark() {
        setDark(true)
        applyPalette(DarkPalette)
    }

    fun setLight() {
        setDark(false)
        applyPalette(LightPalette)
    }

    /**
     * Replacing the palette directly does not update IsDark, so a custom palette can disagree with
     * the reported mode.
     */
    fun applyPalette(newPalette: AppColorPalette) {
        // Skips the write when the palette is equal, avoiding needless invalidation of readers on
        // repeated setDark or setLight calls.
        if (palette != newPalette) {
            palette = newPalette
        }
    }

    val ScreenBackground: Color
        get() = palette.screenBackground
    val CardSurface: Color
        get() = palette.cardSurface
    val CardSurfaceHighlight: Color
        get() = palette.cardSurfaceHighlight
    val Divider: Color
        get() = palette.divider
    val AccentBorder: Color
        get() = palette.accentBorder
    val FieldBackground: Color
        get() = palette.fieldBackground
    val PrimaryActionBlue: Color
        get() = palette.primaryActionBlue
    val BrandSignalBlue: Color
        get() = palette.brandSignalBlue
    val TextPrimary: Color
        get() = palette.textPrimary
    val TextSecondary: Color
        get() = palette.textSecondary
    val TopBarBlue: Color
        get() = palette.topBarBlue
    val TopBarOnBlue: Color
        get() = palette.topBarOnBlue
    val WarningAmber: Color
        get() = palette.warningAmber
    val AutomationFuchsia: Color
        get() = palette.automationFuchsia
    val PositiveGreen: Color
        get() = palette.positiveGreen
    val DangerRed: Color
        get() = palette.dangerRed
    val MutedSurface: Color
        get() = palette.mutedSurface
    val DarkModal: Color
        get() = palette.darkModal
    val BrandMarkSurface: Color
        get() = palette.brandMarkSurface
    val BrandMarkOnSurface: Color
        get() = palette.brandMarkOnSurface
    val AccentSurface: Color
        get() = palette.accentSurface
    val HeroSurface: Color
        get() = palette.heroSurface
    val HeroSurfaceStrong: Color
        get() = palette.heroSurfaceStrong
    val PositiveBorder: Color
        get() = palette.positiveBorder
    val DangerSoft: Color
        get() = palette.dangerSoft
    val BrandBlue900: Color
        get() = palette.brandBlue900
    val BrandBlue700: Color
        get() = palette.brandBlue700
    val BrandBlue500: Color
        get() = palette.brandBlue500
    val BrandBlue300: Color
        get() = palette.brandBlue300
    val BrandBlue100: Color
        get() = palette.brandBlue100

    /**
     * Starts false to match the initial LightPalette.
     */
    val IsDark: Boolean
        get() = isDarkState

    /**
     * These three are fixed values that do not follow the palette and stay the same in both modes.
     */
    val NebulaGlow = Color(0xFF8B5CF6)
    val AuroraMint = Color(0xFF34D399)
    val Starlight = Color(0xFFF8FAFC)
}
