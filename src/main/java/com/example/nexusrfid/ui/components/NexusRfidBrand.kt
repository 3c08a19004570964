/*
 * Draws the brand mark on a Canvas and places it beside the product name in a lockup. Every size
 * in the mark is a fraction of the canvas's smaller side, so the same drawing scales to any size
 * the caller's modifier gives.
 */
package com.example.nexusrfid.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppSpacing

/**
 * The brand mark: a tag dot with two signal rings, drawn in the brand blue.
 */
@Composable
fun NexusRfidBrandMark(modifier: Modifier = Modifier) {
    val color = AppColors.brandSignalBlue
    Canvas(modifier = modifier) {
        // Half the smaller side keeps all three circles inside a non-square canvas. For example,
        // the lockup's 44 dp mark gives r = 22 dp, a dot of 4.84 dp radius, and rings at 12.1 dp
        // and 19.8 dp.
        val r = size.minDimension / 2f
        drawCircle(color, radius = r * 0.22f)
        // Each ring's stroke is 0.12 r wide, and half of it lies outside the radius. The outer
        // ring therefore ends at 0.96 r and stays within the canvas, while the alpha drops from
        // 0.7 to 0.4 outward.
        drawCircle(color.copy(alpha = 0.7f), radius = r * 0.55f, style = Stroke(width = r * 0.12f))
        drawCircle(color.copy(alpha = 0.4f), radius = r * 0.9f, style = Stroke(width = r * 0.12f))
    }
}

/**
 * The mark beside the product name, with a subtitle line under the name.
 */
@Composable
fun NexusRfidBrandLockup(subtitle: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The mark is fixed at 44 dp whatever modifier the caller passes to the lockup.
        NexusRfidBrandMark(Modifier.size(44.dp))
        Column {
            Text(
                text = "NEXUS RFID",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = AppColors.textPrimary,
                letterSpacing = 0.08.em,
            )
            Text(text = subtitle, style = MaterialTheme.typography.bodySmall, color = AppColors.textSecondary)
        }
    }
}
