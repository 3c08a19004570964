/*
 * Builds the dialogs of the inventory screen: creating an inventory, showing a read tag's product
 * record, listing that product's photos and showing one photo zoomed. getDossierForTag matches a
 * tag against a product list and builds the TagDossier that the dossier dialog renders row by row.
 * The photos dialog lists the dossier's image URLs and hands a tapped URL to onPhotoClick for the
 * zoom dialog. CreateInventoryDialog keeps its fields in remembered state, fills the date only
 * through openDatePicker, and checks name and date only when Save is pressed. All four dialogs
 * share DialogCard for the card frame and DialogHeader for the title row with its close button.
 */
package com.example.nexusrfid.ui.screens.inventory

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.nexusrfid.data.inventory.InventoryOperationType
import com.example.nexusrfid.data.sync.Produto
import com.example.nexusrfid.ui.components.SegmentedControl
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing
import java.util.Calendar
import java.util.Locale

/**
 * Shows the system date picker on the calendar's date and writes the chosen day as dd/MM/yyyy,
 * clearing the date error.
 */
fun Context.openDatePicker(
    calendar: Calendar,
    dateState: MutableState<String>,
    dateErrorState: MutableState<String?>,
) {
    // The picker opens on the calendar's current year, month and day. The listener writes the
    // chosen day back into the same calendar, so reopening starts on the last picked day as long
    // as the caller passes the same instance; CreateInventoryDialog remembers one for this.
    DatePickerDialog(
        this,
        { _, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth)
            // Calendar months are zero-based, hence month + 1. Locale.ROOT keeps ASCII digits
            // whatever the device locale is. Picking day 5 of the first month (month 0) writes
            // "05/01/" followed by the four-digit year.
            dateState.value = String.format(Locale.ROOT, "%02d/%02d/%04d", dayOfMonth, month + 1, year)
            // Clearing the error here removes the date message as soon as a date exists; the save
            // button checks the date again anyway.
            dateErrorState.value = null
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH),
    ).show()
}

/**
 * The dossier of a read tag: the product that carries the EPC (case and spaces ignored), or a
 * dossier that says the tag is not in the catalog.
 */
fun getDossierForTag(tag: String, products: List<Produto>): TagDossier {
    // Both sides are trimmed and uppercased before comparing, so a read of " e200ab " matches a
    // product whose tagCode is "E200AB".
    val key = tag.trim().uppercase()
    // firstOrNull takes the first match in list order, so later products with the same code are
    // never used. An empty list or no match returns early with a placeholder dossier that keeps
    // the raw tag and leaves the image fields at TagDossier's defaults.
    val product = products.firstOrNull { it.tagCode.trim().uppercase() == key }
        ?: return TagDossier(
            epc = tag,
            referencia = "-",
            reducedCode = "-",
            ean = "-",
            name = "Produto nao cadastrado",
            tamanho = "-",
            cor = "-",
            colecao = "-",
            status = "Nao cadastrado",
        )
    // epc is the tag exactly as it was passed in, not the normalized key, so the dialog shows the
    // raw read value.
    return TagDossier(
        epc = tag,
        referencia = product.referencia,
        reducedCode = product.reducedCode,
        ean = product.ean,
        name = product.name,
        tamanho = product.tamanho,
        cor = product.cor,
        colecao = product.colecao,
        status = product.status,
        colorImageUrl = product.colorImageUrl,
        imageUrls = product.imageUrls,
    )
}

