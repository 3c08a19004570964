/*
 * Renders a navigation drawer from a list of DrawerMenuItem as a branded header, a block of
 * top-level rows with optional one-level child rows, and a separate row for the item whose route
 * is "login". DrawerMenu works out selection and expansion for each row from selectedRoute and a
 * remembered map of routes to expanded flags. It hands the drawing to DrawerMenuRow, which picks
 * its colors, text style and trailing icon from those flags, and iconFor picks each row's leading
 * icon by route. Clicks on leaf rows go out through onItemClick, while clicks on rows with
 * children only toggle the expansion map.
 */
package com.example.nexusrfid.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Sell
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.SyncAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.example.nexusrfid.data.mock.DrawerMenuItem
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing

/**
 * Draws the drawer. selectedRoute may be null, in which case no row is highlighted and no group
 * opens by default. version is shown verbatim under the title.
 */
@Composable
fun DrawerMenu(
    items: List<DrawerMenuItem>,
    version: String,
    selectedRoute: String?,
    onItemClick: (DrawerMenuItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Items routed to "login" are kept out of the main block. Only the first of them becomes the
    // bottom row, so any further "login" items are not shown at all.
    val visibleItems = items.filter { it.route != "login" }
    val logoutItem = items.firstOrNull { it.route == "login" }
    // Holds only the choices the user has made by tapping a parent row, keyed by route. A missing
    // key means the default from selection applies. Items sharing a route share one entry. The map
    // survives recomposition but not leaving the composition.
    val expandedMap = remember { mutableStateMapOf<String, Boolean>() }

    Column(
        modifier = modifier
            .fillMaxHeight()
            .background(AppColors.screenBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
        ) {
            // Branded header inside drawer
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    AppColors.brandSignalBlue.copy(alpha = 0.05f),
                                    Color.Transparent,
                                ),
                            ),
                        )
                        .padding(horizontal = AppSpacing.lg, vertical = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Box(
                        modifier = Modifier
                            .size(56.dp)
                            .background(AppColors.cardSurfaceHighlight, AppShapes.card)
                            .border(1.dp, AppColors.brandSignalBlue.copy(alpha = 0.2f), AppShapes.card),
                        contentAlignment = Alignment.Center,
                    ) {
                        NexusRfidBrandMark(Modifier.size(32.dp))
                    }
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(
                            text = "NEXUS RFID",
                            style = MaterialTheme.typography.labelLarge,
                            color = AppColors.brandSignalBlue,
                            letterSpacing = 0.2.em,
                        )
                        Text(
                            text = version,
                            style = MaterialTheme.typography.bodySmall,
                            color = AppColors.textSecondary,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                }
            }

            // Menu items
            item {
                // All menu rows sit inside one lazy item, so they are composed together rather
                // than one by one as they scroll into view.
                Column(
                    modifier = Modifier.padding(horizontal = AppSpacing.md, vertical = AppSpacing.md),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
                ) {
                    visibleItems.forEach { item ->
                        val hasChildren = item.children.isNotEmpty()
                        // An explicit toggle wins over the default. With no entry, a group is open
                        // only when one of its children is the selected route. Once the user
                        // collapses it, the stored false keeps it closed even while a child stays
                        // selected.
                        val isExpanded = expandedMap[item.route] ?: item.children.any { it.route == selectedRoute }
                        val hasSelectedChild = item.children.any { it.route == selectedRoute }
                        // A parent is highlighted when it or any of its children matches
                        // selectedRoute. For example, selecting a child route marks both the child
                        // row and its parent row.
                        val isSelected = item.route == selectedRoute || hasSelectedChild

                        DrawerMenuRow(
                            item = item,
                            selected = isSelected,
                            onClick = {
                                if (hasChildren) {
                                    // Negates the value shown in this composition, so the first
                                    // tap on a group opened by default stores false. Parents with
                                    // children never call onItemClick, so their own route is never
                                    // reported.
                                    expandedMap[item.route] = !isExpanded
                                } else {
                                    onItemClick(item)
                                }
                            },
                            hasChildren = hasChildren,
                            expanded = isExpanded,
                        )

                        // Only one level of nesting is drawn. Child rows get no hasChildren flag,
                        // and their own children are never iterated.
                        if (hasChildren && isExpanded) {
                            Column(
                                modifier = Modifier.padding(start = AppSpacing.lg, top = AppSpacing.xs),
                                verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
                            ) {
                                item.children.forEach { child ->
                                    DrawerMenuRow(
                                        item = child,
                                        selected = child.route == selectedRoute,
                                        onClick = { onItemClick(child) },
                                        isChild = true,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Login at the bottom
            if (logoutItem != null) {
                item {
                    // The bottom row is never shown as selected and has no trailing icon. Its
                    // padding comes in through the modifier, which DrawerMenuRow applies before
                    // its own background.
                    DrawerMenuRow(
                        item = logoutItem,
                        selected = false,
                        onClick = { onItemClick(logoutItem) },
                        modifier = Modifier.padding(horizontal = AppSpacing.md, vertical = AppSpacing.md),
                        hideArrow = true,
                    )
                }
            }
        }
    }
}

/**
 * Draws one row as a Box. A Row holds the icon and label, and an optional trailing icon is
 * overlaid at the Box's center end. The caller's modifier is applied first, so outer padding falls
 * outside the row's background, border and click area.
 */
@Composable
private fun DrawerMenuRow(
    item: DrawerMenuItem,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    hideArrow: Boolean = false,
    hasChildren: Boolean = false,
    expanded: Boolean = false,
    isChild: Boolean = false,
) {
    // A fixed set of routes gets full-opacity text whatever its selection. Among top-level rows,
    // it also gets extra-bold weight.
    val isImportant = item.route in setOf("global_search", "inventory", "settings", "login")

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = when {
                    // The when order matters. Selected is checked before isChild, so a selected
                    // child gets the tinted fill. Unselected children get no fill and no border,
                    // while unselected top-level rows look like cards.
                    selected -> AppColors.brandSignalBlue.copy(alpha = 0.08f)
                    isChild -> Color.Transparent
                    else -> AppColors.cardSurface
                },
                shape = AppShapes.button,
            )
            .border(
                width = 1.dp,
                color = when {
                    selected -> AppColors.brandSignalBlue.copy(alpha = 0.44f)
                    isChild -> Color.Transparent
                    else -> AppColors.divider
                },
                shape = AppShapes.button,
            )
            .clickable(onClick = onClick)
            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.md),
        contentAlignment = Alignment.TopStart,
    ) {
        // The 40 dp end padding keeps the label from running under the overlaid trailing icon. It
        // drops to zero only when the row has no children and hideArrow is set, which is exactly
        // when no trailing icon is drawn.
        Row(
            modifier = Modifier.fillMaxWidth().padding(end = if (hasChildren || !hideArrow) 40.dp else 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) {
            val icon = iconFor(item.route)
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (selected) AppColors.brandSignalBlue else AppColors.textSecondary,
            )
            // Top-level labels are upper-cased at 11 sp. Child labels keep their case at 13 sp.
            // Text is at 70% opacity unless the row is selected or important. A single line is
            // kept, with an ellipsis on overflow.
            Text(
                text = if (isChild) item.label else item.label.uppercase(),
                style = if (isChild) MaterialTheme.typography.bodyMedium else MaterialTheme.typography.labelLarge,
                color = if (selected || isImportant) AppColors.topBarOnBlue else AppColors.topBarOnBlue.copy(alpha = 0.7f),
                fontWeight = if (isImportant && !isChild) FontWeight.ExtraBold else FontWeight.Bold,
                fontSize = if (isChild) 13.sp else 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        // Trailing indicator
        if (hasChildren) {
            // The expand chevron is checked first, so it is shown for rows with children even when
            // hideArrow is true.
            Icon(
                imageVector = if (expanded) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterEnd),
                tint = AppColors.textSecondary,
            )
        } else if (!hideArrow) {
            // Leaf rows show a small faded forward arrow unless the caller hides it. The logout
            // row hides it.
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.ArrowForward,
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterEnd).size(16.dp),
                tint = AppColors.textSecondary.copy(alpha = 0.4f),
            )
        }
    }
}

/**
 * Maps a route to its leading icon. Any route not listed, including an empty one, falls back to
 * the same document icon that "conferences" and "invoice" use.
 */
private fun iconFor(route: String): ImageVector {
    return when (route) {
        "inventory" -> Icons.Outlined.Inventory2
        "global_search" -> Icons.Outlined.Search
        "products" -> Icons.Outlined.Sell
        "movement" -> Icons.Outlined.SyncAlt
        "login" -> Icons.AutoMirrored.Outlined.Logout
        "conferences" -> Icons.Outlined.Description
        "settings" -> Icons.Outlined.Settings
        "invoice" -> Icons.Outlined.Description
        else -> Icons.Outlined.Description
    }
}
