/*
 * Draws a three-tab bottom bar whose highlight follows the caller's selectedRoute and which
 * reports taps back as route strings, without holding any selection state of its own. A fixed list
 * of tab specs is built once, and each tab compares its route to selectedRoute to choose icon,
 * tint and label weight. Navigation only happens if the caller reacts to onTabClick and passes a
 * new selectedRoute on the next recomposition.
 */
package com.example.nexusrfid.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Assignment
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.nexusrfid.ui.theme.AppColors

/**
 * Bottom tab bar with three route values:
 * `global_search`, `inventory`, `settings`.
 *
 * This component only handles the bar UI and click dispatch; the selected route
 * comes from the caller and clicks are reported through [onTabClick].
 */
@Composable
fun CupertinoTabBar(
    selectedRoute: String,
    onTabClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember has no keys, so this list is built once per call site and reused across
    // recompositions; adding a tab here also changes each tab's width share, since all three split
    // the row equally.
    val tabs = remember {
        listOf(
            TabItemSpec(
                route = "global_search",
                label = "Buscar",
                selectedIcon = Icons.Filled.Search,
                unselectedIcon = Icons.Outlined.Search,
            ),
            TabItemSpec(
                route = "inventory",
                label = "Inventários",
                selectedIcon = Icons.Filled.Assignment,
                unselectedIcon = Icons.Outlined.Assignment,
            ),
            TabItemSpec(
                route = "settings",
                label = "Ajustes",
                selectedIcon = Icons.Filled.Settings,
                unselectedIcon = Icons.Outlined.Settings,
            ),
        )
    }

    // navigationBarsPadding comes after background, so the card colour also fills the system
    // navigation-bar inset below the tabs.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.cardSurface)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A 0.5 dp hairline in the accent border colour separates the bar from the content above
        // it.
        HorizontalDivider(thickness = 0.5.dp, color = AppColors.accentBorder)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(49.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Selection is exact string equality, so a selectedRoute matching none of the three
            // routes leaves every tab in the unselected style.
            tabs.forEach { spec ->
                val isSelected = selectedRoute == spec.route
                val tint = if (isSelected) AppColors.primaryActionBlue else AppColors.textSecondary
                val icon = if (isSelected) spec.selectedIcon else spec.unselectedIcon
                // Each tab keeps one interaction source, remembered by its position in this
                // fixed-length loop.
                val hostInteraction = remember { MutableInteractionSource() }
                // weight(1f) gives each tab a third of the row, so SpaceEvenly has no leftover
                // space to share out. Because clickable sits before padding, the touch target
                // covers the whole cell, padding included.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable(
                            interactionSource = hostInteraction,
                            indication = null
                        ) {
                            // indication is null, so a tap shows no ripple. A tap on the
                            // already-selected tab is still reported, which leaves it to the
                            // caller whether that triggers anything.
                            onTabClick(spec.route)
                        }
                        .padding(top = 4.dp, bottom = 2.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The label doubles as the content description, so screen readers announce the
                    // same text the user sees.
                    Icon(
                        imageVector = icon,
                        contentDescription = spec.label,
                        modifier = Modifier.size(24.dp),
                        tint = tint
                    )
                    // The selected tab differs in three ways: the filled icon, the blue tint, and
                    // the medium font weight.
                    Text(
                        text = spec.label,
                        color = tint,
                        fontSize = 10.sp,
                        fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                        letterSpacing = 0.1.sp
                    )
                }
            }
        }
    }
}
