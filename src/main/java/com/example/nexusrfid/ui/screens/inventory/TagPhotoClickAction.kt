/*
 * Binds a URL to a click handler, so that invoking it calls onPhotoClick with that URL.
 */
package com.example.nexusrfid.ui.screens.inventory

class TagPhotoClickAction(
    private val onPhotoClick: (String) -> Unit,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        onPhotoClick(url)
    }
}
