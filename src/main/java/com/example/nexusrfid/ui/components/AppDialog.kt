/*
 * Shows a stateless modal prompt for one line of text, and the caller owns all state. The caller
 * passes the current text in `value`, and every edit goes back out through `onValueChange`. The
 * caller decides when to close by handling `onConfirm` or `onDismiss`. The `numeric` flag only
 * changes the keyboard type, and `confirmEnabled` gates the confirm button.
 */
package com.example.nexusrfid.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing

/**
 * Modal dialog with a centered title, a single-line text input and dismiss/confirm buttons.
 */
@Composable
fun AppDialog(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    numeric: Boolean = false,
    confirmEnabled: Boolean = value.isNotBlank()
) {
    // With default dialog properties, a back press or an outside tap calls `onDismiss`, the same
    // callback as the dismiss button, so the caller handles every kind of cancel in one place.
    Dialog(onDismissRequest = onDismiss) {
        // The caller's modifier applies to the whole card, so any width limit it sets bounds the
        // panel. With elevation at zero, the 1dp divider border alone separates the card from the
        // scrim.
        Card(
            modifier = modifier.fillMaxWidth(),
            shape = AppShapes.modal,
            colors = CardDefaults.cardColors(containerColor = AppColors.darkModal),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = BorderStroke(1.dp, AppColors.divider),
        ) {
            // `spacedBy(AppSpacing.md)` puts the gaps between title, field and buttons. Each child
            // adds its own horizontal padding instead of this column.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
            ) {
                // Bottom padding is 0 because the outer column's `spacedBy` already supplies the
                // gap between the title and the field.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = AppSpacing.lg, top = AppSpacing.lg, end = AppSpacing.lg, bottom = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                ) {
                    // `fillMaxWidth` together with `TextAlign.Center` keeps the title centred
                    // across the full card width, whatever its length.
                    Text(
                        text = title,
                        modifier = Modifier.fillMaxWidth(),
                        color = AppColors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // The field shows only what `value` holds, so typed text appears only if the
                // caller writes `onValueChange` results back into `value`. The keyboard type is
                // the only effect of `numeric`; pasted non-digit text still reaches
                // `onValueChange`. The field is 48dp high, and its horizontal padding sits inside
                // that height.
                OutlinedTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(horizontal = AppSpacing.lg),
                    textStyle = MaterialTheme.typography.bodyMedium,
                    placeholder = {
                        Text(
                            text = placeholder,
                            color = AppColors.textSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    },
                    singleLine = true,
                    shape = AppShapes.input,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors.textPrimary,
                        unfocusedTextColor = AppColors.textPrimary,
                        focusedContainerColor = AppColors.cardSurfaceHighlight,
                        unfocusedContainerColor = AppColors.cardSurfaceHighlight,
                        disabledContainerColor = AppColors.cardSurfaceHighlight,
                        errorContainerColor = AppColors.cardSurfaceHighlight,
                        focusedBorderColor = AppColors.divider,
                        unfocusedBorderColor = AppColors.divider,
                        cursorColor = AppColors.primaryActionBlue,
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = if (numeric) KeyboardType.Number else KeyboardType.Text,
                    ),
                )

                // `SpaceBetween` puts the dismiss button at the left edge and the confirm button
                // at the right. The bottom padding closes off the card.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = AppSpacing.lg, end = AppSpacing.lg, bottom = AppSpacing.lg),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {

                    // This calls the same `onDismiss` as a back press or outside tap.
                    TextButton(onClick = onDismiss) {
                    }
                    // The default `confirmEnabled` is re-evaluated from `value` on every
                    // recomposition. For example, `""` or `"   "` disables the button and `"5"`
                    // enables it. A caller can pass its own check, such as a numeric range, to
                    // replace this default.
                    Button(
                        onClick = onConfirm,
                        enabled = confirmEnabled,
                        shape = AppShapes.button,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.topBarBlue,
                            contentColor = AppColors.topBarOnBlue,
                        ),
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = 0.dp,
                            pressedElevation = 0.dp,
                        ),
                    ) {
                    }
                }
            }
        }
    }
}
