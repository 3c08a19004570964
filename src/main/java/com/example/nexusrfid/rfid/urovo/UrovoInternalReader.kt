/*
 * Adapts the integrated RFID module of the U-SDK to the RfidReader contract. connect starts the
 * SDK asynchronously, and its init callback stores the manager only when init succeeded and the
 * manager reports itself connected; it then registers the tag callback, switches RSSI to dBm and
 * applies the stored power. The tag callback normalizes and filters EPCs into a concurrent queue
 * that readAvailableTags drains. disconnect stops inventory first, because stopInventory needs the
 * manager, then unregisters, releases the SDK and clears the queue.
 */
package com.example.nexusrfid.rfid.urovo

import android.content.Context
import android.os.Build
import android.util.Log
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidTagRead
import com.obrovik.usdk.RFIDSDKManager
import com.obrovik.usdk.rfid.RfidManager
import com.obrovik.usdk.rfid.aidl.IRfidCallback
import java.util.concurrent.ConcurrentLinkedQueue

class UrovoInternalReader(context: Context) : RfidReader {
    private val appContext = context.applicationContext
    private val sdk = RFIDSDKManager.getInstance()
    private val pendingTags = ConcurrentLinkedQueue<RfidTagRead>()
    private var statusListener: ((RfidConnectionState, RfidDevice?) -> Unit)? = null

    /**
     * These three flags are volatile because they are written from SDK callbacks as well as from
     * the public methods.
     */
    @Volatile
    private var manager: RfidManager? = null

    @Volatile
    private var connected = false

    @Volatile
    private var inventoryRunning = false

    /**
     * Guards against registering the same callback twice, since both connect and startInventory
     * call registerCallbackIfNeeded.
     */
    private var callbackRegistered = false
    private var filters = emptyList<String>()
    /**
     * Kept between connections: setPower stores it even while disconnected, and connect applies it
     * once init succeeds.
     */
    private var power = 15

    private val callback = object : IRfidCallback {
        override fun onInventoryTag(epc: String?, data: String?, rssi: Int) {
            // For example, " e200ab " becomes "E200AB", which is the same form setSearchFilters
            // gives the prefixes, so matching ignores case.
            val value = epc.orEmpty().trim().uppercase()
            if (value.isBlank() || !matchesFilter(value)) return
            // The TID comes from the data argument and is null when that is blank.
            pendingTags.offer(
                RfidTagRead(
                    epc = value,
                    rssi = rssi,
                    rawRssiString = rssi.toString(),
                    tid = data?.trim()?.uppercase()?.takeIf { it.isNotBlank() }
                )
            )
        }

        // Clearing the flag lets the next startInventory call start the module again instead of
        // returning early.
        override fun onInventoryTagEnd() {
            inventoryRunning = false
        }
    }

    override fun setStatusListener(listener: (RfidConnectionState, RfidDevice?) -> Unit) {
        statusListener = listener
    }

    /**
     * The built-in module needs no discovery, so the device is reported at once and the state
     * stays Idle until connect.
     */
    override fun startScan(onDeviceFound: (RfidDevice) -> Unit) {
        val device = urovoDevice()
        onDeviceFound(device)
        statusListener?.invoke(RfidConnectionState.Idle, device)
    }

    override fun stopScan() {
        // No scan is required for the integrated Urovo module.
    }

    override fun connect(address: String) {
        val device = urovoDevice()
        statusListener?.invoke(RfidConnectionState.Connecting, device)
        runCatching {
            sdk.init(appContext) { ok ->
                val instance = sdk.rfidManager
                // If instance is null, the comparison with true fails, so connected is false and
                // no manager is kept.
                connected = ok && instance?.isConnected == true
                manager = instance.takeIf { connected }
                if (connected) {
                    val activeManager = instance ?: return@init
                    registerCallbackIfNeeded(activeManager)
                    activeManager.setRssiInDbm(true)
                    activeManager.setOutputPower(power)
                    statusListener?.invoke(RfidConnectionState.Connected, device)
                } else {
                    Log.e(LogTag, "U-SDK nao inicializou o RFID integrado")
                    statusListener?.invoke(RfidConnectionState.Error, device)
                }
            }
        }.onFailure { error ->
            connected = false
            Log.e(LogTag, "Falha ao inicializar U-SDK", error)
            statusListener?.invoke(RfidConnectionState.Error, device)
        }
    }

    override fun disconnect() {
        stopInventory()
        manager?.let { unregisterCallback(it) }
        runCatching { sdk.release() }
        manager = null
        connected = false
        pendingTags.clear()
        statusListener?.invoke(RfidConnectionState.Disconnected, null)
    }

    override fun setPower(power: Int): Boolean {
        // For example, 40 becomes 30 and 0 becomes 1. The method returns false when there is no
        // manager, but the clamped value is kept.
        this.power = power.coerceIn(1, 30)
        val activeManager = manager ?: return false
        return connected && runCatching {
            // The SDK reports success with a return code of 0.
            activeManager.setOutputPower(this.power) == Success
        }.getOrDefault(false)
    }

    override fun setSearchFilters(filters: List<String>) {
        // Blank entries are dropped, so an empty list means matchesFilter accepts every EPC.
        this.filters = filters.map { it.trim().uppercase() }.filter { it.isNotBlank() }
    }

    override fun startInventory(): Boolean {
        val activeManager = manager ?: return false
        if (!connected || !activeManager.isConnected) return false
        // When inventory is already running, the queue is not cleared and no second start is sent.
        if (inventoryRunning) return true
        pendingTags.clear()
        registerCallbackIfNeeded(activeManager)
        return runCatching {
            activeManager.startInventory() == Success
        }.getOrDefault(false).also { inventoryRunning = it }
    }

    override fun stopInventory(): Boolean {
        val activeManager = manager ?: return false
        if (!connected) return false
        return runCatching {
            activeManager.stopInventory() == Success
        }.getOrDefault(false).also { inventoryRunning = false }
    }

    override fun readAvailableTags(): List<RfidTagRead> {
        val result = mutableListOf<RfidTagRead>()
        while (true) {
            // Polls until the queue is empty; reads offered during the loop are returned too.
            result.add(pendingTags.poll() ?: break)
        }
        return result
    }

    override fun probeRecognition(power: Int): Boolean {
        val activeManager = manager ?: return false
        // Succeeds only if the power change is accepted, so it also stores the clamped power.
        return connected && activeManager.isConnected && setPower(power)
    }

    override fun release() {
        disconnect()
    }

    private fun registerCallbackIfNeeded(activeManager: RfidManager) {
        if (callbackRegistered) return
        activeManager.registerCallback(callback)
        callbackRegistered = true
    }

    private fun unregisterCallback(activeManager: RfidManager) {
        if (!callbackRegistered) return
        runCatching { activeManager.unregisterCallback(callback) }
        callbackRegistered = false
    }

    private fun matchesFilter(epc: String): Boolean {
        // A filter "E200" matches "E2001234" but not "AE200".
        return filters.isEmpty() || filters.any { epc.startsWith(it) }
    }

    private fun urovoDevice(): RfidDevice {
        val model = Build.MODEL.orEmpty()
        // Falls back to the package name when the model string is blank.
        val displayName = model.ifBlank { appContext.packageName }
        return RfidDevice(
            name = "Urovo RFID ($displayName)",
            address = "UROVO:LOCAL"
        )
    }

    private companion object {
        const val LogTag = "UrovoInternalReader"
        const val Success = 0
    }
}
