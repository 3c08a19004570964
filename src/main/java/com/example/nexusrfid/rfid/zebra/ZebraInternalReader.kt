/*
 * Bridges a Zebra handheld RFID reader (RFID API3) and its barcode scanner (scanner control SDK)
 * to the app's RfidReader and BarcodeCapableReader interfaces, reporting progress through a status
 * callback. startScan and connect both discover readers across several transports; connect then
 * picks one, connects it and runs setupReader, which registers this object for events and sets
 * triggers and full transmit power. Tag read events are pulled into a concurrent queue that
 * readAvailableTags drains, so reads are collected on the event side and consumed in batches by
 * the caller. Barcode support lazily creates an SDKHandler, opens a session with a scanner and
 * forwards decoded text to the barcode listener. Power, filter and inventory calls need a
 * connected reader; without one they return false or do nothing.
 */
package com.example.nexusrfid.rfid.zebra

import android.content.Context
import android.util.Log
import com.example.nexusrfid.rfid.BarcodeCapableReader
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidSearchFilter
import com.example.nexusrfid.rfid.RfidTagRead
import com.zebra.rfid.api3.ENUM_TRANSPORT
import com.zebra.rfid.api3.ENUM_TRIGGER_MODE
import com.zebra.rfid.api3.FILTER_ACTION
import com.zebra.rfid.api3.MEMORY_BANK
import com.zebra.rfid.api3.PreFilters
import com.zebra.rfid.api3.RFIDReader
import com.zebra.rfid.api3.ReaderDevice
import com.zebra.rfid.api3.Readers
import com.zebra.rfid.api3.RfidEventsListener
import com.zebra.rfid.api3.RfidReadEvents
import com.zebra.rfid.api3.RfidStatusEvents
import com.zebra.rfid.api3.START_TRIGGER_TYPE
import com.zebra.rfid.api3.STATE_AWARE_ACTION
import com.zebra.rfid.api3.STATUS_EVENT_TYPE
import com.zebra.rfid.api3.STOP_TRIGGER_TYPE
import com.zebra.rfid.api3.TARGET
import com.zebra.rfid.api3.TriggerInfo
import com.zebra.scannercontrol.DCSSDKDefs
import com.zebra.scannercontrol.DCSScannerInfo
import com.zebra.scannercontrol.FirmwareUpdateEvent
import com.zebra.scannercontrol.IDcsSdkApiDelegate
import com.zebra.scannercontrol.SDKHandler
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.roundToInt

