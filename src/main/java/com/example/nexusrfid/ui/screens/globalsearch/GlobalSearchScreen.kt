/*
 * Lets the user collect search targets, either typed in, chosen from a product search, or scanned
 * as barcodes by the connected reader, and then runs an RFID proximity search for them.
 * startRfidSearch applies the reader's filters and launches a loop that loads a batch of reads,
 * hands it to SearchBatchProcessor, writes back the targets and counts, drives the Geiger
 * feedback, and waits 250 ms. pauseRfidSearch and stopRfidSearch cancel that loop and stop the
 * reader, and both save the session. Targets and counts are stored in the app state behind small
 * state adapters, so the helpers work on ordinary state objects while the data outlives the
 * screen.
 */
package com.example.nexusrfid.ui.screens.globalsearch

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.nexusrfid.rfid.BarcodeCapableReader
import com.example.nexusrfid.rfid.search.SearchBatchProcessor
import com.example.nexusrfid.ui.app.NexusRfidAppState
import com.example.nexusrfid.ui.app.ReadTagItemUi
import com.example.nexusrfid.ui.components.ActionButtonOutline
import com.example.nexusrfid.ui.components.ActionButtonPrimary
import com.example.nexusrfid.ui.components.EmptyStateBox
import com.example.nexusrfid.ui.components.SegmentedControl
import com.example.nexusrfid.ui.components.TagTargetItemUi
import com.example.nexusrfid.ui.components.TagTargetKind
import com.example.nexusrfid.ui.components.TagTargetList
import com.example.nexusrfid.ui.components.proximityColorFor
import com.example.nexusrfid.ui.theme.AppColors
import com.example.nexusrfid.ui.theme.AppShapes
import com.example.nexusrfid.ui.theme.AppSpacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The "global_search" tab: search targets by tag, reduced code, EAN-13 or product, and the RFID
 * proximity search for them with the connected reader. Targets, counts and the read tags are the
 * app state's, so a barcode from the reader and the restored session show here.
 */
