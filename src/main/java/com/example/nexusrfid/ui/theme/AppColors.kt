/*
 * Holds the app's current color palette and dark flag as Compose snapshot state, so any composable
 * that reads a color getter recomposes when setDark, setLight or applyPalette swaps the palette.
 * Each palette-backed getter reads straight through to whatever palette is current, while the four
 * fixed colors at the end ignore it. setDark and setLight write the flag first and then the
 * palette, so the two stay in step only when those two entry points are used.
 */
package com.example.nexusrfid.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

object AppColors {
    /**
     * Kept separately from the palette so isDark reports the mode set by setDark/setLight, not one
     * inferred from colors.
     */
    private var isDarkState by mutableStateOf(false)
    /**
     * Starts as LightPalette to match isDarkState starting false, so the object is in a consistent
     * light mode before any setter runs.
     */
    private var palette by mutableStateOf(LightPalette)

    /**
     * Private overload; inside this object only setDark() and setLight() call it, each pairing the
     * flag write with the matching built-in palette.
     */
    private fun setDark(isDark: Boolean) {
        isDarkState = isDark
    }

    fun setDark() {
        setDark(true)
        applyPalette(DarkPalette)
    }

    fun setLight() {
        setDark(false)
        applyPalette(LightPalette)
    }

    /**
     * Replacing the palette directly does not update isDark, so a custom palette can disagree with
     * the reported mode.
     */
    fun applyPalette(newPalette: AppColorPalette) {
        // Skips the state write when the incoming palette equals the current one, so reapplying
        // the same palette leaves palette readers alone.
        if (palette != newPalette) {
            palette = newPalette
        }
    }

    /**
     * Each getter reads the palette state at call time, so copying a value into a plain field
     * stops it from following later palette changes.
     */
    val screenBackground: Color
        get() = palette.screenBackground
    val cardSurface: Color
        get() = palette.cardSurface
    val cardSurfaceHighlight: Color
        get() = palette.cardSurfaceHighlight
    val divider: Color
        get() = palette.divider
    val accentBorder: Color
        get() = palette.accentBorder
    val fieldBackground: Color
        get() = palette.fieldBackground
    val primaryActionBlue: Color
        get() = palette.primaryActionBlue
    val brandSignalBlue: Color
        get() = palette.brandSignalBlue
    val textPrimary: Color
        get() = palette.textPrimary
    val textSecondary: Color
        get() = palette.textSecondary
    val topBarBlue: Color
        get() = palette.topBarBlue
    val topBarOnBlue: Color
        get() = palette.topBarOnBlue
    val warningAmber: Color
        get() = palette.warningAmber
    val automationFuchsia: Color
        get() = palette.automationFuchsia
    val positiveGreen: Color
        get() = palette.positiveGreen
    val dangerRed: Color
        get() = palette.dangerRed
    val mutedSurface: Color
        get() = palette.mutedSurface
    val darkModal: Color
        get() = palette.darkModal
    val brandMarkSurface: Color
        get() = palette.brandMarkSurface
    val brandMarkOnSurface: Color
        get() = palette.brandMarkOnSurface
    val accentSurface: Color
        get() = palette.accentSurface
    val heroSurface: Color
        get() = palette.heroSurface
    val heroSurfaceStrong: Color
        get() = palette.heroSurfaceStrong
    val positiveBorder: Color
        get() = palette.positiveBorder
    val dangerSoft: Color
        get() = palette.dangerSoft
    val brandBlue900: Color
        get() = palette.brandBlue900
    val brandBlue700: Color
        get() = palette.brandBlue700
    val brandBlue500: Color
        get() = palette.brandBlue500
    val brandBlue300: Color
        get() = palette.brandBlue300
    val brandBlue100: Color
        get() = palette.brandBlue100

    /**
     * Reads the separate flag, not the palette, so it reflects only the last setDark() or
     * setLight() call.
     */
    val isDark: Boolean
        get() = isDarkState

    /**
     * These are fixed values that do not follow the palette and stay the same in both modes.
     */
    val nebulaGlow = Color(0xFF8B5CF6)
    val auroraMint = Color(0xFF34D399)
    val starlight = Color(0xFFF8FAFC)
    val dragonflyBlue = Color(0xFF38BDF8)
}
