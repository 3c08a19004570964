/*
 * Three inventory states, each paired with its Portuguese label text.
 */
package com.example.nexusrfid.data.inventory

enum class InventoryStatus(val label: String) {
    Open("Aberto"),
    Closed("Fechado"),
    InUse("Em Uso")
}
