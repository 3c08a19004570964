/*
 * Shows the inventory tab: it lists the selected department's inventories, opens one through
 * appState, which can refuse it, and then shows that inventory's detail, where a coroutine polls
 * the connected reader and merges each batch into the record. activeInventoryId, shared by list
 * and detail, picks which view is drawn: it is set only after openInventory returns Opened and
 * cleared by the detail's close button or by releaseDetail. Reading runs startReading, then
 * repeated mergeInventoryReadBatch calls, then stopReading, which stops the reader and launches a
 * pending sync. The dossier, photos and zoom dialogs open over the detail for a tapped tag, one at
 * a time.
 */
package com.example.nexusrfid.ui.screens.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.nexusrfid.data.inventory.InventoryAccessResult
import com.example.nexusrfid.data.inventory.InventoryOperationType
import com.example.nexusrfid.data.inventory.InventoryReadMergeResult
import com.example.nexusrfid.data.inventory.InventoryRecord
import com.example.nexusrfid.data.inventory.InventoryStatus
import com.example.nexusrfid.data.mock.MockDataSource
import com.example.nexusrfid.ui.app.NexusRfidAppState
import com.example.nexusrfid.ui.app.conferenceCounts
import com.example.nexusrfid.ui.components.ActionButtonOutline
import com.example.nexusrfid.ui.components.ActionButtonPrimary
import com.example.nexusrfid.ui.components.EmptyStateBox
import com.example.nexusrfid.ui.components.SegmentedControl
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** The tag colour of a read (or, in a conference, checked) tag. */
fun neonBlue(): Color = AppColors.brandSignalBlue

/**
 * The "inventory" tab: the selected department's inventories, newest first, with the pending ones
 * merged in; a new one; and the detail of the one opened (locked for this reader), where the
 * connected reader reads its tags.
 */
@Composable
fun InventoryScreen(appState: NexusRfidAppState) {
    // This scope is tied to the composition, so an open request still running is cancelled if the
    // screen leaves.
    val scope = rememberCoroutineScope()
    // Kept as a MutableState object instead of a delegated var because it is handed to
    // InventoryDetail and releaseDetail, which clear it.
    val activeInventoryId = remember { mutableStateOf<String?>(null) }
    var showCreate by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }

    // Keyed on the session, so the list is fetched again each time the session changes, not on
    // every recomposition.
    LaunchedEffect(appState.session) {
        appState.refreshInventories()
    }

    // The detail appears only while the id still matches a loaded record; if a refresh drops that
    // record the list comes back, although activeInventoryId keeps the id.
    val openId = activeInventoryId.value
    val opened = openId?.let { id -> appState.inventories.firstOrNull { it.id == id } }
    if (openId != null && opened != null) {
        // Returning here skips the whole list, including the create dialog, while an inventory is
        // open.
        InventoryDetail(appState, opened, activeInventoryId)
        return
    }

    // The old message is cleared first, so an earlier error disappears while the new request runs.
    fun open(record: InventoryRecord) {
        message = null
        scope.launch {
            // Each access result maps to a message, or to null once opened. A null result falls
            // back to the last sync message, or to a generic text when there is none.
            message = when (appState.openInventory(record.id)) {
                InventoryAccessResult.Opened -> {
                    // The id is set inside the coroutine, only after the open succeeded, so the
                    // detail is never drawn for a refused inventory.
                    activeInventoryId.value = record.id
                    null
                }
                InventoryAccessResult.InUseByAnotherReader -> "Inventário em uso por outro leitor."
                InventoryAccessResult.Closed -> "Inventário fechado."
                InventoryAccessResult.NotFound -> "Inventário não encontrado."
                null -> appState.inventorySyncMessage ?: "Não foi possível abrir o inventário."
            }
        }
    }

    // The list is taken from appState on every recomposition, so a department change or a refresh
    // shows up at once.
    val items = appState.inventoriesForSelectedDepartment()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.screenBackground)
            .padding(AppSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
    ) {
        // The department selector is shown only when there is more than one department to choose
        // from.
        if (appState.departments.size > 1) {
            SegmentedControl(
                items = appState.departments.map { it.name },
                selectedItem = appState.selectedDepartmentName,
                onItemSelection = { appState.selectedDepartmentName = it },
                itemLabel = { it },
            )
        }
        ActionButtonPrimary(label = "Novo inventário", onClick = { showCreate = true })
        SyncStatus(appState)
        message?.let { Text(it, color = AppColors.dangerRed, style = MaterialTheme.typography.bodySmall) }
        // With a blank department name, the subtitle falls back to a generic word instead of
        // ending with a gap.
        if (items.isEmpty()) {
            EmptyStateBox(
                title = "Nenhum inventário",
                subtitle = "Crie um inventário para ${appState.selectedDepartmentName.ifBlank { "o departamento" }}.",
            )
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            ) {
                // Rows are keyed by the record id, so reordering after a refresh keeps each row's
                // state with its inventory.
                items(
                    count = items.size,
                    key = InventoryListKeyedItem(items) { it.id },
                    contentType = InventoryListContentTypeItem(items, InventoryListNoContentType),
                ) { index ->
                    InventoryListItemContent(items, ::open)(this, index)
                }
            }
        }
    }

    // createInventory is called directly from the save callback, not launched in a coroutine, and
    // the dialog closes right after it.
    if (showCreate) {
        CreateInventoryDialog(
            defaultResponsible = appState.operatorContext?.fullName.orEmpty(),
            onDismiss = { showCreate = false },
            onSave = { name, responsible, date, type ->
                appState.createInventory(name, responsible, date, type)
                showCreate = false
            },
        )
    }
}