/** New inventory: name, responsible, date (from the date picker) and the operation type. */
@Composable
internal fun CreateInventoryDialog(
    defaultResponsible: String,
    onDismiss: () -> Unit,
    onSave: (name: String, responsible: String, date: String, type: InventoryOperationType) -> Unit,
) {
    // The context is what the date picker action needs to build the system DatePickerDialog.
    val context = LocalContext.current
    // A single Calendar lives for the dialog's lifetime, so the picker reopens on the last chosen
    // day.
    val calendar = remember { Calendar.getInstance() }
    val name = remember { mutableStateOf("") }
    // defaultResponsible is read only on first composition; because remember has no key, a later
    // change of the parameter does not reset what the user typed.
    val responsible = remember { mutableStateOf(defaultResponsible) }
    val date = remember { mutableStateOf("") }
    val nameError = remember { mutableStateOf<String?>(null) }
    val dateError = remember { mutableStateOf<String?>(null) }
    // A new inventory starts as the Inventory operation type until another segment is picked.
    val type = remember { mutableStateOf(InventoryOperationType.Inventory) }

    // A back press or a tap outside calls onDismiss, so nothing is saved and the typed values are
    // lost with the dialog.
    Dialog(onDismissRequest = onDismiss) {
        DialogCard {
            DialogHeader(title = "Novo inventário", closeIcon = ComposableSingletonsInventoryDialogs.createDialogCloseIcon, onClose = onDismiss)
            // Typing any character clears the name error at once; the check runs again only on
            // Save.
            OutlinedTextField(
                value = name.value,
                onValueChange = {
                    name.value = it
                    nameError.value = null
                },
                label = ComposableSingletonsInventoryDialogs.nameLabel,
                isError = nameError.value != null,
                singleLine = true,
                shape = AppShapes.input,
                modifier = Modifier.fillMaxWidth(),
            )
            // The error line appears under its field only while an error message is set.
            nameError.value?.let { ErrorText(it) }
            OutlinedTextField(
                value = responsible.value,
                onValueChange = { responsible.value = it },
                label = ComposableSingletonsInventoryDialogs.responsibleLabel,
                singleLine = true,
                shape = AppShapes.input,
                modifier = Modifier.fillMaxWidth(),
            )
            // The date is only chosen in the picker, never typed.
            OutlinedTextField(
                value = date.value,
                onValueChange = {},
                readOnly = true,
                label = ComposableSingletonsInventoryDialogs.dateLabel,
                trailingIcon = {
                    IconButton(onClick = OpenDatePickerAction(context, calendar, date, dateError)) {
                        ComposableSingletonsInventoryDialogs.calendarIcon()
                    }
                },
                isError = dateError.value != null,
                singleLine = true,
                shape = AppShapes.input,
                modifier = Modifier.fillMaxWidth(),
            )
            dateError.value?.let { ErrorText(it) }
            // The control lists every InventoryOperationType entry in declaration order, each
            // labelled by its own label.
            SegmentedControl(
                items = InventoryOperationType.entries,
                selectedItem = type.value,
                onItemSelection = { type.value = it },
                itemLabel = { it.label },
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm, Alignment.End),
            ) {
                TextButton(onClick = onDismiss, content = ComposableSingletonsInventoryDialogs.cancelButtonContent)
                // Each press recomputes both errors, so an empty name and an empty date show both
                // messages at once. A name made only of spaces counts as blank. onSave runs only
                // when both errors are null, and the dialog does not close itself: the caller
                // decides that.
                Button(
                    onClick = {
                        nameError.value = if (name.value.isBlank()) "Informe o nome do inventário." else null
                        dateError.value = if (date.value.isBlank()) "Escolha a data." else null
                        if (nameError.value == null && dateError.value == null) {
                            // The values go out untrimmed, so leading or trailing spaces in the
                            // name or responsible stay in what is saved.
                            onSave(name.value, responsible.value, date.value, type.value)
                        }
                    },
                    shape = AppShapes.button,
                    colors = ButtonDefaults.buttonColors(containerColor = AppColors.primaryActionBlue, contentColor = Color.White),
                    content = ComposableSingletonsInventoryDialogs.saveButtonContent,
                )
            }
        }
    }
}

/** A tag's product: codes, size, colour, collection and status, and the way to its photos. */
@Composable
internal fun TagDossierDialog(
    dossier: TagDossier,
    onDismiss: () -> Unit,
    onShowPhotos: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        DialogCard {
            // A tag not in the catalog gets the placeholder title from getDossierForTag as its
            // header.
            DialogHeader(title = dossier.name, closeIcon = ComposableSingletonsInventoryDialogs.dossierCloseIcon, onClose = onDismiss)
            // The colour swatch is drawn only for a non-blank URL; otherwise the dialog starts
            // directly with the rows.
            if (dossier.colorImageUrl.isNotBlank()) {
                AsyncImage(
                    url = dossier.colorImageUrl,
                    contentDescription = "Cor ${dossier.cor}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                )
            }
            // The rows follow a fixed order; DossierRow shows "-" for any blank value, so empty
            // product fields still get a row.
            DossierRow("EPC", dossier.epc)
            DossierRow("Referência", dossier.referencia)
            DossierRow("Reduzido", dossier.reducedCode)
            DossierRow("EAN", dossier.ean)
            DossierRow("Tamanho", dossier.tamanho)
            DossierRow("Cor", dossier.cor)
            DossierRow("Coleção", dossier.colecao)
            DossierRow("Status", dossier.status)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm, Alignment.End),
            ) {
                TextButton(onClick = onDismiss, content = ComposableSingletonsInventoryDialogs.closeButtonContent)
                // Photos are offered only when the product has any.
                if (dossier.imageUrls.isNotEmpty()) {
                    // The photos button is drawn only when the dossier has at least one image URL.
                    Button(
                        onClick = onShowPhotos,
                        shape = AppShapes.button,
                        colors = ButtonDefaults.buttonColors(containerColor = AppColors.primaryActionBlue, contentColor = Color.White),
                        content = ComposableSingletonsInventoryDialogs.photosButtonContent,
                    )
                }
            }
        }
    }
}

