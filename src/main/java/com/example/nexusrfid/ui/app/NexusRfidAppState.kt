package com.example.nexusrfid.ui.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

import com.example.nexusrfid.data.inventory.InventoryRecord
import com.example.nexusrfid.data.local.AppDatabase
import com.example.nexusrfid.data.local.dao.SearchDao
import com.example.nexusrfid.data.mock.DepartmentListItem
import com.example.nexusrfid.data.mock.ProductListItem
import com.example.nexusrfid.data.mock.RfidTargetPreviewItem
import com.example.nexusrfid.data.supabase.OperatorContext
import com.example.nexusrfid.data.supabase.SupabaseSession
import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.ReaderRecognitionFeedback
import com.example.nexusrfid.rfid.ReaderRecognitionState
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidTagRead

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Keyed on the application context and database, so the same state survives recomposition.
 */
@Composable
fun rememberNexusRfidAppState(): NexusRfidAppState {
    val context = LocalContext.current
    // The application context is used so the state never holds an Activity.
    val appContext = context.applicationContext
    val database = AppDatabase.getDatabase(appContext)
    return remember(appContext, database) {
        NexusRfidAppState(appContext, database.searchDao())
    }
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

    // --- session ---
    var session by mutableStateOf<SupabaseSession?>(null)
        private set
    var operatorContext by mutableStateOf<OperatorContext?>(null)
        private set
    val isLoggedIn: Boolean get() = session != null
    var currentRoute by mutableStateOf("global_search")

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

    fun normalizeDepartmentName(name: String): String = name

    fun canonicalDepartmentKey(name: String): String = name.lowercase()

    // --- reader and settings ---
    var collectorModel by mutableStateOf(CollectorModel.SIMULADOR)
        private set
    var readerPower by mutableStateOf(30)
        private set
    var soundEnabled by mutableStateOf(true)
        private set
    var darkTheme by mutableStateOf(false)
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

    /** Drains what the reader has read since the last call; empty with no reader. */
    fun readTagBatch(): List<RfidTagRead> = reader?.readAvailableTags().orEmpty()

    fun handleBarcodeScan(code: String) {
    }

    fun stopGeiger() {
    }

    // --- inventories ---
    val inventories = mutableStateListOf<InventoryRecord>()
    val inventorySyncLock = Any()
    val syncedInventoryTagCounts = mutableMapOf<String, Int>()
    val syncedInventoryReadTags = mutableMapOf<String, MutableSet<String>>()

    fun mergeWithPendingInventories(local: List<InventoryRecord>): Collection<InventoryRecord> =
        local.sortedWith(MergeWithPendingInventoriesComparator())

    // --- global search ---
    var searchProductInput by mutableStateOf("")
    var searchSearchValue by mutableStateOf("")
    var searchSelectedTypeKey by mutableStateOf("tag")
    var searchSelectedTargetKey by mutableStateOf("all")
    var searchReadCount by mutableStateOf(0)
    var searchFoundCount by mutableStateOf(0)
    val searchTagTargets = mutableStateListOf<RfidTargetPreviewItem>()
}
