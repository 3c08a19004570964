package com.example.nexusrfid.rfid

/**
 * A reader found by a device scan. Built with isPaired and read back as bonded by the device sort.
 */
data class RfidDevice(
    val name: String,
    val address: String,
    val isPaired: Boolean = false,
    val rssi: Int? = null
) {
    /**
     * A device that reports no name is shown by its address.
     */
    val displayName: String get() = name.ifBlank { address }
    /**
     * Same value as isPaired, under the name the device sort reads.
     */
    val bonded: Boolean get() = isPaired
}

/**
 * One tag read. rawRssiString keeps the reader's own RSSI text; rssi is its value in dBm when it
 * could be parsed.
 */
data class RfidTagRead(
    val epc: String,
    val rssi: Int? = null,
    val rawRssiString: String? = null,
    val tid: String? = null,
    val antenna: String? = null,
    val seenAtMillis: Long = System.currentTimeMillis()
)

/**
 * What the app asks of every collector model's reader.
 */
interface RfidReader {
    fun setStatusListener(listener: (RfidConnectionState, RfidDevice?) -> Unit)
    fun startScan(onDeviceFound: (RfidDevice) -> Unit)
    fun stopScan()
    fun connect(address: String)
    fun disconnect()
    fun setPower(power: Int): Boolean
    fun setSearchFilters(filters: List<String>)
    /**
     * A reader without its own override gets only each filter's pattern; the rest of the spec is
     * dropped.
     */
    fun setSearchFilterSpecs(filters: List<RfidSearchFilter>) = setSearchFilters(filters.map { it.pattern })
    fun startInventory(): Boolean
    fun stopInventory(): Boolean
    fun readAvailableTags(): List<RfidTagRead>
    /** A reader that takes the power is taken as recognised. */
    fun probeRecognition(power: Int): Boolean = setPower(power)
    fun release()
}