/** The product's photos side by side; a tap opens one in the zoom view. */
@Composable
internal fun TagPhotosDialog(
    urls: List<String>,
    onDismiss: () -> Unit,
    onPhotoClick: (String) -> Unit,
) {
    // usePlatformDefaultWidth = false lets the photo row use more of the screen width than a
    // standard dialog allows, while the card's padding keeps a margin around it.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        DialogCard(modifier = Modifier.padding(AppSpacing.md)) {
            DialogHeader(title = "Fotos", closeIcon = ComposableSingletonsInventoryDialogs.photosCloseIcon, onClose = onDismiss)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                // Each photo is keyed by its URL string, and a tap hands that URL to onPhotoClick.
                items(
                    count = urls.size,
                    key = TagPhotosKeyedItem(urls) { it },
                    contentType = TagPhotosContentTypeItem(urls, TagPhotosNoContentType),
                ) { index ->
                    TagPhotosItemContent(urls, onPhotoClick)(this, index)
                }
            }
        }
    }
}

/** One photo full screen, with pinch zoom and pan. */
@Composable
internal fun TagPhotoZoomDialog(url: String, onDismiss: () -> Unit) {
    // Scale and offset are keyed by url, so opening another photo starts again at scale 1 with no
    // pan.
    val scale = remember(url) { mutableStateOf(1f) }
    val offset = remember(url) { mutableStateOf(Offset.Zero) }
    // The gesture handler is created once per url and receives the same scale and offset states
    // that the graphicsLayer below reads.
    val gestures = remember(url) { TagPhotoZoomGestures(scale, offset) }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
        ) {
            // The scale and offset are read inside graphicsLayer, so changing them only transforms
            // the drawn image; the layout size stays fillMaxSize.
            AsyncImage(
                url = url,
                contentDescription = "Foto ampliada",
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(url) { gestures.install(this) }
                    .graphicsLayer(
                        scaleX = scale.value,
                        scaleY = scale.value,
                        translationX = offset.value.x,
                        translationY = offset.value.y,
                    ),
            )
            // Being declared after the image in the Box, the close button is drawn on top of it
            // and is not scaled or moved by the zoom.
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).padding(AppSpacing.md)) {
                ComposableSingletonsInventoryDialogs.zoomCloseIcon()
            }
        }
    }
}

@Composable
private fun DialogCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // fillMaxWidth is appended to the caller's modifier, so extra padding passed in, as in the
    // photos dialog, still applies around a full-width card.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = AppShapes.modal,
        colors = CardDefaults.cardColors(containerColor = AppColors.darkModal),
        border = BorderStroke(1.dp, AppColors.divider),
    ) {
        // Every dialog's children share this padding and the small vertical spacing, so callers
        // only list their content.
        Column(
            modifier = Modifier.padding(AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
            content()
        }
    }
}

@Composable
private fun DialogHeader(title: String, closeIcon: @Composable () -> Unit, onClose: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the title all remaining width, so the close icon stays at the end even
        // when the title is long.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppColors.textPrimary,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
        )
        IconButton(onClick = onClose, content = closeIcon)
    }
}

@Composable
private fun DossierRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // Label and value split the row 40/60, which keeps the value column aligned across all
        // dossier rows.
        Text(label, modifier = Modifier.weight(0.4f), color = AppColors.textSecondary, style = MaterialTheme.typography.bodySmall)
        // A blank value is shown as "-" so that no row is ever left empty.
        Text(value.ifBlank { "-" }, modifier = Modifier.weight(0.6f), color = AppColors.textPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun ErrorText(message: String) {
    // Validation messages share the danger colour and small body style.
    Text(message, color = AppColors.dangerRed, style = MaterialTheme.typography.bodySmall)
}
