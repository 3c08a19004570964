/*
 * Adapts the USB UHF reader SDK to the RfidReader interface. connect initialises the first
 * attached USB device and reports Connecting, then Connected or Error, to the status listener.
 * Once connected, startInventory starts SDK inventory and a background thread that moves filtered
 * tag reads into a concurrent queue, which readAvailableTags drains on the caller's side. Power
 * and filters live in fields, so a power set before connecting is applied by connect. disconnect
 * stops inventory before freeing the SDK.
 */
package com.example.nexusrfid.rfid.c72

import android.content.Context
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidTagRead
import com.rscja.deviceapi.RFIDWithUHFUSB
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

class ChainwayR3UsbReader(context: Context) : RfidReader {
    private val appContext = context.applicationContext
    private val sdk = RFIDWithUHFUSB.getInstance()
    private val pendingTags = ConcurrentLinkedQueue<RfidTagRead>()
    private var connected = false
    private var inventoryRunning = false
    private var statusListener: ((RfidConnectionState, RfidDevice?) -> Unit)? = null
    private var filters: List<String> = emptyList()
    /**
     * Default power, kept within 1 to 30 by setPower.
     */
    private var power = 15
    private var poller: Thread? = null

    val isAttached: Boolean
        get() = runCatching { sdk.getUsbDeviceList(appContext).isNotEmpty() }.getOrDefault(false)

    override fun setStatusListener(listener: (RfidConnectionState, RfidDevice?) -> Unit) {
        statusListener = listener
    }

    override fun startScan(onDeviceFound: (RfidDevice) -> Unit) {
        sdk.getUsbDeviceList(appContext).forEach { device ->
            onDeviceFound(RfidDevice("Chainway R3 USB", "USB:${device.deviceId}"))
        }
    }

    override fun stopScan() = Unit

    override fun connect(address: String) {
        val device = sdk.getUsbDeviceList(appContext).firstOrNull()
        // The address only labels the reported device; the connection always uses the first entry
        // of the USB device list, and a blank address becomes "USB:R3".
        val rfidDevice = RfidDevice("Chainway R3 USB", address.ifBlank { "USB:R3" })
        statusListener?.invoke(RfidConnectionState.Connecting, rfidDevice)
        connected = device != null && runCatching { sdk.init(device, appContext) }.getOrDefault(false)
        if (connected) {
            setPower(power)
            statusListener?.invoke(RfidConnectionState.Connected, rfidDevice)
        } else {
            statusListener?.invoke(RfidConnectionState.Error, rfidDevice)
        }
    }

    override fun disconnect() {
        stopInventory()
        runCatching { sdk.free() }
        connected = false
        statusListener?.invoke(RfidConnectionState.Disconnected, null)
    }

    override fun setPower(power: Int): Boolean {
        // For example, 40 is stored as 30 and 0 as 1. The value is kept even while disconnected,
        // in which case the method returns false.
        this.power = power.coerceIn(1, 30)
        return connected && runCatching { sdk.setPower(this.power) }.getOrDefault(false)
    }

    override fun setSearchFilters(filters: List<String>) {
        // For example, " e200 " becomes "E200"; blank entries are dropped, and an empty list
        // disables filtering in the poller.
        this.filters = filters.map { it.trim().uppercase(Locale.ROOT) }.filter { it.isNotBlank() }
    }

    override fun startInventory(): Boolean {
        // If inventory is already running, this returns true without starting a second poller; if
        // not connected, it returns false.
        if (!connected || inventoryRunning) return inventoryRunning
        inventoryRunning = runCatching { sdk.startInventoryTag() }.getOrDefault(false)
        if (inventoryRunning) startPoller()
        return inventoryRunning
    }

    override fun stopInventory(): Boolean {
        // Clearing the flag first makes the poller loop exit even if the interrupt arrives outside
        // its sleep.
        inventoryRunning = false
        poller?.interrupt()
        poller = null
        return if (!connected) false else runCatching { sdk.stopInventory() }.getOrDefault(false)
    }

    override fun readAvailableTags(): List<RfidTagRead> = buildList {
        // Polls until the queue is empty; tags offered meanwhile may land in this batch or the
        // next.
        while (true) add(pendingTags.poll() ?: break)
    }

    override fun release() = disconnect()

    // Drains the SDK tag buffer while inventory runs, keeping only tags matching an EPC prefix filter.
    private fun startPoller() {
        poller = Thread {
            while (inventoryRunning && !Thread.currentThread().isInterrupted) {
                val tag = runCatching { sdk.readTagFromBuffer() }.getOrNull()
                if (tag == null) {
                    // Sleeping briefly on an empty buffer keeps the loop from spinning; an
                    // interrupt here ends polling (uncaught, it would crash the app).
                    try { Thread.sleep(8) } catch (e: InterruptedException) { break }
                    continue
                }
                val epc = tag.epc.orEmpty().trim().uppercase(Locale.ROOT)
                // With filter "E2", an EPC of "E2001234" is kept and "3000ABCD" is skipped.
                if (epc.isBlank() || (filters.isNotEmpty() && filters.none { epc.startsWith(it) })) continue
                // An RSSI of "-55.6" becomes -55 by truncation; an unparsable string gives null
                // while the raw text is kept.
                pendingTags.offer(RfidTagRead(epc, rssi = tag.rssi?.toFloatOrNull()?.toInt(), rawRssiString = tag.rssi, antenna = tag.ant, tid = tag.tid))
            }
        }.apply {
            name = "chainway-r3-inventory"
            isDaemon = true
            start()
        }
    }
}