/** Pending sends and the last sync problem, with a button to send now. */
@Composable
private fun SyncStatus(appState: NexusRfidAppState) {
    val scope = rememberCoroutineScope()
    // Nothing is drawn when no sends are pending and there is no sync message.
    if (appState.pendingSyncCount == 0 && appState.inventorySyncMessage == null) return
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        Column(modifier = Modifier.weight(1f)) {
            if (appState.pendingSyncCount > 0) {
                Text(
                    "${appState.pendingSyncCount} envio(s) pendente(s)",
                    color = AppColors.warningAmber,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            appState.inventorySyncMessage?.let {
                Text(it, color = AppColors.textSecondary, style = MaterialTheme.typography.bodySmall)
            }
        }
        // The button launches a refresh in this composable's scope, so it is cancelled if the
        // status row leaves the screen.
        ActionButtonOutline(
            label = "Sincronizar",
            onClick = { scope.launch { appState.refreshInventories() } },
            borderColor = AppColors.primaryActionBlue,
            contentColor = AppColors.primaryActionBlue,
        )
    }
}

/** One inventory: name, type, department, date, status and how many tags it has read. */
@Composable
fun InventoryListCard(item: InventoryRecord, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area is tappable too, not only the text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.cardSurface, AppShapes.card)
            .border(1.dp, AppColors.divider, AppShapes.card)
            .clickable(onClick = onClick)
            .padding(AppSpacing.md),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                item.name,
                modifier = Modifier.weight(1f),
                color = AppColors.textPrimary,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            )
            Text(
                item.status.label,
                color = when (item.status) {
                    InventoryStatus.Open -> AppColors.positiveGreen
                    InventoryStatus.InUse -> AppColors.warningAmber
                    InventoryStatus.Closed -> AppColors.textSecondary
                },
                style = MaterialTheme.typography.labelMedium,
            )
        }
        Text(
            "${item.publicId} · ${item.typeLabel} · ${item.department} · ${item.scheduledDate}",
            color = AppColors.textSecondary,
            style = MaterialTheme.typography.bodySmall,
        )
        // The list shows the stored read count, not a count of the tags themselves.
        Text("Lidas: ${item.readCount}", color = AppColors.brandSignalBlue, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * The opened inventory: start and stop reading with the connected reader, the counts of the last
 * batch, and its tags; leaving it stops reading and releases the lock.
 */
@Composable
private fun InventoryDetail(
    appState: NexusRfidAppState,
    record: InventoryRecord,
    activeInventoryId: MutableState<String?>,
) {
    // Polling runs in this scope, so it ends with the detail even if stopReading is never reached.
    val scope = rememberCoroutineScope()
    // The polling Job is kept in state shared with stopReading and releaseDetail, so they can
    // cancel it from outside this function.
    val readJob = remember { mutableStateOf<Job?>(null) }
    val isReading = remember { mutableStateOf(false) }
    val selectedTagForDossier = remember { mutableStateOf<String?>(null) }
    var showPhotos by remember { mutableStateOf(false) }
    var zoomUrl by remember { mutableStateOf<String?>(null) }
    var lastMerge by remember { mutableStateOf<InventoryReadMergeResult?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The operation type decides both the counts shown and the order of the tag list below.
    val isConference = record.operationType == InventoryOperationType.Conference

    // The app going to the background stops reading; leaving the detail also gives the lock back.
    DisposableEffect(record.id, lifecycleOwner) {
        // Going to the background only stops reading; the inventory stays open and keeps its lock.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) stopReading(appState, readJob, isReading)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The last expression of a DisposableEffect must be its dispose result; this one receives
        // everything releaseDetail needs, together with the observer it must remove.
        InventoryScreenDisposer(lifecycleOwner, observer, record.id, appState, readJob, isReading, activeInventoryId)
    }

    // The steps run in order: find the reader, set this inventory's filters, start the reader, and
    // only then launch polling. The filters are set before starting so that the first reads are
    // already filtered.
    fun startReading() {
        val reader = appState.searchReader()
        if (reader == null) {
            message = "Conecte um leitor em Ajustes."
            return
        }
        reader.setSearchFilters(appState.inventoryReadFilters(record.id))
        // When the reader refuses to start, nothing is launched and isReading stays false, so the
        // start button remains.
        if (!reader.startInventory()) {
            message = "O leitor não iniciou a leitura."
            return
        }
        message = null
        isReading.value = true
        // Each pass merges one batch and waits ReadIntervalMillis. A null merge result keeps the
        // previous summary on screen. Cancelling the job ends the loop at the isActive check or
        // inside delay.
        readJob.value = scope.launch {
            while (isActive) {
                appState.mergeInventoryReadBatch(record.id, readBatch(appState))?.let { lastMerge = it }
                delay(ReadIntervalMillis)
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.screenBackground)
            .padding(AppSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    record.name,
                    color = AppColors.textPrimary,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                )
                Text(
                    "${record.publicId} · ${record.typeLabel} · ${record.status.label}",
                    color = AppColors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Clearing the id makes InventoryScreen show the list again, so this detail leaves the
            // composition and its DisposableEffect is disposed.
            IconButton(
                onClick = { activeInventoryId.value = null },
                content = ComposableSingletonsInventoryDialogs.detailCloseIcon,
            )
        }
        if (isConference) {
            // In a conference, the expected count is the size of the record's tag list, next to
            // the checked and pending counts that conferenceCounts returns.
            val (conferred, pending) = conferenceCounts(record)
            Text(
                "Conferidas: $conferred · Pendentes: $pending · Esperadas: ${record.tags.size}",
                color = AppColors.textPrimary,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            Text("Tags lidas: ${record.readCount}", color = AppColors.textPrimary, style = MaterialTheme.typography.bodyMedium)
        }
        // lastMerge is local state, so it is empty until the first non-null batch and resets
        // whenever the detail is reopened.
        lastMerge?.let {
            Text(
                "Última leitura: ${it.addedCount} novas · ${it.duplicateCount} repetidas · ${it.ignoredPrefixCount} ignoradas",
                color = AppColors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        message?.let { Text(it, color = AppColors.dangerRed, style = MaterialTheme.typography.bodySmall) }
        if (isReading.value) {
            // While reading, the same spot holds the stop button; isReading alone decides which
            // button is drawn.
            ActionButtonPrimary(label = "Parar leitura", onClick = StopReadingAction(appState, readJob, isReading))
        } else {
            ActionButtonPrimary(label = "Iniciar leitura", onClick = ::startReading)
        }
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
            // A conference keeps the record's tag order; otherwise asReversed gives a reversed
            // view of the list, showing the last tag in the list first without copying it.
            InventoryTagItem(
                items = if (isConference) record.tags else record.tags.asReversed(),
                isConference = isConference,
                tagsLidas = record.tagsLidas,
                mockProducts = MockDataSource.products,
                selectedTagForDossier = selectedTagForDossier,
            )
        }
    }

    // Only one dialog is drawn, with priority zoom, then photos, then dossier, so closing the zoom
    // returns to the photos and closing those returns to the dossier.
    val dossierTag = selectedTagForDossier.value
    if (dossierTag != null) {
        // The dossier is rebuilt only when the selected tag changes, looked up in
        // MockDataSource.products.
        val dossier = remember(dossierTag) { getDossierForTag(dossierTag, MockDataSource.products) }
        val photo = zoomUrl
        when {
            photo != null -> TagPhotoZoomDialog(url = photo, onDismiss = { zoomUrl = null })
            showPhotos -> TagPhotosDialog(
                urls = dossier.imageUrls,
                onDismiss = { showPhotos = false },
                onPhotoClick = { zoomUrl = it },
            )
            else -> TagDossierDialog(
                dossier = dossier,
                onDismiss = { selectedTagForDossier.value = null },
                onShowPhotos = { showPhotos = true },
            )
        }
    }
}

/** Ends the read loop and the reader's inventory, then sends what the reading left pending. */
fun stopReading(
    appState: NexusRfidAppState,
    readJob: MutableState<Job?>,
    isReading: MutableState<Boolean>,
) {
    // The job is cancelled first so that no batch is merged after the reader stops; readJob is
    // cleared even when nothing was reading.
    readJob.value?.cancel()
    readJob.value = null
    // The isReading guard makes a second call do nothing, so a background stop followed by leaving
    // the detail stops the reader and starts a sync only once.
    if (isReading.value) {
        appState.searchReader()?.stopInventory()
        isReading.value = false
        // The sync runs in appState's scope instead of the composition's, so it continues after
        // the detail is gone.
        appState.scope.launch { appState.syncPendingInventories() }
    }
}

/** Leaving the detail: reading stops and the inventory's lock is given back. */
fun releaseDetail(
    inventoryId: String,
    appState: NexusRfidAppState,
    readJob: MutableState<Job?>,
    isReading: MutableState<Boolean>,
    activeInventoryId: MutableState<String?>,
) {
    // Reading stops before the inventory is released, so the reader is no longer feeding this
    // inventory when its lock is given back.
    stopReading(appState, readJob, isReading)
    // The id is cleared only if it still points to this inventory, so another inventory opened in
    // the meantime stays open.
    if (activeInventoryId.value == inventoryId) activeInventoryId.value = null
    // The release runs in appState's scope because this is called while the detail leaves the
    // composition and its own scope ends.
    appState.scope.launch { appState.releaseInventory(inventoryId) }
}

/**
 * With 300 ms between batches, the loop merges a little over three times per second less the time
 * each merge takes.
 */
private const val ReadIntervalMillis = 300L
