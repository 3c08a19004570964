/*
 * Drives the built-in UHF RFID module and 2D barcode scanner of a Chainway handheld through the
 * vendor SDK, behind the app's reader and barcode interfaces. A connect spawns a daemon thread
 * that frees, re-initializes, configures and probes the module under one lock, then posts
 * Connected or Error to the main thread. A generation counter, bumped by connect, disconnect and
 * release, lets a newer call discard the result of an older connect still in flight. Tag reads are
 * drained from the SDK buffer, parsed reflectively from either an array or an object, and
 * deduplicated by EPC. Barcode text arrives as a broadcast picked up by a receiver that is
 * registered while scanning is enabled.
 */
package com.example.nexusrfid.rfid.c72

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.example.nexusrfid.rfid.BarcodeCapableReader
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidSearchFilter
import com.example.nexusrfid.rfid.RfidTagRead
import com.rscja.barcode.BarcodeUtility
import com.rscja.deviceapi.RFIDWithUHFUART
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * Every public reader operation that touches the SDK instance runs inside readerOperationLock, so
 * a long connect blocks inventory, power and filter calls until it finishes.
 */
class C72InternalReader(context: Context) : RfidReader, BarcodeCapableReader {
    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private var reader: RFIDWithUHFUART? = null
    private val barcodeUtility: BarcodeUtility = BarcodeUtility.getInstance()
    private val readerOperationLock = Any()
    /**
     * Each connect captures the value after incrementing; if disconnect, release or another
     * connect bumps it before the background work ends, that stale result is never reported.
     */
    private val connectionGeneration = AtomicInteger(0)
    /**
     * Stored already clamped to 5..30 and reapplied during connect, so a power set before the
     * module is up still takes effect once it connects.
     */
    @Volatile private var requestedPower = DefaultPower
    /**
     * Cached outcome of the last power or readiness check; probeRecognition returns true straight
     * from it without touching hardware, and connect, disconnect, release and a failed init reset
     * it.
     */
    @Volatile private var lastKnownRecognition = false
    /**
     * UART path that last initialized the module, tried first on the next init; reset to null when
     * a non-UART strategy succeeds and on disconnect or release.
     */
    @Volatile private var lastSuccessfulUart: String? = null
    /**
     * Invoked on the caller's thread from startScan, connect and disconnect, but on the main
     * thread for the final connect result.
     */
    private var statusListener: ((RfidConnectionState, RfidDevice?) -> Unit)? = null

    override fun setStatusListener(listener: (RfidConnectionState, RfidDevice?) -> Unit) {
        statusListener = listener
    }

    /**
     * No radio discovery happens: the single internal device is reported at once, followed by
     * Idle.
     */
    override fun startScan(onDeviceFound: (RfidDevice) -> Unit) {
        val internalDevice = RfidDevice(name = "C72 Interno", address = "UART")
        onDeviceFound(internalDevice)
        statusListener?.invoke(RfidConnectionState.Idle, internalDevice)
    }

