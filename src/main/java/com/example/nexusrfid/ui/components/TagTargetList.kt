/*
 * Draws a card of target tags with a count header and one row per item. TagTargetList loops over
 * the items and gives each TagTargetRow a remove callback that already holds that item's epc, plus
 * a flag that draws a divider under every row but the last. Each row keeps its own expanded flag
 * and works out from the item's kind and detected tags whether it can open a sorted list of
 * detected tags. Grouped reduced targets always show that list. Tapping an EPC copies it to the
 * clipboard.
 */
package com.example.nexusrfid.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Sell
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.ui.app.ReadTagItemUi
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing

/**
 * Shows the header and card for the given targets and sends removals back as EPC strings, so
 * callers remove by epc and not by position; an empty list still draws the header with count 0
 * above an empty card.
 */
@Composable
fun TagTargetList(
    items: List<TagTargetItemUi>,
    onRemove: (String) -> Unit,
    model: CollectorModel = CollectorModel.R6,
    readTagRegistry: Map<String, ReadTagItemUi> = emptyMap(),
    list: List<ReadTagItemUi> = emptyList(),
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
    ) {
        // The count is the number of targets passed in, not the number of detected tags, so three
        // targets read "TAGS ALVO (3)" however many tags each one has detected.
        Text(
            text = "TAGS ALVO (${items.size})",
            modifier = Modifier.padding(horizontal = AppSpacing.sm),
            color = AppColors.textSecondary,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = 11.sp)
        )
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = AppColors.cardSurface),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = BorderStroke(0.5.dp, AppColors.accentBorder)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // A divider is drawn only when index < lastIndex, so with three items rows 0 and 1
                // get one and row 2 does not, and a single item gets none.
                items.forEachIndexed { index, item ->
                    TagTargetRow(
                        item = item,
                        showDivider = index < items.lastIndex,
                        onRemove = { onRemove(item.epc) }
                    )
                }
            }
        }
    }
}

/**
 * Draws one target: a summary line with a copyable EPC, product and signal details and a remove
 * button, then an optional detail list of detected tags, then the divider when the parent asks for
 * one.
 */
