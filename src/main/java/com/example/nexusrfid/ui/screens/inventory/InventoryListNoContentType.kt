/*
 * Ignores its argument and returns null, so every item gets the same content type.
 */
package com.example.nexusrfid.ui.screens.inventory

internal val InventoryListNoContentType: (Any?) -> Any? = { null }
