/*
 * Presents the built-in reader and an R3 USB reader as one reader, routing calls to whichever is
 * active. The active reader is picked again on each startScan and connect. The listener and
 * filters are kept so they can be reapplied to the newly chosen reader on connect. Barcode calls
 * always go to the built-in reader, and release frees both readers.
 */
package com.example.nexusrfid.rfid.c72

import android.content.Context
import com.example.nexusrfid.rfid.BarcodeCapableReader
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidTagRead

class ChainwayAutoReader(context: Context) : RfidReader, BarcodeCapableReader {
    private val internal = C72InternalReader(context)
    private val r3 = ChainwayR3UsbReader(context)
    /**
     * Stays on the built-in reader until startScan or connect chooses otherwise.
     */
    private var active: RfidReader = internal
    private var listener: ((RfidConnectionState, RfidDevice?) -> Unit)? = null
    private var filters: List<String> = emptyList()

    override fun setStatusListener(listener: (RfidConnectionState, RfidDevice?) -> Unit) {
        this.listener = listener
        internal.setStatusListener(listener)
        r3.setStatusListener(listener)
    }

    override fun startScan(onDeviceFound: (RfidDevice) -> Unit) {
        // An attached R3 always takes precedence.
        active = if (r3.isAttached) r3 else internal
        active.startScan(onDeviceFound)
    }

    override fun stopScan() {
        active.stopScan()
    }

    override fun connect(address: String) {
        // A "USB:" address routes to the R3 even when it is not attached.
        active = if (r3.isAttached || address.startsWith("USB:")) r3 else internal
        // Falls back to a no-op listener when none has been set.
        active.setStatusListener(listener ?: { _, _ -> })
        active.setSearchFilters(filters)
        active.connect(address)
    }

    override fun disconnect() {
        active.disconnect()
    }

    override fun setPower(power: Int): Boolean = active.setPower(power)

    override fun probeRecognition(power: Int): Boolean = active.probeRecognition(power)

    override fun setSearchFilters(filters: List<String>) {
        // Stored so a later connect can pass them to whichever reader becomes active.
        this.filters = filters
        active.setSearchFilters(filters)
    }

    override fun startInventory(): Boolean = active.startInventory()

    override fun stopInventory(): Boolean = active.stopInventory()

    override fun readAvailableTags(): List<RfidTagRead> = active.readAvailableTags()

    // Only the built-in reader has a barcode scanner.
    override fun setBarcodeEnabled(enabled: Boolean) = internal.setBarcodeEnabled(enabled)

    override fun setBarcodeListener(listener: ((String) -> Unit)?) = internal.setBarcodeListener(listener)

    /**
     * Frees both readers, whichever one is active.
     */
    override fun release() {
        internal.release()
        r3.release()
    }
}
