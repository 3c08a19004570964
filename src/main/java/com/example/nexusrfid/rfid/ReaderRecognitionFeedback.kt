/*
 * Outcome of a reader recognition check, with the device name when known.
 */
package com.example.nexusrfid.rfid

data class ReaderRecognitionFeedback(
    val recognized: Boolean,
    val deviceName: String? = null
)