    /**
     * The address argument is not used; the device is always the internal UART module, and
     * Connecting is reported synchronously before the worker thread starts.
     */
    override fun connect(address: String) {
        val device = RfidDevice(name = "C72", address = "UART")
        val generation = connectionGeneration.incrementAndGet()
        lastKnownRecognition = false
        statusListener?.invoke(RfidConnectionState.Connecting, device)

        thread(name = "c72-connect", isDaemon = true) {
            // The lock is held across the whole init sequence, including its sleeps, so the
            // lengthy retries cannot interleave with other reader calls.
            val connected = synchronized(readerOperationLock) {
                runCatching {
                    val currentReader = ensureReaderInstance()
                    if (currentReader == null) {
                        return@runCatching false
                    }

                    // Stopping and freeing first puts the module into a released state before
                    // initializeReader; failures here are ignored.
                    runCatching { currentReader.stopInventory() }
                    runCatching { currentReader.free() }

                    if (!initializeReader(currentReader)) {
                        lastKnownRecognition = false
                        return@runCatching false
                    }

                    configureConnectedReader(currentReader)
                    // Clamps again in case requestedPower was never passed through setPower, e.g.
                    // 40 becomes 30.
                    val readyPower = requestedPower.coerceIn(5, 30)
                    val appliedPower = runCatching { currentReader.setPower(readyPower) }.getOrDefault(false)
                    // The readiness probe runs only when setPower returned false or threw, as a
                    // fallback sign that the module answered.
                    val probedRecognition = appliedPower || probeReaderReady(currentReader)
                    lastKnownRecognition = probedRecognition
                    probedRecognition
                }.getOrDefault(false)
            }

            // A newer connect/disconnect/release happened meanwhile; drop this stale result.
            if (generation != connectionGeneration.get()) return@thread

            // Posting to the main looper lets listeners update UI directly.
            mainHandler.post {
                if (connected) {
                    statusListener?.invoke(RfidConnectionState.Connected, device)
                } else {
                    statusListener?.invoke(RfidConnectionState.Error, device)
                }
            }
        }
    }

    override fun stopScan() = Unit

    /**
     * The reader instance is kept after being freed, so a later connect reuses it through
     * ensureReaderInstance; bumping the generation stops a pending connect from reporting
     * afterwards.
     */
    override fun disconnect() {
        setBarcodeEnabled(false)
        connectionGeneration.incrementAndGet()
        lastKnownRecognition = false
        lastSuccessfulUart = null
        synchronized(readerOperationLock) {
            runCatching { reader?.stopInventory() }
            runCatching { reader?.free() }
        }
        statusListener?.invoke(RfidConnectionState.Disconnected, null)
    }

    /**
     * Returns false when no SDK instance exists or the call throws, but the clamped value is kept
     * either way, e.g. 3 is stored as 5.
     */
    override fun setPower(power: Int): Boolean {
        requestedPower = power.coerceIn(5, 30)

        return synchronized(readerOperationLock) {
            runCatching {
                reader?.setPower(requestedPower) ?: false
            }.getOrDefault(false)
        }
    }

    /**
     * When recognition is already cached, the new power is only stored and is not sent to the
     * module.
     */
    override fun probeRecognition(power: Int): Boolean {
        requestedPower = power.coerceIn(5, 30)
        if (lastKnownRecognition) {
            return true
        }

        return synchronized(readerOperationLock) {
            runCatching {
                val currentReader = reader ?: return@synchronized false
                val powerApplied = currentReader.setPower(requestedPower)
                val recognized = powerApplied || probeReaderReady(currentReader)
                lastKnownRecognition = recognized
                recognized
            }.getOrDefault(false)
        }
    }

    override fun setSearchFilters(filters: List<String>) {
        setSearchFilterSpecs(filters.map { pattern ->
            RfidSearchFilter(pattern = pattern)
        })
    }

    /**
     * Without an SDK instance it returns before locking; a failed apply throws inside runCatching
     * and is swallowed, so callers get no signal of the failure.
     */
    override fun setSearchFilterSpecs(filters: List<RfidSearchFilter>) {
        val currentReader = reader ?: return

        synchronized(readerOperationLock) {
            runCatching {
                // Only the first filter is applied; the hardware takes a single EPC mask.
                val firstFilter = filters.firstOrNull()
                // Keeps only letters and digits, uppercased; for example "e3-00 1a" becomes
                // "E3001A", six hex characters, giving a mask length of 24 bits.
                val normalizedPattern = firstFilter
                    ?.pattern
                    ?.uppercase(Locale.ROOT)
                    ?.filter { it.isLetterOrDigit() }

                if (normalizedPattern.isNullOrBlank()) {
                    // A blank or missing pattern clears the filter by passing a zero bit length
                    // and an empty mask.
                    currentReader.setFilter(EpcFilterBank, 0, 0, "")
                } else {
                    val applied = currentReader.setFilter(
                        EpcFilterBank,
                        firstFilter?.bitOffset ?: 0,
                        normalizedPattern.length * 4,
                        normalizedPattern
                    )
                    if (!applied) {
                        throw IllegalStateException("Falha ao aplicar filtro de hardware no C72")
                    }
                }
            }
        }
    }

