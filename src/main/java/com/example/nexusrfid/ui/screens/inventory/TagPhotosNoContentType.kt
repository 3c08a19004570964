/*
 * Returns null for any item, so all photos share one content type.
 */
package com.example.nexusrfid.ui.screens.inventory

internal val TagPhotosNoContentType: (Any?) -> Any? = { null }
