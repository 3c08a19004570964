/*
 * Optional barcode capability for a reader; triggerBarcodeScan returns false unless an
 * implementation overrides it.
 */
package com.example.nexusrfid.rfid

interface BarcodeCapableReader {
    fun setBarcodeEnabled(enabled: Boolean)
    fun triggerBarcodeScan(): Boolean = false
    fun setBarcodeListener(listener: ((String) -> Unit)?)
}
