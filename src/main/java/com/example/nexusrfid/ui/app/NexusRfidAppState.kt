package com.example.nexusrfid.ui.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

import com.example.nexusrfid.data.inventory.InventoryAccessResult
import com.example.nexusrfid.data.inventory.InventoryOperationType
import com.example.nexusrfid.data.inventory.InventoryReadMergeResult
import com.example.nexusrfid.data.inventory.InventoryRecord
import com.example.nexusrfid.data.inventory.InventoryStatus
import java.util.UUID
import com.example.nexusrfid.data.local.AppDatabase
import com.example.nexusrfid.data.local.dao.SearchDao
import com.example.nexusrfid.data.mock.DepartmentListItem
import com.example.nexusrfid.data.mock.MockDataSource
import com.example.nexusrfid.data.mock.ProductListItem
import com.example.nexusrfid.data.mock.RfidTargetPreviewItem
import com.example.nexusrfid.data.supabase.OperatorContext
import com.example.nexusrfid.data.supabase.SupabaseClient
import com.example.nexusrfid.data.supabase.SupabaseException
import com.example.nexusrfid.data.supabase.SupabaseSession
import com.example.nexusrfid.data.sync.Produto
import com.example.nexusrfid.rfid.BarcodeCapableReader
import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.ReaderRecognitionFeedback
import com.example.nexusrfid.rfid.ReaderRecognitionState
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidPermissionGateway
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.rfid.createRfidReader
import com.example.nexusrfid.ui.theme.AppColors

import androidx.compose.runtime.mutableStateMapOf
import com.example.nexusrfid.data.amc.AmcProductClient
import com.example.nexusrfid.data.local.entities.DetectedTagEntity
import com.example.nexusrfid.data.local.entities.SearchSessionEntity
import com.example.nexusrfid.data.local.entities.TagTargetEntity
import com.example.nexusrfid.rfid.RfidSearchFilter
import com.example.nexusrfid.ui.components.TagTargetKind
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.Normalizer

/**
 * Keyed on the application context and database, so the same state survives recomposition.
 */
@Composable
fun rememberNexusRfidAppState(): NexusRfidAppState {
    val context = LocalContext.current
    // The application context is used so the state never holds an Activity.
    val appContext = context.applicationContext
    val database = AppDatabase.getDatabase(appContext)
    val state = remember(appContext, database) {
        NexusRfidAppState(appContext, database.searchDao())
    }
    // When the activity goes, its reader goes too, so the next state can take the device.
    DisposableEffect(state) { onDispose { state.release() } }
    return state
}

/**
 * The whole app's state: session and operator, catalog, reader and settings, inventories and the
 * global search. Compose reads its fields as snapshot state.
 */