    /**
     * Inventory is stopped and, after a short pause, restarted, so a repeated call restarts it
     * rather than stacking sessions; it returns false when there is no SDK instance or any step
     * throws.
     */
    override fun startInventory(): Boolean {
        return synchronized(readerOperationLock) {
            runCatching {
                val currentReader = reader ?: return false
                currentReader.stopInventory()
                // The pause happens while the lock is held, so other reader calls wait through it
                // as well.
                Thread.sleep(C72InventoryRestartDelayMs)
                startContinuousInventory(currentReader)
            }.getOrDefault(false)
        }
    }

    override fun stopInventory(): Boolean {
        return synchronized(readerOperationLock) {
            runCatching { reader?.stopInventory() ?: false }
                .getOrDefault(false)
        }
    }

    /**
     * Every tag in one drain gets the same timestamp; re-putting an EPC replaces its read without
     * moving its key, so the list keeps first-seen EPC order with the latest data.
     */
    override fun readAvailableTags(): List<RfidTagRead> {
        return synchronized(readerOperationLock) {
            runCatching {
                val currentReader = reader ?: return emptyList()
                val readAt = System.currentTimeMillis()
                val collected = LinkedHashMap<String, RfidTagRead>()

                // Drain the reader buffer, keeping the latest read per EPC.
                while (true) {
                    // A buffer read that throws, returns nothing, or parses to null ends the loop.
                    val tagRead = readSingleTag(currentReader, readAt) ?: break
                    if (tagRead.epc.isNotBlank()) {
                        collected[tagRead.epc] = tagRead
                    }
                }

                collected.values.toList()
            }.getOrDefault(emptyList())
        }
    }

    /**
     * Same teardown as disconnect, but no status is reported to the listener.
     */
    override fun release() {
        setBarcodeEnabled(false)
        connectionGeneration.incrementAndGet()
        lastKnownRecognition = false
        lastSuccessfulUart = null
        synchronized(readerOperationLock) {
            runCatching { reader?.stopInventory() }
            runCatching { reader?.free() }
        }
    }

    override fun setBarcodeListener(listener: ((String) -> Unit)?) {
        barcodeListener = listener
    }

    /**
     * Returns early when the state is unchanged, so the scanner is opened or closed only on a real
     * transition.
     */
    override fun setBarcodeEnabled(enabled: Boolean) {
        if (barcodeEnabled == enabled) return
        barcodeEnabled = enabled
        if (enabled) {
            openBarcodeScanner()
        } else {
            closeBarcodeScanner()
        }
    }

