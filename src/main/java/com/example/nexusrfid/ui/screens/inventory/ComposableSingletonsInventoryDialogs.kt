package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared, non-capturing composable lambdas used by the inventory dialogs.
object ComposableSingletonsInventoryDialogs {
    /**
     * Each lambda is built once when this object is initialized and reused on every recomposition;
     * the Int key identifies it to the Compose runtime, so it must stay unique within this object
     * and unchanged between builds.
     */
    internal val nameLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
        671507909,
        false,
        @Composable {
            Text(text = "Nome")
        }
    )

    internal val responsibleLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1970345298,
        false,
        @Composable {
            Text(text = "Responsavel")
        }
    )

    internal val dateLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
        368475085,
        false,
        @Composable {
            Text(text = "Data")
        }
    )

    /**
     * The content description is read aloud by accessibility services, so it should stay in the
     * same language as the visible labels.
     */
    internal val calendarIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1962885613,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Outlined.CalendarMonth,
                contentDescription = "Abrir calendario",
                tint = com.example.nexusrfid.ui.theme.AppColors.brandSignalBlue,
            )
        }
    )

    /**
     * Button content lambdas take RowScope as their receiver slot, so they keep the three-argument
     * shape even though the scope is unused.
     */
    internal val cancelButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        423757982,
        false,
        @Composable { _: RowScope ->
            Text(
                text = "Cancelar",
                color = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
            )
        }
    )

    internal val saveButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -883130293,
        false,
        @Composable { _: RowScope ->
            Text(text = "Salvar")
        }
    )

    internal val firstCloseIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1156913721,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Fechar",
                tint = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
            )
        }
    )

    /**
     * This repeats firstCloseIcon exactly but keeps its own key, so each dialog's close button can
     * be recomposed and replaced on its own.
     */
    internal val secondCloseIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -974483757,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Fechar",
                tint = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
            )
        }
    )

    /**
     * Only this label overrides the theme style, bold with 0.5 sp letter spacing, so it reads
     * differently from the plain Cancelar and Salvar labels.
     */
    internal val photosButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        2058553565,
        false,
        @Composable { _: RowScope ->
            Text(
                text = "Fotos",
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.5.sp,
                ),
            )
        }
    )

    internal val thirdCloseIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        956975693,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Fechar",
                tint = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
            )
        }
    )

    /**
     * Tinted white rather than textSecondary, unlike the other close icons, with its own
     * description so screen readers can tell closing the zoom apart from closing a dialog.
     */
    internal val zoomCloseIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2091592476,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Fechar Zoom",
                tint = Color.White,
            )
        }
    )

    internal val fourthCloseIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        810524089,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Fechar",
                tint = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
            )
        }
    )

    internal val closeButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1416316261,
        false,
        @Composable { _: RowScope ->
            Text(
                text = "Fechar",
                color = com.example.nexusrfid.ui.theme.AppColors.textSecondary,
            )
        }
    )
}