class NexusRfidAppState(
    internal val appContext: Context,
    internal val searchDao: SearchDao,
) {
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    internal val mainHandler = Handler(Looper.getMainLooper())
    private val settings = appContext.getSharedPreferences(SettingsPrefsName, Context.MODE_PRIVATE)
    private val geiger = GeigerSound()

    // --- session ---
    var session by mutableStateOf<SupabaseSession?>(null)
        private set
    var operatorContext by mutableStateOf<OperatorContext?>(null)
        private set
    val isLoggedIn: Boolean get() = session != null
    var currentRoute by mutableStateOf(RouteGlobalSearch)

    /** The backend the sign-in and the data calls go to; a setting, see [BackendBaseUrlKey]. */
    fun backendBaseUrl(): String =
        settings.getString(BackendBaseUrlKey, null)?.takeIf { it.isNotBlank() } ?: DefaultBackendBaseUrl

    /**
     * Signs in and applies the operator's context; returns the message to show, or null when
     * signed in. An operator whose profile is not active is refused. The catalog loads afterwards
     * without holding up the sign-in.
     */
    suspend fun login(username: String, password: String): String? {
        val client = SupabaseClient(backendBaseUrl())
        val signedIn = try {
            withContext(Dispatchers.IO) {
                val newSession = client.signIn(username, password)
                newSession to client.fetchOperatorContext(newSession)
            }
        } catch (error: SupabaseException) {
            return error.message ?: "Falha ao entrar."
        }
        if (!signedIn.second.isActive) return "Operador inativo. Procure o administrador."
        operatorContext = signedIn.second
        applyOperatorDefaults(signedIn.second)
        // Set last: the signed-in screen is drawn once the session is set, and by then it finds
        // the operator's route and defaults in place.
        session = signedIn.first
        loadCloudCatalog()
        return null
    }

    /** Ends the session: the reader stops and disconnects, and the app goes back to sign-in. */
    fun logout() {
        stopGeiger()
        reader?.let { current ->
            runCatching { current.stopInventory() }
            if (connectedDevice != null) current.disconnect()
        }
        // The locks this reader holds are given back while the session can still send that.
        session?.let { current ->
            val owner = pendingSyncCache.lockOwner()
            inventories.filter { it.lockedBySession == owner }
                .forEach { held -> scope.launch { releaseInventory(held.id, current) } }
        }
        session = null
        operatorContext = null
        products.clear()
        departments.clear()
        selectedDepartmentName = ""
        currentRoute = RouteGlobalSearch
    }

    /**
     * A stored choice wins; the operator's defaults fill only what the user never chose.
     */
    private fun applyOperatorDefaults(context: OperatorContext) {
        if (!settings.contains(CollectorModelKey)) {
            collectorModelFrom(context.defaultReaderModel)?.let { model ->
                if (model != collectorModel) switchReader(model)
            }
        }
        if (!settings.contains(ReaderPowerKey)) {
            context.defaultReaderPower?.let { readerPower = it }
        }
        if (!settings.contains(SoundEnabledKey)) {
            context.soundEnabled?.let { soundEnabled = it }
        }
        if (!settings.contains(ThemeKey)) {
            context.theme?.let { applyTheme(it.equals(ThemeDark, ignoreCase = true)) }
        }
        context.defaultInitialRoute
            ?.takeIf { it in TabRoutes }
            ?.let { currentRoute = it }
    }

    private fun loadCloudCatalog() {
        val current = session ?: return
        val client = SupabaseClient(backendBaseUrl())
        scope.launch {
            val catalog = try {
                withContext(Dispatchers.IO) {
                    client.fetchProducts(current) to client.fetchDepartments(current)
                }
            } catch (error: SupabaseException) {
                statusMessage = error.message.orEmpty()
                return@launch
            }
            if (session != current) return@launch
            MockDataSource.replaceProducts(catalog.first.filter { it.epc.isNotBlank() }.map { it.toProduto() })
            applyCloudCatalog(catalog.first, catalog.second)
        }
    }

    // --- catalog ---
    val products = mutableStateListOf<ProductListItem>()
    val departments = mutableStateListOf<DepartmentListItem>()
    var selectedDepartmentName by mutableStateOf("")

    val operatorAllowedDepartmentIds: Set<String>
        get() = operatorContext?.allowedDepartmentIds.orEmpty()
    val operatorDefaultDepartmentId: String?
        get() = operatorContext?.defaultDepartmentId

    fun hasAppPermission(name: String): Boolean =
        operatorContext?.permissions?.contains(name) == true

    /**
     * Each word with a capital first letter and the rest in lower case: "LOJA centro" becomes
     * "Loja Centro".
     */
    fun normalizeDepartmentName(name: String): String =
        name.trim().split(Regex("\\s+")).joinToString(" ") { word ->
            word.lowercase().replaceFirstChar { it.titlecase() }
        }

    /**
     * Names that differ only in case, accents or spacing give the same key.
     */
    fun canonicalDepartmentKey(name: String): String =
        Normalizer.normalize(name, Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")
            .lowercase()
            .replace(Regex("\\s+"), " ")
            .trim()

    // --- reader and settings ---
    var collectorModel by mutableStateOf(
        collectorModelFrom(settings.getString(CollectorModelKey, null)) ?: CollectorModel.SIMULADOR
    )
        private set
    var readerPower by mutableStateOf(settings.getInt(ReaderPowerKey, DefaultReaderPower))
        private set
    var soundEnabled by mutableStateOf(settings.getBoolean(SoundEnabledKey, true))
        private set
    var darkTheme by mutableStateOf(settings.getString(ThemeKey, null) == ThemeDark)
        private set
    var reader: RfidReader? = null
        private set
    var connectionState by mutableStateOf(RfidConnectionState.Idle)
        private set
    var statusMessage by mutableStateOf("")
        private set
    var connectedDevice by mutableStateOf<RfidDevice?>(null)
        private set
    val devices = mutableStateListOf<RfidDevice>()
    var isSearchingDevices by mutableStateOf(false)
        private set
    var selectedDevice by mutableStateOf<RfidDevice?>(null)
    var recognitionState by mutableStateOf(ReaderRecognitionState.Unknown)
        private set
    var recognitionFeedback by mutableStateOf<ReaderRecognitionFeedback?>(null)
        private set
    /** The codes the reader's scanner read that the search screen hasn't turned into targets yet, in order. */
    val barcodeScans = mutableStateListOf<String>()

    init {
        applyTheme(darkTheme)
    }

    /** The chosen model's reader, made on first use; null for a model with no reader. */
    fun ensureReader(): RfidReader? {
        reader?.let { return it }
        val created = createRfidReader(collectorModel, appContext) ?: return null
        reader = created
        created.setStatusListener { state, device -> runOnMain { onReaderStatus(state, device) } }
        (created as? BarcodeCapableReader)?.setBarcodeListener(ReaderBarcodeListener1(this))
        return created
    }

    /** Keeps the choice and drops the previous model's reader and devices. */
    fun selectCollectorModel(model: CollectorModel) {
        settings.edit().putString(CollectorModelKey, model.name).apply()
        if (model != collectorModel) switchReader(model)
    }

    private fun switchReader(model: CollectorModel) {
        stopGeiger()
        reader?.release()
        reader = null
        collectorModel = model
        devices.clear()
        selectedDevice = null
        connectedDevice = null
        isSearchingDevices = false
        connectionState = RfidConnectionState.Idle
        recognitionState = ReaderRecognitionState.Unknown
        recognitionFeedback = null
        statusMessage = "Modelo selecionado: ${model.label}"
    }

    /** Permissions the chosen model still lacks; the screen asks for them before a search. */
    fun missingReaderPermissions(): Array<String> =
        RfidPermissionGateway.missingPermissions(appContext, collectorModel)

    fun needsBluetooth(): Boolean =
        RfidPermissionGateway.requiredPermissions(collectorModel).isNotEmpty()

    fun startDeviceDiscovery() {
        if (missingReaderPermissions().isNotEmpty()) {
            statusMessage = "Permissões de Bluetooth e localização necessárias."
            return
        }
        if (needsBluetooth() && !RfidPermissionGateway.isBluetoothEnabled(appContext)) {
            statusMessage = "Ative o Bluetooth para buscar leitores."
            return
        }
        devices.clear()
        if (collectorModel == CollectorModel.R6) {
            RfidPermissionGateway.bondedR6Devices(appContext).forEach(::addDevice)
        }
        val current = ensureReader()
        if (current == null) {
            statusMessage = "Nenhum leitor disponível para ${collectorModel.label}."
            return
        }
        isSearchingDevices = true
        current.startScan { device -> runOnMain { addDevice(device) } }
    }

    fun stopDeviceDiscovery() {
        if (!isSearchingDevices) return
        isSearchingDevices = false
        reader?.stopScan()
    }

    /** A device found again replaces its earlier entry; the list stays in [deviceOrder]. */
    private fun addDevice(device: RfidDevice) {
        val updated = devices.filter { it.address != device.address } + device
        devices.clear()
        devices.addAll(updated.sortedWith(deviceOrder))
    }

    fun connectDevice(device: RfidDevice) {
        val current = ensureReader()
        if (current == null) {
            statusMessage = "Nenhum leitor disponível para ${collectorModel.label}."
            return
        }
        stopDeviceDiscovery()
        selectedDevice = device
        connectionState = RfidConnectionState.Connecting
        statusMessage = "Conectando a ${device.displayName}..."
        current.connect(device.address)
    }

    fun disconnectReader() {
        stopGeiger()
        reader?.disconnect()
    }

    private fun onReaderStatus(state: RfidConnectionState, device: RfidDevice?) {
        // Idle ends a search; the device it names was found, not connected, and a reader already
        // connected stays so.
        if (state == RfidConnectionState.Idle) {
            isSearchingDevices = false
            if (connectedDevice != null) return
        }
        connectionState = state
        when (state) {
            RfidConnectionState.Connected -> {
                val connected = device ?: selectedDevice
                connectedDevice = connected
                statusMessage = "Conectado a ${connected?.displayName.orEmpty()}"
                reader?.setPower(readerPower)
                (reader as? BarcodeCapableReader)?.setBarcodeListener(ReaderBarcodeListener2(this))
            }
            RfidConnectionState.Disconnected -> {
                connectedDevice = null
                recognitionState = ReaderRecognitionState.Unknown
                recognitionFeedback = null
                statusMessage = "Leitor desconectado."
            }
            RfidConnectionState.Scanning -> statusMessage = "Buscando leitores..."
            RfidConnectionState.Connecting -> statusMessage = "Conectando..."
            RfidConnectionState.Error -> {
                connectedDevice = null
                statusMessage = "Falha na conexão com o leitor."
            }
            RfidConnectionState.Idle -> if (device == null) statusMessage = "Nenhum leitor conectado."
        }
    }

    /** Keeps the power; [applyReaderPower] hands it to the reader. */
    fun updateReaderPower(power: Int) {
        readerPower = power
        settings.edit().putInt(ReaderPowerKey, power).apply()
    }

    /** Hands the kept power to a connected reader, which may refuse it. */
    fun applyReaderPower() {
        val current = reader ?: return
        if (connectedDevice == null) return
        val power = readerPower
        statusMessage = if (current.setPower(power)) {
            "Potência ajustada para $power dBm."
        } else {
            "O leitor recusou a potência $power dBm."
        }
    }

    fun dismissRecognition() {
        recognitionState = ReaderRecognitionState.Unknown
        recognitionFeedback = null
    }

    /** Asks the connected reader to take the current power; taking it counts as recognised. */
    fun checkReaderRecognition() {
        val current = reader
        val device = connectedDevice
        if (current == null || device == null) {
            recognitionState = ReaderRecognitionState.NotRecognized
            recognitionFeedback = ReaderRecognitionFeedback(recognized = false)
            statusMessage = "Conecte um leitor antes de verificar."
            return
        }
        recognitionState = ReaderRecognitionState.Checking
        val power = readerPower
        scope.launch {
            val feedback = withContext(Dispatchers.IO) { recognitionOutcome(current, power, device.displayName) }
            recognitionFeedback = feedback
            recognitionState = if (feedback.recognized) {
                ReaderRecognitionState.Recognized
            } else {
                ReaderRecognitionState.NotRecognized
            }
        }
    }

    fun updateSoundEnabled(enabled: Boolean) {
        soundEnabled = enabled
        settings.edit().putBoolean(SoundEnabledKey, enabled).apply()
        if (!enabled) stopGeiger()
    }

    fun updateDarkTheme(dark: Boolean) {
        settings.edit().putString(ThemeKey, if (dark) ThemeDark else ThemeLight).apply()
        applyTheme(dark)
    }

    private fun applyTheme(dark: Boolean) {
        darkTheme = dark
        if (dark) AppColors.setDark() else AppColors.setLight()
    }

    /** Drains what the reader has read since the last call; empty with no reader. */
    fun readTagBatch(): List<RfidTagRead> = reader?.readAvailableTags().orEmpty()

    /** A code from the reader's scanner: kept for the search screen, with a beep. */
    fun handleBarcodeScan(code: String) {
        val trimmed = code.trim()
        if (trimmed.isEmpty()) return
        runOnMain {
            barcodeScans += trimmed
            if (soundEnabled) geiger.beep()
        }
    }

    /** Ticks faster as the percent grows; silent when the sound is off. */
    fun updateGeiger(proximityPercent: Int) {
        if (!soundEnabled) return
        geiger.update(proximityPercent)
    }

    fun stopGeiger() {
        geiger.stop()
    }

    /** Lets the reader and the sound go; a session save under way still ends. */
    fun release() {
        geiger.release()
        reader?.let { current ->
            runCatching { current.stopInventory() }
            current.release()
        }
        reader = null
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    // --- inventories ---
    val inventories = mutableStateListOf<InventoryRecord>()
    val inventorySyncLock = Any()
    val syncedInventoryTagCounts = mutableMapOf<String, Int>()
    val syncedInventoryReadTags = mutableMapOf<String, MutableSet<String>>()

    /** Created or changed on this device and not yet sent; they win over the backend's copy. */
    internal val pendingInventories = linkedMapOf<String, InventoryRecord>()
    /** Read batches not yet sent, in read order. */
    internal val pendingReadBatches = mutableListOf<PendingInventoryReadBatch>()
    private val pendingSyncCache = PendingSupabaseSyncCache(appContext)
    private val inventorySyncMutex = Mutex()
    /** Inventories and read batches still waiting for the backend. */
    var pendingSyncCount by mutableStateOf(0)
        private set
    var inventorySyncMessage by mutableStateOf<String?>(null)
        private set

    init {
        restorePendingSupabaseSyncCache()
    }

    /** The pending copy replaces the given one with the same id; newest first. */
    fun mergeWithPendingInventories(local: List<InventoryRecord>): Collection<InventoryRecord> {
        val pending = synchronized(inventorySyncLock) { pendingInventories.values.toList() }
        val pendingIds = pending.map { it.id }.toSet()
        return (local.filter { it.id !in pendingIds } + pending).sortedWith(MergeWithPendingInventoriesComparator())
    }

    /** Inventories whose department has the same canonical name, newest first. */
    fun inventoriesForDepartment(departmentName: String): List<InventoryRecord> {
        val key = canonicalDepartmentKey(normalizeDepartmentName(departmentName))
        return inventories
            .filter { canonicalDepartmentKey(normalizeDepartmentName(it.department)) == key }
            .sortedWith(InventoriesForDepartmentComparator())
    }

    /** With no department selected, every inventory. */
    fun inventoriesForSelectedDepartment(): List<InventoryRecord> =
        if (selectedDepartmentName.isBlank()) {
            inventories.sortedWith(InventoriesForSelectedDepartmentComparator())
        } else {
            inventoriesForDepartment(selectedDepartmentName)
        }

    /** Brings back what was pending when the app last stopped: newest inventory first, batches in read order. */
    fun restorePendingSupabaseSyncCache() {
        val restored = pendingSyncCache.loadInventories().sortedWith(RestorePendingSupabaseSyncCacheComparator())
        val batches = pendingSyncCache.loadBatches()
        synchronized(inventorySyncLock) {
            restored.forEach { pendingInventories[it.id] = it }
            pendingReadBatches.addAll(batches)
            val current = inventories.toList()
            inventories.clear()
            inventories.addAll(mergeWithPendingInventories(current))
        }
        pendingSyncCount = pendingInventories.size + pendingReadBatches.size
    }

    private fun savePendingSyncCache() {
        synchronized(inventorySyncLock) {
            pendingSyncCache.save(pendingInventories.values.toList(), pendingReadBatches.toList())
            pendingSyncCount = pendingInventories.size + pendingReadBatches.size
        }
    }

    /** Sends what is pending, then loads the backend's inventories with the pending ones merged in. */
    suspend fun refreshInventories() {
        val current = session ?: return
        syncPendingInventories()
        val remote = try {
            withContext(Dispatchers.IO) { SupabaseClient(backendBaseUrl()).fetchInventories(current) }
        } catch (error: SupabaseException) {
            inventorySyncMessage = error.message
            if (inventories.isEmpty()) CloudInventoriesSyncTask(this)()
            return
        }
        SyncInventoriesLocalTask(this, remote)()
    }

    /**
     * Sends the pending inventories, then the read batches in order; the first failure stops it and
     * keeps the rest for later. True when nothing is left.
     */
    suspend fun syncPendingInventories(): Boolean = inventorySyncMutex.withLock {
        val current = session ?: return@withLock false
        val client = SupabaseClient(backendBaseUrl())
        try {
            while (true) {
                val next = synchronized(inventorySyncLock) { pendingInventories.values.firstOrNull() } ?: break
                withContext(Dispatchers.IO) { client.upsertInventory(current, next.toSyncPayload()) }
                // A copy changed while it was being sent stays pending.
                synchronized(inventorySyncLock) { if (pendingInventories[next.id] == next) pendingInventories.remove(next.id) }
                savePendingSyncCache()
            }
            while (true) {
                val batch = synchronized(inventorySyncLock) { pendingReadBatches.firstOrNull() } ?: break
                withContext(Dispatchers.IO) { client.uploadReads(current, batch) }
                synchronized(inventorySyncLock) { pendingReadBatches.removeAt(0) }
                savePendingSyncCache()
            }
            inventorySyncMessage = null
            true
        } catch (error: SupabaseException) {
            inventorySyncMessage = error.message
            false
        }
    }

    /** A new inventory of the selected department, pending until the backend has it. */
    fun createInventory(
        name: String,
        responsible: String,
        scheduledDate: String,
        operationType: InventoryOperationType,
    ): InventoryRecord {
        val now = System.currentTimeMillis()
        val record = InventoryRecord(
            id = UUID.randomUUID().toString(),
            publicId = "INV-" + now.toString().takeLast(6),
            department = selectedDepartmentName,
            name = name.trim(),
            responsible = responsible.trim(),
            scheduledDate = scheduledDate,
            updatedAtMillis = now,
            status = InventoryStatus.Open,
            tags = emptyList(),
            operationType = operationType,
            typeLabel = operationType.label,
        )
        synchronized(inventorySyncLock) {
            pendingInventories[record.id] = record
            val current = inventories.toList()
            inventories.clear()
            inventories.addAll(mergeWithPendingInventories(current))
        }
        savePendingSyncCache()
        scope.launch { syncPendingInventories() }
        return record
    }

    /** Replaces the listed copy (and the pending one, if any) of an inventory. */
    private fun updateInventory(inventoryId: String, change: (InventoryRecord) -> InventoryRecord) {
        synchronized(inventorySyncLock) {
            val index = inventories.indexOfFirst { it.id == inventoryId }
            if (index >= 0) inventories[index] = change(inventories[index])
            pendingInventories[inventoryId]?.let { pendingInventories[inventoryId] = change(it) }
        }
        savePendingSyncCache()
    }

    /**
     * Locks the inventory for this reader. One the backend hasn't received yet (it can't be
     * reached) opens here alone; null when another can't be checked, with the reason in
     * [inventorySyncMessage].
     */
    suspend fun openInventory(inventoryId: String): InventoryAccessResult? {
        val current = session ?: return null
        syncPendingInventories()
        val owner = pendingSyncCache.lockOwner()
        val result = try {
            withContext(Dispatchers.IO) { SupabaseClient(backendBaseUrl()).openInventory(current, inventoryId, owner) }
        } catch (error: SupabaseException) {
            if (synchronized(inventorySyncLock) { inventoryId !in pendingInventories }) {
                inventorySyncMessage = error.message
                return null
            }
            InventoryAccessResult.Opened
        }
        if (result == InventoryAccessResult.Opened) {
            updateInventory(inventoryId) { it.copy(lockedBySession = owner, status = InventoryStatus.InUse) }
        }
        return result
    }

    /**
     * Gives the lock back, with [signedIn] (the current session unless given), and sends what the
     * reading left pending. A release the backend can't take keeps the released copy pending: its
     * sync, with no lock owner, gives the lock back later.
     */
    suspend fun releaseInventory(inventoryId: String, signedIn: SupabaseSession? = session) {
        val owner = pendingSyncCache.lockOwner()
        updateInventory(inventoryId) {
            if (it.lockedBySession == owner) it.copy(lockedBySession = null, status = InventoryStatus.Open) else it
        }
        val current = signedIn ?: return
        try {
            withContext(Dispatchers.IO) { SupabaseClient(backendBaseUrl()).releaseInventory(current, inventoryId, owner) }
        } catch (error: SupabaseException) {
            synchronized(inventorySyncLock) {
                inventories.firstOrNull { it.id == inventoryId && it.lockedBySession == null }
                    ?.let { pendingInventories[inventoryId] = it }
            }
            savePendingSyncCache()
            inventorySyncMessage = error.message
        }
        syncPendingInventories()
    }

    /** The EPC prefixes the reader filters on while reading this inventory. */
    fun inventoryReadFilters(inventoryId: String): List<String> =
        inventories.firstOrNull { it.id == inventoryId }?.let(::inventoryReadPrefixes).orEmpty()

    /**
     * Merges a batch of reads into the inventory and queues the changed inventory and the reads
     * for the backend; null for an empty batch or an unknown inventory.
     */
    fun mergeInventoryReadBatch(inventoryId: String, reads: List<RfidTagRead>): InventoryReadMergeResult? {
        if (reads.isEmpty()) return null
        val merge = synchronized(inventorySyncLock) {
            val index = inventories.indexOfFirst { it.id == inventoryId }
            if (index < 0) return null
            val record = inventories[index]
            val merge = mergeInventoryReads(record, reads, System.currentTimeMillis())
            if (merge.record != record) {
                inventories[index] = merge.record
                pendingInventories[inventoryId] = merge.record
            }
            val device = connectedDevice
            pendingReadBatches += PendingInventoryReadBatch(
                inventoryId = inventoryId,
                readerAddress = device?.address,
                readerModel = collectorModel.name,
                readerName = device?.displayName,
                reads = merge.reads,
            )
            merge
        }
        savePendingSyncCache()
        return merge.result
    }

    // --- global search ---
    var searchProductInput by mutableStateOf("")
    var searchSearchValue by mutableStateOf("")
    var searchSelectedTypeKey by mutableStateOf("tag")
    var searchSelectedTargetKey by mutableStateOf("all")
    var searchReadCount by mutableStateOf(0)
    var searchFoundCount by mutableStateOf(0)
    val searchTagTargets = mutableStateListOf<RfidTargetPreviewItem>()
    /** The tags read in the recent search cycles, by canonical EPC (the read-tags dialog). */
    val searchReadTagRegistry = mutableStateMapOf<String, ReadTagItemUi>()

    init {
        // The search session kept in Room comes back when the app starts.
        scope.launch { restoreSearchSession() }
    }

    /** The connected reader the search drives; null until one is connected in the settings. */
    fun searchReader(): RfidReader? = reader?.takeIf { connectionState == RfidConnectionState.Connected }

    fun searchCollectorModel(): CollectorModel = collectorModel

    fun connectedSearchReaderLabel(): String =
        connectedDevice?.let { "${collectorModel.label}: ${it.displayName}" }
            ?: "${collectorModel.label}: nenhum leitor conectado"

    /**
     * AMC product lookup at the backend address setting, with the session's token; the client's
     * messages (blank reference, no session, the server's error) come back as the failure.
     */
    suspend fun searchAmcProducts(reference: String): Result<List<ProductListItem>> {
        searchProductInput = reference
        val client = AmcProductClient(backendBaseUrl().trimEnd('/'))
        val token = session?.accessToken.orEmpty()
        return withContext(Dispatchers.IO) { client.search(reference, token) }
    }

    /**
     * Adds a target of the given kind; returns the message to show when the value can't be one.
     * A product target is keyed by its reduced code.
     */
    fun addSearchTarget(kind: TagTargetKind, value: String, product: ProductListItem? = null): String? {
        val code = if (kind == TagTargetKind.Tag) canonicalizeSearchTag(value) else value.trim()
        val error = when (kind) {
            TagTargetKind.Tag -> if (code.isBlank()) "Informe o EPC da tag." else null
            TagTargetKind.Reduced -> if (code.isBlank()) "Informe o código reduzido." else null
            TagTargetKind.Ean13 -> if (code.length != 13 || !code.all(Char::isDigit)) "O EAN-13 tem 13 dígitos." else null
            TagTargetKind.Product -> if (code.isBlank()) "Produto sem código reduzido." else null
        }
        if (error != null) return error
        if (searchTagTargets.any { it.kind == kind && it.epc == code }) return "Esse alvo já está na lista."
        searchTagTargets += RfidTargetPreviewItem(
            epc = code,
            proximityPercent = 0,
            proximityLabel = "Aguardando",
            matchedProductName = product?.name ?: searchProductForCode(kind, code),
            lastSeenAtMillis = null,
            kind = kind,
            productReference = product?.code,
            productColor = product?.colorName?.ifBlank { product.colorCode },
            productSize = product?.size
        )
        saveSearchSession()
        return null
    }

    fun removeSearchTarget(epc: String) {
        searchTagTargets.removeAll { it.epc == epc }
        saveSearchSession()
    }

    /** Upper-case letters and digits only, so separators and case don't split one tag in two. */
    fun canonicalizeSearchTag(epc: String): String =
        epc.uppercase(Locale.ROOT).filter { it.isLetterOrDigit() }

    fun matchSearchProductName(epc: String): String? = searchProductForTag(epc)?.name

    /**
     * The first target the tag belongs to: a tag target by EPC prefix, the others through the
     * catalog product that carries the EPC.
     */
    fun matchSearchTargetIndex(epc: String, targets: List<RfidTargetPreviewItem>): Int {
        val key = canonicalizeSearchTag(epc)
        val product by lazy { searchProductForTag(epc) }
        return targets.indexOfFirst { target ->
            when (target.kind) {
                TagTargetKind.Tag -> key.startsWith(target.epc)
                TagTargetKind.Reduced -> product?.reducedCode == target.epc
                TagTargetKind.Ean13 -> product?.ean == target.epc
                TagTargetKind.Product -> product?.let {
                    it.reducedCode == target.epc || it.reference.filter(Char::isDigit) == target.epc.filter(Char::isDigit)
                } == true
            }
        }
    }

    fun isExactSearchMatch(target: RfidTargetPreviewItem, epc: String): Boolean =
        target.kind == TagTargetKind.Tag && canonicalizeSearchTag(epc) == target.epc

    /**
     * The hardware filter: the EPC prefix all tag targets share; none when another kind is searched,
     * since those are matched through the catalog.
     */
    fun searchFilterSpecs(targets: List<RfidTargetPreviewItem>): List<RfidSearchFilter> {
        if (targets.isEmpty() || targets.any { it.kind != TagTargetKind.Tag }) return emptyList()
        val prefix = targets.map { it.epc }.reduce { a, b -> a.commonPrefixWith(b) }
        return if (prefix.isBlank()) emptyList() else listOf(RfidSearchFilter(pattern = prefix))
    }

    /** Writes the session, its targets and the read tags to Room, replacing what was there. */
    fun saveSearchSession() {
        val session = SearchSessionEntity(
            productInput = searchProductInput,
            searchValue = searchSearchValue,
            selectedTypeKey = searchSelectedTypeKey,
            selectedTargetKey = searchSelectedTargetKey,
            readCount = searchReadCount,
            foundCount = searchFoundCount,
            lastUpdated = System.currentTimeMillis()
        )
        val targets = searchTagTargets.map { TagTargetEntity(it.epc, it.kind.name, it.matchedProductName, it.lastSeenAtMillis) }
        val readTags = searchReadTagRegistry.values.map { tag ->
            DetectedTagEntity(
                epc = tag.epc,
                rssiPercent = tag.rssiPercent,
                rawRssiString = tag.rawRssiString,
                matchedProductName = tag.matchedProductName,
                lastSeenAtMillis = tag.lastSeenAtMillis,
                targetEpc = searchTagTargets.getOrNull(matchSearchTargetIndex(tag.epc, searchTagTargets))?.epc
            )
        }
        scope.launch {
            withContext(Dispatchers.IO) {
                SearchSessionLock.withLock {
                    searchDao.upsertSession(session)
                    searchDao.clearAllTargets()
                    targets.forEach { searchDao.insertTarget(it) }
                    searchDao.clearAllDetectedTags()
                    searchDao.insertDetectedTags(readTags)
                }
            }
        }
    }

    fun clearSearchSession() {
        searchTagTargets.clear()
        searchReadTagRegistry.clear()
        searchSearchValue = ""
        searchProductInput = ""
        searchReadCount = 0
        searchFoundCount = 0
        scope.launch {
            withContext(Dispatchers.IO) { SearchSessionLock.withLock { searchDao.clearFullSession() } }
        }
    }

    internal suspend fun restoreSearchSession() {
        val stored = withContext(Dispatchers.IO) {
            SearchSessionLock.withLock {
                Triple(searchDao.getSession(), searchDao.getAllTargets(), searchDao.getAllDetectedTagsFlow().first())
            }
        }
        stored.first?.let { applySearchSession(it) }
        loadSearchTagTargets(stored.second)
        searchReadTagRegistry.clear()
        stored.third.forEach { tag ->
            searchReadTagRegistry[tag.epc] = ReadTagItemUi(
                epc = tag.epc,
                matchedProductName = tag.matchedProductName,
                lastSeenAtMillis = tag.lastSeenAtMillis,
                rssiPercent = tag.rssiPercent,
                rawRssiString = tag.rawRssiString
            )
        }
    }

    /**
     * A barcode read by the reader becomes a search target: 13 digits an EAN-13, other digits a
     * reduced code, anything else a tag's EPC.
     */
    fun addBarcodeSearchTarget(code: String): String? {
        val value = code.trim()
        val kind = when {
            value.length == 13 && value.all(Char::isDigit) -> TagTargetKind.Ean13
            value.isNotEmpty() && value.all(Char::isDigit) -> TagTargetKind.Reduced
            else -> TagTargetKind.Tag
        }
        return addSearchTarget(kind, value)
    }

    /** The name of the catalog product a reduced code or EAN-13 belongs to. */
    private fun searchProductForCode(kind: TagTargetKind, code: String): String? = when (kind) {
        TagTargetKind.Reduced -> MockDataSource.products.firstOrNull { it.reducedCode == code }?.name
            ?: products.firstOrNull { it.reducedCode == code }?.name
        TagTargetKind.Ean13 -> MockDataSource.products.firstOrNull { it.ean == code }?.name
            ?: products.firstOrNull { it.ean == code }?.name
        else -> null
    }

    /** The catalog product that carries the EPC: the tagged products first, then the cloud catalog. */
    private fun searchProductForTag(epc: String): SearchTagProduct? {
        val key = canonicalizeSearchTag(epc)
        MockDataSource.products.firstOrNull { canonicalizeSearchTag(it.tagCode) == key }?.let {
            return SearchTagProduct(it.name, it.referencia, it.reducedCode, it.ean)
        }
        return products.firstOrNull { it.epc.isNotBlank() && canonicalizeSearchTag(it.epc) == key }?.let {
            SearchTagProduct(it.name, it.code, it.reducedCode, it.ean)
        }
    }

    private class SearchTagProduct(val name: String, val reference: String, val reducedCode: String, val ean: String)
}

internal const val SettingsPrefsName = "nexus_settings"
internal const val BackendBaseUrlKey = "backend_base_url"
internal const val DefaultBackendBaseUrl = "https://portal.example"
internal const val CollectorModelKey = "collector_model"
internal const val ReaderPowerKey = "reader_power"
internal const val SoundEnabledKey = "sound_enabled"
internal const val ThemeKey = "theme"
internal const val ThemeDark = "dark"
internal const val ThemeLight = "light"
internal const val DefaultReaderPower = 30
internal const val RouteGlobalSearch = "global_search"
internal const val RouteInventory = "inventory"
internal const val RouteSettings = "settings"
internal const val RouteLogin = "login"
/**
 * One lock for the search session in Room for the whole process: the state of an activity that
 * goes may still be writing the session that the next activity's state reads back.
 */
private val SearchSessionLock = Mutex()

internal val TabRoutes = setOf(RouteGlobalSearch, RouteInventory, RouteSettings)

/** Devices with RSSI first, then the strongest, then bonded, then by name, then by address. */
internal val deviceOrder: Comparator<RfidDevice> = AddressComparator(
    DisplayNameComparator(BondedDescendingComparator(RssiDescendingComparator(RssiPresentComparator())))
)

/** A model by its name ("C72") or its label ("Urovo DT50"), ignoring case; null when none fits. */
internal fun collectorModelFrom(value: String?): CollectorModel? {
    val wanted = value?.trim().orEmpty()
    if (wanted.isEmpty()) return null
    return CollectorModel.entries.firstOrNull {
        it.name.equals(wanted, ignoreCase = true) || it.label.equals(wanted, ignoreCase = true)
    }
}

/**
 * The reader is recognised when it takes the power; a refusal or a failure is "not recognised".
 */
internal fun recognitionOutcome(reader: RfidReader, power: Int, deviceName: String?): ReaderRecognitionFeedback {
    val recognized = runCatching { reader.probeRecognition(power) }.getOrDefault(false)
    return ReaderRecognitionFeedback(recognized = recognized, deviceName = if (recognized) deviceName else null)
}

private fun ProductListItem.toProduto(): Produto = Produto(
    tagCode = epc,
    name = name,
    referencia = code,
    reducedCode = reducedCode,
    ean = ean,
    tamanho = size,
    cor = colorName,
    codigoCor = colorCode,
    colecao = collection,
    status = targetState.name,
    colorImageUrl = colorImageUrl,
    imageUrls = imageUrls,
)
