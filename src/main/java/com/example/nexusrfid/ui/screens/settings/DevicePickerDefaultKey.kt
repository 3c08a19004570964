package com.example.nexusrfid.ui.screens.settings

// Device list items have no explicit key, so every item maps to null.
internal object DevicePickerDefaultKey : (Any?) -> Nothing? {
    /**
     * Returning null leaves the lazy list to fall back on its default, position-based key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