@Composable
fun GlobalSearchScreen(appState: NexusRfidAppState) {
    // Loops launched in this scope are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // One processor instance is remembered, so every cycle of every search started on this screen
    // uses the same object.
    val processor = remember { SearchBatchProcessor() }
    val readTagRegistry = appState.searchReadTagRegistry
    // Unlike the targets and counts, the job and the two flags are held only by this composition.
    // Together the flags give three states: not searching shows Start, searching and paused shows
    // Resume, and searching and running shows Pause.
    val searchJob = remember { mutableStateOf<Job?>(null) }
    val rfidSearching = remember { mutableStateOf(false) }
    val rfidPaused = remember { mutableStateOf(false) }
    // Keyed on appState, so a new app state gets new adapters. The adapters hold no data of their
    // own, so rebuilding them loses nothing.
    val tagTargets = remember(appState) { SearchTargetsState(appState) }
    // The lambdas read and write the app state's counter directly, so the loop's updates land
    // there.
    val readCount = remember(appState) { SearchCountState({ appState.searchReadCount }, { appState.searchReadCount = it }) }
    val foundCount = remember(appState) { SearchCountState({ appState.searchFoundCount }, { appState.searchFoundCount = it }) }
    var message by remember { mutableStateOf<String?>(null) }
    var showProductDialog by remember { mutableStateOf(false) }
    var showReadTags by remember { mutableStateOf(false) }
    // An unknown stored key falls back to Tag; see searchKindForKey.
    val selectedKind = searchKindForKey(appState.searchSelectedTypeKey)

    // Keyed on appState, so the effect built by StopRfidSearchOnDispose from these states is
    // disposed when the screen leaves and also when the app state instance changes.
    DisposableEffect(appState) {
        StopRfidSearchOnDispose(
            appState,
            readTagRegistry,
            searchJob,
            rfidSearching,
            rfidPaused,
            tagTargets,
            readCount,
            foundCount
        )
    }

    // The connected reader's scanner is on while the search shows; its codes come back through
    // handleBarcodeScan.
    val barcodeReader = appState.searchReader() as? BarcodeCapableReader
    // Keyed on the reader. If the connected reader changes, the old reader's scanner is switched
    // off in onDispose before the new one's is switched on. A reader without barcode support casts
    // to null, so both calls are skipped.
    DisposableEffect(barcodeReader) {
        barcodeReader?.setBarcodeEnabled(true)
        onDispose { barcodeReader?.setBarcodeEnabled(false) }
    }
    // Each barcode from the reader's scanner becomes a target, once per scan.
    val barcodeScans = appState.barcodeScans
    // The loop empties the queue oldest first. A burst of three scans therefore adds three
    // targets, and message keeps only the third one's result. Emptying the queue changes the size
    // key, which relaunches the effect on an empty queue, where it does nothing.
    LaunchedEffect(barcodeScans.size) {
        while (barcodeScans.isNotEmpty()) message = appState.addBarcodeSearchTarget(barcodeScans.removeAt(0))
    }

    // Used for both Start and Resume. A non-null result is an error that is shown in red under the
    // input.
    fun start() {
        message = startRfidSearch(
            appState, scope, processor, readTagRegistry, searchJob, rfidSearching, rfidPaused,
            tagTargets, readCount, foundCount
        )
    }

    fun addTarget() {
        message = appState.addSearchTarget(selectedKind, appState.searchSearchValue)
        // The field is cleared only when the target was accepted, so a rejected value stays in
        // place to be edited.
        if (message == null) appState.searchSearchValue = ""
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.screenBackground)
            .verticalScroll(rememberScrollState())
            .padding(AppSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
    ) {
        Text(
            text = "Busca Global",
            color = AppColors.textPrimary,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )
        Text(
            text = appState.connectedSearchReaderLabel(),
            color = AppColors.textSecondary,
            style = MaterialTheme.typography.bodySmall
        )

        // The chosen kind is stored in the app state as its session key, and any old error is
        // cleared because it referred to the previous kind.
        SegmentedControl(
            items = TagTargetKind.entries,
            selectedItem = selectedKind,
            onItemSelection = {
                appState.searchSelectedTypeKey = searchKeyForKind(it)
                message = null
            },
            itemLabel = ::searchKindLabel
        )

        // Product targets come only from the product dialog, so the free text field is shown for
        // the other three kinds.
        if (selectedKind == TagTargetKind.Product) {
            ActionButtonOutline(
                label = "Buscar produto",
                onClick = { showProductDialog = true },
                borderColor = AppColors.primaryActionBlue,
                contentColor = AppColors.primaryActionBlue,
                modifier = Modifier.fillMaxWidth()
            )
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedTextField(
                    value = appState.searchSearchValue,
                    onValueChange = { appState.searchSearchValue = it },
                    modifier = Modifier.weight(1f),
                    label = { Text(searchFieldLabel(selectedKind)) },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = if (selectedKind == TagTargetKind.Tag) KeyboardType.Text else KeyboardType.Number
                    ),
                    singleLine = true,
                    shape = AppShapes.input,
                    colors = searchFieldColors()
                )
                ActionButtonOutline(
                    label = "Adicionar",
                    onClick = ::addTarget,
                    borderColor = AppColors.primaryActionBlue,
                    contentColor = AppColors.primaryActionBlue
                )
            }
        }

        message?.let {
            Text(text = it, color = AppColors.dangerRed, style = MaterialTheme.typography.bodySmall)
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
        ) {
            // When not searching the button starts a search. When paused it resumes through the
            // same start path, which reapplies the filters. While running it pauses.
            when {
                !rfidSearching.value -> ActionButtonPrimary(
                    label = "Iniciar busca",
                    onClick = ::start,
                    modifier = Modifier.weight(1f)
                )
                rfidPaused.value -> ActionButtonPrimary(
                    label = "Retomar",
                    onClick = ::start,
                    modifier = Modifier.weight(1f)
                )
                else -> ActionButtonOutline(
                    label = "Pausar",
                    onClick = { pauseRfidSearch(appState, searchJob, rfidPaused) },
                    borderColor = AppColors.warningAmber,
                    contentColor = AppColors.warningAmber,
                    modifier = Modifier.weight(1f)
                )
            }
            // Stop is offered whenever a search exists, paused or not. resetCounts = false keeps
            // the counts and the read tags, and the Geiger feedback is silenced afterwards.
            if (rfidSearching.value) {
                ActionButtonOutline(
                    label = "Parar",
                    onClick = {
                        stopRfidSearch(
                            appState, readTagRegistry, searchJob, rfidSearching, rfidPaused,
                            tagTargets, readCount, foundCount, resetCounts = false
                        )
                        appState.stopGeiger()
                    },
                    borderColor = AppColors.dangerRed,
                    contentColor = AppColors.dangerRed,
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // The panel shows "searching" only while the loop is actually running, not while paused.
        SearchProximityPanel(
            tagTargets = tagTargets.value,
            searching = rfidSearching.value && !rfidPaused.value,
            readCount = readCount.intValue,
            foundCount = foundCount.intValue
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
        ) {
            // The count in the label is the registry's size at this recomposition.
            ActionButtonOutline(
                label = "Tags lidas (${readTagRegistry.size})",
                onClick = { showReadTags = true },
                borderColor = AppColors.accentBorder,
                contentColor = AppColors.textPrimary,
                modifier = Modifier.weight(1f)
            )
            // Stop runs first, with the counts and read tags reset, and saves the session.
            // clearSearchSession is called after that, and the error message is dropped last.
            ActionButtonOutline(
                label = "Limpar",
                onClick = {
                    stopRfidSearch(
                        appState, readTagRegistry, searchJob, rfidSearching, rfidPaused,
                        tagTargets, readCount, foundCount, resetCounts = true
                    )
                    appState.stopGeiger()
                    appState.clearSearchSession()
                    message = null
                },
                borderColor = AppColors.accentBorder,
                contentColor = AppColors.textSecondary,
                modifier = Modifier.weight(1f)
            )
        }

        // With no targets, only the empty-state hint is shown in place of the list.
        if (tagTargets.value.isEmpty()) {
            EmptyStateBox(
                title = "Nenhum alvo de busca",
                subtitle = "Adicione uma tag, um reduzido, um EAN-13 ou um produto, ou leia um código de barras."
            )
        } else {
            TagTargetList(
                items = tagTargets.value,
                onRemove = { epc -> appState.removeSearchTarget(epc) },
                model = appState.searchCollectorModel(),
                readTagRegistry = readTagRegistry
            )
        }
    }

    if (showProductDialog) {
        ProductSearchDialog(
            onDismiss = { showProductDialog = false },
            onSearch = { reference -> appState.searchAmcProducts(reference) },
            onSelectProduct = { product ->
                message = appState.addSearchTarget(TagTargetKind.Product, product.reducedCode.ifBlank { product.code }, product)
            }
        )
    }

    if (showReadTags) {
        ReadTagsDialog(
            readTags = readTagRegistry.values.sortedByDescending { it.rssiPercent },
            onDismiss = { showReadTags = false }
        )
    }
}

/**
 * Applies the hardware filters, starts the reader and runs the read loop; returns the message to
 * show when the search can't start.
 */
private fun startRfidSearch(
    appState: NexusRfidAppState,
    scope: CoroutineScope,
    processor: SearchBatchProcessor,
    readTagRegistry: SnapshotStateMap<String, ReadTagItemUi>,
    searchJob: MutableState<Job?>,
    rfidSearching: MutableState<Boolean>,
    rfidPaused: MutableState<Boolean>,
    tagTargets: MutableState<List<TagTargetItemUi>>,
    readCount: MutableIntState,
    foundCount: MutableIntState
): String? {
    // The guards run in this order: reader, targets, filters, inventory. Each failure returns its
    // message before any search state is touched, so a failed start leaves the buttons showing
    // Start or Resume as before.
    val reader = appState.searchReader() ?: return "Conecte um leitor em Ajustes."
    if (tagTargets.value.isEmpty()) return "Adicione ao menos um alvo."
    // The filters are rebuilt from the current targets on every start, so targets added while
    // paused are included on resume.
    reader.setSearchFilterSpecs(appState.searchFilterSpecs(tagTargets.value))
    if (!reader.startInventory()) return "O leitor não iniciou a leitura."
    rfidSearching.value = true
    rfidPaused.value = false
    // Any earlier loop is cancelled before a new one is launched, so two loops never write the
    // same targets at once.
    searchJob.value?.cancel()
    searchJob.value = scope.launch {
        while (isActive) {
            // Only loading the batch runs on the IO dispatcher. Processing and the state writes
            // run on the scope's own dispatcher.
            val batch = withContext(Dispatchers.IO) { loadReadTagBatch(appState) }
            val result = processor.process(
                batch = batch,
                currentTargets = tagTargets.value,
                collectorModel = appState.searchCollectorModel(),
                readRegistry = readTagRegistry,
                now = System.currentTimeMillis(),
                matchProductNameForTag = appState::matchSearchProductName,
                matchTargetIndexForTag = appState::matchSearchTargetIndex,
                isExactMatch = appState::isExactSearchMatch,
                canonicalizeTag = appState::canonicalizeSearchTag
            )
            tagTargets.value = result.updatedTargets
            // The read count accumulates, while the found count is replaced by each cycle's
            // result. For example, batches of 12 and then 8 give 20 reads, and found shows only
            // the latest value.
            readCount.intValue += batch.size
            foundCount.intValue = result.foundCount
            // A match updates the Geiger feedback with the strongest percent. With no match, the
            // feedback stops only when that percent is 0 or lower; a positive percent without a
            // match leaves it as it was.
            if (result.matchFoundInCycle) {
                appState.updateGeiger(result.maxProximityPercent)
            } else if (result.maxProximityPercent <= 0) {
                appState.stopGeiger()
            }
            // The wait comes after the work, so a cycle lasts its processing time plus 250 ms. The
            // delay is also where a cancel takes effect.
            delay(SearchCycleMillis)
        }
    }
    return null
}

/**
 * Stops the reader and the read loop but keeps the targets, counts and read tags, so the search
 * resumes where it was.
 */
private fun pauseRfidSearch(
    appState: NexusRfidAppState,
    searchJob: MutableState<Job?>,
    rfidPaused: MutableState<Boolean>
) {
    // rfidSearching stays true while paused, which is what makes the buttons show Resume and Stop.
    searchJob.value?.cancel()
    searchJob.value = null
    appState.searchReader()?.stopInventory()
    rfidPaused.value = true
    appState.stopGeiger()
    appState.saveSearchSession()
}

/**
 * Ends the search: the loop and the reader stop and every target goes back to waiting. The counts
 * and the read tags are cleared only with resetCounts. The session is saved either way.
 */
internal fun stopRfidSearch(
    appState: NexusRfidAppState?,
    readTagRegistry: SnapshotStateMap<String, ReadTagItemUi>,
    searchJob: MutableState<Job?>,
    rfidSearching: MutableState<Boolean>,
    rfidPaused: MutableState<Boolean>,
    tagTargets: MutableState<List<TagTargetItemUi>>,
    readCount: MutableIntState,
    foundCount: MutableIntState,
    resetCounts: Boolean
) {
    // appState may be null, and in that case the reader stop and the session save are skipped
    // while the local state is still reset.
    searchJob.value?.cancel()
    searchJob.value = null
    // The reader is told to stop only when a search exists, so pressing Clear while idle does not
    // touch the reader.
    if (rfidSearching.value) {
        appState?.searchReader()?.stopInventory()
    }
    rfidSearching.value = false
    rfidPaused.value = false
    // Only the live-signal fields are reset, to 0% and "Aguardando". EPC, kind, matched name,
    // last-seen time and product details are kept.
    tagTargets.value = tagTargets.value.map { target ->
        target.copy(
            proximityPercent = 0,
            proximityLabel = "Aguardando",
            lastRawRssi = null,
            detectedTags = emptyList(),
            distanceHint = null,
            signalSource = null,
            confidencePercent = 0
        )
    }
    if (resetCounts) {
        readCount.intValue = 0
        foundCount.intValue = 0
        readTagRegistry.clear()
    }
    appState?.saveSearchSession()
}

/**
 * The strongest detection among the targets, with the read and found counts.
 */
@Composable
private fun SearchProximityPanel(
    tagTargets: List<TagTargetItemUi>,
    searching: Boolean,
    readCount: Int,
    foundCount: Int
) {
    // This takes the first detected tag, across all targets, in the order given by
    // ProximityPercentDescending.
    val closest = tagTargets
        .flatMap { it.detectedTags }
        .sortedWith(ProximityPercentDescending())
        .firstOrNull()
    // The value falls back in steps. A detected tag gives its own percent; with no detections the
    // highest target percent is used; with no targets the value is 0.
    val percent = closest?.proximityPercent ?: tagTargets.maxOfOrNull { it.proximityPercent } ?: 0
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = AppColors.cardSurface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(0.5.dp, AppColors.accentBorder)
    ) {
        Column(
            modifier = Modifier.padding(AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = if (searching) "Buscando..." else "Busca parada",
                    color = AppColors.textSecondary,
                    style = MaterialTheme.typography.labelLarge
                )
                Text(
                    text = "Lidas: $readCount  \u2022  Encontradas: $foundCount",
                    color = AppColors.textSecondary,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            // proximityColorFor clamps the value to 0..100 before picking a band, so the number
            // and the bar share one colour.
            Text(
                text = "$percent%",
                color = proximityColorFor(percent),
                style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold)
            )
            LinearProgressIndicator(
                progress = { percent / 100f },
                modifier = Modifier.fillMaxWidth(),
                color = proximityColorFor(percent),
                trackColor = AppColors.divider
            )
            // The EPC line appears only when some target has a detected tag.
            if (closest != null) {
                Text(
                    text = closest.epc,
                    color = AppColors.textPrimary,
                    style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace)
                )
            }
        }
    }
}

