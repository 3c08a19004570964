/*
 * Stages of recognizing a reader, from not yet checked to the outcome.
 */
package com.example.nexusrfid.rfid

enum class ReaderRecognitionState {
    Unknown,
    Checking,
    Recognized,
    NotRecognized
}
