/*
 * Adds one list row per tag to a lazy list, each showing a product image, name,
 * reference/size/colour line and the raw tag text. Product details come from getDossierForTag,
 * looked up against the given product list. In conference mode, each tag is checked against the
 * tags already read, and a coloured CONFERIDA or PENDENTE badge is added. Tapping a row passes its
 * tag and the shared selectedTagForDossier state to TagDossierSelectAction.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing

/** Linhas da lista de tags — compactas (imagem, nome, ref/tam/cor, EPC e, na conferência, o status). */
fun LazyListScope.InventoryTagItem(
    items: List<String>,
    isConference: Boolean,
    tagsLidas: List<String>,
    mockProducts: List<com.example.nexusrfid.data.sync.Produto>,
    selectedTagForDossier: MutableState<String?>
) {
    // Rows are emitted in the order of items, one per entry, and duplicate strings produce
    // duplicate rows.
    items(items) { tag ->
        val isConferida = if (isConference) tagsLidas.contains(tag) else true
        // Outside conference mode every tag counts as checked, so it gets the blue colour, but the
        // badge that uses it is not drawn.
        val color = if (isConferida) neonBlue() else AppColors.warningAmber
        // For example, with tagsLidas = ["A"] and items = ["A", "B"], A gets CONFERIDA in blue and
        // B gets PENDENTE in amber.
        val status = if (isConferida) "CONFERIDA" else "PENDENTE"
        // Keyed on the tag alone, so the lookup reruns only when the tag shown in this row
        // changes, not on every recomposition.
        val dossier = remember(tag) { getDossierForTag(tag, mockProducts) }
        // Only the first image URL is used, and an empty list yields null.
        val img = dossier.imageUrls.firstOrNull()
        // The clickable modifier sits before the padding, so the whole padded row surface responds
        // to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.cardSurfaceHighlight, AppShapes.input)
                .border(1.dp, AppColors.divider, AppShapes.input)
                .clickable(onClick = TagDossierSelectAction(tag, selectedTagForDossier))
                .padding(AppSpacing.md),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Fixed 80dp thumbnail slot, clipped so the image follows the rounded corners.
            Box(
                Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppColors.cardSurface)
                    .border(0.5.dp, AppColors.divider, RoundedCornerShape(8.dp)),
                contentAlignment = androidx.compose.ui.Alignment.Center
            ) {
                // Both null and blank URLs fall through to the placeholder icon instead of
                // attempting a load.
                if (!img.isNullOrBlank()) {
                    AsyncImage(
                        url = img,
                        contentDescription = dossier.name,
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    // The placeholder keeps the 80dp slot filled, so rows stay aligned whether or
                    // not an image exists.
                    Icon(
                        Icons.Outlined.Inventory2,
                        contentDescription = "Sem imagem",
                        modifier = Modifier.size(32.dp),
                        tint = AppColors.textSecondary.copy(alpha = 0.5f)
                    )
                }
            }
            // The weight lets the text column take whatever width the thumbnail and optional badge
            // leave over.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The name is limited to one line with an ellipsis, so long names cannot push the
                // row taller.
                Text(
                    text = dossier.name,
                    color = AppColors.topBarOnBlue,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // This line has no maxLines limit, so it can wrap when the values are long.
                Text(
                    text = "Ref: ${dossier.referencia} | Tam: ${dossier.tamanho} | Cor: ${dossier.cor}",
                    color = AppColors.textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
                // The raw tag string is shown in monospace, cut to one line with an ellipsis.
                Text(
                    text = tag,
                    color = AppColors.brandSignalBlue.copy(alpha = 0.95f),
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The status badge only exists in conference mode, which is the only mode where
            // checked and pending can differ.
            if (isConference) {
                Box(
                    modifier = Modifier
                        .background(color.copy(alpha = 0.12f), AppShapes.button)
                        .border(1.dp, color.copy(alpha = 0.45f), AppShapes.button)
                        .padding(horizontal = AppSpacing.sm, vertical = 2.dp),
                    contentAlignment = androidx.compose.ui.Alignment.TopStart
                ) {
                    // Text and border share the status colour, while the background uses it at
                    // lower alpha.
                    Text(
                        text = status,
                        color = color,
                        style = MaterialTheme.typography.labelMedium.copy(fontSize = 9.sp)
                    )
                }
            }
        }
    }
}