@Composable
private fun TagTargetRow(
    item: TagTargetItemUi,
    showDivider: Boolean,
    onRemove: () -> Unit
) {
    // The expanded flag belongs to this row's place in the composition and starts collapsed, so it
    // is lost whenever the row leaves the composition.
    var expanded by remember { mutableStateOf(false) }
    // Only Reduced targets that have at least one detected tag count as grouped; Tag, Ean13 and
    // Product targets are never grouped.
    val isGrouped = item.kind == TagTargetKind.Reduced && item.detectedTags.isNotEmpty()
    // Grouped reduced targets always show their detected tags
    val showDetails = isGrouped || expanded
    // A Tag target needs two or more detected tags to expand, while other kinds need only one: a
    // Tag with one detected tag gives false, a Reduced target with one gives true, and any kind
    // with none gives false.
    val canExpand = item.detectedTags.isNotEmpty() && (item.kind != TagTargetKind.Tag || item.detectedTags.size > 1)
    val clipboardManager = LocalClipboardManager.current
    // The lambda is remembered again when canExpand or isGrouped changes, so it always checks
    // current values; it does nothing for grouped rows, which stay open, and for rows that cannot
    // expand.
    val toggleExpanded = remember(canExpand, isGrouped) {
        {
            if (canExpand && !isGrouped) {
                expanded = !expanded
            }
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The whole summary row takes the click, but the toggle only acts when canExpand is true
        // and isGrouped is false.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = toggleExpanded)
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .background(AppColors.topBarBlue.copy(alpha = 0.08f), CircleShape)
                    .padding(AppSpacing.sm),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Outlined.Sell,
                    contentDescription = null,
                    tint = AppColors.topBarBlue
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This when is used as a value, so it must cover every TagTargetKind, and
                    // adding a kind means adding a label here before the code compiles.
                    val typeLabel = when (item.kind) {
                        TagTargetKind.Tag -> "EPC"
                        TagTargetKind.Reduced -> "REDUZIDO"
                        TagTargetKind.Ean13 -> "EAN-13"
                        TagTargetKind.Product -> "PRODUTO"
                    }
                    Text(
                        text = typeLabel,
                        color = AppColors.textSecondary,
                        style = MaterialTheme.typography.labelLarge
                    )
                    // The hint appears only on expandable rows: grouped rows, which cannot
                    // collapse, show "N TAGS ENCONTRADAS", open rows show "RECOLHER", and closed
                    // rows show "N DETECTADAS".
                    if (canExpand) {
                        Text(
                            text = if (isGrouped) {
                                "${item.detectedTags.size} TAGS ENCONTRADAS"
                            } else if (showDetails) {
                                "RECOLHER"
                            } else {
                                "${item.detectedTags.size} DETECTADAS"
                            },
                            style = MaterialTheme.typography.labelLarge.copy(
                                color = AppColors.brandSignalBlue
                            )
                        )
                    }
                }
                // The EPC text has its own click handler that puts the full EPC on the clipboard
                // as plain text.
                Text(
                    text = item.epc,
                    modifier = Modifier.clickable { clipboardManager.setText(AnnotatedString(item.epc)) },
                    color = AppColors.textPrimary,
                    style = MaterialTheme.typography.titleSmall.copy(fontFamily = FontFamily.Monospace)
                )
                // Product details appear only when a reference is present, and colour and size are
                // added only when they are not blank, so reference "A1" with a blank colour and
                // size "M" gives "Ref: A1  •  Tam: M".
                if (!item.productReference.isNullOrBlank()) {
                    val productDetails = buildString {
                        append("Ref: ${item.productReference}")
                        if (!item.productColor.isNullOrBlank()) {
                            append("  \u2022  Cor: ${item.productColor}")
                        }
                        if (!item.productSize.isNullOrBlank()) {
                            append("  \u2022  Tam: ${item.productSize}")
                        }
                    }
                    Text(
                        text = productDetails,
                        color = AppColors.brandSignalBlue,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The pill's fill and text colours both come from proximityColorFor on the
                    // target's percent, with the fill at 14% alpha.
                    Box(
                        modifier = Modifier
                            .background(proximityColorFor(item.proximityPercent).copy(alpha = 0.14f), CircleShape)
                            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.xxs)
                    ) {
                        // Grouped rows show a tag count instead of one percent and label, because
                        // their detected tags each carry their own proximity.
                        Text(
                            text = if (isGrouped) "${item.detectedTags.size} tags" else "${item.proximityPercent}% ${item.proximityLabel}",
                            color = proximityColorFor(item.proximityPercent),
                            softWrap = false,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                    // The raw RSSI in brackets appears only on rows that cannot expand; expandable
                    // rows show each tag's signal in the detail list instead.
                    if (item.lastRawRssi != null && !canExpand) {
                        Text(
                            text = "[${item.lastRawRssi}]",
                            color = AppColors.brandSignalBlue,
                            softWrap = false,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace)
                        )
                    }
                    if (!item.distanceHint.isNullOrBlank()) {
                        Text(
                            text = item.distanceHint,
                            color = AppColors.textSecondary,
                            softWrap = false,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The confidence percent is shown only next to a non-blank signal source.
                    if (!item.signalSource.isNullOrBlank()) {
                        Text(
                            text = "${item.signalSource} ${item.confidencePercent}%",
                            color = AppColors.brandSignalBlue,
                            softWrap = false,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // The matched product name is cut to one line with an ellipsis, while the
                    // other chips in this row neither wrap nor show an ellipsis.
                    if (!item.matchedProductName.isNullOrBlank()) {
                        Text(
                            text = item.matchedProductName,
                            color = AppColors.textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            // Removal runs the callback the parent made around this item's epc and does not touch
            // the expanded state.
            IconButton(
                onClick = onRemove
            ) {
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = null,
                    tint = AppColors.textSecondary
                )
            }
        }
        // Grouped rows always meet both conditions, because a Reduced kind with detected tags
        // makes canExpand true; other rows need canExpand and a toggle to expanded.
        if (showDetails && canExpand) {
            // Detected tags are listed by proximityPercent from highest to lowest, and because
            // sortedByDescending is a stable sort, tags with equal percentages keep the order they
            // have in detectedTags.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.cardSurfaceHighlight)
                    .padding(bottom = AppSpacing.md)
            ) {
                // Closest tags first
                item.detectedTags.sortedByDescending { it.proximityPercent }.forEach { tag ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 56.dp, vertical = AppSpacing.xs),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weight lets the text column take the width left over after the
                        // percent badge, so long EPCs push against the badge and never past it.
                        Column(
                            modifier = Modifier.weight(1f)
                        ) {
                            // Each detected EPC has its own copy-on-tap, like the target's EPC
                            // above.
                            Text(
                                text = tag.epc,
                                modifier = Modifier.clickable { clipboardManager.setText(AnnotatedString(tag.epc)) },
                                color = AppColors.textPrimary,
                                style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace)
                            )
                            // The detected tag's raw signal line appears only when a reading
                            // exists.
                            if (tag.lastRawRssi != null) {
                                Text(
                                    text = "Sinal: ${tag.lastRawRssi}",
                                    color = AppColors.textSecondary,
                                    style = MaterialTheme.typography.labelLarge.copy(fontSize = 10.sp)
                                )
                            }
                            // Null parts are dropped and the rest are joined with a bullet, so a
                            // distance hint "H" with source "S" at 80 gives "H • S 80%", and with
                            // no source it gives just "H".
                            if (!tag.distanceHint.isNullOrBlank() || !tag.signalSource.isNullOrBlank()) {
                                Text(
                                    text = listOfNotNull(
                                        tag.distanceHint,
                                        tag.signalSource?.let { "$it ${tag.confidencePercent}%" }
                                    ).joinToString(" \u2022 "),
                                    color = AppColors.brandSignalBlue,
                                    style = MaterialTheme.typography.labelLarge.copy(fontSize = 10.sp)
                                )
                            }
                        }
                        // The badge uses the same proximity colour as the summary pill, with a
                        // lighter 10% fill and the button shape instead of a circle.
                        Box(
                            modifier = Modifier
                                .background(proximityColorFor(tag.proximityPercent).copy(alpha = 0.1f), AppShapes.button)
                                .padding(horizontal = AppSpacing.sm, vertical = 2.dp)
                        ) {
                            Text(
                                text = "${tag.proximityPercent}%",
                                color = proximityColorFor(tag.proximityPercent),
                                style = MaterialTheme.typography.labelLarge.copy(fontSize = 11.sp)
                            )
                        }
                    }
                }
            }
        }
        // The divider is padded inward by the row's horizontal spacing, so it does not reach the
        // card's edges.
        if (showDivider) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.lg)
            ) {
                HorizontalDivider(color = AppColors.divider)
            }
        }
    }
}