/**
 * The tags read in the recent cycles, strongest first.
 */
@Composable
private fun ReadTagsDialog(
    readTags: List<ReadTagItemUi>,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(480.dp),
            shape = AppShapes.modal,
            colors = CardDefaults.cardColors(containerColor = AppColors.darkModal),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = BorderStroke(1.dp, AppColors.divider)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(AppSpacing.md),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Tags lidas (${readTags.size})",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        color = AppColors.topBarOnBlue
                    )
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Filled.Close, contentDescription = "Fechar")
                    }
                }
                if (readTags.isEmpty()) {
                    Text(
                        text = "Nenhuma tag lida.",
                        style = MaterialTheme.typography.bodySmall,
                        color = AppColors.textSecondary
                    )
                } else {
                    // Every element must be a ReadTagItemUi, because the key lambda casts back to
                    // it to read the EPC. LazyColumn also needs those EPCs to be distinct.
                    val items: List<Any?> = readTags
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        items(
                            count = items.size,
                            key = ReadTagsDialogKeyAt({ (it as ReadTagItemUi).epc }, items),
                            contentType = ReadTagsDialogContentTypeAt(ReadTagsDialogNoKey, items)
                        ) { index ->
                            ReadTagsDialogItem(index, items)
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun CompactReadTagRow(tag: ReadTagItemUi) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.cardSurfaceHighlight, AppShapes.input)
            .padding(horizontal = AppSpacing.sm, vertical = AppSpacing.xs)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = tag.epc,
                modifier = Modifier.weight(1f),
                color = AppColors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace)
            )
            // The badge background is the proximity colour at 14% alpha, behind text in the full
            // colour.
            Box(
                modifier = Modifier
                    .background(proximityColorFor(tag.rssiPercent).copy(alpha = 0.14f), CircleShape)
                    .padding(horizontal = AppSpacing.sm, vertical = 2.dp)
            ) {
                Text(
                    text = "${tag.rssiPercent}%",
                    color = proximityColorFor(tag.rssiPercent),
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
        // Null and blank details are dropped. The rest are joined with bullets, and the line is
        // left out entirely when nothing remains.
        val details = listOfNotNull(
            tag.matchedProductName?.takeIf { it.isNotBlank() },
            tag.rawRssiString?.takeIf { it.isNotBlank() },
            tag.distanceHint?.takeIf { it.isNotBlank() }
        )
        if (details.isNotEmpty()) {
            Text(
                text = details.joinToString(" \u2022 "),
                color = AppColors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
    // The divider follows every row, including the last one.
    HorizontalDivider(color = AppColors.divider.copy(alpha = 0.4f))
}

/**
 * Container and text colours stay the same when focused and unfocused; focus changes only the
 * border.
 */
@Composable
private fun searchFieldColors() =
    OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppColors.textPrimary,
        unfocusedTextColor = AppColors.textPrimary,
        focusedContainerColor = AppColors.cardSurfaceHighlight,
        unfocusedContainerColor = AppColors.cardSurfaceHighlight,
        cursorColor = AppColors.primaryActionBlue,
        focusedBorderColor = AppColors.primaryActionBlue.copy(alpha = 0.6f),
        unfocusedBorderColor = AppColors.divider,
        focusedLabelColor = AppColors.textSecondary,
        unfocusedLabelColor = AppColors.textSecondary
    )

/**
 * The session's type keys (SearchSessionEntity.selectedTypeKey, "tag" by default) for each kind.
 */
internal fun searchKeyForKind(kind: TagTargetKind): String = when (kind) {
    // These strings are stored in the session, so changing one makes older sessions fall back to
    // Tag.
    TagTargetKind.Tag -> "tag"
    TagTargetKind.Reduced -> "reduced"
    TagTargetKind.Ean13 -> "ean13"
    TagTargetKind.Product -> "product"
}

/**
 * The match is exact and case-sensitive. "ean13" gives Ean13, while "EAN13" or an empty key gives
 * Tag.
 */
internal fun searchKindForKey(key: String): TagTargetKind =
    TagTargetKind.entries.firstOrNull { searchKeyForKind(it) == key } ?: TagTargetKind.Tag

private fun searchFieldLabel(kind: TagTargetKind): String = when (kind) {
    TagTargetKind.Tag -> "EPC da tag"
    TagTargetKind.Reduced -> "Código reduzido"
    TagTargetKind.Ean13 -> "Código EAN-13"
    TagTargetKind.Product -> "Referência"
}

private fun searchKindLabel(kind: TagTargetKind): String = when (kind) {
    TagTargetKind.Tag -> "Tag"
    TagTargetKind.Reduced -> "Reduzido"
    TagTargetKind.Ean13 -> "EAN-13"
    TagTargetKind.Product -> "Produto"
}

/**
 * The screen's targets are the app state's list, read and replaced whole.
 */
private class SearchTargetsState(
    private val appState: NexusRfidAppState
) : MutableState<List<TagTargetItemUi>> {
    /**
     * Each read returns a fresh copy, so a list passed to the processor keeps its contents when a
     * later write replaces the app state's list.
     */
    override var value: List<TagTargetItemUi>
        get() = appState.searchTagTargets.toList()
        set(targets) {
            // Writes replace the whole list by clearing it and adding every target in order.
            appState.searchTagTargets.clear()
            appState.searchTagTargets.addAll(targets)
        }

    override fun component1(): List<TagTargetItemUi> = value

    override fun component2(): (List<TagTargetItemUi>) -> Unit = { value = it }
}

/**
 * A count kept in the app state, seen by the screen as an int state.
 */
private class SearchCountState(
    private val read: () -> Int,
    private val write: (Int) -> Unit
) : MutableIntState {
    /**
     * No count is stored here. Each read calls read() and each write calls write() on the app
     * state.
     */
    override var intValue: Int
        get() = read()
        set(count) = write(count)

    override fun component1(): Int = intValue

    override fun component2(): (Int) -> Unit = { intValue = it }
}

/**
 * This is the pause between the end of one read cycle and the start of the next.
 */
private const val SearchCycleMillis = 250L
