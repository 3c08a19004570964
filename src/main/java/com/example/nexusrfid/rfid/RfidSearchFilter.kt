/*
 * Tag search criteria: a pattern checked at a bit offset (32 by default), optionally as an exact
 * match.
 */
package com.example.nexusrfid.rfid

data class RfidSearchFilter(
    val pattern: String,
    val bitOffset: Int = 32,
    val exact: Boolean = false
)
