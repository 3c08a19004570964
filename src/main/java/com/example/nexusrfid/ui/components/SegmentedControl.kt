/*
 * Draws a row of equal-width tappable labels over a rounded track, with a raised pill that slides
 * under the selected one. The track measures its own width after layout into remembered state, and
 * that width sets the pill's size and animated offset, while the labels are spaced separately by
 * equal row weights. Selection belongs to the caller: a tap only reports the item through
 * onItemSelection, and the pill and label styling move once the caller passes the new selectedItem
 * back in.
 */
package com.example.nexusrfid.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.nexusrfid.ui.theme.AppColors

@Composable
fun <T> SegmentedControl(
    items: List<T>,
    selectedItem: T,
    onItemSelection: (T) -> Unit,
    itemLabel: (T) -> String,
    modifier: Modifier = Modifier,
    fillWidth: Boolean = true
) {
    val density = LocalDensity.current
    // Starts at zero, so the first composition shows no pill; the layout callback below writes the
    // measured width, which triggers a recomposition with a real itemWidth.
    var containerWidth by remember { mutableStateOf(0.dp) }
    // An item missing from the list gives -1 from indexOf; clamping puts the pill under the first
    // slot while no label is styled as selected, since that check uses equality.
    val selectedIndex = items.indexOf(selectedItem).coerceAtLeast(0)
    // Takes 4dp off the measured width and splits the rest evenly, e.g. 304dp with three items
    // gives 100dp per slot; an empty list or an unmeasured track gives 0dp.
    val itemWidth =
        if (items.isEmpty() || containerWidth <= 0.dp) 0.dp else (containerWidth - 4.dp) / items.size

    Box(
        modifier = modifier
            .then(if (fillWidth) Modifier.fillMaxWidth() else Modifier)
            .height(34.dp)
            .background(AppColors.mutedSurface, RoundedCornerShape(8.dp))
            .padding(2.dp)
            .onGloballyPositioned { coordinates ->
                containerWidth = with(density) { coordinates.size.width.toDp() }
            }
    ) {
        // Drawn before the Row so the pill sits behind the labels.
        if (items.isNotEmpty() && itemWidth > 0.dp) {
            // Offset is slot width times index, e.g. index 2 at 100dp slides to 200dp over 200ms.
            val offset by animateDpAsState(
                targetValue = itemWidth * selectedIndex,
                animationSpec = tween(200),
                label = "segmented-offset"
            )
            Box(
                modifier = Modifier
                    .width(itemWidth)
                    .fillMaxHeight()
                    .offset(x = offset)
                    .shadow(1.dp, RoundedCornerShape(6.dp), clip = false)
                    .background(AppColors.cardSurface, RoundedCornerShape(6.dp))
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            items.forEach { item ->
                val selected = item == selectedItem
                // Each label animates its own colour over 150ms when it gains or loses selection.
                val textColor by animateColorAsState(
                    targetValue = if (selected) AppColors.textPrimary else AppColors.textSecondary,
                    animationSpec = tween(150),
                    label = "segmented-text-color"
                )
                // Equal weights give each label the same share of the Row's width; with indication
                // set to null, taps show no ripple.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onItemSelection(item) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = itemLabel(item),
                        color = textColor,
                        fontSize = 12.sp,
                        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
