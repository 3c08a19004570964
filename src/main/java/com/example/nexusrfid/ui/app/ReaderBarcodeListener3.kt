package com.example.nexusrfid.ui.app

/**
 * Encaminha o código de barras lido para [NexusRfidAppState.handleBarcodeScan].
 */
internal class ReaderBarcodeListener3(
    private val receiver: NexusRfidAppState,
) : Function1<String, Unit> {
    override fun invoke(p0: String) {
        // Passes the scanned text unchanged, with no filtering here.
        receiver.handleBarcodeScan(p0)
    }
}