    private var barcodeListener: ((String) -> Unit)? = null
    private var barcodeEnabled = false
    private var barcodeReceiverRegistered = false
    private val barcodeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Text is trimmed and blank payloads are dropped before reaching the listener.
            val data = intent?.getStringExtra(BarcodeDataKey).orEmpty().trim()
            if (data.isNotBlank()) {
                barcodeListener?.invoke(data)
            }
        }
    }

    private fun openBarcodeScanner() {
        runCatching {
            // Scan results are set up to be broadcast with BarcodeBroadcastAction, carrying the
            // text under BarcodeDataKey, which is what barcodeReceiver listens for.
            barcodeUtility.setOutputMode(appContext, 2)
            barcodeUtility.setScanResultBroadcast(appContext, BarcodeBroadcastAction, BarcodeDataKey)
            barcodeUtility.open(appContext, BarcodeUtility.ModuleType.BARCODE_2D)
            barcodeUtility.setReleaseScan(appContext, false)
            barcodeUtility.setScanFailureBroadcast(appContext, true)
            barcodeUtility.enableContinuousScan(appContext, false)
            barcodeUtility.enablePlayFailureSound(appContext, false)
            barcodeUtility.enablePlaySuccessSound(appContext, false)
            barcodeUtility.enableEnter(appContext, false)

            // The flag keeps the receiver from being registered twice; if any SDK call above
            // throws, the block stops before registering while barcodeEnabled still reads true.
            if (!barcodeReceiverRegistered) {
                val filter = IntentFilter(BarcodeBroadcastAction)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appContext.registerReceiver(
                        barcodeReceiver,
                        filter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    @Suppress("DEPRECATION")
                    appContext.registerReceiver(barcodeReceiver, filter)
                }
                barcodeReceiverRegistered = true
            }
        }
    }

    /**
     * Unregistering sits in its own runCatching after close, so it still happens when closing the
     * module throws.
     */
    private fun closeBarcodeScanner() {
        runCatching {
            barcodeUtility.close(appContext, BarcodeUtility.ModuleType.BARCODE_2D)
        }
        if (barcodeReceiverRegistered) {
            runCatching { appContext.unregisterReceiver(barcodeReceiver) }
            barcodeReceiverRegistered = false
        }
    }

    /**
     * The three reflective calls turn off EPC+TID mode, FastID and tag focus; a missing method
     * yields null and is ignored.
     */
    private fun configureConnectedReader(currentReader: RFIDWithUHFUART?) {
        if (currentReader == null) return

        runCatching { currentReader.stopInventory() }
        // Invoked reflectively since not every SDK version exposes these methods.
        invokeBooleanMethod(currentReader, "setEPCTIDMode", arrayOf(false), arrayOf(Boolean::class.java))
        invokeBooleanMethod(currentReader, "setFastID", arrayOf(false), arrayOf(Boolean::class.java))
        invokeBooleanMethod(currentReader, "setTagFocus", arrayOf(false), arrayOf(Boolean::class.java))
    }

    /**
     * Creates the SDK instance lazily; if getInstance throws, reader stays null and the next call
     * tries again.
     */
    private fun ensureReaderInstance(): RFIDWithUHFUART? {
        if (reader == null) {
            reader = runCatching { RFIDWithUHFUART.getInstance() }.getOrNull()
        }
        return reader
    }

    /**
     * Strategies run in order until one succeeds: the SDK's default init, power-on with auto
     * detection, then each UART candidate.
     */
    private fun initializeReader(currentReader: RFIDWithUHFUART?): Boolean {
        if (currentReader == null) return false

        val model = C72Compatibility.detectedChainwayModel().orEmpty()
        Log.d(
            LogTag,
            "Tentando inicializar leitor interno Chainway. Modelo detectado: ${model.ifBlank { "desconhecido" }}"
        )

        if (tryInitializeReader(currentReader, useSdkDefaultInit = true)) {
            lastSuccessfulUart = null
            Log.d(LogTag, "Leitor interno inicializado com init padrao do SDK.")
            return true
        }

        if (tryInitializeReader(currentReader, uart = null, useSdkDefaultInit = false)) {
            lastSuccessfulUart = null
            Log.d(LogTag, "Leitor interno inicializado com auto deteccao e power-on.")
            return true
        }

        // Try the last working UART first, then the known candidate paths.
        val uartCandidates = linkedSetOf<String>()
        lastSuccessfulUart?.takeIf { it.isNotBlank() }?.let(uartCandidates::add)
        uartCandidates += C72Compatibility.candidateUhfUartPaths()

        uartCandidates.forEach { uart ->
            if (tryInitializeReader(currentReader, uart = uart, useSdkDefaultInit = false)) {
                lastSuccessfulUart = uart
                Log.d(LogTag, "Leitor interno inicializado via UART $uart.")
                return true
            }
        }

        Log.w(LogTag, "Falha ao inicializar leitor interno Chainway em todas as tentativas.")
        return false
    }

    /**
     * Every attempt frees the module first, so a partly initialized state from an earlier attempt
     * does not carry over.
     */
    private fun tryInitializeReader(
        currentReader: RFIDWithUHFUART,
        uart: String? = null,
        useSdkDefaultInit: Boolean
    ): Boolean {
        runCatching { currentReader.free() }

        // The default-init path skips the power-on call and the settling delay.
        if (useSdkDefaultInit) {
            Log.d(LogTag, "Tentando inicializacao padrao do SDK")
            return runCatching { currentReader.init(appContext) }.getOrDefault(false)
        }

        if (!uart.isNullOrBlank()) {
            Log.d(LogTag, "Tentando inicializacao com UART $uart")
            applyUartOverride(currentReader, uart)
        } else {
            Log.d(LogTag, "Tentando inicializacao com power-on e sem forcar UART")
        }

        // Power-on comes first, then a short settle before init.
        runCatching { currentReader.setPowerOnBySystem(appContext) }
        Thread.sleep(C72PowerOnSettlingDelayMs)
        return runCatching { currentReader.init(appContext) }.getOrDefault(false)
    }

    private fun applyUartOverride(currentReader: RFIDWithUHFUART, uart: String) {
        C72Compatibility.applyLegacySdkOverrides(uart)
        runCatching { currentReader.setUart(uart) }
    }

    /**
     * Checks run cheapest first and stop at the first positive sign: powered on, a power level in
     * 1..30, a firmware version, or a hardware version.
     */
    private fun probeReaderReady(currentReader: RFIDWithUHFUART): Boolean {
        if (runCatching { currentReader.isPowerOn() }.getOrDefault(false)) {
            return true
        }

        val currentPower = runCatching { currentReader.getPower() }.getOrDefault(null)
        if (currentPower != null && currentPower in 1..30) {
            return true
        }

        val version = runCatching { currentReader.getVersion() }.getOrNull()
        if (!version.isNullOrBlank()) {
            return true
        }

        val hardwareVersion = runCatching { currentReader.getHardwareVersion() }.getOrNull()
        return !hardwareVersion.isNullOrBlank()
    }

    private fun startContinuousInventory(currentReader: RFIDWithUHFUART): Boolean {
        return runCatching { currentReader.startInventoryTag() }.getOrDefault(false)
    }

    private fun readSingleTag(currentReader: RFIDWithUHFUART, seenAtMillis: Long): RfidTagRead? {
        // An empty buffer and an SDK exception both yield null, which readAvailableTags treats as
        // the end of the drain.
        val rawRead = runCatching { currentReader.readTagFromBuffer() }.getOrNull() ?: return null
        return parseTagRead(currentReader, rawRead, seenAtMillis)
    }

    /**
     * The SDK may hand back either an array of strings or a tag object, so both shapes are
     * handled.
     */
    private fun parseTagRead(currentReader: RFIDWithUHFUART, rawRead: Any, seenAtMillis: Long): RfidTagRead? {
        return when (rawRead) {
            is Array<*> -> parseArrayTagRead(currentReader, rawRead, seenAtMillis)
            else -> parseObjectTagRead(rawRead, seenAtMillis)
        }
    }

    private fun parseArrayTagRead(
        currentReader: RFIDWithUHFUART,
        rawRead: Array<*>,
        seenAtMillis: Long
    ): RfidTagRead? {
        // Positions 0, 1 and 2 are read as TID, UII and RSSI; a missing position becomes an empty
        // string.
        val tid = rawRead.getOrNull(0)?.toString()?.trim().orEmpty()
        val uii = rawRead.getOrNull(1)?.toString()?.trim().orEmpty()
        val rssi = rawRead.getOrNull(2)?.toString()?.trim().orEmpty()
        // The UII is converted through the SDK's convertUiiToEPC when that method exists and
        // returns text; otherwise the raw UII is used as the EPC.
        val convertedEpc = invokeStringMethod(currentReader, "convertUiiToEPC", arrayOf(uii), arrayOf(String::class.java))
            ?.takeIf { it.isNotBlank() }
            ?: uii

        val normalizedEpc = convertedEpc.trim()
        if (normalizedEpc.isBlank()) return null

        return RfidTagRead(
            epc = normalizedEpc,
            rssi = extractRssiValue(rssi),
            rawRssiString = rssi.takeIf { it.isNotBlank() },
            // An all-zero TID means no TID was read.
            tid = tid.takeIf { it.isNotBlank() && it.any { char -> char != '0' } },
            seenAtMillis = seenAtMillis
        )
    }

    /**
     * Names are tried in order and the first non-blank value wins; with no EPC, UII or equivalent,
     * the read is dropped.
     */
    private fun parseObjectTagRead(rawRead: Any, seenAtMillis: Long): RfidTagRead? {
        val epc = readStringProperty(rawRead, "epc")
            ?: readStringProperty(rawRead, "EPC")
            ?: readStringProperty(rawRead, "uii")
            ?: return null

        val rssiRaw = readStringProperty(rawRead, "rssi")
            ?: readStringProperty(rawRead, "RSSI")
        return RfidTagRead(
            epc = epc.trim(),
            rssi = extractRssiValue(rssiRaw),
            rawRssiString = rssiRaw,
            tid = readStringProperty(rawRead, "tid") ?: readStringProperty(rawRead, "TID"),
            seenAtMillis = seenAtMillis
        )
    }

    /**
     * Returns null when the method is absent, throws, or does not return a Boolean.
     */
    private fun invokeBooleanMethod(
        target: Any,
        methodName: String,
        args: Array<Any?>,
        parameterTypes: Array<Class<*>>
    ): Boolean? {
        return runCatching {
            target.javaClass.getMethod(methodName, *parameterTypes).invoke(target, *args) as? Boolean
        }.getOrNull()
    }

    /**
     * Returns null when the method is absent, throws, or returns null.
     */
    private fun invokeStringMethod(
        target: Any,
        methodName: String,
        args: Array<Any?>,
        parameterTypes: Array<Class<*>>
    ): String? {
        return runCatching {
            target.javaClass.getMethod(methodName, *parameterTypes).invoke(target, *args)?.toString()
        }.getOrNull()
    }

    /**
     * For "epc" it looks for a no-argument method named getEpc, matched case-insensitively so
     * getEPC also qualifies, and otherwise a public field named epc in any case.
     */
    private fun readStringProperty(target: Any, propertyName: String): String? {
        return runCatching {
            // Prefer a getter, then fall back to a public field of the same name.
            val methodName = "get${propertyName.replaceFirstChar { char -> char.uppercase() }}"
            val fromMethod = target.javaClass.methods
                .firstOrNull { method ->
                    method.parameterCount == 0 && method.name.equals(methodName, ignoreCase = true)
                }
                ?.invoke(target)

            val fromField = fromMethod ?: target.javaClass.fields
                .firstOrNull { field -> field.name.equals(propertyName, ignoreCase = true) }
                ?.get(target)

            // Blank values become null, so callers fall through to the next candidate name.
            fromField?.toString()?.trim()?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    /**
     * Takes the first number in the label and truncates it toward zero, e.g. "-65.7dBm" gives
     * -65.7 and then -65; text without digits yields null.
     */
    private fun extractRssiValue(rssiLabel: String?): Int? {
        if (rssiLabel.isNullOrBlank()) return null
        val numericMatch = Regex("-?\\d+(?:\\.\\d+)?").find(rssiLabel)?.value ?: return null
        return numericMatch.toFloatOrNull()?.toInt()
    }

    private companion object {
        const val LogTag = "ChainwayInternalReader"
        const val EpcFilterBank = 1
        const val DefaultPower = 15
        /**
         * Pause between stopping and restarting inventory in startInventory.
         */
        const val C72InventoryRestartDelayMs = 120L
        /**
         * Wait after system power-on before calling init in tryInitializeReader.
         */
        const val C72PowerOnSettlingDelayMs = 90L
        const val BarcodeBroadcastAction = "com.scanner.broadcast"
        const val BarcodeDataKey = "data"
    }
}
