/*
 * Renders a full-width card with a border that shows a title, an optional subtitle and an optional
 * outlined action button stacked in a column, for showing a message with an optional follow-up
 * action.
 */
package com.example.nexusrfid.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing

@Composable
fun EmptyStateBox(
    title: String,
    subtitle: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so its settings apply outside the card. Padding is added
    // after the background and border, so the spacing falls inside the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.cardSurface, AppShapes.card)
            .border(1.dp, AppColors.divider, AppShapes.card)
            .padding(AppSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(title, color = AppColors.textPrimary, style = MaterialTheme.typography.bodyLarge)
        // A subtitle that is only whitespace, such as "  ", is skipped just like null, so no empty
        // line of text is drawn.
        if (!subtitle.isNullOrBlank()) {
            Text(subtitle, color = AppColors.textSecondary, style = MaterialTheme.typography.bodySmall)
        }
        // The button appears only when both a non-blank label and a handler are given. A label
        // without onAction shows nothing.
        if (!actionLabel.isNullOrBlank() && onAction != null) {
            ActionButtonOutline(
                label = actionLabel,
                onClick = onAction,
                borderColor = AppColors.positiveGreen,
                contentColor = AppColors.positiveGreen,
            )
        }
    }
}
