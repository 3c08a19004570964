/*
 * Adapts a Bluebird sled to the app's RfidReader interface, reporting one fixed local device
 * instead of scanning for hardware. connect opens the SDK reader with a main-looper handler, and
 * the handler parses inventory messages into a concurrent queue that readAvailableTags drains. The
 * connection and inventory flags are volatile because both the handler and callers change them.
 * setPower, startInventory and stopInventory return false until connect has opened and connected
 * the reader.
 */
package com.example.nexusrfid.rfid.bluebird

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import co.kr.veldazo.sled.Reader
import co.kr.veldazo.sled.SDConsts
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidTagRead
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

class BluebirdRfrReader(
    context: Context,
) : RfidReader {
    private val appContext = context.applicationContext
    /**
     * Filled by the handler on the main thread and drained by readAvailableTags, possibly from
     * another thread.
     */
    private val pendingTags = ConcurrentLinkedQueue<RfidTagRead>()
    @Volatile private var reader: Reader? = null
    private var statusListener: ((RfidConnectionState, RfidDevice?) -> Unit)? = null
    private var filters: List<String> = emptyList()
    /**
     * Kept even while disconnected so connect can apply it once the sled is up.
     */
    private var power: Int = 15
    @Volatile private var connected = false
    @Volatile private var inventoryRunning = false

    override fun setStatusListener(listener: (RfidConnectionState, RfidDevice?) -> Unit) {
        statusListener = listener
    }

    override fun startScan(onDeviceFound: (RfidDevice) -> Unit) {
        // The address later passed to connect is ignored; the same built-in device is always used.
        val device = device()
        onDeviceFound(device)
        statusListener?.invoke(RfidConnectionState.Idle, device)
    }

    override fun stopScan() = Unit

    override fun connect(address: String) {
        val device = device()
        statusListener?.invoke(RfidConnectionState.Connecting, device)
        runCatching {
            val opened = Reader.getReader(appContext, handler)
                ?: throw IllegalStateException("SDK Bluebird nao encontrou o servico SLED")
            reader = opened
            // Connect state 1 means the sled is connected
            connected = opened.SD_Open() && opened.SD_GetConnectState() == SDConsts.SDConnectState.CONNECTED
            if (connected) {
                opened.RF_SetRssiTrackingState(1)
                // Re-applies the stored, already clamped power to the new connection.
                setPower(power)
                statusListener?.invoke(RfidConnectionState.Connected, device)
            } else {
                statusListener?.invoke(RfidConnectionState.Error, device)
            }
        }.onFailure { error ->
            connected = false
            Log.e(TAG, "Falha ao abrir leitor Bluebird", error)
            statusListener?.invoke(RfidConnectionState.Error, device)
        }
    }

    override fun disconnect() {
        // Runs while reader is still set, otherwise stopInventory would return early without
        // stopping the radio.
        stopInventory()
        reader?.let { opened ->
            runCatching {
                if (opened.SD_GetConnectState() == SDConsts.SDConnectState.CONNECTED) {
                    opened.SD_Disconnect()
                }
            }
            // Kept in its own runCatching so the close still runs when the disconnect step throws.
            runCatching { opened.SD_Close() }
        }
        reader = null
        connected = false
        pendingTags.clear()
        statusListener?.invoke(RfidConnectionState.Disconnected, null)
    }

    override fun setPower(power: Int): Boolean {
        // Stored before any connection check, for example 40 becomes 30 and 2 becomes 5.
        this.power = power.coerceIn(5, 30)
        val opened = reader ?: return false
        return if (!connected) {
            false
        } else {
            runCatching { opened.RF_SetRadioPowerState(this.power) == SDConsts.RFResult.SUCCESS }.getOrDefault(false)
        }
    }

    override fun probeRecognition(power: Int): Boolean {
        // Besides checking the link, this changes the radio power as a side effect.
        return connected && reader != null && reader?.SD_GetConnectState() == SDConsts.SDConnectState.CONNECTED && setPower(power)
    }

    override fun setSearchFilters(filters: List<String>) {
        // For example " e200 " becomes "E200" and blank entries are dropped; entries are later
        // matched as EPC prefixes.
        this.filters = filters.map { it.trim().uppercase() }.filter(String::isNotBlank)
    }

    override fun startInventory(): Boolean {
        val opened = reader ?: return false
        if (!connected) return false
        // An inventory that is already running is reported as success without being restarted.
        if (inventoryRunning) return true
        pendingTags.clear()
        val code = runCatching { opened.RF_PerformInventory(false, false, false) }.getOrNull()
        inventoryRunning = code == SDConsts.RFResult.SUCCESS
        return inventoryRunning
    }

    override fun stopInventory(): Boolean {
        val opened = reader ?: return false
        if (!connected) return false
        val code = runCatching { opened.RF_StopInventory() }.getOrNull()
        // Cleared even when the stop call failed or threw.
        inventoryRunning = false
        // -11 is also accepted as a successful stop
        return code == SDConsts.RFResult.SUCCESS || code == SDConsts.RFCommonResult.NOT_INVENTORY_STATE
    }

    override fun readAvailableTags(): List<RfidTagRead> {
        val tags = mutableListOf<RfidTagRead>()
        // poll yields null once the queue is empty, which ends the loop; reads arriving later wait
        // for the next call.
        while (true) {
            tags += pendingTags.poll() ?: break
        }
        return tags
    }

    override fun release() {
        disconnect()
    }

    private fun handleRfMessage(message: Message) {
        // Only tag data events (5 or 7) with a success result (0) carry a read
        if ((message.arg1 != SDConsts.RFCmdMsg.INVENTORY && message.arg1 != SDConsts.RFCmdMsg.READ) ||
            message.arg2 != SDConsts.RFResult.SUCCESS
        ) {
            return
        }
        val raw = message.obj as? String ?: return
        // For example "E2001234;rssi:-52.5" gives EPC "E2001234", rssiText "-52.5" and integer
        // RSSI -52, truncated toward zero.
        val parts = raw.split(';')
        val epc = parts.firstOrNull().orEmpty().trim().uppercase()
        if (epc.isBlank()) return
        // When any filters are set, a tag must start with at least one of them.
        if (filters.isNotEmpty() && filters.none(epc::startsWith)) return
        val rssiText = parts.firstOrNull { it.startsWith("rssi:", ignoreCase = true) }
            ?.substringAfter(':')
            ?.trim()
        // A non-numeric RSSI still keeps its text but has a null integer value.
        pendingTags.offer(RfidTagRead(epc, rssiText?.toFloatOrNull()?.toInt(), rssiText))
    }

    private fun handleSledMessage(message: Message) {
        // 51 signals that the sled has disconnected
        if (message.arg1 == SDConsts.SDCmdMsg.SLED_UNKNOWN_DISCONNECTED) {
            // The reader object is kept, so a later disconnect still closes it.
            connected = false
            inventoryRunning = false
            statusListener?.invoke(RfidConnectionState.Disconnected, null)
        }
    }

    private fun device(): RfidDevice = RfidDevice(
        "Bluebird ${Build.MODEL.orEmpty()}".trim(),
        "BLUEBIRD:LOCAL",
    )

    /**
     * Uses the main looper, so message parsing and listener calls from here run on the main
     * thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            // what 0 carries RF events, what 1 carries sled state changes
            when (message.what) {
                SDConsts.Msg.RFMsg -> handleRfMessage(message)
                SDConsts.Msg.SDMsg -> handleSledMessage(message)
            }
        }
    }

    private companion object {
        const val TAG = "BluebirdRfrReader"
    }
}
