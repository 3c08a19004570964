/*
 * Lifecycle states of an RFID reader connection, including scanning and error.
 */
package com.example.nexusrfid.rfid

enum class RfidConnectionState {
    Idle,
    Scanning,
    Connecting,
    Connected,
    Disconnected,
    Error
}