class ZebraInternalReader(
    context: Context
) : RfidReader, RfidEventsListener, BarcodeCapableReader, IDcsSdkApiDelegate {

    companion object {
        private const val TAG = "ZebraInternalReader"
        /**
         * Cap on how many EPC pre-filters setSearchFilterSpecs pushes to the reader; extra filters
         * after normalising and de-duplicating are dropped.
         */
        private const val MaxHardwareFilters = 8
    }

    private val appContext = context.applicationContext
    private var statusListener: ((RfidConnectionState, RfidDevice?) -> Unit)? = null
    private var readers: Readers? = null
    private var reader: RFIDReader? = null
    /**
     * Filled by eventReadNotify, drained by readAvailableTags and cleared by startInventory; the
     * lock-free concurrent queue lets the event side and the consumer touch it from different
     * threads.
     */
    private val tagBuffer = ConcurrentLinkedQueue<RfidTagRead>()

    private var barcodeListener: ((String) -> Unit)? = null
    private var barcodeEnabled = false
    /**
     * Zero means no open scanner session; triggerBarcodeScan and terminateScannerSession treat any
     * value <= 0 as "no session".
     */
    private var scannerId: Int = 0
    private val scannerList = mutableListOf<DCSScannerInfo>()

    /**
     * Order matters: discoverReaders walks this list and keeps the first device seen per key, so a
     * reader reported over serial wins over the same reader seen later over USB or Bluetooth.
     */
    private val transportFallback = listOf(
        ENUM_TRANSPORT.SERVICE_SERIAL,
        ENUM_TRANSPORT.SERVICE_USB,
        ENUM_TRANSPORT.BLUETOOTH
    )

    override fun setStatusListener(listener: (RfidConnectionState, RfidDevice?) -> Unit) {
        statusListener = listener
    }

    /**
     * Discovery runs synchronously on the calling thread; an empty result is reported as Error,
     * any found device as Idle, and an exception also as Error.
     */
    override fun startScan(onDeviceFound: (RfidDevice) -> Unit) {
        statusListener?.invoke(RfidConnectionState.Scanning, null)
        runCatching {
            val foundDevices = discoverReaders()
            foundDevices.forEach { readerDevice ->
                onDeviceFound(readerDevice.toUiDevice())
            }
            statusListener?.invoke(
                if (foundDevices.isEmpty()) RfidConnectionState.Error else RfidConnectionState.Idle,
                null
            )
        }.onFailure {
            Log.e(TAG, "Falha ao buscar leitores Zebra", it)
            statusListener?.invoke(RfidConnectionState.Error, null)
        }
    }

    override fun stopScan() {
        // While a reader is connected, no Idle status is sent, so a Connected state already shown
        // isn't overwritten.
        if (reader?.isConnected == true) return
        statusListener?.invoke(RfidConnectionState.Idle, null)
    }

    override fun connect(address: String) {
        // This placeholder device is what the Connecting and Error reports carry; a blank address
        // is shown as "AUTO".
        val initialDevice = RfidDevice(
            "MC33xxR",
            address.ifBlank { "AUTO" }
        )
        statusListener?.invoke(RfidConnectionState.Connecting, initialDevice)

        runCatching {
            val available = discoverReaders()
            if (available.isEmpty()) {
                throw IllegalStateException("Nenhum leitor Zebra encontrado nos transportes suportados.")
            }

            // Blank or "AUTO" picks the first device whose name contains MC33, else the first
            // device; any other address is matched case-insensitively and, when nothing matches,
            // still falls back to the first device, so an unknown address such as "AA:BB" connects
            // to whatever reader was found first.
            val selected = when {
                address.isBlank() || address.equals("AUTO", ignoreCase = true) ->
                    available.firstOrNull { (it.name.orEmpty().uppercase()).contains("MC33") }
                        ?: available.first()
                else -> {
                    available.firstOrNull { it.address?.equals(address, ignoreCase = true) == true }
                        ?: available.first()
                }
            }

            val selectedReader = selected.rfidReader
                ?: throw IllegalStateException("Leitor Zebra sem ponteiro RFIDReader.")

            // Identity comparison: only when a different RFIDReader object is chosen is the old
            // one unhooked and disconnected, and failures in that teardown are ignored so the
            // switch still happens.
            if (reader !== selectedReader) {
                runCatching {
                    reader?.Events?.removeEventsListener(this)
                    reader?.disconnect()
                }
                reader = selectedReader
            }

            // Connects only if needed, then checks again because connect() may return without the
            // link being up.
            if (reader?.isConnected != true) {
                reader?.connect()
            }
            if (reader?.isConnected != true) {
                throw IllegalStateException("Conexao Zebra nao estabelecida.")
            }

            // setupReader rethrows its failures, so a setup error lands in the onFailure below and
            // is reported as Error.
            setupReader(reader ?: throw IllegalStateException("Reader desconectado durante setup."))
            // Must run after setupReader, which forces the trigger into RFID mode; this may switch
            // it back off when barcode mode was enabled before connecting.
            applyBarcodeMode()
            statusListener?.invoke(
                RfidConnectionState.Connected,
                selected.toUiDevice()
            )
        }.onFailure {
            Log.e(TAG, "Falha na conexao Zebra", it)
            statusListener?.invoke(RfidConnectionState.Error, initialDevice)
        }
    }

    override fun disconnect() {
        // Teardown errors are swallowed so the reference is always cleared and Disconnected always
        // reported; the Readers instance is kept for later discovery.
        runCatching {
            reader?.Events?.removeEventsListener(this)
            terminateScannerSession()
            reader?.disconnect()
        }
        reader = null
        statusListener?.invoke(RfidConnectionState.Disconnected, null)
    }

    override fun setPower(power: Int): Boolean {
        val activeReader = reader ?: return false
        if (!activeReader.isConnected) return false
        // Returns false when the reader's power table is empty or the SDK throws.
        return runCatching {
            applyPower(activeReader, power)
        }.getOrElse {
            Log.e(TAG, "Falha ao ajustar potencia Zebra", it)
            false
        }
    }

    override fun setSearchFilters(filters: List<String>) {
        setSearchFilterSpecs(filters.map { RfidSearchFilter(pattern = it) })
    }

    override fun setSearchFilterSpecs(filters: List<RfidSearchFilter>) {
        val activeReader = reader ?: return
        if (!activeReader.isConnected) return
        runCatching {
            // Existing pre-filters are always removed first, so an empty list (or one that
            // normalises to nothing) clears hardware filtering.
            activeReader.Actions.PreFilters.deleteAll()
            // Example: "e2-00 1x" becomes "E2001" (uppercased, non-hex characters dropped), giving
            // a 20-bit pattern below; duplicates are judged by pattern plus bit offset.
            val normalizedFilters = filters
                .map { it.copy(pattern = normalizeFilterMask(it.pattern)) }
                .filter { it.pattern.isNotBlank() }
                .distinctBy { "${it.pattern}:${it.bitOffset}" }
                .take(MaxHardwareFilters)

            normalizedFilters.forEachIndexed { index, filter ->
                PreFilters().PreFilter().apply {
                    // Filters go on antenna 1 with 1-based indexes, matching the index + 1
                    // numbering.
                    setAntennaID(1.toShort())
                    setFilterIndex(index + 1)
                    setTagPattern(filter.pattern)
                    setTagPatternBitCount(filter.pattern.length * 4)
                    setBitOffset(filter.bitOffset)
                    setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC)
                    // State-aware action on session S0: tags matching the pattern get inventoried
                    // state A and non-matching tags state B.
                    setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_AWARE)
                    StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S0)
                    StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A_NOT_INV_B)
                }.also { activeReader.Actions.PreFilters.add(it) }
            }

            // The logged count is the size of the input list, so it can be larger than the number
            // of filters actually added.
            Log.d(TAG, "Filtros Zebra aplicados em hardware: ${filters.size}")
        }.onFailure {
            Log.e(TAG, "Falha ao aplicar Pre-Filters Zebra", it)
        }
    }

    override fun startInventory(): Boolean {
        val activeReader = reader ?: return false
        if (!activeReader.isConnected) return false
        // Cleared before starting so reads left from an earlier run aren't returned with the new
        // one.
        tagBuffer.clear()
        return runCatching {
            activeReader.Actions.Inventory.perform()
            true
        }.getOrElse {
            Log.e(TAG, "Falha ao iniciar inventario Zebra", it)
            false
        }
    }

    override fun stopInventory(): Boolean {
        val activeReader = reader ?: return false
        if (!activeReader.isConnected) return false
        return runCatching {
            // The buffer is left as is here, so reads that arrived before stopping can still be
            // drained.
            activeReader.Actions.Inventory.stop()
            true
        }.getOrElse {
            Log.e(TAG, "Falha ao parar inventario Zebra", it)
            false
        }
    }

    override fun readAvailableTags(): List<RfidTagRead> {
        val batch = mutableListOf<RfidTagRead>()
        // poll can still yield null if another caller empties the queue between the check and the
        // poll; tags added while looping are included in this batch, and an empty queue gives an
        // empty list.
        while (tagBuffer.isNotEmpty()) {
            tagBuffer.poll()?.let(batch::add)
        }
        return batch
    }

    override fun release() {
        // After release a later scan or connect recreates the Readers instance through
        // getOrCreateReaders.
        disconnect()
        runCatching { readers?.Dispose() }
        readers = null
    }

    override fun setBarcodeListener(listener: ((String) -> Unit)?) {
        barcodeListener = listener
    }

    override fun setBarcodeEnabled(enabled: Boolean) {
        // When no reader is connected the flag is only stored and takes effect on the next
        // connect.
        barcodeEnabled = enabled
        applyBarcodeMode()
    }

    override fun triggerBarcodeScan(): Boolean {
        // Needs both the scanner SDK and an open session; the pull-trigger command carries the
        // scanner id in its XML argument, and only a SUCCESS result counts as true, with
        // exceptions giving false.
        val sdk = scannerSdk ?: return false
        if (scannerId <= 0) return false
        val inXml = "<inArgs><scannerID>$scannerId</scannerID></inArgs>"
        return runCatching {
            sdk.dcssdkExecuteCommandOpCodeInXMLForScanner(
                DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_DEVICE_PULL_TRIGGER,
                inXml,
                StringBuilder(),
                scannerId
            ) == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS
        }.getOrDefault(false)
    }

    override fun eventReadNotify(events: RfidReadEvents?) {
        val activeReader = reader ?: return
        // setupReader turns off attaching tag data to events, so the event itself is ignored and
        // up to 100 tags are fetched from the reader here.
        val tags = runCatching {
            activeReader.Actions.getReadTags(100)
        }.getOrNull().orEmpty()
        // One timestamp is shared by every tag in this batch; tags with a blank ID are skipped.
        val now = System.currentTimeMillis()
        tags.forEach { tagData ->
            val tagId = tagData.tagID.orEmpty()
            if (tagId.isBlank()) return@forEach
            tagBuffer.add(
                RfidTagRead(
                    epc = tagId,
                    rssi = tagData.peakRSSI.toInt(),
                    rawRssiString = tagData.peakRSSI.toString(),
                    seenAtMillis = now
                )
            )
        }
    }

    override fun eventStatusNotify(events: RfidStatusEvents?) {
        // Only disconnection events are acted on; reader stays set, so a later connect to the same
        // device reuses it and reconnects through the isConnected check.
        val statusType = events?.StatusEventData?.statusEventType ?: return
        if (statusType == STATUS_EVENT_TYPE.DISCONNECTION_EVENT) {
            terminateScannerSession()
            statusListener?.invoke(RfidConnectionState.Disconnected, null)
        }
    }

    /**
     * Scanner SDK callbacks other than the barcode event are deliberately no-ops.
     */
    override fun dcssdkEventBinaryData(bytes: ByteArray?, scannerId: Int) = Unit

    override fun dcssdkEventVideo(bytes: ByteArray?, scannerId: Int) = Unit

    override fun dcssdkEventBarcode(barcodeData: ByteArray?, barcodeType: Int, fromScannerID: Int) {
        // Null data becomes an empty array; bytes are decoded as UTF-8 and trimmed,
        // whitespace-only scans are dropped, and barcode type and scanner id are not used.
        val code = String(barcodeData ?: ByteArray(0), Charsets.UTF_8).trim()
        if (code.isBlank()) return
        barcodeListener?.invoke(code)
    }

    override fun dcssdkEventImage(bytes: ByteArray?, scannerId: Int) = Unit

    override fun dcssdkEventScannerAppeared(scanner: DCSScannerInfo?) = Unit

    override fun dcssdkEventScannerDisappeared(scannerId: Int) = Unit

    override fun dcssdkEventCommunicationSessionEstablished(scanner: DCSScannerInfo?) = Unit

    override fun dcssdkEventCommunicationSessionTerminated(scannerId: Int) = Unit

    override fun dcssdkEventAuxScannerAppeared(scanner: DCSScannerInfo?, auxScanner: DCSScannerInfo?) = Unit

    override fun dcssdkEventFirmwareUpdate(event: FirmwareUpdateEvent?) = Unit

    private fun setupReader(target: RFIDReader) {
        runCatching {
            // Immediate start trigger means Inventory.perform starts reading at once instead of
            // waiting for a hardware trigger.
            val trigger = TriggerInfo().apply {
                StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE)
                StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE)
            }

            // The listener is added before the event types are enabled so tag reads and
            // disconnections reach this object.
            target.Events.addEventsListener(this)
            target.Events.setHandheldEvent(true)
            target.Events.setTagReadEvent(true)
            target.Events.setAttachTagDataWithReadEvent(false)
            target.Events.setReaderDisconnectEvent(true)

            target.Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, true)
            target.Config.setStartTrigger(trigger.StartTrigger)
            target.Config.setStopTrigger(trigger.StopTrigger)

            // Starts at full power: a table of 300 levels gives index 299, and an empty table is
            // floored to index 0.
            val maxPowerIndex = (target.ReaderCapabilities.transmitPowerLevelValues.size - 1).coerceAtLeast(0)
            val antennaConfig = target.Config.Antennas.getAntennaRfConfig(1)
            antennaConfig.setTransmitPowerIndex(maxPowerIndex)
            target.Config.Antennas.setAntennaRfConfig(1, antennaConfig)
        }.onFailure {
            Log.e(TAG, "Falha ao configurar leitor Zebra", it)
            // Rethrown so connect aborts and reports Error instead of reporting a half-configured
            // reader as Connected.
            throw it
        }
    }

    private fun applyBarcodeMode() {
        val activeReader = reader ?: return
        if (!activeReader.isConnected) return

        runCatching {
            // Enabling opens a scanner session and takes the trigger out of RFID mode; disabling
            // only restores RFID mode, and any open session stays until disconnect or a
            // disconnection event.
            if (barcodeEnabled) {
                setupScannerSdk(activeReader)
                activeReader.Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, false)
            } else {
                activeReader.Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, true)
            }
        }.onFailure {
            Log.e(TAG, "Falha ao alternar modo do scanner Zebra", it)
        }
    }

    private fun applyPower(target: RFIDReader, power: Int): Boolean {
        val maxPowerIndex = (target.ReaderCapabilities.transmitPowerLevelValues.size - 1)
        // An empty power table gives -1 here, and the call reports failure without touching the
        // antenna.
        if (maxPowerIndex < 0) return false
        // Maps the 1..30 power scale onto the reader's transmit power table
        val normalized = ((power.coerceIn(1, 30) - 1) / 29f * maxPowerIndex)
            .roundToInt()
            .coerceIn(0, maxPowerIndex)
        val antennaConfig = target.Config.Antennas.getAntennaRfConfig(1)
        antennaConfig.setTransmitPowerIndex(normalized)
        target.Config.Antennas.setAntennaRfConfig(1, antennaConfig)
        return true
    }

    private fun discoverReaders(): List<ReaderDevice> {
        val readersInstance = getOrCreateReaders()
        val combined = linkedMapOf<String, ReaderDevice>()

        // Each transport swaps the shared Readers instance's transport before listing, so after
        // return it is left on the last transport tried; a failing transport is logged and
        // skipped.
        transportFallback.forEach { transport ->
            runCatching {
                readersInstance.setTransport(transport)
                readersInstance.GetAvailableRFIDReaderList().orEmpty()
            }.onSuccess { list ->
                list.forEach { readerDevice ->
                    val key = readerDevice.address?.takeIf { it.isNotBlank() } ?: readerDevice.name.orEmpty()
                    if (key.isNotBlank() && !combined.containsKey(key)) {
                        combined[key] = readerDevice
                    }
                }
            }.onFailure {
                Log.w(TAG, "Falha no transporte $transport", it)
            }
        }

        return combined.values.toList()
    }

    private fun getOrCreateReaders(): Readers {
        if (readers == null) {
            // Created once with the serial transport and reused until release disposes it.
            readers = Readers(appContext, ENUM_TRANSPORT.SERVICE_SERIAL)
        }
        return readers ?: throw IllegalStateException("Readers Zebra nao inicializado.")
    }

    private fun ReaderDevice.toUiDevice(): RfidDevice {
        return RfidDevice(normalizeReaderName(name.orEmpty()), address.orEmpty())
    }

    private fun normalizeReaderName(raw: String): String {
        val upper = raw.uppercase()
        // Specific models are checked before the generic MC33 case: "mc3390r-x" becomes
        // "MC3390xR", an unmatched name is kept as is, and a blank one becomes "Zebra RFID".
        return when {
            upper.contains("MC3330") -> "MC3330xR"
            upper.contains("MC3390") -> "MC3390xR"
            upper.contains("MC33") -> "MC33xxR"
            raw.isNotBlank() -> raw
            else -> "Zebra RFID"
        }
    }

    private fun normalizeFilterMask(raw: String): String {
        // Uppercasing happens before filtering so lowercase hex digits are kept rather than
        // dropped.
        return raw
            .uppercase()
            .filter { it.isDigit() || it in 'A'..'F' }
    }

    private fun setupScannerSdk(activeReader: RFIDReader) {
        // The handler is built only once and persists across disconnect and connect; it enables
        // USB CDC, BLE and classic Bluetooth modes, routes callbacks to this object and subscribes
        // to appearance, disappearance, barcode and session events.
        if (scannerSdk == null) {
            scannerSdk = SDKHandler(appContext).apply {
                dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE.DCSSDK_OPMODE_USB_CDC)
                dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE.DCSSDK_OPMODE_BT_LE)
                dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE.DCSSDK_OPMODE_BT_NORMAL)
                dcssdkSetDelegate(this@ZebraInternalReader)
                dcssdkSubsribeForEvents(
                    DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_APPEARANCE.value or
                        DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_DISAPPEARANCE.value or
                        DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_BARCODE.value or
                        DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_ESTABLISHMENT.value or
                        DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_TERMINATION.value
                )
            }
        }

        val sdk = scannerSdk ?: return
        // The scanner list is refreshed on every call, not cached from an earlier setup.
        scannerList.clear()
        scannerList.addAll(
            sdk.dcssdkGetAvailableScannersList().orEmpty()
        )

        val targetHost = activeReader.hostName.orEmpty()
        // Prefers a scanner whose name contains the RFID reader's host name, otherwise the first
        // available; with no scanners, scannerId is left unchanged.
        val scanner = scannerList.firstOrNull { info ->
            targetHost.isNotBlank() && info.scannerName.orEmpty().contains(targetHost, ignoreCase = true)
        } ?: scannerList.firstOrNull()

        if (scanner != null) {
            runCatching {
                // The id is stored once the call returns without throwing; its result code isn't
                // inspected.
                sdk.dcssdkEstablishCommunicationSession(scanner.scannerID)
                scannerId = scanner.scannerID
            }.onFailure {
                Log.e(TAG, "Falha ao iniciar sessao do scanner Zebra", it)
            }
        }
    }

    private fun terminateScannerSession() {
        val sdk = scannerSdk ?: return
        if (scannerId <= 0) return
        // The id is reset even if terminating throws, so later calls see no session.
        runCatching { sdk.dcssdkTerminateCommunicationSession(scannerId) }
        scannerId = 0
    }

    /**
     * Only assigned in setupScannerSdk; release and disconnect leave it in place.
     */
    private var scannerSdk: SDKHandler? = null
}
