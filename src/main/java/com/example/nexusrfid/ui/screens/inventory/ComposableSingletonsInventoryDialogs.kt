/*
 * Holds fixed pieces of inventory dialog UI (field labels, button captions, and calendar and close
 * icons) as composable lambda values that callers pass into slots such as field labels, trailing
 * icons and button content. None of the lambdas takes parameters, so each one renders the same way
 * wherever it is placed, except for the colors and typography it reads from AppColors and
 * MaterialTheme. All captions and accessibility descriptions are Portuguese string literals, so
 * any wording change is made here.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared, non-capturing composable lambdas used by the inventory dialogs.
object ComposableSingletonsInventoryDialogs {
    /**
     * Each lambda is built once when this object is initialized and reused on every recomposition.
     */
    internal val nameLabel: @Composable () -> Unit = {
        Text(text = "Nome")
    }

    internal val responsibleLabel: @Composable () -> Unit = {
        Text(text = "Responsavel")
    }

    internal val dateLabel: @Composable () -> Unit = {
        Text(text = "Data")
    }

    /**
     * The contentDescription is what accessibility services announce, so it should stay in step
     * with the action the icon opens. Its tint is brandSignalBlue, not the textSecondary used by
     * most close icons.
     */
    internal val calendarIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.CalendarMonth,
            contentDescription = "Abrir calendario",
            tint = com.example.nexusrfid.ui.theme.AppColors.brandSignalBlue,
        )
    }

    /**
     * Button content lambdas take RowScope as their receiver, as Button's content does, even though
     * the scope is unused.
     */
    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancelar",
            color = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
        )
    }

    /**
     * No color is set here, so the caption takes the content color supplied by the enclosing
     * Button. Cancel and Close instead force textSecondary.
     */
    internal val saveButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Salvar")
    }

    internal val createDialogCloseIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Fechar",
            tint = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
        )
    }

    /**
     * This repeats createDialogCloseIcon exactly but is its own instance, so each dialog's close button
     * can be replaced on its own.
     */
    internal val dossierCloseIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Fechar",
            tint = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
        )
    }

    /**
     * copy keeps bodyLarge's size and font family and overrides only the weight and letter
     * spacing, so theme changes to bodyLarge still reach this caption.
     */
    internal val photosButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Fotos",
            style = MaterialTheme.typography.bodyLarge.copy(
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.5.sp,
            ),
        )
    }

    internal val photosCloseIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Fechar",
            tint = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
        )
    }

    /**
     * Only this close icon uses a fixed white tint and its own description, "Fechar Zoom". Theme
     * changes to textSecondary do not affect it.
     */
    internal val zoomCloseIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Fechar Zoom",
            tint = Color.White,
        )
    }

    /**
     * This has the same icon, tint and description as the photos, dossier and create-dialog close
     * icons. Editing one of them leaves the others unchanged.
     */
    internal val detailCloseIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Fechar",
            tint = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
        )
    }

    /**
     * This is styled like the Cancel caption with textSecondary, so it does not take the Button's
     * own content color.
     */
    internal val closeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Fechar",
            color = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
        )
    }
}
